/*
 * Requests alternative routes between two points from the Google Directions API and hands each
 * parsed result to a PathCreatorInteractions delegate. A type 1 (driving) task starts a type 2
 * (walking) task when it finishes, and that one starts a type 3 (transit) task, so one execute
 * yields all three route sets in that order. Each task shows its own dialog from onPreExecute
 * until the end of onPostExecute. setDelegate must be called before execute, and the same delegate
 * is passed down the chain.
 */
package mk.sgr.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import mk.sgr.application.C;
import mk.sgr.interfaces.PathCreatorInteractions;
import mk.sgr.routingUtils.Directions;
import mk.sgr.routingUtils.Navigator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class PathCreatorTask extends AsyncTask<Void, Void, Directions> {

	private LatLng myLatLng;
	private LatLng destination;
	private Context mContext;
	private PathCreatorInteractions delegate;
	private int type;
	private GoogleMap mMap;
	private ProgressDialog pd;

	public PathCreatorTask(Context c, LatLng myLatLng, LatLng destination,
			GoogleMap mMap, int type) {
		mContext = c;
		this.myLatLng = myLatLng;
		this.destination = destination;
		this.mMap = mMap;
		this.type = type;
		// type = 1 driving, type = 2 walking, type = 3 transit
	}

	public void setDelegate(PathCreatorInteractions ev) {
		this.delegate = ev;
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(mContext);

		if (type == 1)
			pd.setMessage("Getting Drive Directions");
		else if (type == 2)
			pd.setMessage("Getting Walk Directions");
		else if (type == 3)
			pd.setMessage("Getting Transit Directions");
		pd.show();
		Log.d("CustomNavigator", "Getting directions");
	}

	@Override
	protected Directions doInBackground(Void... params) {
		Directions directions = null;
		String url = null;
		String mode = null;
		// Captured in milliseconds; only transit requests send it.
		Long departureTime = System.currentTimeMillis();
		if (type == 1)
			mode="driving";
		else if (type == 2)
			mode="walking";
		else if (type == 3)
			mode="transit";
		
		url = C.GOOGLE_MAPS_URL + "/maps/api/directions/json?origin="
				+ myLatLng.latitude + "," + myLatLng.longitude
				+ "&destination=" + destination.latitude + ","
				+ destination.longitude
				+ "&sensor=false&units=metric&mode="+mode+"&alternatives=true";
		// departure_time is sent in seconds, so 1234567 ms becomes 1234 by integer division.
		if (type==3)
			url+= "&departure_time="+String.valueOf(departureTime/1000);
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(url);

			HttpResponse response = httpClient.execute(httpPost, localContext);

			// Only a 200 response body is parsed; other statuses and any exception leave
			// directions null.
			if (response.getStatusLine().getStatusCode() == 200) {
				String s = EntityUtils.toString(response.getEntity());

				directions = new Directions(s);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return directions;
	}

	@Override
	protected void onPostExecute(Directions directions) {
		// A failed request sets no routes adapter, but the chain below still starts the next mode.
		if (directions != null) {
			Navigator mNavigator = new Navigator(mMap, myLatLng, destination);
			mNavigator.setDirections(directions);
			delegate.setRoutesAdapter(type, mNavigator);
		}

		if (type == 1) {

			delegate.setDestMarker(destination);

			PathCreatorTask walkPathCreator = new PathCreatorTask(mContext,
					myLatLng, destination, mMap, 2);
			walkPathCreator.setDelegate(delegate);
			walkPathCreator.execute();

		}
		// Type 3 sets no marker and starts no task, which ends the chain.
		if (type == 2) {
			delegate.setDestMarker(destination);
			PathCreatorTask transitPathCreator = new PathCreatorTask(mContext,
					myLatLng, destination, mMap, 3);
			transitPathCreator.setDelegate(delegate);
			transitPathCreator.execute();

		}

		if (pd != null)
			pd.dismiss();
	}
}
