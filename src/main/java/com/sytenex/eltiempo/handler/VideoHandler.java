/*
 * Builds a list of Item objects from an RSS document with Media RSS extensions, using the same
 * logic as VideoAOAHandler. startDocument resets the list and the text buffer. startElement opens
 * a new Item or a media content map and takes the duration and thumbnail url from attributes.
 * characters buffers text, and endElement copies the trimmed buffer into the matching Item field
 * before emptying it. An Item is appended to the list only when its item element closes.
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

public class VideoHandler extends DefaultHandler {

	// ===========================================================
	// Fields
	// ===========================================================

	private List<Item> items;
	private Item currentItem;
	/**
	 * Emptied at each closing tag. In <title>News</title> it holds "News" at that close, with any
	 * whitespace left between sibling elements removed by trim.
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

			this.currentContent = new HashMap<String, String>();
			
			// getValue yields null for a missing duration attribute, and currentItem is null
			// before any item has opened. Either case ends the parse with a NullPointerException.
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

		if (this.currentItem != null) {

			if (localName.equalsIgnoreCase("category")) {

				this.currentItem.setCategory(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("link")) {

				this.currentItem.setLink(builder.toString().trim());

			} else if (localName.equalsIgnoreCase("title")) {

				// Under a namespace-aware parser, title and media:title share the local name
				// title, so the qName decides: media:title goes into the content map and any other
				// title goes onto the Item.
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
