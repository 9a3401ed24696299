/*
 * Sign-in screen that prefills the saved user name and, on the button tap, posts the user name and
 * password to the login endpoint through the inherited mMarkManager, passing this activity as the
 * callback target. On success it records and saves the account, opens LastMarkActivity and closes
 * itself. On failure it hides the progress and hands the code and message to ExceptionUtils.
 */
package com.belnevia.mark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belnevia.mark.R;
import com.belnevia.mark.util.SharedPreferencesUtils;
import com.belnevia.qac.ui.activities.BaseActivity;
import com.belnevia.qac.ui.views.TitleBar;
import com.belnevia.qac.util.ExceptionUtils;
import com.belnevia.scc.api.internal.identity.TCredentialType;
import com.belnevia.widget.utils.ProgressUtils;
import com.loopj.android.http.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Signs in to the scores service (started by MarkDetailActivity's log-out), then opens the latest scores.
 */
public class MarkLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mUsername;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_login_activity);
        mUsername = (EditText) findViewById(R.id.markUsername);
        mPassword = (EditText) findViewById(R.id.markPassword);
        mUsername.setText(SharedPreferencesUtils.getUsername(this));
        // Only the login button is wired to this listener, so onClick does not check which view
        // was tapped.
        findViewById(R.id.markLogin).setOnClickListener(this);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(R.string.mark_login);
    }

    @Override
    public void onClick(View view) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The user name is trimmed but the password is sent as typed, so spaces in a password are
        // kept.
        params.put("username", mUsername.getText().toString().trim());
        params.put("password", mPassword.getText().toString());
        // Both onSuccess and onFailed hide this progress, so every request outcome clears it.
        ProgressUtils.showProgress(this);
        mMarkManager.post("/oScoreService?_m=login", this, params);
    }

    @Override
    public void onSuccess(String url, String data, Object... objs) {
        ProgressUtils.hideProgress();
        // The account is read again from the fields in the same way onClick built it, trimming
        // only the user name.
        String username = mUsername.getText().toString().trim();
        String password = mPassword.getText().toString();
        // QacManager signs in again with this account when its session has expired.
        LoginManager.getInstance(getApplicationContext()).recordLoginMsg(username, password,
                TCredentialType.USERNAME.getValue());
        // Saving the name lets onCreate prefill it next time.
        SharedPreferencesUtils.saveUsername(this, username);
        SharedPreferencesUtils.savePassword(this, password);
        startActivity(new Intent(this, LastMarkActivity.class));
        // Finishing takes the login screen off the back stack, so pressing back from
        // LastMarkActivity does not return here.
        finish();
    }

    @Override
    public void onFailed(String url, int code, String msg, Object... objs) {
        ProgressUtils.hideProgress();
        ExceptionUtils.processException(this, code, msg);
    }
}
