/*
 * A text box and a submit button: submit posts an "apply" action with the "idCircle" extra and the
 * typed text, and shows a progress dialog until the callback arrives. onHttpRequestSuccess
 * dismisses that dialog on every successful callback, but only a matching URL with state "1" sets
 * the result and closes the screen.
 */
package com.belnevia.seu.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.common.activity.UMActivity;

import net.tsz.afinal.http.AjaxParams;

/**
 * Sends an application to join the circle "idCircle" with the text the user writes. Once the
 * server takes it, the screen closes with "ApplyOk" = "1".
 */
public class GroupApplyTextActivity extends UMActivity {
	/**
	 * Relative path; onHttpRequestSuccess compares it with the url it gets back by equality, so
	 * the two must stay identical.
	 */
	private static final String APPLY_URL = "/sid/circleService/vid/postJoinCircle";
	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_apply_text_activity);
		((TextView) findViewById(R.id.titlebar_tv_title)).setText(R.string.group_apply_title);
		contentEdit = (EditText) findViewById(R.id.apply_et_content);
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
				params.put("action", "apply");
				params.put("idCircle", getIntent().getStringExtra("idCircle"));
				// The text is sent exactly as typed, with no trimming and no check for empty.
				params.put("content", contentEdit.getText().toString());
				localbase.showProgressDialog(GroupApplyTextActivity.this);
				post(APPLY_URL, params);
			}
		});
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		localbase.dismissProgressDialog();
		// Any other state leaves the screen open with the dialog already dismissed, so the user
		// can edit the text and submit again.
		if (APPLY_URL.equals(url) && "1".equals(state)) {
			Intent intent = new Intent();
			intent.putExtra("ApplyOk", "1");
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
