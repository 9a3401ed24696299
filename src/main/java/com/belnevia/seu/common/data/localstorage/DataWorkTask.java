package com.belnevia.seu.common.data.localstorage;

import android.content.Context;

import java.io.Serializable;

/**
 * Runs one local store request off the UI thread: the request id picks the work (see
 * LocalDataManager.register). A context that is a DataTransmit gets the result.
 */
public class DataWorkTask {

	public void start(Context context, Serializable data, int requestID) {
		LocalDataManager.getInstance(context).exec(
				context instanceof DataTransmit ? (DataTransmit) context : null, requestID, data);
	}
}
