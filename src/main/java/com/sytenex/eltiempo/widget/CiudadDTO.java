package com.sytenex.eltiempo.widget;

import java.util.List;

/**
 * A city shown by the widget. toString gives the line the widget stores: id, name, temperature,
 * latitude and longitude joined by "|||", as WordWidget.buildCiudadDTO reads it back. The days
 * are stored apart, one PrevisionDiaDTO line each.
 */
public class CiudadDTO {
	private Integer id;
	private String ciudad;
	private Integer temperatura;
	private Double latitud;
	private Double longitud;
	private List<PrevisionDiaDTO> prevision;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCiudad() {
		return ciudad;
	}

	public void setCiudad(String ciudad) {
		this.ciudad = ciudad;
	}

	public Integer getTemperatura() {
		return temperatura;
	}

	public void setTemperatura(Integer temperatura) {
		this.temperatura = temperatura;
	}

	public Double getLatitud() {
		return latitud;
	}

	public void setLatitud(Double latitud) {
		this.latitud = latitud;
	}

	public Double getLongitud() {
		return longitud;
	}

	public void setLongitud(Double longitud) {
		this.longitud = longitud;
	}

	public List<PrevisionDiaDTO> getPrevision() {
		return prevision;
	}

	public void setPrevision(List<PrevisionDiaDTO> prevision) {
		this.prevision = prevision;
	}

	@Override
	public String toString() {
		// Null fields are written as "null", a name containing "|||" splits into extra fields, and
		// prevision is left out. The doubles are written by Double.toString, e.g. 40.4168.
		return id + "|||" + ciudad + "|||" + temperatura + "|||" + latitud + "|||" + longitud;
	}
}
