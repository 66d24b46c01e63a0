package mk.sgr.routingUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of the Directions web service, parsed from its JSON text.
 */
public class Directions {

	private ArrayList<Route> routes = new ArrayList<>();
	
	/**
	 * Null or unparsable text, or a missing routes array, gives no routes. A JSONException is only
	 * printed; routes parsed before it are kept.
	 */
	public Directions(String json){
		if (json != null){
			parseRoutes(json);
		}
	}
	
	/**
	 * Never null; empty when the service found no route.
	 */
	public ArrayList<Route> getRoutes() {
		return routes;
	}
	
	private void parseRoutes(String json){
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.isNull("routes")){
				JSONArray arr = obj.getJSONArray("routes");
				for (int i = 0; i < arr.length(); i++) {
					routes.add(new Route(arr.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
