package com.sytenex.eltiempo.widget;

/**
 * One day of a city shown by the widget. toString gives the line the widget stores: day,
 * maximum, minimum, morning sky, afternoon sky and summary sky joined by "|||", as
 * WordWidget.buildPrevisionesDTO reads it back.
 */
public class PrevisionDiaDTO {
	/**
	 * toString writes the fields in the order day, tempMax, tempMin, cieloAM, cieloPM, cieloSum,
	 * and the reader splits them in that order, whatever order they are declared in here.
	 */
	private Integer day;
	private Integer tempMax;
	private Integer tempMin;
	private String cieloAM;
	private String cieloPM;
	private String cieloSum;

	public void setDay(Integer day) {
		this.day = day;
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

	public String getCieloAM() {
		return cieloAM;
	}

	public void setCieloAM(String cieloAM) {
		this.cieloAM = cieloAM;
	}

	public String getCieloPM() {
		return cieloPM;
	}

	public void setCieloPM(String cieloPM) {
		this.cieloPM = cieloPM;
	}

	public String getCieloSum() {
		return cieloSum;
	}

	public void setCieloSum(String cieloSum) {
		this.cieloSum = cieloSum;
	}

	@Override
	public String toString() {
		// A null field comes out as the text "null". No field may contain "|||", or the split on
		// that separator would shift every field after it.
		return day + "|||" + tempMax + "|||" + tempMin + "|||" + cieloAM + "|||" + cieloPM
				+ "|||" + cieloSum;
	}
}
