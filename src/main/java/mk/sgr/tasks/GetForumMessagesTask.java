/*
 * Loads citizen-forum messages as a JSON array and passes them to a GetJSONArrayResponse. The
 * one-argument constructor builds the first request and shows a blocking spinner. The constructor
 * with an id requests messages from that id, shows no spinner and waits one second on the worker
 * thread before fetching. Offline and failed loads both reach onPostExecute with null, which shows
 * the server-error toast.
 */
package mk.sgr.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import mk.sgr.application.C;
import mk.sgr.interfaces.GetJSONArrayResponse;
import mk.sgr.utils.JSonP;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

import org.json.JSONArray;

public class GetForumMessagesTask extends AsyncTask<String, Void, JSONArray> {
	private String serviceURL = "";
	private ProgressDialog progressDialog = null;
	private GetJSONArrayResponse delegate=null;
	private int type=1;
	private Context context;
	private int id;
	
	// first constructor is for the initial data
	public GetForumMessagesTask(Context context) {
		this.context=context;
		this.serviceURL = C.GET_CITIZEN_FORUM_BASE_URL;
	}
	
	// second constructor is for the next data, starting from the given id
	public GetForumMessagesTask(Context context, int id) {
		this.context=context;
		this.id=id;
		// For example, id 40 gives "...?id=40" and marks the request as type 2.
		this.serviceURL = C.GET_CITIZEN_FORUM_BASE_URL+"?id="+this.id;
		this.type=2;
	}
	
	@SuppressWarnings("static-access")
	@Override
	protected JSONArray doInBackground(String... args) {
		JSonP jParser = new JSonP();
		JSONArray jsonArray = null;
		
		if(this.type==2){
			try {
				Thread.currentThread().sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// When offline the task returns null instead of cancelling, so onPostExecute still runs
		// and shows the error toast.
		if(Utils.isConnectingToInternet(context))
			jsonArray  = jParser.getJSONFromUrl(this.serviceURL);
		else
			return null;

		return jsonArray;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// if this is not the initial request, do not show the progressDialog
		if(this.type==1){
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading...");			
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(JSONArray jsonArray) {
		// The type check comes first, so progressDialog, which is only created for type 1, is
		// never dereferenced while null.
		if(this.type==1 && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if(jsonArray == null){
				Toast.makeText(context, context.getResources().getStringArray(R.array.toast_server_error)[Utils.getLangIdFromShared(context)], Toast.LENGTH_SHORT).show();
		}else{
			// A delegate must be set before execute, or a non-null result throws here.
			delegate.displayArrayResult(jsonArray);
		}
	}

	public void setDelegate(GetJSONArrayResponse ev) {
		this.delegate=ev;
	}
}
