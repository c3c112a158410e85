/*
 * Application subclass that stores itself in the static mApp when the process starts, then creates
 * and initialises a BMapManager with mStrKey. onTerminate destroys that manager. MyGeneralListener
 * turns map-engine network callbacks into toasts. It also clears m_bKeyRight when the permission
 * callback reports code 300.
 */
package com.elvedor.push;

import android.widget.Toast;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class PushApplication extends FrontiaApplication {

	// 定义BMapManager类的对象
	public BMapManager mBMapMan = null;

	// 授权Key,所申请的地图License需与该APP包名一致
	public String mStrKey = "YOUR_BAIDU_MAP_KEY";

	// 定义一个布尔值
	public boolean m_bKeyRight = true;

	// 应用程序使用实例
	public static PushApplication mApp;

	@Override
	public void onCreate() {

		// Set before the map manager is initialised, because the listener reaches the context
		// through mApp.
		mApp = this;

		mBMapMan = new BMapManager(this);
		mBMapMan.init(this.mStrKey, new MyGeneralListener());

		super.onCreate();
	}

	@Override
	public void onTerminate() {

		// The manager is nulled after destroy, so a later call skips the destroy.
		if (mBMapMan != null) {
			// 反初始化
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onTerminate();
	}

	// 自定义MKGeneralListener的子类
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			// A toast is shown for every network-state callback, whatever iError holds.
			Toast.makeText(
					PushApplication.mApp.getApplicationContext(),
					"您的网络出错啦！", Toast.LENGTH_LONG).show();
		}

		/**
		 * Only code 300 changes state. Any other code leaves m_bKeyRight at its current value,
		 * which starts as true.
		 */
		@Override
		public void onGetPermissionState(int iError) {
			// 300：授权Key验证失败
			if (iError == 300) {
				// 提示输入的key
				Toast.makeText(
						PushApplication.mApp.getApplicationContext(),
						"请在BMapApiDemoApp.java文件输入正确的授权Key！",
						Toast.LENGTH_LONG).show();
				// 定义变量为假，代表key错误
				PushApplication.mApp.m_bKeyRight = false;
			}
		}
	}

}
