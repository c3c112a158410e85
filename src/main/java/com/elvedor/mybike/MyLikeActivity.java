/*
 * Shows the locally stored favourites in a two-line list. onCreate opens DBAdapter_MyLike and
 * calls list, which copies each record's Name and Address into maps bound by a SimpleAdapter;
 * onDestroy closes the adapter, so the database stays open for the activity's lifetime.
 */
package com.elvedor.mybike;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elvedor.SQLite.DBAdapter_MyLike;
import com.elvedor.SQLite.People_MyLike;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * @Desc 我的最爱界面（本地数据库查找）
 * 
 * 
 */
public class MyLikeActivity extends Activity {
	DBAdapter_MyLike dbAdepter;
	Button backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mylike);
		backButton = (Button) findViewById(R.id.backbutton_mylike01);
		backButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLikeActivity.this.finish();
			}
		});
		dbAdepter = new DBAdapter_MyLike(this);
		dbAdepter.open();
		list();
	}

	public void list() {
		// queryAllData is called once to test for null and again to fetch the rows; when it
		// returns null the list view gets no adapter.
		if(dbAdepter.queryAllData() != null){
			People_MyLike[] peoples = dbAdepter.queryAllData(); 
			String[] Name = new String[peoples.length];
			String[] Address = new String[peoples.length];
			// Name and Address are copied into parallel arrays indexed like peoples, so row i of
			// the list shows record i.
			for (int i = 0; i < peoples.length; i++) { 
				Name[i] = peoples[i].Name.toString();
				Address[i] = peoples[i].Address.toString();
			} 
			ListView list = (ListView)findViewById(R.id.listView_mybike01);
			List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
			for(int i=0;i<Name.length;i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemTitle", Name[i]);
				map.put("ItemTitle2", Address[i]);
				listItem.add(map);
			}
			// The two keys map in order to ItemTitle and ItemTitle2 in the list_view layout.
			SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem, R.layout.list_view,
				new String[]{"ItemTitle", "ItemTitle2"}, new int[]{R.id.ItemTitle, R.id.ItemTitle2});
			list.setAdapter(listItemAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {

				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the adapter opened in onCreate before the base teardown runs.
		dbAdepter.close();
		super.onDestroy();
	}
}
