/*
 * Fetches place suggestions off the main thread and hands them to a GetPlacesResponse on the main
 * thread. doInBackground sends the first argument as the query, reads the whole reply and returns
 * its predictions array, which onPostExecute walks. setDelegate must be called before execute,
 * because onPostExecute uses the delegate whenever predictions is not null.
 */
package mk.sgr.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import mk.sgr.application.C;
import mk.sgr.interfaces.GetPlacesResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the Places autocomplete service for suggestions to the typed text. On the main thread each
 * suggestion's description and reference go to adjustRefMap, then the descriptions to
 * reactAutocomplete.
 */
public class GetPlaces extends AsyncTask<String, Void, JSONArray> {

	private GetPlacesResponse delegate = null;

	@Override
	protected JSONArray doInBackground(String... args) {
		JSONArray predictions = null;
		try {
			// The text is URL-encoded as UTF-8, so "Skopje centar" is sent as "Skopje+centar".
			URL googlePlaces = new URL(C.GOOGLE_MAPS_URL
					+ "/maps/api/place/autocomplete/json?input="
					+ URLEncoder.encode(args[0], "UTF-8")
					+ "&sensor=false&key=YOUR_API_KEY");

			URLConnection tc = googlePlaces.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					tc.getInputStream(), "UTF-8"));

			String line;
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();

			predictions = new JSONObject(sb.toString()).getJSONArray("predictions");
		} catch (Exception e) {
			// Any failure leaves predictions null, and no suggestions are shown.
			Log.e("SkopjeGreenRoute", "GetPlaces : doInBackground", e);
		}
		return predictions;
	}

	@Override
	protected void onPostExecute(JSONArray predictions) {
		// Null comes only from the catch above; the delegate then hears nothing.
		if (predictions == null) {
			return;
		}
		ArrayList<String> places = new ArrayList<String>();
		for (int i = 0; i < predictions.length(); i++) {
			JSONObject prediction = predictions.optJSONObject(i);
			if (prediction == null) {
				continue;
			}
			// optString gives "" for a missing description or reference, so such a prediction is
			// still listed.
			String description = prediction.optString("description");
			// Each reference is mapped before reactAutocomplete runs, so every listed description
			// already has its reference.
			delegate.adjustRefMap(description, prediction.optString("reference"));
			places.add(description);
		}
		delegate.reactAutocomplete(places);
	}

	public void setDelegate(GetPlacesResponse ev) {
		this.delegate = ev;
	}
}
