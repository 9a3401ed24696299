package com.belnevia.seu.common.data.localstorage;

import java.io.Serializable;

/**
 * Gets the result of a local store request, with the request id it was asked with.
 */
public interface DataTransmit {
	void DataTransmitResponse(Serializable data, int requestID);
}
