package com.sytenex.eltiempo.modelado;

/**
 * A city found by the search or the map: id, name, position, today's sky, flag file and the
 * province (or country) it belongs to.
 */
public class Ciudad {
	/**
	 * A plain holder with no checks or parsing. Unset numbers read 0, so an id of 0 or a position
	 * of 0,0 can mean not set. Unset strings are null.
	 */
	private int id;
	private String nombre;
	private double latitud;
	private double longitud;
	private String previsionHoy;
	private String banderaPais;
	private String capitalMunicipio;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public String getPrevisionHoy() {
		return previsionHoy;
	}

	public void setPrevisionHoy(String previsionHoy) {
		this.previsionHoy = previsionHoy;
	}

	public String getBanderaPais() {
		return banderaPais;
	}

	public void setBanderaPais(String banderaPais) {
		this.banderaPais = banderaPais;
	}

	public String getCapitalMunicipio() {
		return capitalMunicipio;
	}

	public void setCapitalMunicipio(String capitalMunicipio) {
		this.capitalMunicipio = capitalMunicipio;
	}
}
