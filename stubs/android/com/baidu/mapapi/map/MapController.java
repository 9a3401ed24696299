/* Stand-in for the Baidu map SDK's MapController: moves the centre and zoom of its MapView. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public boolean setZoom(int zoom) {
		mapView.zoom = zoom;
		mapView.invalidate();
		return true;
	}
}
