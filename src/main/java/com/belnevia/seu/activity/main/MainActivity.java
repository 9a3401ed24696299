package com.belnevia.seu.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.belnevia.mark.ui.LastMarkActivity;
import com.belnevia.qac.ui.activities.QuestionListActivity;
import com.belnevia.seu.R;
import com.belnevia.seu.activity.activities.DynamicUtil;
import com.belnevia.seu.activity.friends.FriendTalkForListActivity;
import com.belnevia.seu.activity.movement.MovementDetailActivity;
import com.belnevia.seu.activity.registerAndlogin.LoginActivity;
import com.belnevia.seu.activity.selected.SelectedTopicActivity;
import com.belnevia.seu.common.activity.UMForSlidingActivity;
import com.belnevia.seu.common.data.chat.ChatListHeadEntity;
import com.belnevia.seu.common.versionUpdate.CustomMessageDialog;
import com.belnevia.seu.common.versionUpdate.CustomProcessDialog;
import com.belnevia.seu.common.versionUpdate.IDialogClickCaller;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.ManyUtils;
import com.belnevia.seu.util.PreferencesUtil;
import com.belnevia.seu.util.UriMatcherAssist;
import com.belnevia.vbuy.login.LoginUtil;
import com.google.gson.Gson;
import com.loopj.android.http.config.HttpManager;
import com.loopj.android.http.login.LoginManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The screen after sign-in: one entry for each part of the app.
 */
public class MainActivity extends UMForSlidingActivity implements IDialogClickCaller {
	/** Where the update offered last is downloaded from. */
	private String mUpgradeURI;
	private CustomProcessDialog mDownload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_content);
		// The entries are the sliding menu behind the content.
		setBehindContentView(R.layout.main_activity);
		findViewById(R.id.main_menu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggle();
			}
		});
		findViewById(R.id.main_check_update).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkUpdate();
			}
		});
		findViewById(R.id.main_sign_out).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				leave(false);
			}
		});
		findViewById(R.id.main_exit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				leave(true);
			}
		});
		IMProcess.getInstance(getApplicationContext()).startService();
		entry(R.id.main_entry_qa, QuestionListActivity.class);
		entry(R.id.main_entry_mark, LastMarkActivity.class);
		// A notification that named a post opens it once the app is in.
		BaseApplication base = (BaseApplication) getApplication();
		if (ManyUtils.isNotEmpty(base.getIdPost())) {
			DynamicUtil.startActivity(this, base.getIdPost());
			base.setIdPost("");
		}
		// So do the other targets that the splash kept: the chat with a user, an activity, a topic, scores, a link.
		ChatListHeadEntity talk = base.getQueryMsg();
		if (ManyUtils.isNotEmpty(talk.getFromName())) {
			startActivity(new Intent(this, FriendTalkForListActivity.class).putExtra("sex", talk.getSex())
					.putExtra("talkCode", talk.getFromName()).putExtra("talkName", talk.getTalkName())
					.putExtra("talkIcon", talk.getTalkIconUrl()).putExtra("userCertifyUrl", talk.getUserCertifyUrl()));
			talk.setFromName("");
		}
		open("idActivity", MovementDetailActivity.class);
		open("idSubject", SelectedTopicActivity.class);
		open("score", LastMarkActivity.class);
		String ourl = base.getData("ourl", "");
		if (ManyUtils.isNotEmpty(ourl)) {
			UriMatcherAssist.toMatcher(this, Uri.parse(ourl));
			base.saveData("ourl", "");
		}
	}

	/** Asks the server for the latest version and shows the update dialog of the answer's type. */
	private void checkUpdate() {
		AjaxParams params = new AjaxParams();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			params.put("versionName", info.versionName);
			params.put("versionCode", String.valueOf(info.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		FinalHttp.create(localbase.getHttpConfig()).post("/sns/checkVersion", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(Object t, String url, String state, String status, String data, String msg) {
				VersionEntity version = "1".equals(state) ? new Gson().fromJson(data, VersionEntity.class) : null;
				int type = version == null ? 3 : version.getIsNewVersion() == 1 ? 5 : "force".equals(version.getUpgradeType()) ? 1 : 0;
				CustomMessageDialog dialog = new CustomMessageDialog(MainActivity.this, MainActivity.this, type);
				if (version != null) {
					mUpgradeURI = version.getUpgradeURI();
					dialog.SetDialogUpdateContent(version.getVersionName(), version.getApkSize(), version.getUpgradeDesc());
				}
				dialog.show();
			}
		});
	}

	/** OK of an offered update (0, 1) downloads it; the finished download's own OK leaves it to the installer. */
	public void onOK(int dialogType) {
		if (dialogType < 2 && (mDownload == null || !mDownload.isShowing())) {
			mDownload = new CustomProcessDialog(this, this, mUpgradeURI, dialogType);
			mDownload.show();
		}
	}

	/** Cancelling the download of a forced update closes the app. */
	public void onCancel(int dialogType) {
		if (dialogType == 1) {
			leave(true);
		}
	}

	/** A failed download. */
	public void onError(int dialogType) {
		new CustomMessageDialog(this, this, 2).show();
	}

	/** Opens once the screen of a target that the splash saved under key, with it as that extra. */
	private void open(String key, Class<?> target) {
		String value = localbase.getData(key, "");
		if (ManyUtils.isNotEmpty(value)) {
			startActivity(new Intent(this, target).putExtra(key, value));
			localbase.saveData(key, "");
		}
	}

	/** Stops the chat; exit closes the app (the splash's EXIT launch), sign-out forgets the user and their sessions and opens login. */
	private void leave(boolean exit) {
		IMProcess.getInstance(getApplicationContext()).stopService();
		Intent next;
		if (exit) {
			next = new Intent(this, SplashActivity.class).putExtra("EXIT", true);
		} else {
			LoginUtil.getInstance().loginOut();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			PreferencesUtil.savePwd(prefs, "");
			PreferencesUtil.saveToken(prefs, "");
			localbase.setKEY("");
			// no part keeps the old account's session: Q&A and scores, the app's cookies, the stored sign-in
			localbase.setUserToken("");
			HttpManager.clearHeaders();
			LoginManager.getInstance(this).recordLoginMsg("", "", 0);
			FinalHttp.create(localbase.getHttpConfig()).getDefaultHttpClient().getCookieStore().clear();
			next = new Intent(this, LoginActivity.class);
		}
		startActivity(next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		finish();
	}

	private void entry(int id, final Class<?> target) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, target));
			}
		});
	}
}
