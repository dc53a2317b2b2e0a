/*
 * Fetches a URL with an HTTP GET through Apache HttpClient and turns the response body into an
 * org.json JSONObject. connect asks for gzip; when the entity reports gzip content encoding it
 * hands the stream to uncompressInputStream, otherwise it reads the lines itself, and either way
 * the text is parsed once at the end. Each call builds its own client and shuts its connection
 * manager down in finally, so calls share no state. convertStreamToString is a separate helper
 * that connect does not call.
 */
package com.sytenex.eltiempo.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class RestJsonClient {
	
	/**
	 * Returns an empty JSONObject when there is no entity, on a protocol error or when the body is
	 * not valid JSON; those cases only print a stack trace. A ConnectException is rethrown as a
	 * new one with no message or cause, and other IOExceptions propagate after the client is shut
	 * down.
	 */
	public static JSONObject connect(String url) throws IllegalStateException, IOException {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		request.addHeader("Accept-Encoding", "gzip");

		JSONObject json = new JSONObject();

		String linea = "";
		StringBuilder sb = new StringBuilder();

		try {
			HttpResponse response = httpclient.execute(request);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				// The header may be absent, so it is null-checked before its value is read, and
				// the comparison ignores case.
				if (entity.getContentEncoding() != null	&& "gzip".equalsIgnoreCase(entity.getContentEncoding().getValue())) {
					linea = uncompressInputStream(instream);
				} else {
					// Decodes with the platform default charset, whereas the gzip path decodes as
					// UTF-8.
					BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
					String line;
					while ((line = reader.readLine()) != null) {
						// Line breaks are dropped here, while the gzip path keeps one after each
						// line.
						sb.append(line);
					}
					instream.close();
					linea = sb.toString();
				}
				json = new JSONObject(linea);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectException e){
			throw new ConnectException();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return json;
	}
	
	/**
	 * Inflates a gzip stream and decodes it as UTF-8, returning the text with a newline after
	 * every line, including the last.
	 */
	private static String uncompressInputStream(InputStream inputStream)
			throws IOException {
		GZIPInputStream gzipInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;

		try {
			StringBuilder stringBuilder = new StringBuilder();
			gzipInputStream = new GZIPInputStream(inputStream);
			inputStreamReader = new InputStreamReader(gzipInputStream, "UTF-8");
			bufferedReader = new BufferedReader(inputStreamReader);
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line + "\n");
			}
			return stringBuilder.toString();
		} finally {
			// Each wrapper is closed in turn; a failure while closing is printed, not thrown, so
			// the decoded text is still returned.
			try {
				if (gzipInputStream != null) {
					gzipInputStream.close();
				}
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the stream with the default charset, appending a newline after each line, and closes
	 * it in every case; a read error is printed and the text read so far is returned.
	 */
	public static String convertStreamToString(InputStream is) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append(line + "\n");
	        }
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}
}
