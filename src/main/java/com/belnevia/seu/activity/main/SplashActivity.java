/*
 * Runs the launch screen: it decides, from stored credentials or a third-party platform token in
 * the launching intent, whether to open the main screen, the login screen or the platform welcome
 * screen. With a network, five seconds after creation the push extras are copied into the
 * application object, the terminal is registered if needed, and the splash ad is fetched; its
 * answer leads to an automatic login or a platform binding check. Without a network the choice is
 * made at once from stored values. These steps meet in mHandler, whose START_LOGIN and START_MAIN
 * messages set toLogin and lead to action(), either directly or through terminateProcess while the
 * cocos2dx scene is running. mOldTimes, set when an ad image is shown, makes both startMyActivity
 * and finishSelf keep the ad on screen for at least two seconds.
 */
package com.belnevia.seu.activity.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrifen.service.util.config.IConfig;
import com.belnevia.seu.R;
import com.belnevia.seu.activity.activities.DynamicUtil;
import com.belnevia.seu.activity.entity.LoginBackEntity;
import com.belnevia.seu.activity.entity.UserEntity;
import com.belnevia.seu.activity.registerAndlogin.LoginActivity;
import com.belnevia.seu.activity.registerAndlogin.WelcomePlatformActivity;
import com.belnevia.seu.common.activity.CocoaUMActivity;
import com.belnevia.seu.common.data.localstorage.DataTransmit;
import com.belnevia.seu.util.BaseApplication;
import com.belnevia.seu.util.LogUtil;
import com.belnevia.seu.util.ManyUtils;
import com.belnevia.seu.util.PreferencesUtil;
import com.belnevia.vbuy.login.LoginUtil;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends CocoaUMActivity implements DataTransmit {
	/**
	 * Message codes handled by mHandler; FINISH_ACTIVITY comes from finishSelf, the others from
	 * the startup steps and the cocos callbacks.
	 */
	private final int FINISH_ACTIVITY = 0;
	private final int START_NET_WORK = 1;
	private final int START_LOGIN = 2;
	private final int START_MAIN = 3;
	private final int COCO_RETURN = 4;
	BaseApplication base;
	SharedPreferences prefs;
	String emailValue = "";
	String tokenValue = "";
	String type = "";
	boolean isShow = false;

	/**
	 * Daemon timer that delays starting the next screen; it is cancelled on back, on the dialog's
	 * negative button and in onDestroy.
	 */
	Timer mTimer = new Timer(true);
	/**
	 * Time the ad image was handed to the image loader; 0 means no ad was shown, which turns off
	 * every ad delay.
	 */
	private long mOldTimes = 0;
	/**
	 * Base delay in ms that finishSelf always adds before finishing.
	 */
	private int displayTime = 500;
	/**
	 * Set by the START_LOGIN or START_MAIN message and read by action() to pick the login or the
	 * main screen.
	 */
	private boolean toLogin = false;
	
	// cocos2dx
	ViewGroup cocoView;
	ImageView imageBg;
	ImageView splashBg;
	/**
	 * Makes action() open a screen only once, whether checkNewUser or terminateProcess reaches it
	 * first.
	 */
	private boolean isAction = false;
	
	private IConfig mConfig;
	/**
	 * Value of the SCC_ST extra; when non-empty, loadmain asks whether the platform account is
	 * bound instead of logging in.
	 */
	private String mPlatformToken;
	/**
	 * Passed to toMainActivity; it is set true only on the online login paths, which then add the
	 * isOK extra and CLEAR_TOP.
	 */
	private boolean isOk;

	/**
	 * Created on the main thread, so every startup step posted here runs there, one at a time and
	 * in posting order.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.v("ddd", "handleMessage:" + msg.what);
			super.handleMessage(msg);
			switch (msg.what) {
			case FINISH_ACTIVITY:
				Log.v("ddd", "FINISH_ACTIVITY");
				finish();
				break;
			case START_NET_WORK:
				startNetWork();
				break;
			case START_LOGIN:
				toLogin = true;
				checkNewUser();
				break;
			case START_MAIN:
				toLogin = false;
				checkNewUser();
				break;
			// Posted 100 ms after a touch in the cocos scene: the background image is shown again
			// and the scene is stopped.
			case COCO_RETURN:
				imageBg.setVisibility(View.VISIBLE);
				stopCocosView();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * When the stored value equals "newUser", initCocos added no scene, so the next screen opens
	 * at once; otherwise the splash image is hidden to reveal the scene, and action() waits for
	 * terminateProcess.
	 */
	private void checkNewUser() {
		String isNotNewUser = base.getData("newUser", "newUser");
		if ("newUser".equals(isNotNewUser)) {
			action();
		} else {
			Log.v("ddd", "setCocosViewArea");
			splashBg.setVisibility(View.GONE);
		}
	}

	private void loadmain() {
		TimerCheckSysNotice();
		String pass_Time = PreferencesUtil.getPwd(prefs);
		// Signing in needs a stored token, or a stored password together with a user name. Without
		// them the app goes to login. A non-empty platform token asks instead whether that
		// platform account is bound.
		emailValue = PreferencesUtil.getUserName(prefs);
		tokenValue = PreferencesUtil.getToken(prefs);
		Log.d("ddd", "---PreferencesUtil.getToken(prefs)==" + (TextUtils.isEmpty(tokenValue) ? "" : "***"));
		Log.d("ddd", "---PreferencesUtil.getUserName(prefs)==" + emailValue);
		Log.d("ddd", "---password==" + (TextUtils.isEmpty(pass_Time) ? "" : "***"));
		
		if (TextUtils.isEmpty(mPlatformToken)) {
			if (!ManyUtils.isNotEmpty(tokenValue)
					&& (!ManyUtils.isNotEmpty(pass_Time) || !ManyUtils
							.isNotEmpty(emailValue))) {
				mHandler.sendEmptyMessage(START_LOGIN);
			} else {
				// 自动登录
				if (!ManyUtils.isNotEmpty(tokenValue)) {
					// With no stored token the password is sent as the token, so the request
					// carries it in both fields.
					tokenValue = pass_Time;
				}
				// 使用token登陆
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("name", emailValue);
				ajaxParams.put("password", pass_Time);
				ajaxParams.put("token", tokenValue);
				ajaxParams.put("type", "auto");
				ajaxParams.put("userSource", ManyUtils.getUmengChannel());
				ajaxParams.put("numVersion", "3.4");
				ajaxParams.put("imei", base.getIMEI());
				ajaxParams.put("isUserReg",
						PreferencesUtil.getIsUserReg(prefs));
				post("/sns/login", ajaxParams);
			}
		} else {
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("token", mPlatformToken);
			post("/sns/smcp/isBound", ajaxParams);
		}
	}

	/**
	 * 每次进入首页发送广播，检查系统通知
	 */
	private void TimerCheckSysNotice() {
		Intent intent = new Intent("seuorgchat_receiver");
		intent.putExtra("seuorgchat_service",
				"seuorgsystem_noticeCheck");
		sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		base = (BaseApplication) getApplication();
		setContentView(R.layout.splash_activity);

		// An EXIT launch closes the splash right after the layout is set, so prefs, the views and
		// mConfig stay unset and no startup request is made.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
			return;
		}
		// 第三方平台登录返回的token
		mPlatformToken = getIntent().getStringExtra("SCC_ST");
		Log.v("ddd", "mPlatformToken:" + mPlatformToken);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// 统计屏幕的像素
		Display display = getWindowManager().getDefaultDisplay();
		PreferencesUtil.setScreenWidth(prefs, String.valueOf(display.getWidth()));
		PreferencesUtil.setScreenHeight(prefs,
				String.valueOf(display.getHeight()));
		BaseApplication.RESTART = "ok";

		findview();
		initCocos();

		// mConfig must be set before initData, because the login and isBound responses write
		// PLATFORM_TOKEN into it.
		mConfig = base.getPreferenceConfig();
		initData();

	}

	private void initCocos() {
		String isNotNewUser = base.getData("newUser", "newUser");
		// The cocos surface is added only when the stored value differs from "newUser"; onDestroy
		// writes exactly that value under that key.
		if (!"newUser".equals(isNotNewUser)) {

			addSurface(cocoView);
			setCocosViewArea(base.screenWidth, base.screenHeight, 640, 960,
					"dd_gallery/", "dd_gallery.xml");
		}
	}

	private void initData() {
		// 检测是否为推送
		checkIfNotification();

		// Online, the startup requests wait 5000 ms; offline, the same credential test as loadmain
		// picks the screen at once, and isOk stays false, so MainActivity gets no isOK extra.
		if (ManyUtils.checkNetwork(this)) {
			mHandler.sendEmptyMessageDelayed(START_NET_WORK, 5000);
		} else {
			String pass_Time = PreferencesUtil.getPwd(prefs);
			emailValue = PreferencesUtil.getUserName(prefs);
			tokenValue = PreferencesUtil.getToken(prefs);
			if (!ManyUtils.isNotEmpty(tokenValue)
				&& (!ManyUtils.isNotEmpty(pass_Time) || !ManyUtils.isNotEmpty(emailValue))) {
				mHandler.sendEmptyMessage(START_LOGIN);
			} else {
				mHandler.sendEmptyMessage(START_MAIN);
				// Set after posting, yet the handler still sees it, since the message runs only
				// after onCreate returns on the same thread.
				isOk = false;
			}
		}
	}

	private void checkIfNotification() {
		if (getIntent().getExtras() != null) {
			Bundle bd = getIntent().getExtras();
			// A non-zero msgidclear, for example 42, passes "42" and "0" to saveTimeStamp; 0 or a
			// missing key does nothing.
			if (bd.getInt("msgidclear", 0) != 0) {
				PreferencesUtil.saveTimeStamp(this, bd.getInt("msgidclear", 0)
						+ "", "0");
			}
		}
	}

	private void findview() {
		// 广告板块加载
		splashBg = (ImageView) findViewById(R.id.imagev_splash);
		cocoView = (ViewGroup) findViewById(R.id.glSurfaceView);
		imageBg = (ImageView) findViewById(R.id.imagev_bg);
	}

	private void sendRequest() {
		get("/sid/snsSplashService/vid/getLatestSplash");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case 0:

			// Retry asks for the splash ad again; the negative button cancels the timer and closes
			// the splash.
			dialog = new AlertDialog.Builder(SplashActivity.this)
					.setTitle(getString(R.string.network_unavailable))
					.setMessage(getString(R.string.retrysetting))
					.setPositiveButton(getString(R.string.label_retry),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sendRequest();
								}
							})
					.setNegativeButton(getString(R.string.network_undo_setting),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mTimer.cancel();
									finishSelf();
								}
							}).create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returns the screen size as width*height, for example "1080*1920", sent as the resolution in
	 * the system log.
	 */
	public String getWH() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		return String.valueOf(screenWidth) + "*"
				+ String.valueOf(screenHeight);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当手机按下的为返回键时

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Cancelling drops any start still scheduled by startMyActivity; the splash then
			// finishes after finishSelf's delay.
			mTimer.cancel();
			finishSelf();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void DataTransmitResponse(Serializable data, int type) {
	}

	private void startMyActivity(final Intent intent) {
		// after a back press the timer is cancelled and the splash closes: start nothing
		if (isFinishing()) {
			return;
		}

		// Example: ad shown at 10000 ms and called at 10500 ms gives waittime 500, so the start is
		// scheduled 1500 ms later and the ad stays for two seconds. With no ad (mOldTimes 0) it
		// starts at once.
		long waittime = System.currentTimeMillis() - mOldTimes;
		LogUtil.getLogger()
				.d(">>>>>>>>>>>>>>>>>>>>>>>>>>waittime:" + waittime);
		if ((waittime - 2000 >= 0) || mOldTimes == 0) {
			startActivityForResult(intent, 0);
			LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>startActivity");
		} else {
			LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>>else");
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Timer tasks run on the timer's thread, so the start is posted back to the UI
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							startActivityForResult(intent, 0);
						}
					});
					LogUtil.getLogger().d(">>>>>>>>>>>>>>>>>>>>>>>>>go");
				}
			}, 2000 - waittime);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.getLogger().d("onActivityResult requestCode:" + requestCode);
		// Every screen here is started with request code 0, so its return closes the splash.
		if (requestCode == 0) {
			finishSelf();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
		// Writes the value that initCocos and checkNewUser compare against, under the same key.
		base.saveData("newUser", "newUser");
		System.gc();
	}

	private void toMainActivity(boolean isOK) {
		// 跳转主屏
		Intent intents = new Intent();
		// Only with isOK is CLEAR_TOP set and the extra added; the offline path opens the main
		// screen without either.
		if (isOK) {
			intents.putExtra("isOK", true);
			intents.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		intents.setClass(SplashActivity.this, MainActivity.class);
		startMyActivity(intents);
		// finishSelf adds the remaining ad time to its delay, so the finish lands after the
		// delayed start. Example: ad shown 500 ms ago: start in 1500 ms, finish in 500 + 1500 =
		// 2000 ms.
		finishSelf();
	}

	private void toLoginActivity() {
		// 跳转到登录界面
		Intent intents = new Intent();
		intents.setClass(SplashActivity.this, LoginActivity.class);
		startMyActivity(intents);
		finishSelf();
	}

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
		// onHttpRequestSuccess has no branch for /statistic/sysAccess/, so its answer is ignored.
		post("/statistic/sysAccess/", params, null);
	}

	@Override
	protected void onHttpRequestSuccess(Object response, String service,
			String state, String status, String data, String message) {
		super.onHttpRequestSuccess(response, service, state, status, data,
				message);
		// Each branch matches a service path; state "1" means success for every service handled
		// here.
		if (service.equals("/sid/snsSplashService/vid/getLatestSplash")) {
			// 获取开屏广告 若果失败直接登录
			JSONObject json;
			try {
				if ("0".equals(state)) {
					message.length();
				}
				// The system log is sent whenever the splash service answers, whatever its state.
				sendSystemLog();
				if ("1".equals(state)) {
					json = new JSONObject(data);
					String bgUrl = SplashAndMainUtil.splashImagePath(json);
					// An empty URL means no ad: mOldTimes stays 0 and no screen is delayed.
					if (bgUrl.length() > 0) {
						// 有广告
						ImageLoader.getInstance().displayImage(bgUrl,
								imageBg);
						mOldTimes = System.currentTimeMillis();
					}
				}
				// The login step follows whatever the ad result, and also when parsing throws.
				loadmain();
			} catch (Exception e) {
				e.printStackTrace();
				loadmain();
			}
		} else if (service.equals("/sns/login")) {
			// 登录
			LogUtil.getLogger().d("request back");
			if ("1".equals(state)) {
				try {
					LoginUtil.getInstance().login();
					JSONObject json;
					json = new JSONObject(data);
					if (!json.isNull("token")) {
						PreferencesUtil.saveToken(prefs,
								json.getString("token"));
					}
					// A missing codeUser or key sets the application value to empty, overwriting
					// any earlier value.
					if (!json.isNull("codeUser")) {
						base.setUserToken(json.getString("codeUser"));
					} else {
						base.setUserToken("");
					}
					if (!json.isNull("key")) {
						base.setKEY(json.getString("key"));
					} else {
						base.setKEY("");
					}
					LogUtil.getLogger().d(
							"splash success " + base.getUserToken()
									+ "base.getKEY():" + (TextUtils.isEmpty(base.getKEY()) ? "" : "***"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				base.dismissProgressDialog();
				
				// A codeuser extra names a user to look up; its details fill the query message
				// before the main screen opens, and isOk becomes true either way.
				Bundle bd = getIntent().getExtras();
				String codeuser = "";
				if (bd != null) {
					if (bd.containsKey("codeuser")) {
						codeuser = bd.getString("codeuser");
					} else {
						codeuser = "";
					}
					base.getQueryMsg().setFromName(codeuser);
				}
				if (ManyUtils.isNotEmpty(codeuser)) {
					// 查询该用户的个人信息
					AjaxParams ajaxParams = new AjaxParams();
					ajaxParams.put("codeUser", codeuser);
					post("/sid/findPersonService/vid/userInfo", ajaxParams);
				} else {
					isOk = true;
					mHandler.sendEmptyMessage(START_MAIN);
				}
				// After a token or password login the stored platform token is cleared.
				mConfig.setString("PLATFORM_TOKEN", "");
			} else {
				// A rejected login clears password, token and key, so the next launch also lands
				// on login.
				PreferencesUtil.savePwd(prefs, "");
				PreferencesUtil.saveToken(prefs, "");
				base.setKEY("");
				base.dismissProgressDialog();
				mHandler.sendEmptyMessage(START_LOGIN);
			}
		} else if (service.equals("/sid/findPersonService/vid/userInfo")) {
			if ("1".equals(state)) {
				// 保存 UserEntity 用于去聊天
				try {
					JSONObject json = new JSONObject(data);
					UserEntity user = DynamicUtil.resolveUser(json);
					base.getQueryMsg().setSex(user.getCodeSex());
					base.getQueryMsg().setTalkName(user.getNameUser());
					base.getQueryMsg().setTalkIconUrl(user.getIconUser());
					base.getQueryMsg()
							.setUserCertifyUrl(user.getUserCertifyUrl());
				} catch (JSONException e) {
					e.printStackTrace();
					base.getQueryMsg().setFromName("");
				}

			} else {
				base.getQueryMsg().setFromName("");
			}
			// The main screen opens whether or not the lookup worked; on failure fromName is
			// cleared.
			isOk = true;
			mHandler.sendEmptyMessage(START_MAIN);
		} else if (service.equals("/statistic/regTerminal/")) {
			// 终端注册
			JSONObject json;
			try {
				if ("1".equals(state)) {
					json = new JSONObject(data);
					// Missing flags are saved as "0"; startNetWork registers again only while
					// isTermReg is "0", and isUserReg is sent with the auto login.
					PreferencesUtil
							.saveIsTermReg(
									prefs,
									json.isNull("isTermReg") ? "0" : json
											.getString("isTermReg"));
					PreferencesUtil
							.saveIsUserReg(
									prefs,
									json.isNull("isUserReg") ? "0" : json
											.getString("isUserReg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (service.equals("/sns/smcp/isBound")) {
			if ("1".equals(state)) {
				LoginBackEntity entity = new Gson().fromJson(data,
						LoginBackEntity.class);
				// Bound: MainActivity opens at once, without startMyActivity's ad delay, and the
				// returned token, user code and key are saved, with the platform token kept in
				// PLATFORM_TOKEN. Unbound: the whole response goes to WelcomePlatformActivity. Any
				// state other than "1" opens no screen.
				if ("1".equals(entity.getIsBound())) {// 已绑定
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("isOK", true);
					intent.setData(getIntent().getData());
					intent.setClass(SplashActivity.this, MainActivity.class);
					startActivityForResult(intent, 0);
					// 保存Token等信息，以用于APP内部登录使用
					PreferencesUtil.saveToken(prefs, entity.getToken());
					base.setUserToken(entity.getCodeUser());
					base.setKEY(entity.getKey());
					PreferencesUtil.saveUserName(prefs, "");
					mConfig.setString("PLATFORM_TOKEN", mPlatformToken);
				} else {// 未绑定
					Intent intent = new Intent(SplashActivity.this,
							WelcomePlatformActivity.class);
					intent.putExtra("EXTRA_USER", (Serializable) response);
					intent.putExtra("EXTRA_PLATFORM_TOKEN", mPlatformToken);
					intent.setData(getIntent().getData());
					startActivityForResult(intent, 0);
				}
			}
		}
	}

	@Override
	public void terminateProcess() {
		Log.v("ddd", "terminateProcess");
		// Second route to action() besides checkNewUser; the isAction flag keeps the screen from
		// opening twice.
		runOnUiThread(new Runnable() {
			public void run() {
				action();
			}
		});
	}

	@Override
	public void touchScene(String sceneName, String menu) {
		Log.v("ddd", "touchScene1");
		mHandler.sendEmptyMessageDelayed(COCO_RETURN, 100);
	}

	// 界面获取屏幕的宽高
	@Override
	protected void onWindowAreaChanged(int orientation, int height) {
		Log.v("ddd", "onWindowAreaChanged width:" + orientation + " height:"
				+ height);
	}
	
	private void startNetWork() {
		// Copies the push extras into the application object, with missing keys stored as empty
		// strings; with no extras nothing is stored.
		Bundle bd = getIntent().getExtras();
		String idPost= "";
		String idActivity= "";
		String idSubject= "";
		String score= "",ourl="";
		if (bd != null) {
			if (bd.containsKey("idPost")) {
				idPost = bd.getString("idPost");
			} else {
				idPost = "";
			}
			if (bd.containsKey("idActivity")) {
				idActivity = bd.getString("idActivity");
			} else {
				idActivity = "";
			}
			if (bd.containsKey("idSubject")) {
				idSubject = bd.getString("idSubject");
			} else {
				idSubject = "";
			}
			if (bd.containsKey("score")) {
				score = bd.getString("score");
			} else {
				score = "";
			}
			if (bd.containsKey("ourl")) {
				ourl = bd.getString("ourl");
			} else {
				ourl = "";
			}
			
			base.setIdPost(idPost);
			base.saveData("idActivity", idActivity);
			base.saveData("idSubject", idSubject);
			base.saveData("score", score);
			base.saveData("ourl", ourl);
		}
		
		// This local prefs hides the field; both read the default preferences.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String isTermReg = PreferencesUtil.getIsTermReg(prefs);
		if ("0".equals(isTermReg)) {
			// 终端注册
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("numVersion", "3.4");
			ajaxParams.put("device", base.getDevice());
			ajaxParams.put("imei", base.getIMEI());
			ajaxParams.put("os", "android" + Build.VERSION.RELEASE);
			ajaxParams.put("brand", base.getBrand());
			post("/statistic/regTerminal/", ajaxParams);
		}
		// The splash ad request is always sent; its response leads to loadmain.
		sendRequest();
	}
	
	/**
	 * The finish is posted 500 ms later rather than done at once, and after the start that the ad
	 * still delays.
	 */
	private void finishSelf() {
		Log.v("ddd", "finishSelf");
		// Remaining ad time is clamped at 0; for example an ad shown 3000 ms ago gives a total
		// delay of just 500 ms.
		long adWait = mOldTimes == 0 ? 0 : Math.max(0, 2000 - (System.currentTimeMillis() - mOldTimes));
		mHandler.sendEmptyMessageDelayed(FINISH_ACTIVITY, displayTime + adWait);
	}
	
	private void action() {
		if (isAction) {
			return;
		}
		isAction = true;
		if (toLogin) {
			toLoginActivity();
		} else {
			toMainActivity(isOk);
		}
	}
}
