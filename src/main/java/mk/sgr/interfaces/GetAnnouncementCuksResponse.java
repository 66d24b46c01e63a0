/*
 * Callback that hands its implementer a JSON array result to display.
 */
package mk.sgr.interfaces;

import org.json.JSONArray;

public interface GetAnnouncementCuksResponse {
	
	public void displayAnnouncementsResult(JSONArray result);

}
