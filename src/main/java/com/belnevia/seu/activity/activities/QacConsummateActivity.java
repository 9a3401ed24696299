/*
 * Profile-completion form that loads the user's info from getUserInfo, fills the fields, and posts
 * edits to saveUserInfo. The department is chosen in ScienceListActivity (request 9), and the
 * school year is chosen from a lazily built dialog. Requests go through the inherited get and
 * post, and replies arrive in onHttpRequestSuccess, told apart by URL. Each request shows the
 * application's progress dialog, and the reply handler dismisses it. A successful save finishes
 * with RESULT_OK.
 */
package com.belnevia.seu.activity.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.activity.registerAndlogin.IAdapter;
import com.belnevia.seu.activity.registerAndlogin.ScienceListActivity;
import com.belnevia.seu.activity.usercenter.UserInfoEntity;
import com.belnevia.seu.common.activity.UMActivity;
import com.belnevia.seu.common.widget.CustomToast;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.Constants;
import com.belnevia.seu.util.LogUtil;
import com.belnevia.seu.util.ManyUtils;
import com.belnevia.widget.utils.ToastUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class QacConsummateActivity extends UMActivity {
	private Button mBtnBack, mBtnOk, mEtDepartment, mEtSchoolAge;
	private EditText mEtUsername, mEtSpecial;
	private TextView mTvTitle;
	private BaseApplication base;
	private UserInfoEntity ui;
	/**
	 * codeSchool stays empty until a department is picked in this session, and in that case
	 * codeDepartment is left out of the save request.
	 */
	private String codeSchool = "", userSchoolStr;

	private IAdapter iAdapter;

	private Dialog instituteDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qac_consummate_activity);
		findView();
		load();
	}

	private void findView() {
		mBtnBack = (Button) findViewById(R.id.titlebar_btn_left_bt);
		mTvTitle = (TextView) findViewById(R.id.titlebar_tv_title);
		mBtnOk = (Button) findViewById(R.id.titlebar_btn_right_submit);
		mEtUsername = (EditText) findViewById(R.id.et_username);
		mEtDepartment = (Button) findViewById(R.id.et_department);
		mEtSchoolAge = (Button) findViewById(R.id.et_school_age);
		mEtSpecial = (EditText) findViewById(R.id.et_special);
	}

	private void load() {
		base = (BaseApplication) getApplication();
		mBtnBack.setBackgroundResource(R.drawable.com_bt_ttb_back);
		mTvTitle.setText(R.string.qac_perfect_text_title);
		mBtnOk.setBackgroundResource(R.drawable.com_bt_ttb_finish);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QacConsummateActivity.this.finish();
			}
		});
		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All four fields must be non-empty, including the two button labels filled by the
				// pickers; otherwise only a hint toast is shown.
				if (!TextUtils.isEmpty(mEtUsername.getText())
						&& !TextUtils.isEmpty(mEtDepartment.getText())
						&& !TextUtils.isEmpty(mEtSchoolAge.getText())
						&& !TextUtils.isEmpty(mEtSpecial.getText()))
					getDataUpdate();
				else
					ToastUtils.show(QacConsummateActivity.this, R.string.qac_perfect_text_hint_03);
			}
		});
		mEtDepartment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(QacConsummateActivity.this, ScienceListActivity.class);
				startActivityForResult(i, 9);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		mEtSchoolAge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter and dialog are built on first use and reused afterwards, so the two
				// listeners below can always reach them.
				if (instituteDialog == null) {
					iAdapter = new IAdapter(QacConsummateActivity.this,
							clickListener);
					instituteDialog = Constants.getInstituteDialog(
							QacConsummateActivity.this, itemClickListener,
							iAdapter);
				}
				instituteDialog.show();
			}
		});

		getData();
	}

	private void getData() {
		base.showProgressDialog(this);
		get("/sid/userCenterService/vid/getUserInfo");
	}

	private void getDataUpdate() {
		base.showProgressDialog(this);
		AjaxParams params = new AjaxParams();
		if (codeSchool.length() > 0)
			params.put("codeDepartment", codeSchool);
		params.put("nameUser", mEtUsername.getText().toString());
		if (ManyUtils.isNotEmpty(mEtSchoolAge.getText().toString()))
			params.put("schoolYear", mEtSchoolAge.getText().toString());
		params.put("major", mEtSpecial.getText().toString());

		post("/sid/userCenterService/vid/saveUserInfo", params);
	}

	@Override
	protected void onHttpRequestSuccess(Object t, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(t, url, state, status, data, msg);
		if (url.equals("/sid/userCenterService/vid/getUserInfo")) {
			try {
				JSONObject json = new JSONObject(data);
				UserInfoEntity info = new UserInfoEntity();
				ui = info.getUserInfo(json);

			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}
			// This reduces to state being "1": when it is, the first clause is true. fillView
			// therefore runs only then, using the ui parsed above.
			if ((!"0".equals(state) || msg.length() <= 0) && "1".equals(state)) {
				fillView();

			}
			base.dismissProgressDialog();
		} else if (url.equals("/sid/userCenterService/vid/saveUserInfo")) {
			base.dismissProgressDialog();
			// On success the server's message is shown if there is one, and the caller receives
			// RESULT_OK. Any other state leaves the form open after the progress dialog is
			// dismissed.
			if ((!"0".equals(state) || msg.length() <= 0) && "1".equals(state)) {
				if (msg.length() > 0) {
					CustomToast.ShowToast(this, msg, Gravity.BOTTOM, 0, 50);
				}
				setResult(RESULT_OK);
				finish();
			}

		}
	}

	private void fillView() {
		mEtUsername.setText(ui.getNameUser());
		mEtSchoolAge.setText(ui.getSchoolYear());

		mEtDepartment.setText(ui.getNameDepartment());
		mEtSpecial.setText(ui.getSpecial());
	}

	/**
	 * Any result with RESULT_OK is treated as a department pick. Only request 9 is launched from
	 * this screen, and its data carries "scienceCode" and "scienceName".
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			codeSchool = data.getStringExtra("scienceCode");
			userSchoolStr = data.getStringExtra("scienceName");
			LogUtil.getLogger().d("codeSchool=" + codeSchool);
			mEtDepartment.setText(userSchoolStr);
		}

	}

	/**
	 * The school year is counted back from the adapter's current year: if currentYear() returns Y,
	 * position 0 gives Y and position 3 gives Y minus 3.
	 */
	final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mEtSchoolAge.setText(String.valueOf(iAdapter.currentYear() - position));
			instituteDialog.dismiss();
		}
	};

	/**
	 * Takes the tapped RadioButton's label and strips the 年 character, so only the number is
	 * stored as the school year.
	 */
	final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mEtSchoolAge.setText(((RadioButton) v).getText().toString()
					.replace("年", ""));
			instituteDialog.dismiss();
		}
	};

}
