/*
 * Sets up a full-screen tab host with five tabs (forecast, radar map, videos, photos and tools)
 * and watches the orientation sensor so that tilting the device on the forecast tab opens the
 * chart screen. The tab-change listener and onSensorChanged share the estamosEnPrevision flag: the
 * listener sets it and registers or unregisters the sensor, and onSensorChanged reads it before
 * opening the chart. indiceVista comes from the launch intent and goes both to the forecast tab
 * and to the chart. Each tab switch also reports a stats view name when a connection is available.
 */
package com.sytenex.eltiempo;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.util.Utils;
import com.sytenex.stats.StatsManage;
import com.sytenex.utils.Screens;

public class ElTiempo extends TabActivity implements SensorEventListener {

    protected SensorManager sensorManager;
    protected Sensor sensor;
    /**
     * Last orientation reading in degrees. These are boxed and null until the first event, but
     * onSensorChanged assigns them before it reads them.
     */
    protected Float azimuth = null;
    protected Float pitch = null;
    protected Float roll = null;
	ElTiempoAplicacion app;
	/**
	 * True only while the forecast tab is shown; onSensorChanged checks it so the chart opens
	 * only from that tab.
	 */
	Boolean estamosEnPrevision = true;
	/**
	 * Stays 0 when the activity is started without extras.
	 */
	int indiceVista = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The listener is registered here and again in onResume, and removed on every tab other
		// than forecast, on the tilt to the chart, in onPause and in onDestroy.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// TYPE_ORIENTATION delivers azimuth, pitch and roll in degrees in values[0], values[1] and
		// values[2].
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		setContentView(R.layout.tabs);
		TabHost tabHost = getTabHost();
		tabHost.setBackgroundColor(Color.BLACK);
		tabHost.getTabWidget().setBackgroundColor(Color.BLACK);
		app = (ElTiempoAplicacion) getApplication();
		Bundle extras = getIntent().getExtras();
		
		Intent intent = new Intent(this, Prevision.class);
		if (extras != null) {
			// The key is a string resource, so senders such as Favoritas must use the same
			// resource. If the key is absent from the extras, getInt yields 0.
			indiceVista = extras.getInt(getString(R.string.indice_vista));
			intent.putExtra(getString(R.string.indice_vista),indiceVista);
		}
		// The tab ids are string resources, and onTabChanged compares against those same strings
		// to find the active tab. Indicators are empty because the look of each tab comes from the
		// backgrounds set below.
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.prevision))
				.setIndicator("").setContent(intent));

	
		tabHost.addTab(tabHost
				.newTabSpec(getString(R.string.radar))
				.setIndicator("")
				.setContent(new Intent(this, GoogleMaps1.class)));

		tabHost.addTab(tabHost.newTabSpec(getString(R.string.video))
				.setIndicator("").setContent(new Intent(this, VideoList.class)));

		tabHost.addTab(tabHost.newTabSpec(getString(R.string.fotos))
				.setIndicator("").setContent(new Intent(this, FotoGaleria2.class)));

		tabHost.addTab(tabHost
				.newTabSpec(getString(R.string.herramientas))
				.setIndicator("")
				.setContent(new Intent(this, Herramientas.class)));

		// Child indices follow the order of the addTab calls: 0 forecast, 1 radar, 2 video, 3
		// photos, 4 tools.
		tabHost.getTabWidget().getChildTabViewAt(0)
				.setBackgroundResource(R.drawable.selectortab);

		tabHost.getTabWidget().getChildTabViewAt(1)
				.setBackgroundResource(R.drawable.selectortabmapa);

		tabHost.getTabWidget().getChildTabViewAt(2)
				.setBackgroundResource(R.drawable.selectortabvideo);

		tabHost.getTabWidget().getChildTabViewAt(3)
				.setBackgroundResource(R.drawable.selectortabfoto);

		tabHost.getTabWidget().getChildTabViewAt(4)
				.setBackgroundResource(R.drawable.selectortabherramientas);

		int screenWidth = Screens.getScreenWidth(this);

		// give every tab the same share of the screen width, height slightly smaller
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			// For example, a 480-pixel-wide screen with five tabs makes each tab 96 wide and 91
			// high.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					screenWidth / tabHost.getTabWidget().getChildCount(),screenWidth / tabHost.getTabWidget().getChildCount() - 5);
           
			tabHost.getTabWidget().getChildAt(i).setLayoutParams(params);
		}

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			public void onTabChanged(String tabId) {
				
				// Every branch sets the flag, sends one stats view name and toggles the sensor
				// listener. Only the forecast branch registers it again.
				if (tabId.equals(getString(R.string.fotos))) {
					sensorManager.unregisterListener(ElTiempo.this);
					estamosEnPrevision = false;
					new Thread(new Runnable() {
						public void run() {

							if (Utils.checkConnectionStatus(ElTiempo.this)) {
								try {
									StatsManage
											.sendView("GALERIA_AP_eltiempo");
								} catch (IllegalStateException e) {

									e.printStackTrace();
								}
							}

						}
					}).run();
				} else if (tabId.equals(getString(R.string.prevision))) {
					estamosEnPrevision = true;
					new Thread(new Runnable() {
						public void run() {

							if (Utils.checkConnectionStatus(ElTiempo.this)) {
								try {
									StatsManage
											.sendView("FAVORITOS_AP_eltiempo");
								} catch (IllegalStateException e) {

									e.printStackTrace();
								}
							}

						}
					}).run();
					// Registering again is needed because every other branch unregisters the
					// listener.
					sensorManager.registerListener(ElTiempo.this, sensor,
							SensorManager.SENSOR_DELAY_NORMAL);
				} else if (tabId.equals(getString(R.string.radar))) {
					estamosEnPrevision = false;
					new Thread(new Runnable() {
						public void run() {

							// Si tenemos conexion inicio las estadisticas
							if (Utils.checkConnectionStatus(ElTiempo.this)) {
								try {
									StatsManage
											.sendView("MAPA_AP_eltiempo");
								} catch (IllegalStateException e) {

									e.printStackTrace();
								}
							}

						}
					}).run();
					sensorManager.unregisterListener(ElTiempo.this);
				} else if (tabId.equals(getString(R.string.herramientas))) {
					estamosEnPrevision = false;
					new Thread(new Runnable() {
						public void run() {

							// Si tenemos conexion inicio las estadisticas
							if (Utils.checkConnectionStatus(ElTiempo.this)) {
								try {
									StatsManage
											.sendView("INFO_AP_eltiempo");
								} catch (IllegalStateException e) {

									e.printStackTrace();
								}
							}

						}
					}).run();
					sensorManager.unregisterListener(ElTiempo.this);
				} else {
					estamosEnPrevision = false;
					new Thread(new Runnable() {
						public void run() {

							// Si tenemos conexion inicio las estadisticas
							if (Utils.checkConnectionStatus(ElTiempo.this)) {
								try {
									StatsManage
											.sendView("VIDEO_AP_eltiempo");
								} catch (IllegalStateException e) {

									e.printStackTrace();
								}
							}

						}
					}).run();
					sensorManager.unregisterListener(ElTiempo.this);
				}

			}
		});

	}

	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	public void onSensorChanged(SensorEvent arg0) {
		this.azimuth = arg0.values[0];
		this.pitch = arg0.values[1];
		this.roll = arg0.values[2];

		// isPortrait reflects the device's natural orientation, not how it is held right now, so
		// the tilt rules depend on the kind of device.
		if (isPortrait()) {

			// A pitch beyond 45 degrees either way (up to 135) means the device is held near
			// upright, and the empty branch ignores such readings. Otherwise a roll above 45 opens
			// the chart. Example: pitch 10 and roll 60 opens the chart, while pitch -80 and roll
			// 60 does nothing.
			if ((pitch < -45 && pitch > -135)
					|| (pitch > 45 && pitch < 135)) {

			} else if (roll > 45 && estamosEnPrevision) {
				// Unregistering first stops each later event that still passes the test from
				// starting another ShowChart.
				sensorManager.unregisterListener(this);
				Intent intent = new Intent(this, ShowChart.class);
				intent.putExtra(getString(R.string.indice_vista),indiceVista);
				startActivity(intent);

			}

		} else {

			// In landscape a pitch between -45 and -135 opens the chart, from the forecast tab only.
			if (this.pitch < -45 && this.pitch > -135 && estamosEnPrevision) {
				sensorManager.unregisterListener(this);
				Intent intent = new Intent(this, ShowChart.class);
				intent.putExtra(getString(R.string.indice_vista),indiceVista);
				startActivity(intent);

			}

		}

	}

	/**
	 * Infers the natural orientation from the current rotation and configuration. Example:
	 * rotation 90 while the configuration is landscape gives PORTRAIT, whereas rotation 0 with
	 * landscape gives LANDSCAPE.
	 */
	public int getDeviceDefaultOrientation() {

		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		Configuration config = getResources().getConfiguration();

		int rotation = windowManager.getDefaultDisplay().getRotation();

		if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE)
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {

			return Configuration.ORIENTATION_LANDSCAPE;
		} else {

			return Configuration.ORIENTATION_PORTRAIT;
		}
	}

	public boolean isPortrait() {
		if (getDeviceDefaultOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onResume() {		
		super.onResume();		
		// The listener is registered again because onPause removes it.
		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		StatsManage.resumeActivity(ElTiempo.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sensorManager.unregisterListener(this);
		System.gc();
	}

}
