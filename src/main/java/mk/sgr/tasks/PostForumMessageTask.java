/*
 * Posts a citizen-forum message with the author's name and email, then passes the server's JSON
 * reply to a GetJSONObjectResponse. doInBackground sends the three values as URL-encoded form
 * fields through JSonP while the non-cancelable spinner from onPreExecute blocks the screen.
 * onPostExecute closes the spinner and either shows the server-error toast for a null reply or
 * hands the object to the delegate. No connectivity check is made before posting.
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

public class PostForumMessageTask extends AsyncTask<String, Void, JSONObject> {
	private String serviceURL = "";
	private ProgressDialog progressDialog = null;
	private GetJSONObjectResponse delegate=null;
	private String message, name, email;
	private Context context;
	private String contentType;
	
	public PostForumMessageTask(String message, String name, String email, Context context) {
		this.message=message;
		this.name=name;
		this.email=email;
		this.context=context;
		this.serviceURL = C.CITIZEN_FORUM_BASE_URL;
		this.contentType = C.CONTENT_TYPE_URLENCODED;
	}
	
	@Override
	protected JSONObject doInBackground(String... args) {
		JSonP jParser = new JSonP();
		JSONObject jsonObject = null;
		// The server receives the values under the keys message, name and email.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("message", this.message));
		params.add(new BasicNameValuePair("name", this.name));
		params.add(new BasicNameValuePair("email", this.email));
		
		jsonObject = jParser.getJSONFromPost(this.serviceURL,params,this.contentType);
		return jsonObject;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Регистрирам порака...");			
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		// The dialog is always created in onPreExecute, so isShowing needs no null check here.
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// The error text is picked by the language id saved in shared preferences.
		if(result == null){
				Toast.makeText(context, context.getResources().getStringArray(R.array.toast_server_error)[Utils.getLangIdFromShared(context)], Toast.LENGTH_SHORT).show();
		}else{
			// setDelegate must be called before execute, or a non-null reply throws here.
			delegate.displayObjectResult(result);
		}
	}
	
	public void setDelegate(GetJSONObjectResponse ev) {
		this.delegate=ev;
	}
	
}
