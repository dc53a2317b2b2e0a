package com.sytenex.eltiempo.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Sunrise and sunset of one day at one place, from the NOAA solar-position arithmetic (fractional
 * year, equation of time, declination, hour angle at the zenith of 90.833 degrees). The day is the
 * calendar day of the given date in the zone that is zoneOffsetHours from UTC.
 */
public class SunriseSunset {

	private Date sunrise;
	private Date sunset;

	public SunriseSunset(double latitude, double longitude, Date date, double zoneOffsetHours) {
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Shifting by the offset and reading the fields in UTC gives the local calendar day. 23:30
		// UTC with an offset of 2 falls on 01:30 of the next day.
		cal.setTimeInMillis(date.getTime() + (long) (zoneOffsetHours * 3600000));
		int diaDelAnio = cal.get(Calendar.DAY_OF_YEAR);
		int diasDelAnio = cal.getActualMaximum(Calendar.DAY_OF_YEAR);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Midnight UTC of that calendar day; the times below are minutes after it, in UTC.
		long medianoche = cal.getTimeInMillis();

		// Fractional year in radians, taken at noon of the day
		double g = 2 * Math.PI / diasDelAnio * (diaDelAnio - 1);
		double ecuacionTiempo = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
				- 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
		double declinacion = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g)
				- 0.006758 * Math.cos(2 * g) + 0.000907 * Math.sin(2 * g)
				- 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
		double lat = Math.toRadians(latitude);
		// Near the poles the acos argument falls outside -1..1 and gives NaN. Math.round(NaN) is
		// 0, so both times then become midnight UTC.
		double anguloHorario = Math.toDegrees(Math.acos(Math.cos(Math.toRadians(90.833))
				/ (Math.cos(lat) * Math.cos(declinacion)) - Math.tan(lat) * Math.tan(declinacion)));

		// 720 is noon in minutes, and each degree of longitude is 4 minutes. East is positive, so
		// a longitude of 15 moves both times 60 minutes earlier.
		double minutosSalida = 720 - 4 * (longitude + anguloHorario) - ecuacionTiempo;
		double minutosPuesta = 720 - 4 * (longitude - anguloHorario) - ecuacionTiempo;
		sunrise = new Date(medianoche + Math.round(minutosSalida * 60000));
		sunset = new Date(medianoche + Math.round(minutosPuesta * 60000));
	}

	public Date getSunrise() {
		return sunrise;
	}

	public Date getSunset() {
		return sunset;
	}
}
