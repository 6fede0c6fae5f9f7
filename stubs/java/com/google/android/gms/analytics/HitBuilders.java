// Stand-in for Google Analytics' HitBuilders (play-services-analytics-impl, which no registry
// serves): an app-view hit is the map of its parameters, "&t" = "screenview" with custom
// dimensions as "&cd<index>" and custom metrics as "&cm<index>".
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {
		private final Map<String, String> mParams = new HashMap<String, String>();

		public AppViewBuilder() {
			mParams.put("&t", "screenview");
		}

		public AppViewBuilder setCustomDimension(int index, String dimension) {
			mParams.put("&cd" + index, dimension);
			return this;
		}

		public AppViewBuilder setCustomMetric(int index, float metric) {
			mParams.put("&cm" + index, String.valueOf(metric));
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mParams);
		}
	}
}
