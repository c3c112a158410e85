/*
 * Password recovery form. The button requires both the user name and the phone fields to be
 * filled, showing an alert for the first one that is empty. Otherwise it shows a progress dialog
 * and calls the SOAP FindPassword operation on a worker thread. The worker stores the server's
 * reply in return_message and reports success or failure to the handler with a message code. The
 * handler, on the UI thread, closes the dialog and shows either the reply or a network error
 * toast.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elvedor.service.Parameter;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 
 * @Desc 找回密码界面
 * 
 */
public class PasswActivity extends Activity {
	private EditText name, tel;
	private ProgressDialog pd;
	private String return_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_passw);
		name = (EditText) findViewById(R.id.pass_name);
		tel = (EditText) findViewById(R.id.pass_tel);
		Button find = (Button) findViewById(R.id.pass_find);
		find.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty string is rejected; whitespace passes. The name is checked first,
				// so if both are empty only the name prompt appears.
				if (name.getText().toString().equals("")) {
					AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(PasswActivity.this);
					alertbBuilder.setTitle("提示").setMessage("请输入您的用户名！")
							.setPositiveButton("确定", null).create();
					alertbBuilder.show();
				} else if (tel.getText().toString().equals("")) {
					AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(PasswActivity.this);
					alertbBuilder.setTitle("提示").setMessage("请输入您的手机号码！")
							.setPositiveButton("确定", null).create();
					alertbBuilder.show();
				} else {
					processThread();
				}
			}
		});
	}

	private void processThread() {
		pd = ProgressDialog.show(this, "系统提示", "正在提交…");
		// The field texts are read here on the UI thread and passed in as finals, so the worker
		// never touches the views.
		final String nameText = name.getText().toString(), telText = tel.getText().toString();
		new Thread() {
			public void run() {
				Message msg = new Message();
				// 291 marks a completed call and 564 an exception. The handler treats any code
				// other than 291 as failure.
				msg.what = connectWebService(nameText, telText) ? 291 : 564;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pd.dismiss();
			if (msg.what == 291) {
				// return_message was set by the worker before it sent the message.
				Toast.makeText(getBaseContext(), return_message, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getBaseContext(), "提交失败，网络连接错误！", Toast.LENGTH_LONG).show();
			}
		}
	};

	private boolean connectWebService(String nameText, String telText) {
		// The namespace and SOAPAction must match the service. dotNet=true makes ksoap2 format the
		// parameters the way .NET services expect.
		SoapObject rpc = new SoapObject("http://tempuri.org/", "FindPassword");
		rpc.addProperty("name", nameText);
		rpc.addProperty("tel", telText);
		rpc.addProperty("key", Parameter.key);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		HttpTransportSE httpTransportSE = new HttpTransportSE(Parameter.URL);
		try {
			httpTransportSE.call("http://tempuri.org/FindPassword", envelope);
			// Takes the first property of the response body as the reply text. A body that is not
			// a SoapObject throws and counts as failure.
			return_message = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
