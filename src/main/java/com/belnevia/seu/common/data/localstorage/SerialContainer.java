package com.belnevia.seu.common.data.localstorage;

import java.io.Serializable;

/**
 * A store result with what the caller passed along: data is the row found (or null), obj1 and
 * obj2 the caller's own objects.
 */
public class SerialContainer implements Serializable {
	public Object data;
	public Object obj1;
	public Object obj2;
}
