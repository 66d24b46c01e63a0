package mk.sgr.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain string values kept in the app's private SharedPreferences file.
 */
public class SharedPrefs {

	private static final String PREFS_NAME = "sgr_prefs";

	/**
	 * Returns null while the key has never been stored.
	 */
	public static String getFromShared(Context ctx, String key) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(key, null);
	}

	public static void putInShared(Context ctx, String key, String value) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString(key, value).commit();
	}
}
