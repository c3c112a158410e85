/*
 * Splash screen that loads the station list once, then opens MainActivity and finishes. A worker
 * thread calls SelectStation and stores the first response property in the shared
 * Parameter.message, which the map and list screens parse later. The empty message sent afterwards
 * makes the handler switch screens on the UI thread. The switch happens whether or not the call
 * succeeded.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.elvedor.service.Parameter;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 
 * @Desc 欢迎界面（加载站点数据后进入主界面）
 * 
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		new Thread() {
			public void run() {
				connectWebService();
				// Sent only after the call returns, so Parameter.message is written before the
				// next screen can read it.
				handler.sendMessage(new Message());
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
			finish();
		}
	};

	/**
	 * 获取所有站点，保存到Parameter.message
	 */
	private void connectWebService() {
		SoapObject rpc = new SoapObject("http://tempuri.org/", "SelectStation");
		rpc.addProperty("key", Parameter.key);
		// 设置环境
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
		HttpTransportSE httpTransportSE = new HttpTransportSE(Parameter.URL);
		try {
			httpTransportSE.call("http://tempuri.org/SelectStation", envelope);
			// If the call fails, Parameter.message keeps its previous value.
			Parameter.message = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
