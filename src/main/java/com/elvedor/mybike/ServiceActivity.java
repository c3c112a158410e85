/*
 * Runs a cycling session screen: the start button starts a chronometer and GPS updates, and each
 * location fix adds the distance from the previous fix and a speed-banded calorie step to running
 * totals shown in two text views and in a static dial angle. The totals live in fields shared by
 * the location listener, the stop and upload dialogs and ResetAll. Stopping asks for confirmation,
 * then halts the timer, unregisters the listeners and opens the upload confirmation. A confirmed
 * upload sends the formatted totals through UpLoadCycling and clears them on success. init must
 * run before startBtn, which uses the buttons that init looks up.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvedor.Dialview.CustomDialog;
import com.elvedor.Dialview.DialView;
import com.elvedor.service.ConnectionDetector;
import com.elvedor.user.Myclose;
import com.elvedor.user.UpLoadCycling;

import java.text.DecimalFormat;

public class ServiceActivity extends Activity implements  OnClickListener, OnChronometerTickListener {
	public static String TAG = "msg";
	private Button btn_reset, btn_stop, btn_start;
	private Chronometer timer;
	LocationManager mLocationManager;
	LocationListener mLocationListener;
	private GpsStatus.Listener statusListener;
	/**
	 * lat1/lont1 hold the newest fix and lat2/lont2 the one before it; longs is the summed
	 * distance in the units GetShortDistance returns, and kcal is the summed calorie steps;
	 * ResetAll sets all six back to 0.0.
	 */
	private Double lat1 = 0.0, lont1 = 0.0, lat2 = 0.0,
			lont2 = 0.0, longs = 0.0, kcal = 0.0;
	private Float speed;
	private DecimalFormat df;
	TextView long_text, kcal_text;
	SharedPreferences userInfo;
	/**
	 * Set true by the first-fix GPS event and false by the stopped event; it is read only when
	 * start is pressed, to pick the toast text.
	 */
	private Boolean conect = false;
	/**
	 * Stays null until start is pressed; the tick listener that reads it is installed in the same
	 * branch that first sets it true.
	 */
	private Boolean alert;
	public static int displayWidth, displayHight;// 定义屏幕宽高
	
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * is always more than a second later and never exits.
	 */
	public long firstTime = 0;
	UpLoadCycling upLoadCycling = new UpLoadCycling();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHight = dm.heightPixels;

		Myclose.getInstance().addActivity(this);
		// Formats to at most two decimals with no trailing zeros, e.g. 3.14159 becomes "3.14" and
		// 2.0 becomes "2".
		df = new DecimalFormat("#.##");// 格式化小数

		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		// The full-screen intro dialog shows on every launch until it is tapped once, which stores
		// false under the key as spelled here.
		if (userInfo.getBoolean("frist_service", true)) {
			final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
			dialog.setContentView(R.layout.dialog_first_service);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(R.id.frist_service_view);
			relative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					userInfo.edit().putBoolean("frist_service", false).commit();
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		// init must come first because startBtn sets visibility on buttons that are only assigned
		// inside init.
		init();
		startBtn(false);
	}

	/**
	 * true shows stop and reset and hides start (a ride is running); false shows only start.
	 */
	private void startBtn(boolean btn) {
		if (btn) {
			btn_start.setVisibility(View.GONE);
			btn_stop.setVisibility(View.VISIBLE);
			btn_reset.setVisibility(View.VISIBLE);
		} else {
			btn_start.setVisibility(View.VISIBLE);
			btn_stop.setVisibility(View.GONE);
			btn_reset.setVisibility(View.GONE);
		}
	}

	public void init() {
		Typeface face = Typeface.createFromAsset(getAssets(),
				"fonts/number.ttf");
		timer = (Chronometer) findViewById(R.id.timer);
		timer.setTypeface(face);

		btn_start = (Button) findViewById(R.id.btn_start);
		btn_stop = (Button) findViewById(R.id.btn_stop);
		btn_reset = (Button) findViewById(R.id.btn_reset);
		btn_start.setOnClickListener(this);
		btn_stop.setOnClickListener(this);
		btn_reset.setOnClickListener(this);

		long_text = (TextView) findViewById(R.id.longs);
		long_text.setTypeface(face);
		kcal_text = (TextView) findViewById(R.id.Kcal);
		kcal_text.setTypeface(face);

		TextView kcal_info = (TextView) findViewById(R.id.Kcal_info);
		kcal_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new CustomDialog(ServiceActivity.this,
						R.style.MyDialog, R.layout.dialog_text);
				dialog.show();
				TextView text01 = (TextView) dialog.findViewById(R.id.text01);
				TextView text02 = (TextView) dialog.findViewById(R.id.text02);
				text01.setText("卡路里就是热量的计算单位,"
						+ "1卡就是我们所吃的食物燃烧之后，使1克的水温度上升摄氏1度时的所需的热量，"
						+ "千卡就是使1公升的水温度上升摄氏1度所需的热量，千卡又叫做大卡。 ");
				text02.setText("1千卡=1000卡\n" + "1千卡=4.184千焦");

				Button cancle = (Button) dialog
						.findViewById(R.id.text_btn_cancle);
				Button ok = (Button) dialog.findViewById(R.id.text_btn_ok);

				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}

				});
				cancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});

		TextView upload = (TextView) findViewById(R.id.upload);
		upload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConnectionDetector connectionDetector = new ConnectionDetector(
						ServiceActivity.this);
				if (connectionDetector.isConnectingToInternet()) {
					// Upload is refused below 1 unit of distance or 20 of kcal; the same limits
					// are checked again inside UpLoadData's confirm button, since the stop path
					// opens that dialog without this check.
					if (longs < 1 || kcal < 20) {
						Toast.makeText(getBaseContext(), "你的成绩太少了,再多骑一会吧!",
								Toast.LENGTH_LONG).show();
					} else {
						UpLoadData();
					}
				} else {
					Toast.makeText(getBaseContext(), "没有网络连接!",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		TextView orderby = (TextView) findViewById(R.id.orderby);
		orderby.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ServiceActivity.this,
						OrderByActivity.class);
				startActivity(intent);
			}
		});
		
		TextView ride_info = (TextView) findViewById(R.id.ride_info);
		ride_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ServiceActivity.this,
						RideCenterActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Shows the current totals for confirmation; nothing is sent until the dialog's ok button is
	 * pressed, and cancel leaves the totals untouched.
	 */
	protected void UpLoadData() {
		final Dialog dialog = new CustomDialog(ServiceActivity.this,
				R.style.MyDialog, R.layout.dialog_upload);
		dialog.show();
		TextView text01 = (TextView) dialog.findViewById(R.id.upload01);
		TextView text02 = (TextView) dialog.findViewById(R.id.upload02);
		text01.setText("骑行距离" + df.format(longs) + "公里\n" + "共消耗了"
				+ df.format(kcal) + "千卡");
		text02.setText("确认上传?");

		Button cancle = (Button) dialog.findViewById(R.id.upload_btn_cancle);
		Button ok = (Button) dialog.findViewById(R.id.upload_btn_ok);

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (longs < 1 || kcal < 20) {
					Toast.makeText(getBaseContext(), "你的成绩太少了,再多骑一会吧!",
							Toast.LENGTH_LONG).show();
				} else {
					// AddCycling runs on the click thread and its return text is shown as the
					// toast; ResetAll runs right after, only when the ride was saved.
					String return_message = upLoadCycling.AddCycling(
							userInfo.getString("imsi", MainActivity.imsi),
							df.format(kcal), df.format(longs));
					if (return_message.equals("上传成功"))
						ResetAll();
					Toast.makeText(getBaseContext(), return_message,
							Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}

		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Registers a GPS status listener and a location listener on the GPS provider; the location
	 * listener is what updates longs, kcal, the two text views and the dial angle.
	 */
	public void Location() {
		// 得到LocationManager对象；说明一下，这东西不是new出来的，所以要用这种方式得到
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// 状态监听
		statusListener = new GpsStatus.Listener() {
			@Override
			public void onGpsStatusChanged(int event) {
				switch (event) {
				// 卫星状态改变
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					break;
				// 定位启动
				case GpsStatus.GPS_EVENT_STARTED:
					break;
				// 定位结束
				case GpsStatus.GPS_EVENT_STOPPED:
					Toast.makeText(getApplicationContext(), "GPS系统停止",
							Toast.LENGTH_LONG).show();
					conect = false;
					break;
				// 第一次定位成功
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					Toast.makeText(getApplicationContext(), " GPS连接成功！",
							Toast.LENGTH_LONG).show();
					conect = true;
					break;
				default:
					break;
				}
			}
		};
		final String bestProvider = LocationManager.GPS_PROVIDER;
		// 添加状态监听
		mLocationManager.addGpsStatusListener(statusListener);

		mLocationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				lat1 = location.getLatitude();// 纬度
				lont1 = location.getLongitude();// 经度
				// A segment is only added once the previous longitude is above 2, so the first fix
				// after start or ResetAll, when lont2 is still 0.0, only seeds the previous point.
				if (lont2 > 2) {
					// A segment of 90 or more in GetShortDistance's units is dropped entirely, but
					// the point still becomes the new previous fix below.
					if (GetShortDistance(lont2, lat2, lont1, lat1) < 90) {
						longs += GetShortDistance(lont2, lat2, lont1, lat1);
						long_text.setText(df.format(longs));
					}
				}

				// getSpeed is in metres per second, so multiplying by 3.6 gives km/h; e.g. 5 m/s
				// becomes 18 km/h.
				speed = location.getSpeed() * 3.6f;
				
				// Higher speed bands add a larger calorie step per fix, and the dial angle is four
				// times the speed. Example: 18 km/h falls in the 16 to 20 band, so the angle is 72
				// and kcal grows by 0.2113.
				if (speed >= 20) {
					DialView.bigDialDegrees = speed * 4;
					kcal += 0.2791;
					kcal_text.setText(df.format(kcal));
				}else if (speed >= 16 && speed < 20) {
					DialView.bigDialDegrees = speed * 4;
					kcal += 0.2113;
					kcal_text.setText(df.format(kcal));
				}else if (speed >= 14 && speed < 16) {
					DialView.bigDialDegrees = speed * 4;
					kcal += 0.175;
					kcal_text.setText(df.format(kcal));
				} else if (speed >= 12 && speed < 14) {
					DialView.bigDialDegrees = speed * 4;
					kcal += 0.1303;
					kcal_text.setText(df.format(kcal));
				} else if (speed >= 10 && speed < 12) {
					DialView.bigDialDegrees = speed * 4;
					kcal += 0.093;
					kcal_text.setText(df.format(kcal));
				} else if (speed >= 1 && speed < 10) {
					DialView.bigDialDegrees = speed * 4;
					kcal += 0.0558;
					kcal_text.setText(df.format(kcal));
				} else if (speed < 1) {
					DialView.bigDialDegrees = 0;
				}

				// The current fix becomes the previous one whether or not its segment was counted.
				lat2 = lat1;
				lont2 = lont1;
			}

			@Override
			public void onProviderDisabled(String provider) {
				Toast.makeText(getApplicationContext(), "位置提供者被禁用！",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onProviderEnabled(String provider) {
				Toast.makeText(getApplicationContext(), "位置提供者已开启！",
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		};
		// Asks for fixes at most about every 1000 ms with no minimum movement, so a stationary
		// rider still gets fixes that add the speed-banded calories.
		mLocationManager.requestLocationUpdates(bestProvider, 1000, 0,
				mLocationListener);
	}

	long startTime;
	long stopTime;
	long base;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			// Resetting the base makes the displayed time restart from zero on every start press,
			// even after a stop without reset.
			timer.setBase(SystemClock.elapsedRealtime());
			timer.start();
			startTime = System.currentTimeMillis();
			startBtn(true);
			alert = true;
			timer.setOnChronometerTickListener(new OnChronometerTickListener() {
				@Override
				public void onChronometerTick(Chronometer chronometer) {
					// Elapsed milliseconds since the base was set.
					long endTime = SystemClock.elapsedRealtime()
							- timer.getBase();
					// The notification fires once when elapsed time falls between 50 and 51
					// minutes; clearing alert stops repeats on later ticks in that window, and the
					// next start press re-arms it.
					if (endTime <= 51 * 60 * 1000 && endTime >= 50 * 60 * 1000 && alert) {
						notifyView();
						alert = false;
					}
				}
			});
			if (conect) {
				Toast.makeText(getApplicationContext(), "GPS系统启动",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), "GPS系统启动\n正在连接卫星!请稍后!",
						Toast.LENGTH_LONG).show();
			}
			// Each start press builds new listeners and registers them; the fields then hold only
			// the newest ones, which are the only ones the stop and onDestroy calls below remove.
			Location();
			break;

		case R.id.btn_stop:
			final Dialog dialog = new CustomDialog(ServiceActivity.this,
					R.style.MyDialog, R.layout.dialog_text);
			dialog.show();
			TextView text01 = (TextView) dialog.findViewById(R.id.text01);
			TextView text02 = (TextView) dialog.findViewById(R.id.text02);
			text01.setText("您已经骑行了" + df.format(longs) + "公里\n" + "消耗了"
					+ df.format(kcal) + "千卡");
			text02.setText("确认退出?");

			Button cancle = (Button) dialog.findViewById(R.id.text_btn_cancle);
			Button ok = (Button) dialog.findViewById(R.id.text_btn_ok);

			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The stop sequence halts the timer and GPS but keeps longs and kcal, so the
					// upload dialog opened next can show and send them.
					timer.stop();
					stopTime = System.currentTimeMillis();
					startBtn(false);
					UpLoadData();
					
					// The removes are wrapped because mLocationManager stays null until start has
					// been pressed once.
					try {
						mLocationManager.removeUpdates(mLocationListener);
						mLocationManager.removeGpsStatusListener(statusListener);
					} catch (Exception e) {

					}
					dialog.dismiss();
				}

			});
			cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;

		case R.id.btn_reset:
			AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
			alertbBuilder
					.setTitle("提示")
					.setMessage("确定您需要重置数据？")
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									// Restarts the displayed time from zero without stopping the
									// chronometer, so a running ride keeps ticking from 00:00.
									timer.setBase(SystemClock.elapsedRealtime());
									ResetAll();
								}
							}).setNegativeButton("取消", null).create();
			alertbBuilder.show();
			break;
		}
	}

	/**
	 * Clears both coordinate pairs as well as the totals, so the next fix is treated as a first
	 * fix and adds no segment.
	 */
	public void ResetAll() {
		lat1 = 0.0;
		lont1 = 0.0;
		lat2 = 0.0;
		lont2 = 0.0;
		longs = 0.0;
		kcal = 0.0;
		long_text.setText("0.0");
		DialView.bigDialDegrees = 0;
		kcal_text.setText("0.0");
	}

	/**
	 * Uses notification id 1, so a later call replaces any earlier notification from this method
	 * instead of adding another; auto-cancel removes it when tapped.
	 */
	private void notifyView() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "您已经骑行50约分钟";
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;

		Context context = getApplicationContext();
		CharSequence contentTitle = "您已经骑行50约分钟";
		CharSequence contentText = "免费骑行时间即将结束";
		notification.setLatestEventInfo(context, contentTitle, contentText, null);

		mNotificationManager.notify(1, notification);
	}

	@Override
	protected void onResume() {
		super.onResume();

		final LocationManager manager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Checked on every resume, including coming back from the settings screen, so the prompt
		// reappears until GPS is enabled.
		if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(this);
			alertbBuilder
					.setTitle("提示")
					.setMessage("请打开GPS开关!\n否则无法获取数据!")
					.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 转到手机设置界面，用户设置GPS
									Intent myIntent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivity(myIntent);
								}
							}).setNegativeButton("我不要", null).create();
			alertbBuilder.show();
		}

	}

	/**
	 * 按平面近似计算两个经纬度点之间的距离，结果除以1000
	 */
	public double GetShortDistance(double lon1, double lat1, double lon2,
			double lat2) {
		// Treats the two points as a flat right triangle: east-west leg from the longitude gap
		// scaled by the cosine of the first latitude, north-south leg from the latitude gap.
		// Example: two points 0.001 degrees of latitude apart give dy of about 111.19 m, returned
		// as about 0.1112.
		double ew1, ns1, ew2, ns2;
		double dx, dy, dew;
		double distance;
		// 角度转换为弧度
		double DEF_PI = 3.14159265359; // PI
		// Used to fold a longitude gap over 180 degrees; e.g. 179 and -179 give a 358-degree gap,
		// which becomes 2 degrees.
		double DEF_2PI = 6.28318530712; // 2*PI
		double DEF_PI180 = 0.01745329252; // PI/180.0
		double DEF_R = 6370693.5; // radius of earth

		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 经度差
		dew = ew1 - ew2;
		// 若跨东西经180度，进行调整
		if (dew > DEF_PI)
			dew = DEF_2PI - dew;
		else if (dew < -DEF_PI)
			dew = DEF_2PI + dew;
		// 东西方向长度(在纬度圈上的投影长度)
		dx = DEF_R * Math.cos(ns1) * dew;
		// 南北方向长度(在经度圈上的投影长度)
		dy = DEF_R * (ns1 - ns2);
		// 勾股定理求斜边长
		distance = Math.sqrt(dx * dx + dy * dy) / 1000;
		// The value is the metre distance divided by 1000, so longs accumulates in those units.
		return distance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without these removes, GPS updates and status events would keep reaching listeners after
		// this screen is destroyed.
		try {
			mLocationManager.removeUpdates(mLocationListener);
			mLocationManager.removeGpsStatusListener(statusListener);
		} catch (Exception e) {
		}
	}

	@Override
	public void onChronometerTick(Chronometer chronometer) {

	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only a second back press within 1000 ms of the first exits; a slower press shows the
		// toast again and restarts the window.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 1000) { // 如果两次按键时间间隔大于1秒，则不退出
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			} else { // 两次按键小于1秒时，退出应用
				// Ends the whole process directly, not just this activity, so later back handling
				// and the super call are not reached.
				System.exit(0);
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
