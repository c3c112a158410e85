/*
 * A dialog built with the given theme whose content view is set from the given layout resource as
 * soon as it is constructed.
 */
package com.elvedor.Dialview;

import android.app.Dialog;
import android.content.Context;

// 自定义样式和布局的对话框
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme, int layout) {
		super(context, theme);
		setContentView(layout);
	}
}
