package com.belnevia.widget.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppUtils {
	/**
	 * The application Context, given once by the Application's onCreate.
	 */
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static String getMetaString(String key) {
		return getMetaString(sContext, key);
	}

	/**
	 * Reads a <meta-data> value of the manifest's <application>; null when it is absent.
	 */
	public static String getMetaString(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * A meta-data string of name=value pairs separated by ';', e.g. "a=1;b=2". Absent: empty map.
	 */
	public static Map<String, String> getConfigMap(String key) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		String value = getMetaString(key);
		if (value != null) {
			for (String pair : value.split(";")) {
				int index = pair.indexOf('=');
				if (index > 0) {
					map.put(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
				}
			}
		}
		return map;
	}
}
