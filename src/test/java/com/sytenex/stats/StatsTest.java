package com.sytenex.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.google.android.gms.analytics.Tracker;
import com.sytenex.eltiempo.ElTiempo;
import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.host.PruebaApp;
import com.sytenex.stats.doraemon.DoraemonStatsService;
import com.sytenex.stats.doraemon.StatsXmlParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Statistics: views and events to the tracker and Adobe, and a media item's categorisation. */
public class StatsTest extends PruebaApp {

	private ElTiempoAplicacion app;
	private List<Map<String, String>> adobe;

	@Before
	public void limpiar() {
		app = (ElTiempoAplicacion) RuntimeEnvironment.getApplication();
		// The Adobe stand-in and the timer are static: clear what earlier tests left.
		TrackingHelper.cancelTimer();
		adobe = ADMS_Measurement.sharedInstance().hits;
		adobe.clear();
	}

	/** The init sequence SplashActivity runs, with the given flags. */
	private Tracker iniciar(boolean... flags) {
		Tracker tracker = app.getTracker(StatsLib.TrackerName.APP_TRACKER);
		GoogleAnalyticsSessionManager.setTracker(tracker);
		StatsManage.inicApplication(app, "ELTIEMPO", "Televisi\u00f3n", flags);
		return tracker;
	}

	@Test
	public void cambioDePestanaYAccionLleganALasEstadisticas() throws Exception {
		// A saved city and granted permissions: SplashActivity inits the stats and opens the tabs.
		ElTiempo tabs = abrirPestanas("28079", "Madrid");
		// SplashActivity already sent to this tracker, so the test relies on getTracker giving
		// back that same one.
		Tracker tracker = app.getTracker(StatsLib.TrackerName.APP_TRACKER);

		// The forecast tab's start is an event.
		Map<String, String> evento = tracker.hits.get(tracker.hits.size() - 1);
		assertEquals("event", evento.get("&t"));
		assertEquals("inicio", evento.get("&ec"));
		assertEquals("Madrid", evento.get("&el"));
		assertEquals("0", evento.get("&ev"));

		// The user taps the radar tab: a screen view, and the same screen to Adobe.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		Map<String, String> vista = tracker.hits.get(tracker.hits.size() - 1);
		assertEquals("screenview", vista.get("&t"));
		// "&cd" is the screen name set on the tracker, which the Tracker stub copies into every
		// later hit.
		assertEquals("MAPA_AP_eltiempo", vista.get("&cd"));
		Map<String, String> pantalla = adobe.get(adobe.size() - 1);
		assertEquals("eltiempo:app:MAPA_AP_eltiempo", pantalla.get("eVar17"));
		assertEquals("eltiempo:app:MAPA_AP_eltiempo", pantalla.get("appState"));
		assertEquals("Televisi\u00f3n", pantalla.get("eVar3"));
		assertEquals("BROADCASTER", pantalla.get("prop1"));
		assertEquals("Android Movil", pantalla.get("eVar27"));
	}

	@Test
	public void categorizacionDeUnVideo() throws Exception {
		iniciar(true, true, true, false, true);
		// Profile 0 is videos; 5431202 is a video the server knows.
		DoraemonStatsService.getStats("5431202", "Fr\u00edo en el norte", 0, null);
		// getStats answers on another thread, so the test waits for the hit instead of reading at
		// once.
		esperar(() -> !adobe.isEmpty());
		Map<String, String> hit = adobe.get(0);
		assertEquals("Fr\u00edo en el norte", hit.get("eVar3"));
		assertEquals("Las temperaturas bajan en el Cant\u00e1brico", hit.get("eVar4"));
		assertEquals("45310", hit.get("eVar6"));
		assertEquals("92000", hit.get("eVar8"));
		assertEquals("eltiempo|video|Fr\u00edo en el norte", hit.get("hier1"));
		assertEquals("video,5431202", hit.get("list1"));
		assertEquals("eltiempo:videos:Fr\u00edo en el norte", hit.get("eVar17"));

		// With a subcategory it joins the category; an unknown id sends nothing (tasks run in order).
		DoraemonStatsService.getStats("999", "Nada", 0, null);
		DoraemonStatsService.getStats("5431203", "null", 0, "tiempo");
		esperar(() -> adobe.size() > 1);
		assertEquals(2, adobe.size());
		// The title passed is the string "null", and eVar17 ends after the colon with nothing.
		assertEquals("eltiempo:videos_tiempo:", adobe.get(1).get("eVar17"));
		assertEquals("Lluvias en Valencia", adobe.get(1).get("eVar3"));
	}

	@Test
	public void nadaSeEnviaConSuTipoDesactivado() throws Exception {
		// Views on, events and sessions and Adobe off.
		Tracker tracker = iniciar(false, true, false, false, false);
		StatsManage.sendView("GRAFICO_AP_eltiempo");
		StatsManage.sendEvent("cambioGrafico", "Temperatura", 0L);
		StatsManage.appClose();
		assertEquals(1, tracker.hits.size());
		assertEquals("GRAFICO_AP_eltiempo", tracker.hits.get(0).get("&cd"));
		assertTrue(adobe.isEmpty());

		// Views off, the rest on: the event and the session end go, the view does not.
		iniciar(true, false, true, false, true);
		StatsManage.sendView("GRAFICO_AP_eltiempo");
		StatsManage.sendEvent("cambioGrafico", "Temperatura", 0L);
		StatsManage.appClose();
		// It is the same tracker, so the count goes on: the earlier view, then this event and the
		// session end.
		assertEquals(3, tracker.hits.size());
		assertEquals("event", tracker.hits.get(1).get("&t"));
		assertEquals("end", tracker.hits.get(2).get("&sc"));
		assertTrue(adobe.isEmpty());
	}

	@Test
	public void estadoDeAppSoloSinVistasNiEventos() throws Exception {
		// setup() takes the activity through create, start and resume before it is handed on.
		Activity pantalla = Robolectric.buildActivity(Activity.class).setup().get();
		// Adobe on, views and events off: resuming starts the timer, whose first run sends the app state.
		iniciar(true, false, false, false, true);
		StatsManage.resumeActivity(pantalla);
		esperar(() -> !adobe.isEmpty());
		assertEquals("APP_ELTIEMPO", adobe.get(0).get("appState"));
		StatsManage.pauseActivity();
		// A later run within four minutes of the stored date sends nothing more.
		TrackingHelper.send();
		assertEquals(1, adobe.size());
	}

	@Test
	public void xmlDaElTextoDeLaRaiz() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<categorizacion>{\"eVar3\":\"A &amp; B &lt;C\"}"
				+ "<otro>fuera</otro></categorizacion>";
		StatsXmlParser handler = new StatsXmlParser();
		SAXParserFactory.newInstance().newSAXParser()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
		// The parser decodes the entities, and the text inside the child element is left out of
		// the root's text.
		assertEquals("{\"eVar3\":\"A & B <C\"}", handler.getJsonString());
	}
}
