package com.sytenex.eltiempo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path of a picked image.
 */
public class ImageFilePath {

	/**
	 * A file uri gives its path; a content uri gives the MediaStore data column of its row. Null
	 * when there is no path.
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			// Returned as is, with no check that the file exists.
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// A null cursor, a missing data column or no rows all give null. The cursor is closed
			// even when a path is returned.
			if (cursor != null) {
				try {
					int columna = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (columna >= 0 && cursor.moveToFirst()) {
						return cursor.getString(columna);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return null;
	}
}
