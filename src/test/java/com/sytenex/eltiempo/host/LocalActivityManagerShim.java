package com.sytenex.eltiempo.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shim: a tab's activity is built by Robolectric (create, start, postCreate, resume; not made
 * visible, so TabHost can put its window's decor view into the tab content) and kept by its id.
 */
@Implements(LocalActivityManager.class)
public class LocalActivityManagerShim {
	private final Map<String, Activity> activities = new HashMap<String, Activity>();
	private Activity current;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		// Starting an id again reuses its activity, and the new intent is then ignored.
		Activity activity = activities.get(id);
		if (activity == null) {
			Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			activity = Robolectric.buildActivity(clase, intent).create().start().postCreate(null)
					.resume().get();
			activities.put(id, activity);
		}
		// getCurrentActivity follows the last id started, not the last one created.
		current = activity;
		return activity.getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current;
	}

	@Implementation
	protected Activity getActivity(String id) {
		// Returns null for an id that was never started.
		return activities.get(id);
	}
}
