package mk.sgr.utils;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads JSON from the backend. The body is read as ISO-8859-1 whatever charset the server
 * declares, so callers re-decode text fields to UTF-8. Both methods give null when the request or
 * the parse fails.
 */
public class JSonP {

	public JSONArray getJSONFromUrl(String url) {
		try {
			return new JSONArray(body(new HttpGet(url)));
		} catch (Exception e) {
			Log.e("JSonP", "getJSONFromUrl " + url, e);
			return null;
		}
	}

	/**
	 * The parameters are posted as a form encoded in UTF-8, with contentType as the Content-Type
	 * header.
	 */
	public JSONObject getJSONFromPost(String url, List<NameValuePair> params, String contentType) {
		try {
			HttpPost httpPost = new HttpPost(url);
			UrlEncodedFormEntity form = new UrlEncodedFormEntity(params, "UTF-8");
			form.setContentType(contentType + "; charset=UTF-8");
			httpPost.setEntity(form);
			return new JSONObject(body(httpPost));
		} catch (Exception e) {
			Log.e("JSonP", "getJSONFromPost " + url, e);
			return null;
		}
	}

	private String body(HttpUriRequest request) throws IOException {
		return new String(EntityUtils.toByteArray(new DefaultHttpClient().execute(request).getEntity()), "ISO-8859-1");
	}
}
