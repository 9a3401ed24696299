/*
 * Stores one set of login credentials in a private preferences file, then replays them against an
 * identity service to get a session id. recordLoginMsg must run before login can return anything.
 * login reads the three stored values and wraps them in a TCredential. It posts that credential
 * with "ttl" set to "-1" to the base URL taken from the app's "apiUrl" meta-data. One instance is
 * shared through getInstance, so the context given on the first call fixes the preferences file
 * and base URL for every later caller.
 */
package com.loopj.android.http.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.config.HttpManager;
import com.belnevia.widget.utils.AppUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	private static LoginManager loginManager;
	private String prefix;
	private SharedPreferences mSharedPreferences = null;
	private LoginManager(Context context){
		if(mSharedPreferences==null){
			mSharedPreferences = context.getSharedPreferences("login_config", Context.MODE_PRIVATE);
		}
		prefix = AppUtils.getMetaString(context, "apiUrl");
	}
	/**
	 * Synchronized so two first calls on different threads cannot build two instances; the context
	 * argument is ignored once the instance exists.
	 */
	public static synchronized LoginManager getInstance(Context context) {
		if(loginManager==null){
			loginManager = new LoginManager(context);
		}
		return loginManager;
	}
	
	public void recordLoginMsg(String mark_username,String mark_password,int mark_type){
		
		// commit writes synchronously, so a login call made after this returns reads the new
		// values.
		mSharedPreferences.edit()
		.putString("mark_username", mark_username)
		.putString("mark_password", mark_password)
		.putInt("mark_type", mark_type)
		.commit();
	}
	
	/**
	 * Returns the "ret" field as the session id, or null when stored data is incomplete, the reply
	 * is null or not JSON, or "code" is not "0". For example, {"code":"0","ret":"abc"} gives
	 * "abc", and {"code":"1"} gives null.
	 */
	public String login(){
		String mark_username = mSharedPreferences.getString("mark_username", "");
		String mark_password = mSharedPreferences.getString("mark_password", "");
		int mark_type = mSharedPreferences.getInt("mark_type", 0);
		// A stored type outside 0 to 14, such as 15, makes findByValue return null, so no request
		// is sent.
		if(TextUtils.isEmpty(mark_username)||TextUtils.isEmpty(mark_password)||TCredentialType.findByValue(mark_type)==null){
			return null;
		}
		TCredential credential = new TCredential();
		credential.setName(mark_username);
		credential.setValue(mark_password);
		credential.setType(TCredentialType.findByValue(mark_type));
		Log.v("Login", "username:"+mark_username);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("credential", credential);
		params.put("ttl", "-1");
		String ret = HttpManager.create(prefix).postServiceSync("/oIdentityService?_m=login", params);
		Log.v("Login", "ret received="+(ret!=null));
		if(ret==null)
			return null;
		try {
			JSONObject jsonObject = new JSONObject(ret);
			String code = "";
			String sessionId = "";
			if(!jsonObject.isNull("code"))
				code = jsonObject.getString("code");
			if(!jsonObject.isNull("ret"))
				sessionId = jsonObject.getString("ret");
			// A missing "code" leaves it "", which gives null; code "0" with no "ret" returns the
			// empty string.
			if("0".equals(code)){
				return sessionId;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Non-static inner class, so each credential is tied to the enclosing LoginManager instance.
	 */
	public class TCredential
	  implements Serializable, Cloneable
	{
	  private String name;
	  private String value;
	  private LoginManager.TCredentialType type;

	  public void setType(LoginManager.TCredentialType type)
	  {
	    this.type = type;
	  }

	  public void setName(String name)
	  {
	    this.name = name;

	  }

	  public void setValue(String value)
	  {
	    this.value = value;
	  }
	}
	public static enum TCredentialType
	{
	  USERNAME(0), EMAIL(1), MOBILE(2), SINA(3), TENCENT(4), RENREN(5), IDS(6), OTHER(7), SNC(8), IDS5(9), OAUTH(10), 
	  CAS(11), SNC_SERVER(12), QQ(13), IDSWEB(14);
	 
	  private final int value;

	  private TCredentialType(int value)
	  {
	    this.value = value;
	  }

	  /**
	   * Each number from 0 to 14 maps to the constant declared with that number; any other number
	   * gives null.
	   */
	  public static TCredentialType findByValue(int value)
	  {
	    switch (value)
	    {
	    default:
	      return null;
	    case 0:
	      return USERNAME;
	    case 1:
	      return EMAIL;
	    case 2:
	      return MOBILE;
	    case 3:
	      return SINA;
	    case 4:
	      return TENCENT;
	    case 5:
	      return RENREN;
	    case 6:
	      return IDS;
	    case 7:
	      return OTHER;
	    case 8:
	      return SNC;
	    case 9:
	      return IDS5;
	    case 10:
	      return OAUTH;
	    case 11:
	      return CAS;
	    case 12:
	      return SNC_SERVER;
	    case 13:
	      return QQ;
	    case 14:
	      return IDSWEB;
	    }
	  }
	}
}
