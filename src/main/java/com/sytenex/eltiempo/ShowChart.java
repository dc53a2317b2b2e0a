/*
 * Shows a full-screen chart of one city's daily forecast, taking the city by index posicion from
 * the application's forecast list. onCreate builds seven weekday labels and fills min and max with
 * that city's temperatures. actualizarSpin then offers only the series the city has data for.
 * Picking a spinner entry refills min (and max for temperatures) and sets exactly one of
 * sampleView's four series flags. Tapping the chart advances posicion to the next city, wrapping
 * to zero, rebuilds the spinner and reloads the selected series. An orientation sensor listener
 * finishes the activity when the device is tilted past fixed angles; it is registered in onCreate
 * and onResume and removed in onPause.
 */
package com.sytenex.eltiempo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.util.Utils;
import com.sytenex.stats.StatsManage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ShowChart extends Activity implements
		android.view.View.OnClickListener, SensorEventListener {
	TextView ciudadText;

	TextView dia1;
	TextView dia2;
	TextView dia3;
	TextView dia4;
	TextView dia5;
	TextView dia6;
	TextView dia7;
	SampleView sampleView;
	ProgressDialog pd;
	final Handler mHandler = new Handler();
	/**
	 * Index of the shown city in the application's forecast list; starts from
	 * app.getCurrentScreen() and onClick keeps it between 0 and numCiudades minus one.
	 */
	int posicion = 0;
	/**
	 * Calls updateResultsInUi, which writes ciudad into the textociudad view and img into the wv1
	 * image, then dismisses pd; pd must be assigned before this runs.
	 */
	final Runnable mUpdateResults = new Runnable() {
		@Override
		public void run() {
			updateResultsInUi();
			pd.dismiss();
		}
	};

	/**
	 * System sensor service
	 */
	protected SensorManager sensorManager;
	/**
	 * Orientation sensor
	 */
	protected Sensor sensor;

	/**
	 * Values handed to sampleView: daily minimum temperature for Temperatura, otherwise the one
	 * value per day of the chosen series. Null marks a day with no value, so there is one entry
	 * per forecast day.
	 */
	ArrayList<Integer> min;

	/**
	 * Daily maximum temperatures; filled only for Temperatura, and cleared and left empty while
	 * another series is shown.
	 */
	ArrayList<Integer> max;
	Drawable img;
	ArrayList<String> dias;
	ElTiempoAplicacion app;
	int numCiudades;
	String ciudad;
	Spinner spin;

	/**
	 * Last orientation readings in degrees, stored by onSensorChanged; null until the first sensor
	 * event.
	 */
	protected Float azimuth = null;
	protected Float pitch = null;
	protected Float roll = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and fullscreen flag are set before setContentView, because
		// requestWindowFeature must come before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.sensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		// TYPE_ORIENTATION delivers azimuth, pitch and roll in degrees as values 0, 1 and 2, which
		// onSensorChanged reads.
		this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		// Registered here and again in onResume; unregistered in onPause and when the tilt check
		// finishes the activity.
		this.sensorManager.registerListener(this, this.sensor,
				SensorManager.SENSOR_DELAY_NORMAL);

		app = (ElTiempoAplicacion) getApplication();

		// cogemos el numero de ciudades.
		numCiudades = app.getCiudadesDatahelper().selectAll().size();
		posicion = app.getCurrentScreen();
		setContentView(R.layout.grafica);

		// Se asignan los textviews de los dias
		this.dia1 = (TextView) findViewById(R.id.dia1);
		dia2 = (TextView) findViewById(R.id.dia2);
		dia3 = (TextView) findViewById(R.id.dia3);
		dia4 = (TextView) findViewById(R.id.dia4);
		dia5 = (TextView) findViewById(R.id.dia5);
		dia6 = (TextView) findViewById(R.id.dia6);
		dia7 = (TextView) findViewById(R.id.dia7);
		// cogemos el numero de ciudades total.
		this.numCiudades = app.getCiudadesDatahelper().selectAll().size();
		spin = (Spinner) this.findViewById(R.id.temp);

		// Reports one view of the chart screen to StatsManage.
		StatsManage.sendView("GRAFICO_AP_eltiempo");

		// The listener uses min, max, sampleView and ciudadText, which are assigned further down
		// in onCreate; the spinner's selection callback comes after layout, so by then they are
		// set. It always reads the city at posicion directly.
		spin.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Both lists are cleared before refilling, so a series switch never mixes values
				// from two series.
				min.clear();

				max.clear();
				// All four flags are reset so that at most one is set after the branch below.
				sampleView.setViento(false);
				sampleView.setLluvia(false);
				sampleView.setNieve(false);
				sampleView.setUva(false);
				// Temperatura is always the first option; the others are told by their label,
				// since actualizarSpin leaves out options with no data.
				if (position == 0) {
					for (int i = 0; i < app.getListadoPrevisionesPorIds()
							.getDiasPrevisiones().get(posicion)
							.getDiasPrevisiones().size(); i++) {

						// A day whose getFecha() is 0 gets null in both lists, keeping one entry
						// per day; days with dates [d1, 0, d3] give min [t1, null, t3].
						if (app.getListadoPrevisionesPorIds()
								.getDiasPrevisiones().get(posicion)
								.getDiasPrevisiones().get(i).getFecha() == 0) {
							min.add(null);
							max.add(null);
						} else {
							min.add(app.getListadoPrevisionesPorIds()
									.getDiasPrevisiones().get(posicion)
									.getDiasPrevisiones().get(i).getTempMin());
							max.add(app.getListadoPrevisionesPorIds()
									.getDiasPrevisiones().get(posicion)
									.getDiasPrevisiones().get(i).getTempMax());

						}
					}
					ciudad = app.getListadoPrevisionesPorIds()
							.getDiasPrevisiones().get(posicion).getNameStation();
					// cogemos el textbox donde escribimos el texto
					ciudadText.setText(ciudad);
					sampleView.setMin(min);
					sampleView.setMax(max);

				} else if ("Lluvia".equals(parent.getItemAtPosition(position))) {
					sampleView.setLluvia(true);

					for (int i = 0; i < app.getListadoPrevisionesPorIds()
							.getDiasPrevisiones().get(posicion)
							.getDiasPrevisiones().size(); i++) {
						// A missing rain probability is stored as null rather than skipped, so
						// list positions still match the days.
						if (app.getListadoPrevisionesPorIds()
								.getDiasPrevisiones().get(posicion)
								.getDiasPrevisiones().get(i)
								.getProbPrecipitacion() != null) {

							min.add(app.getListadoPrevisionesPorIds()
									.getDiasPrevisiones().get(posicion)
									.getDiasPrevisiones().get(i)
									.getProbPrecipitacion());
						} else
							min.add(null);
					}
					ciudad = app.getListadoPrevisionesPorIds()
							.getDiasPrevisiones().get(posicion).getNameStation();
					// cogemos el textbox donde escribimos el texto
					ciudadText.setText(ciudad);
					sampleView.setMin(min);

				} else if ("Viento".equals(parent.getItemAtPosition(position))) {
					sampleView.setViento(true);

					for (int i = 0; i < app.getListadoPrevisionesPorIds()
							.getDiasPrevisiones().get(posicion)
							.getDiasPrevisiones().size(); i++) {
						if (app.getListadoPrevisionesPorIds()
								.getDiasPrevisiones().get(posicion)
								.getDiasPrevisiones().get(i).getVelVientoSum() != null) {

							min.add(app.getListadoPrevisionesPorIds()
									.getDiasPrevisiones().get(posicion)
									.getDiasPrevisiones().get(i)
									.getVelVientoSum());
						} else
							min.add(null);
					}
					ciudad = app.getListadoPrevisionesPorIds()
							.getDiasPrevisiones().get(posicion).getNameStation();
					// cogemos el textbox donde escribimos el texto
					ciudadText.setText(ciudad);
					sampleView.setMin(min);

				} else if ("Nieve".equals(parent.getItemAtPosition(position))) {
					sampleView.setNieve(true);

					for (int i = 0; i < app.getListadoPrevisionesPorIds()
							.getDiasPrevisiones().get(posicion)
							.getDiasPrevisiones().size(); i++) {
						if (app.getListadoPrevisionesPorIds()
								.getDiasPrevisiones().get(posicion)
								.getDiasPrevisiones().get(i).getCotaNieve() != null) {

							min.add(app.getListadoPrevisionesPorIds()
									.getDiasPrevisiones().get(posicion)
									.getDiasPrevisiones().get(i).getCotaNieve());
						} else
							min.add(null);
					}
					ciudad = app.getListadoPrevisionesPorIds()
							.getDiasPrevisiones().get(posicion).getNameStation();
					// cogemos el textbox donde escribimos el texto
					ciudadText.setText(ciudad);
					sampleView.setMin(min);

				} else if ("Uva".equals(parent.getItemAtPosition(position))) {
					sampleView.setUva(true);

					for (int i = 0; i < app.getListadoPrevisionesPorIds()
							.getDiasPrevisiones().get(posicion)
							.getDiasPrevisiones().size(); i++) {
						if (app.getListadoPrevisionesPorIds()
								.getDiasPrevisiones().get(posicion)
								.getDiasPrevisiones().get(i).getUvMax() != null) {

							min.add(app.getListadoPrevisionesPorIds()
									.getDiasPrevisiones().get(posicion)
									.getDiasPrevisiones().get(i).getUvMax());
						} else
							min.add(null);
					}
					ciudad = app.getListadoPrevisionesPorIds()
							.getDiasPrevisiones().get(posicion).getNameStation();
					// cogemos el textbox donde escribimos el texto
					ciudadText.setText(ciudad);
					sampleView.setMin(min);

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// cogemos el mainView donde pintaremos los datos
		sampleView = (SampleView) findViewById(R.id.sampleview);
		// hacemos que al hacer un click en el mainview se actualice.
		sampleView.setOnClickListener(this);
		sampleView.setLayoutCabecera((RelativeLayout) findViewById(R.id.barrafechas));
		// Cogemos el textView donde escribimos el nombre de la ciudad
		ciudadText = (TextView) findViewById(R.id.nombreciudad);

		// The lists are created here, before the first fill below, and are then cleared and
		// refilled in place on every change.
		min = new ArrayList<Integer>();
		max = new ArrayList<Integer>();

		Calendar calendario = Calendar.getInstance(Locale.UK);

		dias = new ArrayList<String>();
		// The calendar is moved back one day, and that day's DAY_OF_WEEK (1 Sunday to 7 Saturday)
		// is the first value passed to Utils.getDia. Each later value is one more, taken modulo 7.
		// If today is Wednesday, yesterday is Tuesday (3), so the values are 3, 4, 5, 6, 0, 1, 2,
		// and Saturday's 7 becomes 0.
		calendario.add(Calendar.DAY_OF_YEAR, -1);
		int dia = calendario.get(Calendar.DAY_OF_WEEK);
		for (int i = 0; i < 7; i++) {
			dias.add(Utils.getDia(this, dia++ % 7));
		}
		sampleView.setDias(dias);

		ciudad = new String();

		// The first load always shows temperatures, using the same getFecha() rule as the spinner
		// listener.
		for (int i = 0; i < app.getListadoPrevisionesPorIds()
				.getDiasPrevisiones().get(posicion).getDiasPrevisiones().size(); i++) {
			if (app.getListadoPrevisionesPorIds().getDiasPrevisiones()
					.get(posicion).getDiasPrevisiones().get(i).getFecha() == 0) {
				min.add(null);
				max.add(null);
			} else {
				min.add(app.getListadoPrevisionesPorIds().getDiasPrevisiones()
						.get(posicion).getDiasPrevisiones().get(i).getTempMin());
				max.add(app.getListadoPrevisionesPorIds().getDiasPrevisiones()
						.get(posicion).getDiasPrevisiones().get(i).getTempMax());
			}
		}
		ciudad = app.getListadoPrevisionesPorIds()
				.getDiasPrevisiones().get(posicion).getNameStation();
		// cogemos el textbox donde escribimos el texto
		ciudadText.setText(ciudad);
		sampleView.setMin(min);
		sampleView.setMax(max);
		// Runs after the temperature data is loaded, so the spinner is built for the city at
		// posicion.
		actualizarSpin();

		// Le asignamos el texto con los dias seleccionados
		dia1.setText(dias.get(0).toString());
		// The seven header text views take the labels from dias in order.
		dia2.setText(dias.get(1).toString());
		dia3.setText(dias.get(2).toString());
		dia4.setText(dias.get(3).toString());
		dia5.setText(dias.get(4).toString());
		dia6.setText(dias.get(5).toString());
		dia7.setText(dias.get(6).toString());

	}

	@Override
	protected void onResume() {
		super.onResume();
		this.sensorManager.registerListener(this, this.sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		// resumeActivity here is paired with pauseActivity in onPause.
		StatsManage.resumeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.sensorManager.unregisterListener(this);
		StatsManage.pauseActivity();
	}

	// Update a TextView with some message
	private void updateResultsInUi() {
		
		// cogemos el textbox donde escribimos el texto
		((TextView) findViewById(R.id.textociudad)).setText(this.ciudad);

		((ImageView) findViewById(R.id.wv1)).setImageDrawable(img);

	}

	/**
	 * Rebuilds the spinner for the city at posicion. Temperatura always comes first. Each other
	 * series is added only if the city's first forecast day has a non-null value for it; later
	 * days are not checked. The previous choice is restored by index, not by label, and only when
	 * that index still exists. If Nieve was at index 3 and the new city offers only Temperatura
	 * and Lluvia, the size 2 is not greater than 3, so no selection is set. The same index can
	 * name Lluvia for one city and Viento for another.
	 */
	private void actualizarSpin() {
		int seleccionPrevia = spin.getSelectedItemPosition();
		List<String> list = new ArrayList<String>();
		list.add("Temperatura");
		// get(0) requires the city to have at least one forecast day.
		if (app.getListadoPrevisionesPorIds().getDiasPrevisiones()
				.get(posicion).getDiasPrevisiones().get(0)
				.getProbPrecipitacion() != null) {
			list.add("Lluvia");
		}
		if (app.getListadoPrevisionesPorIds().getDiasPrevisiones()
				.get(posicion).getDiasPrevisiones().get(0).getDirVientoSum() != null) {
			list.add("Viento");
		}
		if (app.getListadoPrevisionesPorIds().getDiasPrevisiones()
				.get(posicion).getDiasPrevisiones().get(0).getCotaNieve() != null) {
			list.add("Nieve");
		}
		if (app.getListadoPrevisionesPorIds().getDiasPrevisiones()
				.get(posicion).getDiasPrevisiones().get(0).getUvMax() != null) {
			list.add("Uva");
		}
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, list);

		spin.setAdapter(dataAdapter);

		if (list.size() > seleccionPrevia) {
			spin.setSelection(seleccionPrevia);
		}

	}

	// En el click del main view pasamos a la siguiente ciudad
	@Override
	public void onClick(View v) {

		// Moves to the next city and wraps: with 3 cities, posicion 2 becomes 3, which equals
		// numCiudades, so it resets to 0.
		posicion++;

		if (posicion == numCiudades) {
			posicion = 0;

		}
		// The spinner is rebuilt for the new city first, so the selected option read below
		// is one of that city's available series.
		actualizarSpin();
		// The flags are reset before loading, so only the branch taken below sets one.
		sampleView.setViento(false);
		sampleView.setLluvia(false);
		sampleView.setNieve(false);
		sampleView.setUva(false);
		// cogemos el ID a cargar
		int ciudadid = posicion % numCiudades;

		// The lists are refilled only when at least one city exists.
		if (numCiudades > 0) {
			min.clear();
			max.clear();

			// Position 0 is always Temperatura; the other series are matched by the selected
			// label, because their positions depend on which series the city offers.
			if (spin.getSelectedItemPosition() == 0) {

				// Each branch reports the shown series to StatsManage as a cambioGrafico event
				// with a label and the value 0.
				StatsManage.sendEvent("cambioGrafico", "Temperatura", 0L);

				for (int i = 0; i < app.getListadoPrevisionesPorIds()
						.getDiasPrevisiones().get(ciudadid).getDiasPrevisiones()
						.size(); i++) {

					// After the wrap posicion is already below numCiudades, so posicion and
					// ciudadid name the same city here.
					if (app.getListadoPrevisionesPorIds().getDiasPrevisiones()
							.get(posicion).getDiasPrevisiones().get(i)
							.getFecha() == 0) {
						min.add(null);
						max.add(null);
					} else {
						min.add(app.getListadoPrevisionesPorIds()
								.getDiasPrevisiones().get(ciudadid)
								.getDiasPrevisiones().get(i).getTempMin());
						max.add(app.getListadoPrevisionesPorIds()
								.getDiasPrevisiones().get(ciudadid)
								.getDiasPrevisiones().get(i).getTempMax());
					}
				}
				ciudad = app.getListadoPrevisionesPorIds()
						.getDiasPrevisiones().get(ciudadid).getNameStation();

				// cogemos el textbox donde escribimos el texto
				ciudadText.setText(ciudad);
				sampleView.setMin(min);
				sampleView.setMax(max);

			} else if ("Lluvia".equals(spin.getSelectedItem())) {
				StatsManage.sendEvent("cambioGrafico", "Prob. Precip", 0L);
				sampleView.setLluvia(true);
				for (int i = 0; i < app.getListadoPrevisionesPorIds()
						.getDiasPrevisiones().get(ciudadid).getDiasPrevisiones()
						.size(); i++) {
					if (app.getListadoPrevisionesPorIds().getDiasPrevisiones()
							.get(ciudadid).getDiasPrevisiones().get(i)
							.getProbPrecipitacion() != null) {
						min.add(app.getListadoPrevisionesPorIds()
								.getDiasPrevisiones().get(ciudadid)
								.getDiasPrevisiones().get(i)
								.getProbPrecipitacion());

					} else
						min.add(null);

				}

				ciudad = app.getListadoPrevisionesPorIds()
						.getDiasPrevisiones().get(ciudadid).getNameStation();
				// cogemos el textbox donde escribimos el texto
				ciudadText.setText(ciudad);
				sampleView.setMin(min);
			}

			else if ("Viento".equals(spin.getSelectedItem())) {
				StatsManage.sendEvent("cambioGrafico", "Vel. Viento", 0L);

				sampleView.setViento(true);
				for (int i = 0; i < app.getListadoPrevisionesPorIds()
						.getDiasPrevisiones().get(ciudadid).getDiasPrevisiones()
						.size(); i++) {

					// For wind, a day whose getFecha() is 0 gets null even if it has a speed; any
					// other day gets null only when the speed itself is missing.
					if (app.getListadoPrevisionesPorIds().getDiasPrevisiones()
							.get(posicion).getDiasPrevisiones().get(i)
							.getFecha() != 0) {

						if (app.getListadoPrevisionesPorIds()
								.getDiasPrevisiones().get(ciudadid)
								.getDiasPrevisiones().get(i).getVelVientoSum() != null) {
							min.add(app.getListadoPrevisionesPorIds()
									.getDiasPrevisiones().get(ciudadid)
									.getDiasPrevisiones().get(i)
									.getVelVientoSum());

						}

						else
							min.add(null);
					} else
						min.add(null);
				}
				ciudad = app.getListadoPrevisionesPorIds()
						.getDiasPrevisiones().get(ciudadid).getNameStation();

				// cogemos el textbox donde escribimos el texto
				ciudadText.setText(ciudad);
				sampleView.setMin(min);
			}

			else if ("Nieve".equals(spin.getSelectedItem())) {
				StatsManage.sendEvent("cambioGrafico", "Cota Nieve", 0L);

				sampleView.setNieve(true);
				for (int i = 0; i < app.getListadoPrevisionesPorIds()
						.getDiasPrevisiones().get(ciudadid).getDiasPrevisiones()
						.size(); i++) {

					if (app.getListadoPrevisionesPorIds().getDiasPrevisiones()
							.get(ciudadid).getDiasPrevisiones().get(i)
							.getCotaNieve() != null) {
						min.add(app.getListadoPrevisionesPorIds()
								.getDiasPrevisiones().get(ciudadid)
								.getDiasPrevisiones().get(i).getCotaNieve());

					}

					else
						min.add(null);
				}

				ciudad = app.getListadoPrevisionesPorIds()
						.getDiasPrevisiones().get(ciudadid).getNameStation();

				// cogemos el textbox donde escribimos el texto
				ciudadText.setText(ciudad);
				sampleView.setMin(min);
			}

			else if ("Uva".equals(spin.getSelectedItem())) {
				StatsManage.sendEvent("cambioGrafico", "Rayos Uva", 0L);

				sampleView.setUva(true);
				for (int i = 0; i < app.getListadoPrevisionesPorIds()
						.getDiasPrevisiones().get(ciudadid).getDiasPrevisiones()
						.size(); i++) {

					if (app.getListadoPrevisionesPorIds().getDiasPrevisiones()
							.get(ciudadid).getDiasPrevisiones().get(i)
							.getUvMax() != null) {
						min.add(app.getListadoPrevisionesPorIds()
								.getDiasPrevisiones().get(ciudadid)
								.getDiasPrevisiones().get(i).getUvMax());

					} else
						min.add(null);

				}

				ciudad = app.getListadoPrevisionesPorIds()
						.getDiasPrevisiones().get(ciudadid).getNameStation();

				// cogemos el textbox donde escribimos el texto
				ciudadText.setText(ciudad);
				sampleView.setMin(min);
			}
		}
	}

	/**
	 * Accuracy changes are ignored; only readings matter.
	 */
	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	/**
	 * OnSensorChanged. Closes the chart when the device is tilted away from
	 * its default orientation.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		this.azimuth = event.values[0];
		this.pitch = event.values[1];
		this.roll = event.values[2];
		// On a device whose natural orientation is portrait, a pitch strictly between -45 and -135
		// degrees, for example -90, closes the chart.
		if (isPortrait()) {
			if (this.pitch < -45 && this.pitch > -135) {
				// The listener is removed before finish so that no further readings trigger a
				// second finish.
				this.sensorManager.unregisterListener(this);
				this.finish();
			}
		} else {
			// On a natural-landscape device, a pitch in either band between 45 and 135 degrees,
			// positive or negative, does nothing. Otherwise a roll below -45, for example -60,
			// closes the chart, while a roll above 45 does nothing.
			if ((this.pitch < -45 && this.pitch > -135)
					|| (this.pitch > 45 && this.pitch < 135)) {
			} else {
				if (this.roll > 45) {
				} else if (this.roll < -45) {
					this.sensorManager.unregisterListener(this);
					this.finish();
				}
			}
		}
	}

	/**
	 * Determine the default (natural) orientation of the device
	 * 
	 * @return Configuration.ORIENTATION_LANDSCAPE or
	 *         Configuration.ORIENTATION_PORTRAIT
	 */
	public int getDeviceDefaultOrientation() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Configuration config = getResources().getConfiguration();
		// The natural orientation is inferred by comparing the display rotation with the
		// orientation the current configuration reports.
		int rotation = windowManager.getDefaultDisplay().getRotation();
		// Natural landscape means the device reports landscape at rotation 0 or 180, or portrait
		// at 90 or 270. For example, a tablet turned to rotation 90 reports portrait. Every other
		// combination, including an undefined configuration orientation, counts as portrait.
		if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
			return Configuration.ORIENTATION_LANDSCAPE;
		} else {
			return Configuration.ORIENTATION_PORTRAIT;
		}
	}

	/**
	 * Determine if the device is on portrait mode
	 * 
	 * @return portrait mode
	 */
	public boolean isPortrait() {
		// Called on every sensor event, so the natural orientation is worked out again each time
		// from the current rotation and configuration.
		if (this.getDeviceDefaultOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		}
		return false;
	}
}
