// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Maps Android API v2). The real
// call loads the map renderer from the device's map service; here there is no renderer to load.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {

	public static void initialize(Context context) {
	}
}
