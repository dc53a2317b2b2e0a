/*
 * Backs a grid of 120-pixel square image cells, one per entry of the given list. ImageLoader fills
 * each cell from the path_url resource plus the entry, and the picture is center-cropped to fill
 * the square.
 */
package com.sytenex.eltiempo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sytenex.eltiempo.util.ImageLoader;

import java.util.List;

class GridAdapterFotos extends BaseAdapter {
	private Context mContext;
	private List<String> listaThumb;
	ImageLoader loader;
	Activity activity;

	public GridAdapterFotos(Context c, List<String> listaThumb, Activity activity) {
		mContext = c;
		loader = new ImageLoader(c);
		this.listaThumb = listaThumb;		
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return listaThumb.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(120, 120));
			// CENTER_CROP scales the picture to cover the whole cell and trims the overflow, so
			// mixed aspect ratios still give even tiles.
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(1, 1, 1, 1);
		} 
		else {
			imageView = (ImageView) convertView;
		}
		// get throws for a position outside the list, and getCount keeps normal grid positions
		// inside it.
		imageView.setTag(mContext.getString(R.string.path_url)+listaThumb.get(position));
		loader.DisplayImage(mContext.getString(R.string.path_url)+listaThumb.get(position), activity, imageView);
		return imageView;
	}

}
