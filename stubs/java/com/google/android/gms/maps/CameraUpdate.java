// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps Android API v2): where a
// camera move ends.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}
}
