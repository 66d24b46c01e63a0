/*
 * Callback contract taking a position with a Navigator, and a LatLng for placing a destination
 * marker.
 */
package mk.sgr.interfaces;

import com.google.android.gms.maps.model.LatLng;

import mk.sgr.routingUtils.Navigator;

public interface PathCreatorInteractions {
	
	public void setRoutesAdapter(int position, Navigator nav) ;
	public void setDestMarker(LatLng latLng);
}
