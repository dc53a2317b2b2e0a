/*
 * Holds permission name strings under the app's maps prefix as constants, grouped in a nested
 * permission class.
 */
package com.sytenex.eltiempo;

public final class Manifest {
	public static final class permission {
		public static final String MAPS_RECEIVE="com.sytenex.eltiempo.maps.permission.MAPS_RECEIVE";
		public static final String READ_EXTERNAL_STORAGE="com.sytenex.eltiempo.maps.permission.READ_EXTERNAL_STORAGE";
		public static final String WRITE_EXTERNAL_STORAGE="com.sytenex.eltiempo.maps.permission.WRITE_EXTERNAL_STORAGE";
	}
}
