/*
 * Tests the app's player screen, whose class shares its simple name with the platform VideoView
 * widget, hence the qualified names. abrir starts the screen with an id extra. With a known id the
 * address obtained is set on the widget and the end of the video closes the screen; with stats
 * events on and no tracker an error dialog appears; with an empty or unknown id a can't-play
 * notice shows and its button closes the screen. The events switch and the tracker are static, so
 * they are restored in finally for later tests.
 */
package com.sytenex.eltiempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.VideoView;

import com.sytenex.eltiempo.host.PruebaApp;
import com.sytenex.stats.GoogleAnalyticsSessionManager;
import com.sytenex.stats.StatsLib;
import com.sytenex.stats.StatsManage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

/** The player: the address service's answer is played; no address, no playing. */
public class VideoViewTest extends PruebaApp {

	private static com.sytenex.eltiempo.VideoView abrir(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.sytenex.eltiempo.VideoView.class);
		intent.putExtra("idVideo", id);
		// setup takes the screen through create, start and resume before it is returned.
		return Robolectric.buildActivity(com.sytenex.eltiempo.VideoView.class, intent).setup().get();
	}

	@Test
	public void reproduceLaDireccionDelServicio() throws Exception {
		com.sytenex.eltiempo.VideoView reproductor = abrir("5431202");
		ShadowVideoView video = shadowOf((VideoView) reproductor.findViewById(R.id.videoView1));
		// Waits for both the address and the completion listener, since both must be set before
		// the end of the video can be simulated.
		esperar(() -> video.getVideoURIString() != null && video.getOnCompletionListener() != null);
		assertEquals("http://www.media.example/videos/5431202.mp4", video.getVideoURIString());

		// The screen closes when the video ends.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(reproductor.isFinishing());
	}

	@Test
	public void fallaElEventoDeEstadisticas() throws Exception {
		// Events on, no tracker yet: sending the player's event throws on its thread.
		boolean eventos = StatsManage.bEventsEnabled;
		// Static switch, saved first so finally can put it back.
		StatsManage.bEventsEnabled = true;
		GoogleAnalyticsSessionManager.setTracker(null);
		try {
			com.sytenex.eltiempo.VideoView reproductor = abrir("5431202");
			String error = reproductor.getString(R.string.error);
			esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		} finally {
			StatsManage.bEventsEnabled = eventos;
			// Restores the application's APP_TRACKER.
			GoogleAnalyticsSessionManager.setTracker(((StatsLib) RuntimeEnvironment.getApplication())
					.getTracker(StatsLib.TrackerName.APP_TRACKER));
		}
	}

	@Test
	public void sinDireccionNoSeReproduce() throws Exception {
		// An empty id asks nothing; an id the service doesn't know gets no address.
		for (String id : new String[] {"", "999"}) {
			// Clears the previous pass's dialog so it cannot satisfy this pass's wait.
			ShadowAlertDialog.reset();
			com.sytenex.eltiempo.VideoView reproductor = abrir(id);
			String noSePuede = reproductor.getString(R.string.no_puede_reprod_video);
			esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& noSePuede.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(aviso.isShowing());
			// No address was handed to the widget.
			assertNull(shadowOf((VideoView) reproductor.findViewById(R.id.videoView1)).getVideoURIString());
			assertFalse(reproductor.isFinishing());
			// The notice's positive button must close the screen.
			aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			esperar(reproductor::isFinishing);
		}
	}
}
