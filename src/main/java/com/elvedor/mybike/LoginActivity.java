/*
 * Collects a user name and password, rejects an empty field with a dialog, and otherwise runs the
 * login request on a background thread while a progress dialog shows. The worker calls
 * connectWebService, which sets return_message and, on success, saves the returned imsi value to
 * the "userInfo" preferences, then posts a code to the handler. The handler closes the dialog on
 * the main thread and either opens MainActivity and finishes this screen or shows a failure toast.
 * A separate link opens PasswActivity.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvedor.service.Parameter;
import com.elvedor.user.LoginUserInfo;
import com.elvedor.user.Myclose;

/**
 * 
 * @Desc 登录(用户名+密码)界面
 * 
 * 
 */
public class LoginActivity extends Activity {
	SharedPreferences userInfo;
	String imsi = null;
	LoginUserInfo loginUserInfo = new LoginUserInfo();
	private Button submit;
	private EditText username;
	private EditText password;
	TextView pass;

	private Boolean return_message;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// The same "userInfo" file is read by MainActivity, which looks up the "imsi" key saved
		// here after a successful login.
		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		pass = (TextView) findViewById(R.id.pass);
		pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginActivity.this, PasswActivity.class);
				startActivity(intent);
			}
		});
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a completely empty field is rejected; a value of spaces passes and is sent
				// as typed.
				if (username.getText().toString().equals("")) {
					AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(LoginActivity.this);
					alertbBuilder.setTitle("提示").setMessage("请输入您的用户名！")
							.setPositiveButton("确定", null).create();
					alertbBuilder.show();
				} else if (password.getText().toString().equals("")) {
					AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(LoginActivity.this);
					alertbBuilder.setTitle("提示").setMessage("请输入您的密码！")
							.setPositiveButton("确定", null).create();
					alertbBuilder.show();
				} else {
					processThread();
				}
			}
		});
	}

	private void processThread() {
		// pd is replaced on each submit; the handler dismisses whichever dialog was shown last.
		pd = ProgressDialog.show(this, "系统提示", "正在登录…");
		new Thread() {
			public void run() {
				try {
					// connectWebService catches its own exceptions and sets return_message, so a
					// failed request arrives as 291 with return_message false rather than as 564.
					connectWebService();
					Message msg = new Message();
					// 登录请求完成，结果见 return_message
					msg.what = 291;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					// 网络连接錯誤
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
				pd.dismiss();
				if (return_message) {

					username = (EditText) findViewById(R.id.username);
					Toast.makeText(getBaseContext(), "登录成功，欢迎使用！", Toast.LENGTH_LONG).show();
					// exit is called before MainActivity is started; MainActivity adds itself to
					// the same Myclose instance in its own onCreate, which runs after this call.
					Myclose.getInstance().exit();
					Intent resultIntent = new Intent(LoginActivity.this, MainActivity.class);
					startActivity(resultIntent);
					LoginActivity.this.finish();
				} else {
					Toast.makeText(getBaseContext(), "登录失败，用户名或密码错误！", Toast.LENGTH_LONG).show();
				}
				break;
			case 564:
				pd.dismiss();
				Toast.makeText(getBaseContext(), "登录失败，网络连接错误！", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	private void connectWebService() {
		try {
			// MyLogin fills loginUserInfo.info; login counts as successful only when entry 5 of
			// that list equals the entered user name, and entry 3 is then kept as imsi. Any
			// exception, including a list with fewer than six entries, sets the result to false.
			loginUserInfo.MyLogin(LoginActivity.this, username.getText().toString(), Parameter.key, password.getText().toString());
			if (loginUserInfo.info.get(5).equals(username.getText().toString())) {
				imsi = loginUserInfo.info.get(3);
				// commit writes synchronously; this runs on the worker thread, not the UI thread.
				userInfo.edit().putString("imsi", loginUserInfo.info.get(3)).commit();
				return_message = true;
			} else {
				return_message = false;
			}
		} catch (Exception ex) {
			return_message = false;
		}
	}

	/**
	 * Hides the soft keyboard when a touch-down reaches the activity itself, that is, lands on no
	 * view that handles it, then lets the default handling run.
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
}
