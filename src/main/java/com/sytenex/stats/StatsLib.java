/*
 * Makes Google Analytics trackers only when first asked for, one per TrackerName, and keeps each
 * in the application for the rest of its life. Every tracker uses the tracking id from the
 * ga_trackingId string resource.
 */
package com.sytenex.stats;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.sytenex.estadisticaslib.R;

import java.util.HashMap;

/**
 * Application base that makes one Google Analytics tracker per TrackerName and keeps it.
 */
public class StatsLib extends Application {

	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Synchronized, so two threads asking for a missing key create one tracker between them. The
	 * first call for a key builds and stores the tracker, and later calls return that same object.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t = analytics.newTracker(getString(R.string.ga_trackingId));
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}
}
