package com.sytenex.eltiempo.host;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shim: Robolectric's Geocoder answers per instance, but the app makes its own; this one
 * answers every instance with the addresses a test sets, as a device's geocoder would.
 */
@Implements(Geocoder.class)
public class GeocoderShim {
	/**
	 * This list is static and shared by every Geocoder. A value a test sets stays for later tests
	 * unless they clear it.
	 */
	public static List<Address> direcciones = new ArrayList<Address>();

	@Implementation
	protected List<Address> getFromLocation(double latitud, double longitud, int maximo) {
		// Returns a view of the shared list, capped at maximo. The coordinates are ignored.
		return direcciones.subList(0, Math.min(maximo, direcciones.size()));
	}
}
