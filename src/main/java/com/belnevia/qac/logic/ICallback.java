/*
 * Reports request results by URL: data on success, code and message on failure.
 */
package com.belnevia.qac.logic;

public interface ICallback {

	void onSuccess(String url,String data,Object ...objs);

	void onFailed(String url,int code,String msg,Object ...objs);

}
