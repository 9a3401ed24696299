/*
 * Keeps app-wide state behind a static instance that onCreate sets, so getInstance returns null
 * before the platform creates the application. onCreate sets up the image loader, the two HTTP
 * configs from the same manifest value, the preference config and the screen size. Most other
 * fields live only in memory and are lost when the process ends. getData and saveData instead
 * persist to the private "seu_data" preferences file.
 */
package com.belnevia.seu.util;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belnevia.seu.common.data.chat.ChatListHeadEntity;
import com.belnevia.widget.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.service.util.config.IConfig;
import com.solrifen.service.util.config.PreferenceConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * The app: its HTTP configs (base URL = the manifest's apiUrl), the signed-in user's codes, the
 * app's own stored data and the screens in front.
 */
public class BaseApplication extends Application {
	private static BaseApplication instance;
	/** Set by the launcher once the app has started. */
	public static String RESTART = "";

	/**
	 * The display's pixel size, read once in onCreate and not updated afterwards.
	 */
	public int screenWidth, screenHeight;

	private FinalHttp.HttpConfig httpConfig;
	private FinalHttp.HttpConfig vbuyHttpConfig;
	/**
	 * These start as empty strings, while the chat tokens below start as null.
	 */
	private String userToken = "";
	private String KEY = "";
	private String idPost = "";
	private String talkToken;
	private String circleTalkToken;
	private int newPaperFlyCount;
	private Serializable paperFlyEntity;
	private ProgressDialog progressDialog;
	/** The chat partner a notification asked to open (see SplashActivity). */
	private final ChatListHeadEntity queryMsg = new ChatListHeadEntity("", "", false);
	private IConfig preferenceConfig;
	private final AppManager appManager = new AppManager();
	/** The map engine of LocationOverlay, made on its first use. */
	public com.baidu.mapapi.BMapManager mBMapManager = null;

	/** Logs the map engine's network and key state. */
	public static class MyGeneralListener implements com.baidu.mapapi.MKGeneralListener {
		public void onGetNetworkState(int error) {
			LogUtil.getLogger().d("map network state " + error);
		}

		public void onGetPermissionState(int error) {
			LogUtil.getLogger().d("map key state " + error);
		}
	}

	/** The screens between onStart and onStop. */
	public static class AppManager {
		/**
		 * Kept in start order; the contains check keeps each activity in the list at most once.
		 */
		private final List<Activity> stack = new ArrayList<Activity>();

		public void startActivity(Activity activity) {
			// Because an activity is never listed twice, one stopActivity call always removes it.
			if (!stack.contains(activity)) {
				stack.add(activity);
			}
		}

		public void stopActivity(Activity activity) {
			stack.remove(activity);
		}

		/**
		 * Returns the live list, not a copy, so callers see later starts and stops and must not
		 * hold it while iterating across them.
		 */
		public List<Activity> getResumePauseStackActivity() {
			return stack;
		}
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the calls below, so anything they run can already reach getInstance.
		instance = this;
		AppUtils.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Both configs share this base URL but are separate objects, so a setting changed on one
		// does not reach the other.
		String apiUrl = AppUtils.getMetaString("apiUrl");
		httpConfig = new FinalHttp.HttpConfig(apiUrl);
		vbuyHttpConfig = new FinalHttp.HttpConfig(apiUrl);
		preferenceConfig = new PreferenceConfig(this);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
	}

	public FinalHttp.HttpConfig getHttpConfig() {
		return httpConfig;
	}

	public FinalHttp.HttpConfig getVbuyHttpConfig() {
		return vbuyHttpConfig;
	}

	public IConfig getPreferenceConfig() {
		return preferenceConfig;
	}

	public ChatListHeadEntity getQueryMsg() {
		return queryMsg;
	}

	/**
	 * Looked up on each call; the platform caches a preferences file once it is loaded, so
	 * repeated lookups are cheap.
	 */
	private SharedPreferences data() {
		return getSharedPreferences("seu_data", Context.MODE_PRIVATE);
	}

	public String getData(String key, String defValue) {
		return data().getString(key, defValue);
	}

	public void saveData(String key, String value) {
		// commit writes synchronously, so the calling thread waits for the disk.
		data().edit().putString(key, value).commit();
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getKEY() {
		return KEY;
	}

	public void setKEY(String key) {
		KEY = key;
	}

	public void setIdPost(String idPost) {
		this.idPost = idPost;
	}

	/** The post a notification named ("" when none); MainActivity opens it. */
	public String getIdPost() {
		return idPost;
	}

	public String getTalkToken() {
		return talkToken;
	}

	/** The partner of the chat on screen ("" when none): messages to and from it are not unread. */
	public void setTalkToken(String talkToken) {
		this.talkToken = talkToken;
	}

	public String getCircleTalkToken() {
		return circleTalkToken;
	}

	public int getNewPaperFlyCount() {
		return newPaperFlyCount;
	}

	public Serializable getPaperFlyEntity() {
		return paperFlyEntity;
	}

	public AppManager getAppManager() {
		return appManager;
	}

	public void showProgressDialog(Context context) {
		// Closes any dialog already shown first, so at most one exists and the field never loses
		// an open one.
		dismissProgressDialog();
		// The dialog is indeterminate and can be cancelled with back; it needs an activity
		// context, not the application.
		progressDialog = ProgressDialog.show(context, null,
				getString(com.belnevia.widget.R.string.default_progress_dialog_message), true, true);
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			// dismiss can throw once the owning activity's window is gone. The exception is
			// logged, and the reference is dropped either way.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

	public void playSound(int rawId) {
		MediaPlayer player = MediaPlayer.create(this, rawId);
		// create returns null when the resource cannot be played, and then nothing plays.
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Frees the player when the sound ends; nothing else keeps a reference to it.
					mp.release();
				}
			});
			player.start();
		}
	}

	public String getIMEI() {
		// Reads the secure ANDROID_ID setting.
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The mobile operator's name. */
	public String getMobile() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Empty when the device has no telephony service.
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	/** How the device is online: "WIFI", "MOBILE" or "". */
	public String getVisitMode() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null ? "" : info.getTypeName();
	}

	public String getTelNum() {
		// Reading the line number can throw without the phone-state permission, and any exception
		// gives an empty string. The call may also return null or empty when the SIM does not
		// store a number.
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getLine1Number();
		} catch (Exception e) {
			return "";
		}
	}

	public String getDevice() {
		return Build.MODEL;
	}

	public String getOsType() {
		// For example, Android 4.4 gives "android4.4".
		return "android" + Build.VERSION.RELEASE;
	}

	public String getBrand() {
		return Build.BRAND;
	}
}
