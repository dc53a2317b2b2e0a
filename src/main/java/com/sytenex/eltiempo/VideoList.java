/*
 * Shows a list of weather videos with one featured video at the top, loading the data off the main
 * thread. onCreate shows a cancelable loading dialog and starts a worker thread running
 * parseoJSON. That method fetches the videos through ParseoObjetosApi and picks the first one
 * whose program reference contains "821" as the featured video. It copies that video's fields into
 * this activity's fields, stores the full list in the application object, and posts
 * mUpdateResultsJson to mHandler. On the UI thread that runnable fills the header and the list,
 * and it is the only reader of those fields after the worker writes them. Tapping the preview or a
 * row opens VideoView with the video id as an extra.
 */
package com.sytenex.eltiempo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytenex.eltiempo.adapter.VideosAdapter;
import com.sytenex.eltiempo.adapter.VideosAdapterJson;
import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.handler.ParseoObjetosApi;
import com.sytenex.eltiempo.handler.VideoHandler;
import com.sytenex.eltiempo.modelado.Item;
import com.sytenex.eltiempo.modelado.VideoDTO;
import com.sytenex.eltiempo.util.Utils;
import com.sytenex.stats.StatsManage;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class VideoList extends Activity {

	ArrayAdapter<String> adapter;
	TextView titulo, fechavideo, duracionvideo;
	ImageView preview;
	private ElTiempoAplicacion app;
	List<Item> items;
	/**
	 * Kept as a field so the worker thread's error paths can pass the activity to the Utils
	 * helpers.
	 */
	public Context context = this;
	/**
	 * These featured-video fields start empty and are overwritten only when parseoJSON finds a
	 * match; an empty duracionNacional makes the header skip the duration label.
	 */
	String idVideoPreviewNacional = "";
	String tituloVideoNacional = "";
	String idFotoNacional = "";
	String diaNacional= "";
	String duracionNacional= "";
	int indiceNacional = 0;
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		app =  (ElTiempoAplicacion) getApplication();
		setContentView(R.layout.videolist);
		
		final ListView listView = (ListView) findViewById(R.id.listavideos);
		preview = (ImageView) findViewById(R.id.preview);
		titulo = (TextView) findViewById(R.id.titulo);
		fechavideo = (TextView) findViewById(R.id.fechavideo);
		duracionvideo = (TextView) findViewById(R.id.duracionvideo);
		
		// Before loading finishes the id is still an empty string, which VideoView rejects with
		// its "cannot play" dialog.
		preview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(VideoList.this, VideoView.class);
				
				i.putExtra("idVideo", idVideoPreviewNacional);
				i.putExtra("urlVideo", tituloVideoNacional);
				
				startActivity(i);
				
			}
		});
		
		startLongRunningOperation();
		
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
		Log.i("VIDEOLIST", "OnPause");
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("VIDEOLIST", "OnStop");
	}
	
	/**
	 * Splits milliseconds into zero-padded parts, for example 3725000 gives 3725 s, which becomes
	 * "01h 02m 05s". 65000 gives hours "00", so only "01m 05s" is shown. Hours above 99 keep all
	 * their digits.
	 */
	public static void setTime(int milliseconds, TextView tvDuration){
		
		long segundos = milliseconds / 1000;
		
		String duracionS = Integer.toString((int) (segundos % 60));
		String duracionM = Integer.toString((int) (segundos % 3600 / 60));
		String duracionH = Integer.toString((int) (segundos / 3600));
		
		//A?adimos el 0 si es el caso
		for (int i = 0; i < 2; i++){
			duracionS = duracionS.length() < 2 ? "0" + duracionS : duracionS;
			duracionM = duracionM.length() < 2 ? "0" + duracionM : duracionM;
			duracionH = duracionH.length() < 2 ? "0" + duracionH : duracionH;
		}
		
		if (duracionH.equals("0") || duracionH.equals("00"))
			tvDuration.setText(duracionM + "m " + duracionS + "s");
		else
			tvDuration.setText(duracionH + "h " + duracionM + "m " + duracionS + "s");

	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves directly. The user must confirm in the dialog; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

        	// Not cancelable, so only the two buttons can close this dialog.
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getText(R.string.seguro_salir_app))
			       .setCancelable(false)
			       .setPositiveButton(getText(R.string.si), new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   
			        	   // Replaces the application's list with an empty one before closing, so
			        	   // nothing stored there carries over.
			        	   app.setListaCiudadesEnviadasStadisticas(new ArrayList<String>());
				    	   
			        	   StatsManage.appClose();
			        	   finish();
			           }
			       }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   
			           }
			       }).setTitle(R.string.alert_title);
			AlertDialog alert = builder.create();
			alert.show();
			// Consuming Back here stops the default Back handling from finishing the activity
			// without the dialog.
			return true;
        }

        return super.onKeyDown(keyCode, event);
    }
	
	@Override
    protected void onDestroy() {
            // The loading dialog would leak its window if still showing.
            if (pd != null) {
            	pd.dismiss();
            }
            super.onDestroy();  
    }
	
	protected void startLongRunningOperation() {
		
		// The last two flags make the dialog indeterminate and cancelable. Cancelling it does not
		// stop the worker thread.
		pd = ProgressDialog.show(this, getString(R.string.loading), getText(R.string.obt_datos_satelite), true, true);

        // Network and parsing run here because the main thread must not block on them. Results
        // reach the UI only through mHandler.post.
        Thread t = new Thread() {
            public void run() {
            	parseoJSON();
            }
            
        };
        t.start();
    }
	
	/**
	 * Created when the activity is constructed on the main thread, so its looper is the main one
	 * and posted runnables run on the UI thread.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case 0:
	
					break;
				case 1:
	
					break;
				case 2:
	
					break;
				case 101:
	
					break;
			}
			
		}
	};
	
	/**
	 * Used by the RSS path: it fills the views first, then dismisses the loading dialog.
	 */
	final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateResultsInUi();
            pd.dismiss();
        }
    };
	
	/**
	 * Used by the JSON path, with the same order: views first, then dismissing the dialog.
	 */
	final Runnable mUpdateResultsJson = new Runnable() {
        public void run() {
            updateResultsInUiJson();
            pd.dismiss();
        }
    };
	
	/**
	 * Runs on the worker thread.
	 */
	public void parseoJSON() {

		try {
			URL url = new URL(getString(R.string.json_eltiempo));
						
			List<VideoDTO> videos = (List<VideoDTO>) ParseoObjetosApi.getObjetosUrl(url.toString(), getApplicationContext(), "Video");
		
			// Takes only the first match. If nothing matches, the fields stay empty and
			// indiceNacional stays 0.
			for(int i = 0; i < videos.size(); i++){
				if(videos.get(i).getProgramRef().contains("821")){
					idVideoPreviewNacional = videos.get(i).getId();	
					
					// The title is the text after the last '/'. For example "a/b/clima" gives
					// "clima"; with no '/', lastIndexOf is -1 and the whole topic is kept.
					int index = videos.get(i).getMainTopic().lastIndexOf("/");  
					
					tituloVideoNacional = videos.get(i).getMainTopic().substring(index + 1, videos.get(i).getMainTopic().length());
					
					idFotoNacional = videos.get(i).getId();
					duracionNacional = videos.get(i).getDuration();
					diaNacional = videos.get(i).getPublicationDate();
					// The position of the featured video in the list, passed to VideosAdapterJson.
					indiceNacional = i;
										
					break;
				}
			}
			
			// Row clicks index this stored list by position, so it must be set before the UI
			// update is posted.
			app.setListaVideos(videos);
			
			mHandler.post(mUpdateResultsJson);
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
			pd.cancel();
			Utils.errorConexSalir(context);
       } catch (FactoryConfigurationError e) {
			e.printStackTrace();
			pd.cancel();
			Utils.errorConexSalir(context);
       } catch (Exception e) {
			e.printStackTrace();
			pd.cancel();
			Utils.errorConexSalir(context);
      }
		
	}
	
	//Parseo antiguo del RSS, ya no se usa
	public void parseoMRSSAntiguo() {

		try {
			URL url = new URL(getString(R.string.rss_eltiemp));
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();

			VideoHandler handler = new VideoHandler();
			xr.setContentHandler(handler);
			
			InputSource source = new InputSource(url.openStream());
			xr.parse(source);
			
			items = handler.getItems();
			
			if(items != null){
				
				List<Item> categorias = new ArrayList<Item>();
				
				Item itemTiempo = new Item();
				
				for ( int i = 0; i < items.size(); i++) {
					
					if (items.get(i).getCategory().equalsIgnoreCase("el tiempo")) {
						
						itemTiempo = items.get(i);
						
						idVideoPreviewNacional = items.get(i).getGuid();	
						tituloVideoNacional = items.get(i).getTitle();
						
						break;
						
					}
				}
				
				// The "el tiempo" item always takes index 0, because updateResultsInUi reads entry
				// 0. If none exists, an empty Item sits there instead.
				categorias.add(0, itemTiempo);
				
				List<String> categoria = new ArrayList<String>();
				
				// Keeps the first item of each other category, compared in lower case. For example
				// the categories Deportes, El Tiempo, deportes, Cine give [El Tiempo item,
				// Deportes, Cine].
				for ( int i = 0; i < items.size(); i++) {
					
					if (items.get(i).getCategory().equalsIgnoreCase("el tiempo")) {
						
					}
					else if (categoria.contains(items.get(i).getCategory().toLowerCase())) {
						
					}
					else {
						categorias.add(items.get(i));
						categoria.add(items.get(i).getCategory().toLowerCase());
					}
				}
				
				app.setItems(categorias);
			}
			
			// Posted even when items is null. On an exception nothing is posted, so the loading
			// dialog stays up.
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
	
	private void updateResultsInUi() {
	    TextView tvTitulo = (TextView)findViewById(R.id.titulo);
	    TextView tvfecha = (TextView)findViewById(R.id.fechavideo);
	    TextView tvDuracion = (TextView)findViewById(R.id.duracionvideo);
	    	    
	    tvTitulo.setText(tituloVideoNacional);
	    // Expects a publication date of at least 12 characters and a duration string holding whole
	    // milliseconds.
	    tvfecha.setText(((ElTiempoAplicacion) getApplication()).getItems().get(0).getPubDate().substring(0,12));
		setTime(Integer.parseInt(((ElTiempoAplicacion) getApplication()).getItems().get(0).getDuration()), tvDuracion);
	    
	    // The thumbnail address is the url_file resource followed by the featured item's guid.
	    Utils.downloadFile(getString(R.string.url_file) + ((ElTiempoAplicacion) getApplication()).getItems().get(0).getGuid().toString(), preview, this);

	    final ListView listView = (ListView) findViewById(R.id.listavideos);
	    listView.setAdapter(new VideosAdapter(getApplicationContext(), this));
		
	    listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
						
				// The row position is used directly as an index into the application's item list,
				// so row i must show entry i.
				String idVideo = ((ElTiempoAplicacion) getApplication()).getItems().get(position).getGuid();
				String tituloVideo = ((ElTiempoAplicacion) getApplication()).getItems().get(position).getTitle();
				
				Intent i = new Intent(VideoList.this, VideoView.class);
				
				i.putExtra("idVideo", idVideo);
				i.putExtra("urlVideo", tituloVideo);
				
				startActivity(i);
			}
		});
		
	}
	
	private void updateResultsInUiJson() {
			    
	    titulo.setText(tituloVideoNacional);
		fechavideo.setText(diaNacional);
		if(!duracionNacional.equals("")){
			// A non-empty duration must parse as an int of milliseconds.
			setTime(Integer.parseInt(duracionNacional), duracionvideo);
		}
	    Utils.downloadFile(getString(R.string.url_file) + idFotoNacional.toString(), preview, this);
	    
	    final ListView listView = (ListView) findViewById(R.id.listavideos);
	    // indiceNacional tells the adapter which entry is the featured video.
	    listView.setAdapter(new VideosAdapterJson(getApplicationContext(), this,indiceNacional));
		
	    listView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Only the id is sent. tituloVideo stays null in the player, so the statistics event
				// from this path has "null" in its label.
				String idVideo = ((ElTiempoAplicacion) getApplication()).getListaVideos().get(position).getId();
				
				Intent i = new Intent(VideoList.this, VideoView.class);
				
				i.putExtra("idVideo", idVideo);
				
				startActivity(i);
			}
		});
		
	}
	
}
