package mk.sgr.models;

import com.google.android.gms.maps.model.LatLng;

/**
 * A parking place or a bike-rent station: position, name and id. The getter keeps its callers'
 * spelling, getDescrition.
 */
public class ParkingModel {

	private LatLng coordinates;
	private String description;
	private int id;

	public ParkingModel(LatLng coordinates, String description, int id) {
		this.coordinates = coordinates;
		this.description = description;
		this.id = id;
	}

	public LatLng getCoordinates() {
		return coordinates;
	}

	public String getDescrition() {
		return description;
	}

	public int getId() {
		return id;
	}
}
