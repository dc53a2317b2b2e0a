/*
 * Shows video entries from the application's shared item list, one row per entry with the
 * category, publication date, duration, and a thumbnail downloaded in the background. The adapter
 * reads that list through the activity's application on every call instead of keeping its own
 * copy, and its constructor removes the list's first entry. getCount and getView don't read the
 * listado field or its getter and setter.
 */
package com.sytenex.eltiempo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.eltiempo.R;
import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.modelado.ListaCiudades;
import com.sytenex.eltiempo.util.ImageLoader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideosAdapter extends BaseAdapter{
	int mGalleryItemBackground;
	private ListaCiudades listado = null;
	private LayoutInflater mInflater;
	private Context mContext;
	ImageLoader loader;
	Activity activity;

	public VideosAdapter(Context c, Activity activity) {
		this.mContext = c;
		this.mInflater = LayoutInflater.from(mContext); 
		loader = new ImageLoader(mContext);
		// After storing the activity, the constructor removes the first entry of the shared item
		// list, so that entry never becomes a row. Each new adapter removes one more entry, and an
		// empty list makes the removal throw IndexOutOfBoundsException.
		this.activity = activity;
		((ElTiempoAplicacion) activity.getApplication()).getItems().remove(0);
	}
	
	/**
	 * The finally block disconnects even when connect or decoding throws. A failure returns a null
	 * bitmap after a Toast is posted to the main thread.
	 */
	public Bitmap downloadFile(String fileUrl) {
		Bitmap image = null;
		try {
			URL myFileUrl = new URL(fileUrl);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			try {
				conn.connect();
				image = BitmapFactory.decodeStream(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			final String mensaje = mContext.getString(R.string.error_image) + e.getMessage();
			// el Toast se muestra en el hilo principal
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Toast.makeText(mContext, mensaje,Toast.LENGTH_LONG).show();
				}
			});
			e.printStackTrace();
		}
		return image;
	}

	public int getCount() {
		// The size is read from the shared list on each call rather than cached.
		return (((ElTiempoAplicacion) activity.getApplication()).getItems().size());
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 final ViewHolder holder;
	            // A new row is inflated on every call and convertView is ignored, so each
	            // thumbnail download targets a view that no other position uses.
	            convertView = mInflater.inflate(R.layout.rowlistavideos, null);
	            holder = new ViewHolder();
	            holder.bandera = (ImageView) convertView.findViewById(R.id.banderalistado);
	            holder.text = (TextView) convertView.findViewById(R.id.nombreciudadlistado);
	            holder.fechapub = (TextView) convertView.findViewById(R.id.fechapub);
	            holder.duracion = (TextView) convertView.findViewById(R.id.duracion);
	            holder.text.setText(((ElTiempoAplicacion) activity.getApplication()).getItems().get(position).getCategory());
	            // The publication date is cut to its first 12 characters, and it must be at least
	            // that long or substring throws.
	            holder.fechapub.setText(((ElTiempoAplicacion) activity.getApplication()).getItems().get(position).getPubDate().substring(0, 12));
	            // The duration must be a whole number of seconds written as text, because parseInt
	            // throws on anything else.
	            setTime(Integer.parseInt(((ElTiempoAplicacion) activity.getApplication()).getItems().get(position).getDuration()),holder.duracion);
	            
	        new AsyncTask<Void, Void, Bitmap>() {
	            @Override
	            protected Bitmap doInBackground(Void... place) {
	            	// The thumbnail URL is the toString of the item's "media:thumbnail" content
	            	// entry, read on the background thread when the task runs.
	            	return downloadFile(((ElTiempoAplicacion) activity.getApplication()).getItems().get(position).getContent().get("media:thumbnail").toString());
	            }
	            @Override
	            protected void onPostExecute(Bitmap image) {
	                if (image != null) {
	                   holder.bandera.setImageBitmap(image);
	                }
	            }
	        }.execute();
	        convertView.setTag(holder);
		return convertView;
	}
	
	static class ViewHolder {
	    TextView text;
	    TextView fechapub;
	    TextView duracion;
	    ImageView bandera;
    }
	
	public ListaCiudades getListado() {
		return listado;
	}

	public void setListado(ListaCiudades listado) {
		this.listado = listado;
	}
	
	/**
	 * Formats a number of seconds as two-digit fields. 3725 gives hour 1, minutes (3725 % 3600) /
	 * 60 = 2 and seconds 5, shown as "01h 02m 05s"; 125 gives hours "00", so only "02m 05s" is
	 * shown.
	 */
	private void setTime(int duration, final TextView tvDuration) {
		long sec = duration;
		long secondes = (sec % 60);
		long minutes = ((sec % 3600) / 60);
		long hour = (sec / 3600);

		String seconde = Integer.toString((int)secondes);
		String minute = Integer.toString((int)minutes);
		String hours = Integer.toString((int)hour);
		// The first pass already brings every single-digit field to two digits, and an hour count
		// of 100 or more keeps all its digits.
		for (int i = 0; i < 2; i++) {
			if (seconde.length() < 2) {
				seconde = "0" + seconde;
			}
			if (minute.length() < 2) {
				minute = "0" + minute;
			}
			if (hours.length() < 2) {
				hours = "0" + hours;
			}
		}
		// Durations under an hour drop the hour field.
		if (hours.equals("0") || hours.equals("00")){
			 tvDuration.setText(minute + "m " + seconde + "s");
		}else{
			tvDuration.setText(hours + "h " + minute + "m " + seconde + "s");
		}
	}
	
}
