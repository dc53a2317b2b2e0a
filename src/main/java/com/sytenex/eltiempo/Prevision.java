/*
 * Shows the weather forecast for the saved cities: a main page for the first city, plus one
 * swipeable page per further city inside the WorkspaceView, with a row of dot buttons. Forecast
 * data come from the list cached in the application object. When the activity is started with
 * extras, they come instead from a background JSON request for all saved city ids; its result is
 * stored in the application and then rendered by crearPrevisionesPorId. Page 0 is filled by
 * setDatosCambiables, and each extra page by setDatosCambiables_i. Each of these ends by starting
 * weather animations chosen from the morning or afternoon sky. onStop cancels a pending request,
 * onRestart restarts it or returns to the splash screen, and the back key asks before closing.
 */
package com.sytenex.eltiempo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytenex.eltiempo.adapter.ImageAdapter;
import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.finger.WorkspaceView;
import com.sytenex.eltiempo.json.RestJsonClient;
import com.sytenex.eltiempo.modelado.PrevisionDia;
import com.sytenex.eltiempo.modelado.PrevisionesList;
import com.sytenex.eltiempo.modelado.PrevisionesListPorIds;
import com.sytenex.eltiempo.util.AnimationsTiempo;
import com.sytenex.eltiempo.util.Utils;
import com.sytenex.stats.StatsManage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Prevision extends Activity implements View.OnTouchListener {
	private ElTiempoAplicacion app;
	public TextView localidad, temperaturaActual, minMax, fecha;
	public WorkspaceView space;

	public RelativeLayout relative;
	public TextView fecha1, temperaturaActual1, minMax1;
	public GridView gridview, gridview2;
	public LinearLayout botoneraFavoritos;
	public ImageButton btAnadir, btFavorito;
	double longitud = 0, latitud = 0;
	/**
	 * True from noon onwards, fixed once in onCreate; it picks the afternoon sky (CieloPM) instead
	 * of the morning one for every page's animation.
	 */
	private boolean tarde = false;
	private boolean locationGPS = true;

	PrevisionesList listadoPrevisiones = null;
	PrevisionesListPorIds listadoPrevisionesPorId = null;

	/**
	 * Today's date, fixed at creation; every page's date label is built from it, not from the
	 * forecast's own date.
	 */
	public Calendar cal;

	/**
	 * Six weekday labels shared by every grid adapter; built in crearPrevisionesPorId before any
	 * adapter is created.
	 */
	ArrayList<String> dias;

	/**
	 * Carousel page shown first, read from the launch extras; stays 0 when the activity starts
	 * without extras.
	 */
	public int indiceVista = 0;

	private Typeface mFace;

	/**
	 * True only between onCreate and the first onPause, so onResume can tell a first start from a
	 * return to the screen.
	 */
	public Boolean pasoOnCreate = false;
	public Context context = Prevision.this;
	/**
	 * The current background load, kept so onStop, onRestart and onDestroy can check its status or
	 * cancel it.
	 */
	public AsyncTask<String, Void, Boolean> peticionPrevision;

	String nombreLocalidad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prevision);
		app = (ElTiempoAplicacion) getApplication();
		// Without a connection an error is shown, but creation goes on and can still render the
		// cached list.
		if (!Utils.checkConnectionStatus(Prevision.this)) {
			Utils.errorConexSinLoop(context);
		}
		Bundle parametrosLanzamiento = getIntent().getExtras();
		pasoOnCreate = true;
		app.setAnadidoCiudad(false);

		Calendar cTarde = Calendar.getInstance(Locale.UK);

		cal = Calendar.getInstance(Locale.UK);

		crearObtjetosVista();

		// Hour taken in a 24-hour field, so 12:00 and later counts as afternoon.
		tarde = (cTarde.get(Calendar.HOUR_OF_DAY) >= 12);

		// With extras the forecasts are fetched again for all saved ids and rendered when the
		// request ends; without them the application's cached list is rendered at once.
		if (parametrosLanzamiento != null) {
			this.indiceVista = parametrosLanzamiento.getInt(this.getString(R.string.indice_vista));
			cargarPrediccionesIds(getIdsCiudadesGuardadas());
		} else
			crearPrevisionesPorId();
	}

	public void crearObtjetosVista() {
		this.localidad = (TextView) findViewById(R.id.localidad);
		this.temperaturaActual = (TextView) findViewById(R.id.temperatura);
		this.minMax = (TextView) findViewById(R.id.minmax);
		this.fecha = (TextView) findViewById(R.id.fecha);
		this.btAnadir = (ImageButton) findViewById(R.id.botonanadir);
		this.botoneraFavoritos = (LinearLayout) findViewById(R.id.botonerafavoritos);
		this.btFavorito = (ImageButton) findViewById(R.id.btfavorito);
		this.gridview = (GridView) findViewById(R.id.gridview);
		this.space = (WorkspaceView) findViewById(R.id.space);
	}

	/**
	 * Crea las previsiones para las localizaciones con id
	 */
	public void crearPrevisionesPorId() {
		this.listadoPrevisionesPorId = new PrevisionesListPorIds();
		// The freshly created list is replaced by the application's cached one; if that is null or
		// has no days, nothing below runs and the screen stays empty.
		this.listadoPrevisionesPorId = app.getListadoPrevisionesPorIds();
		if (listadoPrevisionesPorId != null && listadoPrevisionesPorId.getDiasPrevisiones() != null) {
			StatsManage.sendEvent("inicio", listadoPrevisionesPorId.getDiasPrevisiones().get(0).getNameStation(),
					0L);
			localidad.setText(listadoPrevisionesPorId.getDiasPrevisiones().get(0).getNameStation());
			Calendar dia = (Calendar) cal.clone();
			dias = new ArrayList<String>();
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and the loop wraps it with % 7; on
			// a Friday (6) the indices passed are 6, 0, 1, 2, 3, 4.
			int diaSemana = dia.get(Calendar.DAY_OF_WEEK);
			for (int i = 0; i < 6; i++) {
				dia.add(Calendar.DAY_OF_YEAR, 1);
				dias.add(Utils.getDia(context, diaSemana % 7));
				diaSemana++;
			}
			btAnadir.setBackgroundResource(android.R.drawable.ic_input_add);
			btAnadir.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent i = new Intent(Prevision.this, LocationGPS.class);
					startActivity(i);
					locationGPS = false;
					Prevision.this.finish();
				}
			});
			btFavorito.setBackgroundResource(R.drawable.dot_on);
			btFavorito.setLayoutParams(new LinearLayout.LayoutParams(25, 25));
			// One small dot per extra city; index 0 is the main page, so with three cities two
			// dots are added here, next to btFavorito.
			for (int id = 1; id < listadoPrevisionesPorId.getDiasPrevisiones().size(); id++) {
				// para modificar la parte inferior de finger
				ImageButton image = new ImageButton(this);
				image.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
				image.setBackgroundResource(R.drawable.dot_on);
				botoneraFavoritos.addView(image);
			}
			// Star button placed after the dots; it opens the favourites screen in a new task and
			// closes this one.
			ImageButton image = new ImageButton(this);
			image.setLayoutParams(new ViewGroup.LayoutParams(35, 35));
			image.setBackgroundResource(android.R.drawable.star_on);
			botoneraFavoritos.addView(image);
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Intent i = new Intent(context, Favoritas.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					Prevision.this.finish();
				}
			});
			// Six columns match the six labels in dias; the grid is display only, so clicks, focus
			// and long presses are turned off.
			gridview.setNumColumns(6);
			gridview.setClickable(false);
			gridview.setEnabled(false);
			gridview.setFocusable(false);
			gridview.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					return false;
				}
			});
			// Must run after dias is built, since it hands dias to the grid adapter.
			setDatosCambiables();

			final List<String> nombreCiudades = new ArrayList<String>();
			for (int i = 0; i < listadoPrevisionesPorId.getDiasPrevisiones().size(); i++) {
				nombreCiudades.add(listadoPrevisionesPorId.getDiasPrevisiones().get(i).getNameStation());
			}
			// creacion del carrusel de vistas, con la primera aqui
			space.setNombreCiudads(nombreCiudades, localidad);
			space.setApp(app);
			space.setContexto(context);
			space.setmCurrentScreen(indiceVista);
			space.setBotonera(botoneraFavoritos);

			final ArrayList<String> CiudadesEnviadasEstadisticas = new ArrayList<String>();

			// Runs off the UI thread. When online and the current city is not yet in the
			// application's sent list, the list is replaced by one holding only the first city's
			// name.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (Utils.checkConnectionStatus(Prevision.this)
							&& !app.getListaCiudadesEnviadasStadisticas()
									.contains(localidad.getText().toString())) {
						try { // las mando a estadisticas
							CiudadesEnviadasEstadisticas.add(nombreCiudades.get(0));
							app.setListaCiudadesEnviadasStadisticas(CiudadesEnviadasEstadisticas);
							Log.e("estadisPredicci",
									Utils.eliminarCaracteresExtranosEstadisticas(nombreCiudades.get(0)));
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();

			// Each extra city gets its own inflated page; the shared fields fecha1,
			// temperaturaActual1, minMax1, gridview2 and relative are repointed at that page
			// first, because setDatosCambiables_i writes through them.
			for (int id = 1; id < listadoPrevisionesPorId.getDiasPrevisiones().size(); id++) {
				relative = (RelativeLayout) View.inflate(this, R.layout.ciudadfinger, null);
				this.fecha1 = (TextView) relative.findViewById(R.id.fechafinger);
				this.temperaturaActual1 = (TextView) relative.findViewById(R.id.temperaturafinger);
				this.minMax1 = (TextView) relative.findViewById(R.id.minmaxfinger);
				this.gridview2 = (GridView) relative.findViewById(R.id.gridview1);
				setDatosCambiables_i(id);
				gridview2.setNumColumns(6);
				gridview2.setClickable(false);
				gridview2.setEnabled(false);
				space.addView(relative);
			}
		}
	}

	/*
	 * Actualiza la informacion de las predicciones pertenecientes a las
	 * localizaciones con id.
	 */
	public void setDatosCambiables() {
		if (listadoPrevisionesPorId != null && listadoPrevisionesPorId.getDiasPrevisiones().size() > 0) {
			// getHora is shown plus one; for example, an hour of 14 is shown as "(15 horas)".
			temperaturaActual.setText(getText(R.string.temp_actual) + " ("
					+ (listadoPrevisionesPorId.getDiasPrevisiones().get(0).getHora() + 1) + " horas): "
					+ listadoPrevisionesPorId.getDiasPrevisiones().get(0).getTemperatura().toString()
					+ getText(R.string.grados_celsius));
			// Min and max come from the first forecast day of the first city.
			minMax.setText(listadoPrevisionesPorId.getDiasPrevisiones().get(0).getDiasPrevisiones().get(0).getTempMin()
					.toString() + getText(R.string.grados_celsius) + " /"
					+ listadoPrevisionesPorId.getDiasPrevisiones().get(0).getDiasPrevisiones().get(0).getTempMax()
							.toString()
					+ getText(R.string.grados_celsius));
			String mes = Utils.getMesActual(context, cal);
			String nombreDia = Utils.getDiaSemana(context, cal);
			int diaMes = cal.get(Calendar.DAY_OF_MONTH);
			// Date label in the form "day name, day of month de month" from cal, for example "…, 5
			// de …".
			fecha.setText(nombreDia + ", " + String.valueOf(diaMes) + " de " + mes);
			if (listadoPrevisionesPorId.getDiasPrevisiones().size() > 0)
				gridview.setAdapter(new ImageAdapter(this, dias, listadoPrevisionesPorId.getDiasPrevisiones().get(0)));
		} else {
			if (temperaturaActual != null && listadoPrevisiones != null)
				temperaturaActual.setText(getText(R.string.temp_actual) + " ("
						+ (listadoPrevisiones.getHora() + 1) + " horas): "
						+ listadoPrevisiones.getTemperatura().toString() + getText(R.string.grados_celsius));
			if (minMax != null && listadoPrevisiones != null)
				minMax.setText("" + listadoPrevisiones.getDiasPrevisiones().get(0).getTempMin()
						+ getText(R.string.grados_celsius) + " /"
						+ listadoPrevisiones.getDiasPrevisiones().get(0).getTempMax() + getText(R.string.grados_celsius));
			String mes = Utils.getMesActual(context, cal);
			String nombreDia = Utils.getDiaSemana(context, cal);
			int diaMes = cal.get(Calendar.DAY_OF_MONTH);
			fecha.setText(nombreDia + ", " + String.valueOf(diaMes) + " de " + mes);
			gridview.setAdapter(new ImageAdapter(this, dias, listadoPrevisiones));
		}
		// Animations are started again after every refresh of the main page.
		crearAnimaciones();
	}

	/*
	 * Actualiza los datos de la prevision i perteneciente a las localizaciones
	 * con id
	 */
	public void setDatosCambiables_i(int i) {
		// Every carousel page shows today's date from cal, the same as the main page.
		String mes = Utils.getMesActual(this, cal);
		String nombreDia = Utils.getDiaSemana(this, cal);
		int diaMes = cal.get(Calendar.DAY_OF_MONTH);
		fecha1.setText(nombreDia + ", " + String.valueOf(diaMes) + " de " + mes);
		temperaturaActual1.setText(getText(R.string.temp_actual) + " ("
				+ (listadoPrevisionesPorId.getDiasPrevisiones().get(i).getHora() + 1) + " horas): "
				+ listadoPrevisionesPorId.getDiasPrevisiones().get(i).getTemperatura().toString()
				+ getText(R.string.grados_celsius));
		minMax1.setText(listadoPrevisionesPorId.getDiasPrevisiones().get(i).getDiasPrevisiones().get(0).getTempMin()
				.toString() + getText(R.string.grados_celsius) + " /"
				+ listadoPrevisionesPorId.getDiasPrevisiones().get(i).getDiasPrevisiones().get(0).getTempMax()
						.toString()
				+ getText(R.string.grados_celsius));
		// Grid and animation for city i go into the page last assigned to gridview2 and relative,
		// so callers must set those fields for the right page first.
		gridview2.setAdapter(new ImageAdapter(this, dias, listadoPrevisionesPorId.getDiasPrevisiones().get(i)));
		crearAnimaciones_i(relative, i);
	}

	/*
	 * Carga en segundo plano las previsiones de las ciudades guardadas a partir
	 * de sus ids.
	 */
	public void cargarPrediccionesIds(String ids) {
		peticionPrevision = new AsyncTask<String, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				// The ids string is appended directly to the base URL, in the comma form built by
				// getIdsCiudadesGuardadas.
				String url = getString(R.string.url_guardadas) + params[0];
				try {
					JSONObject jsonObject = RestJsonClient.connect(url);
					// An existing list object is reused and filled again by init; a new one is
					// created only the first time.
					if (listadoPrevisionesPorId == null)
						listadoPrevisionesPorId = new PrevisionesListPorIds();
					// The parse runs between checkTimeZone and restoreDefaultTimeZone, so dates
					// are read in that zone; a parse error restores the zone in its catch.
					app.checkTimeZone();
					listadoPrevisionesPorId.init(jsonObject);
					app.restoreDefaultTimeZone();
					// The parsed list is stored in the application, where crearPrevisionesPorId
					// reads it back on the UI thread.
					app.setListadoPrevisionesPorIds(listadoPrevisionesPorId);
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

			@Override
			protected void onPostExecute(Boolean result) {
				// Runs on the UI thread. After a cancel, AsyncTask calls onCancelled instead, so a
				// load stopped in onStop never reaches this code.
				if (result) {
					crearPrevisionesPorId();
					setDatosCambiables();
					// Pages from index 1 on are refreshed again after crearPrevisionesPorId has
					// already built and filled them.
					for (int i = 1; i < listadoPrevisionesPorId.getDiasPrevisiones().size(); i++) {
						setDatosCambiables_i(i);
					}
				}
				super.onPostExecute(result);
			}

		};
		// The ids string becomes params[0] in doInBackground.
		peticionPrevision.execute(ids);
	}

	/*
	 * Obtiene los ids de las ciudades almacenadas en la base de datos.
	 */
	public String getIdsCiudadesGuardadas() {
		List<String> elementos = app.getCiudadesDatahelper().selectAllId();
		String rc = new String();
		// Each id is followed by a comma, including the last; ids "3" and "7" give "3,7,". With no
		// saved cities nothing is appended.
		for (int i = 0; i < elementos.size(); i++)
			rc = rc.concat(elementos.get(i).toString() + ",");
		return rc;
	}

	/**
	 * Crea las animaciones del tiempo de la vista principal invocando a
	 * AnimationsTiempo.obtenerAnimacionTiempo().
	 */
	public void crearAnimaciones() {
		ImageView v = (ImageView) findViewById(R.id.imageView01);

		// onTouch returns false, so touches on this image are never consumed and reach the views
		// below.
		v.setOnTouchListener(this);
		ImageView imagenFondo = (ImageView) findViewById(R.id.background);
		ImageView imagenEstadoTiempo = (ImageView) findViewById(R.id.imagestado);
		ImageView imagenSolLuna = (ImageView) findViewById(R.id.imageView03);
		ImageView imagenNube2 = (ImageView) findViewById(R.id.imageView02);
		ImageView imagenSolLunaOcupadaPorNube = (ImageView) findViewById(R.id.imageView04);
		ImageView imagenViewNuboso = (ImageView) findViewById(R.id.imageViewNuboso);
		ImageView imagenViewRayo = (ImageView) findViewById(R.id.imageViewRayo);
		DrawView animacionLluvia = (DrawView) findViewById(R.id.animacionLluvia);
		DrawView animacionNieve = (DrawView) findViewById(R.id.animacionNieve);
		DrawView animacionViento = (DrawView) findViewById(R.id.animacionViento);

		// With a non-empty per-id list, the first city's sky, name and coordinates drive the main
		// page animation; otherwise listadoPrevisiones is used.
		if (listadoPrevisionesPorId != null && listadoPrevisionesPorId.getDiasPrevisiones().size() > 0)
			AnimationsTiempo.obtenerAnimacionTiempo(obtenerMananaTarde(0),
					listadoPrevisionesPorId.getDiasPrevisiones().get(0).getNombre(), getApplicationContext(), animacionLluvia,
					animacionNieve, animacionViento, imagenEstadoTiempo, imagenSolLuna, imagenFondo,
					imagenSolLunaOcupadaPorNube, imagenNube2, imagenViewNuboso, imagenViewRayo,
					listadoPrevisionesPorId.getDiasPrevisiones().get(0).getLatitud(),
					listadoPrevisionesPorId.getDiasPrevisiones().get(0).getLongitud());
		else
			AnimationsTiempo.obtenerAnimacionTiempo(obtenerMananaTardeInicio(0), listadoPrevisiones.getNombre(),
					getApplicationContext(), animacionLluvia, animacionNieve, animacionViento, imagenEstadoTiempo, imagenSolLuna,
					imagenFondo, imagenSolLunaOcupadaPorNube, imagenNube2, imagenViewNuboso, imagenViewRayo,
					listadoPrevisiones.getLatitud(), listadoPrevisiones.getLongitud());
	}

	/**
	 * Crea las animaciones del tiempo de la vista i del carrusel invocando a
	 * AnimationsTiempo.obtenerAnimacionTiempo().
	 */
	public void crearAnimaciones_i(RelativeLayout relative, int i) {
		ImageView imagenFondo = (ImageView) relative.findViewById(R.id.background);
		ImageView imagenEstadoTiempo = (ImageView) relative.findViewById(R.id.imagestado);
		ImageView imagenSolLuna = (ImageView) relative.findViewById(R.id.imageView03);
		ImageView imagenNube2 = (ImageView) relative.findViewById(R.id.imageView02);
		ImageView imagenSolLunaOcupadaPorNube = (ImageView) relative.findViewById(R.id.imageView04);
		ImageView imagenViewNuboso = (ImageView) relative.findViewById(R.id.imageViewNuboso);
		ImageView imagenViewRayo = (ImageView) relative.findViewById(R.id.imageViewRayo);
		DrawView animacionLluvia = (DrawView) relative.findViewById(R.id.animacionLluvia);
		DrawView animacionNieve = (DrawView) relative.findViewById(R.id.animacionNieve);
		DrawView animacionViento = (DrawView) relative.findViewById(R.id.animacionViento);

		// Same animation choice as crearAnimaciones, but for city i and the views found inside the
		// given page.
		AnimationsTiempo.obtenerAnimacionTiempo(obtenerMananaTarde(i),
				listadoPrevisionesPorId.getDiasPrevisiones().get(i).getNombre(), getApplicationContext(), animacionLluvia,
				animacionNieve, animacionViento, imagenEstadoTiempo, imagenSolLuna, imagenFondo,
				imagenSolLunaOcupadaPorNube, imagenNube2, imagenViewNuboso, imagenViewRayo,
				listadoPrevisionesPorId.getDiasPrevisiones().get(i).getLatitud(),
				listadoPrevisionesPorId.getDiasPrevisiones().get(i).getLongitud());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog cannot be cancelled by touching outside it. Only "yes" clears the
			// application's list of cities sent to statistics, closes the statistics session and
			// finishes the activity.
			builder.setMessage(getText(R.string.seguro_salir_app)).setCancelable(false)
					.setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							app.setListaCiudadesEnviadasStadisticas(new ArrayList<String>());
							StatsManage.appClose();
							Prevision.this.finish();
						}
					}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					}).setTitle(R.string.alert_title);
			builder.create().show();
			// Returning true consumes the back key, so the activity is not closed before the user
			// answers.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches are observed but never handled.
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The added-city flag is reset before the splash screen is started, so the reload happens
		// only once per added city.
		if (app.isAnadidoCiudad()) {
			app.setAnadidoCiudad(false);
			finish();
			Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
			startActivity(intent);
		} else if (peticionPrevision != null && peticionPrevision.isCancelled()) {
			// A load that onStop cancelled before it ended is started again.
			cargarPrediccionesIds(getIdsCiudadesGuardadas());
		}
	}

	@Override
	protected void onPause() {
		Log.i("PREVISION", "OnPause");
		// Marks that any later onResume is a return to the screen, not the first start.
		pasoOnCreate = false;
		super.onPause();
		StatsManage.pauseActivity();
	}

	@Override
	protected void onResume() {
		if (!Utils.checkConnectionStatus(Prevision.this))
			Utils.errorConexSinLoop(context);
		StatsManage.resumeActivity(this);
		Log.i("PREVISION", "OnResume");
		// Only a return after a pause reaches this branch, and here it only logs.
		if (!pasoOnCreate) {
			Log.i("PREVISION", "REfrescamos la prevision");
		}
		super.onResume();
	}

	protected String obtenerMananaTarde(int num) {
		if (listadoPrevisionesPorId != null && listadoPrevisionesPorId.getDiasPrevisiones().size() > 0) {
			// Only the first forecast day of city num is used; before noon the morning sky, from
			// noon on the afternoon one. An empty per-id list gives an empty sky string.
			if (!tarde) {
				return listadoPrevisionesPorId.getDiasPrevisiones().get(num).getDiasPrevisiones().get(0).getCieloAM();
			} else {
				return listadoPrevisionesPorId.getDiasPrevisiones().get(num).getDiasPrevisiones().get(0).getCieloPM();
			}
		} else
			return "";
	}

	/**
	 * num is not used; the first day of listadoPrevisiones is always read.
	 */
	protected String obtenerMananaTardeInicio(int num) {
		if (!tarde) {
			return listadoPrevisiones.getDiasPrevisiones().get(0).getCieloAM();
		} else {
			return listadoPrevisiones.getDiasPrevisiones().get(0).getCieloPM();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("PREVISION", "OnStop");
		// Cancelling the pending request stops onPostExecute from touching views once the screen
		// is no longer visible; onRestart starts it again.
		if (peticionPrevision != null && peticionPrevision.getStatus() != AsyncTask.Status.FINISHED)
			peticionPrevision.cancel(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The load is cancelled whatever its status, and the shared weather animations are cleared
		// so none keep running after the activity ends.
		if (peticionPrevision != null)
			peticionPrevision.cancel(true);
		pasoOnCreate = false;
		AnimationsTiempo.clearAnimations();
	}

}
