/*
 * Shows CO2 sensor readings on a Google map. onCreate sets the localized title and the buttons,
 * then gets the map; only if that works does it start a GetCO2SensorData task with this activity
 * as delegate. The task's JSONArray comes back through displayCO2Data. That method clears the map,
 * rebuilds co2data with a reformatted date per reading, and calls dealWithSensorData to draw a
 * marker and a coloured circle for each reading. The refresh button runs the same task again, and
 * each result replaces what the previous one drew.
 */
package mk.sgr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mk.sgr.application.C;
import mk.sgr.application.SharedPrefs;
import mk.sgr.fragments.BasicInfoDialog;
import mk.sgr.interfaces.GetCO2SensorResponse;
import mk.sgr.models.CO2Data;
import mk.sgr.tasks.GetCO2SensorData;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing GetCO2SensorResponse lets GetCO2SensorData hand its result to displayCO2Data.
 */
public class ActivityCO2Map extends FragmentActivity implements GetCO2SensorResponse{
	
	private GoogleMap mMap;
    /**
     * Fixed point that setUpMap centres the camera on at zoom 13.5.
     */
    private LatLng mapCenter = new LatLng(41.991790, 21.446775);
    private Context mContext;
    /**
     * Null until the first result, then replaced by a new list on every displayCO2Data call;
     * dealWithSensorData reads it.
     */
    private List<CO2Data> co2data;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_basic_map);
        mContext = this;
        
        TextView txtMapTitle = (TextView) findViewById(R.id.txtMapTitle);
        String[] titles = getResources().getStringArray(R.array.co2);
		// The array is indexed by the language id from shared preferences, so it needs one entry
		// per language id.
		txtMapTitle.setText(titles[Utils.getLangIdFromShared(mContext)]);
        
        Button btnBack = (Button) findViewById(R.id.btnBack);
        Button btnInfo = (Button) findViewById(R.id.btnMapInfo);
        ImageView btnRefreshCO2Sensors = (ImageView) findViewById(R.id.btnRefresh);
        
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        btnRefreshCO2Sensors.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				refreshCo2Sensors(view);
			}
		});
        
        btnInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				displayCo2Info();
			}
		});
        
        // When setUpMapIfNeeded returns false the activity has already called finish, so no fetch
        // is started.
        if(setUpMapIfNeeded()) {
        	GetCO2SensorData task = new GetCO2SensorData(mContext);
            task.setDelegate(this);
            task.execute();
        }

    }
	
	@Override
    protected void onResume() {
        super.onResume();
        // After the first success mMap is non-null, so this call just returns true without redoing
        // the camera setup.
        setUpMapIfNeeded();
    }
	
    /**
     * Fetches the map only once. If the fragment returns null, it shows a toast and finishes the
     * activity. Returns false only in that case.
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
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mapCenter, (float) 13.5));
    }
    
    /**
     * Takes a View so it matches a click-handler signature. Any type other than satellite, for
     * example terrain, switches to satellite.
     */
    public void changeMapType(View view) {
    	if(mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE){
    		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    	} else {
    		mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
    	}
    }
    
    /**
     * Starts a new fetch. displayCO2Data clears the map before redrawing, so repeated refreshes
     * don't stack markers or circles.
     */
    public void refreshCo2Sensors(View view) {
    	GetCO2SensorData task = new GetCO2SensorData(mContext);
        task.setDelegate(this);
        task.execute();
    }
    
    /**
     * Must run after co2data is assigned. The icon is decoded and scaled to 40x30 once and shared
     * by every marker.
     */
    public void dealWithSensorData() {
    	Bitmap icon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.route_emissions), 40, 30, true);
    	for(CO2Data item : co2data){
    		// The returned string must be a colour Color.parseColor accepts, because it becomes
    		// the circle fill below.
    		String color = Utils.calculateCO2color(item.getValue());
    		String title = item.getName_mk();
    		
    		// A stored language of "1" picks name_en; any other value keeps name_mk.
    		if(SharedPrefs.getFromShared(this, C.SHARED_LANG).equals("1")) {
    			title = item.getName_en();
    		}
    		
    		mMap.addMarker(new MarkerOptions()
			.position(new LatLng(item.getLatitude(), item.getLongitude()))
			.title(title)
			.flat(false)
			.snippet(item.getDate() + ": " + item.getValue() + " ppm CO2")
			.icon(BitmapDescriptorFactory.fromBitmap(icon)));
    		
    		// CircleOptions radius is in metres, so each reading gets a 50 m disc with a thin gray
    		// outline.
    		mMap.addCircle(new CircleOptions()
			.center(new LatLng(item.getLatitude(), item.getLongitude()))
			.radius(50)
			.strokeWidth((float) 0.2)
			.strokeColor(Color.GRAY)
			.fillColor(Color.parseColor(color)));
    	}
    }
    
    public void displayCo2Info(){
    	FragmentManager fm = getSupportFragmentManager();
    	BasicInfoDialog dialog = new BasicInfoDialog();
    	dialog.setContext(mContext);
    	dialog.show(fm, C.TAG_DIALOG_CO2_INFO);
    }

	/**
	 * Runs with the task's result. Order matters: clear the map, parse everything into co2data,
	 * then draw.
	 */
	@Override
	public void displayCO2Data(JSONArray output) {
		// A fresh list drops the old readings. The null check covers the case where the map was
		// never obtained.
		co2data = new ArrayList<CO2Data>();
		if(mMap != null) mMap.clear();
		try {
			// A JSON, encoding or date error stops the loop at that item. Items already added are
			// still drawn, because dealWithSensorData runs after the catch blocks.
			for (int k = 0; k < output.length(); k++) {
				JSONObject obj = output.getJSONObject(k);
				
				int id = obj.getInt("id");
				// Reinterprets the string's characters as ISO-8859-1 bytes and decodes them as
				// UTF-8. This repairs UTF-8 text that was read as Latin-1; for example "Ã©"
				// becomes "é".
				String name_mk = new String(obj.getString("name_mk").getBytes("ISO-8859-1"),"UTF-8");
				String name_en = new String(obj.getString("name_en").getBytes("ISO-8859-1"),"UTF-8");
				String description = new String(obj.getString("description").getBytes("ISO-8859-1"),"UTF-8");
				double latitude = obj.getDouble("latitude");
				double longitude = obj.getDouble("longitude");
				int value = obj.getInt("value");
				String dateString = new String(obj.getString("date").getBytes("ISO-8859-1"),"UTF-8");
				
				// optDouble gives NaN when the key is absent, and NaN.intValue() is 0, so a
				// missing value is stored as "0".
				Double mgm3 = obj.optDouble("mgm3value");
				
				// Parsing uses the device locale, so month names and AM/PM in the server string
				// must match it, or a ParseException ends the loop.
				SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a", Locale.getDefault());
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(sdf.parse(dateString));
				// Keeps only the abbreviated weekday and a 12-hour time; the day, month and year
				// are dropped from the displayed date.
				SimpleDateFormat targetFormat = new SimpleDateFormat("EEE h:mm a", Locale.getDefault());
				String date = targetFormat.format(cal.getTime());
				co2data.add(new CO2Data(id, name_mk, name_en, description, latitude, longitude, value, date, String.valueOf(mgm3.intValue())));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		dealWithSensorData();
	}

}
