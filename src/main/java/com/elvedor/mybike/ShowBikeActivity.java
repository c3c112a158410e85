/*
 * Shows the details of one bike point passed in the starting Intent: name, id, distance,
 * coordinates and address. Two views open AllMapActivity with the same values, tagged "ms1" from
 * the button and "ms2" from textgo. If ConnectionDetector reports a connection, a WebView loads
 * Parameter.I_URL with the id appended. The received values are cached in fields so the click
 * listeners can resend them after onCreate returns.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvedor.service.ConnectionDetector;
import com.elvedor.service.Parameter;

public class ShowBikeActivity extends Activity {

	// 空间变量
	TextView textview1, textview2, textview3, textview4,textgo;
	RelativeLayout backButton;
	WebView mWebView;
	Button button;

	/**
	 * Copies of the incoming extras. The defaults only matter until onCreate reads the bundle.
	 */
	private double lat_s = 0.0, lng_s = 0.0, howlong_s = 0.0;
	private int id_s = 0;
	private String name_s, address_s;

	// 生命周期方法：创建时执行的方法
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_showbike); // 设置显示布局文件

		// 从整个界面上找空间
		textview1 = (TextView) findViewById(R.id.textview_showbike01);
		textview2 = (TextView) findViewById(R.id.textview_showbike02);
		textview3 = (TextView) findViewById(R.id.textview_showbike03);
		textview4 = (TextView) findViewById(R.id.textview_showbike04);
		mWebView = (WebView) findViewById(R.id.webview_showbike01);

		// 回退到主界面
		backButton = (RelativeLayout) findViewById(R.id.RelativeLayout_showbike01);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// 获取传递来的信息
		Bundle bundle = getIntent().getExtras();
		// Keys must match the sender's ("lats", "lngs", "howlong"). A missing int or double reads
		// as 0, and a missing string reads as null.
		name_s = bundle.getString("name");
		id_s = bundle.getInt("id");
		howlong_s = bundle.getDouble("howlong");
		lat_s = bundle.getDouble("lats");
		lng_s = bundle.getDouble("lngs");
		address_s = bundle.getString("address");

		// 从拿到的数据赋给textview
		textview1.setText(bundle.getString("name") + "\n");
		textview2.setText("编号：" + bundle.getInt("id"));
		textview3.setText("距离:" + bundle.getDouble("howlong") + "/km");
		textview4.setText("详细地址：" + bundle.getString("address"));

		// 精确到找到我的位置
		button = (Button) findViewById(R.id.button_showbike01);
		// Both map launches send the same seven values and use request code 1. Only the "types"
		// tag tells AllMapActivity which view was tapped.
		button.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ShowBikeActivity.this,
						AllMapActivity.class);
				// This local bundle shadows the outer one and holds only the outgoing values.
				Bundle bundle = new Bundle();
				bundle.putString("types", "ms1");
				bundle.putString("name", name_s);
				bundle.putInt("id", id_s);
				bundle.putDouble("howlong", howlong_s);
				bundle.putDouble("lats", lat_s);
				bundle.putDouble("lngs", lng_s);
				bundle.putString("address", address_s);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});

		// 精确到找到该车位置
		textgo = (TextView) findViewById(R.id.textgo_showbike01);
		textgo.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ShowBikeActivity.this,
						AllMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("types", "ms2");
				bundle.putString("name", name_s);
				bundle.putInt("id", id_s);
				bundle.putDouble("howlong", howlong_s);
				bundle.putDouble("lats", lat_s);
				bundle.putDouble("lngs", lng_s);
				bundle.putString("address", address_s);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});
		
		// 有网络时使用webview显示网页
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			// Uses the outer bundle's id. For example, id 42 loads Parameter.I_URL followed by
			// "42".
			mWebView.loadUrl(Parameter.I_URL + bundle.getInt("id"));
		}
		
	}
}
