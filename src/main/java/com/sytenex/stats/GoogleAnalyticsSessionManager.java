package com.sytenex.stats;

import com.google.android.gms.analytics.Tracker;

/**
 * Keeps the Google Analytics tracker StatsManage sends through.
 */
public class GoogleAnalyticsSessionManager {
	/**
	 * Null until setTracker is called. StatsManage sends through it directly.
	 */
	static Tracker tracker;

	public static void setTracker(Tracker t) {
		tracker = t;
	}
}
