/*
 * Shows an about screen with no title bar, giving the app name and the installed version name;
 * tapping the root layout closes it.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 
 * @Desc 关于我们界面（软件名称与版本，点击关闭）
 * 
 */
public class AboutMyActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_my);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayout_about01);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.textView_about_01)).setText(R.string.app_name);
		try {
			// versionName is read from this app's own package. If the lookup fails, the second
			// text view is simply left unset.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.textView_about_02)).setText("版本号：" + version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
