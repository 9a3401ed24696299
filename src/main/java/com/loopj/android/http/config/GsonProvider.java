package com.loopj.android.http.config;

import com.google.gson.Gson;

/** The one Gson of the service calls: requests and answers alike (enums by name). */
public class GsonProvider {
	private static final Gson gson = new Gson();

	public static Gson getInstance() {
		return gson;
	}
}
