/*
 * Checks that both fields are filled, then posts the credentials to /sns/login together with the
 * channel, the IMEI and a registration flag. onHttpRequestSuccess ignores other URLs and shows the
 * server's msg when state is not "1". Otherwise it saves the name, password and token to
 * preferences, sets the user code and key on localbase and calls LoginUtil.login. It then returns
 * RESULT_OK to a caller that set EXTRA_BACK, or starts EXTRA_TARGET (MainActivity by default) with
 * the original extras plus "isOK".
 */
package com.belnevia.seu.activity.registerAndlogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.seu.R;
import com.belnevia.seu.activity.main.MainActivity;
import com.belnevia.seu.common.activity.UMActivity;
import com.belnevia.seu.util.ManyUtils;
import com.belnevia.seu.util.PreferencesUtil;
import com.belnevia.vbuy.login.LoginUtil;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with a user name and password (/sns/login, as the splash's auto sign-in), keeps them
 * with the session's token, user code and key, then opens the main screen, or the screen that
 * sent here (see ManyUtils.toLoginActivity). A refused sign-in shows the server's message.
 */
public class LoginActivity extends UMActivity {
	private SharedPreferences prefs;
	private EditText userName;
	private EditText password;
	private TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		userName = (EditText) findViewById(R.id.login_user_name);
		password = (EditText) findViewById(R.id.login_password);
		message = (TextView) findViewById(R.id.login_message);
		// Fills in the last saved user name; the password is not filled in here.
		userName.setText(PreferencesUtil.getUserName(prefs));
		findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		// The name is trimmed but the password is sent exactly as typed, so leading or trailing
		// spaces count.
		String name = userName.getText().toString().trim();
		String pwd = password.getText().toString();
		if (!ManyUtils.isNotEmpty(name) || !ManyUtils.isNotEmpty(pwd)) {
			message.setText(R.string.login_empty);
			return;
		}
		message.setText("");
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("name", name);
		ajaxParams.put("password", pwd);
		ajaxParams.put("userSource", ManyUtils.getUmengChannel());
		ajaxParams.put("numVersion", "3.4");
		ajaxParams.put("imei", localbase.getIMEI());
		ajaxParams.put("isUserReg", PreferencesUtil.getIsUserReg(prefs));
		localbase.showProgressDialog(this);
		post("/sns/login", ajaxParams);
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data,
			String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if (!"/sns/login".equals(url)) {
			return;
		}
		// The dialog is dismissed only for the login URL, after the early return, so callbacks for
		// other requests leave it alone.
		localbase.dismissProgressDialog();
		if (!"1".equals(state)) {
			message.setText(msg);
			return;
		}
		// If data is not JSON, nothing is saved, but the flow still goes on to mark the login and
		// leave this screen.
		try {
			JSONObject json = new JSONObject(data);
			PreferencesUtil.saveUserName(prefs, userName.getText().toString().trim());
			PreferencesUtil.savePwd(prefs, password.getText().toString());
			PreferencesUtil.saveToken(prefs, json.optString("token"));
			localbase.setUserToken(json.optString("codeUser"));
			localbase.setKEY(json.optString("key"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoginUtil.getInstance().login();
		localbase.getPreferenceConfig().setString("PLATFORM_TOKEN", "");
		Intent intent = getIntent();
		if (intent.getBooleanExtra(ManyUtils.EXTRA_BACK, false)) {
			setResult(RESULT_OK);
		} else {
			// Copying the launching intent carries its extras on to the next screen; only the
			// target class is replaced.
			Intent next = new Intent(intent);
			String target = intent.getStringExtra(ManyUtils.EXTRA_TARGET);
			next.setClassName(this, target != null ? target : MainActivity.class.getName());
			next.putExtra("isOK", true);
			startActivity(next);
		}
		finish();
	}
}
