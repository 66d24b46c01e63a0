/*
 * Shows traffic announcements as typed markers on a Google map and lets the user send a report
 * tied to the current location. onCreate gets the map through setUpMapIfNeeded and only on success
 * sets the title, wires the back button and starts GetAnnouncementTask, which returns its result
 * to displayArrayResult. Each non-empty result clears the map and rebuilds both the announcements
 * list and every marker. displayObjectResult handles the result of a report: on success it toasts
 * and starts the same announcement load again, so the new report shows up. The buttons open the
 * forum activity, a report dialog that carries the device's location, or the same dialog class set
 * to type 2.
 */
package mk.sgr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import mk.sgr.application.C;
import mk.sgr.fragments.CitizenReportDialog;
import mk.sgr.interfaces.GetJSONArrayResponse;
import mk.sgr.interfaces.GetJSONObjectResponse;
import mk.sgr.models.Announcement;
import mk.sgr.tasks.GetAnnouncementTask;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitizenMapActivity extends FragmentActivity implements GetJSONObjectResponse, GetJSONArrayResponse{

	//region Fields
    private GoogleMap mMap;
    private Context mContext;
    /**
     * Null until the first non-empty result; each later non-empty result replaces it, and entries
     * are stored in the reverse of server order.
     */
    private ArrayList<Announcement> announcements;
    //endregion
    
    //region Activity Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_citizen_map);
        
        mContext = this;
        
        // When the map cannot be obtained, setUpMapIfNeeded has already called finish, so the
        // title, the task and the back button are skipped.
        if (setUpMapIfNeeded())
        {
            // Title
            TextView txtCitizenTitle = (TextView)findViewById(R.id.txtCitizenTitle);
            txtCitizenTitle.setText(mContext.getResources().getStringArray(R.array.citizens)[Utils.getLangIdFromShared(mContext)]);
            // Execute task to get Announcements
            GetAnnouncementTask getAnnouncementTask = new GetAnnouncementTask(this, 1, 3);
            getAnnouncementTask.setDelegate(this);
            getAnnouncementTask.execute();
            
            Button btnCitizenForumBack = (Button)findViewById(R.id.btnCitizenMapBack);
            btnCitizenForumBack.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				finish();
    			}
    		});
        }
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate; by then mMap is set, so the call returns true without
        // doing anything. A map still missing here leads to a toast and finish.
        setUpMapIfNeeded();
    }
    //endregion
    
    //region Private Methods
    /**
     * Obtains the map from the {@link SupportMapFragment} if it has not been instantiated yet.
     * If the map cannot be obtained, a message is shown and the activity is finished.
     * <p/>
     * Also called from {@link #onResume()}.
     *
     * @return false if the map could not be obtained, true otherwise
     */
    private Boolean setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.forumMap))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                // setUpMap runs only once per activity instance, the first time the fragment
                // returns a map.
                setUpMap();
            }
            else
            {
                // Without a map nothing on this screen can work, so the activity shows a message
                // and closes itself; the false return lets onCreate skip the rest of its setup.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_not_installed_gmaps), Toast.LENGTH_LONG).show();
                finish();
                return false;
            }
        }
        // True also when the map was already set up by an earlier call.
        return true;
    }
    
    /**
     * Sets the map type, enables the my-location layer and moves the camera to Skopje.
     * <p/>
     * This should only be called when we are sure that {@link #mMap} is not null.
     */
    private void setUpMap() {
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Enabling the my-location layer is what lets btnCitizenReportOnClick read
        // mMap.getMyLocation() later.
        mMap.setMyLocationEnabled(true);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(C.SKOPJE.getCenter(), 14) );
    }
    //endregion
    
    //region Interfaces implementation
  	public void displayObjectResult(JSONObject output) {
  		String response = "";
  		try {
  			// Same decoding as the list fields: the status string's ISO-8859-1 bytes are read as
  			// UTF-8, and any exception leaves response empty, which is treated as failure.
  			response = new String(output.getString("status").getBytes(
  					"ISO-8859-1"), "UTF-8");
  		} catch (JSONException e) {
  			e.printStackTrace();
  		} catch (UnsupportedEncodingException e) {
  			e.printStackTrace();
  		}

  		// Only on success are announcements reloaded; a failed report changes neither the map nor
  		// the list.
  		if (response.compareTo("true") == 0) {
  			Toast.makeText(
  					this,
  					mContext.getResources().getStringArray(
  							R.array.toast_report_successful)[Utils
  							.getLangIdFromShared(mContext)],
  					Toast.LENGTH_SHORT).show();
  			// Execute task to get Announcements
  			GetAnnouncementTask getAnnouncementTask = new GetAnnouncementTask(this, 1, 3);
  			getAnnouncementTask.setDelegate(this);
  			getAnnouncementTask.execute();
  		} else {
  			Toast.makeText(this,
  					mContext
  							.getResources()
  							.getStringArray(R.array.toast_report_failed)[Utils
  							.getLangIdFromShared(mContext)],
  					Toast.LENGTH_SHORT).show();
  		}

  	}

  	public void displayArrayResult(JSONArray output) {
  		// An empty array only shows the no-new-announcements toast and leaves the current list and
  		// markers unchanged; otherwise both are replaced.
  		if (output.length() != 0) {
  			this.announcements = new ArrayList<Announcement>();
  			// Clearing before re-adding keeps markers from a previous load from piling up
  			// alongside the new ones.
  			mMap.clear();

  			// Each icon is decoded and scaled to 50 by 50 once per result and then shared by every
  			// marker in that result.
  			Bitmap icon_traffic_jam = Bitmap.createScaledBitmap(BitmapFactory
  					.decodeResource(mContext.getResources(),
  							R.drawable.icon_traffic_jam), 50, 50, true);
  			Bitmap icon_construction = Bitmap.createScaledBitmap(BitmapFactory
  					.decodeResource(mContext.getResources(),
  							R.drawable.icon_construction), 50, 50, true);
  			Bitmap icon_closed_street = Bitmap.createScaledBitmap(BitmapFactory
  					.decodeResource(mContext.getResources(),
  							R.drawable.icon_closed_street), 50, 50, true);
  			Bitmap icon_car_crash = Bitmap.createScaledBitmap(BitmapFactory
  					.decodeResource(mContext.getResources(),
  							R.drawable.icon_car_crash), 50, 50, true);

  			// A JSON or encoding error ends the loop; announcements and markers added before it
  			// stay on the map.
  			try {
  				for (int i = 0; i < output.length(); i++) {

  					JSONObject obj = output.getJSONObject(i);

  					int senderId = obj.getInt("SenderId");
  					int id = obj.getInt("Id");
  					int messageTypeId = obj.getInt("MessageTypeId");
  					String messageTypeName = new String(obj.getString(
  							"MessageTypeName").getBytes("ISO-8859-1"), "UTF-8");
  					String messageTypeIcon = obj.getString("MessageTypeIcon");
  					double latitude = obj.getDouble("Latitude");
  					double longitude = obj.getDouble("Longitude");
  					String senderName = new String(obj.getString("SenderName")
  							.getBytes("ISO-8859-1"), "UTF-8");
  					String senderIcon = obj.getString("SenderIcon");
  					String description = new String(obj.getString("Description")
  							.getBytes("ISO-8859-1"), "UTF-8");
  					String dateStamp = obj.getString("DateStamp");

  					Announcement announcement = new Announcement(id, messageTypeId,
  							messageTypeName, messageTypeIcon, latitude, longitude,
  							senderName, senderIcon, senderId, description, dateStamp);

  					// Inserting at index 0 reverses the batch: server items a, b, c are stored as
  					// c, b, a.
  					this.announcements.add(0, announcement);

  					// add marker
  					Marker marker = mMap
  							.addMarker(new MarkerOptions()
  									.position(
  											new LatLng(announcement.getLatitude(),
  													announcement.getLongitude()))
  									.flat(false));

  					// add title
  					if (Utils.getLangIdFromShared(mContext) == 0) {
  						// The title comes from a language-specific array at messageTypeId - 1, so
  						// type 1 uses entry 0. When the language index is neither 0 nor 1, the
  						// marker gets no title.
  						marker.setTitle(mContext.getResources().getStringArray(
  								R.array.traffic_conditions_mk)[announcement
  								.getMessageTypeId() - 1]);
  					} else if (Utils.getLangIdFromShared(mContext) == 1) {
  						marker.setTitle(mContext.getResources().getStringArray(
  								R.array.traffic_conditions_en)[announcement
  								.getMessageTypeId() - 1]);
  					}

  					// add icons
  					if (announcement.getMessageTypeId() == 1) {
  						// Types 1 to 4 each get their own scaled icon; any other type keeps the
  						// map's default marker.
  						marker.setIcon(BitmapDescriptorFactory
  								.fromBitmap(icon_traffic_jam));
  					} else if (announcement.getMessageTypeId() == 2) {
  						marker.setIcon(BitmapDescriptorFactory
  								.fromBitmap(icon_construction));
  					} else if (announcement.getMessageTypeId() == 3) {
  						marker.setIcon(BitmapDescriptorFactory
  								.fromBitmap(icon_closed_street));
  					} else if (announcement.getMessageTypeId() == 4) {
  						marker.setIcon(BitmapDescriptorFactory
  								.fromBitmap(icon_car_crash));
  					}
  				}
  			} catch (JSONException e) {
  				e.printStackTrace();
  			} catch (UnsupportedEncodingException e) {
  				e.printStackTrace();
  			}
  		} else {
  			Toast.makeText(
  					this,
  					mContext.getResources().getStringArray(
  							R.array.toast_no_new_announcements)[Utils
  							.getLangIdFromShared(mContext)], Toast.LENGTH_LONG)
  					.show();
  		}
  	}
  	
  	public void btnCitizenForumClick(View view) {
		// The forum screen opens only when a connection is available.
		if (Utils.isConnectingToInternet(this)) {
			Intent i = new Intent(this,
					CitizenForumActivity.class);
			startActivity(i);

		} else {
			Utils.displayInternetDialog(this.mContext);
		}
	}
  	
  	public void btnCitizenReportOnClick(View view)
  	{
  		//trying to get MyLocation
  		if(!Utils.isGPSEnabled(this))
  		{
  			// With GPS off, only the alert is shown and no report dialog opens.
  			Utils.showGPSDisabledAlertToUser(mContext);
  		}
  		else
  		{
			// Any exception in this block, including the one raised when getMyLocation has no
			// location yet and returns null, ends in the coordinates-error toast instead of a
			// crash.
			try {
				if (Utils.isConnectingToInternet(this)) {
					FragmentManager fm = getSupportFragmentManager();
					CitizenReportDialog reportDialog = new CitizenReportDialog();
					reportDialog.setContext(this);
					// The location is read twice, once for each coordinate; both reads go through
					// the same null-sensitive call inside the try.
					reportDialog.setMyLatLng(new LatLng(mMap.getMyLocation()
							.getLatitude(), mMap.getMyLocation()
							.getLongitude()));
					reportDialog.show(fm, "reportpopup");
				} else {
					Utils.displayInternetDialog(this.mContext);
				}

			} catch (Exception e) {
				Toast.makeText(
						this,
						mContext.getResources().getStringArray(
								R.array.toast_error_getting_coords)[Utils
								.getLangIdFromShared(mContext)],
						Toast.LENGTH_LONG).show();
			}
  		}
  	}
  	
  	public void btnCitizenMapInfoClick(View view)
  	{
  		FragmentManager fm = getSupportFragmentManager();
		CitizenReportDialog reportDialog = new CitizenReportDialog();
		reportDialog.setContext(this);
		// Type 2 marks this as the legend dialog; the report dialog above never calls setType.
		reportDialog.setType(2);
		reportDialog.show(fm, "legendpopup");
  	}
  	
    //endregion
}
