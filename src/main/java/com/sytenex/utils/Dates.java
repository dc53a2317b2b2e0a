package com.sytenex.utils;

import android.content.Context;

import com.sytenex.utils.constants.CustomPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Dates {
	/** Format 1, the one getDate stores. */
	private static final String FORMATO_FECHA = "yyyy-MM-dd HH:mm:ss";

	/** Stores now as the actual date in CustomPreferences and returns it. */
	public static String getDate(Context context) {
		// Locale.US keeps the digits ASCII whatever the phone's locale, so StringToDate can parse
		// back what is stored.
		String fecha = new SimpleDateFormat(FORMATO_FECHA, Locale.US)
				.format(new Date());
		CustomPreferences.setPreferencesActualDate(context, fecha);
		return fecha;
	}

	/** Format 1 (the only one there is) is the one getDate stores. */
	public static Date StringToDate(String fecha, int formato)
			throws ParseException {
		// Throws ParseException when fecha does not start with the full date and time pattern, for
		// example a date with no time.
		return new SimpleDateFormat(FORMATO_FECHA, Locale.US).parse(fecha);
	}
}
