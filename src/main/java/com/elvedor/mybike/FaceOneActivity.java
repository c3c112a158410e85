/*
 * Runs the station-finder start screen: it downloads eight banner images, cycles through them on a
 * timer, waits for a first location fix, and then lists bike stations sorted by distance. The
 * station JSON in Parameter.message is parsed into six parallel lists (id, lats, lngs, howlong,
 * name, address) that share one index. Those lists feed five distance tabs, the search box and the
 * detail screen, ShowBikeActivity. Background threads never touch views: they post message codes
 * to a Handler, which updates the UI on the main thread. Location updates run only between
 * onResume and onPause.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.LocationListener;
import com.elvedor.alertdialog.CustomProgressDialog;
import com.elvedor.push.PushApplication;
import com.elvedor.download.DownloadImage;
import com.elvedor.scroll.MyScrollLayout;
import com.elvedor.scroll.OnViewChangeListener;
import com.elvedor.service.Parameter;
import com.elvedor.user.Myclose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceOneActivity extends ActivityGroup implements OnClickListener, OnViewChangeListener{
	
	//双击退出时需要
	public long firstTime = 0;
	
	//定时器部分
	Timer timer;	
	
	//图片滚动部分
	private MyScrollLayout	mScrollLayout;
	/**
	 * One indicator view per scroll screen. The disabled view marks the current screen, and
	 * mCurSel holds its index so setCurPoint can re-enable it when the screen changes.
	 */
	private ImageView[]		mImageViews;
	private int				mViewCount;
	private int				mCurSel;
	
	/**
	 * Each bitmap is written by its own download thread and then shown by the matching Handler
	 * case, 561 to 568, so it is read only after the thread has finished.
	 */
	private Bitmap bmp1,bmp2,bmp3,bmp4,bmp5,bmp6,bmp7,bmp8;
	private ImageView imageview1,imageview2,imageview3,imageview4,imageview5,imageview6,imageview7,imageview8;
	/**
	 * Index into the parallel station lists of the station picked by the search button or the
	 * search dialog.
	 */
	private int stationIndex = 0;
	// The number of the picture
	public int i = 0;
	//查询图片点击部分
	//点击部分
	public TextView click01;
	public TextView click02;
	public TextView click03;
	public TextView click04;
	public TextView click05;
	public TextView click06;
	public TextView click07;
	public TextView click08;
	
	// Adapter
	SimpleAdapter listItemAdapter;
	/**
	 * Rows for whichever tab list is built last. Each listNN method replaces it, and
	 * updateTabBackground clears it first.
	 */
	ArrayList<HashMap<String, Object>> listItem;
	ListView list1;
	ListView list2;
	ListView list3;
	ListView list4;
	ListView list5;
	// textView
	public TextView textview;
	
	//设置tabhost
	TabHost mTabHost;
	
	Parameter pmr = new Parameter();
	
	//当前位置的经纬度
	public static double nowlat = 0;
	/**
	 * Written by the location listener and read when message 291 computes distances. Until a fix
	 * arrives both stay 0, but the 291 message is only sent after the first fix.
	 */
	public static double nowlng = 0;
	/**
	 * Radius in metres, so DistanceOfTwoPoints returns metres.
	 */
	private static final double EARTH_RADIUS = 6378137;
	
	//声明5个ID表单数组
	ArrayList<Integer> id = new ArrayList<Integer>();
	/**
	 * Map a row position in a filtered tab list (300, 500, 800 or 1000 m) back to the station's
	 * index in the full parallel lists.
	 */
	ArrayList<Integer> id_three = new ArrayList<Integer>();
	ArrayList<Integer> id_five = new ArrayList<Integer>();
	ArrayList<Integer> id_eight = new ArrayList<Integer>();
	ArrayList<Integer> id_one = new ArrayList<Integer>();
	
	//设置5个表单数组
	ArrayList<Double> lats = new ArrayList<Double>();
	/**
	 * All six lists are parallel. After BubbleSort, index 0 is the nearest station, and howlong
	 * holds distances in kilometres.
	 */
	ArrayList<Double> lngs = new ArrayList<Double>();
	ArrayList<Double> howlong = new ArrayList<Double>();
	ArrayList<String> name = new ArrayList<String>();
	ArrayList<String> address = new ArrayList<String>();
	//存储模糊查询匹配到的站点下标
	ArrayList<String> matchIndex = new ArrayList<String>();
	//下半部分输入站点的组件
	private AutoCompleteTextView autoCompleteTextView;
	//查询按钮
	public Button selectButton;
	
	//清除按钮
	public Button clearbtn;
	
	/**
	 * Shared by all eight download threads. onDestroy calls closeInputStream on it.
	 */
	DownloadImage downloadImage = new DownloadImage();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any of the findViewById calls below, or they would return
		// null.
		setContentView(R.layout.activity_faceone);	
		
		//设置软键盘不会自动弹出上来
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//将activity放到一个集合里面，通知栏部分和退出程序用
		Myclose.getInstance().addActivity(this);
		
		//读取图片
		imageview1 = (ImageView)this.findViewById(R.id.image_faceone01);
		imageview2 = (ImageView)this.findViewById(R.id.image_faceone02);
		imageview3 = (ImageView)this.findViewById(R.id.image_faceone03);
		imageview4 = (ImageView)this.findViewById(R.id.image_faceone04);
		imageview5 = (ImageView)this.findViewById(R.id.image_faceone05);
		imageview6 = (ImageView)this.findViewById(R.id.image_faceone06);
		imageview7 = (ImageView)this.findViewById(R.id.image_faceone07);
		imageview8 = (ImageView)this.findViewById(R.id.image_faceone08);
		// Eight identical threads each download one image and then post code 561 + n, so the
		// Handler sets bitmap n on imageview n. The images can arrive in any order.
		new Thread(){
			public void run(){
				bmp1 = downloadImage.startDownload(FaceOneActivity.this,"http://img.station.example/image/photo1.jpg");
				Message msg = new Message();
				msg.what = 561;
				handler.sendMessage(msg);
			}
		}.start();
		new Thread(){
			public void run(){
				bmp2 = downloadImage.startDownload(FaceOneActivity.this,"http://img.station.example/image/photo2.jpg");
				Message msg = new Message();
				msg.what = 562;
				handler.sendMessage(msg);
			}
		}.start();
		new Thread(){
			public void run(){
				bmp3 = downloadImage.startDownload(FaceOneActivity.this,"http://img.station.example/image/photo3.jpg");
				Message msg = new Message();
				msg.what = 563;
				handler.sendMessage(msg);
			}
		}.start();
		new Thread(){
			public void run(){
				bmp4 = downloadImage.startDownload(FaceOneActivity.this,"http://img.station.example/image/photo4.jpg");
				Message msg = new Message();
				msg.what = 564;
				handler.sendMessage(msg);
			}
		}.start();
		new Thread(){
			public void run(){
				bmp5 = downloadImage.startDownload(FaceOneActivity.this,"http://img.station.example/image/photo5.jpg");
				Message msg = new Message();
				msg.what = 565;
				handler.sendMessage(msg);
			}
		}.start();
		new Thread(){
			public void run(){
				bmp6 = downloadImage.startDownload(FaceOneActivity.this,"http://img.station.example/image/photo6.jpg");
				Message msg = new Message();
				msg.what = 566;
				handler.sendMessage(msg);
			}
		}.start();
		new Thread(){
			public void run(){
				bmp7 = downloadImage.startDownload(FaceOneActivity.this,"http://img.station.example/image/photo7.jpg");
				Message msg = new Message();
				msg.what = 567;
				handler.sendMessage(msg);
			}
		}.start();
		new Thread(){
			public void run(){
				bmp8 = downloadImage.startDownload(FaceOneActivity.this,"http://img.station.example/image/photo8.jpg");
				Message msg = new Message();
				msg.what = 568;
				handler.sendMessage(msg);
			}
		}.start();
		
		//设置textview文本框
		textview = (TextView)this.findViewById(R.id.textView_faceone01);
	
		//图片点击部分
		PicClick();
		//清除按钮部分
		clearbtn = (Button)this.findViewById(R.id.button_faceoneclear);
		clearbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// autoCompleteTextView is first assigned in list00, which tabhost() runs during
				// onCreate, so it is already set by the time a click can happen.
				autoCompleteTextView.setText("");
			}		
		});
		//获取当前位置
		locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Clearing ok releases the waiting thread started below. Later fixes only refresh
                // nowlat and nowlng and do not trigger another load.
                if (location != null) {
                	nowlat = location.getLatitude();
                	nowlng = location.getLongitude();
            		ok = false;
                }               
            }
        };               
		//加载动画
		startProgressDialog();
		// Polls the volatile ok flag once a second until the first fix, then posts 291 so the
		// stations are parsed and sorted against a real position while the progress dialog is
		// still showing.
		new Thread(){
			public void run(){				
				while(ok){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Message msg = new Message();
				msg.what = 291;
				handler.sendMessage(msg);
			}
		}.start();		
		
    	//查询按钮部分
    	selectButton = (Button)this.findViewById(R.id.button_faceone01);
    	selectButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Results from an earlier search would otherwise mix into this one's index list.
				matchIndex.clear(); 
				int i=0;
				//获取输入框的值
    			String s = autoCompleteTextView.getText().toString();
    			// An exact name match opens the station directly. Only when it fails is the
    			// substring search tried.
    			stationIndex = name.indexOf(s);
    			if(stationIndex<0){
    				for(int k=0;k<name.size();k++){//遍历name集合中的所有元素
    					// Substring match. For example, typing "Park" matches "North Park" and
    					// "Park Gate", so the dialog offers two choices.
    					if(name.get(k).indexOf(s)>=0){
    						matchIndex.add(k+"");
    						i++;
    					}
    				}
    				if(i==0){
    					Toast.makeText(getBaseContext(), "未能找到您所查询的站点名称！", Toast.LENGTH_LONG).show();
    				}else{
    					ShowSearchResult(i);
    				}
    			}else{
    				// This path uses startActivity with putExtra, while the tab lists use
    				// startActivityForResult with a Bundle. Both send the same six keys.
    				Intent intent = new Intent(FaceOneActivity.this,ShowBikeActivity.class);
    				intent.putExtra("name",name.get(stationIndex));
    				intent.putExtra("id",id.get(stationIndex));
    				intent.putExtra("lats",lats.get(stationIndex));
    				intent.putExtra("lngs",lngs.get(stationIndex));
    				intent.putExtra("howlong",howlong.get(stationIndex));
    				intent.putExtra("address", address.get(stationIndex));
    				startActivity(intent);
    			}
			}   		
    	});
		
    	// Must run before any list is used, because it selects tab 0 and so calls list00, which
    	// creates autoCompleteTextView and the adapter for list1.
    	tabhost();
    	// 图片滚动的Handler
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				//这里加判断，引用的是定时器的计算方法
				if(msg.what == 10){
					// i steps through 0 to 7 and then wraps to 0; on the wrap it snaps back to
					// screen 0 and moves on, so each screen shows for one tick.
					if(i<=7){
						setCurPoint(i);
						mScrollLayout.snapToScreen(i);
						i++;
					}else{
						i=0;
						setCurPoint(i);
						mScrollLayout.snapToScreen(i);
						i++;
					}							
				}
			}
		};

		timer = new Timer(true);
		// Runs on the Timer thread, so it only posts code 10. The scroll handler above does the
		// snapping on the main thread, after init() has set mScrollLayout, because the first tick
		// is 5 seconds away.
		TimerTask task = new TimerTask(){
			public void run() {				
				Message msg = new Message();
				msg.what = 10;//这里是定时器的计算方法，这里这是这么一个写法而已
				handler.sendMessage(msg);
			}			
		};
		// First tick after 5 seconds, then every 5 seconds. The Timer is a daemon thread, cancelled
		// in onDestroy.
		timer.schedule(task, 5000,5000);		
		
		// 图片滚动动画控件
		init();
    }
    
	/**
	 * Finds the eight click overlays. Each gets its own PicListener, which tells them apart by
	 * comparing the view it receives with these fields.
	 */
	private void PicClick(){
		click01 = (TextView)findViewById(R.id.click01);
		click02 = (TextView)findViewById(R.id.click02);
		click03 = (TextView)findViewById(R.id.click03);
		click04 = (TextView)findViewById(R.id.click04);
		click05 = (TextView)findViewById(R.id.click05);
		click06 = (TextView)findViewById(R.id.click06);
		click07 = (TextView)findViewById(R.id.click07);
		click08 = (TextView)findViewById(R.id.click08);
		
		click01.setOnClickListener(new PicListener());
		click02.setOnClickListener(new PicListener());
		click03.setOnClickListener(new PicListener());
		click04.setOnClickListener(new PicListener());
		click05.setOnClickListener(new PicListener());
		click06.setOnClickListener(new PicListener());
		click07.setOnClickListener(new PicListener());
		click08.setOnClickListener(new PicListener());
	}
	
	/**
	 * Builds five tabs: all stations, then stations within 300, 500, 800 and 1000 m. Tab index i
	 * shows the list built by list0i.
	 */
	public void tabhost(){
		//设置TABHOST
		mTabHost = (TabHost)findViewById(R.id.mytabhost);
		// setup() is required before addTab when the TabHost comes from the layout and not from a
		// TabActivity.
		mTabHost.setup();
		TabWidget tabWidget = mTabHost.getTabWidget();
		//tabhost添加标签项
		mTabHost.addTab(mTabHost.newTabSpec("全部").setIndicator("全部").setContent(R.id.listView_faceone00));
		mTabHost.addTab(mTabHost.newTabSpec("300米").setIndicator("300米").setContent(R.id.listView_faceone01));
		mTabHost.addTab(mTabHost.newTabSpec("500米").setIndicator("500米").setContent(R.id.listView_faceone02));
		mTabHost.addTab(mTabHost.newTabSpec("800米").setIndicator("800米").setContent(R.id.listView_faceone03));
		mTabHost.addTab(mTabHost.newTabSpec("1000米").setIndicator("1000米").setContent(R.id.listView_faceone04));		
		//默认选中的父布局
		mTabHost.setCurrentTab(0);
		updateTabBackground(mTabHost);		
		mTabHost.setOnTabChangedListener(new OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId) {
				updateTabBackground(mTabHost);
			}			
		});
		// Height is a raw pixel value, not dp, so tab height does not scale with screen density.
		final int heights = 50;
		//更改Tab高度
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.setStripEnabled(false);//不显示下面的状态条
			tabWidget.getChildAt(i).getLayoutParams().height = heights;
		}
	}
	
	/**
	 * Called on setup and on every tab change. It rebuilds the list for the current tab and gives
	 * each tab either its selected or its unselected drawable.
	 */
	private void updateTabBackground(TabHost tabHost) {
		// Empties the previous rows and notifies the old adapter, so a tab never shows stale rows
		// while its new list is built.
		if(listItem!=null){
			listItem.clear();
		}
		if(listItemAdapter!=null){
			listItemAdapter.notifyDataSetChanged();			
		}
				
		// Five tabs and five background pairs. If a tab were added without a matching branch here,
		// it would get no list and no background.
		for (int i = 0;i< tabHost.getTabWidget().getChildCount();i++) {
			View view = tabHost.getTabWidget().getChildAt(i);
			if (tabHost.getCurrentTab() == i) {
				if(i==0){
					list00();
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ui_distance_first1));
				}else if(i==1){
					list01();
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ui_distance_second1));
				}else if(i==2){
					list02();
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ui_distance_third1));
				}else if(i==3){
					list03();
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ui_distance_fourth1));
				}else if(i==4){
					list04();
					view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ui_distance_fifth1));
				}
			}else {   
				if(i==0 && tabHost.getCurrentTab()!=i)   
				    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ui_distance_first));
				else if(i==1 && tabHost.getCurrentTab()!=i)   
				    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ui_distance_second));
				else if(i==2 && tabHost.getCurrentTab()!=i)   
				    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ui_distance_third));
				else if(i==3 && tabHost.getCurrentTab()!=i)   
				    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ui_distance_fourth));
				else if(i==4 && tabHost.getCurrentTab()!=i)   
				    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ui_distance_fifth));
			}			
		}		
	}

	@Override
	protected void onPause() {
		PushApplication app = (PushApplication)this.getApplication();
		// Removing the listener before stopping the map manager means no fix is delivered while
		// the screen is hidden.
		app.mBMapMan.getLocationManager().removeUpdates(locationListener);
		app.mBMapMan.stop();
		super.onPause();
	}
	@Override
	protected void onResume() {
		PushApplication app = (PushApplication)this.getApplication();
		// Location updates are requested on resume and removed, with the map manager stopped, on
		// pause, so fixes only arrive while this screen is in front.
		app.mBMapMan.getLocationManager().requestLocationUpdates(locationListener);
		app.mBMapMan.start();
		super.onResume();
	}
	
	@Override
    protected void onDestroy(){
		super.onDestroy();
		// Stops the scroll ticks so no message 10 is posted after the activity is gone.
		timer.cancel();
		downloadImage.closeInputStream();

		// isRecycled guards against a second recycle, and setting the field to null drops the
		// reference.
		if(bmp1 != null && !bmp1.isRecycled()){
			bmp1.recycle();
			bmp1 = null;
		}
		if(bmp2 != null && !bmp2.isRecycled()){
			bmp2.recycle();
			bmp2 = null;
		}
		if(bmp3 != null && !bmp3.isRecycled()){
			bmp3.recycle();
			bmp3 = null;
		}
		System.gc();	
	}
	
	//地图上获取当前位置并附近站点排序算法
	private LocationListener locationListener; 
	/**
	 * Built during activity construction, so it belongs to the main thread and is the one place
	 * where downloaded bitmaps and loaded stations reach the views. Code 291 parses, sorts, shows
	 * the full list and closes the progress dialog, in that order.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 561:
				imageview1.setImageBitmap(bmp1);
				break;
			case 562:
				imageview2.setImageBitmap(bmp2);
				break;
			case 563:
				imageview3.setImageBitmap(bmp3);
				break;
			case 564:
				imageview4.setImageBitmap(bmp4);
				break;
			case 565:
				imageview5.setImageBitmap(bmp5);
				break;
			case 566:
				imageview6.setImageBitmap(bmp6);
				break;
			case 567:
				imageview7.setImageBitmap(bmp7);
				break;
			case 568:
				imageview8.setImageBitmap(bmp8);
				break;
			case 291:
				JSONArray jsonArray;

				 try {
					// A JSONException at any item ends parsing there. The stations read before it
					// are still sorted and shown.
					jsonArray = new JSONArray(Parameter.message);

					 // Each item adds one entry to all six parallel lists, so they always share
					 // one length and one index; every field is read before any list grows, so an
					 // item missing one stops the loop with the lists still aligned.
					 for (int i=0; i<jsonArray.length();i++){
						 JSONObject item = jsonArray.getJSONObject(i);
						 int item_id = item.getInt("id");
						 double item_lat = item.getDouble("lat");
						 double item_lng = item.getDouble("lng");//double的对应的值
						 String item_name = item.getString("name");//String
						 String item_address = item.getString("address");
						 id.add(item_id);
						 lats.add(item_lat);
						 lngs.add(item_lng);
						 // Metres divided by 1000. The tab filters compare against 0.3, 0.5, 0.8
						 // and 1 kilometres.
						 howlong.add(DistanceOfTwoPoints(nowlat,nowlng,item_lat,item_lng)/1000);
						 name.add(item_name);
						 address.add(item_address);
					 }
				 } catch (JSONException e) {
					e.printStackTrace();
				 }
				
				// Sorting must come before list00, so the full list and every filtered tab show
				// nearest-first.
				BubbleSort();
				list00();
				stopProgressDialog();
				break;
			default:
				break;
			}
		}
	};

  	 
    //冒泡排序
    public void BubbleSort(){
    	// Sorts the six parallel lists in place by ascending howlong. For example, howlong [0.9,
    	// 0.2, 0.5] becomes [0.2, 0.5, 0.9] after one pass, with the other five lists moved the
    	// same way.
    	int size = id.size();

		Double howlong_s = 0.0;
		Double lat_s = 0.0;
		Double lng_s = 0.0;
		int id_s = 0;
		String name_s = "";
		String address_s = "";
    	// After each pass the largest distance among the first i entries has moved to position i -
    	// 1, so the inner loop can stop one earlier each time. Zero or one station means no
    	// comparisons at all.
    	for (int i = size; i>0; i--)
    	{
    		for( int j=0 ; j<i-1 ; j++)
    		{   				
    			// Strict less-than, so stations at equal distance keep their parsed order. Every
    			// list swaps at the same j to keep the shared index valid.
    			if( howlong.get(j+1)< howlong.get(j))
    			{
					howlong_s = howlong.get(j+1);
					howlong.set(j+1,howlong.get(j));
					howlong.set(j,howlong_s);
					
					lat_s = lats.get(j+1);
					lats.set(j+1,lats.get(j));
					lats.set(j,lat_s);
					
					lng_s = lngs.get(j+1);
					lngs.set(j+1,lngs.get(j));
					lngs.set(j,lng_s);
					
					id_s = id.get(j+1);
					id.set(j+1,id.get(j));
					id.set(j,id_s);
					
					name_s = name.get(j+1);
					name.set(j+1,name.get(j));
					name.set(j,name_s);
					
					address_s = address.get(j+1);
					address.set(j+1,address.get(j));
					address.set(j,address_s);		
    			}
    		}
		}
		
    }  
    //计算距离，返回单位是米
    private static double rad(double d) {
		// Degrees to radians. For example, 180 gives π.
		return d * Math.PI / 180d;
	}
	/**
	 * Haversine great-circle distance. Both points are converted to radians, 2·asin(√(sin²(Δlat/2)
	 * + cos·cos·sin²(Δlng/2))) gives the central angle, and that angle is scaled by EARTH_RADIUS.
	 * A point 0.001° of latitude away gives about 1.745e-5 rad, or about 111.3 m.
	 */
	public static double DistanceOfTwoPoints(double lat1, double lon1,
			double lat2, double lon2) {
		double radLat1 = 0.0;
		double radLat2 = 0.0;
		double deltaX = 0.0;
		double deltaY = 0.0;

		radLat1 = rad(lat1);
		radLat2 = rad(lat2);
		deltaX = radLat1 - radLat2;
		deltaY = rad(lon1) - rad(lon2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(deltaX / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(deltaY / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long, so dividing by the int 10000 is integer division and the
		// result is a whole number of metres. For example, 111.3 m becomes 1113000 / 10000 = 111.
		return Math.round(s * 10000) / 10000;
	} 
    
	//显示listview
	public void list00(){
		// ListView 
		list1 = (ListView) this.findViewById(R.id.listView_faceone00);
		// Lists every station in sorted order, so a row position is the station's index in the
		// parallel lists and needs no mapping list.
		listItem = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i < id.size();i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTitle", name.get(i));
			map.put("ItemTitle2", address.get(i));
			listItem.add(map);
		}
		listItemAdapter = new SimpleAdapter(FaceOneActivity.this,listItem,
				R.layout.list_view,
		            new String[] {"ItemTitle","ItemTitle2"},
		            new int[]{R.id.ItemTitle,R.id.ItemTitle2}
		        );
		list1.setAdapter(listItemAdapter);
		//listview点击事件
		list1.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				Intent intent = new Intent(FaceOneActivity.this,ShowBikeActivity.class);
				// 利用Bundle
				Bundle bundle = new Bundle();
				bundle.putString("name",name.get(position));
				bundle.putInt("id", id.get(position));
				bundle.putDouble("howlong", howlong.get(position));
				bundle.putDouble("lats",lats.get(position));
				bundle.putDouble("lngs", lngs.get(position));
				bundle.putString("address", address.get(position));
				intent.putExtras(bundle);
				startActivityForResult(intent,1);	
			}			
		});
		//autocompletetextview部分		
    	autoCompleteTextView = (AutoCompleteTextView) this.findViewById(R.id.editText_faceone01);
    	// The adapter is given the live name list, so suggestions offer station names as loaded at
    	// the time this runs.
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, name);    	
    	autoCompleteTextView.setAdapter(adapter);
	}
	//显示listview
	public void list01(){
		// ListView 
		list2 = (ListView)this.findViewById(R.id.listView_faceone01);	
		// Keeps stations closer than 0.3 km. Each kept row's index into the parallel lists is
		// stored in id_three.
		listItem = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<id.size();i++)
		{
			if(howlong.get(i)<0.3)
			{
				// id_three gets one entry per listed row, in row order, so row position p maps to
				// id_three.get(p).
				id_three.add(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemTitle", name.get(i));
				map.put("ItemTitle2", address.get(i));
				listItem.add(map);
			}
		}
		// The shared text view explains an empty tab and is cleared again when the tab has rows.
		if(listItem.size()==0)
		{
			textview.setText("抱歉，当前条件没有站点数据。");
		}else{
			textview.setText("");
		}
		listItemAdapter = new SimpleAdapter(FaceOneActivity.this,listItem,
				R.layout.list_view,
		            new String[] {"ItemTitle","ItemTitle2"},
		            new int[]{R.id.ItemTitle,R.id.ItemTitle2}
		        );
		list2.setAdapter(listItemAdapter);
		//listview点击事件
		list2.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Converts a row position to the full-list index. For example, if stations 0 and 2
				// pass the filter, row 1 opens station 2.
				int num = id_three.get(position);//position 是列表项位置
				Intent intent = new Intent(FaceOneActivity.this,ShowBikeActivity.class);
				//利用Bundle
				Bundle bundle = new Bundle();
				bundle.putString("name",name.get(num));
				bundle.putInt("id", id.get(num));
				bundle.putDouble("howlong", howlong.get(num));
				bundle.putDouble("lats",lats.get(num));
				bundle.putDouble("lngs", lngs.get(num));
				bundle.putString("address", address.get(num));
				intent.putExtras(bundle);
				startActivityForResult(intent,1);	//启动目标Activity	
			}			
		});
	}

	//显示listview
	public void list02(){
		// ListView
		list3 = (ListView)this.findViewById(R.id.listView_faceone02);
		listItem = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<id.size();i++)
		{
			if(howlong.get(i)<0.5)
			{
				// Stations closer than 0.5 km. id_five plays the same role as id_three.
				id_five.add(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemTitle", name.get(i));
				map.put("ItemTitle2", address.get(i));
				listItem.add(map);
			}
		}
		if(listItem.size()==0)
		{
			textview.setText("抱歉，当前条件没有站点数据。");
		}else{
			textview.setText("");
		}	
		listItemAdapter = new SimpleAdapter(FaceOneActivity.this,listItem,
				R.layout.list_view,
		            new String[] {"ItemTitle","ItemTitle2"},
		            new int[]{R.id.ItemTitle,R.id.ItemTitle2}
		        );
		list3.setAdapter(listItemAdapter);
		//listview点击事件
		list3.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Row position mapped through id_five to the station's index in the parallel
				// lists.
				int num = id_five.get(position);//position 是列表项位置
				
				Intent intent = new Intent(FaceOneActivity.this,ShowBikeActivity.class);
				//利用Bundle
				Bundle bundle = new Bundle();
				bundle.putString("name",name.get(num));
				bundle.putInt("id", id.get(num));
				bundle.putDouble("howlong", howlong.get(num));
				bundle.putDouble("lats",lats.get(num));
				bundle.putDouble("lngs", lngs.get(num));
				bundle.putString("address", address.get(num));
				intent.putExtras(bundle);
				
				startActivityForResult(intent,1);	//启动目标Activity	
			}			
		});
	}

	//显示listview
	public void list03(){	
		// ListView 
		list4 = (ListView)this.findViewById(R.id.listView_faceone03);
		listItem = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<id.size();i++)
		{
			if(howlong.get(i)<0.8)
			{
				// Stations closer than 0.8 km, with their indexes recorded in id_eight.
				id_eight.add(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemTitle", name.get(i));
				map.put("ItemTitle2", address.get(i));
				listItem.add(map);
			}
		}
		if(listItem.size()==0)
		{
			textview.setText("抱歉，当前条件没有站点数据。");
		}else{
			textview.setText("");
		}
	
		listItemAdapter = new SimpleAdapter(FaceOneActivity.this,listItem,
				R.layout.list_view,
		            new String[] {"ItemTitle","ItemTitle2"},
		            new int[]{R.id.ItemTitle,R.id.ItemTitle2}
		        );
		list4.setAdapter(listItemAdapter);
		//listview点击事件
		list4.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Row position mapped through id_eight to the station's index.
				int num = id_eight.get(position);//position 是列表项位置
				Intent intent = new Intent(FaceOneActivity.this,ShowBikeActivity.class);
				//利用Bundle
				Bundle bundle = new Bundle();
				bundle.putString("name",name.get(num));
				bundle.putInt("id", id.get(num));
				bundle.putDouble("howlong", howlong.get(num));
				bundle.putDouble("lats",lats.get(num));
				bundle.putDouble("lngs", lngs.get(num));
				bundle.putString("address", address.get(num));
				intent.putExtras(bundle);
				startActivityForResult(intent,1);	//启动目标Activity	
			}			
		});
	}

	//显示listview
	public void list04(){
		// ListView 
		list5 = (ListView)this.findViewById(R.id.listView_faceone04);		
		listItem = new ArrayList<HashMap<String, Object>>();
		for(int i=0;i<id.size();i++)
		{
			if(howlong.get(i)<1)
			{
				// Stations closer than 1 km, with their indexes recorded in id_one.
				id_one.add(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemTitle", name.get(i));
				map.put("ItemTitle2", address.get(i));
				listItem.add(map);
			}
		}	
		if(listItem.size()==0)
		{
			textview.setText("抱歉，当前条件没有站点数据。");
		}else{
			textview.setText("");
		}
				
		listItemAdapter = new SimpleAdapter(FaceOneActivity.this,listItem,
				R.layout.list_view,
		            new String[] {"ItemTitle","ItemTitle2"},
		            new int[]{R.id.ItemTitle,R.id.ItemTitle2}
		        );
		list5.setAdapter(listItemAdapter);
		//listview点击事件
		list5.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Row position mapped through id_one to the station's index.
				int num = id_one.get(position);//position 是列表项位置
				Intent intent = new Intent(FaceOneActivity.this,ShowBikeActivity.class);
				//利用Bundle
				Bundle bundle = new Bundle();
				bundle.putString("name",name.get(num));
				bundle.putInt("id", id.get(num));
				bundle.putDouble("howlong", howlong.get(num));
				bundle.putDouble("lats",lats.get(num));
				bundle.putDouble("lngs", lngs.get(num));
				bundle.putString("address", address.get(num));
				intent.putExtras(bundle);				
				startActivityForResult(intent,1);	//启动目标Activity	
			}			
		});
	}

    //搜索界面
	public void ShowSearchResult(int n){
		// n is the number of matches counted by the search button, so items has exactly one slot
		// per entry in matchIndex.
		String[] items = new String[n];
		for(int i=0;i<items.length;i++){
			// matchIndex holds indexes stored as strings; n equals matchIndex.size(), since the
			// caller counts one for each add.
			String s = name.get(Integer.parseInt(matchIndex.get(i)));
			items[i]=s;
		}
		// The title shows the match count. Picking a row opens that station, and the negative
		// button only dismisses the dialog.
		new AlertDialog.Builder(FaceOneActivity.this).setTitle("共查询到"+n+"个站点")
				.setItems(items, new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// which is the chosen row of items, and items was built in
								// matchIndex order, so matchIndex.get(which) is that station's
								// index.
								stationIndex = Integer.parseInt(matchIndex.get(which));//which与是items的下标索引相对应
								Intent intent = new Intent(FaceOneActivity.this,ShowBikeActivity.class);
								intent.putExtra("name",name.get(stationIndex));
								intent.putExtra("id",id.get(stationIndex));
								intent.putExtra("howlong",howlong.get(stationIndex));
								intent.putExtra("lats",lats.get(stationIndex));
								intent.putExtra("lngs",lngs.get(stationIndex));
								intent.putExtra("address", address.get(stationIndex));
								startActivity(intent);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int which) {
					                dialog.dismiss();
					            }
					}).show();    	
	}
	//显示加载动画
	private volatile boolean ok = true;
	private CustomProgressDialog progressDialog = null;
	private void startProgressDialog(){
    	// Creates the dialog once and reuses it while it stays non-null.
    	if (progressDialog == null){
        	progressDialog = CustomProgressDialog.createDialog(this);
        	progressDialog.setMessage("正在获取您的位置信息...");
        }
        progressDialog.show();
	}

    private void stopProgressDialog(){
        if (progressDialog != null){
        	// Setting progressDialog to null means the next startProgressDialog builds a fresh
        	// dialog rather than reusing a dismissed one.
        	progressDialog.dismiss();
        	progressDialog = null;
        }
    }
    
    
    //点击任意区域关闭软键盘
    @Override
	public boolean onTouchEvent(MotionEvent event) {
        // Only touches that reach the activity itself, and not ones a child view consumes, hide
        // the keyboard, once per press.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
	//图片滚动部分
    private void init() {
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llayout);
		
		// The number of scroll screens sets the indicator count, so the indicator row must hold at
		// least as many ImageViews as the scroll layout has screens.
		mViewCount = mScrollLayout.getChildCount();
		mImageViews = new ImageView[mViewCount];
		
		for (int i = 0; i < mViewCount; i++) {
			mImageViews[i] = (ImageView) linearLayout.getChildAt(i);
			mImageViews[i].setEnabled(true);
			mImageViews[i].setOnClickListener(this);
			// The tag stores the screen index, which onClick reads back to snap to that screen.
			mImageViews[i].setTag(i);
		}

		mCurSel = 0;
		// Screen 0 starts current, so its indicator starts disabled.
		mImageViews[mCurSel].setEnabled(false);
		mScrollLayout.SetOnViewChangeListener(this);
	}

	private void setCurPoint(int index) {
		// Out-of-range indexes and the already-current index are ignored. Setting i keeps the
		// timer cycling on from whichever screen is now showing.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index){
			return;
		}
        mImageViews[mCurSel].setEnabled(true);
        mImageViews[index].setEnabled(false);
		mCurSel = index;
		i = index;
	}
	

	@Override
	public void OnViewChange(int view) {
		// Called when the scroll layout changes screen, for example after a swipe, so the
		// indicator and timer position follow the user.
		i = view;
		setCurPoint(view);
	}
	
	@Override
	public void onClick(View v) {
		// The tag set in init gives the screen index. Setting i, moving the indicator and snapping
		// keep all three in step.
		int pos = (Integer) (v.getTag());
		    i = pos;
		  	setCurPoint(pos);
		  	mScrollLayout.snapToScreen(pos);
	}

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
	           if(keyCode==KeyEvent.KEYCODE_BACK){
	                  long secondTime = System.currentTimeMillis(); 
	                  // A first back press, or one more than 1000 ms after the last, only shows a
	                  // toast and records the time. A second press within 1000 ms exits.
	                  if (secondTime - firstTime > 1000) {
	                         Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show(); 
	                         firstTime = secondTime;
	                         return true;
	                  } else{
	                         // Ends the whole process, not just this activity.
	                         System.exit(0); 
	                 } 
	          } 
	          return super.onKeyUp(keyCode, event); 
	 } 
	
	//图片分类点击监听器
	class PicListener implements OnClickListener{
		public void onClick(View v) {
			// Each overlay opens its own URL from Parameter with ACTION_VIEW, so the system picks
			// the app that handles the link. At most one comparison matches, because v is a single
			// view.
			if(v==click01){
				//页面跳转
				Uri uri = Uri.parse(pmr.img_url01);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}if(v==click02){
				Uri uri = Uri.parse(pmr.img_url02);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}if(v==click03){
				Uri uri = Uri.parse(pmr.img_url03);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}if(v==click04){
				Uri uri = Uri.parse(pmr.img_url04);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}if(v==click05){
				Uri uri = Uri.parse(pmr.img_url05);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}if(v==click06){
				Uri uri = Uri.parse(pmr.img_url06);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}if(v==click07){
				Uri uri = Uri.parse(pmr.img_url07);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}if(v==click08){
				Uri uri = Uri.parse(pmr.img_url08);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}

		}
	}
	
}
