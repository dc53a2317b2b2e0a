/*
 * A mutable record of one day's forecast for one place, which ListaCiudades.init fills field by
 * field from JSON and callers read back through getters. Fields left out of the JSON keep their
 * defaults: strings start empty and numbers start at 0. The exceptions are probPrecipitacion,
 * cotaNieve, uvMax and dirVientoSum, which start null.
 */
package com.sytenex.eltiempo.modelado;

public class PrevisionDia {
	
	private Integer day = 0;
	private String cieloPM = "";
	/**
	 * The only primitive numeric field, so it cannot be null; it stays 0 when the JSON has no
	 * fecha, and ListaCiudades compares its formatted value with today's date.
	 */
	private long fecha = 0;
	private String cieloAM = "";
	private Integer probPrecipitacion;
	private Integer cotaNieve;
	private Integer uvMax;
	/**
	 * Although these default to 0, ListaCiudades sets both to null for a city without forecasts,
	 * so callers that unbox them can throw NullPointerException.
	 */
	private Integer tempMax = 0;
	private Integer tempMin = 0;
	private String dirVientoAM = "";
	private Integer velVientoAM = 0;
	private String dirVientoPM = "";
	private Integer velVientoPM = 0;
	private String dirVientoSum;
	private Integer velVientoSum = 0;
	private String cieloSum = "";
		
	public String getCieloSum() {
		return cieloSum;
	}
	public void setCieloSum(String cieloSum) {
		this.cieloSum = cieloSum;
	}
	/**
	 * Returned as an Integer, so a null passed to setDay comes back as null.
	 */
	public Integer getDay() {
		return day;
	}
	public void setDay(Integer day) {
		this.day = day;
	}
	public String getCieloPM() {
		return cieloPM;
	}
	public void setCieloPM(String cieloPM) {
		this.cieloPM = cieloPM;
	}
	/**
	 * Exposed as a primitive long, unlike the Integer getters, so it never returns null.
	 */
	public long getFecha() {
		return fecha;
	}
	public void setFecha(long fecha) {
		this.fecha = fecha;
	}
	public String getCieloAM() {
		return cieloAM;
	}
	public void setCieloAM(String cieloAM) {
		this.cieloAM = cieloAM;
	}
	public Integer getProbPrecipitacion() {
		return probPrecipitacion;
	}
	public void setProbPrecipitacion(Integer probPrecipitacion) {
		this.probPrecipitacion = probPrecipitacion;
	}
	public Integer getCotaNieve() {
		return cotaNieve;
	}
	public void setCotaNieve(Integer cotaNieve) {
		this.cotaNieve = cotaNieve;
	}
	public Integer getUvMax() {
		return uvMax;
	}
	public void setUvMax(Integer uvMax) {
		this.uvMax = uvMax;
	}
	public Integer getTempMax() {
		return tempMax;
	}
	public void setTempMax(Integer tempMax) {
		this.tempMax = tempMax;
	}
	public Integer getTempMin() {
		return tempMin;
	}
	public void setTempMin(Integer tempMin) {
		this.tempMin = tempMin;
	}
	public String getDirVientoAM() {
		return dirVientoAM;
	}
	public void setDirVientoAM(String dirVientoAM) {
		this.dirVientoAM = dirVientoAM;
	}
	public Integer getVelVientoAM() {
		return velVientoAM;
	}
	public void setVelVientoAM(Integer velVientoAM) {
		this.velVientoAM = velVientoAM;
	}
	public String getDirVientoPM() {
		return dirVientoPM;
	}
	public void setDirVientoPM(String dirVientoPM) {
		this.dirVientoPM = dirVientoPM;
	}
	public Integer getVelVientoPM() {
		return velVientoPM;
	}
	public void setVelVientoPM(Integer velVientoPM) {
		this.velVientoPM = velVientoPM;
	}
	public String getDirVientoSum() {
		return dirVientoSum;
	}
	public void setDirVientoSum(String dirVientoSum) {
		this.dirVientoSum = dirVientoSum;
	}
	public Integer getVelVientoSum() {
		return velVientoSum;
	}
	public void setVelVientoSum(Integer velVientoSum) {
		this.velVientoSum = velVientoSum;
	}

}
