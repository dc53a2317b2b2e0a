/*
 * Shows a photo gallery grid. onCreate opens a cancellable progress dialog and starts a background
 * thread that downloads the XML feed named by R.string.url, parses it with SAX through
 * ExampleHandler, and stores the thumbnail, image, title and caption lists in the application.
 * After a successful parse, mHandler runs mUpdateResults on the UI thread, which fills the grid
 * with a GridAdapter over the thumbnails and dismisses the dialog. Tapping a cell opens
 * VisorImagenGallery with the image URL, title and caption at that position, so those application
 * lists must line up index by index. A camera button opens CamaraView on devices with a camera,
 * and Back asks for confirmation before closing.
 */
package com.sytenex.eltiempo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.handler.ExampleHandler;
import com.sytenex.eltiempo.modelado.ParsedExampleDataSet;
import com.sytenex.stats.StatsManage;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FotoGaleria extends Activity {

	  private ElTiempoAplicacion app;
	  ParsedExampleDataSet parsedExampleDataSet;

	
	    private ProgressDialog pd;
	    /**
	     * Created with the activity on the UI thread, so runnables posted to it from the worker
	     * run on the UI thread.
	     */
	    final Handler mHandler = new Handler() {
	    	public void handleMessage(Message msg) {
	    		if (msg.what == 0) {
	    			
	    		} else if (msg.what == 1) {
	    			
	    		} else if (msg.what == 2) {
	    			
	    		} else if (msg.what == 3) {
	    			
	    		}
	}
	};
	
	/**
	 * Grid views can only be touched on the UI thread, which is why the worker posts this instead
	 * of calling updateResultsInUi itself.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
			pd.dismiss();
		}

	};

	private ImageView imgView;
	private Gallery gallery;
	private String template = "http://www.weather.example/ssp_director/p.php?a=";
	private Integer[] Imgid = { R.drawable.star_big_on, R.drawable.background,
			R.drawable.star_big_on, R.drawable.star_big_on,
			R.drawable.star_big_on, R.drawable.star_big_on,
			R.drawable.star_big_on };

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fotogaleria);
        app =(ElTiempoAplicacion) getApplication();
        GridView gridview = (GridView) findViewById(R.id.gridview);
        
        gridview.setVerticalScrollBarEnabled(false);
        gridview.setFadingEdgeLength(5);
        gridview.setVerticalFadingEdgeEnabled(true);
       
   
        
        gridview.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                 
            	Intent intent = new Intent(getApplicationContext(), VisorImagenGallery.class);
                // All three lists are read at the tapped position. A list shorter than the
                // thumbnail list would throw IndexOutOfBoundsException here.
                intent.putExtra("url", app.getListaImagenes().get(position));
                intent.putExtra("title", app.getListaTitle().get(position));
                intent.putExtra("caption", app.getListaCaption().get(position));
        		intent.putExtra("posicion", position);
        		startActivity(intent);
                
            }
        });
        ImageButton img = (ImageButton) findViewById(R.id.botonvideo);
        // The button starts visible, and the camera check below hides it on devices without one.
        img.setVisibility(View.VISIBLE);
        img.setOnClickListener(new OnClickListener() { 

   		    public void onClick(View v) {

   		    	Intent intent = new Intent(FotoGaleria.this, CamaraView.class);			
   		    	startActivity(intent);

   		}

       });
        PackageManager pm = getPackageManager();
      
        // FEATURE_CAMERA refers to a rear-facing camera.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) == true) {
        	findViewById(R.id.botonvideo).setVisibility(View.VISIBLE);
        } else {
        	findViewById(R.id.botonvideo).setVisibility(View.GONE);
        }
       
        
        startLongRunningOperation();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setMessage(getText(R.string.seguro_salir_app))
					.setCancelable(false)
					.setPositiveButton(R.string.si,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// Confirming clears the application's list of cities already
									// reported to stats and closes the stats session before
									// finishing.
									app
											.setListaCiudadesEnviadasStadisticas(new ArrayList<String>());
									StatsManage.appClose();
									FotoGaleria.this.finish();
								}
							})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							}).setTitle(R.string.alert_title);
			AlertDialog alert = builder.create();
			alert.show();
			// Consuming Back keeps the activity open until the user confirms in the dialog.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatsManage.resumeActivity(FotoGaleria.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsManage.pauseActivity();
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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The loading dialog would leak its window if still showing.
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
	protected void onStart() {
		super.onStart();
	}
	
	protected void startLongRunningOperation() {

		// Indeterminate and cancellable, so Back can close the dialog while the download keeps
		// running.
		pd = ProgressDialog.show(this, getString(R.string.loading),
				getText(R.string.obt_galeria_imagenes), true, true);
		Thread t = new Thread() {
			public void run() {

				try {
					URL url = null;
					url = new URL(getString(R.string.url));
					SAXParserFactory spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					ExampleHandler myExampleHandler = new ExampleHandler();
					xr.setContentHandler(myExampleHandler);
					xr.parse(new InputSource(url.openStream()));
					// The parsed lists are stored in the application before the post, so both the
					// grid and the click listener read the same data.
					parsedExampleDataSet = myExampleHandler.getParsedData();
					app.setListaThumbNail(parsedExampleDataSet
							.getListaThumbNail());
					app
							.setListaImagenes(parsedExampleDataSet
									.getListaImagenes());
					app.setListaTitle(parsedExampleDataSet.getListaTitle());
					app.setListaCaption(parsedExampleDataSet.getListaCaption());
					// Reached only when no exception was caught. On a caught error the trace is
					// printed, the dialog stays until the user cancels it, and the grid gets no
					// adapter.
					mHandler.post(mUpdateResults);

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (FactoryConfigurationError e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}

			}
		};

		t.start();

	}
	
	private void updateResultsInUi() {
		

		GridView gridview = (GridView) findViewById(R.id.gridview);
		// The adapter receives the application context for views and the activity itself as a
		// third argument.
		gridview.setAdapter(new GridAdapter(FotoGaleria.this.getApplicationContext(), parsedExampleDataSet.getListaThumbNail(), FotoGaleria.this));
		
	}

}
