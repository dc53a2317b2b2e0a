package com.sytenex.eltiempo.modelado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sytenex.eltiempo.host.PruebaApp;

import org.json.JSONObject;
import org.junit.Test;

/** ListaCiudades.init: the search's rule for cities and today's forecast. */
public class ListaCiudadesTest extends PruebaApp {

	@Test
	public void guardaLaPrevisionDeHoyYDescartaCiudadesSinElla() throws Exception {
		long hoy = System.currentTimeMillis();
		// Two days back is never today, whatever the hour or time zone.
		long anteayer = hoy - 2 * 86400000L;
		JSONObject json = new JSONObject("{\"localidades\":["
				// Province given: it labels the city; today's forecast is the second day.
				+ "{\"id\":1,\"traduccion\":\"Uno\",\"provincia\":{\"nombre\":\"Prov\"},\"pais\":{\"nombre\":\"Espa\u00f1a\"},"
				+ "\"previsiones\":[{\"fecha\":" + anteayer + ",\"tempMax\":1},{\"fecha\":" + hoy + ",\"tempMax\":20,\"tempMin\":10}]},"
				// Only a stale forecast: dropped.
				+ "{\"id\":2,\"traduccion\":\"Dos\",\"pais\":{\"nombre\":\"Francia\"},\"previsiones\":[{\"fecha\":" + anteayer + "}]},"
				// No forecasts at all: kept, labelled by its country, with an empty forecast.
				+ "{\"id\":3,\"traduccion\":\"Tres\",\"pais\":{\"nombre\":\"Italia\"}}]}");
		ListaCiudades lista = new ListaCiudades();
		lista.init(json);

		// Three cities go in and two come out. Only the one with nothing but a stale day is
		// dropped, and the order is kept.
		assertEquals(2, lista.getListaCiudades().size());
		Ciudad uno = lista.getListaCiudades().get(0);
		Ciudad tres = lista.getListaCiudades().get(1);
		assertEquals("Uno", uno.getNombre());
		assertEquals("Prov", uno.getCapitalMunicipio());
		assertEquals("Tres", tres.getNombre());
		assertEquals("Italia", tres.getCapitalMunicipio());
		// The map is keyed by city id. City 1's entry is the day dated today, not the first in its
		// list.
		assertEquals(Integer.valueOf(20), lista.getDiasPrevisionesMap().get(1).getTempMax());
		assertFalse(lista.getDiasPrevisionesMap().containsKey(2));
		// City 3 has an entry, but an empty one: tempMax is null, not 0.
		assertNull(lista.getDiasPrevisionesMap().get(3).getTempMax());
	}
}
