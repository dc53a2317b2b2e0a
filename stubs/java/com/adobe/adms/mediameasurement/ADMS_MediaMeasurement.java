// Stand-in for Adobe's media measurement (ADMS_MediaMeasurement, Android AppMeasurement library):
// one shared instance that keeps its context data mapping and every open/play/stop/close call.
package com.adobe.adms.mediameasurement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ADMS_MediaMeasurement {
	private static ADMS_MediaMeasurement instance;

	public Hashtable<String, Object> contextDataMapping;
	/** One map per call: "call" (open, play, stop, close), "mediaName" and its other arguments. */
	public final List<Map<String, Object>> calls = Collections
			.synchronizedList(new ArrayList<Map<String, Object>>());

	public static synchronized ADMS_MediaMeasurement sharedInstance() {
		if (instance == null) {
			instance = new ADMS_MediaMeasurement();
		}
		return instance;
	}

	/**
	 * The call is only recorded; the library also sends media events.
	 */
	public void open(String mediaName, double length, String playerName) {
		Map<String, Object> call = call("open", mediaName);
		call.put("length", length);
		call.put("playerName", playerName);
		calls.add(call);
	}

	public void play(String mediaName, double offset) {
		Map<String, Object> call = call("play", mediaName);
		call.put("offset", offset);
		calls.add(call);
	}

	public void stop(String mediaName, double offset) {
		Map<String, Object> call = call("stop", mediaName);
		call.put("offset", offset);
		calls.add(call);
	}

	public void close(String mediaName) {
		calls.add(call("close", mediaName));
	}

	private Map<String, Object> call(String name, String mediaName) {
		Map<String, Object> call = new LinkedHashMap<String, Object>();
		call.put("call", name);
		call.put("mediaName", mediaName);
		return call;
	}
}
