/*
 * Holds the metadata of one video as plain strings, together with an optional in-memory thumbnail
 * image. Values are set and read only through the setters and getters. getTitle picks the short
 * title and falls back to the long one. hoursSincePublished parses the publication date and
 * returns whole hours elapsed, or -1 when the date cannot be parsed.
 */
package com.sytenex.eltiempo.modelado;

import android.graphics.Bitmap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Entidad que contiene toda la información referente a un video.
 *
 */
public class VideoDTO 
{
    /**
     * Declared protected, unlike the other fields, so subclasses and classes in the package can
     * reach it directly; getTitle prefers it over longTitle.
     */
    protected String shortTitle;
    private String longTitle;
    private String mainTopic;
    private String otherTopicsRefs;
    private String description;
    private String shortDescription;
    private String programRef;
    private String transcriptionRef;
    private String configPlayerRef;
    private String cuePointsRef;
    private String thumbnail;
    private String htmlShortUrl;
    private String dateOfEmission;
    private String subtitleRef;
    private Integer episode;
    private String duration;

    
    private String language;
    private String mainCategoryRef;
	private String popularity;
	private String numVisits;
	private String publicationDate;
	private String expirationDate;
	private String temporadasRef;
	private String id;

	private String uri;
	private String htmlUrl;
	
	/**
	 * Separate from the thumbnail string; nothing here loads it from that string, so it stays null
	 * until setThumbnailBitmap is called.
	 */
	Bitmap thumbnailBitmap = null;
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	
	public void setLanguage(String lang) {
		language=lang;
	}
	

	/**
	 * Devuelve el lenguaje del vídeo.
	 */
	public String getLanguage() {
		return language;
	}
	
	public String getLongTitle() {
		return longTitle;
	}

	public void setLongTitle(String title) {
		this.longTitle = title;
	}
	
	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String title) {
		this.shortTitle = title;
	}


	public String getMainCategoryRef() {
		return mainCategoryRef;
	}

	public void setMainCategoryRef(String mainCategoryRef) {
		this.mainCategoryRef = mainCategoryRef;
	}
	

    public String getPopularity() {
		return popularity;
	}

	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}	
	
    public String getNumVisits() {
		return numVisits;
	}

	public void setNumVisits(String numVisits) {
		this.numVisits = numVisits;
	}	
	
    /**
     * hoursSincePublished expects this value in the form dd-MM-yyyy HH:mm:ss.
     */
    public String getPublicationDate() {
		return publicationDate;
	}
	
	public String getExpirationDate() {
		return expirationDate;
	}

	
	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	
	public void setPublicationDate(String publicationDate) {
		this.publicationDate = publicationDate;
	}
	
	/**
	 * Returns shortTitle unless it is null, in which case it returns longTitle; if both are null,
	 * the result is null.
	 */
	public String getTitle() {
		if (shortTitle == null) return longTitle;
		return shortTitle;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public Integer getEpisode() {
		return episode;
	}

	public void setEpisode(Integer episode) {
		this.episode = episode;
	}

	public String getSubtitleRef() {
		return subtitleRef;
	}

	public void setSubtitleRef(String subtitleRef) {
		this.subtitleRef = subtitleRef;
	}

	public String getDateOfEmission() {
		return dateOfEmission;
	}

	public void setDateOfEmission(String dateOfEmission) {
		this.dateOfEmission = dateOfEmission;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getCuePointsRef() {
		return cuePointsRef;
	}

	public void setCuePointsRef(String cuePointsRef) {
		this.cuePointsRef = cuePointsRef;
	}

	public String getConfigPlayerRef() {
		return configPlayerRef;
	}

	public void setConfigPlayerRef(String configPlayerRef) {
		this.configPlayerRef = configPlayerRef;
	}

	public String getTranscriptionRef() {
		return transcriptionRef;
	}

	public void setTranscriptionRef(String transcriptionRef) {
		this.transcriptionRef = transcriptionRef;
	}

	public String getProgramRef() {
		return programRef;
	}

	public void setProgramRef(String programRef) {
		this.programRef = programRef;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOtherTopicsRefs() {
		return otherTopicsRefs;
	}

	public void setOtherTopicsRefs(String otherTopicsRefs) {
		this.otherTopicsRefs = otherTopicsRefs;
	}

	public String getMainTopic() {
		return mainTopic;
	}

	public void setMainTopic(String mainTopic) {
		this.mainTopic = mainTopic;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}


	public String getHtmlShortUrl() {
		return htmlShortUrl;
	}

	public void setHtmlShortUrl(String htmlShortUrl) {
		this.htmlShortUrl = htmlShortUrl;
	}
	
	public void setTemporadasRef(String ref) {
		this.temporadasRef=ref;
		
	}
	public String getTemporadasRef() {
		return temporadasRef;
	}
	
	/**
	 * Integer division truncates each step. For example, a publication time 3 h 30 min before now
	 * gives 12,600,000 ms, then 12,600 s, then 210 min, then 3 hours.
	 */
	public long hoursSincePublished() {
		
		// Stays -1 when parsing fails. A publication date one to two hours in the future also
		// yields -1, since truncation moves toward zero.
		long res=-1;

		try {
	        // SimpleDateFormat uses the default locale and time zone, so the parsed moment depends
	        // on the device's zone. It is lenient by default, so an out-of-range day rolls over
	        // into the next month instead of failing. A new instance is made on each call.
	        SimpleDateFormat sdf =new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	        Date fFrom=sdf.parse(getPublicationDate());
	        long from = fFrom.getTime();
	        long now = System.currentTimeMillis();
			
	        // Negative when the publication date lies in the future, which gives zero or negative
	        // hours.
	        long diff = now - from;

	        //calcular diferencia en segundos
	        diff = diff/1000;
	        //calcular diferencia en minutos
	        diff = diff / 60;
	        //calcular diferencia en horas
	        res = diff / 60;
		} catch (ParseException e) {
		}
        

		return res;
	}

	/**
	 * Null until setThumbnailBitmap stores an image.
	 */
	public Bitmap getThumbnailBitmap() {
		return thumbnailBitmap;
	}

	public void setThumbnailBitmap(Bitmap thumbnailBitmap) {
		this.thumbnailBitmap = thumbnailBitmap;
	}

}
