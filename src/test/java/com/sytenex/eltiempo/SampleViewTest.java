package com.sytenex.eltiempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.RelativeLayout;

import com.sytenex.eltiempo.host.PruebaApp;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The chart's scale: how SampleView turns the week's values into heights. */
public class SampleViewTest extends PruebaApp {

	/** A 480 x 830 chart under a 30 px header, so the plot is 800 px high. */
	private static Bitmap dibujar(SampleView vista) {
		Context c = RuntimeEnvironment.getApplication();
		RelativeLayout cabecera = new RelativeLayout(c);
		// The 30 px header is taken off the 830 px bitmap, which leaves the 800 px plot.
		cabecera.layout(0, 0, 480, 30);
		vista.setLayoutCabecera(cabecera);
		Bitmap bitmap = Bitmap.createBitmap(480, 830, Bitmap.Config.ARGB_8888);
		vista.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The white disc of a point, looked at 10 px above its centre (clear of the red label). */
	private static void assertPunto(Bitmap bitmap, int x, int y) {
		// 10 px up is still inside the disc but above the label drawn at the centre.
		int pixel = bitmap.getPixel(x, y - 10);
		assertTrue(x + "," + y + ": " + Integer.toHexString(pixel),
				Color.red(pixel) > 180 && Color.green(pixel) > 180 && Color.blue(pixel) > 180);
	}

	@Test
	public void escalaDeTemperaturas() {
		SampleView vista = new SampleView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		// The last day has no forecast (a gap), which counts as 0 degrees.
		vista.setMin(new ArrayList<Integer>(Arrays.asList(5, 4, 6, 5, 7, 8, null)));
		vista.setMax(new ArrayList<Integer>(Arrays.asList(15, 14, 25, 16, 17, 18, null)));
		Bitmap bitmap = dibujar(vista);
		// Range 0..25 over half of 800 px: 400 / 25 + 2 = 18 px a degree, 0 at 18.
		assertEquals(800, vista.tamPantalla);
		assertEquals(18, (int) vista.mapaValores.get(0));
		// A value v sits at 18 + 18 * v: 4 gives 90, and 25 gives 468.
		assertEquals(90, (int) vista.mapaValores.get(4));
		assertEquals(468, (int) vista.mapaValores.get(25));
		// Days 60 px apart; a point sits at 800 - height - 50.
		assertPunto(bitmap, 120, 800 - 90 - 50);
		assertPunto(bitmap, 180, 800 - 468 - 50);
		assertPunto(bitmap, 420, 800 - 18 - 50);
		// A day with no maximum sits at 0 degrees too when every minimum is above 0.
		vista.setMin(new ArrayList<Integer>(Arrays.asList(5, 4, 6, 5, 7, 8, 6)));
		assertPunto(dibujar(vista), 420, 800 - 18 - 50);

		// Rain: 1 px a percent above the middle (400).
		vista.setLluvia(true);
		vista.setMin(new ArrayList<Integer>(Arrays.asList(10, 80, 0, 0, 0, 0, null)));
		// Rain is charted from the min list alone, so max is empty.
		vista.setMax(new ArrayList<Integer>());
		bitmap = dibujar(vista);
		assertPunto(bitmap, 60, 400 - 10);
		assertPunto(bitmap, 120, 400 - 80);
		assertPunto(bitmap, 420, 400);

		// Drawn before its lists are set, then given rain's one list alone.
		SampleView nueva = new SampleView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		// A draw with no lists yet must not throw or keep a scale for later.
		dibujar(nueva);
		nueva.setLluvia(true);
		nueva.setMin(new ArrayList<Integer>(Arrays.asList(10, 80, 0, 0, 0, 0, null)));
		assertPunto(dibujar(nueva), 120, 400 - 80);
	}
}
