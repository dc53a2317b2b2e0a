// Stand-in for Google Analytics for Android's Tracker (com.google.android.gms.analytics.Tracker):
// keeps its tracking id, the screen name set on it and every hit sent to it.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	public final String trackingId;
	private String screenName;
	/** One map per hit with Measurement Protocol keys ("&t", "&cd", "&ec", "&el", "&ev", "&sc"). */
	public final List<Map<String, String>> hits = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public synchronized void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/** Like the real tracker, the screen name set on the tracker goes with every later hit. */
	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (screenName != null) {
			hit.put("&cd", screenName);
		}
		// The hit is only recorded, not dispatched as by the library.
		hits.add(hit);
	}
}
