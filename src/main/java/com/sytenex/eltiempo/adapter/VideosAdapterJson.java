package com.sytenex.eltiempo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.eltiempo.R;
import com.sytenex.eltiempo.VideoList;
import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.modelado.VideoDTO;
import com.sytenex.eltiempo.util.ImageLoader;

import java.util.List;

/**
 * Rows of the video list from the JSON API: title, publication date, duration and preview. The
 * featured video, shown apart at the top of VideoList, is taken out of the application's list, so
 * a row's position is its index in that list.
 */
public class VideosAdapterJson extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	ImageLoader loader;
	Activity activity;

	public VideosAdapterJson(Context c, Activity activity, int indiceNacional) {
		this.mContext = c;
		this.mInflater = LayoutInflater.from(mContext);
		loader = new ImageLoader(mContext);
		this.activity = activity;
		// Removes the entry from the application's shared list itself, so every screen reading
		// that list then sees it without the featured video. indiceNacional must be a valid index,
		// or remove throws IndexOutOfBoundsException.
		getVideos().remove(indiceNacional);
	}

	private List<VideoDTO> getVideos() {
		return ((ElTiempoAplicacion) activity.getApplication()).getListaVideos();
	}

	public int getCount() {
		return getVideos().size();
	}

	/**
	 * Returns the position itself, not the VideoDTO.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoDTO video = getVideos().get(position);
		convertView = mInflater.inflate(R.layout.rowlistavideos, null);
		ImageView preview = (ImageView) convertView.findViewById(R.id.banderalistado);
		((TextView) convertView.findViewById(R.id.nombreciudadlistado)).setText(video.getTitle());
		((TextView) convertView.findViewById(R.id.fechapub)).setText(video.getPublicationDate());
		// The duration is in milliseconds, as VideoList reads the featured one; empty shows none.
		if (!"".equals(video.getDuration())) {
			VideoList.setTime(Integer.parseInt(video.getDuration()), (TextView) convertView.findViewById(R.id.duracion));
		}
		String url = mContext.getString(R.string.url_file) + video.getId();
		// The tag is set before loading, so ImageLoader fills this view only while it still
		// belongs to this URL.
		preview.setTag(url);
		loader.DisplayImage(url, activity, preview);
		return convertView;
	}
}
