package com.sytenex.eltiempo.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sytenex.clan.model.FilaDTO;
import com.sytenex.eltiempo.host.PruebaApp;
import com.sytenex.eltiempo.modelado.VideoDTO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

/** ParseoObjetosApi fills DTOs from page.items by field name: one response, its pages, a stream. */
public class ParseoObjetosApiTest extends PruebaApp {

	/**
	 * Holds the pagination files and is removed after each test.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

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
		// The value is 185000, not 1000, because only qualities[0] is read.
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

	@Test
	public void listadoDeDosPaginas() throws Exception {
		// 61 items at 60 a page: the listing and its two pages, as file URLs.
		File dir = carpeta.getRoot();
		// The listing's own items are empty, so both rows come from the files named by appending
		// &page=N to its URL.
		escribe(new File(dir, "lista"), "{\"page\":{\"total\":61,\"items\":[]}}");
		escribe(new File(dir, "lista&page=1"), "{\"page\":{\"items\":[{\"id\":\"a\"}]}}");
		escribe(new File(dir, "lista&page=2"), "{\"page\":{\"items\":[{\"id\":\"b\"}]}}");
		// "Fila" makes the rows FilaDTO, as the casts below rely on. 61 items at 60 a page means
		// pages 1 and 2.
		List<Object> filas = ParseoObjetosApi.getObjetosPaginadosUrl(new File(dir, "lista").toURI() + "", null, "Fila");
		assertEquals(2, filas.size());
		assertEquals("a", ((FilaDTO) filas.get(0)).id);
		assertEquals("b", ((FilaDTO) filas.get(1)).id);
	}

	@Test
	public void flujoQueLlegaEnTrozos() {
		// A stream whose bytes arrive in two parts, as from the network.
		SequenceInputStream flujo = new SequenceInputStream(
				new ByteArrayInputStream("{\"page\":{\"items\":".getBytes(StandardCharsets.UTF_8)),
				new ByteArrayInputStream("[{\"id\":\"c\"}]}}".getBytes(StandardCharsets.UTF_8)));
		// The parser has to keep reading past the first part's end, because that part alone is
		// unterminated JSON.
		List<?> filas = ParseoObjetosApi.getObjetosUrlBySrc(new InputSource(flujo), null, "Fila");
		assertEquals("c", ((FilaDTO) filas.get(0)).id);
	}

	private static void escribe(File f, String texto) throws Exception {
		Files.write(f.toPath(), texto.getBytes(StandardCharsets.UTF_8));
	}
}
