/*
 * Application object holding the state the screens share for the life of the process: the saved
 * cities database helper created in onCreate, flags, the current carousel page, forecast and map
 * results, and the lists of gallery images, videos and feed items. The getters hand out the stored
 * objects themselves. A change made through one, such as VideosAdapterJson removing the featured
 * video from the video list, is therefore seen by every other screen. checkTimeZone and
 * restoreDefaultTimeZone change the process-wide default time zone and are meant to be called in
 * that order.
 */
package com.sytenex.eltiempo.aplicacion;

import com.sytenex.eltiempo.db.CiudadesDataHelper;
import com.sytenex.eltiempo.modelado.Item;
import com.sytenex.eltiempo.modelado.ListaCiudades;
import com.sytenex.eltiempo.modelado.PrevisionesListPorIds;
import com.sytenex.eltiempo.modelado.VideoDTO;
import com.sytenex.stats.StatsLib;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Application of the app: holds the saved cities database and the state the screens share.
 */
public class ElTiempoAplicacion extends StatsLib {

	public CiudadesDataHelper ciudadesDatahelper;

	private boolean porBuscarInicio;
	private boolean anadidoCiudad;
	private int currentScreen;
	private PrevisionesListPorIds listadoPrevisionesPorIds;
	private ListaCiudades listadoCiudadesMapa;
	/**
	 * This is the only list that starts empty; every other list and result stays null until its
	 * setter is called.
	 */
	private List<String> listaCiudadesEnviadasStadisticas = new ArrayList<String>();
	private List<String> listaThumbNail;
	private List<String> listaImagenes;
	private List<String> listaTitle;
	private List<String> listaCaption;
	private List<VideoDTO> listaVideos;
	private List<Item> items;

	private TimeZone defaultTimeZone;

	@Override
	public void onCreate() {
		super.onCreate();
		// The field stays null until this line runs, so getCiudadesDatahelper returns null before
		// then.
		ciudadesDatahelper = new CiudadesDataHelper(this);
	}

	public CiudadesDataHelper getCiudadesDatahelper() {
		return ciudadesDatahelper;
	}

	/**
	 * Makes Europe/Madrid the default time zone, remembering the one in use before.
	 */
	public void checkTimeZone() {
		// Calling this twice without restoring in between makes it remember Europe/Madrid itself,
		// and the later restore then leaves Madrid in place.
		defaultTimeZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
	}

	/**
	 * Puts back the time zone remembered by checkTimeZone.
	 */
	public void restoreDefaultTimeZone() {
		// The default zone is shared by the whole process, so every thread and every date
		// formatted with the default zone sees this change.
		TimeZone.setDefault(defaultTimeZone);
	}

	public boolean isPorBuscarInicio() {
		return porBuscarInicio;
	}

	public void setPorBuscarInicio(boolean porBuscarInicio) {
		this.porBuscarInicio = porBuscarInicio;
	}

	public boolean isAnadidoCiudad() {
		return anadidoCiudad;
	}

	public void setAnadidoCiudad(boolean anadidoCiudad) {
		this.anadidoCiudad = anadidoCiudad;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * WorkspaceView stores here the index of the page it shows, each time a page is shown.
	 */
	public void setCurrentScreen(int currentScreen) {
		this.currentScreen = currentScreen;
	}

	public PrevisionesListPorIds getListadoPrevisionesPorIds() {
		return listadoPrevisionesPorIds;
	}

	public void setListadoPrevisionesPorIds(PrevisionesListPorIds listadoPrevisionesPorIds) {
		this.listadoPrevisionesPorIds = listadoPrevisionesPorIds;
	}

	public void setListadoCiudadesMapa(ListaCiudades listadoCiudadesMapa) {
		this.listadoCiudadesMapa = listadoCiudadesMapa;
	}

	public List<String> getListaCiudadesEnviadasStadisticas() {
		return listaCiudadesEnviadasStadisticas;
	}

	public void setListaCiudadesEnviadasStadisticas(List<String> listaCiudadesEnviadasStadisticas) {
		this.listaCiudadesEnviadasStadisticas = listaCiudadesEnviadasStadisticas;
	}

	public List<String> getListaThumbNail() {
		return listaThumbNail;
	}

	public void setListaThumbNail(List<String> listaThumbNail) {
		this.listaThumbNail = listaThumbNail;
	}

	public List<String> getListaImagenes() {
		return listaImagenes;
	}

	public void setListaImagenes(List<String> listaImagenes) {
		this.listaImagenes = listaImagenes;
	}

	public List<String> getListaTitle() {
		return listaTitle;
	}

	public void setListaTitle(List<String> listaTitle) {
		this.listaTitle = listaTitle;
	}

	public List<String> getListaCaption() {
		return listaCaption;
	}

	public void setListaCaption(List<String> listaCaption) {
		this.listaCaption = listaCaption;
	}

	public List<VideoDTO> getListaVideos() {
		return listaVideos;
	}

	public void setListaVideos(List<VideoDTO> listaVideos) {
		this.listaVideos = listaVideos;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}
}
