// Stand-in for com.google.android.gms.maps.model.LatLng (Google Maps Android API v2): a point in
// degrees. As in the library, the latitude is held to [-90, 90] and the longitude wrapped into
// [-180, 180).
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90, Math.min(90, latitude));
		this.longitude = -180 <= longitude && longitude < 180 ? longitude : ((longitude - 180) % 360 + 360) % 360 - 180;
	}
}
