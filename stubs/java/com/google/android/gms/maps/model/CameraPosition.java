// Stand-in for com.google.android.gms.maps.model.CameraPosition (Google Maps Android API v2): the
// point the camera looks at and its zoom level.
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	private CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
		return new CameraPosition(target, zoom);
	}
}
