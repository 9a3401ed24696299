package com.loopj.android.http.config;

/**
 * Looks at each answer of HttpManager.postScc. When intercept says no, loginOffline runs off the
 * main thread; if it signs in again, the request is sent once more.
 */
public interface RequestInterpator {

	boolean intercept(String url, int state);

	boolean loginOffline();
}
