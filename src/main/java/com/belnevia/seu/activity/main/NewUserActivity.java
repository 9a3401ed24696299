package com.belnevia.seu.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnevia.seu.R;
import com.belnevia.seu.common.activity.UMActivity;

/**
 * The first-run guide: "start" goes on to the screen "cls" with the extras of the Bundle "flag".
 */
public class NewUserActivity extends UMActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_user_activity);
		findViewById(R.id.new_user_start).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NewUserActivity.this, (Class<?>) getIntent().getSerializableExtra("cls"));
				Bundle extras = getIntent().getBundleExtra("flag");
				if (extras != null) {
					intent.putExtras(extras);
				}
				startActivity(intent);
				finish();
			}
		});
	}
}
