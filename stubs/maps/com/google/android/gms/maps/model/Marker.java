// Stand-in for the Google Maps Android API class Marker, for running under Robolectric.
package com.google.android.gms.maps.model;

public final class Marker {

	private LatLng position;
	private String title;
	/**
	 * The snippet is fixed once the marker is built in this stub, while the Maps API Marker also
	 * offers setSnippet.
	 */
	private final String snippet;
	private BitmapDescriptor icon;
	private boolean visible;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
		snippet = options.getSnippet();
		icon = options.getIcon();
		visible = options.isVisible();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
