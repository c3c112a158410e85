/*
 * Hosts four tab screens switched by four radio buttons and, on creation, starts two independent
 * background threads. The first registers the device's subscriber id with the AddUser SOAP call,
 * then fetches the user's profile and copies its fields into the "userInfo" preferences. The
 * second starts push work with a fixed tag, fetches the latest version record into static
 * Parameter fields and the "version_info" preferences, then posts 291 to the handler. The handler
 * runs the update check on the main thread and, when no update is found, shows the version notes
 * once under a first-run flag. The two threads are not ordered against each other.
 */
package com.elvedor.mybike;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.baidu.android.pushservice.PushManager;
import com.elvedor.download.UpdateManager;
import com.elvedor.push.Utils;
import com.elvedor.service.Parameter;
import com.elvedor.user.GetUserInfo;
import com.elvedor.user.Myclose;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * @Desc 主界面（包括一些软件更新以及顶部4个导航键等功能实现）
 * 
 * 
 */
public class MainActivity extends TabActivity implements View.OnClickListener {

	RadioButton rb_tab1, rb_tab2, rb_tab3, rb_tab4;

	/**
	 * Static, so other classes can read the subscriber id taken in onCreate; it is overwritten
	 * each time this activity is created.
	 */
	public static String imsi;

	TabHost mTabHost;

	public long firstTime = 0;

	Parameter pmr = new Parameter();

	SharedPreferences userInfo;

	GetUserInfo getUserInfo = new GetUserInfo();

	Set<String> set = new HashSet<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		getWindow().getDecorView().setBackgroundDrawable(null);
		setContentView(R.layout.main); // 布置界面
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); // 始终隐藏软键盘
		// Registers this activity with Myclose, whose exit LoginActivity calls before starting a
		// new MainActivity.
		Myclose.getInstance().addActivity(this);
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		imsi = mTelephonyMgr.getSubscriberId();
		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		new Thread() {
			public void run() {
				try {
					connectWebService(imsi); // 向服务器添加当前用户
					// The profile lookup uses the "imsi" saved by LoginActivity when present and
					// falls back to the device's own id otherwise, while AddUser above is sent the
					// device id.
					getUserInfo.MyUserInfo(MainActivity.this, userInfo.getString("imsi", imsi), Parameter.key);
					// Each field is committed on its own; if info has fewer entries than an index
					// used below, get throws, the fields already written stay updated and the
					// later ones keep their old stored values.
					userInfo.edit().putString("nickname", getUserInfo.info.get(0)).commit();
					userInfo.edit().putString("sex", getUserInfo.info.get(1)).commit();
					userInfo.edit().putString("age", getUserInfo.info.get(2)).commit();
					userInfo.edit().putString("code", getUserInfo.info.get(4)).commit();
					userInfo.edit().putString("name", getUserInfo.info.get(5)).commit();
					userInfo.edit().putString("pic", getUserInfo.info.get(6)).commit();
					userInfo.edit().putString("favorite", getUserInfo.info.get(7)).commit();
					userInfo.edit().putString("tips", getUserInfo.info.get(8)).commit();
					userInfo.edit().putString("alorie", getUserInfo.info.get(9)).commit();
					userInfo.edit().putString("km", getUserInfo.info.get(10)).commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		// init must run before the tabs are added, because it sets mTabHost and the radio buttons
		// used below.
		init();
		// Tabs are added in the order 0 to 3, matching the indexes onClick passes to
		// setCurrentTab.
		mTabHost.addTab(mTabHost
				.newTabSpec("tab1")
				.setIndicator("tab1")
				.setContent(
						new Intent(this, FaceOneActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab2")
				.setIndicator("tab2")
				.setContent(
						new Intent(this, BikeMapActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab3")
				.setIndicator("tab3")
				.setContent(
						new Intent(this, ServiceActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("tab4")
				.setIndicator("tab4")
				.setContent(
						new Intent(this, SettingActivity.class)));
		rb_tab1.setOnClickListener(this);
		rb_tab2.setOnClickListener(this);
		rb_tab3.setOnClickListener(this);
		rb_tab4.setOnClickListener(this);
		/**
		* 启动推送并检查apk更新
		* */
		new Thread() {
			public void run() {
				try {
					PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(MainActivity.this, "api_key"));
					List<String> tags = Utils.getTagsList("潍坊");
					PushManager.setTags(getApplicationContext(), tags);
					// The boolean result is ignored, so 291 is posted even when the version record
					// could not be read; only an exception escaping the steps above skips it.
					connectWebService();
					Message msg = new Message();
					msg.what = 291;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Failures of the HTTP call are only printed; bodyIn then holds no result, so reading it below
	 * throws, is caught, and the method returns false.
	 */
	private boolean connectWebService() throws IOException {
		boolean return_message_1 = false;

		SharedPreferences userInfo = getSharedPreferences("version_info", MODE_PRIVATE);

		SoapObject rpc = new SoapObject("http://tempuri.org/", "versionUpdate");
		rpc.addProperty("key", Parameter.key);

		// 设置环境
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		// 设置是否调用的是 dotNet 开发的 WebService
		envelope.dotNet = true;
		envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
		HttpTransportSE httpTransportSE = new HttpTransportSE(Parameter.URL.toString());
		try {
			httpTransportSE.call("http://tempuri.org/versionUpdate", envelope);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		}
		try {

			final String result = ((SoapObject) envelope.bodyIn).getProperty(0).toString();
			// Only the first row of "rows" is used; for an empty array opt returns null and the
			// getInt call throws, which also returns false.
			JSONObject obj = (JSONObject) new JSONObject(result).getJSONArray("rows").opt(0);
			// These statics are assigned one at a time, so a missing field leaves the earlier ones
			// updated and the rest at their previous values.
			Parameter.banben_id = String.valueOf(obj.getInt("id"));
			userInfo.edit().putString("version_msg", obj.getString("remark")).commit(); // 更新说明（其实也就此时版本简介）
			Parameter.banben_url = obj.getString("downloadpath");
			Parameter.img_url01 = obj.getString("picurl1");
			Parameter.img_url02 = obj.getString("picurl2");
			Parameter.img_url03 = obj.getString("picurl3");

			return_message_1 = true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
			return false;
		}
		return return_message_1;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 291:
				UpdateManager upm = new UpdateManager(MainActivity.this);
				boolean is_update;
				// checkUpdate runs on the main thread here; the notes dialog is considered only
				// when it returns false.
				is_update = upm.checkUpdate();
				if (is_update == false) {
					// 获取当前版本说明
					SharedPreferences userInfo = getSharedPreferences("version_info", MODE_PRIVATE);
					// The stored notes replace banben_name, keeping its current value when nothing
					// was saved yet.
					Parameter.banben_name = userInfo.getString("version_msg", Parameter.banben_name);
					SharedPreferences settings = getSharedPreferences("share", MODE_PRIVATE);
					// The flag defaults to true and is cleared only when there is non-empty text
					// to show, so an empty note leaves the dialog pending for a later launch.
					Boolean is_isFirstRun = settings.getBoolean("isFirstRun_1.1.4", true);
					SharedPreferences.Editor editor = settings.edit();
					if (is_isFirstRun == true) {
						if (!Parameter.banben_name.equals("")) {
							editor.putBoolean("isFirstRun_1.1.4", false);
							editor.commit();
							AlertDialog.Builder alertbBuilder13 = new AlertDialog.Builder(MainActivity.this);
							alertbBuilder13.setTitle("新版本介绍").setMessage(Parameter.banben_name).setPositiveButton("确定", null).create();
							alertbBuilder13.show();
						}
					}
				}
				break;
			}
		}
	};

	public void init() {
		mTabHost = getTabHost();
		rb_tab1 = (RadioButton) findViewById(R.id.rb_tab1);
		rb_tab2 = (RadioButton) findViewById(R.id.rb_tab2);
		rb_tab3 = (RadioButton) findViewById(R.id.rb_tab3);
		rb_tab4 = (RadioButton) findViewById(R.id.rb_tab4);
	}

	@Override
	public void onClick(View v) {
		// Each case checks exactly one button and unchecks the other three, then selects the tab
		// with the matching index.
		switch (v.getId()) {
		case R.id.rb_tab1:
			rb_tab1.setChecked(true);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(false);
			mTabHost.setCurrentTab(0);
			break;
		case R.id.rb_tab2:
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(true);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(false);
			mTabHost.setCurrentTab(1);
			break;
		case R.id.rb_tab3:
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(true);
			rb_tab4.setChecked(false);
			mTabHost.setCurrentTab(2);
			break;
		case R.id.rb_tab4:
			rb_tab1.setChecked(false);
			rb_tab2.setChecked(false);
			rb_tab3.setChecked(false);
			rb_tab4.setChecked(true);
			mTabHost.setCurrentTab(3);
			break;
		}
	}

	/**
	 * Sends the imsi and key to AddUser; the reply is not read, so the result is true whenever the
	 * call does not throw and false, with the error printed, otherwise.
	 */
	private boolean connectWebService(String imsi) throws IOException {
		boolean return_message_2 = true;

		final String methodName = "AddUser";
		SoapObject rpc = new SoapObject("http://tempuri.org/", methodName);
		rpc.addProperty("imsi", imsi);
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

		return return_message_2;
	}
}
