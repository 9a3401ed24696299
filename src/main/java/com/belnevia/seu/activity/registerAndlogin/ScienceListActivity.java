/*
 * Fetches the department list once in onCreate and fills two parallel lists, codes and names, from
 * each entry. The adapter shows names directly, so row i maps to codes.get(i) and names.get(i).
 * Tapping a row returns both values and closes the screen. If the response is not state "1", the
 * list stays empty.
 */
package com.belnevia.seu.activity.registerAndlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.common.activity.UMActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a department from the server's list and returns its "scienceCode" and "scienceName".
 */
public class ScienceListActivity extends UMActivity {
	private static final String LIST_URL = "/sid/userCenterService/vid/departmentList";
	/**
	 * Kept index-aligned with names: both are appended together for each entry in
	 * onHttpRequestSuccess, so lookups by position stay valid.
	 */
	private final List<String> codes = new ArrayList<String>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.science_list_activity);
		((TextView) findViewById(R.id.titlebar_tv_title)).setText(R.string.science_list_title);
		Button leftBtn = (Button) findViewById(R.id.titlebar_btn_left_bt);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// There is no submit action; setResult is called only when a row is picked, so leaving
		// with back returns no department.
		findViewById(R.id.titlebar_btn_right_submit).setVisibility(View.INVISIBLE);
		ListView list = (ListView) findViewById(R.id.science_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("scienceCode", codes.get(position));
				data.putExtra("scienceName", names.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		get(LIST_URL);
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if (LIST_URL.equals(url) && "1".equals(state)) {
			try {
				// Expects data to be an object whose "list" array holds entries with string fields
				// codeDepartment and nameDepartment.
				JSONArray array = new JSONObject(data).getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					codes.add(array.getJSONObject(i).getString("codeDepartment"));
					names.add(array.getJSONObject(i).getString("nameDepartment"));
				}
				// The adapter wraps names itself, so it needs only this notification once all
				// entries are added.
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
