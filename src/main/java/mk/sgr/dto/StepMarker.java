package mk.sgr.dto;

import com.google.android.gms.maps.model.LatLng;

/**
 * A route step's instructions and its start position.
 */
public class StepMarker {

	public String description;
	public LatLng latLng;
}
