/*
 * Turns a space-separated list of "lng,lat" pairs into a map polyline with a fixed width and
 * color, and keeps an id alongside it.
 */
package mk.sgr.models;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

public class BikeTrack {

	private String id;
	private PolylineOptions po;
	
	public BikeTrack(String id, String coordinates){
		this.id = id;
		String[] c1 = coordinates.split(" ");
		this.po = new PolylineOptions();
		for (int i = 0; i < c1.length; i++){
			
			// Each pair is longitude first, so "21.4,42.0" becomes LatLng(42.0, 21.4); a pair
			// without a comma or with a non-number throws.
			po.add(new LatLng(Double.parseDouble(c1[i].split(",")[1]), Double.parseDouble(c1[i].split(",")[0])));
		}
		this.po.width(7);
		this.po.color(Color.parseColor("#0F9600"));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public PolylineOptions getPo() {
		return po;
	}

	public void setPo(PolylineOptions po) {
		this.po = po;
	}
}
