package com.sytenex.stats.doraemon;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the text of the response's root element: the JSON object with eVar1-eVar8, hier1 and
 * list1.
 */
public class StatsXmlParser extends DefaultHandler {
	private int depth = 0;
	private StringBuilder json = new StringBuilder();

	public String getJsonString() {
		return json.toString();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		depth++;
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		depth--;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Only text directly inside the root element (depth 1) is kept, and text of nested
		// elements is dropped. SAX may deliver the text in several chunks, which is why they are
		// appended.
		if (depth == 1) {
			json.append(ch, start, length);
		}
	}
}
