/* Stand-in for the Baidu map SDK's Overlay: something a MapView keeps in its overlay list. */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
