/*
 * Static helper that sends analytics hits through the Adobe ADMS measurement and media measurement
 * singletons. It keeps three pieces of shared state: the last context it was given, an app-state
 * name built by appStarted, and a single Timer. startActivity starts the Timer, which every 240000
 * ms posts a message to a Handler, and the Handler calls send(). send() tracks the app state only
 * if more than 240000 ms have passed since the date stored in preferences, and only while
 * StatsManage has both events and views disabled. The page methods fill numbered props and eVars,
 * track one hit and then clear the variables.
 */
package com.sytenex.stats;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.adobe.adms.mediameasurement.ADMS_MediaMeasurement;
import com.sytenex.estadisticaslib.R;
import com.sytenex.utils.Dates;
import com.sytenex.utils.Screens;
import com.sytenex.utils.constants.Constants;
import com.sytenex.utils.constants.CustomPreferences;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class TrackingHelper {
	private static final String TAG = "AdobeTrackingHelper";
	private static Context appContext;
	private static String appStateName;
	private static Timer adobeTimer;
	/**
	 * Built without a Looper argument, so it is bound to the Looper of the thread that loads this
	 * class. Timer ticks arrive on the Timer's own thread and are re-posted here, so send() runs
	 * on the Handler's thread.
	 */
	static Handler mainThreadHandlerAdobe = new Handler()

	{
		@Override
		public void handleMessage(Message msg) {
			send();
		}
	};

	public static void newInstance(Context context) {
		appContext = context;
	}

	/**
	 * The context is set before the timer starts because send() reads appContext on every tick.
	 * The SDK call runs on a separate thread so the caller is not blocked.
	 */
	public static void startActivity(final Activity activity) {
		appContext = activity;
		startTimer();
		Thread th = new Thread(new Runnable() {
			public void run() {
				appContext = activity;
				ADMS_Measurement.sharedInstance(activity).startActivity(
						activity);
			}
		});
		th.start();
	}

	/**
	 * Cancels the timer first so that no tick reaches send() after the session stop. A
	 * NullPointerException from the SDK is swallowed, so calling this before any startActivity
	 * does nothing visible.
	 */
	public static void stopActivity() {
		cancelTimer();
		Thread th = new Thread(new Runnable() {
			public void run() {
				try {
					ADMS_Measurement.sharedInstance().stopActivity();
				} catch (NullPointerException e) {

				}
			}
		});
		th.start();
	}

	public static void configureAppMeasurement(Context context) {
		ADMS_Measurement.sharedInstance(context).configureMeasurement(
				"YOUR_REPORT_SUITE_ID", "stats-tracking.example");
	}

	public static void trackCustomEvents(String object, String contextKey,
			String value) {
		Hashtable<String, Object> contextData = new Hashtable<String, Object>();
		contextData.put(contextKey, value);
		ADMS_Measurement.sharedInstance().trackEvents(object, contextData);
	}

	public static void trackCustomAppState(String desc) {
		Hashtable<String, Object> contextData = new Hashtable<String, Object>();
		contextData.put("contextKey", "value");
		ADMS_Measurement.sharedInstance().trackAppState(desc, contextData);
	}

	/**
	 * Builds the state name that send() reports. Until this runs, send() passes a null app state.
	 */
	public static void appStarted(Context context) {
		appContext = context;
		appStateName = Constants.NameApp + StatsManage.NameApp;
	}

	/**
	 * The null check keeps a second startActivity from adding another Timer. The first tick fires
	 * at once (delay 0), then one every 240000 ms (4 minutes).
	 */
	public static void startTimer() {
		if (adobeTimer == null) {
			adobeTimer = new Timer();
			adobeTimer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					mainThreadHandlerAdobe.sendMessage(Message.obtain(
							mainThreadHandlerAdobe, 0));
				}
			}, 0, 240000);
		}
	}

	/**
	 * Throttles periodic hits. For example, a stored date 300000 ms old gives millis = 300000,
	 * which is above 240000, so a hit is tracked. A date 60000 ms old gives 60000, so nothing is
	 * sent. With no stored date, millis stays 0 but the null check still lets the hit through.
	 */
	public static void send() {

		// Controla Tiempo de Envio
		String dateString = CustomPreferences
				.getPreferencesActualDate(appContext);
		Date dateActual = null;
		long millis = 0;
		if (dateString != null) {

			Date startDate = new Date();

			try {
				dateActual = Dates.StringToDate(dateString, 1);
			} catch (ParseException e) {

				e.printStackTrace();
			}

			millis = startDate.getTime() - dateActual.getTime();// milliseconds
		}
		if (millis > 240000 || dateString == null) {
			Dates.getDate(appContext);
			// The periodic hit is sent only when both event and view tracking are off in
			// StatsManage.
			if (!StatsManage.bEventsEnabled && !StatsManage.bViewsEnabled) {
				ADMS_Measurement s = ADMS_Measurement
						.sharedInstance(appContext.getApplicationContext());
				s.setAppState(appStateName);
				s.track();
				// Clearing after track() keeps this hit's variables out of the next hit on the
				// shared instance.
				s.clearVars();
			}
		}
	}

	public static void cancelTimer() {
		if (adobeTimer != null) {
			adobeTimer.cancel();
			adobeTimer = null;
		}
	}

	/**
	 * Reports a plain screen. Slots 1 and 2 get fixed values, slot 3 and the channel get eVar3,
	 * eVar17 and the app state get the formatted screen name, and slot 27 gets the device type.
	 * Any NullPointerException during setup ends the call without tracking.
	 */
	public static void sendPantallaSimple(Context context,
			String nombre_pantalla, String eVar3) {
		try {

			ADMS_Measurement s = ADMS_Measurement.sharedInstance(context
					.getApplicationContext());

			s.setProp(1, "BROADCASTER");
			s.setEvar(1, "BROADCASTER");

			s.setProp(2, "APP");
			s.setEvar(2, "APP");

			s.setProp(3, eVar3);
			s.setEvar(3, eVar3);

			String pag_name = String.format(
					context.getString(R.string.doraimon_pantalla),
					nombre_pantalla);

			s.setEvar(17, pag_name);

			if (!Screens.isTableta(context)) {
				s.setProp(27, "Android Movil");
				s.setEvar(27, "Android Movil");
			} else {
				s.setProp(27, "Android Tablet");
				s.setEvar(27, "Android Tablet");
			}

			s.setChannel(eVar3);

			s.setAppState(pag_name);
			s.track();
			s.clearVars();
		} catch (NullPointerException e) {
			return;
		}
	}

	/**
	 * Sends a categorised page hit from the map filled by DoraemonStatsService. Props and eVars 3
	 * to 8 take the map's "eVar3" to "eVar8" values, hier1 and list1 fill the hierarchy and list
	 * variable, and eVar3 is also the channel. Both branches send the same variables. A non-null
	 * subcategory also sets up media mappings and joins the names, so categoria "series" with
	 * subcategoria "drama" gives "series_drama" in the page name.
	 */
	public static void sendCategorizacion(Context context,
			HashMap<String, String> params,String titulo, String id,String categoria, String subcategoria) {

		String cat = categoria;

		if (subcategoria != null) {

			initPlayerStats();

			ADMS_Measurement s = ADMS_Measurement.sharedInstance(context
					.getApplicationContext());

			s.setProp(1, "BROADCASTER");
			s.setEvar(1, "BROADCASTER");

			s.setProp(2, "APP");
			s.setEvar(2, "APP");

			s.setProp(3, params.get("eVar3"));
			s.setEvar(3, params.get("eVar3"));

			s.setProp(4, params.get("eVar4"));
			s.setEvar(4, params.get("eVar4"));

			s.setProp(5, params.get("eVar5"));
			s.setEvar(5, params.get("eVar5"));

			s.setProp(6, params.get("eVar6"));
			s.setEvar(6, params.get("eVar6"));

			s.setProp(7, params.get("eVar7"));
			s.setEvar(7, params.get("eVar7"));

			s.setProp(8, params.get("eVar8"));
			s.setEvar(8, params.get("eVar8"));

			if (subcategoria != null)
				cat = cat + "_" + subcategoria;
			String pag_name = String.format(
					context.getString(R.string.doraimon), cat, titulo);

			s.setEvar(17, pag_name);

			if (!Screens.isTableta(context)) {
				s.setProp(27, "Android Movil");
				s.setEvar(27, "Android Movil");
			} else {
				s.setProp(27, "Android Tablet");
				s.setEvar(27, "Android Tablet");
			}

			// hier
			s.setHier(1, params.get("hier1"));

			// valor element de lista

			s.setListVar(1, params.get("list1"));

			s.setChannel(params.get("eVar3"));
			s.setAppState(pag_name);
			s.track();
			s.clearVars();

		} else {
			ADMS_Measurement s = ADMS_Measurement.sharedInstance(context
					.getApplicationContext());

			s.setProp(1, "BROADCASTER");
			s.setEvar(1, "BROADCASTER");

			s.setProp(2, "APP");
			s.setEvar(2, "APP");

			s.setProp(3, params.get("eVar3"));
			s.setEvar(3, params.get("eVar3"));

			s.setProp(4, params.get("eVar4"));
			s.setEvar(4, params.get("eVar4"));

			s.setProp(5, params.get("eVar5"));
			s.setEvar(5, params.get("eVar5"));

			s.setProp(6, params.get("eVar6"));
			s.setEvar(6, params.get("eVar6"));

			s.setProp(7, params.get("eVar7"));
			s.setEvar(7, params.get("eVar7"));

			s.setProp(8, params.get("eVar8"));
			s.setEvar(8, params.get("eVar8"));

			String pag_name = String.format(
					context.getString(R.string.doraimon), cat, titulo);

			s.setEvar(17,pag_name);

			if (!Screens.isTableta(context)) {
				s.setProp(27, "Android Movil");
				s.setEvar(27, "Android Movil");
			} else {
				s.setProp(27, "Android Tablet");
				s.setEvar(27, "Android Tablet");
			}

			// hier
			s.setHier(1, params.get("hier1"));

			s.setListVar(1, params.get("list1"));

			s.setChannel(params.get("eVar3"));
			s.setAppState(pag_name);
			s.track();
			s.clearVars();
		}
	}
	/**
	 * Maps the media SDK's context keys to report variables and events. The milestones table is
	 * added after the assignment, but contextDataMapping holds the same Hashtable reference, so
	 * that entry is still seen through the field.
	 */
	private static void initPlayerStats() {
		
		
		ADMS_MediaMeasurement mm = ADMS_MediaMeasurement.sharedInstance(); 
		
		Hashtable<String, Object> mappingList = new Hashtable<String, Object>();
		mappingList.put("a.media.name", "eVar30,prop30");
		mappingList.put("a.media.segment", "eVar31");
		mappingList.put("a.contentType", "eVar32");
		mappingList.put("a.media.timePlayed", "event6");
		mappingList.put("a.media.view", "event7");
		mappingList.put("a.media.segmentView", "event9");
		mappingList.put("a.media.complete", "event8");
		mm.contextDataMapping = mappingList;
		
		Hashtable<String, Object> mappingList2 = new Hashtable<String, Object>();
		// Milestone percentages 25, 50 and 75 map to event10, event11 and event12.
		mappingList2.put("25", "event10");
		mappingList2.put("50", "event11");
		mappingList2.put("75", "event12");
		mappingList.put("a.media.milestones", mappingList2);
	
	}
	
	/**
	 * Opens the media item with its length and page name, then immediately reports playback from
	 * offset 0.
	 */
	public static void startMovie(String mediaName, double length, String pageName) 
	{
		ADMS_MediaMeasurement mm = ADMS_MediaMeasurement.sharedInstance();		
		mm.open(mediaName, length, pageName); 	
		playMovie(mediaName, 0);
	}
	public static void playMovie(String mediaName, double timeOffset) 
	{
		ADMS_MediaMeasurement mm = ADMS_MediaMeasurement.sharedInstance();		
		mm.play(mediaName, timeOffset);
	}
	public static void stopMovie(String mediaName, double timeOffset)
	{
		ADMS_MediaMeasurement mm = ADMS_MediaMeasurement.sharedInstance();		
		mm.stop(mediaName, timeOffset);
	}
	public static void endMovie(String mediaName, double timeOffset)
	{
		ADMS_MediaMeasurement mm = ADMS_MediaMeasurement.sharedInstance();		
		// stop is sent before close so the final segment is recorded at the playback position.
		stopMovie(mediaName, timeOffset);
		mm.close(mediaName);
	}

}
