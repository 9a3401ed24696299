package com.belnevia.seu.activity.registerAndlogin;

import android.os.Bundle;
import android.widget.TextView;

import com.belnevia.seu.common.activity.UMActivity;

/**
 * A platform account that is not yet bound to an app account ("EXTRA_USER",
 * "EXTRA_PLATFORM_TOKEN").
 */
public class WelcomePlatformActivity extends UMActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("EXTRA_PLATFORM_TOKEN"));
		setContentView(text);
	}
}
