/*
 * Covers SplashActivity's start paths: a first run with location and geocoder stubbed, saved
 * cities going straight to the tabs, Cancel leading to the search screen, and no network ending in
 * an error. The first test replays the user's steps in the order the screen needs them: grant the
 * requested permissions, accept the location question, send a fix once a listener is registered,
 * pick the first city, then build the tabs from the intent the splash started. It then prints what
 * the forecast tab shows and saves a PNG of the window.
 */
package com.sytenex.eltiempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.host.GeocoderShim;
import com.sytenex.eltiempo.host.PruebaApp;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The start; primerArranque is also the README's start command. */
public class SplashActivityTest extends PruebaApp {

	@Test
	public void primerArranque() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		// The network provider is enabled so the splash can register for its updates.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Address direccion = new Address(new Locale("es"));
		direccion.setLocality("Madrid");
		// The addresses GeocoderShim hands back: one, whose locality is Madrid.
		GeocoderShim.direcciones = Arrays.asList(direccion);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The user allows the permissions the screen asks for.
		ShadowActivity.PermissionsRequest peticion = shadowOf(splash).getLastRequestedPermission();
		// Drops any intent already started, so the later read sees only the one started after the
		// city is chosen.
		shadowOf(splash).getNextStartedActivity();
		// Every requested permission is granted on the application and reported back as granted,
		// in an array of the same length as the request.
		shadowOf(app).grantPermissions(peticion.requestedPermissions);
		int[] concedidos = new int[peticion.requestedPermissions.length];
		Arrays.fill(concedidos, PackageManager.PERMISSION_GRANTED);
		splash.onRequestPermissionsResult(peticion.requestCode, peticion.requestedPermissions, concedidos);

		// "Use the current location?": Permitir.
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button accepts using the current location.
		pregunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The fix is sent only once a listener exists; sent earlier it would reach nobody.
		esperar(() -> !shadowOf(lm).getLocationUpdateListeners().isEmpty());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(40.4168);
		fix.setLongitude(-3.7038);
		fix.setAccuracy(10);
		// Wall-clock and elapsed times are set to now so the fix is current.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(fix);

		// "Mi ciudad": the user picks the first city.
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		// The latest dialog is now the city list, recognised by having a list view.
		AlertDialog miCiudad = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(miCiudad).clickOnItem(0);
		esperar(() -> shadowOf(splash).peekNextStartedActivity() != null);

		Intent siguiente = shadowOf(splash).getNextStartedActivity();
		assertEquals(ElTiempo.class.getName(), siguiente.getComponent().getClassName());
		// Exactly one saved city, Madrid.
		assertEquals(Arrays.asList("Madrid"),
				((ElTiempoAplicacion) app).getCiudadesDatahelper().selectAll());

		// The tabs are built from the very intent the splash started.
		ElTiempo tabs = Robolectric.buildActivity(ElTiempo.class, siguiente).setup().get();
		Prevision prevision = (Prevision) tabs.getLocalActivityManager().getCurrentActivity();
		assertNotNull(prevision);
		String ciudad = prevision.localidad.getText().toString();
		assertEquals("Madrid", ciudad);

		System.out.println("Pantalla: " + tabs.getClass().getSimpleName() + ", pesta\u00f1a "
				+ tabs.getTabHost().getCurrentTabTag() + " (" + prevision.getClass().getSimpleName() + ")");
		System.out.println("Ciudad: " + ciudad);
		System.out.println("Temperatura: " + prevision.temperaturaActual.getText());
		System.out.println("M\u00ednima/m\u00e1xima: " + prevision.minMax.getText());
		System.out.println("Fecha: " + prevision.fecha.getText());
		File png = new File("target/pantalla-inicio.png");
		// The length check below confirms guardarPng wrote something.
		guardarPng(tabs.getWindow().getDecorView(), png);
		System.out.println("Captura: " + png.getAbsolutePath());
		assertTrue(png.length() > 0);
	}

	@Test
	public void conCiudadGuardadaAbreLasPestanas() throws Exception {
		// Barcelona is saved first, and the tab shown is expected to be Barcelona.
		ElTiempo tabs = abrirPestanas("8019", "Barcelona", "28079", "Madrid");
		// No question: the saved cities' forecasts are loaded and the tabs start.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Prevision prevision = (Prevision) tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals("Barcelona", prevision.localidad.getText().toString());
	}

	@Test
	public void cancelarAbreLaBusqueda() throws Exception {
		SplashActivity splash = arrancarConPermisos();
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button answers the location question with Cancel.
		pulsar(pregunta, DialogInterface.BUTTON_NEGATIVE);
		Intent siguiente = shadowOf(splash).getNextStartedActivity();
		assertEquals(LocationGPS.class.getName(), siguiente.getComponent().getClassName());
		// The search screen is started with the Inicio extra set and the splash finishes.
		assertTrue(siguiente.getBooleanExtra("Inicio", false));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void sinConexionMuestraError() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Both Wi-Fi and mobile are reported disconnected.
		for (int tipo : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(tipo, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, tipo, 0, false, NetworkInfo.State.DISCONNECTED));
		}
		SplashActivity splash = arrancarConPermisos();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getText(R.string.error_con_conexion).toString(),
				shadowOf(error).getMessage().toString());
		// OK closes the splash and starts no other screen.
		pulsar(error, DialogInterface.BUTTON_POSITIVE);
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** A dialog button's click reaches its listener through the main looper. */
	private static void pulsar(AlertDialog dialogo, int boton) {
		dialogo.getButton(boton).performClick();
		// The button's click reaches its listener only once the main looper runs, so 20 ms of it
		// are idled.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
	}

}
