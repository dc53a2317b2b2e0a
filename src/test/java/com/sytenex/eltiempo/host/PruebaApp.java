package com.sytenex.eltiempo.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.sytenex.eltiempo.ElTiempo;
import com.sytenex.eltiempo.SplashActivity;
import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StandInServer;

/**
 * Base of the app's tests: the server stand-in listens, and frames come only as the clock moves
 * (the weather scene animates for ever, so a frame loop that never waits would never end).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = GeocoderShim.class)
public abstract class PruebaApp {

	@Before
	public void prepararAnfitrion() {
		StandInServer.start();
		// While frames are paused, a frame runs only when the looper clock advances, as idleFor
		// does in esperar.
		ShadowChoreographer.setPaused(true);
	}

	/** Lets the main looper and a frame run until the condition holds, while worker threads work. */
	public static void esperar(Callable<Boolean> condicion) throws Exception {
		// 400 rounds of 20 ms looper time plus 25 ms real sleep give about 8 s of looper time and
		// 10 s of sleep before the error.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condicion.call()) {
				return;
			}
			// The real sleep gives network and database threads time to finish, because idleFor
			// only advances the main looper.
			Thread.sleep(25);
		}
		throw new AssertionError("la condici\u00f3n no se cumpli\u00f3");
	}

	/** Permissions granted beforehand, so the start goes straight on without asking. */
	public static SplashActivity arrancarConPermisos() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// This fails if the splash still asked for a permission, which means the list above misses
		// one it needs.
		assertNull(shadowOf(splash).getLastRequestedPermission());
		return splash;
	}

	/**
	 * Saves the cities (id, name, id, name...), lets the start load their forecasts and builds the
	 * tabs from the intent it starts.
	 */
	public static ElTiempo abrirPestanas(String... idsYNombres) throws Exception {
		ElTiempoAplicacion app = (ElTiempoAplicacion) RuntimeEnvironment.getApplication();
		// The arguments are pairs. An odd count throws ArrayIndexOutOfBoundsException when reading
		// the last name.
		for (int i = 0; i < idsYNombres.length; i += 2) {
			app.getCiudadesDatahelper().insert(idsYNombres[i], idsYNombres[i + 1]);
		}
		SplashActivity splash = arrancarConPermisos();
		esperar(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent that peekNextStartedActivity only looked at.
		Intent siguiente = shadowOf(splash).getNextStartedActivity();
		assertEquals(ElTiempo.class.getName(), siguiente.getComponent().getClassName());
		// The same intent is used, so ElTiempo gets whatever the splash passed in it.
		return Robolectric.buildActivity(ElTiempo.class, siguiente).setup().get();
	}

	/** Lays the view out at the screen's size and saves what it draws as a PNG. */
	public static void guardarPng(View vista, File fichero) throws Exception {
		DisplayMetrics dm = vista.getResources().getDisplayMetrics();
		// EXACTLY specs force the full screen size whatever the view's own layout params say.
		vista.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		vista.layout(0, 0, dm.widthPixels, dm.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		vista.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(fichero)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
