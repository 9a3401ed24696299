/*
 * Shows the repost text from the launching Intent in an editable box and, on the title bar's right
 * button, posts idPost, type and the box's current text to the share endpoint behind a progress
 * dialog. The left button only closes the screen. A reply whose state is "1" shows its message as
 * a toast and closes the screen; any other state just dismisses the dialog and leaves the screen
 * open.
 */
package com.belnevia.seu.activity.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.common.activity.UMActivity;
import com.belnevia.seu.util.Constants;

import net.tsz.afinal.http.AjaxParams;

/**
 * Reposts the post "idPost" to the bound account of kind "type" with the text given in
 * "seuorgdynamic_details_content_falg", which the user may edit first.
 */
public class ShareDynamicActivity extends UMActivity {
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dynamic_activity);
		((TextView) findViewById(R.id.titlebar_tv_title)).setText(R.string.share_dynamic_title);
		contentEdit = (EditText) findViewById(R.id.share_et_content);
		contentEdit.setText(getIntent().getStringExtra("seuorgdynamic_details_content_falg"));
		Button leftBtn = (Button) findViewById(R.id.titlebar_btn_left_bt);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button rightBtn = (Button) findViewById(R.id.titlebar_btn_right_submit);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_finish);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AjaxParams params = new AjaxParams();
				params.put("idPost", getIntent().getStringExtra("idPost"));
				// Read as an int extra, 0 when absent, and sent as its text.
				params.put("type", String.valueOf(getIntent().getIntExtra("type", 0)));
				// Taken at tap time, so the user's edits are what gets sent.
				params.put("content", contentEdit.getText().toString());
				localbase.showProgressDialog(ShareDynamicActivity.this);
				post("/sid/postService/vid/share", params);
			}
		});
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		// Dismissed on every success callback, whatever the state.
		localbase.dismissProgressDialog();
		if ("1".equals(state)) {
			Constants.showShortToast(this, msg);
			finish();
		}
	}
}
