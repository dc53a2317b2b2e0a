// Stand-in for Google Analytics for Android's HitBuilders (com.google.android.gms.analytics):
// builders of the parameter maps Tracker.send takes, keyed as in the Measurement Protocol.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class HitBuilder<T extends HitBuilder> {
		private final Map<String, String> params = new HashMap<String, String>();

		@SuppressWarnings("unchecked")
		public final T set(String name, String value) {
			params.put(name, value);
			return (T) this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(params);
		}
	}

	public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
		public ScreenViewBuilder() {
			set("&t", "screenview");
		}
	}

	public static class EventBuilder extends HitBuilder<EventBuilder> {
		public EventBuilder() {
			set("&t", "event");
		}

		public EventBuilder setCategory(String category) {
			return set("&ec", category);
		}

		public EventBuilder setLabel(String label) {
			return set("&el", label);
		}

		public EventBuilder setValue(long value) {
			return set("&ev", Long.toString(value));
		}
	}
}
