/*
 * Drives the settings and profile screen: onCreate binds rows and views and, if online, downloads
 * the avatar on a worker thread and then fills the profile fields from the "userInfo" preferences.
 * Every profile edit follows one pattern: a dialog collects input, then a background thread calls
 * ChangeUserInfo and stores its reply in toastString and the new value in a field. The thread then
 * posts a numbered message to handler, which on the main thread closes the progress dialog,
 * updates the view and toasts the reply. Help rows open ServiceMessageActivity with a title/body
 * string pair, and one row runs a SOAP version check that ends in UpdateManager.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvedor.Dialview.CustomDialog;
import com.elvedor.Dialview.StrericWheelAdapter;
import com.elvedor.Dialview.WheelView;
import com.elvedor.alertdialog.CustomProgressDialog;
import com.elvedor.download.DownloadImage;
import com.elvedor.download.UpdateManager;
import com.elvedor.service.ConnectionDetector;
import com.elvedor.service.Parameter;
import com.elvedor.user.ChangeUserInfo;
import com.elvedor.user.GetUserInfo;
import com.elvedor.user.Myclose;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Worker threads write shared fields (bmp1, newText, newText2, newSexText, newAgeText,
 * toastString) that handler reads after the matching message arrives, so each field must be
 * assigned before its message is sent.
 */
@SuppressWarnings("deprecation")
public class SettingActivity extends Activity {

	/**
	 * Edit01 and Edit02 are the icons beside the nickname and username texts; qrcode opens the
	 * share menu.
	 */
	ImageView Edit01,Edit02,qrcode;
	/**
	 * bitpic holds the Base64 JPEG of the cropped avatar that the upload thread in
	 * onActivityResult sends.
	 */
	String nickString = null, nameString = null, sexString = null,
			ageString = null, favoriteString = null,
			tipString = null,bitpic=null;
	/**
	 * Rows 01 to 03 open feedback, the version check and the about screen; rows 04 to 10 open help
	 * topics; row 11 opens an activity by fixed class name.
	 */
	TableRow tableRow01, tableRow02, tableRow03, tableRow04, tableRow05,
			tableRow06,tableRow07,tableRow08,tableRow09,tableRow10,tableRow11;
	/**
	 * Rows 01 to 04 open the editors for sex, age, hobby and signature, in that order.
	 */
	TableRow UserRow01, UserRow02, UserRow03, UserRow04;
	TextView nickText, nameText, sexText, ageText, favoriteText, tipText;
	/**
	 * Each msg_* title pairs with the msg_*_s body of the same number; ClickProcess sends a pair
	 * as the "message1" and "message2" extras, so edit both parts of a pair together.
	 */
	public String msg_one="如何办理租车卡\n",msg_one_s="		1. 年龄在16周岁到70周岁；\n" +
			"		2. 居民凭二代身份证、户口本、护照、台胞证、军官证等任一原件办理租车卡，办卡时须交纳200元保证金和20元消费充值；\n" +
			"		3. 如需退卡，需到管理中心办理，退卡时退还保证金和消费充值余额；4. 办卡时，要填写办卡申请表，并签订合同，以防法律纠纷；\n" +
			"		5. 一张身份证只能办理一张租车卡，可自由选择普通IC卡或手机IC卡；\n" +
			"		6. 持有或新办潍坊银行金融IC卡的市民可凭身份证等有效证件到潍坊银行各网点开通借车功能。\n",
			msg_two="办卡时间、地址\n",
			msg_two_s="办卡点：奎文区行政审批服务中心\n" 
					+ "办卡地址：奎文区胜利东街4919号奎文区政府院内3号楼\n" 
					+ "办卡时间：8:30--11:30  13:30--17:00\n\n"
					+ "办卡点：潍城区\n" 
					+ "办卡地址：潍城区东风西街潍州剧场执法岗亭\n" 
					+ "办卡时间：8:30--11:30  13:00--17:00\n\n"
					+ "办卡点：寒亭区行政审批服务中心\n" 
					+ "办卡地址：通亭街与丰华路路口西南角，审批服务大厅一楼东\n" 
					+ "办卡时间：8:30--11:30  13:30--17:00\n\n"
					+ "办卡点：坊子区为民服务中心\n" 
					+ "办卡地址：坊子新区凤凰大街75号\n" 
					+ "办卡时间：8:30--11:45  13:30--17:15\n\n"
					+ "办卡点：高新区行政审批服务中心\n" 
					+ "办卡地址：健康东街6699号第二孵化器西北副楼一楼\n" 
					+ "办卡时间：8:30--11:30  13:00--17:00\n\n"
					+ "办卡点：峡山区主城区建设指挥部\n" 
					+ "办卡地址：繁峡路与怡峡街交叉口东50米路北\n" 
					+ "办卡时间：8:00--12:00  13:00--17:00\n\n"
					+ "办卡点：潍坊汽车总站	\n" 
					+ "办卡地址：健康街四平路口往西300米路北	\n" 
					+ "办卡时间：8:30--11:30  13:00--17:00\n\n"
					+ "办卡点：市行政审批中心\n" 
					+ "办卡地址：东风东街与东方路交叉口南300米路东\n" 
					+ "办卡时间：9:00--12:00  13:00--16:30\n\n",
			msg_three="使用如何收费\n",
			msg_three_s="		1. 借车卡每天使用不限次数，每次一小时内免费；\n" 
					+ "		2. 单次超时按1元/小时收取超时费;\n"
					+ "		3. 超过24小时未还车视为违约并追究违约责任。\n",
			msg_four="如何办理借车卡换卡、遗失、补办手续\n",
			msg_four_s="		1. 换卡：\n" 
					+ "		① 非人为原因造成借车卡不能使用的，在其无借车行为时，到管理中心免费更换。有借车行为，先还车，再免费更换;\n"
					+ "		② 因持卡人弯折、打孔等人为原因损坏的，先办理换卡手续，再支付10元的卡费。\n\n" 
					+ "		2. 遗失：\n" 
					+ "		① 遗失后立即拨打服务热线400-0000-000，核对办卡人相关信息后，我们立即对卡进行口头预挂失;\n"
					+ "		② 预挂失后，请在7天之内带上身份证原件到管理中心正式挂失;\n"
					+ "		③ 挂失期间找回，可拨打400-0000-000，取消挂失。\n\n" 
					+ "		3. 补办：\n" 
					+ "		① 原借车人办理挂失手续后，到管理中心填写补卡登记表并缴纳10元补卡费用;\n"
					+ "		② 补办新卡后，原卡上的信息及余额自动转移到新卡账户上。\n",
					msg_five="如何办理损坏、遗失赔偿  \n",
					msg_five_s="		1、自行车遗失后，请到管理中心，按1000元/辆办理赔偿手续;\n" +
							"		2、因使用不当，自行车车架和车轮发生断裂或扭曲变形，按实际损失赔偿。\n",
					msg_six="无法借、还车处理办法\n ",
					msg_six_s="		1. 刷卡太快或刷卡时卡未放好；\n" +
							"		2. 自行车可能未锁好。将自行车扶正后，往前轻推，刷卡取车；\n" +
							"		3. 该卡已借出公共自行车，但没还车；\n" +
							"		4. 借车时听到语音提示“通讯故障暂停使用”，换桩取车；\n" +
							"		5. 借车刷卡时，未有语音提示或指示灯未亮，若还未成功借车，拨打服务热线；\n" +
							"		6. 卡内余额不足时，不能借车。\n",
			msg_seven="借、还车流程\n",
			msg_seven_s="		借车：\n" +
							"		1、将借车卡平放在公共自行车锁止器刷卡区上刷卡;\n" +
							"		2、听到语音提示“请取车”后，在20秒内将车拉出，即借车成功。\n\n" +
							"		还车：\n" +
							"		1、先将公共自行车推入锁止器;\n" +
							"		2、将借车卡平放在刷卡区内5秒左右;\n" +
							"		3、听到语音提示“还车成功，请取卡”后，将卡收回，即还车成功。\n";
	/**
	 * Labels for the sex wheel; the chosen label string itself is sent to the server and shown,
	 * not an index.
	 */
	public String[] sex = { "帅哥", "美女", "外星人" };
	/**
	 * Both age wheels share these ten digits, one for tens and one for units, so the selectable
	 * age range is 0 to 99.
	 */
	public String[] age = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

	/**
	 * Routes every click registered in onCreate by comparing the clicked view with each stored
	 * reference in turn; the first match wins and an unmatched view does nothing. All row fields
	 * must be bound before any click arrives, because equals is called on them.
	 */
	void ClickProcess(View v) {
		if (tableRow01.equals(v)) {
			Intent intent = new Intent(this, MyIdeaActivity.class);
			startActivity(intent);
		} else if (tableRow02.equals(v)) {
				// Starts the background version check; its outcome is handled by the 0x231-style
				// message 0x123 in handler.
				processThread();
		} else if (tableRow03.equals(v)) {
			Intent intent = new Intent(this, AboutMyActivity.class);
			startActivity(intent);
		} else if (tableRow04.equals(v)) {
			Intent intent = new Intent(this, ServiceMessageActivity.class);
			intent.putExtra("message1", msg_one);
			intent.putExtra("message2", msg_one_s);
			startActivity(intent);
		} else if (tableRow05.equals(v)) {
			Intent intent = new Intent(this, ServiceMessageActivity.class);
			intent.putExtra("message1", msg_two);
			intent.putExtra("message2", msg_two_s);
			startActivity(intent);
		} else if (tableRow06.equals(v)) {
			Intent intent = new Intent(this, ServiceMessageActivity.class);
			intent.putExtra("message1", msg_three);
			intent.putExtra("message2", msg_three_s);
			startActivity(intent);
		} else if (tableRow07.equals(v)) {
			Intent intent = new Intent(this, ServiceMessageActivity.class);
			intent.putExtra("message1", msg_four);
			intent.putExtra("message2", msg_four_s);
			startActivity(intent);
		} else if (tableRow08.equals(v)) {
			Intent intent = new Intent(this, ServiceMessageActivity.class);
			intent.putExtra("message1", msg_five);
			intent.putExtra("message2", msg_five_s);
			startActivity(intent);
		} else if (tableRow09.equals(v)) {
			Intent intent = new Intent(this, ServiceMessageActivity.class);
			intent.putExtra("message1", msg_six);
			intent.putExtra("message2", msg_six_s);
			startActivity(intent);
		} else if (tableRow10.equals(v)) {
			Intent intent = new Intent(this, ServiceMessageActivity.class);
			// Only this topic adds the "type" extra with value "7" alongside the title/body pair.
			intent.putExtra("type", "7");
			intent.putExtra("message1", msg_seven);
			intent.putExtra("message2", msg_seven_s);
			startActivity(intent);
		}else if (tableRow11.equals(v)) {
			
			Intent sendIntent=new Intent();
			// The target is named by a string class name rather than a class literal, so a missing
			// or renamed target is only found at run time.
			sendIntent.setClassName(getBaseContext(), "com.baidu.android.pushservice.richmedia.MediaListActivity");
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(sendIntent);
			
		} else if (UserRow01.equals(v)) {
			SexDialong();
		} else if (UserRow02.equals(v)) {
			AgeDialong();
		} else if (UserRow03.equals(v)) {
			// The string code picks the editor variant: "1" hobby, "2" signature, "3" nickname,
			// "4" account name.
			TextDialong("1");
		} else if (UserRow04.equals(v)) {
			TextDialong("2");
		} else if (Edit01.equals(v) || nickText.equals(v)) {
			TextDialong("3");
		} else if (Edit02.equals(v) || nameText.equals(v)) {
			TextDialong("4");
		}
	}

	/**
	 * Profile store read by handler and the edit threads; keys used here include sex, age,
	 * favorite, tips, nickname, name, pic, imsi and code.
	 */
	SharedPreferences userInfo;
	private ImageView imageview1;
	/**
	 * newText carries hobby or signature input and newText2 carries nickname or account name;
	 * handler resets them to null after showing them.
	 */
	String newText,newText2,newSexText,newAgeText,toastString;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; the initial 0 makes
	 * the first press always show the hint.
	 */
	public long firstTime = 0;
	private Bitmap bmp1;
	private String imageDir;
	/**
	 * Null whenever no progress dialog is showing; startProgressDialog creates it and
	 * stopProgressDialog dismisses it and resets it to null.
	 */
	private CustomProgressDialog progressDialog = null;
	/**
	 * Request codes that onActivityResult uses to tell the gallery pick (0), the camera shot (1)
	 * and the crop result (2) apart.
	 */
	public final int PHOTO_ZOOM = 0, TAKE_PHOTO = 1, PHOTO_RESULT = 2;
	public final String IMAGE_UNSPECIFIED = "image/*";
	GetUserInfo getUserInfo=new GetUserInfo();
	ChangeUserInfo changeUserInfo=new ChangeUserInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

			super.onCreate(savedInstanceState);
			// Must come before setContentView, since window features cannot be requested after
			// content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_set);
			 // The SDK string is parsed and compared with API 10, so these policies apply only on
			 // newer releases: disk or network access on the main thread is logged, and a leaked
			 // SQLite object ends the process.
			 if (Integer.parseInt(android.os.Build.VERSION.SDK) > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			     StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			             .detectDiskReads()
			             .detectDiskWrites()
			             .detectNetwork()
			             .penaltyLog()
			             .build());
			     StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
			             .detectLeakedSqlLiteObjects()
			             .penaltyLog()
			             .penaltyDeath()
			             .build());
			 }
			// Registers this activity with the shared Myclose instance.
			Myclose.getInstance().addActivity(this);
			userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
			tableRow01 = (TableRow) findViewById(R.id.more_page_row1);
			tableRow02 = (TableRow) findViewById(R.id.more_page_row2);
			tableRow03 = (TableRow) findViewById(R.id.more_page_row3);
			tableRow04 = (TableRow) findViewById(R.id.tablerow_service01);
			tableRow05 = (TableRow) findViewById(R.id.tablerow_service02);
			tableRow06 = (TableRow) findViewById(R.id.tablerow_service03);
			tableRow07 = (TableRow) findViewById(R.id.tablerow_service04);
			tableRow08 = (TableRow) findViewById(R.id.tablerow_service05);
			tableRow09 = (TableRow) findViewById(R.id.tablerow_service06);
			tableRow10 = (TableRow) findViewById(R.id.tablerow_service07);
			tableRow11=(TableRow)findViewById(R.id.rich_push);
			UserRow01 = (TableRow) findViewById(R.id.my_page_row1);
			UserRow02 = (TableRow) findViewById(R.id.my_page_row2);
			UserRow03 = (TableRow) findViewById(R.id.my_page_row3);
			UserRow04 = (TableRow) findViewById(R.id.my_page_row4);
			
			imageview1 = (ImageView) findViewById(R.id.my_pic);
			nameText = (TextView) findViewById(R.id.my_username);
			nickText = (TextView) findViewById(R.id.my_nickname);
			sexText = (TextView) findViewById(R.id.textview01);
			ageText = (TextView) findViewById(R.id.textview02);
			favoriteText = (TextView) findViewById(R.id.textview03);
			tipText = (TextView) findViewById(R.id.textview04);
			Edit01 = (ImageView) findViewById(R.id.nick_btn);
			Edit02 = (ImageView) findViewById(R.id.name_btn);
			qrcode = (ImageView) findViewById(R.id.qrcode);
			// The profile loads only when a connection is detected; otherwise a toast is shown and
			// the profile views keep their layout text.
			ConnectionDetector connectionDetector = new ConnectionDetector(
						SettingActivity.this);
			if (connectionDetector.isConnectingToInternet()) {
				MyThread();
					}	
			else
				Toast.makeText(getBaseContext(), "没有网络连接!", Toast.LENGTH_LONG).show();
			
			imageview1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Index 3 ("cancel") matches no branch, so choosing it just closes the menu.
					final String[] s = { "修改头像", "修改密码", "切换用户", "取消" };
					new AlertDialog.Builder(SettingActivity.this).setItems(s,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Index 0 opens the avatar source picker, 1 the password
									// dialog, and 2 a confirmation that opens LoginActivity with
									// request code 7.
									if (arg1 == 0) 
										ChangePic();
									if (arg1 == 1) 
										ChangePassCode();
									else if (arg1 == 2) {
										AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(
												SettingActivity.this);
										alertbBuilder
												.setTitle("提示")
												.setMessage("确定要切换用户?")
												.setPositiveButton(
														"确定",
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																Intent intent = new Intent(
																		SettingActivity.this,
																		LoginActivity.class);
																// onActivityResult has no branch for request code 7;
																// it reloads the profile only when a result code of
																// 8 arrives, whatever the request.
																startActivityForResult(
																		intent,
																		7);
															}
														})
												.setNegativeButton("我不要", null)
												.create();
										alertbBuilder.show();
									}
								}
							}).show();
				}
			});
			qrcode.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final String[] s = { "分享给好友", "取消" };
					new AlertDialog.Builder(SettingActivity.this).setItems(s,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Builds a plain-text share intent and lets the user pick the
									// target app through the system chooser.
									if (arg1 == 0) {
										Intent intent=new Intent(Intent.ACTION_SEND);  
										intent.setType("text/plain"); //纯文本  
						                intent.putExtra(Intent.EXTRA_SUBJECT, "分享"); 
						                intent.putExtra(Intent.EXTRA_TEXT, "我正在使用<潍坊公共自行车>这个软件，分享给你希望你喜欢\n" +
						                		"http://bike.example/bike-v1.1.1.apk");  
						                startActivity(Intent.createChooser(intent, "分享到")); 
									}									
								}
							}).show();
				}});
			// One listener serves every row and text view below, leaving the dispatch to
			// ClickProcess.
			View.OnClickListener clickListener=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ClickProcess(v);
				}
			};
			tableRow01.setOnClickListener(clickListener);
			tableRow02.setOnClickListener(clickListener);
			tableRow03.setOnClickListener(clickListener);
			tableRow04.setOnClickListener(clickListener);
			tableRow05.setOnClickListener(clickListener);
			tableRow06.setOnClickListener(clickListener);
			tableRow07.setOnClickListener(clickListener);
			tableRow08.setOnClickListener(clickListener);
			tableRow09.setOnClickListener(clickListener);
			tableRow10.setOnClickListener(clickListener);
			tableRow11.setOnClickListener(clickListener);
			UserRow01.setOnClickListener(clickListener);
			UserRow02.setOnClickListener(clickListener);
			UserRow03.setOnClickListener(clickListener);
			UserRow04.setOnClickListener(clickListener);
			nickText.setOnClickListener(clickListener);
			nameText.setOnClickListener(clickListener);
			Edit01.setOnClickListener(clickListener);
			Edit02.setOnClickListener(clickListener);

	}
	DownloadImage downloadImage=new DownloadImage();
		/**
		 * Shows the loading dialog, downloads the avatar from the URL stored under "pic" (with a
		 * fixed fallback URL) on a worker thread, assigns bmp1, and only then posts 0x231 so
		 * handler can draw it.
		 */
		private void MyThread() {
			startProgressDialog("加载中......");
			new Thread() {
				public void run() {
					bmp1=downloadImage.startDownload(SettingActivity.this,userInfo.getString("pic", "http://webservice.example/photo/PhotoUser/ppb.jpg"));
					Message msg = new Message();
					msg.what = 0x231;
					handler.sendMessage(msg);
				}
			}.start();
			
		}
		
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views; each what code matches one background task.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Profile load finished: setting the bitmap sits in its own try so a failure there
			// still lets the text fields fill; missing preference keys show as empty text.
			case 0x231:
				stopProgressDialog();
				try {
					imageview1.setImageBitmap(bmp1);
				} catch (Exception e) {
                     
		         }
				sexText.setText(userInfo.getString("sex", ""));
				ageText.setText(userInfo.getString("age", ""));
				favoriteText.setText(userInfo.getString("favorite", ""));
				tipText.setText(userInfo.getString("tips", ""));
				nickText.setText("昵称 : \n" + userInfo.getString("nickname", ""));
				nameText.setText("用户名 : \n" + userInfo.getString("name", ""));
				break;
			// Sex (2) and age (1) results update only the views, not the preferences, so a later
			// 0x231 reload shows the stored values again.
			case 2:
				stopProgressDialog();
				sexText.setText(newSexText);
				Toast.makeText(getBaseContext(), toastString, Toast.LENGTH_LONG).show();
				break;
			case 1:
				stopProgressDialog();
				ageText.setText(newAgeText);
				Toast.makeText(getBaseContext(), toastString, Toast.LENGTH_LONG).show();
				break;
			// Hobby (3) and signature (4) reuse newText, which is reset afterwards so the next
			// edit starts empty.
			case 3:
				stopProgressDialog();
				favoriteText.setText(newText);
				Toast.makeText(getBaseContext(), toastString, Toast.LENGTH_LONG)
						.show();
				newText = null;
				break;
			case 4:
				stopProgressDialog();
				tipText.setText(newText);
				Toast.makeText(getBaseContext(), toastString, Toast.LENGTH_LONG)
						.show();
				newText = null;
				break;
			// Nickname is the only edited value this handler also writes back to the "userInfo"
			// preferences.
			case 5:
				stopProgressDialog();
				nickText.setText("昵称 : \n" + newText2);
				userInfo.edit().putString("nickname", newText2).commit();
				Toast.makeText(getBaseContext(), toastString, Toast.LENGTH_LONG)
						.show();
				newText2 = null;
				break;
			case 6:
				stopProgressDialog();
				nameText.setText("用户名 : \n" + newText2);
				Toast.makeText(getBaseContext(), toastString, Toast.LENGTH_LONG)
						.show();
				newText2 = null;
				break;
			case 7:
				stopProgressDialog();
				Toast.makeText(getBaseContext(), toastString, Toast.LENGTH_LONG)
						.show();
				break;
			case 8:
				stopProgressDialog();
				Toast.makeText(getBaseContext(), toastString, Toast.LENGTH_LONG)
				.show();
				break;
			// Version check finished; if UpdateManager.checkUpdate returns false, an "already
			// latest version" toast is shown.
			case 0x123:
			{
				stopProgressDialog();
				UpdateManager manager = new UpdateManager(SettingActivity.this);
				if (!manager.checkUpdate()) {
					Toast.makeText(SettingActivity.this, "当前为最新版本", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			
			}
		}
	};
	
	/**
	 * connectWebService catches its own failures and returns false, and that result is not checked
	 * here, so 0x123 is posted whether or not the lookup succeeded.
	 */
	private void processThread() {
		startProgressDialog("查询当中......");
		new Thread() {
			public void run() {

				try {
					connectWebService();
					Message msg = new Message();
					msg.what = 0x123;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
	}
	 /**
     * 开启提示进度条
     */
    private void startProgressDialog(String message) {
        // A dialog is created only when none exists, so calling this while one is open shows the
        // same dialog and keeps its old message.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
 
    }
 
    /**
     * 关闭提示进度条
     */
    private void stopProgressDialog() {
        // Does nothing when no dialog is open, which the age flow relies on because it never opens
        // one before handler calls this.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
 
    }
    
    /**
     * Calls the SOAP method versionUpdate with Parameter.key; the first response property is a
     * JSON string whose rows[0] supplies id, remark and downloadpath to the Parameter statics. Any
     * failure, such as a network error, a missing "rows" or an empty array, returns false, and
     * fields assigned before the failure keep their new values.
     */
    private boolean connectWebService() throws IOException {
    	// This local shadows the userInfo field and opens the separate "version_info" file, where
    	// the remark is saved as "version_msg".
    	SharedPreferences userInfo = getSharedPreferences("version_info", Activity.MODE_PRIVATE);

		SoapObject soapObject = new SoapObject("http://tempuri.org/",
				"versionUpdate");
		soapObject.addProperty("key", Parameter.key);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = soapObject;
		envelope.dotNet = true;
		envelope.encodingStyle = "http://schemas.xmlsoap.org/soap/encoding/";
		HttpTransportSE httpTransportSE = new HttpTransportSE(
				Parameter.URL.toString());
		boolean reulsts;
		try {
			httpTransportSE.call("http://tempuri.org/versionUpdate", envelope);
			SoapObject resultObj = (SoapObject) envelope.bodyIn;
			String resultJson = resultObj.getProperty(0).toString();

			JSONArray jsonarray;

			// Expects a shape like {"rows":[{"id":3,"remark":...,"downloadpath":...}]}; getInt
			// fails if id is not numeric, which the catch below turns into false.
			jsonarray = new JSONObject(resultJson).getJSONArray("rows");
			JSONObject jsonobject = jsonarray.getJSONObject(0);
			Parameter.banben_id = String.valueOf(jsonobject.getInt("id"));
			userInfo.edit().putString("version_msg",jsonobject.getString("remark")).commit();
			Parameter.banben_name = jsonobject
					.getString("remark");
			Parameter.banben_url = jsonobject
					.getString("downloadpath");
			reulsts=true;

		} catch (Exception e) {
			e.printStackTrace();
			reulsts=false;
			System.out.println(e);
		}

		return reulsts;

	}

	// 修改年龄
	private void AgeDialong() {
		final Dialog dialog = new CustomDialog(this, R.style.MyDialog,
				R.layout.dialog_age);
		dialog.show();
		final WheelView wheel01 = (WheelView) dialog.findViewById(R.id.age_1);
		final WheelView wheel02 = (WheelView) dialog.findViewById(R.id.age_2);
		Button ok = (Button) dialog.findViewById(R.id.age_ok);
		wheel01.setAdapter(new StrericWheelAdapter(age));
		wheel02.setAdapter(new StrericWheelAdapter(age));
		// Both wheels start at index 5, so the preset age is 55.
		wheel01.setCurrentItem(5);
		wheel02.setCurrentItem(5);
		wheel01.setVisibleItems(5);
		wheel02.setVisibleItems(5);
		wheel01.setCyclic(true);
		wheel02.setCyclic(true);
		wheel01.setInterpolator(new AnticipateOvershootInterpolator());
		wheel02.setInterpolator(new AnticipateOvershootInterpolator());
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// No progress dialog is opened for age, and the wheel values are read inside the
				// worker thread after the dialog has been dismissed.
				new Thread() {
					public void run() {
						int age01 = Integer.parseInt(wheel01
								.getCurrentItemValue());
						int age02 = Integer.parseInt(wheel02
								.getCurrentItemValue());
						 // Tens wheel times ten plus units wheel: picking 3 and 7 gives 3*10+7 =
						 // 37; picking 0 and 0 gives "0".
						 newAgeText = String.valueOf(age01 * 10 + age02);
						toastString = changeUserInfo.ChangeAge(
									userInfo.getString("imsi", MainActivity.imsi),
									newAgeText);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}.start();
				dialog.dismiss();
			}
		});

	}

	// 修改性别
	private void SexDialong() {
		final Dialog dialog = new CustomDialog(this, R.style.MyDialog,
				R.layout.dialog_sex);
		dialog.show();
		final WheelView sexWheel = (WheelView) dialog.findViewById(R.id.sexWheel);
		Button ok = (Button) dialog.findViewById(R.id.sex_ok);
		sexWheel.setAdapter(new StrericWheelAdapter(sex));
		sexWheel.setCurrentItem(1);
		sexWheel.setVisibleItems(5);
		sexWheel.setCyclic(true);
		sexWheel.setInterpolator(new AnticipateOvershootInterpolator());
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startProgressDialog("修改中......");
				new Thread() {
					public void run() {
						// The visible label text is the value sent and later shown in sexText.
						newSexText = sexWheel.getCurrentItemValue();
						toastString = changeUserInfo.ChangeSex(
									userInfo.getString("imsi", MainActivity.imsi),
									newSexText);
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}.start();
				dialog.dismiss();
			}
		});

	}

	// 爱好，签名
	private void TextDialong(final String judge) {
		final Dialog dialog = new CustomDialog(this, R.style.MyDialog,
				R.layout.dialog_alert);
		dialog.show();
		Button cancle = (Button) dialog.findViewById(R.id.btn_cancle);
		Button ok = (Button) dialog.findViewById(R.id.btn_ok);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		final EditText text = (EditText) dialog.findViewById(R.id.get_text);
		final EditText text2 = (EditText) dialog.findViewById(R.id.get_text2);
		// Variants "1" and "2" keep the first EditText; "3" and "4" hide it and show the second,
		// so each variant reads its own field.
		if (judge.equals("1"))
			title.setText("请输入您的爱好");
		else if (judge.equals("2"))
			title.setText("请输入您的签名");
		else if (judge.equals("3")) {
			title.setText("请输入您的昵称");
			text.setVisibility(View.GONE);
			text2.setVisibility(View.VISIBLE);
		} else if (judge.equals("4")) {
			title.setText("请输入您的账号");
			text.setVisibility(View.GONE);
			text2.setVisibility(View.VISIBLE);
		}
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				newText = text.getText().toString();
				newText2 = text2.getText().toString();
				// Both fields are read in every variant, and the "please fill in" toast appears
				// only when both are empty.
				if (newText.length() <= 0 && newText2.length() <= 0)
					Toast.makeText(getBaseContext(), "请填写内容", Toast.LENGTH_LONG).show();
				else if (judge.equals("1")) {
					// Hobby and signature accept at most 29 characters: length 30 or more is
					// rejected and the dialog stays open.
					if (newText.length() >= 30)
						Toast.makeText(getBaseContext(), "填写内容过长",
								Toast.LENGTH_LONG).show();
					else {
						startProgressDialog("修改中......");
						new Thread() {
							public void run() {
								toastString = changeUserInfo.Changehobbies(
											userInfo.getString("imsi", MainActivity.imsi),
											newText);
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
							}
						}.start();
						dialog.dismiss();
					}

				} else if (judge.equals("2")) {
					if (newText.length() >= 30)
						Toast.makeText(getBaseContext(), "填写内容过长",
								Toast.LENGTH_LONG).show();
					else {
						startProgressDialog("修改中......");
						new Thread() {
							public void run() {
								toastString = changeUserInfo.ChangeTips(
											userInfo.getString("imsi", MainActivity.imsi),
											newText);
								Message msg = new Message();
								msg.what = 4;
								handler.sendMessage(msg);
							}
						}.start();
						dialog.dismiss();
					}
				} else if (judge.equals("3")) {
					// Nickname and account name accept at most 7 characters: a length of 8 or more
					// is rejected and the dialog stays open.
					if (newText2.length() >= 8)
						Toast.makeText(getBaseContext(), "填写内容过长",
								Toast.LENGTH_LONG).show();
					else {
						startProgressDialog("修改中......");
						new Thread() {
							public void run() {
								toastString = changeUserInfo.ChangeNick(
											userInfo.getString("imsi",MainActivity.imsi),
											newText2);
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
							}
						}.start();
						dialog.dismiss();
					}
				} else if (judge.equals("4")) {
					if (newText2.length() >= 8)
						Toast.makeText(getBaseContext(), "填写内容过长",
								Toast.LENGTH_LONG).show();
					else {
						startProgressDialog("修改中......");
						new Thread() {
							public void run() {
								toastString = changeUserInfo.ChangeName(
											userInfo.getString("imsi", MainActivity.imsi),
											newText2);
								Message msg = new Message();
								msg.what = 6;
								handler.sendMessage(msg);
							}
						}.start();
						dialog.dismiss();
					}
				}
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}

	// 修改头像
	private void ChangePic() {
		final String[] s = {"拍照上传", "本地上传" };
		new AlertDialog.Builder(SettingActivity.this).setItems(s,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						if (arg1 == 0) {
							imageDir = "temp.jpg";
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory(), imageDir)));
							startActivityForResult(intent, TAKE_PHOTO);
						}

						if (arg1 == 1) {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType(IMAGE_UNSPECIFIED);
							Intent wrapperIntent = Intent.createChooser(
									intent, null);
							startActivityForResult(wrapperIntent, PHOTO_ZOOM);
						}
					}
				}).show();

	}

	// 修改密码
	private void ChangePassCode() {
		final Dialog dialog = new CustomDialog(this, R.style.MyDialog,
				R.layout.dialog_pass);
		dialog.show();
		Button ok = (Button) dialog.findViewById(R.id.pass_btn_ok);
		Button cancle = (Button) dialog.findViewById(R.id.pass_btn_cancle);
		final EditText oldcode = (EditText) dialog
				.findViewById(R.id.pass_get_code);
		final EditText newcode01 = (EditText) dialog
				.findViewById(R.id.pass_new_code01);
		final EditText newcode02 = (EditText) dialog
				.findViewById(R.id.pass_new_code02);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (oldcode.getText().toString().length() > 0
						&& newcode01.getText().toString().length() > 0
						&& newcode02.getText().toString().length() > 0) {
					if (newcode01.getText().toString()
							.equals(newcode02.getText().toString())) {
						if (oldcode
								.getText()
								.toString()
								.equals(userInfo.getString("code", null))) {
							startProgressDialog("修改中......");
							new Thread() {
								public void run() {
									toastString = changeUserInfo.ChangePass(
												userInfo.getString("imsi",
														MainActivity.imsi),
												newcode02.getText().toString());
									// The dialog stays open until the server call returns, and is
									// dismissed from the worker thread before code 7 is posted.
									dialog.dismiss();
									Message msg = new Message();
									msg.what = 7;
									handler.sendMessage(msg);
								}
							}.start();

						} else
							Toast.makeText(getBaseContext(), "原密码错误!",
									Toast.LENGTH_LONG).show();
					} else
						Toast.makeText(getBaseContext(), "两次密码输入不一致!",
								Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(getBaseContext(), "请将信息填写完整!", Toast.LENGTH_LONG)
							.show();
			}
		});
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog.dismiss();
			}
		});

	}

	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back press exits only when it comes within one second of the previous one: presses at 0
		// ms and 1500 ms both show the hint, but a press 800 ms after a hint exits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 1000) { // 如果两次按键时间间隔大于1秒，则不退出
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			} else { // 两次按键小于1秒时，退出应用
				System.exit(0);
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Asks a crop activity for a square 100 by 100 image and for the bitmap itself in the "data"
	 * extra, with the result delivered under PHOTO_RESULT.
	 */
	public void photoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}
	
	 /**
	  * Compresses the bitmap as JPEG at quality 100 and encodes the bytes with Base64.DEFAULT,
	  * which wraps the output in lines; any exception, including a null bitmap, returns null.
	  */
	 public static String imgToBase64( Bitmap bitmap ) {
	        ByteArrayOutputStream out = null;
	        try {
	            out = new ByteArrayOutputStream();
	            bitmap.compress(Bitmap.CompressFormat.JPEG , 100, out);

	            out.flush();
	            out.close();

	            byte[] imgBytes = out.toByteArray();
	            return Base64.encodeToString( imgBytes , Base64.DEFAULT);
	        } catch (Exception e) {
	            return null;
	        } finally {
	            try {
	                out.flush();
	                out.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results are chained: a gallery pick or camera shot goes to photoZoom, and the crop comes
		// back here as PHOTO_RESULT.
		if (resultCode == RESULT_OK) {
			if (requestCode == PHOTO_ZOOM) {
				photoZoom(data.getData());
			}

			if (requestCode == TAKE_PHOTO) {
				// Rebuilds the same path the camera intent wrote, using imageDir set in ChangePic.
				File picture = new File(Environment
						.getExternalStorageDirectory()
						+ "/"
						+ imageDir);
				photoZoom(Uri.fromFile(picture));
			}

			// The cropped bitmap is encoded and uploaded on a worker thread, and handler code 8
			// toasts the server reply.
			if (requestCode == PHOTO_RESULT) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 70, stream);
					bitpic=imgToBase64(photo);
					System.out.print(bitpic);
					startProgressDialog("修改中......");
					new Thread() {
						public void run() {
							toastString = changeUserInfo.ChangePic(
									userInfo.getString("imsi", MainActivity.imsi), bitpic);
							Message msg = new Message();
							msg.what = 8;
							handler.sendMessage(msg);							}
					}.start();
					// The new avatar is shown at once, before the server has answered.
					imageview1.setImageBitmap(photo);
				}
	}
		}
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 8 from any request reloads the whole profile through MyThread, without
		// the connectivity check that onCreate does.
		if(resultCode==8)
		{
			MyThread();
		}
	}
}
