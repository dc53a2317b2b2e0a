/*
 * Plain holder for one video feed item. link and description have setters but no getters, so
 * nothing can read them back through this class.
 */
package com.sytenex.eltiempo.modelado;

import java.util.HashMap;

/**
 * One item of the video RSS feed; content holds the media:content data (media:thumbnail,
 * media:title).
 */
public class Item {
	private String category;
	private String link;
	private String title;
	private String guid;
	private String description;
	private String pubDate;
	private String duration;
	/**
	 * Media content values keyed by element name, e.g. media:title. The field is null until
	 * setContent is called, and the map passed in is stored itself, not copied.
	 */
	private HashMap<String, String> content;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public HashMap<String, String> getContent() {
		return content;
	}

	public void setContent(HashMap<String, String> content) {
		this.content = content;
	}
}
