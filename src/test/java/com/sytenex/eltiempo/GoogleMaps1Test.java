package com.sytenex.eltiempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ViewSwitcher;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapaDePrueba;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.host.PruebaApp;
import com.sytenex.eltiempo.json.RestJsonClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The radar tab: city markers, favourite from a marker, satellite animation. */
public class GoogleMaps1Test extends PruebaApp {

	@Test
	public void marcadoresFavoritaYSatelite() throws Exception {
		GoogleMaps1 radar = Robolectric.buildActivity(GoogleMaps1.class).setup().get();
		// The map is reached through the fragment that holds it.
		GoogleMap mapa = ((SupportMapFragment) radar.getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();

		// Spain is in view, Paris is not; wait for the last request to be drawn.
		esperar(() -> titulos(mapa).contains("Madrid%28079") && !radar.t.isAlive());
		List<String> espana = titulos(mapa);
		// Marker titles are "name%id", the reverse of the saved "id%name" checked at the end.
		assertTrue(espana.toString(), espana.containsAll(Arrays.asList("Madrid%28079", "Sevilla%41091", "Bilbao%48020")));
		assertFalse(espana.contains("Par\u00eds%75056"));

		// The user moves the map over Paris: the markers follow the camera.
		mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.8566, 2.3522), 6));
		// Zoom 6 over Paris leaves only its marker in view.
		esperar(() -> titulos(mapa).equals(Arrays.asList("Par\u00eds%75056")));
		Marker paris = MapaDePrueba.marcadores(mapa).get(0);
		// The snippet starts with the minimum temperature.
		assertTrue(paris.getSnippet().startsWith(" Min "));

		// "Satelite": eight images become eight frames, and the SeekBar walks them.
		ViewSwitcher vistas = radar.findViewById(R.id.ViewSwitcher01);
		tocar(radar.findViewById(R.id.Buttonsatelite));
		assertEquals(R.id.mapametosat, vistas.getCurrentView().getId());
		esperar(() -> radar.animacionMeteosat != null);
		AnimationDrawable animacion = radar.animacionMeteosat;
		// Eight frames give a SeekBar maximum of 7, because the progress is the frame index.
		assertEquals(8, animacion.getNumberOfFrames());
		SeekBar barra = radar.findViewById(R.id.SeekBar01);
		ImageView imagen = radar.findViewById(R.id.imagenmeteosat);
		assertEquals(7, barra.getMax());
		assertSame(animacion.getFrame(0), imagen.getBackground());
		barra.setProgress(5);
		assertSame(animacion.getFrame(5), imagen.getBackground());
		barra.setProgress(7);
		assertSame(animacion.getFrame(7), imagen.getBackground());

		// "Mapa" goes back to the map.
		tocar(radar.findViewById(R.id.Buttonmapa));
		assertEquals(R.id.mapagooglemaps, vistas.getCurrentView().getId());

		// A marker tap: the dialog's button saves the city and opens the tabs on it.
		MapaDePrueba.tocar(mapa, paris);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Par\u00eds", shadowOf(dialogo).getTitle().toString());
		// The positive button saves the city and starts the tabs on index 0.
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> !dialogo.isShowing());
		ElTiempoAplicacion app = (ElTiempoAplicacion) RuntimeEnvironment.getApplication();
		assertEquals(Arrays.asList("75056%Par\u00eds"), app.getCiudadesDatahelper().selectAllWithId());
		Intent tabs = shadowOf(radar).getNextStartedActivity();
		assertEquals(ElTiempo.class.getName(), tabs.getComponent().getClassName());
		// The tabs open on index 0 here, while favourites and search open them on 1.
		assertEquals(0, tabs.getIntExtra("indiceVista", -1));
	}

	@Test
	public void movimientosSeguidos() throws Exception {
		// Camera moves in a row: their fetches overlap, and each parses in Madrid's time zone, then
		// puts back the phone's own.
		TimeZone propia = TimeZone.getDefault();
		GoogleMaps1 radar = Robolectric.buildActivity(GoogleMaps1.class).setup().get();
		// The first fetch must end first, so that only the thirty moves overlap.
		esperar(() -> !radar.t.isAlive());
		for (int i = 0; i < 30; i++) {
			// Thirty calls back to back, each one starting a fetch.
			radar.onCameraChange(null);
		}
		// Waits until no thread runs code of a nested or anonymous class of GoogleMaps1, which
		// means every fetch has ended.
		esperar(() -> Thread.getAllStackTraces().values().stream().noneMatch(pila -> Arrays.stream(pila)
				.anyMatch(paso -> paso.getClassName().startsWith(GoogleMaps1.class.getName() + "$"))));
		// Overlapping fetches must still leave the phone's own zone in place at the end, not
		// Madrid's.
		assertEquals(propia, TimeZone.getDefault());
	}

	/** RestJsonClient as it answers a body that is not JSON (an error page, say): an empty object. */
	@Implements(RestJsonClient.class)
	public static class RespuestaNoJson {
		@Implementation
		public static JSONObject connect(String url) {
			return new JSONObject();
		}
	}

	@Test
	@Config(shadows = RespuestaNoJson.class, instrumentedPackages = "com.sytenex.eltiempo.json")
	public void listaSateliteIlegible() throws Exception {
		// instrumentedPackages lets the shadow replace connect in the app's own RestJsonClient.
		GoogleMaps1 radar = Robolectric.buildActivity(GoogleMaps1.class).setup().get();
		tocar(radar.findViewById(R.id.Buttonsatelite));
		// Taken before the wait: the loading dialog shown on the press.
		Dialog carga = ShadowDialog.getLatestDialog();
		esperar(() -> ShadowToast.getTextOfLatestToast() != null);
		// An unreadable satellite list ends in the error toast and closes the loading dialog.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(radar.getString(R.string.error_images)));
		assertFalse(carga.isShowing());
	}

	private static List<String> titulos(GoogleMap mapa) {
		List<String> titulos = new ArrayList<String>();
		// Titles come back in the map's marker order.
		for (Marker m : MapaDePrueba.marcadores(mapa)) {
			titulos.add(m.getTitle());
		}
		return titulos;
	}

	/** A finger down and up on the view (the buttons listen to touches). */
	private static void tocar(View vista) {
		long t = SystemClock.uptimeMillis();
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
