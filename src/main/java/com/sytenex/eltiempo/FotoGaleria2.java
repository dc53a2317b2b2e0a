package com.sytenex.eltiempo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.handler.ExampleHandler;
import com.sytenex.eltiempo.modelado.ParsedExampleDataSet;
import com.sytenex.eltiempo.util.ImageFilePath;
import com.sytenex.eltiempo.util.Utils;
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

/**
 * Pantalla para el visor de imagenes.
 */
public class FotoGaleria2 extends Activity {

	public Context context = this;
	private ImageView imgView;

	/**
	 * Modelado de los datos obtenidos por el parser.
	 */
	ParsedExampleDataSet parsedExampleDataSet;

	private Gallery gallery;
	
	private ProgressDialog pd;

	// Constante para identificar la llamada al activity de seleccion de foto.
	private static final int SELECT_PICTURE = 1;

	/**
	 * Not read anywhere in this class.
	 */
	private Integer[] Imgid = { R.drawable.star_big_on, R.drawable.background,
			R.drawable.star_big_on, R.drawable.star_big_on,
			R.drawable.star_big_on, R.drawable.star_big_on,
			R.drawable.star_big_on, };

	private ElTiempoAplicacion app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fotogaleria);
		app = (ElTiempoAplicacion) getApplication();

		GridView gridview = (GridView) findViewById(R.id.gridview);

		gridview.setVerticalScrollBarEnabled(false);
		gridview.setFadingEdgeLength(5);
		gridview.setVerticalFadingEdgeEnabled(true);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Intent intent_visor_imagen = new Intent(
						getApplicationContext(), VisorImagenGallery.class);

				// Position indexes the application lists filled by the download thread. Before
				// that finishes the grid has no adapter, so no click can arrive with an
				// out-of-range position.
				intent_visor_imagen.putExtra("url", app.getListaImagenes()
						.get(position));
				intent_visor_imagen.putExtra("title", app.getListaTitle().get(
						position));
				intent_visor_imagen.putExtra("caption", app.getListaCaption()
						.get(position));
				intent_visor_imagen.putExtra("posicion", position);
				
				// Se envia el evento por si es abierta una foto en el visor.
				StatsManage.sendEvent("verFoto",
						app.getListaTitle().get(position) + "_" +
						app.getListaCaption().get(position) + "_" +				
						app.getListaImagenes().get(position), 0);
				
				startActivity(intent_visor_imagen);

			}

		});
		
		/**
		 * Boton para tomar una fotografia.
		 */
		ImageButton ibtomarFoto = (ImageButton) findViewById(R.id.botonvideo);
		ibtomarFoto.setVisibility(View.VISIBLE);
		ibtomarFoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pulsarBotonTomarFoto();

			}
		});

		// Starts the download after the listeners are set, so the grid is already wired when the
		// adapter arrives.
		startLongRunningOperation();

	}

	/**
	 * Creacion del menu de opciones para tomar la foto.
	 */
	private void pulsarBotonTomarFoto() {
		
		final CharSequence[] items = {"Hacer una foto", "Seleccionar de Galería", "Cancelar" };
		
		// Without a camera the first entry only changes its label. Choosing it then does nothing
		// but close the dialog, because the same flag is checked again on click.
		final Boolean rearCam = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);                       // check if device has Camera
        
	        if(!rearCam) {
	        	items[0] = "Cámara no detectada";
	        }
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
		builder.setTitle(getString(R.string.fotoMenuTitle));
		builder.setIcon(R.drawable.icon);
		builder.setItems(items,new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) {
						if(rearCam) {
							// Se envia el evento al abrir la actividad para tomar fotografia.
							StatsManage.sendEvent("abrir-seccion", "Hacer foto", 0);
							Intent intent = new Intent(FotoGaleria2.this, CamaraView.class);
							FotoGaleria2.this.startActivity(intent);
						}
					} else if (item == 1) {
							// Se envia el evento al abrir la actividad para seleccionar fotografia de galerria.
							StatsManage.sendEvent("abrir-seccion", "Selleccionar foto", 0);
						
							//Se abre el gestor de contenido de Android. Propio para abrir galerias.
				            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				            // The result comes back to onActivityResult with SELECT_PICTURE.
				            FotoGaleria2.this.startActivityForResult(intent, SELECT_PICTURE);
				        
					} else {
						dialog.dismiss();
					}
				}
		});
		 
		 
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, returning true below; other keys go to the default handling.
		// Leaving only happens through the confirm dialog, which is not cancelable, so the user
		// must pick yes or no.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(this.getText(R.string.seguro_salir_app))
					.setCancelable(false)
					.setPositiveButton(R.string.si,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Ponemos a vacio la lista de ciudades
									// enviadas.
									// Para conseguir que a posteriori al abrir
									// la ciudad ya visitada se registre
									// en las estadisticas.
									app.setListaCiudadesEnviadasStadisticas(new ArrayList<String>());
									// Statistics are closed before finish so the session ends
									// while the activity still exists.
									StatsManage.appClose();
									finish();
								}
							}
							
						)
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							})
					.setTitle(R.string.alert_title);

			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onPause() {
		
        // Cancels the loading dialog so it does not leak the window when the activity goes to the
        // background. The download thread keeps running and may still call updateResultsInUi
        // later.
        if(pd != null) {
        	pd.cancel();
        }
		
		super.onPause();
		StatsManage.pauseActivity();

	}



	@Override
	protected void onResume() {
		super.onResume();
		StatsManage.resumeActivity(this);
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
		
		if(pd != null) {
        	pd.cancel();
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

		// The dialog is indeterminate and cancelable. Cancelling it only hides it; it does not
		// stop the thread.
		pd = ProgressDialog.show(FotoGaleria2.this,
				this.getString(R.string.loading), this
						.getText(R.string.obt_galeria_imagenes), true, true);

		Thread t = new Thread() {

			public void run() {
				try {

					URL url;

					url = new URL(FotoGaleria2.this
							.getString(R.string.url));
					SAXParserFactory spf = SAXParserFactory.newInstance();
					spf.setNamespaceAware(true);
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();

					// No se resuelven entidades externas del XML descargado.
					try {
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						// El parser no admite estas opciones.
					}

					ExampleHandler eh = new ExampleHandler();

					xr.setContentHandler(eh);
					// Parses on this background thread; blocking network I/O on the UI thread
					// would be refused by Android. The stream is never closed here. Every failure
					// path below cancels the dialog and calls Utils.errorConexSalir.
					xr.parse(new InputSource(url.openStream()));

					parsedExampleDataSet = eh.getParsedData();

					app.setListaThumbNail(parsedExampleDataSet
							.getListaThumbNail());
					app.setListaImagenes(parsedExampleDataSet
							.getListaImagenes());
					app.setListaTitle(parsedExampleDataSet.getListaTitle());
					app.setListaCaption(parsedExampleDataSet.getListaCaption());

					// Publishes the lists to the application before building the adapter. The grid
					// click handler reads them by position, so title, caption and image lists must
					// stay the same length and in the same order as the thumbnails.
					updateResultsInUi();
		            // Cancel is called from the worker thread; ProgressDialog.cancel posts to the
		            // dialog's handler, so this is allowed.
		            pd.cancel();

				} catch (MalformedURLException e) {
					
					e.printStackTrace();
					
		            pd.cancel();
					Utils.errorConexSalir(context);

				} catch (FactoryConfigurationError e) {
					e.printStackTrace();
					
		            pd.cancel();
					Utils.errorConexSalir(context);

				} catch (ParserConfigurationException e) {
					e.printStackTrace();
					
		            pd.cancel();
					Utils.errorConexSalir(context);

				} catch (SAXException e) {
					e.printStackTrace();
					
		            pd.cancel();
					Utils.errorConexSalir(context);

				} catch (IOException e) {
					e.printStackTrace();
					
		            pd.cancel();
					Utils.errorConexSalir(context);

				}

			}
		};
		t.start();
	}

	/**
	 * Muestra la pantalla con el contenido de la galeria de imagenes.
	 */
	private void updateResultsInUi() {

		runOnUiThread(new Runnable() {
			public void run() {

				GridView gridview = (GridView) findViewById(R.id.gridview);
				// Runs on the UI thread because views may only be touched there. The adapter gets
				// the thumbnail list; the other lists stay aligned with it by index.
				gridview.setAdapter(new GridAdapter(getApplicationContext(),
						parsedExampleDataSet.getListaThumbNail(), FotoGaleria2.this));

			}
		});
	}
	
	/**
	 * Envia los datos de la fotografia a traves de un correo electronico.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {

		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_PICTURE) {
				// Only RESULT_OK with SELECT_PICTURE gets here. getData is assumed non-null for a
				// successful pick; when ImageFilePath.getPath finds no file path, the picked
				// content address itself is attached.
				Uri selectedImage = imageReturnedIntent.getData();

				String picturePath = ImageFilePath.getPath(getApplicationContext(),
						selectedImage);
				Log.i("path image", "Path: " + picturePath);
				

				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("image/jpeg");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { this
						.getString(R.string.mail) });
				i.putExtra(Intent.EXTRA_SUBJECT, this
						.getString(R.string.subject));
				i.putExtra(Intent.EXTRA_STREAM, picturePath == null ? selectedImage :
						Uri.parse(this.getString(R.string.file)
								+ picturePath));
				i.putExtra(Intent.EXTRA_TEXT, this
						.getString(R.string.data));

				startActivity(Intent.createChooser(i, this
						.getString(R.string.send)));

			}
		}
	}

}
