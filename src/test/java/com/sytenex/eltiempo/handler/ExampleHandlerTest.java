package com.sytenex.eltiempo.handler;

import static org.junit.Assert.assertEquals;

import com.sytenex.eltiempo.modelado.ParsedExampleDataSet;

import java.io.StringReader;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** The gallery parse: src, tn, title and caption lists stay aligned by index. */
public class ExampleHandlerTest {

	/**
	 * Parsed from a string, so the test needs no file or network.
	 */
	@Test
	public void listasParalelas() throws Exception {
		// Two albums; the second photo has no caption.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><gallery><album>"
				+ "<img src=\"a.png\" tn=\"tn_a.png\" title=\"Nieve\" caption=\"En la sierra\"/>"
				+ "<img src=\"b.png\" tn=\"tn_b.png\" title=\"Tormenta\"/>"
				+ "</album><album><img src=\"c.png\" tn=\"tn_c.png\" title=\"Niebla\" caption=\"En el r\u00edo\"/>"
				+ "</album></gallery>";
		// Namespace-aware, as the app asks for (and as Android's parser is).
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		XMLReader xr = spf.newSAXParser().getXMLReader();
		ExampleHandler eh = new ExampleHandler();
		xr.setContentHandler(eh);
		xr.parse(new InputSource(new StringReader(xml)));

		ParsedExampleDataSet datos = eh.getParsedData();
		// Images from both albums end up in one flat list, so the album boundary is lost.
		assertEquals(Arrays.asList("a.png", "b.png", "c.png"), datos.getListaImagenes());
		assertEquals(Arrays.asList("tn_a.png", "tn_b.png", "tn_c.png"), datos.getListaThumbNail());
		assertEquals(Arrays.asList("Nieve", "Tormenta", "Niebla"), datos.getListaTitle());
		// A missing caption is stored as null, not skipped. That keeps index 1 pairing b.png,
		// tn_b.png and Tormenta across all four lists.
		assertEquals(Arrays.asList("En la sierra", null, "En el r\u00edo"), datos.getListaCaption());
	}
}
