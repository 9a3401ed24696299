/* Stand-in for the Baidu map SDK's ItemizedOverlay: items drawn with one marker on a MapView. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final MapView mapView;

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	public Item getItem(int i) {
		return createItem(i);
	}

	public Drawable getMarker() {
		return marker;
	}
}
