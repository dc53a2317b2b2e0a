// Stand-in for Adobe's mobile measurement SDK (ADMS_Measurement, Android AppMeasurement library):
// one shared instance that keeps its configuration, the activity being tracked and every hit.
package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ADMS_Measurement {
	private static ADMS_Measurement instance;

	public Context context;
	public String reportSuiteIDs;
	public String trackingServer;
	/** The activity between startActivity and stopActivity, else null. */
	public volatile Activity activity;
	/** Variables set since the last clearVars(): "prop1", "eVar17", "hier1", "list1", "channel", "appState". */
	private final Map<String, String> vars = new LinkedHashMap<String, String>();
	/** One map per hit, in the order they were sent. */
	public final List<Map<String, String>> hits = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());

	public static synchronized ADMS_Measurement sharedInstance(Context context) {
		sharedInstance().context = context;
		return instance;
	}

	public static synchronized ADMS_Measurement sharedInstance() {
		if (instance == null) {
			instance = new ADMS_Measurement();
		}
		return instance;
	}

	public void configureMeasurement(String reportSuiteIDs, String trackingServer) {
		this.reportSuiteIDs = reportSuiteIDs;
		this.trackingServer = trackingServer;
	}

	public void startActivity(Activity activity) {
		this.activity = activity;
	}

	public void stopActivity() {
		activity = null;
	}

	public synchronized void setProp(int index, String value) {
		vars.put("prop" + index, value);
	}

	public synchronized void setEvar(int index, String value) {
		vars.put("eVar" + index, value);
	}

	public synchronized void setHier(int index, String value) {
		vars.put("hier" + index, value);
	}

	public synchronized void setListVar(int index, String value) {
		vars.put("list" + index, value);
	}

	public synchronized void setChannel(String channel) {
		vars.put("channel", channel);
	}

	public synchronized void setAppState(String appState) {
		vars.put("appState", appState);
	}

	public synchronized void clearVars() {
		vars.clear();
	}

	/**
	 * Only records a copy of the set variables in hits, unlike the real SDK, which sends them to
	 * the configured tracking server.
	 */
	public synchronized void track() {
		hits.add(new LinkedHashMap<String, String>(vars));
	}

	/**
	 * This records the hit locally instead of sending it, with each contextData value turned into
	 * a string. trackAppState does the same.
	 */
	public synchronized void trackEvents(String events, Hashtable<String, Object> contextData) {
		Map<String, String> hit = hit(contextData);
		hit.put("events", events);
		hits.add(hit);
	}

	public synchronized void trackAppState(String appState, Hashtable<String, Object> contextData) {
		Map<String, String> hit = hit(contextData);
		hit.put("appState", appState);
		hits.add(hit);
	}

	private Map<String, String> hit(Hashtable<String, Object> contextData) {
		Map<String, String> hit = new LinkedHashMap<String, String>(vars);
		for (Map.Entry<String, Object> e : contextData.entrySet()) {
			hit.put(e.getKey(), String.valueOf(e.getValue()));
		}
		return hit;
	}
}
