/*
 * Fetches the announcement list for one language from C.GET_CUKS_MESSAGES_URL on a background
 * thread and hands the resulting JSON array to a GetAnnouncementCuksResponse. onPreExecute shows a
 * blocking spinner, and doInBackground checks connectivity and downloads through JSonP. Then
 * either onPostExecute or onCancelled removes the spinner. setDelegate must be called before
 * execute, because a non-null result is passed straight to the delegate.
 */
package mk.sgr.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import mk.sgr.application.C;
import mk.sgr.interfaces.GetAnnouncementCuksResponse;
import mk.sgr.utils.JSonP;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

import org.json.JSONArray;

public class GetAnnoucementCuksTask extends AsyncTask<String, Void, JSONArray> {
	public GetAnnouncementCuksResponse delegate=null;
	private String serviceURL = "";
	private ProgressDialog progressDialog = null;
	private int type=1;
	private Context context;
	private int langId;
	
	
	public GetAnnoucementCuksTask(Context context, int langId) {
		this.context=context;
		this.langId=langId;
		// The language id goes into the query string, so langId 2 gives "...?langId=2".
		this.serviceURL = C.GET_CUKS_MESSAGES_URL+"?langId="+langId;
		this.type=1;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(context != null){
			// show the progress dialog only if the context is not null
			if(context!=null  && type==1){
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("Loading...");			
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			}
		}
	 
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

		// Going offline cancels the task, so Android calls onCancelled instead of onPostExecute,
		// the spinner is dismissed and no error toast is shown.
		if(Utils.isConnectingToInternet(context))
			jsonArray  = jParser.getJSONFromUrl(this.serviceURL);
		else
			cancel(true);

		return jsonArray;
	}

	
	@Override
	protected void onPostExecute(JSONArray jsonArray) {
		super.onPostExecute(jsonArray);
		// remove the dialog when the task is done
		if(this.type==1 && progressDialog!=null){
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
		
		if(jsonArray == null){
			if(context != null){
				// The toast text is chosen by the language id stored in shared preferences, not by
				// the langId passed to the constructor.
				Toast.makeText(context, context.getResources().getStringArray(R.array.toast_server_error)[Utils.getLangIdFromShared(context)], Toast.LENGTH_SHORT).show();
			}
		}else{
			delegate.displayAnnouncementsResult(jsonArray);
		}
	}
	
	// the task is cancelled when there is no internet connection,
	// so the progress dialog is removed
	@Override
	protected void onCancelled(JSONArray result) {
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	public void setDelegate(GetAnnouncementCuksResponse ev) {
		this.delegate=ev;
	}
	
}
