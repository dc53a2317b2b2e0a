/*
 * Downloads JSON, either from a URL or from an InputSource's byte stream, and turns the items of a
 * {"page":{"items":[...]}} response into DTO objects by reflection. The DTO class is looked up by
 * name from nombreClase plus the suffix DTO, and a fresh instance serves as a template.
 * creaObjetosDTO walks the items, and creaObjetoDTOByItem copies each JSON key into the declared
 * field of the same name. getObjetosPaginadosUrl adds paging, reading page.total first and then
 * requesting each page in turn. Failures are logged or printed and reach the caller as null rather
 * than as exceptions.
 */
package com.sytenex.eltiempo.handler;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;

public class ParseoObjetosApi {

	private static final String TAG = "ParseoObjetosApi";
	
	/**
	 * Looks the DTO class up in the eltiempo modelado package, while the two methods below use the
	 * clan model package. A failed download gives null, and so does a class that can't be found or
	 * created.
	 */
	public static List<?> getObjetosUrl(String urlawis, Context context, String nombreClase) {
		
		List<?> lista = null;
		
		Object objetoDTO;
		
		JSONObject json = getJSONfromURL(urlawis);
		
		if (json == null) { return null; }
		
		try {	
			
			objetoDTO = Class.forName("com.sytenex.eltiempo.modelado." + nombreClase + "DTO").newInstance();	
			
			lista = creaObjetosDTO(json, objetoDTO);
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return lista;
	}
	
	public static List<?> getObjetosUrlBySrc(InputSource isSource, Context context, String nombreClase) {
		List<?> lista = null;
		
		Object objetoDTO;
		
		JSONObject json = getJSONfromSrc(isSource.getByteStream());
		
		if (json == null) { return null; }
		
		try {	
			
			objetoDTO = Class.forName("com.sytenex.clan.model." + nombreClase + "DTO").newInstance();	
			
			lista = creaObjetosDTO(json, objetoDTO);
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return lista;
	}

	public static List<Object> getObjetosPaginadosUrl(String urlawis, Context context, String nombreClase) {
		
		List<Object> lista = new ArrayList<Object>();
		
		Object objetoDTO;
		
		int pagino = 1;

		// This unpaged response is used only to read page.total. Its items are not added; every
		// page, including the first, is fetched again below with a page parameter.
		JSONObject json = getJSONfromURL(urlawis);
		
		if (json == null) { return null; }
		
		int numPaginas = 1;
		
		try {
			
			// The page count is page.total divided by 60 and rounded up. A total of 130 gives
			// ceil(2.17) = 3 requests, while a total of 0 gives 0, so the loop is skipped and an
			// empty list is returned.
			JSONObject page = json.getJSONObject("page");
			
			// 60 elementos por pagina
			numPaginas = (int) Math.ceil( page.getInt("total") / 60.0 );
			
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			
		}
		
		// Each pass adds its page's objects to lista; if "page" was missing numPaginas stays 1.
		while(pagino <= numPaginas){
			
			// A failed fetch leaves json null, which creaObjetosDTO turns into a null page; adding
			// it throws, so the whole result is null.
			json = getJSONfromURL(urlawis + "&page=" + pagino);
			
			try {	
				
				objetoDTO = Class.forName("com.sytenex.clan.model." + nombreClase + "DTO").newInstance();	
				
				lista.addAll(creaObjetosDTO(json, objetoDTO));
						
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
			pagino++;	
		}
		
		return lista;
	}
	
	public static String streamToString(InputStream inputStream) {
		
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		
		try {
			// Reads to the end of the stream, however it arrives; an IOException gives null, which
			// getJSONfromSrc checks for.
			byte[] trozo = new byte[1024];
			for (int leidos; (leidos = inputStream.read(trozo)) != -1; ) {
				b.write(trozo, 0, leidos);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
        
        return b.toString();
    }
	
	public static JSONObject getJSONfromSrc(InputStream inputStream) {
		String json = streamToString(inputStream);

		JSONObject jObj = null;

		if (json != null) {
			try {
				jObj = new JSONObject(json);
			} catch (JSONException e) {
				Log.e(TAG, "Error parsing data " + e.toString());
				Log.d(TAG, "ERROR DESCARGANDO JSON");

			}

			Log.d(TAG, "JSON DESCARGADO CORRECTAMENTE");
		}
		return jObj;
	}

	public static JSONObject getJSONfromURL(String urlx) {
		String json = null;

		JSONObject jObj = null;

		json = getStringFromUrl(urlx);

		if (json != null) {
			try {
				jObj = new JSONObject(json);
			} catch (JSONException e) {
				Log.e(TAG, "Error parsing data " + e.toString());
				Log.d(TAG, "ERROR DESCARGANDO JSON");

			}

			Log.d(TAG, "JSON DESCARGADO CORRECTAMENTE");
		}
		return jObj;
	}

	public static JSONArray getJSONArrayfromURL(String urlx) {
		String json = null;

		JSONArray jArray = null;

		json = getStringFromUrl(urlx);

		if (json != null) {
			try {
				jArray = new JSONArray(json);
			} catch (JSONException e) {
				Log.e(TAG, "Error parsing data " + e.toString());
				Log.d(TAG, "ERROR DESCARGANDO JSON");

			}

			Log.d(TAG, "JSON DESCARGADO CORRECTAMENTE");
		}
		return jArray;
	}

	public static String getStringFromUrl(String urlx) {
		URL url = null;
		URLConnection conn = null;
		InputStream is;
		String json = null;

		try {

			url = new URL(urlx);
			conn = url.openConnection();
			conn.setConnectTimeout(3000);
			is = conn.getInputStream();
		} catch (Exception e1) {
			Log.e(TAG, "Error in http connection " + e1.toString());
			return null;
		}

		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine drops line terminators and each line gets a "\n" back, so CRLF text comes
			// out with LF endings and the result ends in a newline. An empty body gives an empty
			// string, which the JSONObject constructor then rejects.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();

		} catch (Exception e) {
			Log.d(TAG, "ERROR Al parsear respuesta HTTP: " + e.toString());
			try { is.close(); } catch (IOException e2) { }
			return null;
		}
		return json;

	}

	/**
	 * Returns one entry per element of page.items, in order. An item whose DTO can't be
	 * instantiated adds null. An element that is not a JSON object makes the whole result null, as
	 * do a null jObj and a missing page or items.
	 */
	public static List<Object> creaObjetosDTO(JSONObject jObj,
			Object objetoDTO) throws IllegalArgumentException,
			IllegalAccessException {
		List<Object> listaObjetosDTO = null;

		try {

			JSONObject page = jObj.getJSONObject("page");
			
			JSONArray jArrayNodos = page.getJSONArray("items");

			// Crea la lista de objetos
			listaObjetosDTO = new ArrayList<Object>(jArrayNodos.length());

			// Crea el objeto por cada nodo json
			for (int i = 0; i < jArrayNodos.length(); i++) {
				JSONObject obj = jArrayNodos.getJSONObject(i);

				listaObjetosDTO.add(creaObjetoDTOByItem(obj, objetoDTO));
			}

		} catch (Exception e) {
			Log.e(TAG, "Error parsing data principal " + e.toString());
			return null;
		}
		return listaObjetosDTO;

	}
	
	/**
	 * Sets every field named duration that is declared on out's own class (superclass fields are
	 * not searched) to the given string. A field of another type throws IllegalArgumentException,
	 * which is printed and skipped. Returns out itself.
	 */
	public static Object addDuration(Object out, String duration) {
		
		int i;
		
		Field[] camposObjeto = out.getClass().getDeclaredFields();
		
		for (i = 0; i < camposObjeto.length; i++) {
			Field campoObjeto = camposObjeto[i];
			campoObjeto.setAccessible(true);	
			
			if (campoObjeto.getName().equals("duration")) {
						
				try {
					campoObjeto.set(out, duration);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		
		return out;
	}

	public static Object creaObjetoDTOByItem(JSONObject objPadre,
			Object objetoDTO) {
		
		Object out = null;

		try {

			Field campoObjeto;

			Field[] camposObjeto = objetoDTO.getClass()
					.getDeclaredFields();

			out = objetoDTO.getClass().newInstance();

			// Por cada campo rellenamos el objeto
			for (int j = 0; j < camposObjeto.length; j++) {

				campoObjeto = camposObjeto[j];

				// forzamos el acceso a campos privados
				campoObjeto.setAccessible(true);
				
				try {
					
					// duration comes from the first entry of the item's qualities array, so
					// {"qualities":[{"duration":"90"}]} sets it to "90". A missing or empty array
					// leaves the field unset.
					if (campoObjeto.getName().equals("duration")) {
						
						JSONArray jArrayQua = objPadre.getJSONArray("qualities");
						
						JSONObject objQua = jArrayQua.getJSONObject(0);
						
						String duration = objQua.getString("duration");
						
						campoObjeto.set(out, duration);
						
					}else{
						
						// An absent key makes getString throw, so the field keeps its default, and
						// a value that reads as the text "null" is skipped. id goes through
						// String.valueOf, so 42 becomes "42". Other fields get the raw JSON value,
						// which must fit the field's type; otherwise set throws and only that
						// field is skipped.
						if (objPadre.getString(campoObjeto.getName()) != null && !objPadre.getString(campoObjeto.getName()).equals("null")) {
							
							if (campoObjeto.getName().equals("id")) {
								campoObjeto.set(out, String.valueOf(objPadre.get(campoObjeto.getName())));
							}else{
								campoObjeto.set(out, objPadre.get(campoObjeto.getName()));
							}						
						}
					}

				} catch (Exception e) {
					Log.e(TAG, "Error en los campos del JSON "
							+ e.toString());
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "Error parsing data secundario " + e.toString());
			return null;
		}
		return out;

	}

}
