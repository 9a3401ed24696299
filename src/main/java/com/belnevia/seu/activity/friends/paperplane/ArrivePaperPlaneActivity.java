package com.belnevia.seu.activity.friends.paperplane;

import android.os.Bundle;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.activity.entity.PaperFlyEntity;
import com.belnevia.seu.common.activity.UMActivity;

/**
 * A paper plane that has arrived ("pfe"); "isOptionDB": it is kept in the local store.
 */
public class ArrivePaperPlaneActivity extends UMActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		PaperFlyEntity pfe = (PaperFlyEntity) getIntent().getSerializableExtra("pfe");
		text.setText(pfe == null ? "" : getString(R.string.chat_notify_text, pfe.getNameUser(), pfe.getMessage()));
		setContentView(text);
	}
}
