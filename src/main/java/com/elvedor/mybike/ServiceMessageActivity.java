/*
 * Shows a full-screen message screen whose text and picture come from the launching Intent, and
 * closes it when the user taps the root layout. The "type" extra picks the layout: "2" fills only
 * message1 and shows the help image, "7" fills both lines and shows help_s, and any other value
 * fills both lines with no image change. On newer platform levels StrictMode is switched on first,
 * so main-thread disk and network access is logged and a leaked SQLite object ends the process.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ServiceMessageActivity extends Activity {

	// 空间变量
	TextView message1, message2;
	RelativeLayout rl;
	ImageView image;

	// 生命周期方法：创建时执行的方法
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_servicemessage);
		// Build.VERSION.SDK is the string form of the API level, so it is parsed to an int.
		// StrictMode is applied only on levels above GINGERBREAD_MR1.
		int sdkversion = Integer.parseInt(Build.VERSION.SDK);
		if (sdkversion > Build.VERSION_CODES.GINGERBREAD_MR1) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			// penaltyDeath makes a leaked SQLite cursor or database kill the process instead of
			// only logging it.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}

		//按下界面回退到主界面
		rl = (RelativeLayout) findViewById(R.id.RelativeLayout_servicemessage01);
		// A tap anywhere on this layout finishes the activity and returns to the previous screen.
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		//找到空间
		message1 = (TextView) findViewById(R.id.textView_servicemessage_01);
		message2 = (TextView) findViewById(R.id.textView_servicemessage_02);
		image = (ImageView) findViewById(R.id.imageView_servicemessage_01);

		// 加粗
		TextPaint tp = message1.getPaint();
		// Fake bold is set on message1's own paint, so message2 keeps normal weight.
		tp.setFakeBoldText(true);
		
		//获取资源文件
		Intent intent = this.getIntent();
		// Appending "" turns a missing extra into the text "null", so equals cannot throw and a
		// missing type falls through to the else branch.
		String types = intent.getStringExtra("type") + "";
		if (types.equals("2")) {
			message1.setText(intent.getStringExtra("message1"));

			//加图片
			runOnUiThread(new Runnable() {
				public void run() {
					image.setImageResource(R.drawable.help);
				}
			});
		} else if (types.equals("7")) {
			message1.setText(intent.getStringExtra("message1"));
			message2.setText(intent.getStringExtra("message2"));

			// 加图片
			runOnUiThread(new Runnable() {
				public void run() {
					image.setImageResource(R.drawable.help_s);
				}
			});
		} else {
			// In this branch image keeps whatever drawable the layout gives it.
			message1.setText(intent.getStringExtra("message1"));
			message2.setText(intent.getStringExtra("message2"));
		}
	}

}
