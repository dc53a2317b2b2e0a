/*
 * Drives the forecast screen inside the tab host with two saved cities and checks it against the
 * application's loaded forecast list: header, today's date, the six-day grid, and the scene views
 * chosen from the current sky and Madrid's sun times. A synthetic left drag on the carousel,
 * followed by repeated drawing of the window, must then bring the second city and move the page
 * dots. A storm followed by a cloudy sky must leave the background with no animation, and Back
 * must ask before leaving. The second test holds back async tasks so the screen can be paused,
 * stopped and resumed before its load runs.
 */
package com.sytenex.eltiempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.host.PruebaApp;
import com.sytenex.eltiempo.modelado.PrevisionDia;
import com.sytenex.eltiempo.modelado.PrevisionesList;
import com.sytenex.eltiempo.util.AnimationsTiempo;
import com.sytenex.eltiempo.util.SunriseSunset;
import com.sytenex.eltiempo.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The forecast tab, its weather scene and the city carousel. */
public class PrevisionTest extends PruebaApp {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar counts Sunday as 1 and Saturday
	 * as 7.
	 */
	static final String[] SEMANA = { "Dom", "Lun", "Mar", "Mi\u00e9", "Jue", "Vie", "S\u00e1b" };
	/**
	 * Indexed directly by Calendar.MONTH, which is zero-based, so January is 0.
	 */
	static final String[] MESES = { "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
			"Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre" };

	/**
	 * Resource id the view's background drawable was created from, read through its shadow, so a
	 * test can tell which scene image is shown.
	 */
	static int fondo(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void previsionYSwipeCambiaCiudad() throws Exception {
		ElTiempoAplicacion app = (ElTiempoAplicacion) RuntimeEnvironment.getApplication();
		ElTiempo tabs = abrirPestanas("28079", "Madrid", "8019", "Barcelona");
		Prevision prevision = (Prevision) tabs.getLocalActivityManager().getCurrentActivity();
		esperar(() -> prevision.gridview.getChildCount() == 6);
		PrevisionesList madrid = app.getListadoPrevisionesPorIds().getDiasPrevisiones().get(0);
		PrevisionDia hoy = madrid.getDiasPrevisiones().get(0);

		// First city: name, current temperature and hour, min/max, date.
		assertEquals("Madrid", prevision.localidad.getText().toString());
		// The label shows getHora() plus one, so an hour of 13 is expected as "14 horas".
		assertEquals("Temperatura actual (" + (madrid.getHora() + 1) + " horas): " + madrid.getTemperatura()
				+ "\u00baC", prevision.temperaturaActual.getText().toString());
		assertEquals(hoy.getTempMin() + "\u00baC /" + hoy.getTempMax() + "\u00baC",
				prevision.minMax.getText().toString());
		// Default calendar for the test's time zone, so the date label is checked against today on
		// the running machine.
		Calendar c = Calendar.getInstance();
		int diaSemana = c.get(Calendar.DAY_OF_WEEK);
		assertEquals(SEMANA[diaSemana - 1] + ", " + c.get(Calendar.DAY_OF_MONTH) + " de "
				+ MESES[c.get(Calendar.MONTH)], prevision.fecha.getText().toString());

		// Six cells from tomorrow: day name, icon of that day's sky, min/max.
		for (int i = 0; i < 6; i++) {
			View celda = prevision.gridview.getChildAt(i);
			PrevisionDia dia = madrid.getDiasPrevisiones().get(i + 1);
			// Cell i shows list day i + 1, so its weekday index is (diaSemana + i) % 7: on a
			// Saturday (7) cell 0 gives index 0, Sunday.
			assertEquals(SEMANA[(diaSemana + i) % 7], ((TextView) celda.findViewById(R.id.text)).getText().toString());
			assertEquals(dia.getTempMin() + "\u00ba/" + dia.getTempMax() + "\u00ba",
					((TextView) celda.findViewById(R.id.temp1)).getText().toString());
			int icono = shadowOf(((ImageView) celda.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
			// The icon may come from the morning or the afternoon sky, so either one passes.
			assertTrue(Arrays.asList(Utils.obtenerImagenNuevaWidget(dia.getCieloAM()),
					Utils.obtenerImagenNuevaWidget(dia.getCieloPM())).contains(icono));
		}
		// A cell handed back for another day, as a scrolling grid does, shows that day.
		View celda = prevision.gridview.getAdapter().getView(0, null, prevision.gridview);
		// The view built for position 0 is passed back for position 1; every field must be
		// rewritten or the old day would still show.
		celda = prevision.gridview.getAdapter().getView(1, celda, prevision.gridview);
		// Grid position 1 is list index 2, because the grid starts at tomorrow.
		PrevisionDia pasado = madrid.getDiasPrevisiones().get(2);
		assertEquals(SEMANA[(diaSemana + 1) % 7], ((TextView) celda.findViewById(R.id.text)).getText().toString());
		assertEquals(pasado.getTempMin() + "\u00ba/" + pasado.getTempMax() + "\u00ba",
				((TextView) celda.findViewById(R.id.temp1)).getText().toString());

		// The scene for the sky shown now: night before the day's sunrise or after its sunset, the
		// day being the one in Madrid.
		String cielo = prevision.obtenerMananaTarde(0);
		Date ahora = new Date();
		// The zone offset comes in milliseconds and is turned into hours: 7,200,000 / 3,600,000
		// gives 2.0.
		SunriseSunset sol = new SunriseSunset(madrid.getLatitud(), madrid.getLongitud(), ahora,
				TimeZone.getTimeZone("Europe/Madrid").getOffset(ahora.getTime()) / 3600000.0);
		boolean noche = ahora.after(sol.getSunset()) || ahora.before(sol.getSunrise());
		// Anything starting MUY_NUBOSO or CUBIERTO, plus two exact names, counts as covered.
		boolean cubierto = cielo.matches("MUY_NUBOSO.*|CUBIERTO.*|LLOVIZNA|NUBE_NIEVE");
		boolean conSol = Arrays.asList("SOL", "POCO_NUBOSO", "INTERVALO_NUBOSO", "NUBE_ALTA").contains(cielo);
		View fondo = prevision.findViewById(R.id.background);
		View estado = prevision.findViewById(R.id.imagestado);
		assertEquals(View.VISIBLE, fondo.getVisibility());
		// Covered is tested before night, so a covered sky gets the rain background at any hour.
		assertEquals(cielo, cubierto ? R.drawable.backgroundlluvia
				: noche ? R.drawable.noche_despejada : R.drawable.background, fondo(fondo));
		// The sun or moon image shows only for the four clear skies in conSol, and is hidden for
		// every other.
		assertEquals(cielo, conSol, estado.getVisibility() == View.VISIBLE);
		if (conSol) {
			assertEquals(cielo, noche ? R.drawable.luna_small : R.drawable.sun03, fondo(estado));
		}
		// The cloud layer shows for every sky except SOL.
		assertEquals(cielo, !cielo.equals("SOL"),
				prevision.findViewById(R.id.imageView04).getVisibility() == View.VISIBLE);
		assertEquals(cielo, Utils.arrayLLuvia.contains(cielo),
				prevision.findViewById(R.id.animacionLluvia).getVisibility() == View.VISIBLE);
		assertEquals(cielo, Utils.arrayNieve.contains(cielo),
				prevision.findViewById(R.id.animacionNieve).getVisibility() == View.VISIBLE);
		// The wind animation stays hidden on this screen whatever the sky.
		assertEquals(View.GONE, prevision.findViewById(R.id.animacionViento).getVisibility());

		// A swipe to the left brings the second city: name, dot and current screen.
		int ancho = prevision.space.getWidth();
		// Down at 80% of the width, five moves 10% apart reach 30%, and the lift lands at 25%: a
		// 55% leftward drag, past half a page.
		float x = ancho * 0.8f, y = prevision.space.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		prevision.space.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			prevision.space.dispatchTouchEvent(
					MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - i * ancho * 0.1f, y, 0));
		}
		prevision.space.dispatchTouchEvent(
				MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - ancho * 0.55f, y, 0));
		// The carousel settles as the screen is drawn (the host draws nothing by itself).
		View pantalla = prevision.getWindow().getDecorView();
		// A bitmap the size of the window; drawing into it is what drives the carousel's
		// scrolling.
		Canvas lienzo = new Canvas(Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888));
		esperar(() -> {
			pantalla.draw(lienzo);
			// Settled once the scroll equals one page width, that is page 1.
			return prevision.space.getScrollX() == ancho;
		});
		assertEquals("Barcelona", prevision.localidad.getText().toString());
		assertEquals(1, app.getCurrentScreen());
		// The current city's dot is 25 wide and the other 15, so after the swipe the second dot is
		// the wide one.
		assertEquals(15, prevision.botoneraFavoritos.getChildAt(0).getLayoutParams().width);
		assertEquals(25, prevision.botoneraFavoritos.getChildAt(1).getLayoutParams().width);

		// A storm on the page shown, then another sky: the lightning glow ends with the storm.
		ImageView fondoPagina = AnimationsTiempo.mImageBackground;
		// The lightning starts on the page's background and the frame is drawn once so it is
		// running before the sky changes.
		AnimationsTiempo.setEstadoRayo(prevision, null, fondoPagina, AnimationsTiempo.mImageRayo);
		pantalla.draw(lienzo);
		AnimationsTiempo.clearAnimations();
		AnimationsTiempo.setImgBackgroundNuboso(prevision, fondoPagina);
		esperar(() -> true);
		assertNull(fondoPagina.getAnimation());

		// Back asks before leaving.
		prevision.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The question must be showing and the screen not finishing while it stays unanswered.
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(pregunta.isShowing());
		assertEquals(prevision.getString(R.string.seguro_salir_app), shadowOf(pregunta).getMessage().toString());
		assertFalse(prevision.isFinishing());
	}

	@Test
	public void cargaInterrumpidaSeReanuda() throws Exception {
		ElTiempoAplicacion app = (ElTiempoAplicacion) RuntimeEnvironment.getApplication();
		app.getCiudadesDatahelper().insert("28079", "Madrid");
		List<Runnable> cargas = new ArrayList<Runnable>();
		// Task bodies are collected instead of run, so no load can end before the lifecycle below
		// completes.
		ShadowPausedAsyncTask.overrideExecutor(cargas::add);
		// The screen is left while its forecast loads, then shown again.
		Intent intent = new Intent(app, Prevision.class).putExtra(app.getString(R.string.indice_vista), 0);
		// Created, paused, stopped, restarted and resumed while its forecast load is still held.
		Prevision prevision = Robolectric.buildActivity(Prevision.class, intent).setup().pause().stop()
				.restart().resume().get();
		// Iterates over a copy because running a task may queue more into cargas, which would
		// break iteration over the live list.
		new ArrayList<Runnable>(cargas).forEach(Runnable::run);
		// Madrid appears only if the resumed screen takes the result of the load started before it
		// was left.
		esperar(() -> "Madrid".equals(prevision.localidad.getText().toString()));
	}
}
