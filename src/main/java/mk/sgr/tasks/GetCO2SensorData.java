package mk.sgr.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import mk.sgr.application.C;
import mk.sgr.interfaces.GetCO2SensorResponse;
import mk.sgr.utils.JSonP;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

import org.json.JSONArray;

/**
 * Fetches CO2 sensor readings from a fixed URL and passes them to the delegate.
 */
public class GetCO2SensorData extends AsyncTask<String, Void, JSONArray>{

	private String serviceURL = "";
	private ProgressDialog progressDialog = null;
	private GetCO2SensorResponse delegate=null;
	private Context context;
	
	 public GetCO2SensorData(Context context) {
		this.context=context;
		serviceURL = C.GET_CO2data_URL;
	}
	 
	@Override
	protected JSONArray doInBackground(String... args) {
		JSonP jParser = new JSonP();
		JSONArray jsonArray = null;

		// When offline the task cancels itself, so onCancelled removes the progress dialog and
		// shows the internet dialog, and onPostExecute does not run.
		if(Utils.isConnectingToInternet(context))
			jsonArray  = jParser.getJSONFromUrl(this.serviceURL);
		else
			cancel(true);
		
		return jsonArray;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The dialog is always created here, which is why onPostExecute and onCancelled call
		// isShowing without a null check.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");			
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(JSONArray jsonArray) {
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		// Null means no data came back; the toast text is picked by the stored language id.
		if(jsonArray == null){
				Toast.makeText(context, context.getResources().getStringArray(R.array.toast_server_error)[Utils.getLangIdFromShared(context)], Toast.LENGTH_SHORT).show();
		}else{
			delegate.displayCO2Data(jsonArray);
		}
		
	}
	
	// the task is cancelled when there is no internet connection,
	// so the progress dialog is removed and the internet dialog is displayed
	@Override
	protected void onCancelled(JSONArray result) {
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		Utils.displayInternetDialog(context);
	}
	
	public void setDelegate(GetCO2SensorResponse ev) {
		this.delegate=ev;
	}
	
}
