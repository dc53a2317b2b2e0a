package com.sytenex.eltiempo.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sytenex.eltiempo.host.PruebaApp;
import com.sytenex.eltiempo.modelado.VideoDTO;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** ParseoObjetosApi fills VideoDTO from page.items by field name. */
public class ParseoObjetosApiTest extends PruebaApp {

	@Test
	public void rellenaVideoDTO() throws Exception {
		JSONObject json = new JSONObject("{\"page\":{\"items\":["
				+ "{\"id\":5431201,\"shortTitle\":\"Nacional\",\"programRef\":null,\"episode\":3,"
				+ "\"qualities\":[{\"duration\":185000},{\"duration\":1000}]},"
				+ "{\"id\":\"v2\",\"longTitle\":\"Largo\",\"qualities\":[]}]}}");
		List<Object> videos = ParseoObjetosApi.creaObjetosDTO(json, new VideoDTO());
		assertEquals(2, videos.size());

		// A numeric id is kept as text; the duration is the first quality's.
		VideoDTO primero = (VideoDTO) videos.get(0);
		assertEquals("5431201", primero.getId());
		assertEquals("185000", primero.getDuration());
		assertEquals("Nacional", primero.getTitle());
		assertEquals(Integer.valueOf(3), primero.getEpisode());
		// A JSON null leaves the field unset.
		assertNull(primero.getProgramRef());

		// No quality: no duration; no short title: the long one.
		VideoDTO segundo = (VideoDTO) videos.get(1);
		assertEquals("v2", segundo.getId());
		assertNull(segundo.getDuration());
		assertEquals("Largo", segundo.getTitle());

		// Any other shape gives no list.
		assertNull(ParseoObjetosApi.creaObjetosDTO(new JSONObject("{\"items\":[]}"), new VideoDTO()));
	}
}
