/*
 * Parses one route leg from JSON into a list of Steps plus departure and arrival times, distance
 * and duration. The summary methods all walk that step list and pick steps by their travel mode
 * string, "TRANSIT" or "WALKING". They derive the bus list, the mode sequence, the first bus, the
 * bus count, a price and stop markers. All parsing happens once in the constructor, and nothing
 * changes afterwards.
 */
package mk.sgr.routingUtils;

import java.util.ArrayList;
import java.util.List;

import mk.sgr.dto.StepMarker;
import mk.sgr.dto.TransitMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Legs {

	private String arrival_time;
	private String departure_time;
	private String distanceText;
	private Double distanceValue;
	private String durationText;
	private Double durationValue;
	private ArrayList<Steps> steps = new ArrayList<>();
	
	/**
	 * If parsing hits a JSONException partway, the fields not yet reached stay null, while steps
	 * already added remain.
	 */
	public Legs(JSONObject leg){
		parseSteps(leg);
	}
	
	public String getDistanceText() {
		return distanceText;
	}
	
	public Double getDistanceValue() {
		return distanceValue;
	}
	
	public String getDurationText() {
		return durationText;
	}
	
	public Double getDurationValue() {
		return durationValue;
	}
	
	public ArrayList<Steps> getSteps() {
		return steps;
	}
	
	/**
	 * Keeps step order, taking one entry per TRANSIT step and skipping walking and any other mode.
	 */
	public List<String> getBuses(){
		List<String> res = new ArrayList<>();	
		for (Steps step : steps){			
			if (step.getStepTravelMode().equals("TRANSIT")){
				res.add(step.getTransitBus());
			}
			
		}
		return res;
	}
	
	/**
	 * Only WALKING and TRANSIT steps yield entries; a bus entry also carries the line from
	 * getTransitBus.
	 */
	public List<TransitMode> getTransitModes(){
		List<TransitMode> modes = new ArrayList<>();
		for (Steps step : steps){			
			if (step.getStepTravelMode().equals("WALKING")){
				TransitMode transit = new TransitMode();
				transit.mode = TransitMode.MODE_WALKING;
				modes.add(transit);				
			}
			if (step.getStepTravelMode().equals("TRANSIT")){
				TransitMode transit = new TransitMode();
				transit.mode = TransitMode.MODE_BUS;
				transit.addInfo = step.getTransitBus();
				modes.add(transit);				
			}			
		}
		return modes;
	}
	
	/**
	 * Returns the same value as getDepartureTime.
	 */
	public String getFirstTimeToGo(){
		return departure_time;
	}
	
	/**
	 * Looks at every step regardless of mode and returns the first non-empty bus; returns "" when
	 * no step has one.
	 */
	public String getFirstBusToGo(){
		for (Steps step : steps){
			if (step.getTransitBus() != null && !step.getTransitBus().equals("")){
				return step.getTransitBus();
			}			
		}
		return "";
	}
	
	public Integer getNumBuses(){
		int num = 0;
		for (Steps step : steps){
			if (step.getStepTravelMode().equals("TRANSIT")){
				num = num + 1;
			}
		}
		return num;
	}
	
	/**
	 * Counts transit steps and multiplies by 30, so a leg with two transit steps gives 60 and a
	 * walking-only leg gives 0.
	 */
	public Integer getPrice(){
		return getNumBuses()*30;
	}
	
	public String getArrivalTime() {
		return arrival_time;
	}
	
	public String getDepartureTime() {
		return departure_time;
	}
	
	/**
	 * Adds one marker per step, including walking steps, using the step's instructions and start
	 * position.
	 */
	public List<StepMarker> getStops(){
		List<StepMarker> result = new ArrayList<>();
		
		for (Steps step : getSteps()){
			StepMarker marker = new StepMarker();
			marker.description = step.getStepInstructions();
			marker.latLng = step.getStepStartPosition();
			result.add(marker);
			
		}
		
		return result;
	}
	
	/**
	 * isNull treats both a missing key and an explicit JSON null as absent, leaving the boxed
	 * Double fields null instead of 0.
	 */
	private void parseSteps(JSONObject leg){
		try {
			
			if (!leg.isNull("steps")){
				JSONArray step = leg.getJSONArray("steps");
				for (int i = 0; i < step.length(); i++) {
					JSONObject obj = step.getJSONObject(i);
					steps.add(new Steps(obj));
				}
			}
			if (!leg.isNull("arrival_time")){
				// optString returns "" when the time object has no text.
				arrival_time = leg.getJSONObject("arrival_time").optString("text");
			}
			if (!leg.isNull("departure_time")){
				departure_time = leg.getJSONObject("departure_time").optString("text");
			}
			if (!leg.isNull("distance")){ 
				JSONObject dist = leg.getJSONObject("distance");
				if (!dist.isNull("text")){
					distanceText =  dist.getString("text");
				}
				if (!dist.isNull("value")){
					distanceValue = dist.getDouble("value");
				}
			}
			if (!leg.isNull("duration")){
				JSONObject dur = leg.getJSONObject("duration");
				if (!dur.isNull("text")){
					durationText = dur.getString("text");
				}
				if (!dur.isNull("value")){
					durationValue = dur.getDouble("value");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
}
