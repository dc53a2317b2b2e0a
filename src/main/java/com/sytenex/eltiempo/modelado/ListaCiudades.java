/*
 * Turns a JSON payload of cities into Ciudad objects and, for each city kept, one PrevisionDia
 * keyed by city id. init takes the value under the first name that names() reports as the array of
 * cities, copies each city's non-null fields, then scans its forecasts for one dated today. A city
 * that has forecasts but none for today is removed from the list; a city with no forecasts stays
 * and gets a forecast with null temperatures. init creates both collections, so the getters return
 * null until it has run.
 */
package com.sytenex.eltiempo.modelado;

import com.sytenex.eltiempo.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaCiudades {
	JSONArray listaCiudad = null;
	JSONArray listaPrevisiones = null;
	
	/**
	 * Keyed by Ciudad id; a later city with the same id replaces the earlier entry.
	 */
	Map<Integer, PrevisionDia> diasPrevisionesMap;
	
	List<Ciudad> listaCiudades;
	
	/**
	 * Rebuilds both collections on each call, discarding any earlier result. A null object or one
	 * with no names leaves them empty. A first value that is not an array throws JSONException,
	 * and an entry that is not an object fails the cast.
	 */
	public void init(JSONObject jSonObject) throws JSONException{
		boolean hoy = false;
		// Only the first 11 characters of the formatted time are kept; a forecast counts as
		// today's when its fecha formats to the same prefix.
		String fechaHoy = Utils.millisToString(Utils.getToday()).substring(0, 11);

		listaCiudades = new ArrayList<Ciudad>();	
		this.diasPrevisionesMap = new HashMap<Integer,PrevisionDia>();
		
		if (jSonObject != null && jSonObject.names() != null){
			JSONArray ciudades = jSonObject.toJSONArray(jSonObject.names()).getJSONArray(0);
	        	        
	        for (int i= 0; i < ciudades.length(); i++){
	        	JSONObject jsonOb = (JSONObject) ciudades.get(i);
	        	Ciudad ciudad = new Ciudad();
	        	
	        	if (!jsonOb.isNull("id")){
	        		ciudad.setId(jsonOb.getInt("id"));
	        	}
	        	
	        	if (!jsonOb.isNull("traduccion")){
	        		ciudad.setNombre(jsonOb.getString("traduccion"));
	        	}
	        	
	        	if (!jsonOb.isNull("latitud")){
	        		ciudad.setLatitud(jsonOb.getDouble("latitud"));
	        	}
	        	
	        	if (!jsonOb.isNull("longitud")){
	        		ciudad.setLongitud(jsonOb.getDouble("longitud"));
	        	}
	        	
	        	if (!jsonOb.isNull("previsionHoy")){
	        		ciudad.setPrevisionHoy(jsonOb.getString("previsionHoy"));
	        	}	        	

	        	if (!jsonOb.isNull("banderaPais")){
	        		ciudad.setBanderaPais(jsonOb.getString("banderaPais"));
	        	}	        	

	        	// The province name is preferred and the country name is the fallback; with
	        	// neither, the field is left unset.
	        	if (!jsonOb.isNull("provincia")){
	        		ciudad.setCapitalMunicipio(jsonOb.getJSONObject("provincia").getString("nombre"));
	        	} else {
		        	if (jsonOb.isNull("provincia") && !jsonOb.isNull("pais")){
		        		ciudad.setCapitalMunicipio(jsonOb.getJSONObject("pais").getString("nombre"));
		        	}
	        	}
	        	
	        	// Added before its forecasts are checked, so that it can be removed again when
	        	// none is for today.
	        	this.listaCiudades.add(ciudad);
	        	
	        	//PREVISIONES: keep only today's forecast; drop the city if there is none
	        	hoy = false;
	        	if (!jsonOb.isNull("previsiones")){
	        		JSONArray previsiones = (JSONArray) jsonOb.get("previsiones");
	        		List<PrevisionDia> listaDias = new ArrayList<PrevisionDia>();

	        		// Stops at the first forecast dated today, so later entries are not parsed at
	        		// all.
	        		for (int j = 0; (j < previsiones.length() & !hoy); j++){
	        			JSONObject jsonPrev = previsiones.getJSONObject(j);
	        			PrevisionDia prevDia = new PrevisionDia();
	        			
	        			if (!jsonPrev.isNull("cieloAM")){
	        				prevDia.setCieloAM(jsonPrev.getString("cieloAM"));
	        	        }
	        			
	        			if (!jsonPrev.isNull("cieloPM")){
	        				prevDia.setCieloPM(jsonPrev.getString("cieloPM"));
	        	        }
	        			
	        			if (!jsonPrev.isNull("cieloSum")){
	        				prevDia.setCieloSum(jsonPrev.getString("cieloSum"));
	        	        }
	        			
	        			if (!jsonPrev.isNull("cotaNieve")){
	        				prevDia.setCotaNieve(jsonPrev.getInt("cotaNieve"));
	        	        }
	        			
	        			if (!jsonPrev.isNull("day")){
	        				prevDia.setDay(jsonPrev.getInt("day"));
	        	        }
	        			
	        			if (!jsonPrev.isNull("dirVientoAM")){
	        				prevDia.setDirVientoAM(jsonPrev.getString("dirVientoAM"));
	        	        }
	        			
	        			if (!jsonPrev.isNull("dirVientoPM")){
	        				prevDia.setDirVientoPM(jsonPrev.getString("dirVientoPM"));
	        	        }
	        			
	        			if (!jsonPrev.isNull("dirVientoSum")){
	        				prevDia.setDirVientoSum(jsonPrev.getString("dirVientoSum"));
	        	        }
	        			
	        			if (!jsonPrev.isNull("fecha")){
	        				prevDia.setFecha(jsonPrev.getLong("fecha"));
	        	        }

	        			if (!jsonPrev.isNull("probPrecipitacion")){
	        				prevDia.setProbPrecipitacion(jsonPrev.getInt("probPrecipitacion"));
	        	        }

	        			if (!jsonPrev.isNull("tempMax")){
	        				prevDia.setTempMax(jsonPrev.getInt("tempMax"));
	        	        }

	        			if (!jsonPrev.isNull("tempMin")){
	        				prevDia.setTempMin(jsonPrev.getInt("tempMin"));
	        	        }

	        			if (!jsonPrev.isNull("uvMax")){
	        				prevDia.setUvMax(jsonPrev.getInt("uvMax"));
	        	        }

	        			if (!jsonPrev.isNull("velVientoAM")){
	        				prevDia.setVelVientoAM(jsonPrev.getInt("velVientoAM"));
	        	        }

	        			if (!jsonPrev.isNull("velVientoPM")){
	        				prevDia.setVelVientoPM(jsonPrev.getInt("velVientoPM"));
	        	        }

	        			if (!jsonPrev.isNull("velVientoSum")){
	        				prevDia.setVelVientoSum(jsonPrev.getInt("velVientoSum"));
	        	        }

	        			
	        			if (fechaHoy.equalsIgnoreCase(Utils.millisToString(prevDia.getFecha()).substring(0, 11))){
	        				hoy = true;
	        				this.diasPrevisionesMap.put(ciudad.getId(),prevDia);
	        			}
	        		}
	        		// Also true when the forecast array is empty. List.remove(Object) drops the
	        		// first element equal to this city.
	        		if (!hoy){
	        			this.listaCiudades.remove(ciudad);
	        		}
	        	} else {
	        		// Other fields keep the defaults from PrevisionDia; only the two temperatures
	        		// become null.
	        		PrevisionDia prevDia = new PrevisionDia();
	        		prevDia.setTempMax(null);
	        		prevDia.setTempMin(null);
	        		this.diasPrevisionesMap.put(ciudad.getId(),prevDia);
	        	}
	        }	
		}
	}

	/**
	 * Returns the live list, not a copy, so changes made by callers show in later calls.
	 */
	public List<Ciudad> getListaCiudades() {
		return listaCiudades;
	}

	public void setListaCiudades(List<Ciudad> listaCiudades) {
		this.listaCiudades = listaCiudades;
	}

	public Map<Integer, PrevisionDia> getDiasPrevisionesMap() {
		return diasPrevisionesMap;
	}

	/**
	 * Replacing one collection does not touch the other, so a city list and map set separately can
	 * disagree.
	 */
	public void setDiasPrevisionesMap(Map<Integer, PrevisionDia> diasPrevisionesMap) {
		this.diasPrevisionesMap = diasPrevisionesMap;
	}
}
