// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps Android API v2). The real map is
// a renderer and a service; this one draws nothing. It keeps the camera, the markers and the
// listeners, projects screen points by Web Mercator arithmetic from the camera and the size of the
// map fragment's view, and, like the real map, reports a camera move later on the main looper,
// never from inside animateCamera.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final SupportMapFragment fragment;
	private final Resources resources;
	private final UiSettings uiSettings = new UiSettings();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// Before the first camera move the map shows the whole world around 0,0.
	private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
	private boolean myLocationEnabled;
	private OnCameraChangeListener onCameraChangeListener;

	/** The markers on the map, in the order they were added (a test in this package reads them). */
	final List<Marker> markers = new ArrayList<Marker>();
	/** What a marker tap calls (a test in this package taps through it). */
	OnMarkerClickListener onMarkerClickListener;

	GoogleMap(SupportMapFragment fragment) {
		this.fragment = fragment;
		this.resources = fragment.getResources();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// This is only stored; the library throws SecurityException without location permission.
		myLocationEnabled = enabled;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** Moves the camera at once; the listener hears of it when the main looper comes to it. */
	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
		final CameraPosition position = cameraPosition;
		mainHandler.post(new Runnable() {
			public void run() {
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(position);
				}
			}
		});
	}

	/** The projection of the current camera onto the map view (the screen while it is not laid out). */
	public Projection getProjection() {
		DisplayMetrics metrics = resources.getDisplayMetrics();
		View view = fragment.getView();
		int width = view == null ? 0 : view.getWidth();
		int height = view == null ? 0 : view.getHeight();
		if (width == 0 || height == 0) {
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		return new Projection(cameraPosition, width, height, metrics.density);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}
}
