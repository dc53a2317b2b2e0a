// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps Android API v2): a marker
// on the map, made from the options it was added with.
package com.google.android.gms.maps.model;

public final class Marker {

	private final String title;
	private final String snippet;

	public Marker(MarkerOptions options) {
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
