package com.sytenex.eltiempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenex.eltiempo.host.PruebaApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The video tab: the featured video on top, the others below, a tap opens the player. */
public class VideoListTest extends PruebaApp {

	@Test
	public void destacadoListaYReproductor() throws Exception {
		VideoList videos = Robolectric.buildActivity(VideoList.class).setup().get();
		ListView lista = videos.findViewById(R.id.listavideos);
		// The adapter is set only once the load has finished.
		esperar(() -> lista.getAdapter() != null);

		// The featured video (programRef .../821): title, date, duration (185000 ms) and preview.
		assertEquals("Previsi\u00f3n nacional", videos.titulo.getText().toString());
		assertEquals("12-12-2026 08:00:00", videos.fechavideo.getText().toString());
		// 185000 ms is 185 s, which is 3 min 5 s, shown zero-padded.
		assertEquals("03m 05s", videos.duracionvideo.getText().toString());
		esperar(() -> anchoImagen(videos.preview) == 160);

		// The other three below, in the API's order.
		assertEquals(3, lista.getAdapter().getCount());
		View fila = lista.getAdapter().getView(1, null, lista);
		assertEquals("Lluvias en Valencia", ((TextView) fila.findViewById(R.id.nombreciudadlistado)).getText().toString());
		assertEquals("11-12-2026 21:15:00", ((TextView) fila.findViewById(R.id.fechapub)).getText().toString());
		assertEquals("01m 14s", ((TextView) fila.findViewById(R.id.duracion)).getText().toString());
		ImageView miniatura = fila.findViewById(R.id.banderalistado);
		// The thumbnail arrives after the row is built, so this waits for the 160 px bitmap.
		esperar(() -> anchoImagen(miniatura) == 160);

		// A tap on that row opens the player with its id.
		lista.performItemClick(fila, 1, lista.getAdapter().getItemId(1));
		Intent reproductor = shadowOf(videos).getNextStartedActivity();
		assertEquals(VideoView.class.getName(), reproductor.getComponent().getClassName());
		// The row's id travels under the "idVideo" extra, the key the player reads.
		assertEquals("5431203", reproductor.getStringExtra("idVideo"));

		// A tap on the featured preview opens the featured video.
		videos.preview.performClick();
		assertEquals("5431201", shadowOf(videos).getNextStartedActivity().getStringExtra("idVideo"));
	}

	@Test
	public void cerrarMientrasCarga() throws Exception {
		// The screen goes (a rotation, say) while the list still loads: its dialog goes with it.
		ActivityController<VideoList> pantalla = Robolectric.buildActivity(VideoList.class).create();
		Dialog carga = ShadowDialog.getLatestDialog();
		assertTrue(carga.isShowing());
		pantalla.destroy();
		// Destroying the screen dismisses its loading dialog, which would otherwise leak with the
		// window.
		assertFalse(carga.isShowing());
		// The load still ends, on the closed screen, before the next test.
		esperar(() -> ((ListView) pantalla.get().findViewById(R.id.listavideos)).getAdapter() != null);
	}

	/** Width of the bitmap the view shows (the server's previews are 160 wide), or -1. */
	private static int anchoImagen(ImageView vista) {
		// The result is -1 while the view shows no bitmap, such as before the download ends.
		return vista.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) vista.getDrawable()).getBitmap().getWidth() : -1;
	}
}
