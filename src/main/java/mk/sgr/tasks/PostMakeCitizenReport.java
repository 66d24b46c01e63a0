/*
 * Sends a citizen report to the server in the background. The message type id and coordinates
 * given to the constructor are posted as a URL-encoded form to the citizen report base URL, and
 * the parsed JSON reply comes back on the UI thread. A non-cancelable spinner is shown from
 * onPreExecute until onPostExecute dismisses it. A non-null reply goes to the delegate, so
 * setDelegate must be called before the task finishes. A null reply instead shows a server-error
 * toast in the stored language.
 */
package mk.sgr.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mk.sgr.application.C;
import mk.sgr.interfaces.GetJSONObjectResponse;
import mk.sgr.utils.JSonP;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PostMakeCitizenReport extends AsyncTask<String, Void, JSONObject> {
	private GetJSONObjectResponse delegate = null;
	private String serviceURL = "";
	private ProgressDialog progressDialog = null;
	private String messageTypeId;
	private double lat;
	private double lng;
	private Context context;

	public PostMakeCitizenReport(String messageTypeId, double lat, double lng,
			Context context) {
		this.messageTypeId = messageTypeId;
		this.lat = lat;
		this.lng = lng;
		this.context = context;
		this.serviceURL = C.CITIZEN_REPORT_BASE_URL;

	}

	@Override
	protected JSONObject doInBackground(String... params) {
		JSonP jParser = new JSonP();
		List<NameValuePair> submittedParameters = new ArrayList<NameValuePair>();
		submittedParameters.add(new BasicNameValuePair("messageTypeId",
				messageTypeId));
		// Coordinates are sent as Double.toString text, so 41.9981 becomes "41.9981".
		submittedParameters
				.add(new BasicNameValuePair("lat", lat + ""));
		submittedParameters
				.add(new BasicNameValuePair("lng", lng + ""));
		return jParser.getJSONFromPost(serviceURL, submittedParameters,
				C.CONTENT_TYPE_URLENCODED);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (result == null) {			
			Toast.makeText(
					context,
					context.getResources().getStringArray(
							R.array.toast_server_error)[Utils
							.getLangIdFromShared(context)], Toast.LENGTH_SHORT)
					.show();
		} else {
			delegate.displayObjectResult(result);
		}

	}

	public void setDelegate(GetJSONObjectResponse delegate) {
		this.delegate = delegate;
	}

}
