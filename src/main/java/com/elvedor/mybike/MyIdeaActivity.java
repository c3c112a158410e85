/*
 * Takes a suggestion of at least six characters, sends it with the device's subscriber id through
 * the SuggestBack SOAP call on a background thread, and reports the outcome. processThread shows a
 * progress dialog, the worker posts 291 for success or 564 for a false result or any exception,
 * and the handler closes the dialog on the main thread and shows a toast. Tapping the outer layout
 * closes the screen.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvedor.alertdialog.CustomProgressDialog;
import com.elvedor.service.Parameter;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 
 * @Desc 我的想法界面
 * 
 * 
 */
public class MyIdeaActivity extends Activity {
	EditText edittext;
	Button submitButton;
	RelativeLayout rl;
	// 创建进度框
	private CustomProgressDialog progressDialog = null;
	Parameter pmr = new Parameter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myidea);
		edittext = (EditText) findViewById(R.id.editText_myidea01);
		rl = (RelativeLayout)findViewById(R.id.RelativeLayout01);
		// Tapping RelativeLayout01 finishes the activity without sending anything.
		rl.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyIdeaActivity.this.finish();
			}
		});
		submitButton = (Button) findViewById(R.id.button_myidea01);
		submitButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The length counts characters as typed, including spaces, so six spaces pass; an
				// empty field or five characters show the toast instead.
				if (edittext.getText().toString().length() < 6) {
					Toast.makeText(MyIdeaActivity.this, "请填写您的宝贵意见，并且不得少于6个字符。", Toast.LENGTH_SHORT).show();
				} else {
					processThread();
				}
			}
		});
	}

	private void processThread() {
		startProgressDialog();
		new Thread() {
			public void run() {
				try {
					TelephonyManager mTelephonyMgr;
					mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					// The subscriber id is read on the worker thread just before each call and is
					// not kept between submissions.
					String imsi = mTelephonyMgr.getSubscriberId();
					if (connectWebService(imsi, edittext.getText().toString())) {
						// 提交成功
						Message msg = new Message();
						msg.what = 291;
						handler.sendMessage(msg);
					} else {
						// 提交失败
						Message msg = new Message();
						msg.what = 564;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 网络连接错误
					Message msg = new Message();
					msg.what = 564;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 291:
				stopProgressDialog();
				// The text is cleared only on success, so after a failure the suggestion stays for
				// another try.
				edittext.setText("");
				Toast.makeText(MyIdeaActivity.this, "上传成功，感谢您的宝贵意见。", Toast.LENGTH_SHORT).show();
				break;
			case 564:
				stopProgressDialog();
				Toast.makeText(MyIdeaActivity.this, "上传失败。", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Hides the soft keyboard when a touch-down reaches the activity itself rather than a view
	 * that handles it, then lets the default handling run.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 开始进度对话框
	 */
	private void startProgressDialog() {
		// Created lazily and kept until stopProgressDialog clears the field, so each submission
		// after a completed one builds a fresh dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在提交数据...");
		}
		progressDialog.show();
	}

	/**
	 * 停止进度对话框
	 */
	private void stopProgressDialog() {
		// The null check makes a repeated call do nothing once the dialog has been dismissed.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Success means only that the SOAP call threw no exception; the reply body is not read.
	 */
	private boolean connectWebService(String imsi, String suggest) throws IOException {
		boolean return_message = true;

		String methodName = "SuggestBack";
		SoapObject rpc = new SoapObject("http://tempuri.org/", methodName);
		rpc.addProperty("imsi", imsi);
		rpc.addProperty("suggest", suggest);
		rpc.addProperty("key", Parameter.key);

		// 设置环境
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		// 设置是否调用的是 dotNet 开发的 WebService
		envelope.dotNet = true;
		envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";

		HttpTransportSE httpTransportSE = new HttpTransportSE(Parameter.URL.toString());
		try {
			httpTransportSE.call("http://tempuri.org/" + methodName, envelope);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
			return false;
		}
		return return_message;
	}
}
