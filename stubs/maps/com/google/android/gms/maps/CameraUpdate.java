// Stand-in for the Google Maps Android API class CameraUpdate, for running under Robolectric.
// A new camera target and, if not null, a new zoom; GoogleMap.moveCamera/animateCamera apply it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	final Float zoom;

	CameraUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
