package com.sytenex.eltiempo.host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Robolectric's AppWidgetManager keeps the views sent to each widget id, but the by-provider form
 * goes to a system service that is not there. Here it does what that service does: the views
 * travel as a parcel to every widget of the provider, and the home screen applies them on its
 * main thread.
 */
@Implements(AppWidgetManager.class)
public class AppWidgetManagerShim extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName proveedor, RemoteViews vistas) {
		// The parcel round trip gives the widgets their own copy, so later changes the caller
		// makes to vistas do not reach what was sent.
		Parcel p = Parcel.obtain();
		vistas.writeToParcel(p, 0);
		p.setDataPosition(0);
		RemoteViews copia = RemoteViews.CREATOR.createFromParcel(p);
		p.recycle();
		// The ids are read now, so a widget bound after this call gets nothing from it.
		int[] ids = getAppWidgetIds(proveedor);
		// The update is posted rather than run, so the views show up only once the main looper
		// runs.
		new Handler(Looper.getMainLooper()).post(() -> updateAppWidget(ids, copia));
	}
}
