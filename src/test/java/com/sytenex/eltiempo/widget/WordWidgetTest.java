/*
 * Drives WordWidget the way the home screen would. ponerWidget binds an id to the provider and
 * sends an update, and esperar then waits for the views that AppWidgetManagerShim posts to the
 * main looper. Clicks on the widget's buttons are recorded as broadcasts, and entregar hands each
 * one to a new WordWidget. Expected temperatures are fetched from the same endpoint through
 * RestJsonClient instead of being fixed in the test. The last test calls private methods by
 * reflection to check that stored cities and days read back unchanged.
 */
package com.sytenex.eltiempo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.eltiempo.R;
import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.host.AppWidgetManagerShim;
import com.sytenex.eltiempo.host.PruebaApp;
import com.sytenex.eltiempo.json.RestJsonClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The home-screen widget, and how what it stores reads back. */
@Config(shadows = AppWidgetManagerShim.class)
public class WordWidgetTest extends PruebaApp {

	private static final int ID = 11;
	/**
	 * Indexed with Sunday at 0, matching Calendar.DAY_OF_WEEK minus one.
	 */
	private static final String[] DIAS = { "Dom", "Lun", "Mar", "Mié", "Jue", "Vie", "Sáb" };
	private static final String[] MESES = { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
			"Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre" };

	private final Application app = RuntimeEnvironment.getApplication();
	private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

	/** The system hands each broadcast to a new WordWidget; the tests deliver them so. */
	@Before
	public void receptorPorDifusion() {
		// Removes any WordWidget held as a registered receiver, so button broadcasts reach the
		// widget only through entregar, each time on a new instance.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.broadcastReceiver instanceof WordWidget) {
				app.unregisterReceiver(w.broadcastReceiver);
			}
		}
	}

	@Test
	public void widgetConCiudades() throws Exception {
		guardar("28079", "Madrid");
		guardar("8019", "Barcelona");
		ponerWidget(ID);
		// Cities go by name: Barcelona first.
		esperar(() -> "Barcelona".equals(texto(R.id.ciudad)));
		// The "8019," id list matches what the widget asks for Barcelona, so the values checked
		// below come from the same response.
		JSONObject datos = RestJsonClient.connect(app.getString(R.string.url_guardadas) + "8019,");
		JSONArray dias = datos.getJSONArray("estaciones").getJSONObject(0).getJSONArray("previsiones");
		assertEquals(datos.getJSONArray("observaciones").getJSONObject(0).getInt("temperatura") + "ºC",
				texto(R.id.tempActual));
		// Day 0 of previsiones is today and fills the max and min lines. Later days fill the
		// numbered slots, such as day 5's minimum in temp5.
		assertEquals("Max: " + dias.getJSONObject(0).getInt("tempMax") + "ºC", texto(R.id.tempMax));
		assertEquals("Min: " + dias.getJSONObject(0).getInt("tempMin") + "ºC", texto(R.id.tempMin));
		assertEquals(dias.getJSONObject(1).getInt("tempMax") + "ºC", texto(R.id.temp1max));
		assertEquals(dias.getJSONObject(5).getInt("tempMin") + "ºC", texto(R.id.temp5));
		Calendar hoy = Calendar.getInstance();
		assertEquals(DIAS[hoy.get(Calendar.DAY_OF_WEEK) - 1] + ". " + hoy.get(Calendar.DAY_OF_MONTH) + " de "
				+ MESES[hoy.get(Calendar.MONTH)], texto(R.id.fecha));
		// dia1 is tomorrow. DAY_OF_WEEK is 1 for Sunday, so Saturday (7) gives 7 % 7 = 0, which is
		// "Dom", and Monday (2) gives index 2, which is "Mar".
		assertEquals(DIAS[hoy.get(Calendar.DAY_OF_WEEK) % 7], texto(R.id.dia1));
		assertNotNull(((ImageView) vista().findViewById(R.id.icon1)).getDrawable());
		assertEquals(View.VISIBLE, vista().findViewById(R.id.widget_tiempo).getVisibility());

		// With two cities, next moves from Barcelona to Madrid.
		vista().findViewById(R.id.next_button).performClick();
		entregar();
		esperar(() -> "Madrid".equals(texto(R.id.ciudad)));
		// Refresh downloads again and stays on the city shown.
		((TextView) vista().findViewById(R.id.ciudad)).setText("");
		// The name was cleared just above, so the wait only passes once the refresh has written
		// the city again, and it must still be Madrid.
		vista().findViewById(R.id.refresh_button).performClick();
		entregar();
		esperar(() -> "Madrid".equals(texto(R.id.ciudad)));
		// From the last city, next goes back to the first.
		vista().findViewById(R.id.next_button).performClick();
		entregar();
		esperar(() -> "Barcelona".equals(texto(R.id.ciudad)));

		// Removing the widget clears what it stored.
		assertTrue(preferencias("Prevision_8019").size() == 7 && preferencias("WordWidget_preference_" + ID).size() == 2);
		// Before the delete, Barcelona's forecast file holds seven entries and the widget's own
		// file holds two. Afterwards both forecast files, the widget's file and PREF_POSITION must
		// all be empty.
		new WordWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID));
		assertTrue(preferencias("WordWidget_preference_" + ID).isEmpty() && preferencias("Prevision_8019").isEmpty()
				&& preferencias("Prevision_28079").isEmpty() && preferencias("PREF_POSITION").isEmpty());
	}

	@Test
	public void widgetSinConexion() throws Exception {
		guardar("8019", "Barcelona");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so it can be restored for the retry further down.
		NetworkInfo red = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		ponerWidget(ID);
		assertEquals(View.VISIBLE, vista().findViewById(R.id.widget_error).getVisibility());
		assertEquals(View.GONE, vista().findViewById(R.id.widget_tiempo).getVisibility());
		assertEquals("Sin conexión", texto(R.id.message));

		// Back online, retry downloads the forecast.
		shadowOf(cm).setActiveNetworkInfo(red);
		vista().findViewById(R.id.reintentar).performClick();
		entregar();
		esperar(() -> "Barcelona".equals(texto(R.id.ciudad)));
		assertEquals(View.GONE, vista().findViewById(R.id.widget_error).getVisibility());
		assertEquals(View.VISIBLE, vista().findViewById(R.id.widget_tiempo).getVisibility());
	}

	@Test
	public void widgetSinCiudades() throws Exception {
		ponerWidget(ID);
		// With no saved city the widget gets a layout with no weather panel, and its first child
		// is the prompt text.
		assertNull(vista().findViewById(R.id.widget_tiempo));
		assertEquals("Abre la aplicación y elige una ciudad",
				((TextView) ((ViewGroup) vista()).getChildAt(0)).getText().toString());
	}

	@Test
	public void quitarUnWidgetDejaElOtro() throws Exception {
		guardar("8019", "Barcelona");
		// Both ids are bound to the same provider, so the shim's by-provider update reaches both.
		ponerWidget(ID + 1);
		ponerWidget(ID);
		esperar(() -> "Barcelona".equals(texto(R.id.ciudad)));
		// Both show the saved cities; removing the other one leaves this one working.
		new WordWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID + 1));
		((TextView) vista().findViewById(R.id.ciudad)).setText("");
		// Only one city is saved, so next stays on Barcelona. The cleared name shows the widget
		// still updates after the other widget is gone.
		vista().findViewById(R.id.next_button).performClick();
		entregar();
		esperar(() -> "Barcelona".equals(texto(R.id.ciudad)));
	}

	@Test
	public void datosGuardadosSeLeenIgual() throws Exception {
		WordWidget widget = new WordWidget();
		CiudadDTO ciudad = new CiudadDTO();
		ciudad.setId(15030);
		ciudad.setCiudad("A Coruña");
		ciudad.setTemperatura(-3);
		ciudad.setLatitud(43.3623);
		ciudad.setLongitud(-8.4115);
		// Parses the text that toString produced back into a CiudadDTO. Comparing toString covers
		// every field at once, including the negative temperature.
		CiudadDTO leida = (CiudadDTO) privado("buildCiudadDTO", String.class).invoke(widget, ciudad.toString());
		assertEquals(ciudad.toString(), leida.toString());
		assertEquals(Integer.valueOf(-3), leida.getTemperatura());
		CiudadDTO sinDatos = new CiudadDTO();
		sinDatos.setId(48020);
		// A DTO with only an id must read back with null fields.
		leida = (CiudadDTO) privado("buildCiudadDTO", String.class).invoke(widget, sinDatos.toString());
		assertTrue(leida.getId() == 48020 && leida.getCiudad() == null && leida.getTemperatura() == null
				&& leida.getLongitud() == null);

		PrevisionDiaDTO dia = new PrevisionDiaDTO();
		dia.setDay(3);
		dia.setTempMax(2);
		dia.setTempMin(-5);
		dia.setCieloAM("NIEVE");
		dia.setCieloPM("CUBIERTO");
		dia.setCieloSum("NIEVE");
		// The blank day that fills the week has no field at all.
		List<PrevisionDiaDTO> semana = Arrays.asList(dia, new PrevisionDiaDTO());
		// Stores the two days under the city id, then reads them back from the same preference
		// file.
		privado("storePrevisionesPreference", Context.class, String.class, List.class).invoke(widget, app, "15030", semana);
		@SuppressWarnings("unchecked")
		List<PrevisionDiaDTO> leidos = (List<PrevisionDiaDTO>) privado("buildPrevisionesDTO", Context.class, String.class)
				.invoke(widget, app, "15030");
		assertEquals(semana.toString(), leidos.toString());
		// The blank day's tempMax stays null after the round trip.
		assertNull(leidos.get(1).getTempMax());
	}

	/**
	 * Saves the city through the app's CiudadesDataHelper, where the widget's saved cities come
	 * from.
	 */
	private void guardar(String id, String nombre) {
		((ElTiempoAplicacion) app).getCiudadesDatahelper().insert(id, nombre);
	}

	/** The home screen places the widget and asks the provider for its first update. */
	private void ponerWidget(int id) throws Exception {
		// Binding puts the id in getAppWidgetIds for the provider, so the shim's updates reach it.
		shadowOf(manager).bindAppWidgetId(id, new ComponentName(app, WordWidget.class));
		new WordWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		// The views come later, posted to the main looper, so this waits instead of reading at
		// once.
		esperar(() -> shadowOf(manager).getViewFor(id) != null);
	}

	/** Delivers what the widget's buttons sent. */
	private void entregar() {
		// Takes a copy before clearing, so broadcasts sent while these are handled stay recorded
		// for the next call.
		List<Intent> enviadas = new ArrayList<>(shadowOf(app).getBroadcastIntents());
		shadowOf(app).clearBroadcastIntents();
		for (Intent difusion : enviadas) {
			new WordWidget().onReceive(app, difusion);
		}
	}

	private View vista() {
		return shadowOf(manager).getViewFor(ID);
	}

	private String texto(int id) {
		TextView t = vista().findViewById(id);
		// Gives null when the current layout has no view with that id, as in the no-cities layout.
		return t == null ? null : t.getText().toString();
	}

	private Map<String, ?> preferencias(String nombre) {
		// A preference file never written gives an empty map, which is what the isEmpty checks
		// rely on.
		return app.getSharedPreferences(nombre, Context.MODE_PRIVATE).getAll();
	}

	private static Method privado(String nombre, Class<?>... tipos) throws Exception {
		// Looks up the exact parameter types. setAccessible allows invoking the private method.
		Method m = WordWidget.class.getDeclaredMethod(nombre, tipos);
		m.setAccessible(true);
		return m;
	}
}
