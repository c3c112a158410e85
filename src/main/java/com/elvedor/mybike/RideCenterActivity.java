/*
 * Shows a rider's profile and ride history. On creation it checks for a network connection, then a
 * background thread downloads the avatar bitmap and fetches the ride log into the shared fields
 * bmp1 and getRideLog. When that finishes, the thread posts a message to the handler. The handler
 * dismisses the loading dialog, fills the labels from the "userInfo" preferences and builds the
 * list. Without a connection only a toast appears.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elvedor.alertdialog.CustomProgressDialog;
import com.elvedor.download.DownloadImage;
import com.elvedor.service.ConnectionDetector;
import com.elvedor.user.GetRideLog;

import java.util.ArrayList;
import java.util.HashMap;

public class RideCenterActivity extends Activity {

	/**
	 * Written by the worker thread and read by the handler only after the message is posted.
	 */
	private Bitmap bmp1;
	TextView nickname;
	ImageView imageview1;
	TextView alorie;
	TextView km;
	TextView count;
	SharedPreferences userInfo;
	private CustomProgressDialog progressDialog = null;
	SimpleAdapter listItemAdapter;
	DownloadImage downloadImage = new DownloadImage();
	GetRideLog getRideLog = new GetRideLog();
	ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there and
	 * may update views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent once the avatar and the ride log have been loaded
			case 0x231:
				stopProgressDialog();
				// Errors here are caught so the preference labels below are still set when loading
				// failed.
				try {
					imageview1.setImageBitmap(bmp1);
					count.setText(String.valueOf(getRideLog.count));
				} catch (Exception e) {
				}
				alorie.setText(userInfo.getString("alorie", "0.0"));
				km.setText(userInfo.getString("km", "0.0"));
				nickname.setText("昵称: " + userInfo.getString("nickname", ""));
				try {
					MyList();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	private ListView listView = null;

	ConnectionDetector connectionDetector = new ConnectionDetector(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_center);
		userInfo = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		imageview1 = (ImageView) findViewById(R.id.ride_user_pic);
		alorie = (TextView) findViewById(R.id.ride_user_kcal);
		km = (TextView) findViewById(R.id.ride_user_km);
		count = (TextView) findViewById(R.id.ride_user_count);
		nickname = (TextView) findViewById(R.id.ride_user_nick);
		listView = (ListView) findViewById(R.id.ride_list);
		if (connectionDetector.isConnectingToInternet()) {
			MyThread();
		} else {
			Toast.makeText(getBaseContext(), "没有网络连接!", Toast.LENGTH_LONG).show();
		}
	}

	private void MyThread() {
		startProgressDialog("加载中......");
		new Thread() {
			@Override
			public void run() {
				try {
					// The avatar address comes from the "pic" preference, with a built-in default
					// when it is absent.
					bmp1 = downloadImage.startDownload(RideCenterActivity.this,
							userInfo.getString("pic",
									"http://webservice.example/photo/PhotoUser/ppb.jpg"));
					// Looks up rides by the stored "imsi", falling back to MainActivity.imsi.
					getRideLog.MyRideLogs(userInfo.getString("imsi", MainActivity.imsi));
				} catch (Exception e) {
				}
				// Sent after the try block so the dialog is dismissed even when loading throws.
				Message msg = new Message();
				msg.what = 0x231;
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		stopProgressDialog();
		super.onDestroy();
	}

	/**
	 * Builds one row per entry of time, reading longs and kcal at the same index, so those lists
	 * must be at least as long; three times give three rows.
	 */
	public void MyList() {
		listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < getRideLog.time.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("time", getRideLog.time.get(i));
			map.put("longs", getRideLog.longs.get(i));
			map.put("kcal", getRideLog.kcal.get(i));
			listItem.add(map);
		}
		listItemAdapter = new SimpleAdapter(this, listItem, R.layout.listride_item, new String[] {
				"time", "longs", "kcal" }, new int[] { R.id.ride_list_time, R.id.ride_list_km,
				R.id.ride_list_kcal });
		listView.setAdapter(listItemAdapter);
	}

	private void startProgressDialog(String message) {
		// Reuses an existing dialog, so the message is set only when one is first created.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(message);
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so the next start creates a fresh dialog and a second stop does nothing.
			progressDialog = null;
		}
	}

}
