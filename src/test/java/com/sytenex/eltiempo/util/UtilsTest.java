package com.sytenex.eltiempo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sytenex.eltiempo.R;
import com.sytenex.eltiempo.host.PruebaApp;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rules under the forecast and the chart: icons, text helpers, day names, sun times. */
public class UtilsTest extends PruebaApp {

	@Test
	public void iconosPorEstadoDelCielo() {
		// Grid and widget icons (current state codes), case ignored; unknown and null differ.
		assertEquals(R.drawable.sol, Utils.obtenerImagenNuevaWidget("SOL"));
		assertEquals(R.drawable.nubenegra, Utils.obtenerImagenNuevaWidget("CUBIERTO"));
		assertEquals(R.drawable.chubascofuerte, Utils.obtenerImagenNuevaWidget("nuboso_lluvia"));
		assertEquals(R.drawable.rayo, Utils.obtenerImagenNuevaWidget("NUBOSO_TORMENTA"));
		assertEquals(R.drawable.estrellanieve, Utils.obtenerImagenNuevaWidget("CUBIERTO_NIEVE"));
		assertEquals(R.drawable.nubealta, Utils.obtenerImagenNuevaWidget("GRANIZO"));
		// null gives nubeysol here but nubealta in the older obtenerImagenWidget, so the two
		// fallbacks differ.
		assertEquals(R.drawable.nubeysol, Utils.obtenerImagenNuevaWidget(null));
		// Map icons: every known state has its own, the fallback is only for the rest.
		for (String estado : Utils.estados) {
			// A state added to Utils.estados fails here until it gets its own map icon.
			assertNotEquals(estado, R.drawable.nubeysol, Utils.obtenerImagenNuevaMapa(estado));
		}
		assertEquals(R.drawable.mapchubasconieve, Utils.obtenerImagenNuevaMapa("NUBOSO_NIEVE"));
		assertEquals(R.drawable.nubeysol, Utils.obtenerImagenNuevaMapa("X"));
		// The older vocabulary.
		assertEquals(R.drawable.nubeysol, Utils.obtenerImagenWidget("VARIABLE"));
		assertEquals(R.drawable.mapnubealta, Utils.obtenerImagenMapa("VARIABLE"));
		assertEquals(R.drawable.aguanieve, Utils.obtenerImagenWidget("NUBE_NIEVE"));
		assertEquals(R.drawable.nubealta, Utils.obtenerImagenWidget(null));
	}

	@Test
	public void textosDeCiudades() {
		Context c = RuntimeEnvironment.getApplication();
		// Saved names lose diaeresis and apostrophes, keep acute accents.
		assertEquals("Pinguino l x M\u00e1laga", Utils.eliminarCaracteresExtranos("Ping\u00fcino l'x M\u00e1laga"));
		// Statistics names: no accents, underscores for spaces, slashes and apostrophes.
		assertEquals("L_Hospitalet_de_Llobregat_Malaga",
				Utils.eliminarCaracteresExtranosEstadisticas("L'Hospitalet de Llobregat/M\u00e1laga"));
		// Search text for the URL, plain and mis-decoded UTF-8 alike.
		assertEquals("A%20Coruna", Utils.eliminarAcentosBusquedaCiudades(c, "A Coru\u00f1a"));
		// The apostrophe becomes an encoded space, the same as a real space.
		assertEquals("L%20Hospitalet", Utils.eliminarAcentosBusquedaCiudades(c, "L'Hospitalet"));
		assertEquals("Malaga", Utils.eliminarAcentosBusquedaCiudades(c, "M\u00e1laga"));
		assertEquals("Cordoba", Utils.eliminarAcentosBusquedaCiudades(c, "C\u00c3\u00b3rdoba"));
	}

	@Test
	public void soloWifiYSinWifi() {
		Context c = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager red = shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE));
		// A Wi-Fi-only device with its Wi-Fi down has no mobile network at all: no connection.
		red.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		// A null mobile entry stands for a device with no mobile radio. The checks must handle it
		// without a connection type.
		red.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(Utils.checkConnectionStatus(c));
		assertNull(Utils.getConnectionType(c));
	}

	@Test
	public void nombresDeDiasYMeses() {
		Context c = RuntimeEnvironment.getApplication();
		// Saturday 12 and Sunday 13 December 2026: the ends of the week's arithmetic.
		Calendar sabado = new GregorianCalendar(2026, Calendar.DECEMBER, 12);
		Calendar domingo = new GregorianCalendar(2026, Calendar.DECEMBER, 13);
		Calendar lunes = new GregorianCalendar(2026, Calendar.DECEMBER, 14);
		assertEquals("S\u00e1b", Utils.getDiaSemana(c, sabado));
		assertEquals("Dom", Utils.getDiaSemana(c, domingo));
		assertEquals("Lun", Utils.getDiaSemana(c, lunes));
		assertEquals("S\u00e1bado", Utils.getFullDay(c, sabado));
		assertEquals("Domingo", Utils.getFullDay(c, domingo));
		assertEquals("Sa", Utils.getDiaDeLaSemanaPeque(sabado));
		assertEquals("Do", Utils.getDiaDeLaSemanaPeque(domingo));
		assertEquals("Diciembre", Utils.getMesActual(c, sabado));
		assertEquals("Enero", Utils.nombreMes(new GregorianCalendar(2027, Calendar.JANUARY, 1)));
		// The grid and the chart index the week from Sunday = 0.
		assertEquals("Dom", Utils.getDia(c, 0));
		assertEquals("S\u00e1b", Utils.getDia(c, 6));
	}

	@Test
	public void sinTextoNoHayFecha() {
		// Null in gives null out, with no exception.
		assertNull(Utils.StringToDate(null));
	}

	@Test
	public void salidaYPuestaDelSolEnMadrid() {
		// Madrid, 21 June 2025 (CEST, UTC+2): sunrise 06:44, sunset 21:48, i.e. 04:44 and 19:48 UTC.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(2025, Calendar.JUNE, 21, 10, 0);
		// The last argument is the zone offset in hours, 2.0 for CEST. Sunrise and sunset come
		// back as instants.
		SunriseSunset verano = new SunriseSunset(40.4168, -3.7038, utc.getTime(), 2.0);
		assertHora(utc, 2025, Calendar.JUNE, 21, 4, 44, verano.getSunrise());
		assertHora(utc, 2025, Calendar.JUNE, 21, 19, 48, verano.getSunset());
		// 23:30 UTC on the 20th is already the 21st in Madrid: the same day's times.
		utc.set(2025, Calendar.JUNE, 20, 23, 30);
		SunriseSunset medianoche = new SunriseSunset(40.4168, -3.7038, utc.getTime(), 2.0);
		// The two sunsets are equal to the millisecond, because both instants fall on the same
		// local day.
		assertEquals(verano.getSunset(), medianoche.getSunset());
	}

	/** Within two minutes of the given UTC time. */
	private static void assertHora(Calendar utc, int anio, int mes, int dia, int hora, int minuto, Date real) {
		utc.clear();
		utc.set(anio, mes, dia, hora, minuto);
		long diferencia = Math.abs(real.getTime() - utc.getTimeInMillis());
		// 120000 ms gives two minutes of slack either way.
		assertTrue(real + " frente a " + utc.getTime(), diferencia <= 120000);
	}
}
