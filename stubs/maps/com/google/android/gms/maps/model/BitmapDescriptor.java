// Stand-in for the Google Maps Android API class BitmapDescriptor, for running under Robolectric.
// Holds either a Bitmap (fromBitmap) or a drawable resource id (fromResource, 0 otherwise).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getResourceId() {
		return resourceId;
	}
}
