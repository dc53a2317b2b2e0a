package com.sytenex.eltiempo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.host.PruebaApp;
import com.sytenex.eltiempo.modelado.PrevisionDia;
import com.sytenex.eltiempo.modelado.PrevisionesList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The chart a tilt opens from the forecast tab. */
public class ShowChartTest extends PruebaApp {

	/** The week as the chart should hold it: a day with no date is a gap. */
	static List<Integer> semana(PrevisionesList ciudad, boolean minimas) {
		List<Integer> valores = new ArrayList<Integer>();
		for (PrevisionDia dia : ciudad.getDiasPrevisiones()) {
			// A day whose date is 0 has no forecast and is charted as null.
			valores.add(dia.getFecha() == 0 ? null : minimas ? dia.getTempMin() : dia.getTempMax());
		}
		return valores;
	}

	static List<Integer> lluvia(PrevisionesList ciudad) {
		List<Integer> valores = new ArrayList<Integer>();
		for (PrevisionDia dia : ciudad.getDiasPrevisiones()) {
			// This is the raw chance, null included, as the chart is expected to hold it.
			valores.add(dia.getProbPrecipitacion());
		}
		return valores;
	}

	@Test
	public void inclinarAbreGraficaYToqueCambiaCiudad() throws Exception {
		ElTiempoAplicacion app = (ElTiempoAplicacion) RuntimeEnvironment.getApplication();
		SensorManager sensores = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// An orientation sensor is registered so the tabs have something to listen to.
		Sensor orientacion = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensores).addSensor(orientacion);
		ElTiempo tabs = abrirPestanas("28079", "Madrid", "8019", "Barcelona");
		List<PrevisionesList> ciudades = app.getListadoPrevisionesPorIds().getDiasPrevisiones();

		// Leaving the tabs stops the sensor; coming back starts it again.
		getInstrumentation().callActivityOnPause(tabs);
		assertFalse(shadowOf(sensores).hasListener(tabs));
		getInstrumentation().callActivityOnResume(tabs);
		assertTrue(shadowOf(sensores).hasListener(tabs));

		// The phone, upright, is rolled past 45 degrees on the forecast tab.
		shadowOf(sensores).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(orientacion).setValues(new float[] { 0f, 10f, 60f }).build());
		Intent intent = shadowOf((Activity) tabs).getNextStartedActivity();
		assertEquals(ShowChart.class.getName(), intent.getComponent().getClassName());
		// The default of -1 makes a missing index fail instead of passing as tab 0.
		assertEquals(0, intent.getIntExtra(tabs.getString(R.string.indice_vista), -1));
		// The listener is dropped as soon as the chart is started.
		assertFalse(shadowOf(sensores).hasListener(tabs));

		ActivityController<ShowChart> controlador = Robolectric.buildActivity(ShowChart.class, intent).setup();
		ShowChart grafica = controlador.get();
		// The chart is read only once it has been laid out.
		esperar(() -> grafica.sampleView.getWidth() > 0);
		assertEquals("Madrid", grafica.ciudadText.getText().toString());
		assertEquals(7, grafica.sampleView.getMin().size());
		assertEquals(semana(ciudades.get(0), true), grafica.sampleView.getMin());
		assertEquals(semana(ciudades.get(0), false), grafica.sampleView.getMax());

		// Rain: one series, the chance of rain of each day.
		assertEquals("Lluvia", grafica.spin.getItemAtPosition(1));
		grafica.spin.setSelection(1);
		esperar(() -> grafica.sampleView.isLluvia());
		assertEquals(lluvia(ciudades.get(0)), grafica.sampleView.getMin());
		assertTrue(grafica.sampleView.getMax().isEmpty());

		// A tap moves to the next city, keeping the rain series.
		grafica.sampleView.performClick();
		esperar(() -> true);
		assertEquals("Barcelona", grafica.ciudadText.getText().toString());
		assertTrue(grafica.sampleView.isLluvia());
		assertEquals(lluvia(ciudades.get(1)), grafica.sampleView.getMin());

		// Madrid has no chance of rain, so its spinner leaves Lluvia out: each option still charts
		// its own series, after a tap as after a choice.
		for (PrevisionDia dia : ciudades.get(0).getDiasPrevisiones()) {
			// With every chance null, the spinner rebuilt for Madrid lacks Lluvia, and its
			// positions shift.
			dia.setProbPrecipitacion(null);
		}
		grafica.spin.setSelection(2);
		esperar(() -> grafica.sampleView.isViento());
		// The tap wraps from Barcelona, the last city, back to Madrid. The spinner keeps position
		// 2, which in Madrid's shorter list is Nieve, and the chart follows that item and not the
		// Viento series it had.
		grafica.sampleView.performClick();
		assertEquals("Nieve", grafica.spin.getSelectedItem());
		assertTrue(grafica.sampleView.isNieve());
		assertEquals(ciudades.get(0).getDiasPrevisiones().get(0).getCotaNieve(), grafica.sampleView.getMin().get(0));
		// In Madrid's list, position 1 is now Viento.
		grafica.spin.setSelection(1);
		esperar(() -> grafica.sampleView.isViento());
		assertEquals(ciudades.get(0).getDiasPrevisiones().get(0).getVelVientoSum(), grafica.sampleView.getMin().get(0));

		// Leaving the chart stops the sensor; coming back starts it again.
		controlador.pause();
		assertFalse(shadowOf(sensores).hasListener(grafica));
		controlador.resume();
		assertTrue(shadowOf(sensores).hasListener(grafica));
	}
}
