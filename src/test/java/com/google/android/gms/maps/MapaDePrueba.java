package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/** Test-side access to the map stand-in: the markers shown and a tap on one of them. */
public final class MapaDePrueba {

	private MapaDePrueba() {
	}

	public static List<Marker> marcadores(GoogleMap mapa) {
		// Returns a copy, so a test can hold on to the list while the map replaces its markers.
		return new ArrayList<Marker>(mapa.markers);
	}

	public static boolean tocar(GoogleMap mapa, Marker marcador) {
		// Returns the answer of the map's own marker listener.
		return mapa.onMarkerClickListener.onMarkerClick(marcador);
	}
}
