/*
 * Shows a Google map of cities with forecast markers and, switched in by a button, a looping
 * satellite image sequence that a seek bar steps through. Map data moves in three hops.
 * startLongRunningOperationGoogleMaps builds the request URL on the UI thread, mHandlerJson hands
 * it to jsonResults, whose worker thread fetches and parses into listadoCiudadesMapa, and
 * mUpdateResultsMapa then redraws the markers. Camera moves and touch releases store the visible
 * corners in the four corner strings and restart that chain. Satellite images are fetched on a
 * worker thread into imagenesBitDraw and turned into frames by updateResultsInUi, with the toast
 * flag and the activity's monitor shared between worker threads and the UI thread.
 */
package com.sytenex.eltiempo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.ion.Ion;
import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.json.RestJsonClient;
import com.sytenex.eltiempo.modelado.Ciudad;
import com.sytenex.eltiempo.modelado.ListaCiudades;
import com.sytenex.eltiempo.modelado.PrevisionDia;
import com.sytenex.eltiempo.util.Utils;
import com.sytenex.stats.StatsManage;
import com.sytenex.utils.Screens;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the seek bar listener that picks satellite frames. It also implements the camera
 * listener interface, while setUpMap registers its own anonymous camera listener on the map.
 */
public class GoogleMaps1 extends FragmentActivity implements SeekBar.OnSeekBarChangeListener,GoogleMap.OnCameraChangeListener {
	
	private SupportMapFragment mapFragment=null;
	
	private GoogleMap gmap=null;
	/**
	 * Prefix for every satellite image address: each nameImg from the image list is appended to
	 * it, so "x.png" becomes this prefix followed by x.png.
	 */
	private String templateUrl="http://www.meteo-portal.example/eltiempo/meteosat/mobile/";
	/**
	 * Full image URLs, filled by the satellite worker in list order and then downloaded one by
	 * one.
	 */
	private List <String> imageHttpAddress = new ArrayList<String>();
	private ElTiempoAplicacion app;
	SeekBar seek;
	private ProgressDialog pd;
	ProgressBar pb;
	AnimationDrawable animacionMeteosat;
	private ImageView imageView;
	/**
	 * Downloaded frames in URL order. A download that gives null is skipped, so indexes here need
	 * not match imageHttpAddress, and the seek bar indexes this list directly.
	 */
	List <BitmapDrawable> imagenesBitDraw = new ArrayList<BitmapDrawable>();
	/**
	 * Maps a marker title (name%id) to the icon resource used for that marker, so the click dialog
	 * can show the same icon.
	 */
	Map<String, Integer> imagenesCiudad= new HashMap<String, Integer>();
	/**
	 * The latest map worker thread, assigned by both startLongRunningOperationGoogleMaps and
	 * jsonResults. The camera and touch handlers interrupt it if it is still alive before starting
	 * a new one.
	 */
	public Thread t;
	/**
	 * URL of the current map request, written on the UI thread and read there by mHandlerJson.
	 */
	private String jsonLLamadaMapa;
	/**
	 * Filled by init on a worker thread under the activity's monitor, and read by
	 * updateResultsInUiMapa under the same monitor.
	 */
	ListaCiudades listadoCiudadesMapa = new ListaCiudades();
	/**
	 * Stays 0 until markers are first processed; while it is 0 the map request uses a fixed region
	 * instead of the stored corners.
	 */
	int inicio=0;
	/**
	 * Visible corners as strings, taken from the map projection and pasted into the map request
	 * URL.
	 */
	String UpLeftLon;
	String upLeftLat;
	String bottomRightLat;
	String  bottomRightLon;
	/**
	 * Set to 1 by the satellite worker on a connection or I/O failure; the UI runnable that reads
	 * it shows the remote-error toast and resets it to 0.
	 */
	int toast=0;
	
	/**
	 * Has no message handling; it is only used to post runnables from workers to the main thread.
	 */
	final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	 };
	 
	 /**
	  * Created on the main thread, so its messages queue behind the runOnUiThread task posted just
	  * before. handleMessage reads the field rather than msg.obj, and by then that task has
	  * already set it.
	  */
	 final Handler mHandlerJson = new Handler(){
			@Override
			public void handleMessage(Message msg) {
					jsonResults(jsonLLamadaMapa);
			}
		 };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since a window feature can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.googlemaps);
		
		// Without a connection an error is shown, but setup continues.
		if (!Utils.checkConnectionStatus(this)) {
			Utils.errorConexSinLoop(this);
		}
		
		pb=(ProgressBar)findViewById(R.id.ProgressBar01);
		pb.setVisibility(View.INVISIBLE);
		
		seek = (SeekBar) findViewById(R.id.SeekBar01);
		seek.setOnSeekBarChangeListener(this);
		seek.setVisibility(View.INVISIBLE);
		
		imageView=(ImageView)findViewById(R.id.imagenmeteosat);
		// Placeholder image shown until satellite frames arrive.
		imageView.setBackgroundResource(R.drawable.imagename);
		
		// gmap must be set here because later map requests read its camera position.
		setUpMapIfNeeded();
		
		app = (ElTiempoAplicacion)getApplication();

		final ViewSwitcher vf = (ViewSwitcher) findViewById(R.id.ViewSwitcher01);
		Button btMapa = (Button)findViewById(R.id.Buttonmapa);
		
		// On press, switches from the satellite view back to the map; returning false leaves the
		// event to the button's normal handling.
		btMapa.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
			    	if (vf.getCurrentView().getId()==R.id.mapametosat) {
			    		vf.setAnimation(AnimationUtils.loadAnimation(GoogleMaps1.this, android.R.anim.fade_in));
			    		vf.showPrevious();
	    	 		}
			    }
				return false;
			}
		});
		
		Button btSatelite = (Button)findViewById(R.id.Buttonsatelite);
		// Shows the satellite view and starts the download only when no frames exist yet, so
		// switching back and forth reuses frames already loaded.
		btSatelite.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
			    	if (vf.getCurrentView().getId()==R.id.mapagooglemaps) {
				    		vf.showNext();
				    		ImageView imagenMeteosat = (ImageView)vf.findViewById(R.id.imagenmeteosat);
	
				    		if (animacionMeteosat==null || animacionMeteosat.getNumberOfFrames()<=0) {
				    			startLongRunningOperation();
				    		}
			    	 }
			    }
				return false;
			}
		});
		// First map request; it uses the fixed region because inicio is still 0.
		startLongRunningOperationGoogleMaps();
	}
	
	/**
	 * Shows a cancelable dialog, then on a worker thread reads the image list, builds the URLs,
	 * downloads each image and posts mUpdateResults to build the frames. On a JSON error the
	 * dialog is closed from a posted runnable; on connection or I/O errors toast is set, so
	 * mUpdateResults reports the failure instead.
	 */
	protected void startLongRunningOperation() {
		pd = ProgressDialog.show(
				GoogleMaps1.this,
	    		getString(R.string.searching),
	    		getText(R.string.obt_datos_satelite),
	    		true, true);
		
		// A local thread that shadows the field t, so it does not replace the thread used for map
		// requests.
		Thread t = new Thread() {
			public void run() {
				try {
			    	JSONObject jObj = RestJsonClient.connect(getString(R.string.json_images));
			    	
			    	// Takes the value of each top-level key and reads only the first, as an array
			    	// of objects with nameImg; for example {"k":[{"nameImg":"x.png"}]} yields one
			    	// URL.
			    	JSONArray nameJArray = jObj.toJSONArray(jObj.names());
			    	// A body that is not JSON comes back as an empty object, which has no array.
			    	if (nameJArray == null) throw new JSONException("");
					// Reading entry 0 makes an empty array throw JSONException, which leads to the
					// error toast.
					String imagename=nameJArray.getJSONArray(0).getJSONObject(0).getString("nameImg");
					for (int i=0; i<(nameJArray.getJSONArray(0).length());i++) {
						
						String nameImg=nameJArray.getJSONArray(0).getJSONObject(i).getString("nameImg");
						imageHttpAddress.add(templateUrl.concat(nameImg));
					}
					
					if (imageHttpAddress!=null) {
						for (int i=0; i<imageHttpAddress.size();i++){
							if (imageHttpAddress.get(i)!=null) {
								Bitmap bmImg  = downloadFile(imageHttpAddress.get(i));
								if (bmImg!=null) {
								    BitmapDrawable bm = new BitmapDrawable(bmImg);
								    imagenesBitDraw.add(bm);
								}
							}
						}
					}
					// Posted to the main thread because the frames and the seek bar are views.
					mHandler.post(mUpdateResults);
				
				}catch (final JSONException e){
					// The toast and the dialog are handled on the UI thread; this one has no looper.
					mHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), getString(R.string.error_images)+e.getMessage(), Toast.LENGTH_LONG).show();
							pd.dismiss();
						}
					});
					e.printStackTrace();
				}catch (IllegalStateException e) {
					e.printStackTrace();
				}catch (ConnectException e) {
					// ConnectException is an IOException, so it must be caught before the broader
					// clause; both take the same path.
					toast=1;
					mHandler.post(mUpdateResults);
					
					e.printStackTrace();
				}catch (IOException e) {
					toast=1;
					mHandler.post(mUpdateResults);
					e.printStackTrace();
				}
			}
			};
			t.start();
	}
	
	/**
	 * Shows the progress bar and starts a thread that hands URL building to the UI thread, where
	 * gmap can be read, and then queues a message for mHandlerJson. The fetch itself happens in
	 * jsonResults.
	 */
	public void startLongRunningOperationGoogleMaps(){

        pb.setVisibility(View.VISIBLE);

               t = new Thread() {
               public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                                // First request: a fixed region at zoom 6, the same zoom as the
                                // initial camera animation in setUpMap.
                                if (inicio==0) {
                                	 jsonLLamadaMapa = "http://www.meteo-portal.example/eltiempo/mapa.json?upperLeftLon=-9.351220662500001&upperLeftLat=44.25991273477864&bottomRightLat=34.469155749567136&bottomRightLon=4.403662150000018&filter=null&idFilter=0&zoom=6&center=39.5368365007741&priority=true";
                                }
                                else {
                                        // Later requests use the stored corners. The zoom is
                                        // truncated, so 6.8 becomes 6, and center carries only the
                                        // target latitude.
                                        jsonLLamadaMapa = "http://www.meteo-portal.example/eltiempo/mapa.json"+
                                        "?upperLeftLon="+UpLeftLon+"&upperLeftLat="+upLeftLat+"&bottomRightLat="+
                                        bottomRightLat+"&bottomRightLon="+bottomRightLon+"&filter=null&idFilter=0&zoom="+
                                        (int)gmap.getCameraPosition().zoom+"&center="+gmap.getCameraPosition().target.latitude+"&priority=true";
                                }
                        }
                });
      
                // msg.obj is set, but the handler reads the field instead.
                Message msg = Message.obtain();
                msg.obj = jsonLLamadaMapa;
                mHandlerJson.sendMessage(msg);
        }
   };
   t.start();
}

	 /**
	  * Runs on the main thread after the satellite download; it either reports the remote error or
	  * builds the animation, and closes the dialog in both branches.
	  */
	 final Runnable mUpdateResults = new Runnable() {
			public void run() {
				if (toast==1) {
					Toast.makeText(getApplicationContext(), getString(R.string.error_remoto), Toast.LENGTH_SHORT).show();
					toast=0;
					pd.dismiss();
				} else {
					updateResultsInUi();
					pd.dismiss();
				}
			}
	 };
	 
	
	final Runnable mUpdateResultsJson = new Runnable() {
		public void run() {
		}
	 };
	
	/**
	 * Follows the same two branches as mUpdateResults for the satellite dialog.
	 */
	final Runnable mJsonResults = new Runnable() {
		public void run() {
			if (toast==1) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_remoto), Toast.LENGTH_SHORT).show();
				toast=0;
				pd.dismiss();
			} else {
				updateResultsInUi();
				pd.dismiss();
			}
		}
	 };
		
	/**
	 * Posted by jsonResults to the main thread; it redraws the markers or shows the error, and
	 * hides the progress bar in both branches.
	 */
	final Runnable mUpdateResultsMapa = new Runnable() {
		public void run() {
			if (toast==1) {
				Toast.makeText(getApplicationContext(), getString(R.string.error_remoto), Toast.LENGTH_SHORT).show();
				toast=0;
				pb.setVisibility(View.INVISIBLE);
			} else {
				updateResultsInUiMapa();
				pb.setVisibility(View.INVISIBLE);
			}
			
		}
	 };
	
	/**
	 * Fetches and parses the map JSON on a new thread stored in t. The parameter shadows the
	 * field, so the URL used is the one current when the message was handled.
	 */
	private void jsonResults(final String jsonLLamadaMapa) {
		 t = new Thread() {
	         public void run() {
	                 try 
	                 {
	                         JSONObject jsonMaps = RestJsonClient.connect(jsonLLamadaMapa);
	                         
	                         // init runs between checkTimeZone and restoreDefaultTimeZone, so the
	                         // restore must stay after the parse, even one that throws. Fetches of
	                         // several camera moves overlap, so each parse holds the activity's
	                         // monitor, as the marker update that reads the list does.
	                         synchronized (GoogleMaps1.this) {
	                        	 app.checkTimeZone();
	                        	 try {
	                        		 listadoCiudadesMapa.init(jsonMaps);
	                        	 } finally {
	                        		 app.restoreDefaultTimeZone();
	                        	 }

	                        	 app.setListadoCiudadesMapa(listadoCiudadesMapa);
	                         }
	                 
	                 } catch (JSONException e) {
	                         e.printStackTrace();
	                 }
	                 catch (IllegalStateException e) {
	                         e.printStackTrace();
	                 } catch (IOException e) {
	                         e.printStackTrace();
	                 }
	                 // This is posted whether or not the request failed. toast is never set on
	                 // this path, so the runnable redraws with whatever listadoCiudadesMapa holds,
	                 // once a request has been read.
	                 mHandler.post(mUpdateResultsMapa);
	         }
		 };
	t.start();
	}
	
	/**
	 * Adds each downloaded drawable as a 100 ms frame in list order, then shows only frame 0 as a
	 * still image so the seek bar picks frames from then on. Max is the frame count minus 1, so
	 * with 12 frames the bar runs from 0 to 11, matching the list indexes.
	 */
	private void updateResultsInUi() {
		
		animacionMeteosat = new AnimationDrawable();
        for (BitmapDrawable n : imagenesBitDraw) {
            animacionMeteosat.addFrame(n, 100);
        }
        animacionMeteosat.setOneShot(false);
        imageView.setBackgroundDrawable(animacionMeteosat);
        
        seek.setVisibility(View.VISIBLE);
        seek.startAnimation( AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        imageView.setBackgroundDrawable(animacionMeteosat.getFrame(0));
        seek.setMax(animacionMeteosat.getNumberOfFrames()-1);
	}
	
	@SuppressWarnings("unchecked")
	private void updateResultsInUiMapa() {
		synchronized(this) {
	  		// From now on, requests use the visible corners, even if the checks below fail.
	  		inicio=1;

	  		// The list is still unset when no map request has been read yet (the first one failed).
	  		if (gmap != null && Utils.checkConnectionStatus(getApplicationContext())
	  				&& listadoCiudadesMapa.getListaCiudades() != null) 
	  		{
	  			Drawable bm = this.getResources().getDrawable(R.drawable.llovizna);
	  			int intwidth = bm.getIntrinsicWidth();
	  			int intheight = bm.getIntrinsicHeight();
	  			bm.setBounds(0, 0, intwidth, intheight);
	  			
	  	   		List <Ciudad> listado = listadoCiudadesMapa.getListaCiudades();
	  	   		Map <Integer,PrevisionDia> previsionDiaList = listadoCiudadesMapa.getDiasPrevisionesMap();
	  	   		
	  	   		// Clearing first keeps markers from earlier requests from piling up.
	  	   		gmap.clear();
	  	   		
	  	   		for(int ii=0; ii<listado.size();ii++){
	  	   			Ciudad ciudad = listado.get(ii);
	  	   			LatLng position = new LatLng(listado.get(ii).getLatitud(),listado.get(ii).getLongitud());
	  	   			// Caught per city, so one bad entry drops only its own marker.
	  	   			try {
	  	   				PrevisionDia pDia = previsionDiaList.get(ciudad.getId());
	  	   				if (pDia!=null && pDia.getTempMin()==null) {
	  	   					
	  	   				}
	  	   				else if (pDia!=null && pDia.getTempMax()==null){
	  	   					
	  	   				}else if (pDia==null){
	  	   					
	  	   				}else {
	  	   					// The name%id format lets the click listener split the title back into
	  	   					// name and id.
	  	   					String titulo = listado.get(ii).getNombre()+"%"+listado.get(ii).getId();
	  	   					String snippet = " Min "+pDia.getTempMin()+getString(R.string.grados_celsius)+" Max "+pDia.getTempMax()+getString(R.string.grados_celsius);
		  	   				MarkerOptions mo = new MarkerOptions()
			   								.position(position)
			   								.title(titulo)
			   								.snippet(snippet);
		  	   				
		  	   				// The icon is chosen from today's forecast, and the same id is kept in
		  	   				// imagenesCiudad for the dialog.
		  	   				int intIdImagen = Utils.obtenerImagenNuevaMapa(listado.get(ii).getPrevisionHoy());
		  	   				mo.icon(BitmapDescriptorFactory.fromResource(intIdImagen));
		  	   				imagenesCiudad.put(titulo,intIdImagen);
		  	   				gmap.addMarker(mo);
		  	   			 }
	  	   			} catch (Exception e) {
	  					Log.i("GoogleMap v2",e.getMessage());
	  				}
	  	   			
	  	   			
	  	   		}
	  	   		
	  		}
	  		
		}
	}
	
	 /**
	  * Downloads the image with Ion and waits for it, so it runs on the worker thread. A failed
	  * download gives null.
	  */
	 Bitmap downloadFile(String fileUrl)throws IOException {
	        try {
	        	return Ion.with(this).load(fileUrl).asBitmap().get();
	        } catch (InterruptedException | ExecutionException e) {
	        	e.printStackTrace();
	        	return null;
	        }
	  }
	 
	 @Override
		protected void onPause() {
			super.onPause();
			 // Pairs with resumeActivity in onResume.
			 StatsManage.pauseActivity();
		}
		
	    /**
	     * LifeCycle callback.
	     */
		@Override
		protected void onResume() {
			super.onResume();
			
			// Retries getting the map if it was unavailable in onCreate.
			setUpMapIfNeeded();
			
	        StatsManage.resumeActivity(this);
		}

	    /**
	     * Obtains the map from the fragment and sets it up, only if it has not
	     * been obtained yet.
	     */
	    private void setUpMapIfNeeded() {
	        // Do a null check to confirm that we have not already instantiated the
	        // map.
	        if (gmap == null) {
	        	 mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview));
	        
	            // getMap may give null when the map isn't ready; setUpMap then waits for a later
	            // call.
	            gmap = mapFragment.getMap();
	            
	            // Check if we were successful in obtaining the map.
	            if (gmap != null) {
	            	setUpMap();
	            }
	        }
	    }

	    /**
	     * Adds the map listeners, moves the camera and stores the visible corners.
	     * Only called when gmap is not null.
	     */
	    private void setUpMap() {
	        gmap.getUiSettings().setMyLocationButtonEnabled(false);
	        // The my-location layer is turned on while its button stays hidden.
	        gmap.setMyLocationEnabled(true);

	        // Recompute the visible corners and reload the map data whenever the camera moves
	        gmap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition position) {
				        // Corners come from the top-left pixel and the screen's last pixel, using
				        // the screen size rather than the map view's size.
				        Point x = new Point();
				        x.set(0, 0);
				        LatLng pos = gmap.getProjection().fromScreenLocation(x);
				        
				        x = new Point();
				        x.set(Screens.getScreenWidth(GoogleMaps1.this)-1, Screens.getScreenHeight(GoogleMaps1.this)-1); 
				        LatLng pos2 = gmap.getProjection().fromScreenLocation(x);
				        
				        UpLeftLon=String.valueOf(pos.longitude);
				        upLeftLat=String.valueOf(pos.latitude);
				        bottomRightLat=String.valueOf(pos2.latitude);
				        bottomRightLon=String.valueOf(pos2.longitude);
				        
				        // Interrupts the previous map thread if it is still running, then starts a
				        // request for the new view.
				        if(t.isAlive()){
				        	t.interrupt();
				        }
				        
				        startLongRunningOperationGoogleMaps();
				}
			});
		      
		        gmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					
					@Override
					public boolean onMarkerClick(Marker marker) {
						AlertDialog.Builder builder = new AlertDialog.Builder(GoogleMaps1.this);
						// Element 0 is the name shown in the dialog; element 1 is the id stored as
						// a favorite.
						final String []titulo = marker.getTitle().split("%");
						builder.setTitle(titulo[0]);
						builder.setMessage(marker.getSnippet());
		            			builder.setIcon(imagenesCiudad.get(marker.getTitle()));

					    builder.setPositiveButton(getString(R.string.fija_fav), new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
								// Refuses a city already stored, or any city when 10 or more
								// favorites exist. With 9 stored, the tenth is inserted and
								// indiceVista becomes 10 - 1 = 9, the new last entry.
								if (app.getCiudadesDatahelper().checkIdCiudad(titulo[1]) || app.getCiudadesDatahelper().selectAll().size() > 9) {
									Toast.makeText(GoogleMaps1.this, getString(R.string.no_mas_favoritos), Toast.LENGTH_SHORT).show();
								} else {
									app.getCiudadesDatahelper().insert(titulo[1],titulo[0]);
				            		StatsManage.sendEvent("anadir-favorito", titulo[0], 0L);
				                	app.setAnadidoCiudad(true);
									Intent it = new Intent(GoogleMaps1.this,ElTiempo.class);
									it.putExtra("indiceVista", app.getCiudadesDatahelper().selectAll().size()-1);
									startActivity(it);
									// Finishing removes this activity from the back stack, so back
									// from ElTiempo does not return here.
									GoogleMaps1.this.finish();
								}
					        }
					    });
					    builder.setNegativeButton(getString(R.string.cerrar), new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
					            dialog.cancel();
					        }
					    });
					    
					    builder.show(); 
						
						// Returning true suppresses the default info window and camera move for
						// the marker.
						return true;
					}
				});
		        
		        // Initial corners use the fragment view's width and height, one pixel past its
		        // last column and row.
		        Point x = new Point();
		        x.set(0, 0);
		        LatLng pos = gmap.getProjection().fromScreenLocation(x);
		        
		        x = new Point();
		        x.set(mapFragment.getView().getWidth(), mapFragment.getView().getHeight()); 
		        LatLng pos2 = gmap.getProjection().fromScreenLocation(x);
		        
		        UpLeftLon=String.valueOf(pos.longitude);
		        upLeftLat=String.valueOf(pos.latitude);
		        bottomRightLat=String.valueOf(pos2.latitude);
		        bottomRightLon=String.valueOf(pos2.longitude);

	        try {
				// Readies the Maps classes, including BitmapDescriptorFactory used for marker
				// icons; a failure is only logged.
				MapsInitializer.initialize(this);
			} catch (Exception e) {
				Log.e("Error al inicializar Mapas", e.getMessage());
			}
			
			// When this animation finishes, the camera listener fires and requests data for the
			// new view.
			CameraUpdate c = CameraUpdateFactory.newLatLngZoom(new LatLng(40.421366,-3.664471), 6); 
			gmap.animateCamera(c);
	    }
	 
		@Override
		public void onLowMemory() {
			super.onLowMemory();
		}
		    
		@Override
		protected void onRestart() {
			super.onRestart();
		}
	
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}
	
		@Override
		protected void onDestroy() {
			// The satellite loading dialog would leak its window if still showing.
			if (pd != null) {
				pd.dismiss();
			}
			super.onDestroy();
		}
		
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event){

		    if(keyCode == KeyEvent.KEYCODE_BACK) {
		    	// Not cancelable, so the user must answer yes or no.
		    	AlertDialog.Builder builder = new AlertDialog.Builder(GoogleMaps1.this);
				builder.setMessage(this.getText(R.string.seguro_salir_app))
				       .setCancelable(false)
				       .setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   // Yes resets the app's list of cities already sent to statistics
				        	   // and closes the stats session before finishing.
				        	   app.setListaCiudadesEnviadasStadisticas(new ArrayList<String>());
				               StatsManage.appClose();
				               GoogleMaps1.this.finish();
				           }
				       })
				       .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,int which) {
							
						}
				       })
				       .setTitle(R.string.alert_title);
				AlertDialog alert = builder.create();
				alert.show();
				// Back is consumed: it only asks for confirmation, and exit happens from the dialog.
				return true;
		    }
		    return super.onKeyDown(keyCode, event);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only touches that no view consumed reach here. On release it recomputes the corners
			// from the map view size and restarts the request, as a camera move does.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				
				Point x = new Point();
		        x.set(0, 0);
		        LatLng pos = gmap.getProjection().fromScreenLocation(x);
		        
		        x = new Point();
		        x.set(mapFragment.getView().getWidth(), mapFragment.getView().getHeight()); 
		        LatLng pos2 = gmap.getProjection().fromScreenLocation(x);
		        
		        UpLeftLon=String.valueOf(pos.longitude);
		        upLeftLat=String.valueOf(pos.latitude);
		        bottomRightLat=String.valueOf(pos2.latitude);
		        bottomRightLon=String.valueOf(pos2.longitude);
		        
		        if(t.isAlive()){
		        	t.interrupt();
		        }
		        
		         startLongRunningOperationGoogleMaps();
		         
		         Point position= new Point();
		         position.set((int)event.getX(), (int)event.getY());
		         gmap.getProjection().fromScreenLocation(position);
			}
			
			return super.onTouchEvent(event);
		}

		@Override
		public void onCameraChange(CameraPosition arg0) {
			// Same restart as the map's camera listener, but without recomputing the corners.
			if(t.isAlive()){
	        	t.interrupt();
	        }
			startLongRunningOperationGoogleMaps();
		}

		@Override
		public void onProgressChanged(SeekBar arg0, int progreso, boolean arg2) {
			
			// progreso indexes imagenesBitDraw directly; its range is set by updateResultsInUi.
			imageView.setBackgroundDrawable(imagenesBitDraw.get(progreso));
			
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		    
}
