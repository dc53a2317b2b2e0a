/*
 * Holds four string lists, each null until its setter runs. Setters store the given list itself
 * and getters hand that same list back, so caller and holder share one instance. No code here ties
 * the lists' sizes or order to one another.
 */
package com.sytenex.eltiempo.modelado;

import java.util.List;

public class ParsedExampleDataSet {
	private List<String> listaThumbNail = null;
	private List<String> listaImagenes = null;
	private List<String> listaTitle = null;
	private List<String> listaCaption = null;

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
}
