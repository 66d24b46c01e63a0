/*
 * Callback passing a JSON array result to its implementer for display.
 */
package mk.sgr.interfaces;

import org.json.JSONArray;

public interface GetCO2SensorResponse {
	public void displayCO2Data(JSONArray result);
}
