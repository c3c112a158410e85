// Stand-in for the Baidu push SDK's rich media list screen (not served by any registry here): an empty list.
package com.baidu.android.pushservice.richmedia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvedor.mybike.R;

import java.util.ArrayList;

public class MediaListActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bpush_media_list);
		findViewById(R.id.bpush_media_list_return_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.bpush_type_listview);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>()));
		list.setEmptyView(findViewById(R.id.bpush_media_none_layout));
	}
}
