package com.sytenex.stats;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.sytenex.stats.doraemon.DoraemonStatsService;

/**
 * What the app calls: screen views and events go to the Google Analytics tracker kept by
 * GoogleAnalyticsSessionManager and to Adobe through TrackingHelper. Nothing is sent before
 * inicApplication, since every flag is off until then.
 */
public class StatsManage {
	public static String NameApp;
	public static boolean bViewsEnabled;
	public static boolean bEventsEnabled;
	private static Context context;
	private static String channel;
	/**
	 * flags[0] sessions (the session end of appClose), flags[1] screen views, flags[2] events,
	 * flags[3] exceptions (no call of the app sends one), flags[4] Adobe (activity tracking and
	 * its screen hits).
	 */
	private static boolean[] flags = new boolean[5];

	/**
	 * flagsEnabled needs at least five entries, since flags[4] is read later. The array is kept as
	 * given, not copied.
	 */
	public static void inicApplication(Application application, String name,
			String canal, boolean[] flagsEnabled) {
		context = application;
		NameApp = name;
		channel = canal;
		flags = flagsEnabled;
		// The view and event switches are copied once here. Changes to flags[1] or flags[2] made
		// afterwards do not reach sendView or sendEvent.
		bViewsEnabled = flags[1];
		bEventsEnabled = flags[2];

		TrackingHelper.configureAppMeasurement(application);
		TrackingHelper.appStarted(application);
		DoraemonStatsService.newInstance(application);
	}

	public static void resumeActivity(Activity activity) {
		if (flags[4]) {
			TrackingHelper.startActivity(activity);
		}
	}

	public static void pauseActivity() {
		if (flags[4]) {
			TrackingHelper.stopActivity();
		}
	}

	public static void sendView(String name) {
		if (bViewsEnabled) {
			GoogleAnalyticsSessionManager.tracker.setScreenName(name);
			GoogleAnalyticsSessionManager.tracker
					.send(new HitBuilders.ScreenViewBuilder().build());
			// A screen hit reaches TrackingHelper only when both the view switch and flags[4] are
			// on.
			if (flags[4]) {
				TrackingHelper.sendPantallaSimple(context, name, channel);
			}
		}
	}

	public static void sendEvent(String category, String label, long value) {
		if (bEventsEnabled) {
			GoogleAnalyticsSessionManager.tracker
					.send(new HitBuilders.EventBuilder().setCategory(category)
							.setLabel(label).setValue(value).build());
		}
	}

	public static void appClose() {
		// The session end is sent only when flags[0] is on. The timer is cancelled either way.
		if (flags[0]) {
			GoogleAnalyticsSessionManager.tracker
					.send(new HitBuilders.ScreenViewBuilder().set("&sc", "end")
							.build());
		}
		TrackingHelper.cancelTimer();
	}
}
