/*
 * Downloads per-item statistics metadata and forwards it to TrackingHelper as a categorised page
 * hit. newInstance must run first: it stores the context, loads the category and resource string
 * arrays, and hands the context to TrackingHelper. getStats picks both array entries by profile
 * index and starts an AsyncTask. The task fetches XML for the resource and media id, turns it into
 * a JSON string with StatsXmlParser, and copies ten known keys into the shared static params map.
 * It then calls sendCategorizacion.
 */
package com.sytenex.stats.doraemon;

import android.content.Context;
import android.os.AsyncTask;

import com.sytenex.estadisticaslib.R;
import com.sytenex.stats.TrackingHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class DoraemonStatsService {
	static Context statsContext;
	private static String[] categories;
	private static String[] resources;
	private static String TAG;
	public static final int GET = 1;
	public static final int POST = 2;

	// JSON Node names
	public static final String TAG_VAR1 = "eVar1";
	public static final String TAG_VAR2 = "eVar2";
	public static final String TAG_VAR3 = "eVar3";
	public static final String TAG_VAR4 = "eVar4";
	public static final String TAG_VAR5 = "eVar5";
	public static final String TAG_VAR6 = "eVar6";
	public static final String TAG_VAR7 = "eVar7";
	public static final String TAG_VAR8 = "eVar8";
	public static final String TAG_HIER = "hier1";
	public static final String TAG_LIST = "list1";
	static String response = null;
	/**
	 * Reused by every task. Each successful parse overwrites all ten keys, so no value carries
	 * over from an earlier item.
	 */
	static HashMap<String, String> params = new HashMap<String, String>();

	public static void newInstance(Context context) {
		statsContext = context;
		TAG = "DORAEMON";
		categories = statsContext.getResources().getStringArray(
				R.array.doraemon_categories);
		resources = statsContext.getResources().getStringArray(
				R.array.doraemon_resource);
		TrackingHelper.newInstance(statsContext);
	}

	/**
	 * profile must be a valid index into both arrays, or the lookup throws before any task starts.
	 * The arguments are passed positionally as id, title, resource, category and subcategory,
	 * which is the order doInBackground reads them.
	 */
	public static void getStats(String id,String titulo, int profile, String subCategory) {
		String resource = resources[profile];
		String category = categories[profile];
		new GetStatsParams().execute(id,titulo, resource, category, subCategory);
	}

	private static class GetStatsParams extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... args) {

			String stream = "";
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities from the downloaded XML
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}

			String idMedia = args[0];
			String titulo = args[1];
			// A literal "null" title string is treated like a missing title and becomes empty.
			if(titulo==null || titulo.equals("null"))titulo="";
			String m4recurso = args[2];
			String categoria = args[3];
			String subcategoria = args[4];

			// Any failure in download or parsing, including the RuntimeException from
			// getInputStream, is caught here. stream then stays "", so no hit is sent.
			try {
				// Load SAX parser
				SAXParser saxParser = factory.newSAXParser();

				StatsXmlParser handler = new StatsXmlParser();
				saxParser.parse(getInputStream(m4recurso, idMedia), handler);
				stream = handler.getJsonString();
			} catch (Exception e) {
			}

			if (stream != null && !stream.equals("")) {
				try {
					JSONObject jsonStats = new JSONObject(stream);
					// Each key missing from the JSON defaults to "", so sendCategorizacion always
					// gets a non-null value for these ten keys.
					String eVar1 = "";
					if (jsonStats.has(TAG_VAR1)) {
						eVar1 = jsonStats.getString(TAG_VAR1);
					}
					String eVar2 = "";
					if (jsonStats.has(TAG_VAR2)) {
						eVar2 = jsonStats.getString(TAG_VAR2);
					}
					String eVar3 = "";
					if (jsonStats.has(TAG_VAR3)) {
						eVar3 = jsonStats.getString(TAG_VAR3);
					}
					String eVar4 = "";
					if (jsonStats.has(TAG_VAR4)) {
						eVar4 = jsonStats.getString(TAG_VAR4);
					}
					String eVar5 = "";
					if (jsonStats.has(TAG_VAR5)) {
						eVar5 = jsonStats.getString(TAG_VAR5);
					}
					String eVar6 = "";
					if (jsonStats.has(TAG_VAR6)) {
						eVar6 = jsonStats.getString(TAG_VAR6);
					}
					String eVar7 = "";
					if (jsonStats.has(TAG_VAR7)) {
						eVar7 = jsonStats.getString(TAG_VAR7);
					}
					String eVar8 = "";
					if (jsonStats.has(TAG_VAR8)) {
						eVar8 = jsonStats.getString(TAG_VAR8);
					}
					String eHier1 = "";
					if (jsonStats.has(TAG_HIER)) {
						eHier1 = jsonStats.getString(TAG_HIER);
					}
					String eList1 = "";
					if (jsonStats.has(TAG_LIST)) {
						eList1 = jsonStats.getString(TAG_LIST);
					}
					params.put(TAG_VAR1, eVar1);
					params.put(TAG_VAR2, eVar2);
					params.put(TAG_VAR3, eVar3);
					params.put(TAG_VAR4, eVar4);
					params.put(TAG_VAR5, eVar5);
					params.put(TAG_VAR6, eVar6);
					params.put(TAG_VAR7, eVar7);
					params.put(TAG_VAR8, eVar8);
					params.put(TAG_HIER, eHier1);
					params.put(TAG_LIST, eList1);
					TrackingHelper.sendCategorizacion(statsContext, params,titulo,idMedia,categoria, subcategoria);

				} catch (JSONException ex) {

				}
			}
			return null;
		}
	}

	/**
	 * Builds the path from the resource segment, then the media id, then the app query parameter.
	 * For example, "video" and "123" give ".../stats/video/123?app=App". Checked exceptions are
	 * rethrown unchecked, so the caller's catch-all handles them.
	 */
	private static InputStream getInputStream(String m4recurso, String idMedia) {
		try {
			URL url = new URL("http://www.broadcaster.example/drmn/stats/" + m4recurso + "/"
					+ idMedia + "?app=App");
			URLConnection connection = url.openConnection();
			return connection.getInputStream();
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
