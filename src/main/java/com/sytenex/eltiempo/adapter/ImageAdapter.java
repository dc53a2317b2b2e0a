/*
 * Builds the rows of a day-by-day forecast list; each row shows a day label, the minimum and
 * maximum temperature, and a sky icon. Day labels come from dias, while forecast data comes from
 * listadoPrevisiones one entry further on, so the forecast list needs at least one more entry than
 * dias. Whether the icon uses the morning or the afternoon sky state is decided once, from the
 * hour when the adapter is built.
 */
package com.sytenex.eltiempo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.eltiempo.R;
import com.sytenex.eltiempo.modelado.PrevisionesList;
import com.sytenex.eltiempo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ImageAdapter extends BaseAdapter{
	int mGalleryItemBackground;
	Calendar cal = Calendar.getInstance(Locale.UK);
	/**
	 * This is set only in the constructor, so an adapter kept past noon still prefers the morning
	 * sky.
	 */
	private boolean tarde = false;
	Calendar fechaam = Calendar.getInstance(Locale.UK);
	private LayoutInflater mInflater;
	private Context mContext;
	ArrayList<String> dias;
	PrevisionesList listadoPrevisiones;
	// references to our images
    private Integer[] mImageIds = {
    		R.drawable.nubeysol,
    		R.drawable.nubeysol, 
    		R.drawable.nubeysol, 
    		R.drawable.nubeysol,
    		R.drawable.nubeysol,
            R.drawable.nubeysol
    };

	public ImageAdapter(Context c, ArrayList<String> dias, PrevisionesList listadoPrevisiones) {
		this.mContext = c;
		this.mInflater = LayoutInflater.from(mContext); 
		this.dias = dias;
		this.listadoPrevisiones = listadoPrevisiones;
		// For example, an adapter built at 11:59 sees hour 11 and keeps tarde false; one built at
		// 12:00 sees hour 12 and sets it true.
		if (fechaam.get(Calendar.HOUR_OF_DAY) < 12){
			tarde = false;
		}else{
			tarde = true;
		}
	}

	
	public int getCount() {
		// There is one row per day label, whatever the length of the forecast list.
		return dias.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		 // dia indexes dias, while the shifted position indexes the forecasts: row 0 shows dias[0]
		 // with forecast entry 1.
		 int dia = position;
		 // las previsiones van desplazadas un dia respecto a la lista de dias
		 position = position +1;
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.row, null);
	            holder = new ViewHolder();
	            holder.text = (TextView) convertView.findViewById(R.id.text);
	            holder.imagen = (ImageView) convertView.findViewById(R.id.img);
	            holder.temp = (TextView) convertView.findViewById(R.id.temp1);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        // Text and temperature are set on every call, so a recycled row shows its new day.
	        holder.text.setText(dias.get(dia));
	            
	        // Equal minimum and maximum show the menos_celsius_menos_celsius text instead of
	        // numbers; a minimum of 8 and a maximum of 15 show "8", the celsius text, "/15", and
	        // the celsius text again.
	        if (listadoPrevisiones.getDiasPrevisiones().get(position).getTempMin() == listadoPrevisiones.getDiasPrevisiones().get(position).getTempMax()){
	        	 holder.temp.setText(mContext.getText(R.string.menos_celsius_menos_celsius));
	        }else{
	        	 holder.temp.setText(listadoPrevisiones.getDiasPrevisiones().get(position).getTempMin()+""+mContext.getText(R.string.celsius)+"/"
			                	 +listadoPrevisiones.getDiasPrevisiones().get(position).getTempMax()+""+mContext.getText(R.string.celsius));
	        }
	      //Sin estado del cielo
	    if (listadoPrevisiones.getDiasPrevisiones().get(position).getCieloAM().equalsIgnoreCase("") &&
	        	listadoPrevisiones.getDiasPrevisiones().get(position).getCieloPM().equalsIgnoreCase("") &&
	        	listadoPrevisiones.getDiasPrevisiones().get(position).getCieloSum().equalsIgnoreCase("")){
	    		// INVISIBLE keeps the icon's space, so rows stay aligned. Visibility is set in
	    		// both branches because a recycled row may carry the other state.
	    		holder.imagen.setVisibility(View.INVISIBLE);
	        }else{
	        	holder.imagen.setVisibility(View.VISIBLE);
	        	holder.imagen.setImageResource(Utils.obtenerImagenNuevaWidget(obtenerMananaTarde(position)));
	        }
		return convertView;
	}
	
	static class ViewHolder {
	    TextView text;
	    TextView temp;
	    ImageView imagen;
    }
	
	/**
	 * Chooses the sky code for the icon: the morning code if the adapter was built before noon and
	 * that code is non-empty, otherwise the afternoon code if it is non-empty, otherwise the
	 * summary. For example, after noon with AM "a" and PM "", this returns the summary.
	 */
	protected String obtenerMananaTarde(int position) {
		if (!tarde && !listadoPrevisiones.getDiasPrevisiones().get(position).getCieloAM().equalsIgnoreCase("")){
			return listadoPrevisiones.getDiasPrevisiones().get(position).getCieloAM();
		}else{
			if (!listadoPrevisiones.getDiasPrevisiones().get(position).getCieloPM().equalsIgnoreCase("")){
				return listadoPrevisiones.getDiasPrevisiones().get(position).getCieloPM();
			}else{
				return listadoPrevisiones.getDiasPrevisiones().get(position).getCieloSum();
			}
		}

	}
}
