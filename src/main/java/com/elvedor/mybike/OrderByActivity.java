/*
 * Shows two rankings, by calories and by distance, in two lists with one visible at a time.
 * onCreate wires the two tab labels, selects the calorie tab, shows a loading dialog and starts a
 * thread that runs both GetOrderInfo queries and then sends one message. The handler runs on the
 * UI thread; it dismisses the dialog and fills both lists from the parallel lists that
 * GetOrderInfo exposes. Those lists are read only after both queries have returned, which the
 * single message guarantees.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elvedor.alertdialog.CustomProgressDialog;
import com.elvedor.user.GetOrderInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @Desc 排行榜界面（按卡路里、按里程）
 * 
 */
public class OrderByActivity extends Activity implements View.OnClickListener {
	GetOrderInfo getOrderInfo = new GetOrderInfo();
	ListView list1, list2;
	TextView text1, text2;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_main);
		list1 = (ListView) findViewById(R.id.list_lay1);
		list2 = (ListView) findViewById(R.id.list_lay2);
		text1 = (TextView) findViewById(R.id.order_text1);
		text2 = (TextView) findViewById(R.id.order_text2);
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
		// Calling the listener directly sets the starting state: the calorie list is visible and
		// its label highlighted.
		onClick(text1);
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("加载中......");
		progressDialog.show();
		// The network work stays off the UI thread, and the message is sent only after both
		// queries return.
		new Thread() {
			public void run() {
				getOrderInfo.MyOrderKcal();
				getOrderInfo.MyOrderLongs();
				handler.sendEmptyMessage(0x231);
			}
		}.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there. The message code is not checked.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			list1.setAdapter(MyAdapter(getOrderInfo.name01, getOrderInfo.nick01, getOrderInfo.longs01, getOrderInfo.kcal01));
			list2.setAdapter(MyAdapter(getOrderInfo.name02, getOrderInfo.nick02, getOrderInfo.longs02, getOrderInfo.kcal02));
		}
	};

	/**
	 * Builds one row map per index from four parallel lists. name sets the count, so the other
	 * lists must be at least as long. The keys are bound in order to the four text views of the
	 * row layout.
	 */
	private SimpleAdapter MyAdapter(ArrayList<String> name, ArrayList<String> nick, ArrayList<String> longs, ArrayList<String> kcal) {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < name.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", name.get(i));
			map.put("nick", nick.get(i));
			map.put("km", longs.get(i));
			map.put("kcal", kcal.get(i));
			listItem.add(map);
		}
		return new SimpleAdapter(this, listItem, R.layout.listordert_item, new String[] { "name", "nick", "km", "kcal" },
				new int[] { R.id.order_name, R.id.order_nick, R.id.order_km, R.id.order_kcal });
	}

	// 切换卡路里排行与里程排行
	@Override
	public void onClick(View v) {
		// Any view other than text1 selects the distance list.
		boolean kcal = v == text1;
		list1.setVisibility(kcal ? View.VISIBLE : View.GONE);
		list2.setVisibility(kcal ? View.GONE : View.VISIBLE);
		text1.setTextColor(kcal ? Color.rgb(30, 136, 229) : Color.GRAY);
		text2.setTextColor(kcal ? Color.GRAY : Color.rgb(30, 136, 229));
	}
}
