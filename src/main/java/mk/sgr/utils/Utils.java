/*
 * Shared helpers for network, Wi-Fi and GPS checks, localized dialogs that send the user to system
 * settings, bitmap density scaling, Base64 decoding and a CO2 shade picker. Localized text is
 * picked by indexing a string-array resource with the language id from shared preferences, so
 * every such array needs an entry for each stored id.
 */
package mk.sgr.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import mk.sgr.application.C;
import mk.sgr.application.SharedPrefs;
import mk.skopjegreenroute.R;

public class Utils {

	/**
	 * Reports only whether Wi-Fi is switched on, not whether it is connected.
	 */
	public boolean checkWirelessStatus(Context ctx) {
		WifiManager wifiManager = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		boolean wifiEnabled = wifiManager.isWifiEnabled();

		return wifiEnabled;
	}

	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the connectivity
	 * service or its network list is null or none is connected.
	 */
	public static boolean isConnectingToInternet(Context _context) {
		ConnectivityManager connectivity = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}

	public static boolean isGPSEnabled(Context ctx) {
		LocationManager lm = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * The stored language value is parsed as an int and used as an array index; a non-numeric
	 * value makes parseInt throw NumberFormatException.
	 */
	public static int getLangIdFromShared(Context ctx) {
		return Integer.parseInt(SharedPrefs.getFromShared(
				ctx.getApplicationContext(), C.SHARED_LANG));
	}

	public static void displayInternetDialog(final Context context) {

		AlertDialog alertDialog = new AlertDialog.Builder(context)
				// set icon
				.setIcon(R.drawable.wifi)
				// set title
				.setTitle(
						context.getResources().getStringArray(
								R.array.no_connection)[getLangIdFromShared(context)])
				// set message
				.setMessage(
						context.getResources().getStringArray(
								R.array.turn_internet_on)[getLangIdFromShared(context)])
				.setPositiveButton(
						context.getResources().getStringArray(R.array.ok)[getLangIdFromShared(context)],
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The positive button opens Wi-Fi settings through
								// startActivityForResult with request code 0, which needs the
								// context to be an Activity or the cast throws ClassCastException.
								Intent gpsOptionsIntent = new Intent(
										android.provider.Settings.ACTION_WIFI_SETTINGS);
								((Activity) context)
										.startActivityForResult(gpsOptionsIntent,
												0);
							}
						})
				.setNegativeButton(
						context.getResources().getStringArray(R.array.forum_cancel)[getLangIdFromShared(context)],
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		alertDialog.show();
	}

	public static void showGPSDisabledAlertToUser(final Context context) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder
				.setMessage(
						context.getResources().getStringArray(
								R.array.dialog_gps_message)[getLangIdFromShared(context)])
				.setTitle(
						context.getResources().getStringArray(
								R.array.dialog_gps_title)[getLangIdFromShared(context)])
				.setPositiveButton(
						context.getResources().getStringArray(R.array.ok)[getLangIdFromShared(context)],
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								Intent callGPSSettingIntent = new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								// Location settings open through plain startActivity with no
								// result expected back, unlike the Wi-Fi dialog.
								context.startActivity(callGPSSettingIntent);
							}
						})
				.setNegativeButton(
						context.getResources().getStringArray(R.array.forum_cancel)[getLangIdFromShared(context)],
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).create().show();
	}
	
	public static Bitmap adjustImage(Bitmap image, Context context)
	{
		int mDpi = context.getResources().getDisplayMetrics().densityDpi;
		int dpi = image.getDensity();
		// Scaling happens only when the bitmap density differs from the screen density; otherwise
		// the same object is returned.
		if(dpi != mDpi)
		{
			int width = image.getWidth();
			// Adding half of dpi before the integer division rounds to the nearest pixel: width
			// 101 at 160 dpi on a 240 dpi screen gives (24240+80)/160 = 152.
			int adjWidth = ((width*mDpi)+(dpi/2))/dpi;
			int height = image.getHeight();
			int adjHeight = ((height*mDpi)+(dpi/2))/dpi;
			Bitmap adjustedImage = Bitmap.createScaledBitmap(image, adjWidth, adjHeight, true);
			// The new bitmap is tagged with the screen density, so a second call on it returns it
			// unchanged.
			adjustedImage.setDensity(mDpi);
			image = adjustedImage;
		}
		return image;
	}
	
	public static String calculateCO2color(int value){
		// The bands are at most 400, 401 to 700, 701 to 1000, 1001 to 2500, and above 2500. All
		// five colors share one RGB value and only the leading alpha byte rises, so 850 yields
		// "#68353635".
		return value <= 400 ? "#2B353635" :
			value > 400 && value <= 700 ? "#4C353635" :
			value > 700 && value <= 1000 ? "#68353635" :
			value > 1000 && value <= 2500 ? "#9A353635" : "#DD353635";
	}
	
	public static Bitmap convertStringToBitmap(String str){
		// Decoding uses the default Base64 flags; BitmapFactory returns null when the bytes are
		// not a decodable image.
		byte[] imageBytes = Base64.decode(str, Base64.DEFAULT);
		Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		return bmp;
		
	}
}
