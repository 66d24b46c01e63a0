/*
 * Resolves a place reference into coordinates through the Google Places details endpoint, then
 * starts route planning to that place. doInBackground downloads and parses the details JSON while
 * a non-cancelable spinner is shown, and on success it also overwrites the destination field.
 * onPostExecute takes the user's current position from the map and launches a driving
 * PathCreatorTask from there to destination, which in turn chains walking and transit routes. The
 * context must be a RoutesActivity, since it is cast to one to receive the route results.
 */
package mk.sgr.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import mk.sgr.RoutesActivity;
import mk.sgr.application.C;

import org.json.JSONException;
import org.json.JSONObject;

/* getting coordinates from google places reference */

public class GetCoordinatesFromReference extends AsyncTask<String, Void, LatLng> {
	private ProgressDialog progressDialog = null;
	private LatLng myLatLng;
	private LatLng destination;
	private Context mContext;
	private GoogleMap mMap;

	public GetCoordinatesFromReference(Context c, LatLng myLatLng,
			LatLng destination, GoogleMap mMap) {
		mContext = c;
		this.mMap = mMap;

		this.myLatLng = myLatLng;
		this.destination = destination;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Getting coordinates...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
		Log.d("GetCoordinatesFromReference", "Getting coordinates");
	}

	@Override
	protected LatLng doInBackground(String... urlreference) {
		Log.d("GetCoordinates", "doInBackground");
		LatLng coords = null;

		try {
			// urlreference[0] is the place reference; it is URL-encoded as UTF-8, and the caller's
			// position is appended with %f, which prints six decimal places.
			URL googlePlaces = new URL(
					C.GOOGLE_MAPS_URL + "/maps/api/place/details/json?reference="
							+ URLEncoder.encode(urlreference[0], "UTF-8")
							+ String.format(
									"&location=%f,%f&sensor=true&key=YOUR_API_KEY",
									myLatLng.latitude,
									myLatLng.longitude));

			URLConnection tc = googlePlaces.openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					tc.getInputStream()));

			String line;
			StringBuffer sb = new StringBuffer();

			// readLine strips line breaks, so the whole body is joined into one string before
			// parsing.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			in.close();

			JSONObject response = new JSONObject(sb.toString());

			// The coordinates are read from result.geometry.location; a missing key throws
			// JSONException, which is logged and leaves coords null.
			JSONObject result = new JSONObject(response.getString("result"));
			JSONObject geometry = new JSONObject(result.getString("geometry"));

			JSONObject location = new JSONObject(geometry.getString("location"));

			Double lat = Double.parseDouble(location.getString("lat"));
			Double lng = Double.parseDouble(location.getString("lng"));

			coords = new LatLng(lat, lng);
			destination = coords;
		} catch (IOException e) {
			Log.e("SkopjeGreenRoute", "GetCoordinates : doInBackground", e);
		} catch (JSONException e) {
			Log.e("SkopjeGreenRoute", "GetCoordinates : doInBackground", e);
		}

		return coords;
	}

	@Override
	protected void onPostExecute(LatLng coordinates) {
		// The route is built from the destination field, not from the coordinates argument, so a
		// failed lookup routes to the destination given to the constructor.
		Location location = mMap.getMyLocation();
		if (location != null) {

			myLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());

			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			PathCreatorTask pct = new PathCreatorTask(mContext, myLatLng,
					destination, mMap, 1);
			pct.setDelegate((RoutesActivity) mContext);
			pct.execute();
		} else {
			// Without a current map location no route is built; the spinner is closed and a toast
			// is shown instead.
			Toast.makeText(mContext,
					"Coordinates not loaded", Toast.LENGTH_LONG).show();
			progressDialog.dismiss();
			this.cancel(true);
		}
	}
}
