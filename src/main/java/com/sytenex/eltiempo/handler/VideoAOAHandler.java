/*
 * Turns an RSS feed with Media RSS elements into a list of Item objects, one per item element.
 * Category, link, title, guid, description and pubDate come from element text. Duration, plus a
 * map holding the thumbnail url and media title, come from media:content, media:thumbnail and
 * media:title. characters gathers text in builder, and endElement reads it when an element closes.
 * getItems returns the list after a parse and null before startDocument has run.
 */
package com.sytenex.eltiempo.handler;

import android.util.Log;

import com.sytenex.eltiempo.modelado.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VideoAOAHandler extends DefaultHandler {

	// ===========================================================
	// Fields
	// ===========================================================

	private List<Item> items;
	private Item currentItem;
	/**
	 * Holds only the text seen since the last closing tag, because endElement empties it every
	 * time. For a leaf such as <guid>abc</guid> that is "abc" once trimmed; for an element with
	 * children it is only the text after its last child.
	 */
	private StringBuilder builder;
	private ArrayList<String> contents;
	private HashMap<String, String> currentContent;

	// ===========================================================
	// Methods
	// ===========================================================
	
	public List<Item> getItems() {

		return items;

	}

	public void startDocument() throws SAXException {

		this.items = new ArrayList<Item>();

		builder = new StringBuilder();
		contents = new ArrayList<String>();

	}

	public void endDocument() throws SAXException {

		// Nothing to do

	}

	/**
	 * Gets be called on opening tags like: <tag> Can provide attribute(s), when
	 * xml was like: <tag attribute="attributeValue">
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equalsIgnoreCase("item")) {

			this.currentItem = new Item();

		} else if (qName.equalsIgnoreCase("media:content")) {

			// The media elements are matched on qName, so the prefix must be written as media. A
			// media:content needs an open item and a duration attribute. A media:thumbnail must
			// come after a media:content, because it writes into that element's map.
			this.currentContent = new HashMap<String, String>();
			
			this.currentItem.setDuration(attributes.getValue("duration").trim());

		} else if (qName.equalsIgnoreCase("media:thumbnail")) {
			this.currentContent.put("media:thumbnail", attributes
					.getValue("url").trim());
		}

	}

	/**
	 * Gets be called on closing tags like: </tag>
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		super.endElement(uri, localName, qName);

		if (qName.equalsIgnoreCase("media:title")) {
			
			Log.d("title", "titulo");
		}

		// Elements that close before the first item opens, such as a channel-level title and link,
		// are ignored.
		if (this.currentItem != null) {

			if (localName.equalsIgnoreCase("category")) {

				this.currentItem.setCategory(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("link")) {

				this.currentItem.setLink(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("title")) {

				if (qName.equalsIgnoreCase("media:title")) {
					this.currentContent.put("media:title", builder.toString().trim());
				} else {
					this.currentItem.setTitle(builder.toString().trim());
				}

			} else if (localName.equalsIgnoreCase("guid")) {

				this.currentItem.setGuid(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("description")) {

				this.currentItem.setDescription(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("link")) {

				this.currentItem.setLink(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("pubDate")) {

				this.currentItem.setPubDate(builder.toString().trim());

			} else if (qName.equalsIgnoreCase("media:thumbnail")) {

				// Do nothing here.

			} else if (qName.equalsIgnoreCase("media:content")) {

				this.currentItem.setContent(currentContent);

			} else if (localName.equalsIgnoreCase("item")) {

				this.items.add(this.currentItem);

			}
		}

		builder.setLength(0);

	}

	/**
	 * Gets be called on the following structure: <tag>characters</tag>
	 */
	public void characters(char ch[], int start, int length) {

		this.builder.append(ch, start, length);

	}

}
