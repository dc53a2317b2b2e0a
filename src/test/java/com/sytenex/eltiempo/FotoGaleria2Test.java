/*
 * Robolectric tests of the photos tab. The grid loads four thumbnails, and a tap opens
 * VisorImagenGallery, which shows the photo in a WebView with a strip for switching photos. The
 * camera button's dialog offers taking a photo or picking one. A picked content Uri is resolved to
 * a file path through MediaStoreFalso. A photo taken goes through CamaraView and its capture
 * output. Both routes end in a chooser wrapping an e-mail with the photo attached, which correo
 * checks.
 */
package com.sytenex.eltiempo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.eltiempo.host.PruebaApp;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The photos tab: grid, viewer, and the camera button's two ways to the e-mail chooser. */
public class FotoGaleria2Test extends PruebaApp {

	/**
	 * Base address of the photos: a thumbnail adds "tn_" before the full photo's file name.
	 */
	private static final String FOTOS = "http://www.media.example/galeria/fotos/";

	@Test
	public void rejillaAbreVisor() throws Exception {
		FotoGaleria2 galeria = Robolectric.buildActivity(FotoGaleria2.class).setup().get();
		GridView rejilla = galeria.findViewById(R.id.gridview);
		// Four cells appear once the photo list has been fetched.
		esperar(() -> rejilla.getChildCount() == 4);
		// The thumbnail replaces the placeholder once downloaded (the server draws them 60x45).
		ImageView celda = (ImageView) rejilla.getChildAt(1);
		// The cell's tag holds its thumbnail address, "tn_" plus the name of the photo checked at
		// 552.
		assertEquals(FOTOS + "tn_tormenta_valencia.png", celda.getTag());
		esperar(() -> celda.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) celda.getDrawable()).getBitmap().getWidth() == 60);

		// Taps cell 1, the Valencia storm photo, to open the viewer.
		rejilla.performItemClick(celda, 1, 0);
		Intent abrir = shadowOf(galeria).getNextStartedActivity();
		VisorImagenGallery visor = Robolectric.buildActivity(VisorImagenGallery.class, abrir).setup().get();
		WebView web = visor.findViewById(R.id.wv1);
		// The viewer builds its page with loadDataWithBaseURL and loads it later, so the test
		// waits for the first load.
		esperar(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals("Tormenta sobre Valencia", ((TextView) visor.findViewById(R.id.nombre)).getText().toString());
		assertEquals("Rayos sobre el puerto al caer la tarde.",
				((TextView) visor.findViewById(R.id.lugar)).getText().toString());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(FOTOS + "tormenta_valencia.png"));

		// The strip switches to another photo.
		Gallery tira = visor.findViewById(R.id.gallery);
		assertEquals(4, tira.getAdapter().getCount());
		// A null view is passed, so the strip's listener works from position 2 alone. That
		// position is the Sevilla fog photo loaded next.
		tira.performItemClick(null, 2, 0);
		esperar(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains(FOTOS + "niebla_sevilla.png"));
		assertEquals("Niebla en el Guadalquivir", ((TextView) visor.findViewById(R.id.nombre)).getText().toString());
	}

	@Test
	public void fotoDeGaleriaAlCorreo() throws Exception {
		// The content Uri the picker hands back; MediaStoreFalso resolves any query to one file
		// path.
		Uri elegida = Uri.parse("content://media/external/images/media/7");
		FotoGaleria2 galeria = abrirMenuFoto();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Hacer una foto", "Seleccionar de Galería", "Cancelar" },
				shadowOf(menu).getItems());

		shadowOf(menu).clickOnItem(1);
		Intent pedir = shadowOf(galeria).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pedir.getAction());
		// Delivers the picked Uri to the activity's onActivityResult, as the picker would.
		shadowOf(galeria).receiveResult(pedir, Activity.RESULT_OK, new Intent().setData(elegida));
		Intent elegir = shadowOf(galeria).getNextStartedActivity();
		// The attachment is the file Uri of the DATA path "/sdcard/DCIM/nieve.jpg", not the
		// content Uri, so the activity must have queried the store.
		assertEquals("file:///sdcard/DCIM/nieve.jpg", correo(elegir));
		// A JPEG's MIME type, so that apps taking images are offered.
		assertEquals("image/jpeg", ((Intent) elegir.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
	}

	@Test
	public void fotoDeCamaraAlCorreo() throws Exception {
		FotoGaleria2 galeria = abrirMenuFoto();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent abrir = shadowOf(galeria).getNextStartedActivity();
		assertEquals(CamaraView.class.getName(), abrir.getComponent().getClassName());

		CamaraView camara = Robolectric.buildActivity(CamaraView.class, abrir).setup().get();
		Intent captura = shadowOf(camara).getNextStartedActivity();
		// CamaraView starts the capture as soon as it is set up, with no tap needed.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, captura.getAction());
		// The camera writes where the app asked (a file:// address, which the platform scans).
		assertEquals(MediaStoreFalso.ESCANEADA, captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The result intent is null. The route still reaches the e-mail, so it does not depend on
		// data returned by the camera.
		shadowOf(camara).receiveResult(captura, Activity.RESULT_OK, null);
		File foto = new File(camara.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "foto.jpg");
		// The attachment is the file Uri of foto.jpg in the app's external pictures directory.
		assertEquals(Uri.fromFile(foto).toString(), correo(shadowOf(camara).getNextStartedActivity()));
		// CamaraView finishes once it has handed the photo to the chooser.
		assertTrue(camara.isFinishing());
	}

	/** The phone's MediaStore: the picked image's row, and the scan of a file the camera writes to. */
	public static class MediaStoreFalso extends ContentProvider {
		/**
		 * call answers every method with this Uri under EXTRA_STREAM, and the capture output is
		 * checked against it.
		 */
		static final Uri ESCANEADA = Uri.parse("content://media/external/images/media/8");
		@Override public boolean onCreate() { return true; }
		/**
		 * The arguments are ignored, so every query gets the same single row holding a DATA
		 * column.
		 */
		@Override public Cursor query(Uri uri, String[] columnas, String s, String[] a, String orden) {
			MatrixCursor fila = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			fila.addRow(new Object[] { "/sdcard/DCIM/nieve.jpg" });
			return fila;
		}
		@Override public Bundle call(String metodo, String arg, Bundle extras) {
			Bundle salida = new Bundle();
			salida.putParcelable(Intent.EXTRA_STREAM, ESCANEADA);
			return salida;
		}
		/**
		 * The remaining operations do nothing and return null or 0.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The photos tab on a phone with a camera, its camera button pressed. */
	private FotoGaleria2 abrirMenuFoto() {
		// Registered under MediaStore's authority, so the app's resolver calls for media reach
		// this provider.
		Robolectric.setupContentProvider(MediaStoreFalso.class, MediaStore.AUTHORITY);
		// The package manager reports a camera, the case whose three-item dialog these tests
		// check.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		FotoGaleria2 galeria = Robolectric.buildActivity(FotoGaleria2.class).setup().get();
		// botonvideo is the camera button; clicking it shows the choice dialog.
		galeria.findViewById(R.id.botonvideo).performClick();
		return galeria;
	}

	/** Checks the chooser wraps an e-mail to the photo address and returns the attachment. */
	private static String correo(Intent elegir) {
		// The chooser must wrap an ACTION_SEND to the photo address.
		assertEquals(Intent.ACTION_CHOOSER, elegir.getAction());
		Intent envio = elegir.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertArrayEquals(new String[] { "fotos@canalmeteo.example" }, envio.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// String.valueOf turns a missing attachment into the text "null", so the caller's equality
		// check fails instead of throwing.
		return String.valueOf(envio.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
