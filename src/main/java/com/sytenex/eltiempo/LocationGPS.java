/*
 * Lets the user search for a city by name and save one of the results as a favourite. A search
 * starts from the keyboard's Done action or the search button when a connection is available. It
 * fetches JSON on a worker thread, parses it into the shared listadoCiudades and posts
 * updateResultsInUi to the main thread to show it. Tapping a result stores it through
 * CiudadesDataHelper, capped at ten cities, and opens ElTiempo on it. A second path gets a
 * location fix on a Looper thread running the activity's own run method, after which a main-thread
 * handler stops updates and reverse-geocodes the fix into text views.
 */
package com.sytenex.eltiempo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.eltiempo.adapter.ListaCiudadesAdapter;
import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.db.CiudadesDataHelper;
import com.sytenex.eltiempo.json.RestJsonClient;
import com.sytenex.eltiempo.modelado.ListaCiudades;
import com.sytenex.eltiempo.util.Utils;
import com.sytenex.stats.StatsManage;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationGPS extends Activity implements Runnable {

	private ListView mList;

	private ProgressBar pbar;

	private ElTiempoAplicacion app = null;

	ListaCiudadesAdapter listaCiudadesAdapter;

	/**
	 * Lets anonymous listeners and the worker thread pass the activity where a Context is needed.
	 */
	public Context context = this;

	LocationManager mLocationManager;
	MyLocationListener mLocationListener;
	Location mLocation;
	/**
	 * The location listener writes this on its own thread, and handler reads it on the main
	 * thread.
	 */
	Location currentLocation = null;
	TextView outlat, outlong, ciudad;
	private ProgressDialog pd;

	/**
	 * This is true when the launching intent carried Inicio as true, and it changes what the back
	 * key does.
	 */
	public Boolean isInicioApp = false;

	EditText buscarCiudad;

	/**
	 * One instance is shared across searches: the worker thread fills it and updateResultsInUi
	 * hands it to the adapter.
	 */
	ListaCiudades listadoCiudades = new ListaCiudades();

	private CiudadesDataHelper ciudadesDataHelper = null;

	// Need handler for callbacks to the UI thread
	final Handler mHandler = new Handler();

	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	/**
	 * This handler is built during construction on the main thread, so handleMessage runs there. A
	 * location fix or cancelling the progress dialog triggers it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
			// Stops further location callbacks once the first message arrives.
			mLocationManager.removeUpdates(mLocationListener);
			if (currentLocation != null) {
				Geocoder geoCoder = new Geocoder(LocationGPS.this);
				outlat.setText("Latitude: " + currentLocation.getLatitude());
				outlong.setText("Longitude: " + currentLocation.getLongitude());
				try {
					// Asks for at most two addresses and shows the locality of the first.
					List<Address> addresses = geoCoder.getFromLocation(
							currentLocation.getLatitude(),
							currentLocation.getLongitude(), 2);
					Address address = addresses.get(0);
					ciudad.setText(address.getLocality());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.gps);


		// With no extras, isInicioApp keeps its false default.
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	isInicioApp = extras.getBoolean("Inicio");
        }

		app = (ElTiempoAplicacion) getApplication();
		ciudadesDataHelper = app.getCiudadesDatahelper();

		buscarCiudad = (EditText) findViewById(R.id.buscarciudad);
		buscarCiudad
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the Done action starts a search and is consumed, and any other
						// action returns false for default handling.
						if (actionId == EditorInfo.IME_ACTION_DONE) {

							// Blank input does nothing, not even hiding the keyboard.
							if (buscarCiudad.getText() != null
									&& !buscarCiudad.getText().toString()
											.equals("")) {

								if (Utils
										.checkConnectionStatus(getApplicationContext())) {
									pbar.setVisibility(ProgressBar.VISIBLE);
									startLongRunningOperation();
								} else {
									Utils.errorConexSalirSinLoop(context);
								}

								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

								imm.hideSoftInputFromWindow(
										buscarCiudad.getWindowToken(), 0);
							}
							return true;
						}
						return false;
					}
				});

		buscarCiudad.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch empties the field, and returning false lets the EditText still
				// process the touch.
				buscarCiudad.setText("");

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.showSoftInput(buscarCiudad, InputMethodManager.SHOW_IMPLICIT);
				return false;
			}
		});

		pbar = (ProgressBar) findViewById(R.id.Progressciudad);
		pbar.setVisibility(ProgressBar.INVISIBLE);

		ImageButton botonBuscar = (ImageButton) findViewById(R.id.botonbuscarciudad);
		botonBuscar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (buscarCiudad.getText() != null
						&& !buscarCiudad.getText().toString().equals("")) {

					if (Utils.checkConnectionStatus(getApplicationContext())) {
						pbar.setVisibility(ProgressBar.VISIBLE);
						startLongRunningOperation();
					} else {
						Utils.errorConexSalirSinLoop(context);
					}

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(buscarCiudad.getWindowToken(),
							0);
				}
			}
		});

		// TYPE_NULL keeps the soft keyboard from opening on its own until a click switches the
		// field to text input.
		buscarCiudad.setInputType(InputType.TYPE_NULL);

		buscarCiudad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buscarCiudad.setInputType(InputType.TYPE_CLASS_TEXT);
			}
		});

		mList = (ListView) findViewById(R.id.list);

		// The adapter is created once and is attached to the list only when the first results
		// arrive.
		listaCiudadesAdapter = new ListaCiudadesAdapter(getApplicationContext());

		mList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// No insertamos mas de diez ciudades
				Boolean ciudadGuardada = false;

				// checkIdCiudad tells whether this city id is already stored, so the same city is
				// not added twice.
				ciudadGuardada = ciudadesDataHelper
						.checkIdCiudad(String
								.valueOf(((ListaCiudadesAdapter) parent
										.getAdapter()).getListado()
										.getListaCiudades().get(position)
										.getId()));

				// The size test runs before inserting, so with 9 cities stored a tenth is added,
				// and with 10 stored the else branches run.
				if (!ciudadGuardada
						&& ciudadesDataHelper.selectAll().size() <= 9) {

					// Stores the id as a string and the name after
					// Utils.eliminarCaracteresExtranos has processed it.
					ciudadesDataHelper
							.insert(String
									.valueOf(((ListaCiudadesAdapter) parent
											.getAdapter()).getListado()
											.getListaCiudades().get(position)
											.getId()),
									Utils.eliminarCaracteresExtranos(((ListaCiudadesAdapter) parent
											.getAdapter()).getListado()
											.getListaCiudades().get(position)
											.getNombre()));
					
					// Flags on the application that a city was added.
					app.setAnadidoCiudad(true);

					StatsManage.sendEvent(
							"anadir-favorito",
							((ListaCiudadesAdapter) parent
									.getAdapter()).getListado()
									.getListaCiudades().get(position)
									.getNombre(), 0);

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(
							buscarCiudad.getApplicationWindowToken(), 0);

					// After the insert, four stored cities give an indiceVista of 3.
					Intent myIntent2 = new Intent(LocationGPS.this, ElTiempo.class);

					// Le asignamos el indice de la ultima ciudad guardada
					myIntent2.putExtra("indiceVista", ciudadesDataHelper.selectAll().size()-1);

					startActivity(myIntent2);

					// Finishing removes this screen, so back from ElTiempo does not return here.
					finish();
				} else if (app.isPorBuscarInicio()) {
					// Si se llega desde el splash por busqueda, se vuelve al splash
					Intent inicio1 = new Intent(LocationGPS.this, SplashActivity.class);
					startActivity(inicio1);
					finish();
				} else if (ciudadGuardada) {
					// This is reached only when the city exists and the screen was not opened from
					// the splash search, since that branch is tested first.
					Toast.makeText(LocationGPS.this,
							getString(R.string.existe), Toast.LENGTH_SHORT)
							.show();
				} else {
					// This is reached when the city is new but ten are already stored.
					Toast.makeText(LocationGPS.this,
							getText(R.string.no_anyadir_mas_ciudades),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsManage.resumeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsManage.pauseActivity();
	}

	/**
	 * Network and parsing run off the main thread, and the query text is read from buscarCiudad on
	 * that worker thread.
	 */
	protected void startLongRunningOperation() {

		Thread t = new Thread() {
			public void run() {
				JSONObject json = null;
				try {
					// The URL is url_search followed by the typed text after
					// Utils.eliminarAcentosBusquedaCiudades processes it.
					json = RestJsonClient.connect(getString(R.string.url_search)
							+ Utils.eliminarAcentosBusquedaCiudades(context,
									buscarCiudad.getText().toString()));

					// The parse runs between checkTimeZone and restoreDefaultTimeZone. If init
					// throws, the JSONException catch restores it.
					app.checkTimeZone();
					listadoCiudades.init(json);
					app.restoreDefaultTimeZone();

				} catch (JSONException e1) {
					app.restoreDefaultTimeZone();
					e1.printStackTrace();
					Utils.errorConexSalir(context);
				} catch (IllegalStateException e1) {
					e1.printStackTrace();
					Utils.errorConexSalir(context);
				} catch (IOException e1) {
					e1.printStackTrace();
					Utils.errorConexSalir(context);
				}

				// This is posted even after an error, so the UI then shows whatever
				// listadoCiudades holds, possibly the previous search.
				mHandler.post(mUpdateResults);
			}
		};

		t.start();
	}

	private void updateResultsInUi() {
		// Runs on the main thread, and the same adapter instance is set again on every search.
		mList.setAdapter(listaCiudadesAdapter);

		listaCiudadesAdapter.setListado(listadoCiudades);

		pbar.setVisibility(ProgressBar.INVISIBLE);
	}

	private class MyLocationListener implements LocationListener {

		/**
		 * This is called on the thread that ran Looper.prepare in run, which is also why the Toast
		 * can be shown here.
		 */
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				Toast.makeText(getBaseContext(),
						getText(R.string.senyal_localizada), Toast.LENGTH_LONG)
						.show();
				setCurrentLocation(loc);
				// Hands off to handler so the view updates and removeUpdates happen on the main
				// thread.
				handler.sendEmptyMessage(0);

			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	private void setCurrentLocation(Location loc) {
		this.currentLocation = loc;
	}

	private void writeSignalGPS() {

		// Cancelling the dialog reports no signal and sends the same message as a fix. With no
		// location stored, handler only dismisses the dialog and stops updates.
		DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				Toast.makeText(getBaseContext(),
						getText(R.string.senyal_no_encontrada),
						Toast.LENGTH_LONG).show();
				handler.sendEmptyMessage(0);
			}
		};

		// The dialog is indeterminate and cancelable, so back dismisses it and fires
		// dialogCancelListener.
		pd = ProgressDialog.show(this, "Buscando",
				getText(R.string.buscando_senyal), true, true,
				dialogCancelListener);

		// The thread runs this activity's run method.
		Thread thread = new Thread(this);
		thread.start();
	}

	public void run() {

		// Uses the network provider when it is enabled and falls back to GPS otherwise. Zero time
		// and zero distance ask for every update.
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (mLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// Looper.prepare lets requestLocationUpdates deliver callbacks to this thread, and
			// loop blocks here while handling them.
			Looper.prepare();
			mLocationListener = new MyLocationListener();
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
			Looper.loop();
			Looper.myLooper().quit();
		} else {
			Looper.prepare();
			mLocationListener = new MyLocationListener();
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
			Looper.loop();
			Looper.myLooper().quit();
		}

	}

	// Este metodo se ejecutara cuando se pulse una tecla
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When started as the app's entry, back closes the app. Otherwise it reopens ElTiempo
			// at index 0 and closes this screen.
			if (isInicioApp) {

				StatsManage.appClose();
				finish();
			} else {

				Intent myIntent2 = new Intent(this, ElTiempo.class);
				myIntent2.putExtra("indiceVista", 0);
				startActivity(myIntent2);
				finish();
			}

		}
		// Only back is consumed; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

}
