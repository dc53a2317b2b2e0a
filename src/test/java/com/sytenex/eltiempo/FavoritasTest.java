/*
 * Robolectric tests of the favourites list: saved cities shown as rows, and the row dialog that
 * opens the forecast tabs or deletes a city. They also cover the options menu, the hardware menu
 * key and a right swipe. Cities go straight into the application's CiudadesDataHelper before the
 * activity is built. Each test waits for one laid-out row per city before tapping, because the
 * list fills after setup.
 */
package com.sytenex.eltiempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.db.CiudadesDataHelper;
import com.sytenex.eltiempo.host.PruebaApp;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourites. */
public class FavoritasTest extends PruebaApp {

	/**
	 * This is the helper the activity reads, taken from the running application. Cities inserted
	 * here are what the list shows, and deletions made by the activity show up here.
	 */
	private final CiudadesDataHelper guardadas = ((ElTiempoAplicacion) RuntimeEnvironment
			.getApplication()).getCiudadesDatahelper();

	@Test
	public void verPrevisionAbreLasPestanas() throws Exception {
		Favoritas favoritas = abrir("28079%Madrid", "8019%Barcelona", "41091%Sevilla");
		ListView lista = favoritas.getListView();
		assertEquals(3, lista.getChildCount());
		// Rows keep insertion order, so the third city saved, Sevilla, is at index 2.
		assertEquals("Sevilla", ((TextView) lista.getChildAt(2).findViewById(R.id.text)).getText().toString());

		AlertDialog menu = tocar(lista, 1);
		assertEquals("Barcelona", shadowOf(menu).getTitle().toString());
		// Option 0 of Barcelona's row menu opens the tabs.
		elegir(menu, 0);
		Intent siguiente = shadowOf(favoritas).getNextStartedActivity();
		assertEquals(ElTiempo.class.getName(), siguiente.getComponent().getClassName());
		// indiceVista 1 makes the tabs open on the forecast. The test checks this by building
		// ElTiempo from this same intent.
		assertEquals(1, siguiente.getIntExtra("indiceVista", -1));
		ElTiempo tabs = Robolectric.buildActivity(ElTiempo.class, siguiente).setup().get();
		Prevision prevision = (Prevision) tabs.getLocalActivityManager().getCurrentActivity();
		// The forecast fills in later, so the test waits until its locality label names the tapped
		// row's city.
		esperar(() -> "Barcelona".equals(prevision.localidad.getText().toString()));
	}

	@Test
	public void eliminarDejaAlMenosUna() throws Exception {
		Favoritas favoritas = abrir("28079%Madrid", "8019%Barcelona");
		ListView lista = favoritas.getListView();
		// Option 1 of row 0 deletes Madrid, leaving only Barcelona in storage in "id%name" form.
		elegir(tocar(lista, 0), 1);
		assertEquals(Arrays.asList("8019%Barcelona"), guardadas.selectAllWithId());
		// The list redraws after the delete, so the test waits for it to shrink to one row.
		esperar(() -> lista.getChildCount() == 1);
		assertEquals("Barcelona", ((TextView) lista.getChildAt(0).findViewById(R.id.text)).getText().toString());

		// The last one is refused.
		elegir(tocar(lista, 0), 1);
		// Deleting the only remaining city shows the minimum-one toast and leaves storage
		// unchanged.
		assertEquals(favoritas.getString(R.string.un_favorito_minimo), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("8019%Barcelona"), guardadas.selectAllWithId());
	}

	@Test
	public void menuDeOpciones() throws Exception {
		Favoritas favoritas = abrir("28079%Madrid");
		favoritas.openOptionsMenu();
		Menu menu = shadowOf(favoritas).getOptionsMenu();
		// The three items are salir, localizar and actualizar, each checked below.
		assertEquals(3, menu.size());
		menu.performIdentifierAction(R.id.salir, 0);
		assertTrue(favoritas.isFinishing());
		// salir finishes the activity without starting another.
		assertNull(shadowOf(favoritas).getNextStartedActivity());
		menu.performIdentifierAction(R.id.localizar, 0);
		assertEquals(LocationGPS.class.getName(),
				shadowOf(favoritas).getNextStartedActivity().getComponent().getClassName());
		menu.performIdentifierAction(R.id.actualizar, 0);
		assertEquals(SplashActivity.class.getName(),
				shadowOf(favoritas).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void teclaMenuAbreLasOpciones() throws Exception {
		Favoritas favoritas = abrir("28079%Madrid");
		// The hardware menu key goes on to the window, which opens the options menu.
		favoritas.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		favoritas.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(3, shadowOf(favoritas).getOptionsMenu().size());
	}

	@Test
	public void swipeDerechaAbreLasPestanas() throws Exception {
		Favoritas favoritas = abrir("28079%Madrid", "8019%Barcelona");
		ListView lista = favoritas.getListView();
		// A right swipe: down at x=10, then five moves of 58 pixels every 10 ms (68, 126, 184,
		// 242, 300), then up at 300 at t+60. That is 290 pixels across with no vertical travel.
		long t = SystemClock.uptimeMillis();
		float y = 20;
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 5; i++) {
			lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 10 + 58 * i, y, 0));
		}
		lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, y, 0));
		Intent siguiente = shadowOf(favoritas).getNextStartedActivity();
		assertEquals(ElTiempo.class.getName(), siguiente.getComponent().getClassName());
		assertEquals(1, siguiente.getIntExtra("indiceVista", -1));
		// Unlike the row menu, the swipe also finishes the favourites activity.
		assertTrue(favoritas.isFinishing());
	}

	/** Saves the "id%name" cities and opens the favourites with their rows laid out. */
	private Favoritas abrir(String... ciudades) throws Exception {
		for (String c : ciudades) {
			// Splitting "28079%Madrid" on % gives the id "28079" and the name "Madrid".
			guardadas.insert(c.split("%")[0], c.split("%")[1]);
		}
		Favoritas favoritas = Robolectric.buildActivity(Favoritas.class).setup().get();
		// Rows are not laid out when setup returns, so the test waits for one child per city.
		esperar(() -> favoritas.getListView().getChildCount() == ciudades.length);
		return favoritas;
	}

	/** A tap on a row opens its menu, a dialog. */
	private static AlertDialog tocar(ListView lista, int fila) {
		// The row index is passed as both position and id. The dialog the click shows is then read
		// back as the latest one.
		lista.performItemClick(lista.getChildAt(fila), fila, fila);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void elegir(AlertDialog menu, int opcion) {
		shadowOf(menu).clickOnItem(opcion);
		// Idles the main looper for 20 ms so that work posted by the choice runs before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
