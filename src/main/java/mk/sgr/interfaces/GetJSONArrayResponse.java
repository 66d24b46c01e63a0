/*
 * Single-method callback that delivers a JSONArray result to its implementer.
 */
package mk.sgr.interfaces;

import org.json.JSONArray;

public interface GetJSONArrayResponse {
	
	void displayArrayResult(JSONArray result);

}
