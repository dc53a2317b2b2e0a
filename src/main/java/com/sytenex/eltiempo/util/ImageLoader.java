package com.sytenex.eltiempo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sytenex.eltiempo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from their URL into ImageViews. A bitmap already loaded shows at once; otherwise a
 * placeholder shows while the image is downloaded into the app's cache directory and decoded on a
 * background thread. The bitmap is set only if the view's tag still equals the URL, because the
 * callers' views are recycled and tagged with the URL they should show.
 */
public class ImageLoader {

	// One worker thread, so two requests for the same URL never write the same cache file at once.
	private static final ExecutorService cola = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ImageLoader");
			// Daemon, so the worker never keeps the process from ending.
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Each instance has its own map, synchronized because the worker writes it while the UI thread
	 * reads it. The worker thread is static and shared by all loaders.
	 */
	private final Map<String, Bitmap> memoria = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		Bitmap bitmap = memoria.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// The placeholder goes in first, so a recycled view never shows the image of its old URL
		// while it waits.
		imageView.setImageResource(R.drawable.star_big_on);
		cola.execute(new Runnable() {
			public void run() {
				// Checked again because an earlier queued request for the same URL may already
				// have loaded it.
				Bitmap cargado = memoria.get(url);
				if (cargado == null) {
					cargado = getBitmap(url);
					if (cargado != null) memoria.put(url, cargado);
				}
				final Bitmap mostrar = cargado;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (mostrar != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(mostrar);
						}
					}
				});
			}
		});
	}

	/**
	 * Decodes the cached file of the URL, downloading it first when it is not there. Returns null
	 * when the download fails or the bytes are not an image.
	 */
	private Bitmap getBitmap(String url) {
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!f.exists()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(f);
				Utils.CopyStream(is, os);
				os.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				// Removes a partial file, so the next request downloads again instead of decoding
				// a truncated one.
				f.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(f.getPath());
	}
}
