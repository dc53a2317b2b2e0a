/*
 * Checks that PrevisionesListPorIds.init builds one PrevisionesList per entry of "estaciones",
 * paired by index with the entry of "observaciones" at the same position. Forecast dates are taken
 * from the clock at run time, so which day counts as today holds whenever the test runs. Each
 * station's days are reduced by maximas to their tempMax values, and those lists are compared in
 * order.
 */
package com.sytenex.eltiempo.modelado;

import static org.junit.Assert.assertEquals;

import com.sytenex.eltiempo.host.PruebaApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** PrevisionesListPorIds.init: observations and stations paired, a stale first day replaced. */
public class PrevisionesListPorIdsTest extends PruebaApp {

	@Test
	public void descartaPrimerDiaViejoYAnadeUnoVacio() throws Exception {
		long hoy = System.currentTimeMillis();
		// One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
		long dia = 86400000L;
		// Station A starts two days back, so its first day is stale. Station B starts today and
		// has no traduccion.
		JSONObject json = new JSONObject("{\"observaciones\":["
				+ "{\"nameStation\":\"Obs A\",\"temperatura\":5},{\"nameStation\":\"Obs B\",\"temperatura\":9}],"
				+ "\"estaciones\":["
				+ "{\"id\":1,\"nombre\":\"A\",\"traduccion\":\"Trad A\",\"previsiones\":[{\"fecha\":" + (hoy - 2 * dia)
				+ ",\"tempMax\":1},{\"fecha\":" + hoy + ",\"tempMax\":2},{\"fecha\":" + (hoy + 2 * dia) + ",\"tempMax\":3}]},"
				+ "{\"id\":2,\"nombre\":\"B\",\"previsiones\":[{\"fecha\":" + hoy + ",\"tempMax\":7},{\"fecha\":"
				+ (hoy + 2 * dia) + ",\"tempMax\":8}]}]}");
		PrevisionesListPorIds porIds = new PrevisionesListPorIds();
		porIds.init(json);

		PrevisionesList a = porIds.getDiasPrevisiones().get(0);
		PrevisionesList b = porIds.getDiasPrevisiones().get(1);
		// A has a traduccion, and that name replaces "Obs A". B has none, so it keeps "Obs B" from
		// its observation.
		assertEquals("Trad A", a.getNameStation());
		assertEquals(Integer.valueOf(5), a.getTemperatura());
		assertEquals(Integer.valueOf(1), a.getId());
		// The stale day is gone, the others move up and a blank day keeps the count.
		assertEquals(listOf(2, 3, 0), maximas(a));
		assertEquals(0L, a.getDiasPrevisiones().get(2).getFecha());
		// A station starting today is left as it came.
		assertEquals("Obs B", b.getNameStation());
		assertEquals("B", b.getNombre());
		assertEquals(Integer.valueOf(9), b.getTemperatura());
		assertEquals(listOf(7, 8), maximas(b));
	}

	@Test
	public void estacionSinPrevisionesNoCortaLasDemas() throws Exception {
		JSONObject json = new JSONObject("{\"observaciones\":[{\"temperatura\":5},{\"temperatura\":9}],"
				+ "\"estaciones\":[{\"id\":1,\"previsiones\":[]},"
				+ "{\"id\":2,\"previsiones\":[{\"fecha\":" + System.currentTimeMillis() + ",\"tempMax\":7}]}]}");
		PrevisionesListPorIds porIds = new PrevisionesListPorIds();
		porIds.init(json);

		assertEquals(2, porIds.getDiasPrevisiones().size());
		// An empty forecast list stays empty rather than gaining a blank day, and the next station
		// is still read.
		assertEquals(0, porIds.getDiasPrevisiones().get(0).getDiasPrevisiones().size());
		assertEquals(listOf(7), maximas(porIds.getDiasPrevisiones().get(1)));
	}

	@Test(expected = JSONException.class)
	public void respuestaSinDatosEsErrorDeDatos() throws Exception {
		// RestJsonClient hands a body that is not JSON on as an empty object.
		new PrevisionesListPorIds().init(new JSONObject());
	}

	private static List<Integer> maximas(PrevisionesList estacion) {
		List<Integer> maximas = new ArrayList<Integer>();
		for (PrevisionDia d : estacion.getDiasPrevisiones()) {
			maximas.add(d.getTempMax());
		}
		return maximas;
	}

	/**
	 * Wraps the values in a List, whose equals compares element by element with the ArrayList that
	 * maximas returns.
	 */
	private static List<Integer> listOf(Integer... valores) {
		return java.util.Arrays.asList(valores);
	}
}
