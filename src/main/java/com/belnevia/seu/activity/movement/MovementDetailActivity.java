/*
 * Shows only the raw "idActivity" string from the launching intent in a plain TextView; if the
 * extra is missing, the view stays empty.
 */
package com.belnevia.seu.activity.movement;

import android.os.Bundle;
import android.widget.TextView;

import com.belnevia.seu.common.activity.UMActivity;

/**
 * The activity (event) "idActivity".
 */
public class MovementDetailActivity extends UMActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("idActivity"));
		setContentView(text);
	}
}
