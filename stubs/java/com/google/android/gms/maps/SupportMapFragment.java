// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps Android API v2): the
// fragment that holds a map. Nothing draws a map here, so its view is an empty frame that takes
// the map's place in the layout; its GoogleMap measures that view.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	public GoogleMap getMap() {
		if (map == null) {
			map = new GoogleMap(this);
		}
		return map;
	}
}
