/*
 * Reads and writes the actual date in a private SharedPreferences file, the value Dates.getDate
 * saves.
 */
package com.sytenex.utils.constants;

import android.content.Context;
import android.content.SharedPreferences;

public class CustomPreferences {
	private static final String PREFERENCES = "stats_preferences";
	private static final String ACTUAL_DATE = "actualDate";

	/** Null before the first setPreferencesActualDate. */
	public static String getPreferencesActualDate(Context context) {
		return prefs(context).getString(ACTUAL_DATE, null);
	}

	public static void setPreferencesActualDate(Context context, String date) {
		// commit writes to disk before returning, unlike apply, which writes in the background.
		prefs(context).edit().putString(ACTUAL_DATE, date).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
