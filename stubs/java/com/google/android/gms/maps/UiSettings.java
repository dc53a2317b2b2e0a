// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps Android API v2): the map's
// on-screen controls. Nothing draws them here; the setting is kept.
package com.google.android.gms.maps;

public class UiSettings {

	private boolean myLocationButtonEnabled = true;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
