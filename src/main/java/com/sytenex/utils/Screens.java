package com.sytenex.utils;

import android.content.Context;
import android.content.res.Configuration;

public class Screens {

	/** Display width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Display height in pixels. */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** A tablet is a screen of layout size large or more. */
	public static boolean isTableta(Context context) {
		// Keeps only the size bits of screenLayout. Large and xlarge count as a tablet, while
		// small and normal do not.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
