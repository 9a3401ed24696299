/* Stand-in for the Baidu map SDK's MyLocationOverlay: the device-location layer of a MapView. */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private final MapView mapView;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public MapView getMapView() {
		return mapView;
	}
}
