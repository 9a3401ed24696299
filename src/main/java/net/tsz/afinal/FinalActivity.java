package net.tsz.afinal;

import android.app.Activity;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * An activity that sends its requests through FinalHttp with the config of onHttpConfig() and
 * gets the answers in onHttpRequestStart/Loading/Success. A request without a callback of its
 * own answers to these hooks; obj travels with the request to onHttpRequestSuccess.
 */
public class FinalActivity extends Activity {

	protected FinalHttp.HttpConfig onHttpConfig() {
		return null;
	}

	protected void onHttpRequestStart(Object obj, String url) {
	}

	protected void onHttpRequestLoading(Object obj, String url, long count, long current) {
	}

	protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data,
			String msg) {
	}

	/** The callback that hands answers to this activity's hooks. */
	public AjaxCallBack<String> getHttpCallback() {
		return callBack(null, null);
	}

	private AjaxCallBack<String> callBack(final Object obj, final AjaxCallBack<String> own) {
		if (own != null) {
			return own;
		}
		return new AjaxCallBack<String>() {
			@Override
			public void onSuccess(Object t, String url, String state, String status, String data, String msg) {
				onHttpRequestSuccess(obj, url, state, status, data, msg);
			}
		};
	}

	public void get(String url) {
		get(url, null, null);
	}

	public void post(String url, AjaxParams params) {
		post(url, params, null);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> ajaxCallBack) {
		postObj(null, url, params, ajaxCallBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<String> ajaxCallBack) {
		getObj(null, url, params, ajaxCallBack);
	}

	public void postObj(Object obj, String url, AjaxParams params, AjaxCallBack<String> ajaxCallBack) {
		onHttpRequestStart(obj, url);
		FinalHttp.create(onHttpConfig()).post(url, params, callBack(obj, ajaxCallBack));
	}

	public void getObj(Object obj, String url, AjaxParams params, AjaxCallBack<String> ajaxCallBack) {
		onHttpRequestStart(obj, url);
		FinalHttp.create(onHttpConfig()).get(url, params, callBack(obj, ajaxCallBack));
	}
}
