// Stand-in for the Google Maps Android API class Circle, for running under Robolectric.
// Built by GoogleMap.addCircle; remove() takes it out of the list of the map that holds it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

	private final List<Circle> owner;
	private final LatLng center;
	private final double radius;
	private final int fillColor;

	public Circle(CircleOptions options, List<Circle> owner) {
		this.owner = owner;
		center = options.getCenter();
		radius = options.getRadius();
		fillColor = options.getFillColor();
	}

	public LatLng getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void remove() {
		owner.remove(this);
	}
}
