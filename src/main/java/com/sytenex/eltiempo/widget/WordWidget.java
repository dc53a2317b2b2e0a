/*
 * Home-screen weather widget that downloads forecasts for all saved cities, caches them in
 * SharedPreferences and shows one city at a time, moving to the next city on each tap of the next
 * button. A system update reaches onUpdate, which either shows an offline panel or calls
 * refreshTiempo. refreshTiempo runs a background download through conexionDatos; back on the main
 * thread it turns the result into the sorted ciudades list, saves it and draws it through
 * updateWidgetData and buildUpdate. onReceive reloads ciudades from the cache for the widget id on
 * every broadcast before handling the refresh and next actions. The index of the city shown is
 * kept under "position" in the PREF_POSITION file, which all widget instances share.
 */
package com.sytenex.eltiempo.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.sytenex.eltiempo.R;
import com.sytenex.eltiempo.SplashActivity;
import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.json.RestJsonClient;
import com.sytenex.eltiempo.modelado.PrevisionDia;
import com.sytenex.eltiempo.modelado.PrevisionesList;
import com.sytenex.eltiempo.modelado.PrevisionesListPorIds;
import com.sytenex.eltiempo.util.SunriseSunset;
import com.sytenex.eltiempo.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Widget con listado de previsiones.
 * 
 */
public class WordWidget extends AppWidgetProvider {

	/**
	 * Custom broadcast action handled in onReceive; it starts a new download for the widget id
	 * carried in the intent extra.
	 */
	private static final String CODE_REFRESH = "com.sytenex.eltiempo.widget.CODE_REFRESH";
	/**
	 * Custom broadcast action handled in onReceive; it redraws the widget from the cached list at
	 * the stored rotation index.
	 */
	private static final String CODE_NEXT = "com.sytenex.eltiempo.widget.CODE_NEXT";
	private static final String TAG = WordWidget.class.getSimpleName();
	/**
	 * Parsed download result; onPostExecute replaces it with the task's own list before
	 * buildPrevisionesDTO reads it.
	 */
	private PrevisionesListPorIds listadoPrevisionesPorIds = new PrevisionesListPorIds();
	private ElTiempoAplicacion app;
	/**
	 * Set by buildUpdate from the hour of day (12 or later is true). obtenerMananaTarde reads it
	 * to choose the afternoon or the morning sky code.
	 */
	private boolean tarde = false;
	/**
	 * Views being built. buildUpdate and attachIntents write into this field, so it must hold a
	 * layout before either runs; updateWidgetData stores whatever buildUpdate returns.
	 */
	private RemoteViews updateViews;
	
	/**
	 * Cities sorted by name, filled from the download in buildPrevisionesDTO(Context) or from the
	 * cache in getSharedPreference; buildUpdate indexes into it with current.
	 */
	private List<CiudadDTO> ciudades = new ArrayList<CiudadDTO>();
	/**
	 * Index into ciudades of the city being drawn, loaded from and saved to the "position" key of
	 * PREF_POSITION.
	 */
	private int current = 0;
	
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Each removed widget id gets its own cached files cleared, along with any city forecast
		// files no other widget lists.
		for (int i = 0; i < appWidgetIds.length; i++) {
			clearSharedPreference(context, appWidgetIds[i]);
		}
		
		super.onDeleted(context, appWidgetIds);
	}
	
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		
	}
	
	
	@Override
	public void onEnabled(Context context) {		
		super.onEnabled(context);
		
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive");		
		
		String action = intent.getAction();
		app = (ElTiempoAplicacion) context.getApplicationContext();
		// A broadcast without the extra yields INVALID_APPWIDGET_ID, and the cache lookup below
		// then reads the file named for that id.
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// Runs before the action checks because buildUpdate draws from ciudades, and this receiver
		// does not keep the list from one broadcast to the next.
		getSharedPreference(context, appWidgetId);
		
		if (CODE_REFRESH.equals(action)) {
			Log.i(TAG, "onReceive => " + CODE_REFRESH);
			refreshTiempo(context, appWidgetId, AppWidgetManager.getInstance(context));
		}
		
		if (CODE_NEXT.equals(action)) {
			Log.i(TAG, "onReceive => " + CODE_NEXT);
			// A fresh layout is inflated so that buildUpdate draws onto clean views. It then shows
			// the city at the stored position, which the previous draw already advanced by one.
			updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_word);
			
			updateWidgetData(context, appWidgetId);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			manager.updateAppWidget(appWidgetId, updateViews);			
		}
		
	    // The base class sends the standard widget broadcasts on to onUpdate and onDeleted; the
	    // two custom actions above get no further handling there.
	    super.onReceive(context, intent);
	}

	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.i(TAG, "onUpdate");
		
		int appWidgetId;
		int N = appWidgetIds.length;
		
		// Connectivity is checked once for the whole batch: either every id starts a download or
		// every id gets the offline panel.
		if (Utils.isConnectivity(context)) {
			
			for (int i = 0; i < N; i++) {
				appWidgetId = appWidgetIds[i];
				
				refreshTiempo(context, appWidgetId, appWidgetManager);
			}
			
		} else {
			
			for (int i = 0; i < N; i++) {
				appWidgetId = appWidgetIds[i];				
				// Offline panel: the loading and forecast sections are hidden, and the error text
				// is shown with a retry button that sends CODE_REFRESH for this id.
				updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_word);
				updateViews.setViewVisibility(R.id.widget_cargando, View.GONE);
				updateViews.setViewVisibility(R.id.widget_tiempo, View.GONE);
				updateViews.setViewVisibility(R.id.widget_error, View.VISIBLE);
				updateViews.setTextViewText(R.id.message, context.getString(R.string.error_conexion_widget));
				
				Intent intent = new Intent(context, WordWidget.class);
				intent.setAction(CODE_REFRESH);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				// Setting the data to the intent's own URI form, which includes the widget id
				// extra, makes the intents for different widgets unequal under
				// Intent.filterEquals. With request code 0 and FLAG_UPDATE_CURRENT, each widget
				// therefore gets its own PendingIntent instead of rewriting another widget's
				// extra.
				intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);		
				
				updateViews.setOnClickPendingIntent(R.id.reintentar, pendingIntent);
				
				appWidgetManager.updateAppWidget(appWidgetId, updateViews);
			}
		}
		    
	    super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	
	@SuppressWarnings("deprecation")
	private void refreshTiempo(Context context, int appWidgetId, AppWidgetManager appWidgetManager) {
		Log.i(TAG, "refreshTiempo");
		
			// Clears the children of the root view in the views from the previous draw, if there
			// are any.
			if (updateViews != null) {
				updateViews.removeAllViews(R.id.widget);
			}
		// onUpdate starts one task per widget id at once, so each task keeps its own views and
		// download, and hands them to the fields only on the main thread.
		final RemoteViews vistas = new RemoteViews(context.getPackageName(), R.layout.widget_word);
		final PrevisionesListPorIds listado = new PrevisionesListPorIds();
		
		AsyncTask<String, Void, Boolean> async = new AsyncTask<String, Void, Boolean>(){
		
			@Override
			protected Boolean doInBackground(String... params) {				
				// Shows the loading section before the blocking download starts, so the widget
				// shows progress while conexionDatos runs.
				vistas.setViewVisibility(R.id.widget_cargando, View.VISIBLE);
				vistas.setViewVisibility(R.id.widget_tiempo, View.GONE);
				vistas.setViewVisibility(R.id.widget_error, View.GONE);
				
				AppWidgetManager manager = AppWidgetManager.getInstance(context);
				manager.updateAppWidget(appWidgetId, vistas);
				
				// params[0] is the single URL passed to execute below; the parsed result goes into
				// this task's own listado.
				return conexionDatos(params[0], listado);
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				// Runs on the main thread, so the task's views and data are copied into the shared
				// fields only here.
				updateViews = vistas;
				listadoPrevisionesPorIds = listado;
				updateViews.setViewVisibility(R.id.widget_cargando, View.GONE);
				
				// On a failed download the views show the error section and a retry button that
				// sends CODE_REFRESH for the same widget id.
				if (!result) {
					Log.i(TAG, "result: " + result);
					
					updateViews.setViewVisibility(R.id.widget_error, View.VISIBLE);
					updateViews.setTextViewText(R.id.message, context.getString(R.string.error_conexion_widget));
					
					Intent intent = new Intent(context, WordWidget.class);
					intent.setAction(CODE_REFRESH);
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);		
					
					updateViews.setOnClickPendingIntent(R.id.reintentar, pendingIntent);
					
				} else {
					//Seteamos la visibilidad del widget
					updateViews.setViewVisibility(R.id.widget_error, View.GONE);
					updateViews.setViewVisibility(R.id.widget_tiempo, View.VISIBLE);
					
					// The order is required: build ciudades from the downloaded data, save it
					// together with the adjusted position, then draw, which reads both.
					buildPrevisionesDTO(context);
					storeCiudadesPreference(context, appWidgetId);
					updateWidgetData(context, appWidgetId);
				}
				
				AppWidgetManager manager = AppWidgetManager.getInstance(context);
				manager.updateAppWidget(appWidgetId, updateViews);
			}			
		};

		
		// Saved city ids joined with a trailing comma; for example ids 12 and 7 give "12,7,",
		// which is appended to the url_guardadas string.
		List<String> ids = app.getCiudadesDatahelper().selectAllId();
		String json_ids = new String();
		for (int i = 0; i < ids.size(); i++) {
			json_ids = json_ids.concat(ids.get(i).toString()+",");
		}
		
		// With no saved cities there is nothing to download, so the widget shows the message
		// layout and no task is started.
		if (app.ciudadesDatahelper.selectAll().size() > 0) {
			Log.i(TAG, "Llamada json: "+context.getString(R.string.url_guardadas)+json_ids);
			async.execute(context.getString(R.string.url_guardadas)+json_ids);
		} else {
			updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_message);
			appWidgetManager.updateAppWidget(appWidgetId, updateViews);
		}
	}
	
	/**
	 * Copies the downloaded forecasts into DTOs, one CiudadDTO per city with one PrevisionDiaDTO
	 * per forecast day, replacing the previous contents of ciudades.
	 */
	private void buildPrevisionesDTO(Context context) {
		ciudades.clear();
		
		int posicion = 0;
		for (PrevisionesList previsionesList : listadoPrevisionesPorIds.getDiasPrevisiones()) {			
			CiudadDTO ciudad = new CiudadDTO();
			ciudad.setId(previsionesList.getId());
			ciudad.setCiudad(previsionesList.getNameStation());
			ciudad.setLatitud(previsionesList.getLatitud());
			ciudad.setLongitud(previsionesList.getLongitud());
			ciudad.setTemperatura(previsionesList.getTemperatura());
			List<PrevisionDiaDTO> previso = new ArrayList<PrevisionDiaDTO>();
			
			for (PrevisionDia previsionDia : previsionesList.getDiasPrevisiones()) {			
				PrevisionDiaDTO prevision = new PrevisionDiaDTO();
				prevision.setDay(previsionDia.getDay());
				prevision.setTempMax(previsionDia.getTempMax());
				prevision.setTempMin(previsionDia.getTempMin());
				prevision.setCieloAM(previsionDia.getCieloAM());
				prevision.setCieloPM(previsionDia.getCieloPM());
				prevision.setCieloSum(previsionDia.getCieloSum());
				previso.add(prevision);
			}
			
			ciudad.setPrevision(previso);		
			// posicion always equals the current size, so this insert appends to the end.
			ciudades.add(posicion, ciudad);
			posicion++;
		}
		
		// Both ways of filling ciudades sort by name in the same way, so a saved index points at
		// the same city whether the list came from the download or from the cache.
		Collections.sort(ciudades, new CustomComparator());
	}

	/**
	 * Deletes each city's forecast file before clearing the widget file, because the city ids are
	 * only known from that file's keys. A city file that another widget still lists is kept, since
	 * that widget reads it. PREF_POSITION is shared by every widget instance, so deleting one
	 * widget also resets the rotation for the others.
	 */
	private void clearSharedPreference(Context context, int appWidgetId) {
		SharedPreferences sharedPref = context.getSharedPreferences(getPreferenceNameByWidgetId(context, appWidgetId), Context.MODE_PRIVATE);
		
		Map<String, ?> ciudadesIds = sharedPref.getAll();
		// Ids of every widget of this provider that is currently placed; this can still include
		// the id being deleted, which the check below skips.
		int[] widgets = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WordWidget.class));
		
		for(String ciudadId : ciudadesIds.keySet()) {
			boolean compartida = false;
			for (int otro : widgets) {
				compartida |= otro != appWidgetId && context.getSharedPreferences(getPreferenceNameByWidgetId(context, otro), Context.MODE_PRIVATE).contains(ciudadId);
			}
			if (compartida) {
				continue;
			}
			SharedPreferences sharedPrevisiones = context.getSharedPreferences(getPreferenceNamePrev(context, ciudadId), Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sharedPrevisiones.edit();
			editor.clear();
			editor.commit();
		}
		
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.clear();
		edit.commit();
		
		SharedPreferences sharedPosition = context.getSharedPreferences("PREF_POSITION", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPosition.edit();
		editor.clear();
		editor.commit();
	}

	
	/**
	 * Writes one entry per forecast day under the keys "0", "1", … in list order, each holding the
	 * DTO's toString. The editor is not cleared first, so keys past the end of a shorter list keep
	 * their earlier values.
	 */
	private void storePrevisionesPreference(Context context, String ciudadId, List<PrevisionDiaDTO> previso) {
		
		String previsiones = getPreferenceNamePrev(context, ciudadId);
		
		SharedPreferences sharedPres = context.getSharedPreferences(previsiones, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPres.edit();
		
		int position = 0;
		for (PrevisionDiaDTO previsionDiaDTO : previso) {
			edit.putString(String.valueOf(position), previsionDiaDTO.toString());
			position++;
		}
		
		edit.commit();
	}
	
	
	private void storeCiudadesPreference(Context context, int appWidgetId) {
		
		SharedPreferences preferences = context.getSharedPreferences("PREF_POSITION", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		
		// Moves the stored index back one step, so that the buildUpdate that follows redraws the
		// city shown last. Example: stored 3 becomes 2, city 2 is drawn and 3 is saved again. A
		// stored 0 stays 0.
		current = preferences.getInt("position", 0);
		if(current > 0) { //borra 1 posicion de antes
			current = current - 1;
		}
		edit.putInt("position", current);
		edit.commit();
		
		
		// The widget's file maps each city id to that city's toString. An Editor applies clear()
		// before its puts when it commits, so the rewrite fully replaces the old contents.
		SharedPreferences sharedPref = context.getSharedPreferences(getPreferenceNameByWidgetId(context, appWidgetId), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit2 = sharedPref.edit();

		//Borramos anteriores Shareds
		edit2.clear();

		//Guardamos nuevos shareds
		for (CiudadDTO ciudadDTO :  ciudades) {
			storePrevisionesPreference(context, ciudadDTO.getId().toString(), ciudadDTO.getPrevision());
			
			edit2.putString(ciudadDTO.getId().toString(), ciudadDTO.toString());
		}
		
		edit2.commit();
	}
	
	
	/**
	 * Rebuilds ciudades from this widget's cached file and the per-city forecast files. A missing
	 * or empty file leaves the list empty.
	 */
	private void getSharedPreference(Context context, int appWidgetId) {
		ciudades.clear();
		
		SharedPreferences sharedPref = context.getSharedPreferences(getPreferenceNameByWidgetId(context, appWidgetId), Context.MODE_PRIVATE);
		
		int position = 0;
		
		Map<String, ?> ciudadesIds = sharedPref.getAll();
		
		// getAll gives keys in no fixed order, which is why the list is sorted at the end.
		for(String ciudadId : ciudadesIds.keySet()) {			
			String string = sharedPref.getString(ciudadId, "");
			CiudadDTO ciudad = buildCiudadDTO(string);		
			
			List<PrevisionDiaDTO> prevision = buildPrevisionesDTO(context, ciudadId);		
			ciudad.setPrevision(prevision);
			
			ciudades.add(position, ciudad);
			
			position++;
		}
		
		Collections.sort(ciudades,new CustomComparator());
	}
	
	
	/**
	 * Reads forecast keys "0" to "6" of a city's file and skips missing or empty entries, so the
	 * list can hold fewer than seven days.
	 */
	private List<PrevisionDiaDTO> buildPrevisionesDTO(Context context, String ciudadId) {		
		SharedPreferences sharedPref = context.getSharedPreferences(getPreferenceNamePrev(context, ciudadId), Context.MODE_PRIVATE);

		int position = 0;
		List<PrevisionDiaDTO> prevision = new ArrayList<PrevisionDiaDTO>();
		
		while (position < 7) { 
			String previsiones = sharedPref.getString(String.valueOf(position), "");
		
			PrevisionDiaDTO previso = new PrevisionDiaDTO();
			
			// StringTokenizer treats "|||" as a set of delimiter characters, which is just '|',
			// and joins runs of them. An empty field between separators disappears, and later
			// fields move up one slot.
			StringTokenizer tokens = new StringTokenizer(previsiones, "|||");
			
			int count = 0;
			
			if (!previsiones.equalsIgnoreCase("")) {
				
				while (tokens.hasMoreTokens() && (count < 6)) {
					String token = tokens.nextToken();
					
					switch (count) {
						case 0:
							// The fields go by position: day, max, min, then the AM, PM and
							// summary sky codes. The literal text "null" becomes null, and text
							// that is not a number makes Integer.valueOf throw
							// NumberFormatException. Example: "5|||null|||12|||…" gives day 5,
							// tempMax null and tempMin 12.
							previso.setDay((token.equals("null")) ? null : Integer.valueOf(token));
							break;
							
						case 1:							
							previso.setTempMax((token.equals("null")) ? null : Integer.valueOf(token));
							break;
							
						case 2:							
							previso.setTempMin((token.equals("null")) ? null : Integer.valueOf(token));
							break;
							
						case 3:							
							previso.setCieloAM((token.equals("null")) ? null : token);
							break;
							
						case 4:							
							previso.setCieloPM((token.equals("null")) ? null : token);
							break;
							
						case 5:							
							previso.setCieloSum((token.equals("null")) ? null : token);
							break;
	
						default:
							break;
					}
					
					count++;
				}
				
				prevision.add(previso);
				Log.i(TAG, "PrevisionDiaDTO: "+previso.toString());
			}
			
			position++;
		}
		
		return prevision;
	}

	
	/**
	 * Parses a cached city entry by position into id, name, temperature, latitude and longitude,
	 * with the same '|' splitting and "null" handling as the forecast parser. An empty string
	 * returns a new CiudadDTO with none of its setters called.
	 */
	private CiudadDTO buildCiudadDTO(String string)  {
		CiudadDTO ciudad = new CiudadDTO();
		String token = "";
		int count = 0;
		
		StringTokenizer tokens = new StringTokenizer(string, "|||");
		
		if (!string.equalsIgnoreCase("")) {
			
			while (tokens.hasMoreTokens() && (count < 5)) {
				token = tokens.nextToken();
				
				
				switch (count) {
					case 0:
						ciudad.setId((token.equals("null")) ? null : Integer.valueOf(token));
						break;
	
					case 1:
						ciudad.setCiudad((token.equals("null")) ? null : token);
						break;
						
					case 2:
						ciudad.setTemperatura((token.equals("null")) ? null : Integer.valueOf(token));
						break;
						
					case 3:
						ciudad.setLatitud((token.equals("null")) ? null : Double.valueOf(token));
						break;
						
					case 4:
						ciudad.setLongitud((token.equals("null")) ? null : Double.valueOf(token));
						break;
	
					default:
						break;
				}
				
				count++;
			}
			
			Log.i(TAG, "buildCiudadDTO => CiudadDTO: "+ciudad.toString());
		}
		
		return ciudad;
	}
	
	
	private String getPreferenceNameByWidgetId(Context context, int appWidgetId) {
		// One file per widget instance; for example id 42 gives "WordWidget_preference_42", since
		// TAG is the simple class name.
		return TAG + "_preference_" + appWidgetId;
	}
	
	private String getPreferenceNamePrev(Context context, String ciudadId) {
		// One forecast file per city, for example "Prevision_17". Every widget that lists the city
		// shares it, which is why deletion checks the other widgets first.
		return "Prevision_" + ciudadId;
	}
	
	
	/**
	 * Draws the city at the stored rotation index into updateViews and saves the index plus one.
	 * For that city it reads forecast entries 0 to 6, so seven days must be present.
	 */
	public RemoteViews buildUpdate(Context context, int appWidgetId) {
		Log.i(TAG, "buildUpdate");
		
		final Calendar calendar = Calendar.getInstance(Locale.UK);
		if (calendar.get(Calendar.HOUR_OF_DAY) >= 12) {
			tarde = true;
		} else {
			tarde = false;
		}
		
		listadoPrevisionesPorIds = app.getListadoPrevisionesPorIds();
		
		//Guardamos fecha inicial		
		Calendar fecha = Calendar.getInstance(Locale.UK);
		
		//preparamos cabecera del tiempo
		int day = fecha.get(Calendar.DAY_OF_MONTH);
		String month = Utils.nombreMes(fecha);
		String diaSemana = Utils.getDiaSemana(context, fecha);
		
		
		
		ArrayList<String> diasSemana = new ArrayList<String>();
		
				
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Starting from today's value, each of
		// the six labels passes the value modulo 7 and then adds one; on a Tuesday (3) the values
		// passed are 3, 4, 5, 6, 0 and 1.
		Calendar cal = (Calendar) fecha.clone();
		int calendarDiaSemana = cal.get(Calendar.DAY_OF_WEEK);
		
		int x = 0;
		while (x < 6) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
			
			diasSemana.add(Utils.getDia(context, (calendarDiaSemana%7)));
			calendarDiaSemana++;

			switch (x) {
			case 0:
				updateViews.setTextViewText(R.id.dia1, diasSemana.get(x));
				break;
				
			case 1:
				updateViews.setTextViewText(R.id.dia2, diasSemana.get(x));
				break;
				
			case 2:
				updateViews.setTextViewText(R.id.dia3, diasSemana.get(x));
				break;
				
			case 3:
				updateViews.setTextViewText(R.id.dia4, diasSemana.get(x));
				break;
				
			case 4:
				updateViews.setTextViewText(R.id.dia5, diasSemana.get(x));
				break;
				
			case 5:
				updateViews.setTextViewText(R.id.dia6, diasSemana.get(x));
				break;

			}
			x++;
		}
		
		if (app.ciudadesDatahelper.selectAll().size() > 0) {
		
			SharedPreferences sharedPrevisiones = context.getSharedPreferences("PREF_POSITION", Context.MODE_PRIVATE);
			current = sharedPrevisiones.getInt("position", 0);		
			
			
			List<String> ids = app.getCiudadesDatahelper().selectAllId();
			String json_ids = new String();
			for (int i = 0; i < ids.size(); i++) {
				json_ids = json_ids.concat(ids.get(i).toString()+",");
			}
			
			// An index outside the list wraps the rotation back to the first city; for example
			// with 3 cities a stored 3 becomes 0. An index of 0 also takes this branch.
			if ((current <= 0) || (current >= ciudades.size())) {
				current = 0;
			} else {
				Log.i(TAG, "listadoPrevisionesPorIds SIZE: "+ciudades.size());
			}		
			
			Log.i(TAG, "CIUDADES: "+ciudades);
			Log.i(TAG, "POSITION: "+current);
			
			//preparamos contenido tiempo
			updateViews.setTextViewText(R.id.ciudad, ciudades.get(current).getCiudad());
			
			updateViews.setTextViewText(R.id.tempMax, "Max: "+(ciudades.get(current).getPrevision().get(0).getTempMax().toString())
					+ context.getString(R.string.grados_celsius));
			updateViews.setTextViewText(R.id.tempMin, "Min: "+(ciudades.get(current).getPrevision().get(0).getTempMin().toString())
					+ context.getString(R.string.grados_celsius));
			updateViews.setTextViewText(R.id.tempActual, (ciudades.get(current).getTemperatura())+ context.getString(R.string.grados_celsius));
			
			//Seteamos text fecha
			updateViews.setTextViewText(R.id.fecha, diaSemana + ". " + String.valueOf(day) + " de " + month);
			
			
			// Forecast entries 1 to 5 fill the first five day icons, each with the sky code that
			// obtenerMananaTarde picks for the time of day.
			updateViews.setImageViewResource(R.id.icon1, Utils.obtenerImagenNuevaWidget(obtenerMananaTarde(current, 1))); //mañana
			updateViews.setImageViewResource(R.id.icon2, Utils.obtenerImagenNuevaWidget(obtenerMananaTarde(current, 2)));
			updateViews.setImageViewResource(R.id.icon3, Utils.obtenerImagenNuevaWidget(obtenerMananaTarde(current, 3)));
			updateViews.setImageViewResource(R.id.icon4, Utils.obtenerImagenNuevaWidget(obtenerMananaTarde(current, 4)));
			updateViews.setImageViewResource(R.id.icon5, Utils.obtenerImagenNuevaWidget(obtenerMananaTarde(current, 5)));
			// sin datos de cielo para el sexto dia no se muestra el icono
			if (((ciudades.get(current).getPrevision().get(6).getCieloAM() == null)
					&&   (ciudades.get(current).getPrevision().get(6).getCieloPM() == null)
					&&   (ciudades.get(current).getPrevision().get(6).getCieloSum() == null))) {				
				updateViews.setViewVisibility(R.id.icon6, View.INVISIBLE);
				
			} else if (ciudades.get(current).getPrevision().get(6).getCieloAM().equalsIgnoreCase("")
					&&   ciudades.get(current).getPrevision().get(6).getCieloPM().equalsIgnoreCase("")
					&&   ciudades.get(current).getPrevision().get(6).getCieloSum().equalsIgnoreCase("")) {				
				updateViews.setViewVisibility(R.id.icon6, View.INVISIBLE);
				
			} else {				
				updateViews.setViewVisibility(R.id.icon6, View.VISIBLE);
				updateViews.setImageViewResource(R.id.icon6, Utils.obtenerImagenNuevaWidget(obtenerMananaTarde(current, 6)));
			}	
			
			updateViews.setTextViewText(R.id.temp1max, (ciudades.get(current).getPrevision().get(1).getTempMax().toString())+ context.getString(R.string.grados_celsius));
			updateViews.setTextViewText(R.id.temp1, (ciudades.get(current).getPrevision().get(1).getTempMin().toString())+ context.getString(R.string.grados_celsius));		
	
			updateViews.setTextViewText(R.id.temp2max, (ciudades.get(current).getPrevision().get(2).getTempMax().toString())+ context.getString(R.string.grados_celsius));
			updateViews.setTextViewText(R.id.temp2, (ciudades.get(current).getPrevision().get(2).getTempMin().toString())+ context.getString(R.string.grados_celsius));
	
			updateViews.setTextViewText(R.id.temp3max, (ciudades.get(current).getPrevision().get(3).getTempMax().toString())+ context.getString(R.string.grados_celsius));
			updateViews.setTextViewText(R.id.temp3, (ciudades.get(current).getPrevision().get(3).getTempMin().toString())+ context.getString(R.string.grados_celsius));
	
			updateViews.setTextViewText(R.id.temp4max, (ciudades.get(current).getPrevision().get(4).getTempMax().toString())+ context.getString(R.string.grados_celsius));
			updateViews.setTextViewText(R.id.temp4, (ciudades.get(current).getPrevision().get(4).getTempMin().toString())+ context.getString(R.string.grados_celsius));
	
			updateViews.setTextViewText(R.id.temp5max, (ciudades.get(current).getPrevision().get(5).getTempMax().toString())+ context.getString(R.string.grados_celsius));
			updateViews.setTextViewText(R.id.temp5, (ciudades.get(current).getPrevision().get(5).getTempMin().toString())+ context.getString(R.string.grados_celsius));
	
			if (ciudades.get(current).getPrevision().get(6).getTempMin() == ciudades.get(current).getPrevision().get(6).getTempMax()) {
				updateViews.setTextViewText(R.id.temp6max, "-"+ context.getString(R.string.grados_celsius));
				updateViews.setTextViewText(R.id.temp6, "-"+context.getString(R.string.grados_celsius));
				
			} else {
				updateViews.setTextViewText(R.id.temp6max, (ciudades.get(current).getPrevision().get(6).getTempMax().toString())+ context.getString(R.string.grados_celsius));
				updateViews.setTextViewText(R.id.temp6, (ciudades.get(current).getPrevision().get(6).getTempMin().toString())+ context.getString(R.string.grados_celsius));				
			}
			
			// Madrid's UTC offset at this moment, in milliseconds, divided into hours for
			// SunriseSunset; for example 7200000 ms gives 2.0.
			double gmt = TimeZone.getTimeZone("Europe/Madrid").getOffset(fecha.getTimeInMillis());
			SunriseSunset sunriSunset = new SunriseSunset(ciudades.get(current).getLatitud(), ciudades.get(current).getLongitud(), 
					fecha.getTime(), gmt/(1000 * 60 * 60));			
			
			Calendar calendar2 = Calendar.getInstance();
			Calendar calendarSunset = Calendar.getInstance();			
			calendarSunset.setTime(sunriSunset.getSunset());
			
			// The today icon shows a moon once the current time is past the computed sunset for
			// the city's coordinates, and a sun otherwise.
			if (calendar2.after(calendarSunset)){
				updateViews.setImageViewResource(R.id.iconhoy, R.drawable.moon);			
			} else {
				updateViews.setImageViewResource(R.id.iconhoy, R.drawable.sun_brigtness);
			}
			
			// Starts with only the sun or moon visible, then adds a cloud unless today's code
			// counts as clear. A rain or snow code hides the sun and shows the matching icon; snow
			// is checked last, so it wins for a code found in both lists.
			updateViews.setViewVisibility(R.id.iconhoy, View.VISIBLE);
			updateViews.setViewVisibility(R.id.iconnube, View.INVISIBLE);
			updateViews.setViewVisibility(R.id.iconlluvia, View.INVISIBLE);
			updateViews.setViewVisibility(R.id.iconnieve, View.INVISIBLE);
			
			//Nube
			if (Utils.arrayMuyDespejado.contains(obtenerMananaTarde(current, 0))) {
				updateViews.setViewVisibility(R.id.iconnube, View.INVISIBLE);
			} else {
				updateViews.setViewVisibility(R.id.iconnube, View.VISIBLE);
			}
			
			//Lluvia
			if (Utils.arrayLLuvia.contains(obtenerMananaTarde(current, 0))) {
				updateViews.setViewVisibility(R.id.iconhoy, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.iconnube, View.VISIBLE);
				updateViews.setViewVisibility(R.id.iconlluvia, View.VISIBLE);
				updateViews.setViewVisibility(R.id.iconnieve, View.INVISIBLE);					
			}
			
			//Nieve
			if (Utils.arrayNieve.contains(obtenerMananaTarde(current, 0))) {
				updateViews.setViewVisibility(R.id.iconhoy, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.iconnube, View.VISIBLE);
				updateViews.setViewVisibility(R.id.iconlluvia, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.iconnieve, View.VISIBLE);					
			}	
			
			// Saves the next index so that the next draw shows the following city; the range check
			// above wraps it to 0 after the last one.
			current ++;
			SharedPreferences.Editor edit = context.getSharedPreferences("PREF_POSITION", Context.MODE_PRIVATE).edit();
			edit.putInt("position", current);
			edit.commit();	
				
			
		} else {
			Log.i(TAG, "app.ciudadesDatahelper.selectAll().size() == 0");
			
			// With no saved cities, the message layout replaces the forecast layout for this
			// widget.
			updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_message);
		}		
		
		// The views are pushed here before the buttons get their intents. Both callers push the
		// returned views again, so the buttons set below still reach the widget.
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(appWidgetId, updateViews);
		
		Intent intentNext = new Intent(context, WordWidget.class);
        intentNext.setAction(CODE_NEXT);
        intentNext.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentNext.setData(Uri.parse(intentNext.toUri(Intent.URI_INTENT_SCHEME)));
        
        PendingIntent pendingIntentNext = PendingIntent
                .getBroadcast(context, 0, intentNext, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.next_button, pendingIntentNext);
        
        Intent intentRefresh = new Intent(context, WordWidget.class);
        intentRefresh.setAction(CODE_REFRESH);
        intentRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentRefresh.setData(Uri.parse(intentRefresh.toUri(Intent.URI_INTENT_SCHEME)));
        
        PendingIntent pendingIntentRefresh = PendingIntent
                .getBroadcast(context, 0, intentRefresh, PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(R.id.refresh_button, pendingIntentRefresh);
		
		// No per-widget data and flags 0, so every widget shares one PendingIntent that opens
		// SplashActivity when the forecast area is tapped.
		Intent intent2 = new Intent(context, SplashActivity.class);
		PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, 0);
		updateViews.setOnClickPendingIntent(R.id.widget_tiempo, pendingIntent2);		
		
		return updateViews;
	}
	
		
	/**
	 * Sets the retry button to send CODE_REFRESH for this id and a tap on the root view to open
	 * SplashActivity, then pushes updateViews, which must already hold a layout.
	 */
	protected void attachIntents(Context context, int appWidgetId) {
		Intent intent = new Intent(context, WordWidget.class);
		intent.setAction(CODE_REFRESH);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);		
		
		updateViews.setOnClickPendingIntent(R.id.reintentar, pendingIntent);
		
		Intent intent2 = new Intent(context, SplashActivity.class);
		PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 0, intent2, 0);
		updateViews.setOnClickPendingIntent(R.id.widget, pendingIntent2);
		
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(appWidgetId, updateViews);		
	}
	

	public void updateWidgetData(Context context, int appWidgetId) {
		Log.i(TAG, "updateWidgetData");
		// buildUpdate fills in and returns the same views it was given, or a new message layout
		// when there are no saved cities.
		updateViews = buildUpdate(context, appWidgetId);
	}
	

	/**
	 * Runs on the AsyncTask's background thread. It fetches the JSON and fills listado, returning
	 * true on success and false on a JSON, IO or IllegalStateException error.
	 */
	protected boolean conexionDatos(String json_url, PrevisionesListPorIds listado) {
		Log.i(TAG, "conexionDatos: "+json_url);
		
		try {		
			JSONObject object = RestJsonClient.connect(json_url);
			// Parsing runs between app.checkTimeZone and app.restoreDefaultTimeZone; on the JSON
			// error path the catch block below runs the restore.
			app.checkTimeZone();
			listado.init(object);
			app.restoreDefaultTimeZone();
		
		} catch (JSONException e) {
			app.restoreDefaultTimeZone();
			e.printStackTrace();
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	
		
		return true;
	}
	
	
	/**
	 * Chooses which sky code to draw for a forecast day. In the afternoon only the PM code is
	 * used; in the morning the AM code is tried first, then the summary. It returns "" when none
	 * of them has text; for example morning with AM "" and summary "x" gives "x".
	 */
	protected String obtenerMananaTarde(int posicion, int prevision) {		
		if (tarde) {
			if ((ciudades.get(posicion).getPrevision().get(prevision).getCieloPM() != null)
					&& (!ciudades.get(posicion).getPrevision().get(prevision).getCieloPM().equalsIgnoreCase("")))
				return ciudades.get(posicion).getPrevision().get(prevision).getCieloPM();
						
			
		} else {	
			if ((ciudades.get(posicion).getPrevision().get(prevision).getCieloAM() != null)
					&& (!ciudades.get(posicion).getPrevision().get(prevision).getCieloAM().equalsIgnoreCase("")))
				return ciudades.get(posicion).getPrevision().get(prevision).getCieloAM();
		
			if ((ciudades.get(posicion).getPrevision().get(prevision).getCieloSum() != null)
					&& (!ciudades.get(posicion).getPrevision().get(prevision).getCieloSum().equalsIgnoreCase("")))
				return ciudades.get(posicion).getPrevision().get(prevision).getCieloSum();
			
		}
		return "";
	}
	
	
	/**
	 * Orders cities by name, ignoring case, so both ways of filling ciudades give the same order.
	 */
	public class CustomComparator implements Comparator<CiudadDTO> {
	    @Override
	    public int compare(CiudadDTO o1, CiudadDTO o2) {
	        return o1.getCiudad().compareToIgnoreCase(o2.getCiudad());
	    }
	}
}
