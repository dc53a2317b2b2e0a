/*
 * Robolectric tests of the city search. Text typed into buscarCiudad is searched with the
 * keyboard's Done key or the search button. Results show as "name/province" rows with a flag, and
 * a tap saves the city and opens the tabs on it. Saving is refused for a city already stored and
 * for an eleventh city. Empty text starts no search at all. Cities are inserted straight into the
 * application's CiudadesDataHelper.
 */
package com.sytenex.eltiempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.db.CiudadesDataHelper;
import com.sytenex.eltiempo.host.PruebaApp;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The city search. */
public class LocationGPSTest extends PruebaApp {

	/**
	 * This is the helper the activity writes to, so saved cities can be checked here.
	 */
	private final CiudadesDataHelper guardadas = ((ElTiempoAplicacion) RuntimeEnvironment
			.getApplication()).getCiudadesDatahelper();

	@Test
	public void buscaYGuardaCiudad() throws Exception {
		guardadas.insert("28079", "Madrid");
		LocationGPS gps = Robolectric.buildActivity(LocationGPS.class).setup().get();
		// Done key on the keyboard.
		gps.buscarCiudad.setText("Bilbao");
		// The Done action starts the same search as the button used in rechazaRepetidaYUndecima.
		gps.buscarCiudad.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ListView lista = filas(gps);
		View fila = lista.getChildAt(0);
		assertEquals("Bilbao/Vizcaya",
				((TextView) fila.findViewById(R.id.nombreciudadlistado)).getText().toString());
		ImageView bandera = (ImageView) fila.findViewById(R.id.banderalistado);
		// The flag image arrives after the row is shown, so the test waits for a drawable.
		esperar(() -> bandera.getDrawable() != null);

		lista.performItemClick(fila, 0, 0);
		// The new city is appended after the one already stored, in "id%name" form.
		assertEquals(Arrays.asList("28079%Madrid", "48020%Bilbao"), guardadas.selectAllWithId());
		Intent siguiente = shadowOf(gps).getNextStartedActivity();
		assertEquals(ElTiempo.class.getName(), siguiente.getComponent().getClassName());
		assertEquals(1, siguiente.getIntExtra("indiceVista", -1));
		// After saving, the search starts the tabs on the forecast and finishes itself.
		assertTrue(gps.isFinishing());

		// The tabs open on the city just saved.
		ElTiempo tabs = Robolectric.buildActivity(ElTiempo.class, siguiente).setup().get();
		Prevision prevision = (Prevision) tabs.getLocalActivityManager().getCurrentActivity();
		// The test waits until the forecast's locality label names Bilbao.
		esperar(() -> "Bilbao".equals(prevision.localidad.getText().toString()));
	}

	@Test
	public void rechazaRepetidaYUndecima() throws Exception {
		guardadas.insert("28079", "Madrid");
		LocationGPS gps = Robolectric.buildActivity(LocationGPS.class).setup().get();
		// Search button; "a" finds Madrid first, then Barcelona.
		gps.buscarCiudad.setText("a");
		gps.findViewById(R.id.botonbuscarciudad).performClick();
		ListView lista = filas(gps);

		lista.performItemClick(lista.getChildAt(0), 0, 0);
		// Madrid is already stored, so the "existe" toast appears and the count stays at 1.
		assertEquals(gps.getString(R.string.existe), ShadowToast.getTextOfLatestToast());
		assertEquals(1, guardadas.selectAll().size());

		// The test adds 9 more cities to Madrid, making 10, the point at which any further save is
		// refused.
		for (int i = 1; i <= 9; i++) {
			guardadas.insert(String.valueOf(i), "Ciudad " + i);
		}
		// Tapping Barcelona, row 1, now shows the limit toast. The count stays 10 and nothing is
		// started.
		lista.performItemClick(lista.getChildAt(1), 1, 1);
		assertEquals(gps.getString(R.string.no_anyadir_mas_ciudades),
				ShadowToast.getTextOfLatestToast());
		assertEquals(10, guardadas.selectAll().size());
		assertNull(shadowOf(gps).getNextStartedActivity());
	}

	@Test
	public void textoVacioNoBusca() throws Exception {
		LocationGPS gps = Robolectric.buildActivity(LocationGPS.class).setup().get();
		gps.buscarCiudad.setText("");
		gps.buscarCiudad.onEditorAction(EditorInfo.IME_ACTION_DONE);
		gps.findViewById(R.id.botonbuscarciudad).performClick();
		// Idles 200 ms so that any posted search would have run. The progress bar stays invisible
		// and no adapter is set.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		assertEquals(View.INVISIBLE, gps.findViewById(R.id.Progressciudad).getVisibility());
		assertNull(((ListView) gps.findViewById(R.id.list)).getAdapter());
	}

	/** Waits for the search's rows to be laid out. */
	private static ListView filas(LocationGPS gps) throws Exception {
		ListView lista = (ListView) gps.findViewById(R.id.list);
		// Results are laid out later, so the test waits for at least one row.
		esperar(() -> lista.getChildCount() > 0);
		assertNotNull(lista.getAdapter());
		return lista;
	}
}
