// Stand-in for com.google.android.gms.maps.Projection (Google Maps Android API v2): turns a point
// of the map view into a latitude and longitude by Web Mercator arithmetic. At zoom z the world is
// 256dp * 2^z wide and high; the camera target sits at the centre of the view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {

	private final CameraPosition camera;
	private final int width;
	private final int height;
	private final float density;

	Projection(CameraPosition camera, int width, int height, float density) {
		this.camera = camera;
		this.width = width;
		this.height = height;
		this.density = density;
	}

	public LatLng fromScreenLocation(Point point) {
		double worldSize = 256 * density * Math.pow(2, camera.zoom);
		double sinLat = Math.sin(Math.toRadians(camera.target.latitude));
		double centreX = (camera.target.longitude + 180) / 360 * worldSize;
		double centreY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
		double x = centreX + point.x - width / 2.0;
		double y = centreY + point.y - height / 2.0;
		double longitude = x / worldSize * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
		return new LatLng(latitude, longitude);
	}
}
