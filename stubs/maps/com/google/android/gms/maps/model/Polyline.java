// Stand-in for the Google Maps Android API class Polyline, for running under Robolectric.
// Built by GoogleMap.addPolyline; remove() takes it out of the list of the map that holds it.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<Polyline> owner;
	private final List<LatLng> points;
	private int color;
	private boolean visible;

	public Polyline(PolylineOptions options, List<Polyline> owner) {
		this.owner = owner;
		points = new ArrayList<LatLng>(options.getPoints());
		color = options.getColor();
		visible = options.isVisible();
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		owner.remove(this);
	}
}
