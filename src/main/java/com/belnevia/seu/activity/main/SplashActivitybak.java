/*
 * Runs the launch screen. After a one-second pause it picks a route. Offline, it goes straight to
 * the login page or the main screen. Online, it arms a 15-second alarm, registers the terminal
 * while the stored flag is "0", fetches a splash image, and then either auto-logs in with stored
 * credentials or checks a platform token's binding. Server replies arrive in onHttpRequestSuccess,
 * keyed by URL, and most branches end in toMainActivity, toLoginActivity or a direct launch. The
 * alarm's TimeOutReceiver makes the same choice if no login reply cancels the alarm first.
 * Launches through toActivity and startMyActivity wait until the splash image has been up two
 * seconds, and the splash finishes three seconds later.
 */
package com.belnevia.seu.activity.main;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.solrifen.service.util.config.IConfig;
import com.belnevia.seu.R;
import com.belnevia.seu.activity.activities.DynamicUtil;
import com.belnevia.seu.activity.entity.LoginBackEntity;
import com.belnevia.seu.activity.entity.UserEntity;
import com.belnevia.seu.activity.registerAndlogin.LoginActivity;
import com.belnevia.seu.activity.registerAndlogin.WelcomePlatformActivity;
import com.belnevia.seu.common.activity.UMActivity;
import com.belnevia.seu.common.data.localstorage.DataTransmit;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.LogUtil;
import com.belnevia.seu.util.ManyUtils;
import com.belnevia.seu.util.PreferencesUtil;
import com.belnevia.vbuy.login.LoginUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivitybak extends UMActivity implements DataTransmit {
	/**
	 * Handler message codes: FINISH_ACTIVITY closes the splash and WAIT_ACTIVITY runs init;
	 * onCreate posts WAIT_ACTIVITY after 1000 ms.
	 */
	private final int FINISH_ACTIVITY = 0;
	private final int WAIT_ACTIVITY = 1;
	/**
	 * Kept so stop can cancel the pending timeout alarm; null means this activity has no alarm
	 * armed.
	 */
	private PendingIntent mPendingIntent;
	private AlarmManager mAlarmManager;
	BroadcastReceiver mTimeoutReceiver = new TimeOutReceiver();
	/**
	 * Taken from the SCC_ST extra; when non-empty, loadmain checks its binding instead of
	 * auto-logging in with stored credentials.
	 */
	private String mPlatformToken;
	String emailValue = "";
	String tokenValue = "";
	String type = "";
	ImageView imageBg;
	BaseApplication base;
	SharedPreferences prefs;
	private IConfig mConfig;

	boolean isShow = false;
	/**
	 * Daemon timer used only to delay a launch in startMyActivity; cancelled on back, on the
	 * dialog's negative button and in onDestroy.
	 */
	Timer mTimer = new Timer(true);
	/**
	 * Time the splash image was displayed; 0 means no image was shown, so startMyActivity launches
	 * without delay.
	 */
	private long mOldTimes = 0;

	protected void onHttpRequestSuccess(Object object, String url,
			String state, String status, String data, String msg) {
		super.onHttpRequestSuccess(object, url, state, status, data,
				msg);
		// The splash reply leads to loadmain even when parsing throws, so a bad or missing image
		// does not block login; sendSystemLog posts access statistics on each such reply before
		// the data is parsed.
		if (url.equals("/sid/snsSplashService/vid/getLatestSplash")) {
			try {
				if ("0".equals(state) && msg.length() > 0) {
				}
				sendSystemLog();
				if ("1".equals(state)) { // 成功获取闪屏广告
					JSONObject json = new JSONObject(data);
					String imagePath = SplashAndMainUtil.splashImagePath(json);
					if (imagePath.length() > 0) {
						imageLoader.displayImage(imagePath, imageBg,
								options);
						// Start of the two-second minimum display enforced by startMyActivity.
						mOldTimes = System.currentTimeMillis();
					}
				}
				loadmain();

			} catch (Exception e) {
				e.printStackTrace();
				loadmain();
			}

		}
		else if (url.equals("/sns/login")) {
			LogUtil.getLogger().d("request back");
			// A login reply arrived, so the 15-second timeout must not also route the user.
			stop(mAlarmManager);
			if ("1".equals(state)) {
				try {
					LoginUtil.getInstance().login();
					JSONObject json = new JSONObject(data);
					// The stored token is overwritten only when the reply carries one; user token
					// and key fall back to empty strings.
					if (!json.isNull("token")) {

						PreferencesUtil.saveToken(prefs, json
								.getString("token"));
					}
					base.setUserToken(json.isNull("codeUser") ? ""
							: json.getString("codeUser"));
					base.setKEY(json.isNull("key") ? "" : json
							.getString("key"));
					LogUtil.getLogger().d(
							"splash success " + base.getUserToken());

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				base.dismissProgressDialog();
				String codeuser = "";
				// An incoming codeuser extra sets the chat partner; that user's profile is fetched
				// before the main screen opens, otherwise the main screen opens at once.
				Bundle bd = getIntent().getExtras();
				if (bd != null) {
					if (bd.containsKey("codeuser")) {
						codeuser = bd.getString("codeuser");
					} else {
						codeuser = "";
					}
					base.getQueryMsg().setFromName(codeuser);
				}

				if (ManyUtils.isNotEmpty(codeuser)) {

					AjaxParams ap = new AjaxParams();
					ap.put("codeUser", codeuser);
					post("/sid/findPersonService/vid/userInfo", ap);
				} else {
					toMainActivity(true);
				}
				// A credential login clears any saved platform token.
				mConfig.setString("PLATFORM_TOKEN", "");
			} else { // 登录失败
				// A failed auto-login wipes the saved password, token and key, so the next launch
				// goes to the login page.
				PreferencesUtil.savePwd(prefs, "");
				PreferencesUtil.saveToken(prefs, "");
				base.setKEY("");
				base.dismissProgressDialog();
				toLoginActivity();
			}
		} else if (url.equals("/sid/findPersonService/vid/userInfo")) {

			if ("1".equals(state)) {
				try {
					JSONObject json = new JSONObject(data);
					UserEntity userEntity = DynamicUtil.resolveUser(json);
					base.getQueryMsg().setSex(userEntity.getCodeSex());
					base.getQueryMsg().setTalkName(userEntity.getNameUser());
					base.getQueryMsg().setTalkIconUrl(userEntity.getIconUser());
					base.getQueryMsg().setUserCertifyUrl(
							userEntity.getUserCertifyUrl());
				} catch (JSONException e1) {
					e1.printStackTrace();
					// Without a usable profile the partner name is cleared; the main screen opens
					// in every case.
					base.getQueryMsg().setFromName("");
				}
			} else {
				base.getQueryMsg().setFromName("");
			}
			toMainActivity(true);
		} else if (url.equals("/statistic/regTerminal/")) {
			try {
				if ("1".equals(state)) {
					JSONObject json = new JSONObject(data);
					// Missing flags are stored as "0"; init sends terminal registration again
					// while isTermReg is "0".
					PreferencesUtil.saveIsTermReg(prefs,
							json.isNull("isTermReg") ? "0" : json
									.getString("isTermReg"));
					PreferencesUtil.saveIsUserReg(prefs,
							json.isNull("isUserReg") ? "0" : json
									.getString("isUserReg"));
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}

		} else if (url.equals("/sns/smcp/isBound")) {
			if ("1".equals(state)) {
				LoginBackEntity entity = new Gson().fromJson(data,
						LoginBackEntity.class);
				// A bound platform token logs in directly with the returned token, user code and
				// key, clears the stored user name and keeps the platform token. This path skips
				// toActivity, so no new-user screen, image delay or timed finish applies.
				if ("1".equals(entity.getIsBound())) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("isOK", true);
					intent.setData(getIntent().getData());
					intent.setClass(SplashActivitybak.this, MainActivity.class);
					startActivityForResult(intent, 0);

					PreferencesUtil.saveToken(prefs, entity.getToken());
					base.setUserToken(entity.getCodeUser());
					base.setKEY(entity.getKey());
					PreferencesUtil.saveUserName(prefs, "");

					mConfig.setString("PLATFORM_TOKEN", mPlatformToken);
				} else {
					// An unbound token goes to the platform welcome screen with the reply object
					// and the token; a reply whose state is not "1" starts nothing here.
					Intent intent = new Intent(SplashActivitybak.this,
							WelcomePlatformActivity.class);
					intent.putExtra("EXTRA_USER", (Serializable) object);
					intent.putExtra("EXTRA_PLATFORM_TOKEN", mPlatformToken);
					intent.setData(getIntent().getData());
					startActivityForResult(intent, 0);
				}
			}
		}
	}

	// 如果有登录信息,就调用登录后的接口

	private void loadmain() {
		// Broadcasts a system-notice check request before the login route is chosen.
		TimerCheckSysNotice();
		String password = PreferencesUtil.getPwd(prefs);
		emailValue = PreferencesUtil.getUserName(prefs);
		tokenValue = PreferencesUtil.getToken(prefs);
		Log.d("ddd", "---PreferencesUtil.getUserName(prefs)==" + emailValue);
		// Without a platform token, stored credentials decide: a saved token alone, or both user
		// name and password, count as logged in.
		if (TextUtils.isEmpty(mPlatformToken)) {
			// 没有登录过就去登录页
			if (!ManyUtils.isNotEmpty(tokenValue)
					&& !(ManyUtils.isNotEmpty(password) && ManyUtils
							.isNotEmpty(emailValue))) {
				toLoginActivity();
			}
			// 登录过就自动登录
			else {
				// The login request replaces the timeout alarm, so a slow login reply does not
				// trigger TimeOutReceiver.
				stop(mAlarmManager);
				// With no saved token, the password is sent in the token field too, e.g. token ""
				// and password "abc" send token "abc".
				if (!ManyUtils.isNotEmpty(tokenValue)) {
					tokenValue = password;
				}
				AjaxParams ap = new AjaxParams();
				ap.put("name", emailValue);
				ap.put("password", password);
				ap.put("token", tokenValue);
				ap.put("type", "auto");
				ap.put("userSource", ManyUtils.getUmengChannel());
				ap.put("numVersion", "3.4");
				ap.put("imei", base.getIMEI());
				ap.put("isUserReg", PreferencesUtil.getIsUserReg(prefs));
				post("/sns/login", ap);

			}
		} else {
			AjaxParams ap = new AjaxParams();
			ap.put("token", mPlatformToken);
			post("/sns/smcp/isBound", ap);
		}

	}

	/**
	 * Sends a broadcast on action seuorgchat_receiver whose service extra names the system notice
	 * check.
	 */
	private void TimerCheckSysNotice() {
		Intent i = new Intent("seuorgchat_receiver");
		i.putExtra("seuorgchat_service", "seuorgsystem_noticeCheck");
		sendBroadcast(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// An EXIT extra closes the splash at once, without setup or requests.
		if (!getIntent().getBooleanExtra("EXIT", false)) {
			mPlatformToken = getIntent().getStringExtra("SCC_ST");
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			Display display = getWindowManager().getDefaultDisplay();
			// Screen width and height are stored in preferences as strings.
			PreferencesUtil.setScreenWidth(prefs,
					String.valueOf(display.getWidth()));
			PreferencesUtil.setScreenHeight(prefs,
					String.valueOf(display.getHeight()));
			BaseApplication.RESTART = "ok";
			mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			findview();
			base = (BaseApplication) getApplication();
			mConfig = base.getPreferenceConfig();
			// init runs one second later on the UI thread via mHandler.
			mHandler.sendEmptyMessageDelayed(WAIT_ACTIVITY, 1000);
		} else {
			finish();
		}

	}

	private void init() {

		checkIfNotification();// 检查是否被通知消息唤醒

		// Offline, no requests are made: stored credentials alone choose between the main screen
		// (without the isOK extra) and the login page.
		if (ManyUtils.checkNetwork(this)) {
			// Arms the 15-second timeout before any request is sent.
			start(mAlarmManager);
			Bundle bd = getIntent().getExtras();

			// Notification extras idPost, idActivity, idSubject and score are saved, each as an
			// empty string when absent.
			if (bd != null) {
				String idPost = "";
				if (bd.containsKey("idPost")) {
					idPost = bd.getString("idPost");
				} else {
					idPost = "";
				}
				String idActivity = "";
				if (bd.containsKey("idActivity")) {
					idActivity = bd.getString("idActivity");
				} else {
					idActivity = "";
				}
				String idSubject = "";
				if (bd.containsKey("idSubject")) {
					idSubject = bd.getString("idSubject");
				} else {
					idSubject = "";
				}
				String score = "";
				if (bd.containsKey("score")) {
					score = bd.getString("score");
				} else {
					score = "";
				}
				base.setIdPost(idPost);
				// 保存相应的
				base.saveData("idActivity", idActivity);
				base.saveData("idSubject", idSubject);
				base.saveData("score", score);
			}
			// Terminal registration is sent only while the stored isTermReg flag equals "0".
			if ("0".equals(PreferencesUtil
					.getIsTermReg(PreferenceManager
							.getDefaultSharedPreferences(SplashActivitybak.this)))) {
				AjaxParams ap = new AjaxParams();
				ap.put("numVersion", "3.4");
				ap.put("device", base.getDevice());
				ap.put("imei", base.getIMEI());
				ap.put("os", "android" + Build.VERSION.RELEASE);
				ap.put("brand", base.getBrand());
				post("/statistic/regTerminal/", ap);
			}
			// The splash image request starts the login chain that continues in
			// onHttpRequestSuccess.
			sendRequest();

		} else {
			String password = PreferencesUtil.getPwd(prefs);
			emailValue = PreferencesUtil.getUserName(prefs);
			tokenValue = PreferencesUtil.getToken(prefs);
			if (!ManyUtils.isNotEmpty(tokenValue)
					&& !(ManyUtils.isNotEmpty(password) && ManyUtils
							.isNotEmpty(emailValue))) {
				toLoginActivity();
			} else {

				toMainActivity(false);
			}
		}

	}

	/**
	 * When a notification launched the splash with a non-zero msgidclear id, the timestamp saved
	 * under that id is reset to "0".
	 */
	private void checkIfNotification() {
		if (getIntent().getExtras() != null) {
			Bundle bd = getIntent().getExtras();
			if (bd.getInt("msgidclear", 0) != 0) {
				PreferencesUtil.saveTimeStamp(
						this,
						String.valueOf(bd.getInt("msgidclear", 0)), "0");
			}
		}
	}

	private void findview() {
		imageBg = (ImageView) findViewById(R.id.image_splash);
	}

	private void sendRequest() {
		get("/sid/snsSplashService/vid/getLatestSplash");
	}

	/**
	 * Schedules the timeout broadcast 15 seconds from now whether or not a token is stored. The
	 * lenient Calendar rolls over, e.g. second 50 becomes second 05 of the next minute. Setting an
	 * alarm with an equal PendingIntent replaces an earlier one.
	 */
	private void start(AlarmManager am) {

		Calendar aCal = Calendar.getInstance();
		if (ManyUtils.isNotEmpty(PreferencesUtil.getToken(prefs))) {
			aCal.set(Calendar.SECOND, aCal.get(Calendar.SECOND) + 15);
		} else {
			aCal.set(Calendar.SECOND, aCal.get(Calendar.SECOND) + 15);
		}
		Intent intent = new Intent("atcion.time.out");
		mPendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		if (am != null) {
			// Type 0 is a wall-clock alarm that wakes the device.
			am.set(0, aCal.getTimeInMillis(), mPendingIntent);
		}
	}

	/**
	 * Cancels only an alarm armed by start and clears the reference, so a second call does
	 * nothing.
	 */
	private void stop(AlarmManager am) {
		if (mPendingIntent != null) {
			am.cancel(mPendingIntent);
			mPendingIntent = null;
		}

	}

	/**
	 * Dialog id 0 offers retry, which re-requests only the splash image, or giving up, which stops
	 * the launch timer and finishes after displayTime.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			return new AlertDialog.Builder(this).setTitle(
					getString(R.string.network_unavailable)).setMessage(
					getString(R.string.retrysetting)).setPositiveButton(
					getString(R.string.label_retry),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichB) {
							sendRequest();
						}
					}).setNegativeButton(
					getString(R.string.network_undo_setting),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface,
								int i) {
							mTimer.cancel();
							mHandler.sendEmptyMessageDelayed(FINISH_ACTIVITY,
									displayTime);
						}
					}).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered only while started and not exported, so only broadcasts from this app reach
		// the receiver.
		registerReceiver(mTimeoutReceiver, new IntentFilter(
				"atcion.time.out"), RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Once the splash is stopped, a timeout can no longer route the user; the alarm is
		// cancelled too.
		unregisterReceiver(mTimeoutReceiver);
		stop(mAlarmManager);
	}

	/**
	 * Fires when no login reply cancelled the alarm in time; a stored token alone decides between
	 * the main screen and the login page.
	 */
	class TimeOutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			stop(mAlarmManager);
			if (ManyUtils.isNotEmpty(PreferencesUtil.getToken(prefs))) {
				toMainActivity(false);
			} else {
				toLoginActivity();
			}
		}
	}

	/**
	 * Returns the display size as width*height in pixels, e.g. "1080*1920", for the access
	 * statistics.
	 */
	public String getWH() {
		String resolution = "";
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		resolution = String.valueOf(screenWidth) + "*"
				+ String.valueOf(screenHeight);
		return resolution;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back drops any delayed launch on mTimer and closes the splash after displayTime; the key
		// still passes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mTimer.cancel();
			mHandler.sendEmptyMessageDelayed(FINISH_ACTIVITY, displayTime);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Delay in milliseconds before the splash finishes after a launch or a back press.
	 */
	int displayTime = 3000;
	/**
	 * Created while the activity is built on the UI thread, so finish and init run there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FINISH_ACTIVITY:
				finish();
				break;
			case WAIT_ACTIVITY:
				SplashActivitybak.this.init();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
	}

	/**
	 * Holds the launch until two seconds after the splash image appeared. For example, an image
	 * shown at T and a call at T+500 give waittime 500, so the intent starts 1500 ms later on the
	 * timer thread. With no image, or with 2000 ms or more elapsed, the intent starts at once.
	 */
	private void startMyActivity(final Intent intent) {
		// after a back press the timer is cancelled and the splash closes: start nothing
		if (isFinishing()) {
			return;
		}

		long waittime = System.currentTimeMillis() - mOldTimes;
		LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>waittime:" + waittime);
		if (waittime - 2000 < 0 && mOldTimes != 0) {

			LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>else");
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					startActivityForResult(intent, 0);
					LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>go");
				}
			}, 2000 - waittime);
		} else {
			startActivityForResult(intent, 0);
			LogUtil.getLogger().d(
					">>>>>>>>>>>>>>>>>>>>>>>>>>startActivity");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		LogUtil.getLogger().d("onActivityResult requestCode:" + requestCode);
		// Every launch here uses request code 0, so returning from any of them closes the splash.
		if (requestCode == 0) {
			mHandler.sendEmptyMessage(FINISH_ACTIVITY);
		}
	}

	protected void onDestroy() {
		LogUtil.getLogger().d("SplashActivitydestory");
		super.onDestroy();
		// Stopping the timer drops a launch still waiting out the two-second image delay.
		mTimer.cancel();
		// Stores "newUser" under key newUser; toActivity skips NewUserActivity once base.getData
		// returns that value.
		localbase.saveData("newUser", "newUser");
		System.gc();

	}

	/**
	 * isOk true adds the isOK extra and FLAG_ACTIVITY_CLEAR_TOP; false, used offline and on
	 * timeout, sends neither.
	 */
	private void toMainActivity(boolean isOk) {
		Intent intent = new Intent();
		if (isOk) {
			intent.putExtra("isOK", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		toActivity(MainActivity.class, intent.getFlags(), intent.getExtras());
	}

	private void toLoginActivity() {
		toActivity(LoginActivity.class, new Intent().getFlags(), null);
	}

	/**
	 * Until the newUser value is stored, the launch goes through NewUserActivity with the target
	 * class as "cls" and the bundle as "flag"; otherwise the target starts with the given flags.
	 * Either way the splash finishes displayTime later.
	 */
	private void toActivity(Class<?> cls, int flag, Bundle bundle) {
		String newUser = base.getData("newUser", "");
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		/**
		 * 启动相应的页面
		 */
		if ("newUser".equals(newUser)) {
			intent.setClass(SplashActivitybak.this, cls);
			intent.setFlags(flag);
		} else {
			intent.putExtra("cls", cls);
			intent.putExtra("flag", bundle);
			intent.setClass(SplashActivitybak.this, NewUserActivity.class);
		}
		startMyActivity(intent);
		mHandler.sendEmptyMessageDelayed(FINISH_ACTIVITY, displayTime);
	}

	/**
	 * Posts version, operator, network mode, resolution, phone number, device, IMEI and OS type to
	 * the access statistics endpoint.
	 */
	private void sendSystemLog() {
		AjaxParams params = new AjaxParams();
		params.put("numVersion", "3.4");
		params.put("operator", base.getMobile());
		params.put("net", base.getVisitMode());
		params.put("resolution", getWH());
		params.put("mobileId", base.getTelNum());
		params.put("device", base.getDevice());
		params.put("imei", base.getIMEI());
		params.put("os", base.getOsType());
		post("/statistic/sysAccess/", params, null);
	}

}
