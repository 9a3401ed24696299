package net.tsz.afinal.http;

/**
 * Answer of a request, on the main thread. state "1" (sns paths) or "0" (service calls) is OK;
 * data is the payload as text, msg the server's message.
 */
public class AjaxCallBack<T> {

	public void onSuccess(Object t, String url, String state, String status, String data, String msg) {
	}
}
