/*
 * Feeds a grid with fixed-size image cells, one per string in the thumbnail list. Each cell's
 * picture is requested from ImageLoader with a URL made by prefixing the path_url string resource
 * to the list entry, and that same URL is stored as the view's tag. Recycled cells are reused
 * rather than rebuilt.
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

class GridAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> listaThumb;

	ImageLoader loader;
	Activity activity;

	private Integer[] mThumbIds = { R.drawable.star_big_on,
			R.drawable.star_big_on, R.drawable.star_big_on,
			R.drawable.star_big_on, R.drawable.star_big_on,
			R.drawable.star_big_on, R.drawable.star_big_on,
			R.drawable.star_big_on, R.drawable.star_big_on,
			R.drawable.star_big_on, R.drawable.star_big_on,
			R.drawable.star_big_on, R.drawable.star_big_on,
			R.drawable.star_big_on, R.drawable.star_big_on,
			R.drawable.star_big_on, R.drawable.star_big_on,
			R.drawable.star_big_on, R.drawable.star_big_on,
			R.drawable.star_big_on, R.drawable.star_big_on,
			R.drawable.star_big_on};

	public GridAdapter(Context c, List<String> listaThumb, Activity activity) {
		mContext = c;
		loader = new ImageLoader(c);
		this.listaThumb = listaThumb;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The caller's list is kept, not copied, so its size at each refresh sets the cell count.
		return listaThumb.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Neither getItem nor getItemId is backed by data, so callers work from the position
		// alone.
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
			// Sizes are raw pixels, 120 by 120, so cells do not scale with screen density.
			imageView.setLayoutParams(new AbsListView.LayoutParams(120, 120));
			imageView.setPadding(1, 1, 1, 1);
		} else {
			imageView = (ImageView) convertView;
		}
		if (listaThumb.size() > position) {
			imageView.setTag(mContext.getString(R.string.path_url)
					+ listaThumb.get(position));
			loader.DisplayImage(mContext.getString(R.string.path_url)
					+ listaThumb.get(position), activity, imageView);
		}
		return imageView;
	}
}
