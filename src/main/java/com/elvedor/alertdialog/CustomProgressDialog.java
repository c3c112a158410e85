/*
 * A loading dialog built only through createDialog, which applies the theme, the layout and
 * centred gravity. show() restarts the rotation animation on the image each time the dialog
 * appears. setMessage writes the text line and returns the dialog so calls can be chained.
 */
package com.elvedor.alertdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvedor.mybike.R;

// 加载对话框：旋转的图片和一行提示文字
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The private constructor forces callers through this factory, so the content view is always
	 * set before show or setMessage call findViewById.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().setGravity(Gravity.CENTER);
		return dialog;
	}

	@Override
	public void show() {
		super.show();
		ImageView image = (ImageView) findViewById(R.id.loadingImageView);
		// The animation is loaded and started after super.show(), each time the dialog is shown.
		image.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}

	public CustomProgressDialog setMessage(String msg) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(msg);
		return this;
	}
}
