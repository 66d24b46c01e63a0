// Stand-in for the Google Maps Android API class CircleOptions, for running under Robolectric.
package com.google.android.gms.maps.model;

public final class CircleOptions {

	private LatLng center;
	private double radius;
	private int fillColor;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	/**
	 * Stroke width and colour are dropped in this stub; the Maps API keeps both.
	 */
	public CircleOptions strokeWidth(float strokeWidth) {
		return this;
	}

	public CircleOptions strokeColor(int strokeColor) {
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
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
}
