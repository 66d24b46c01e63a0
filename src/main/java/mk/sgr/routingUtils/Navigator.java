package mk.sgr.routingUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Holds the directions found between a start and an end point on a map.
 */
public class Navigator {

	private GoogleMap map;
	private LatLng startPosition;
	private LatLng endPosition;
	private Directions directions;
	
	public Navigator(GoogleMap map, LatLng startPosition, LatLng endPosition){
		this.map = map;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
	}
	
	public void setDirections(Directions directions) {
		this.directions = directions;
	}
	
	public Directions getDirections() {
		return directions;
	}
}
