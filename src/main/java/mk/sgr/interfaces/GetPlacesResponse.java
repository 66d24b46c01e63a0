/*
 * Callback pair: one method takes a list of place strings, the other a name and reference.
 */
package mk.sgr.interfaces;

import java.util.ArrayList;

public interface GetPlacesResponse {
	
	public void reactAutocomplete(ArrayList<String> places);
	
	public void adjustRefMap(String name, String ref);

}
