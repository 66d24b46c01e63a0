/*
 * Shows the announcements received in the "announce" intent extra as markers on a Google map. The
 * map is fetched lazily. setUpMap runs only when the map is first obtained: it centres on the
 * bounds' centre, enables the my-location layer and adds one marker per announcement. Each
 * marker's icon depends on its sender and message type. The info button opens CitizenReportDialog.
 */
package mk.sgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import mk.sgr.fragments.CitizenReportDialog;
import mk.sgr.models.Announcement;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

public class AnnouncementsMapActivity extends FragmentActivity {
	
	private GoogleMap mMap;
    /**
     * Only the centre of these bounds is used, as the camera target in setUpMap.
     */
    private LatLngBounds SKOPJE = new LatLngBounds(new LatLng(41.961277, 21.346580), new LatLng(42.035014,21.507427));
    private Context mContext;
    private ArrayList<Announcement> announcements;
    Announcement announcement;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_basic_map);
        mContext = this;
        
        TextView txtMapTitle = (TextView) findViewById(R.id.txtMapTitle);
        String[] titles = getResources().getStringArray(R.array.announcement);
		txtMapTitle.setText(titles[Utils.getLangIdFromShared(mContext)]);
        
        Button btnMapInfo = (Button) findViewById(R.id.btnMapInfo);
        
        // Read before setUpMapIfNeeded, because setUpMap draws markers from this list. If the
        // extra is absent the list is null and no markers are drawn.
        announcements = getIntent().getParcelableArrayListExtra("announce");
        
        ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        
        btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        btnMapInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fm = getSupportFragmentManager();
				CitizenReportDialog reportDialog = new CitizenReportDialog();
				reportDialog.setContext(AnnouncementsMapActivity.this);
				reportDialog.setType(2);
				reportDialog.show(fm, "legendpopup");
				
			}
		});
		
        // Any later call from onResume finds mMap set and skips setUpMap, so markers are added
        // only once.
        setUpMapIfNeeded();
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        setUpMapIfNeeded();
    }
	
	/**
	 * Switches between satellite and normal. Any other current type becomes satellite.
	 */
	public void changeMapType(View view) {
    	if(mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE){
    		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    	} else {
    		mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    	}
    }
	
	/**
	 * Obtains the map once and sets it up. If no map is available, it shows a toast, finishes the
	 * activity and returns false.
	 */
	private Boolean setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_not_installed_gmaps), Toast.LENGTH_LONG).show();
                finish();
                return false;
            }
        }
        return true;
    }

	private void setUpMap() {
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The my-location layer requires location permission to be granted by the time this runs.
        mMap.setMyLocationEnabled(true);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SKOPJE.getCenter(), 14));
        
        if(announcements != null) {
        	// Null until a sender-1 item is reached. The four type icons below are decoded and
        	// scaled to 50x50 once and shared by all markers.
        	Bitmap icon_cuks_info = null;
	        Bitmap icon_traffic_jam = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_traffic_jam), 50, 50, true);
	        Bitmap icon_construction = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_construction), 50, 50, true);
	        Bitmap icon_closed_street = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_closed_street), 50, 50, true);
	        Bitmap icon_car_crash = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_car_crash), 50, 50, true);
	        
	        for(Announcement item: announcements) {
	        	if(item.getSenderId() == 1) {
	        		// Each sender-1 item gets its own icon, decoded from its messageTypeIcon
	        		// string, which replaces the previous one.
	        		icon_cuks_info = Bitmap.createScaledBitmap(Utils.convertStringToBitmap(item.getMessageTypeIcon()), 50, 50, true);
	        	}
	        	// The marker keeps the default icon when none of the branches below match, for
	        	// example a message type outside 1 to 4.
	        	Marker marker = mMap.addMarker(new MarkerOptions()
				.title(item.getDescription())
				.position(new LatLng(item.getLatitude(), item.getLongitude()))
				.flat(false));
	        	// Sender is checked first, because CUKS items also carry message type 1 and would
	        	// otherwise get the traffic-jam icon.
	        	if(item.getSenderId() == 1) {
	        		marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon_cuks_info));
	        	} else if(item.getMessageTypeId() == 1) {
	        		marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon_traffic_jam));
	        	} else if(item.getMessageTypeId() == 2) {
	        		marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon_construction));
	        	} else if(item.getMessageTypeId() == 3) {
	        		marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon_closed_street));
	        	} else if(item.getMessageTypeId() == 4) {
	        		marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon_car_crash));
	        	}
	        }
        }
            
    }
}
