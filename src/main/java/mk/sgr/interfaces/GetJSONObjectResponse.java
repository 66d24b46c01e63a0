/*
 * Single-method callback that delivers a JSONObject result to its implementer.
 */
package mk.sgr.interfaces;

import org.json.JSONObject;

public interface GetJSONObjectResponse {

	void displayObjectResult(JSONObject result);
}
