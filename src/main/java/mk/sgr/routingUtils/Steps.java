package mk.sgr.routingUtils;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a leg.
 */
public class Steps {

	private String travelMode;
	private String instructions;
	private LatLng startPosition;
	private String transitBus;
	
	/**
	 * A JSONException during parsing is only printed; what was not parsed stays null. The bus line
	 * is read through TransitDetails only when the step has transit_details.
	 */
	public Steps(JSONObject obj){
		try {
			if (!obj.isNull("travel_mode")){
				travelMode = obj.getString("travel_mode");
			}
			if (!obj.isNull("html_instructions")){
				instructions = obj.getString("html_instructions");
			}
			if (!obj.isNull("start_location")){
				startPosition = Route.toLatLng(obj.getJSONObject("start_location"));
			}
			if (!obj.isNull("transit_details")){
				transitBus = new TransitDetails(obj.getJSONObject("transit_details")).line_name;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getStepTravelMode() {
		return travelMode;
	}
	
	public String getStepInstructions() {
		return instructions;
	}
	
	public LatLng getStepStartPosition() {
		return startPosition;
	}
	
	/**
	 * The line's short name for a transit step, null for a step without transit_details.
	 */
	public String getTransitBus() {
		return transitBus;
	}
}
