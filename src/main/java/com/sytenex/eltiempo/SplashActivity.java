/*
 * Runs the app's start-up flow. Once permissions and connectivity are confirmed, it either loads
 * forecasts for the cities already stored and opens ElTiempo, or asks whether to use the current
 * location. A location fix is read on a worker thread that runs its own Looper. The main-thread
 * handler reverse-geocodes that fix to a locality, searches the server for it, and shows a dialog
 * of matching cities; the chosen city is stored and forecasts are then loaded by id. Fields such
 * as currentLocation, ciudad, pd and mLooper are written on one thread and read on another, so pd
 * must exist before the location thread starts.
 */
package com.sytenex.eltiempo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.sytenex.eltiempo.adapter.ListaCiudadesAdapter;
import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.db.CiudadesDataHelper;
import com.sytenex.eltiempo.json.RestJsonClient;
import com.sytenex.eltiempo.modelado.ListaCiudades;
import com.sytenex.eltiempo.modelado.PrevisionesList;
import com.sytenex.eltiempo.modelado.PrevisionesListPorIds;
import com.sytenex.eltiempo.util.Utils;
import com.sytenex.stats.GoogleAnalyticsSessionManager;
import com.sytenex.stats.StatsLib;
import com.sytenex.stats.StatsManage;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SplashActivity extends Activity implements Runnable {

	/**
	 * Created by cargarDialogoCiudades and dismissed from its own item click, so it must be built
	 * before that dialog is shown.
	 */
	public AlertDialog alertDialogo;
	/**
	 * Set in run() on the location worker thread; handler later uses it to remove the location
	 * updates.
	 */
	MyLocationListener mLocationListener;
	public Context context = this;
	LocationManager mLocationManager;
	Location mLocation;
	/**
	 * Stays null until the listener gets a fix, so the handler only geocodes when a real location
	 * arrived and does nothing more when the search is cancelled.
	 */
	Location currentLocation = null;
	/**
	 * Looper of the location worker thread; handler quits it so that thread's Looper.loop()
	 * returns.
	 */
	Looper mLooper;
	ProgressDialog pd;
	/**
	 * Locality from the geocoder; it becomes the search term in startLongRunningOperationCiudad.
	 */
	String ciudad;
	PrevisionesList listadoPrevisiones = new PrevisionesList();
	/**
	 * Filled by the city-search worker and read by cargarDialogoCiudades for the choice list and
	 * the id and name to store.
	 */
	ListaCiudades listadoCiudades = new ListaCiudades();
	PrevisionesListPorIds listadoPrevisionesPorIds = new PrevisionesListPorIds();
	ListaCiudades listadoCiudadesMapa = new ListaCiudades();
	/**
	 * Coordinates of the last fix, passed to the geocoder as latitude then longitude.
	 */
	double longitud = 0, latitud = 0;

	private CiudadesDataHelper ciudadesDataHelper = null;
	private ElTiempoAplicacion app;
	/**
	 * Created while the activity is constructed on the main thread, so runnables that workers post
	 * through it run on the UI thread.
	 */
	final Handler mHandler = new Handler();
	/**
	 * Shows the no-connection toast for any message it receives, whatever the message holds.
	 */
	private Handler handlerConect = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), R.string.no_conexion,
					Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Posted by the city-search worker after parsing, to show the city choice dialog on the UI
	 * thread.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	/**
	 * Posted by the forecasts-by-id worker after parsing, to open the main screen on the UI
	 * thread.
	 */
	final Runnable mUpdateResultsPrevision = new Runnable() {
		public void run() {
			updateResultsInUiPrevision();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.actividad_splash);
		
		// init() runs right away only if the three permissions checked below are already held;
		// otherwise it waits for onRequestPermissionsResult.
		if(checkIfAlreadyhavePermission()){
			init();
		}
		else{
			// Request code 1 must match the case in onRequestPermissionsResult, which reads only
			// the first result, ACCESS_FINE_LOCATION.
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
		}
	}
	
	private void init() {
		GoogleAnalyticsSessionManager.setTracker(((StatsLib) getApplication())
				.getTracker(StatsLib.TrackerName.APP_TRACKER));
		StatsManage.inicApplication(this.getApplication(),"ELTIEMPO", "Televisi\u00f3n", new boolean[] {true,true,true,false,true});
		setProgressBarIndeterminateVisibility(true);

		if (!Utils.checkConnectionStatus(context)) {
			errorConexion();
		} else {
			app = (ElTiempoAplicacion) getApplication();
			ciudadesDataHelper = app.getCiudadesDatahelper();
			// An empty list means no city has been stored yet, so the user is asked about
			// location; otherwise forecasts for the stored ids are loaded directly.
			List<String> listaCiudades = ciudadesDataHelper.selectAll();
			if (listaCiudades.size() == 0) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getText(R.string.usar_ubicacion_actual))
						.setCancelable(false)
						.setPositiveButton("Permitir",
								new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog,
											int id) {
										// Connectivity is checked again on the click, since time
										// has passed since init(); without a connection the
										// activity just closes.
										if (!Utils
												.checkConnectionStatus(getApplicationContext())) {
											finish();

										} else {
											writeSignalGPS();
											app.setPorBuscarInicio(true);
										}
									}
								})
						.setNegativeButton("Cancelar",
								new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog,
											int id) {
										// Declining the location lookup opens LocationGPS with the
										// "Inicio" extra set to true and closes the splash.
										Intent irAPrincipal = new Intent(
												SplashActivity.this, LocationGPS.class);
										irAPrincipal.putExtra("Inicio", true);
										irAPrincipal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(irAPrincipal);
										finish();
									}
								}).setTitle("El Tiempo");
				final AlertDialog alert = builder.create();
				alert.show();
			} else {
				startLongRunningOperationPorIds();
			}
		}
	}
	/**
	 * Only fine location, coarse location and write storage decide this; camera and read storage,
	 * though requested, are not required here.
	 */
	private boolean checkIfAlreadyhavePermission() {
       int permissionRes1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
	   int permissionRes2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
	   int permissionRes3 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	   return (permissionRes1 == PackageManager.PERMISSION_GRANTED) && (permissionRes2 == PackageManager.PERMISSION_GRANTED) && (permissionRes3 == PackageManager.PERMISSION_GRANTED);
     }
	 
	 @Override
     public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
        switch(requestCode){
            // Any other request code, or fine location being denied, closes the activity.
            case 1: if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    init();
                }
                else{
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
    }

	protected void onResume() {
		StatsManage.resumeActivity(this);
		super.onResume();
	}

	protected void onPause() {
		StatsManage.pauseActivity();
		super.onPause();
	}

	@Override
	public void run() {
		// Entry point of the location worker thread, started by writeSignalGPS or
		// onActivityResult.
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// The network provider is used when it is enabled; otherwise updates are asked from GPS.
		if (mLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// The listener is created on this worker thread after Looper.prepare(), so its
			// callbacks arrive here; Looper.loop() blocks until handler quits this looper when the
			// search ends, so the quit call after it only runs once the loop has ended.
			Looper.prepare();
			mLooper = Looper.myLooper();
			mLocationListener = new MyLocationListener();
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0f, mLocationListener);
			
			Looper.loop();
			// Reached only after handler has quit the looper, so the thread ends here.
			Looper.myLooper().quit();
			
		} else {
			Looper.prepare();
			mLooper = Looper.myLooper();
			mLocationListener = new MyLocationListener();
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0f, mLocationListener);
			
			Looper.loop();
			Looper.myLooper().quit();
		}

	}

	/**
	 * Its callbacks run on the worker thread whose looper was prepared in run(); the first
	 * non-null fix ends the search by messaging handler.
	 */
	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				setCurrentLocation(location);
				pd.dismiss();
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	private class WebAsyncTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			return "";

		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/**
	 * Created on the main thread, so handleMessage, including the geocoder call, runs on the UI
	 * thread even when the message comes from the listener.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Updates are removed and the worker's looper quit on every message, including the one
			// sent when the search dialog is cancelled, so listening stops whichever path ends the
			// search.
			mLocationManager.removeUpdates(mLocationListener);
			mLooper.quit();
			if (currentLocation != null) {
				longitud = currentLocation.getLongitude();
				latitud = currentLocation.getLatitude();
				Geocoder geocoder;
				List<Address> addresses = null;
				// Asks for addresses in Spanish, with at most one result.
				geocoder = new Geocoder(getApplicationContext(), new Locale("es"));
				try {
					addresses = geocoder.getFromLocation(latitud, longitud, 1);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// If no address comes back or the lookup throws, ciudad is left as it was before.
				if (addresses != null && addresses.size() > 0) {
					System.out.println(addresses.get(0).getLocality());
					ciudad = addresses.get(0).getLocality();
				}

				// A null or empty locality shows the connection error dialog instead of searching.
				if (ciudad != null && !ciudad.equalsIgnoreCase("")) {
					startLongRunningOperationCiudad();
				} else {
					errorConexion();
				}
			}

		}
	};

	/**
	 * pd is shown before the worker starts because the listener dismisses it; cancelling it stops
	 * listening and falls back to LocationGPS.
	 */
	private void writeSignalGPS() {
		pd = ProgressDialog.show(this, "Buscando", "Buscando se\u00f1al", true,
				true, new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						Toast.makeText(getBaseContext(),
								getText(R.string.senyal_no_encontrada),
								Toast.LENGTH_LONG).show();
						handler.sendEmptyMessage(0);
						Intent irAPrincipal = new Intent(SplashActivity.this,
								LocationGPS.class);
						irAPrincipal.putExtra("Inicio", true);
						irAPrincipal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(irAPrincipal);
						finish();

					}
				});
		LocationManager locationManager = (LocationManager) SplashActivity.this
				.getSystemService(Context.LOCATION_SERVICE);

		boolean isGPSProvEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// With both providers off, no search is started; the user is offered the location settings
		// instead.
		if (!isNetworkEnabled & !isGPSProvEnabled) {
			pd.dismiss();
			muestraAlertaUbicacionDesactivada();
		} else {
			new Thread(this).start();
		}
	}

	private void muestraAlertaUbicacionDesactivada() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.mensaje_ubicacion_desactivado)
				.setCancelable(false)
				.setPositiveButton(R.string.ajustes,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									int id) {
								abrirAjustesGPS(dialog);
							}
						})
				.setNegativeButton(R.string.cancelar,
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									int id) {

								Intent irAPrincipal = new Intent(
										SplashActivity.this, LocationGPS.class);
								irAPrincipal.putExtra("Inicio", true);
								irAPrincipal
										.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(irAPrincipal);
								finish();
							}
						}).setTitle(R.string.alert_title);
		final AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Request code 0 is what onActivityResult checks to restart the search on return.
	 */
	private void abrirAjustesGPS(final DialogInterface dialog) {
		dialog.cancel();
		startActivityForResult(new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
	}

	protected void startLongRunningOperationCiudad() {
		Thread t = new Thread() {

			public void run() {
				// A looper is prepared because the catch branch shows a Toast and a dialog from this
				// worker thread; Looper.loop() keeps the thread alive for them. On success the looper
				// is quit first, so loop() returns at once and the thread ends.
				Looper.prepare();

				// Search URL is the configured prefix plus the city name with accents removed.
				String url = getString(R.string.url_search)
						+ Utils.eliminarAcentosBusquedaCiudades(context, ciudad);

				JSONObject json = null;
				try {
					json = RestJsonClient.connect(url);

					// The time zone is switched only around parsing and restored afterwards, in the
					// catch too if init() throws.
					app.checkTimeZone();
					listadoCiudades.init(json);
					app.restoreDefaultTimeZone();
					mHandler.post(mUpdateResults);
					Looper.myLooper().quit();
				} catch (Exception e) {
					app.restoreDefaultTimeZone();
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.error_datos) + e.getMessage(),
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
					errorConexion();
				}
				// After the error branch this keeps the thread's looper running for the Toast and
				// dialog it created.
				Looper.loop();
			}
		};
		t.start();
	}

	/**
	 * Builds the choice dialog without showing it, with item 0 preselected; picking a city already
	 * stored only closes the dialog.
	 */
	public void cargarDialogoCiudades() {
		ListaCiudadesAdapter listaCiudades = new ListaCiudadesAdapter(getApplicationContext());
		listaCiudades.setListado(listadoCiudades);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Mi ciudad");
		builder.setSingleChoiceItems(listaCiudades, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int item) {
						alertDialogo.dismiss();

						if (!ciudadesDataHelper.checkIdCiudad(String.valueOf(listadoCiudades
								.getListaCiudades().get(item).getId()))) {
							// Stores the city id with its name cleaned, flags the application,
							// then loads forecasts for all stored ids, including this one.
							ciudadesDataHelper.insert(
									String.valueOf(listadoCiudades
											.getListaCiudades().get(item).getId()),
									Utils.eliminarCaracteresExtranos(listadoCiudades
											.getListaCiudades().get(item).getNombre()));
							app.setAnadidoCiudad(true);
							startLongRunningOperationPorIds();
						}

					}
				});
		alertDialogo = builder.create();
	}

	protected void startLongRunningOperationPorIds() {
		Thread t = new Thread() {
			public void run() {
				// Prepared for the same reason as in startLongRunningOperationCiudad: a looper
				// must be running when the error dialog is created from this thread.
				Looper.prepare();
				List<String> listaIdsCiudades = app.getCiudadesDatahelper().selectAllId();
				// Ids are joined with a trailing comma, e.g. ["12","34"] gives "12,34,"; an empty
				// list gives "".
				String ids = new String();
				for (int i = 0; i < listaIdsCiudades.size(); i++) {
					ids = ids.concat(listaIdsCiudades.get(i).toString() + ",");
				}

				String url = getString(R.string.url_guardadas) + ids;
				JSONObject json = null;
				try {
					json = RestJsonClient.connect(url);
					app.checkTimeZone();
					listadoPrevisionesPorIds.init(json);
					app.restoreDefaultTimeZone();
					// The parsed list is stored on the application object before the UI runnable
					// opens ElTiempo.
					app.setListadoPrevisionesPorIds(listadoPrevisionesPorIds);
					mHandler.post(mUpdateResultsPrevision); 
					Looper.myLooper().quit();
				} catch (Exception e) {
					app.restoreDefaultTimeZone();
					// On failure the time zone is restored and the error dialog lets the user
					// close the activity.
					errorConexion();
				}
				Looper.loop();
			}
		};
		t.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void updateResultsInUi() {

		cargarDialogoCiudades();
		alertDialogo.show();
	}

	/**
	 * Opens the main screen with CLEAR_TOP and closes the splash so Back does not return here.
	 */
	private void updateResultsInUiPrevision() {
		Intent irAPrincipal = new Intent(SplashActivity.this, ElTiempo.class);
		irAPrincipal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(irAPrincipal);
		finish();
	}

	private void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	/**
	 * Accepting the dialog cancels it and closes the activity, so any failed step ends start-up.
	 */
	public void errorConexion() {
		AlertDialog ad = new AlertDialog.Builder(context).create();
		ad.setMessage(getText(R.string.error_con_conexion));
		ad.setButton(context.getString(R.string.aceptar),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ad.cancel();
						finish();
					}
				});

		ad.show();
	}

	/**
	 * Back records the app close in stats before finishing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StatsManage.appClose();
			finish();
		}
		// Only Back is consumed; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * On return from location settings the result code is ignored; the search dialog is shown and
	 * the worker restarted without re-checking the providers.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			pd = ProgressDialog.show(this, "Buscando", "Buscando se\u00f1al",
					true, true, new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							Toast.makeText(getBaseContext(),
									getText(R.string.senyal_no_encontrada),
									Toast.LENGTH_LONG).show();
							handler.sendEmptyMessage(0);
							Intent irAPrincipal = new Intent(
									SplashActivity.this, LocationGPS.class);
							irAPrincipal.putExtra("Inicio", true);
							irAPrincipal
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(irAPrincipal);
							finish();
						}
					});
			new Thread(this).start();

		}
	}

}
