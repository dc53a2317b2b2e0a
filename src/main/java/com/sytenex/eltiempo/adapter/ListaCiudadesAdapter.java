/*
 * Fills a city list with rows that each show the city's name with its municipal capital, plus a
 * flag image downloaded from the network. The list is supplied through setListado and may be null,
 * in which case the adapter reports no rows. Every getView call starts an AsyncTask: downloadFile
 * does the blocking HTTP fetch on a background thread, and onPostExecute sets the bitmap on the
 * main thread.
 */
package com.sytenex.eltiempo.adapter;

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
import com.sytenex.eltiempo.modelado.ListaCiudades;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ListaCiudadesAdapter extends BaseAdapter{
	int mGalleryItemBackground;
	private ListaCiudades listado = null;
	private LayoutInflater mInflater;
	private Context mContext;
	// references to our images
    private Integer[] mImageIds = {
    		R.drawable.nubeysol,
    		R.drawable.variable2
    };

	public ListaCiudadesAdapter(Context c) {
		this.mContext = c;
		this.mInflater = LayoutInflater.from(mContext); 
	}

	public int getCount() {
		// With a null list the count is 0, so no rows are requested before setListado supplies
		// data.
		if (listado != null){
			return this.listado.getListaCiudades().size();
		}else
			return 0;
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
	        // Rows are inflated once and then reused, with the ViewHolder kept in the row's tag to
	        // avoid repeated findViewById lookups.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.rowlistaciudades, null);
	            holder = new ViewHolder();
	            holder.bandera = (ImageView) convertView.findViewById(R.id.banderalistado);
	            holder.text = (TextView) convertView.findViewById(R.id.nombreciudadlistado);
	            holder.prevision = (ImageView) convertView.findViewById(R.id.imagenprevisionlistado);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        // A download starts on every getView call, including for recycled rows. The row keeps
	        // its latest download in the flag's tag, so a slow result for a city the row no longer
	        // shows is dropped.
	        final String banderaPais = listado.getListaCiudades().get(position).getBanderaPais();
	        holder.bandera.setTag(new AsyncTask<Void, Void, Bitmap>() {
	            @Override
	            protected Bitmap doInBackground(Void... place) {
	            	// The flag name is read in getView, so replacing the list while downloads are
	            	// pending doesn't change which flag is fetched.
	            	return downloadFile("http://www.media.example/css/eltiempo/images/flags/"+banderaPais);
	            }

	            @Override
	            protected void onPostExecute(Bitmap image) {
				// The task compares the flag's tag with itself; a later getView on the same row
				// replaces the tag, so only the newest task's bitmap is shown. A null bitmap
				// leaves the row's current image in place.
				if (image != null && holder.bandera.getTag() == this) {
					holder.bandera.setImageBitmap(image);
				}
	            }
	            
	        }.execute());
	        if (listado != null){
	        	// The text is set on every call, so a reused row shows its new city as
	        	// name/capital.
	        	holder.text.setText(listado.getListaCiudades().get(position).getNombre()+"/"+listado.getListaCiudades().get(position).getCapitalMunicipio());
	        }
		return convertView;
	}
	
	static class ViewHolder {
	    TextView text;
	    ImageView bandera;
	    ImageView prevision;
    }
	
	public ListaCiudades getListado() {
		return listado;
	}

	/**
	 * Observers are not notified here; the caller must call notifyDataSetChanged before a visible
	 * list shows the new data.
	 */
	public void setListado(ListaCiudades listado) {
		this.listado = listado;
	}
	
	/**
	 * This blocking download is called from doInBackground. It returns null when the connection or
	 * the read fails, or when the data can't be decoded as an image.
	 */
	Bitmap downloadFile(String fileUrl) {
		Bitmap image = null;
		try {
			URL myFileUrl = new URL(fileUrl);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			image = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
		} catch (IOException e) {
			// The message is built here and kept final so the posted Runnable can read it; the
			// caller still receives a null bitmap.
			final String mensaje = "Error cargando la imagen: " + e.getMessage();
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
	
}
