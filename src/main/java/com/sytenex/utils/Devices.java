/*
 * Formats the device's maker, model and Android release as display strings taken from Build.
 */
package com.sytenex.utils;

import android.os.Build;

public class Devices {

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getAndroidVersion() {
		return "Android " + Build.VERSION.RELEASE;
	}
}
