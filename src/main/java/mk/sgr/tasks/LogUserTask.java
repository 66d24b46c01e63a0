/*
 * Sends one routing request's start and end points to the log endpoint C.POST_LOG_DATA and reports
 * whether the server accepted them. doInBackground posts seven URL-encoded form fields through
 * JSonP and wraps the reply's "status" flag in a StatusDto. onPostExecute closes the dialog and
 * passes that flag to logPostDelegate, which must be assigned before execute.
 */
package mk.sgr.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import mk.sgr.application.C;
import mk.sgr.dto.StatusDto;
import mk.sgr.interfaces.LogPostDelegate;
import mk.sgr.utils.JSonP;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LogUserTask extends AsyncTask<Void, Void, StatusDto> {

	public LogPostDelegate logPostDelegate = null;
	private Context ctx = null;
	private ProgressDialog dialog = null;
	private String latFrom, latTo, longFrom, longTo, destFrom, destionationTo;
	/**
	 * Sent unchanged as the routingType field with every log entry.
	 */
	private final String routingType = "mob_type";

	public LogUserTask(Context ctx, String latFrom, String latTo,
			String longFrom, String longTo, String destFrom,
			String destionationTo) {
		super();
		this.ctx = ctx;
		this.latFrom = latFrom;
		this.latTo = latTo;
		this.longFrom = longFrom;
		this.longTo = longTo;
		this.destFrom = destFrom;
		this.destionationTo = destionationTo;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is only created when a context exists, and onPostExecute checks for null
		// before dismissing it.
		if (this.ctx != null) {
			dialog = new ProgressDialog(ctx);
			dialog.show();
		}
	}

	@Override
	protected StatusDto doInBackground(Void... params) {
		JSonP jsonP = new JSonP();

		List<NameValuePair> prms = new ArrayList<NameValuePair>();

		prms.add(new BasicNameValuePair("latTo", this.latTo));
		prms.add(new BasicNameValuePair("latFrom", this.latFrom));
		prms.add(new BasicNameValuePair("longFrom", this.longFrom));
		prms.add(new BasicNameValuePair("longTo", this.longTo));
		prms.add(new BasicNameValuePair("routingType", this.routingType));
		prms.add(new BasicNameValuePair("destinationFrom", this.destFrom));
		prms.add(new BasicNameValuePair("destinationTo", this.destionationTo));

		// optBoolean yields false when "status" is absent or not a boolean, so a reply without it
		// counts as a failure.
		Boolean statusRes = jsonP.getJSONFromPost(C.POST_LOG_DATA, prms,
				C.CONTENT_TYPE_URLENCODED).optBoolean("status");

		StatusDto result = new StatusDto(statusRes);

		return result;
	}

	@Override
	protected void onPostExecute(StatusDto result) {
		super.onPostExecute(result);

		if (dialog != null) {
			dialog.dismiss();
		}

		logPostDelegate.delegateResponse(result.status);
	}
}
