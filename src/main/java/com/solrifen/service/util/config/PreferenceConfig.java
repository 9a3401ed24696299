package com.solrifen.service.util.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IConfig kept in the SharedPreferences file "config".
 */
public class PreferenceConfig implements IConfig {
	private final SharedPreferences mPreferences;

	public PreferenceConfig(Context context) {
		mPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	@Override
	public void setString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}
}
