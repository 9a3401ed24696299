package com.belnevia.seu.activity.group;

import android.os.Bundle;
import android.widget.TextView;

import com.belnevia.seu.common.activity.UMActivity;

/**
 * The circle "idCircle". memberState is the user's membership as last changed elsewhere ("2"
 * joined, "4" left).
 */
public class GroupDetailActivity extends UMActivity {
	public static String memberState = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("idCircle"));
		setContentView(text);
	}
}
