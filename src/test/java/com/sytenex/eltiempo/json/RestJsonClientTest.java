package com.sytenex.eltiempo.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sytenex.eltiempo.host.PruebaApp;

import java.net.ConnectException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** RestJsonClient: plain and gzipped bodies, and what it gives when the request goes wrong. */
public class RestJsonClientTest extends PruebaApp {

	private static final String PORTAL = "http://www.meteo-portal.example/eltiempo/";

	@Test
	public void cuerposPlanoYGzip() throws Exception {
		// One city found: a short body, sent plain.
		JSONObject busqueda = RestJsonClient.connect(PORTAL + "buscar.json?nombre=Par%C3%ADs");
		JSONArray localidades = busqueda.getJSONArray("localidades");
		assertEquals(1, localidades.length());
		assertEquals("Par\u00eds", localidades.getJSONObject(0).getString("traduccion"));

		// Week forecasts for two ids: over 1 KB, sent gzipped because the client accepts it.
		JSONObject previsiones = RestJsonClient.connect(PORTAL + "mobile/getTiempoActualLocalidades.json?ids=28079,8019,");
		JSONArray estaciones = previsiones.getJSONArray("estaciones");
		assertEquals(2, estaciones.length());
		// Stations come back in request order, with 28079 first and 8019 second.
		assertEquals("Barcelona", estaciones.getJSONObject(1).getString("traduccion"));
		assertEquals(7, estaciones.getJSONObject(1).getJSONArray("previsiones").length());
		assertEquals(2, previsiones.getJSONArray("observaciones").length());
	}

	@Test
	public void erroresDeLaPeticion() throws Exception {
		// A body that is not JSON (404 page) gives an empty object.
		assertEquals(0, RestJsonClient.connect(PORTAL + "no-existe.json").length());
		// A refused connection reaches the caller as ConnectException (the radar's error toast).
		assertThrows(ConnectException.class, () -> RestJsonClient.connect("http://127.0.0.1:1/mapa.json"));
	}
}
