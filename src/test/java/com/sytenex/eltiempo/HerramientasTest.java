/*
 * Tests the tools tab inside the ElTiempo tabs. Its web button must start a view intent. Its mail
 * button must start a chooser around a support e-mail whose body names the device, the Android
 * release and the app's name and version.
 */
package com.sytenex.eltiempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.sytenex.eltiempo.host.PruebaApp;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The tools tab. */
public class HerramientasTest extends PruebaApp {

	@Test
	public void botonesWebYCorreo() throws Exception {
		ElTiempo tabs = Robolectric.buildActivity(ElTiempo.class).setup().get();
		// The user taps the tools tab.
		tabs.getTabWidget().getChildTabViewAt(4).performClick();
		// Clicking tab 4 makes Herramientas the current activity of the tabs'
		// LocalActivityManager.
		Herramientas herramientas = (Herramientas) tabs.getLocalActivityManager().getCurrentActivity();

		herramientas.findViewById(R.id.ImageButton01).performClick();
		Intent web = shadowOf(herramientas).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.canalmeteo.example/eltiempo", web.getDataString());

		herramientas.findViewById(R.id.ImageButton03).performClick();
		Intent selector = shadowOf(herramientas).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		// The first recipient is the support address.
		assertEquals("soporte.movil@canalmeteo.example", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		String texto = correo.getStringExtra(Intent.EXTRA_TEXT);
		// Device, Android release and the app's name and version from the manifest.
		assertTrue(texto, texto.contains(Build.MANUFACTURER + " " + Build.MODEL));
		assertTrue(texto, texto.contains(Build.VERSION.RELEASE));
		// The body ends with the label, the manifest versionName, and the versionCode in
		// parentheses.
		assertTrue(texto, texto.endsWith("El Tiempo 1.0 (1)"));
	}
}
