/*
 * Shows another user's page. onCreate builds the title bar, with a back button that finishes the
 * activity and a hidden right button, and then posts the "codeUser" extra to the user-info path.
 * When the base class reports success for that path with state "1", the data string is parsed into
 * one UserDetailEntity, which fills both the header view and the counter view. A parse failure is
 * only printed and leaves the views unchanged.
 */
package com.belnevia.seu.activity.userdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.activity.usercenter.UserCenterBasic;
import com.belnevia.seu.activity.usercenter.UserCenterDetail;
import com.belnevia.seu.common.activity.UMActivity;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another user's page (action android.intent.action.USER_DETAIL, extra "codeUser"): the header and
 * the counters, filled from findPersonService userInfo.
 */
public class UserDetailActivity extends UMActivity {
	/**
	 * This constant both sends the request and recognises its answer in onHttpRequestSuccess, so
	 * the two always match.
	 */
	private static final String USER_INFO_URL = "/sid/findPersonService/vid/userInfo";
	private UserCenterBasic userCenterBasic;
	private UserCenterDetail userCenterDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail_activity);
		((TextView) findViewById(R.id.titlebar_tv_title)).setText(R.string.user_detail_title);
		Button leftBtn = (Button) findViewById(R.id.titlebar_btn_left_bt);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.titlebar_btn_right_submit).setVisibility(View.INVISIBLE);
		userCenterBasic = (UserCenterBasic) findViewById(R.id.user_detail_basic);
		userCenterDetail = (UserCenterDetail) findViewById(R.id.user_detail_counters);
		AjaxParams params = new AjaxParams();
		params.put("codeUser", getIntent().getStringExtra("codeUser"));
		post(USER_INFO_URL, params);
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		// Answers to other requests also arrive here, and the url check keeps them out. Any state
		// other than "1" is not shown.
		if (USER_INFO_URL.equals(url) && "1".equals(state)) {
			try {
				UserDetailEntity entity = new UserDetailEntity().getUserDetail(new JSONObject(data));
				userCenterBasic.setUserDetail(entity);
				userCenterDetail.setUserDetail(entity);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
