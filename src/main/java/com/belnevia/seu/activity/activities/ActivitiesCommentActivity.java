/*
 * The heading switches between the comment and reply titles depending on whether an idComment
 * extra is present. Back simply finishes. Submit runs send, which rejects empty text, shows
 * progress and posts the named id, any idComment and the trimmed content. Only a success callback
 * for requestUrl with state "1" sets the reload flag, returns RESULT_OK and closes the screen.
 */
package com.belnevia.seu.activity.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.common.activity.UMActivity;
import com.belnevia.seu.util.Constants;

import net.tsz.afinal.http.AjaxParams;

/**
 * Writes a comment, or a reply to the comment "idComment", and posts it to "requestUrl" with the
 * id named by "idName". After the server takes it, the post details reload on return.
 */
public class ActivitiesCommentActivity extends UMActivity {
	private EditText contentEdit;
	private String requestUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_comment_activity);
		requestUrl = getIntent().getStringExtra("requestUrl");
		contentEdit = (EditText) findViewById(R.id.comment_et_content);
		((TextView) findViewById(R.id.titlebar_tv_title)).setText(getIntent().getStringExtra("idComment") == null
				? R.string.comment_title : R.string.comment_reply_title);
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
				send();
			}
		});
	}

	private void send() {
		String content = contentEdit.getText().toString().trim();
		// Input made only of whitespace is trimmed to empty and stopped here with a toast, before
		// any progress dialog or request.
		if (TextUtils.isEmpty(content)) {
			Constants.showShortToast(this, getString(R.string.comment_empty));
			return;
		}
		String idName = getIntent().getStringExtra("idName");
		AjaxParams params = new AjaxParams();
		// The id is read from the extra named by idName and posted under that same key. For
		// example, with idName "x", extra "x" is sent as parameter "x".
		params.put(idName, getIntent().getStringExtra(idName));
		if (getIntent().getStringExtra("idComment") != null) {
			params.put("idComment", getIntent().getStringExtra("idComment"));
		}
		params.put("content", content);
		localbase.showProgressDialog(this);
		post(requestUrl, params);
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		// The progress dialog from send is dismissed for every success callback, before the URL
		// and state are checked.
		localbase.dismissProgressDialog();
		// Any other state leaves the screen open with the text still in the editor.
		if (url.equals(requestUrl) && "1".equals(state)) {
			DynamicDetailsForListActivity.isRequestAgain = true;
			setResult(RESULT_OK);
			finish();
		}
	}
}
