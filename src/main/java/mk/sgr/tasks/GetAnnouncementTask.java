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

/**
 * Loads announcements by language, optionally narrowed by sender and by a single id; the
 * constructor chosen sets the query string.
 */
public class GetAnnouncementTask extends AsyncTask<String, Void, JSONArray> {
	private String serviceURL = "";
	private ProgressDialog progressDialog = null;
	private GetJSONArrayResponse delegate=null;
	private int senderId=0;
	private int id=0;
	private int type=1;
	private int langId;
	private Context context;
	
	
	public GetAnnouncementTask(Context context, int langId) {
		this.context=context;
		this.langId=langId;
		this.serviceURL = C.GET_ANNOUNCEMENTS_BASE_URL+"?langId="+this.langId;
		this.type=1;
	}
	
	public GetAnnouncementTask(Context context, int langId, int senderId) {
		this.context=context;
		this.langId=langId;
		this.senderId=senderId;
		this.serviceURL = C.GET_ANNOUNCEMENTS_BASE_URL+"?langId="+langId+"&senderId="+senderId;
		this.type=1;
	}
	
	/**
	 * Asking for one id sets type 2, which shows no progress dialog and waits one second before
	 * the request. For example, langId 1, senderId 4 and id 9 give "?langId=1&senderId=4&id=9".
	 */
	public GetAnnouncementTask(Context context, int langId, int senderId, int id) {
		this.context=context;
		this.langId=langId;
		this.senderId=senderId;
		this.id=id;
		this.type=2;
		this.serviceURL = C.GET_ANNOUNCEMENTS_BASE_URL+"?langId="+langId+"&senderId="+senderId+"&id="+id;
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
		// show the progress dialog only if the type of the request is 1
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
		// remove the dialog when the task is done
		if(this.type==1){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
		// A null array means the request gave nothing back; the error text is chosen by the stored
		// language id.
		if(jsonArray == null){
				// display error message
				Toast.makeText(context, context.getResources().getStringArray(R.array.toast_server_error)[Utils.getLangIdFromShared(context)], Toast.LENGTH_SHORT).show();
		}else{
			// setDelegate must be called before execute.
			delegate.displayArrayResult(jsonArray);
		}
		
	}
	
	// the task is cancelled when there is no internet connection,
	// so the progress dialog is removed and the internet dialog is displayed
	@Override
	protected void onCancelled(JSONArray result) {
		if(this.type==1 && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		Utils.displayInternetDialog(context);
	}
	
	public void setDelegate(GetJSONArrayResponse ev) {
		this.delegate=ev;
	}
}
