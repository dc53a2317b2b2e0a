package com.sytenex.eltiempo.cifrado;

import android.content.Context;

import com.sytenex.eltiempo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the video address service for the playable address of a video.
 */
public class ZtnrFilterTester {

	/**
	 * Returns the address the service answers for idVideo (the body, trimmed), "" when it has
	 * none. video and the last argument, which the player passes as null, are not read. Blocks,
	 * so it runs off the main thread; a failed request throws its IOException.
	 */
	public String testOkVideo(Context context, String idVideo, Boolean video, Object sinUso) throws IOException {
		URL url = new URL(context.getString(R.string.url_video) + idVideo);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			// getInputStream throws an IOException for an error status, so a failed answer never
			// returns text.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined with no separator, so line breaks in the body are lost.
				sb.append(line);
			}
			reader.close();
			return sb.toString().trim();
		} finally {
			// Runs on success and on any exception thrown while reading.
			conn.disconnect();
		}
	}
}
