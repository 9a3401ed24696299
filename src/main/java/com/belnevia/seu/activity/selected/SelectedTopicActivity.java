/*
 * Shows the "idSubject" string extra of the starting intent as the whole screen, in a plain
 * TextView built in code rather than from a layout.
 */
package com.belnevia.seu.activity.selected;

import android.os.Bundle;
import android.widget.TextView;

import com.belnevia.seu.common.activity.UMActivity;

/**
 * The subject (topic) "idSubject".
 */
public class SelectedTopicActivity extends UMActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("idSubject"));
		setContentView(text);
	}
}
