// Stand-in for the Google Maps Android API class UiSettings, for running under Robolectric.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean compassEnabled = true;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
