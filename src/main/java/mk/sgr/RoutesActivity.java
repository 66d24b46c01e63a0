/*
 * Runs a map screen for planning routes. On creation it sets up the map and adds hidden parking,
 * bike-rent and bike-track overlays that toolbar buttons show and hide, then shows an info panel
 * prompting the user to pick a destination. A destination comes from a long press, a tap on the
 * destination marker's info window, or an autocomplete place pick. For a map pick, the current
 * location and destination are stored in fields and LogUserTask runs; its callback
 * delegateResponse starts PathCreatorTask, which reports back through setRoutesAdapter, where the
 * per-mode route lists are filled and the list adapters are linked to each other. Place
 * suggestions arrive through reactAutocomplete and adjustRefMap, which fill the dropdown and the
 * map from suggestion text to place reference that an item pick reads.
 */
package mk.sgr;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mk.sgr.adapters.RoutesListAdapter;
import mk.sgr.application.C;
import mk.sgr.interfaces.GetPlacesResponse;
import mk.sgr.interfaces.LogPostDelegate;
import mk.sgr.interfaces.PathCreatorInteractions;
import mk.sgr.models.BikeTrack;
import mk.sgr.models.ParkingModel;
import mk.sgr.routingUtils.Navigator;
import mk.sgr.services.BikeTracksProvider;
import mk.sgr.services.BikeTracksProviderImpl;
import mk.sgr.services.ParkingProvider;
import mk.sgr.services.ParkingProviderImpl;
import mk.sgr.slidinglayer.SlidingLayer;
import mk.sgr.tasks.GetCoordinatesFromReference;
import mk.sgr.tasks.GetPlaces;
import mk.sgr.tasks.LogUserTask;
import mk.sgr.tasks.PathCreatorTask;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

/**
 * Acts as the callback target for three task interfaces: path results, place suggestions and
 * completion of the log post.
 */
public class RoutesActivity extends FragmentActivity implements PathCreatorInteractions, 
GetPlacesResponse, LogPostDelegate {

	/**
	 * Set to the activity itself in onCreate, so the anonymous listeners below can reach a Context
	 * without qualifying this.
	 */
	private Context mContext;
	private GoogleMap mMap;
	/**
	 * Origin and target of routing, written by the map listeners just before executePathsRetrieve,
	 * which reads both, as does delegateResponse when it starts PathCreatorTask; both must be
	 * non-null by then.
	 */
	private LatLng myLatLng;
	private LatLng destination;
	/**
	 * One reusable destination marker, created hidden in setUpMap and then moved and shown for
	 * each pick instead of being added again.
	 */
	private Marker dest;
	private LinearLayout btnBikeRent;
	private LinearLayout btnBikeTracks;
	private LinearLayout btnParkings;
	private TextView txtParkings;
	private TextView txtBikeTracks;
	private TextView txtBikeRent;
	/**
	 * mSlidingLayer holds the overlay toggle buttons; mRoutesSlidingLayer holds the tabbed route
	 * lists and is opened when results arrive.
	 */
	private SlidingLayer mSlidingLayer;
	private SlidingLayer mRoutesSlidingLayer;
	private LinearLayout showRouteSlider;
	private LinearLayout layInfoPanel;
	private TextView txtInfoPanel;
	private TabHost tabHost; 
	private LinearLayout bestWalk;
	private LinearLayout bestCycle;
	private LinearLayout bestDrive;
	private LinearLayout bestTransit;

	AutoCompleteTextView txtDestAutoComplete;

	ParkingProvider parkingProvider = new ParkingProviderImpl();
	BikeTracksProvider bikeTracksProvider = new BikeTracksProviderImpl();

	/**
	 * parkMarkers and bikeRentMarkers are built in the same order as their place lists, so marker
	 * i belongs to place i; bikePolylines follows bikeTracks the same way.
	 */
	private List<ParkingModel> parkPlaces = new ArrayList<ParkingModel>();
	private ArrayList<ParkingModel> bikeRentPlaces = new ArrayList<ParkingModel>();
	private ArrayList<Marker> parkMarkers = new ArrayList<Marker>();
	private ArrayList<Marker> bikeRentMarkers = new ArrayList<Marker>();
	private List<BikeTrack> bikeTracks = new ArrayList<BikeTrack>();
	private ArrayList<Polyline> bikePolylines = new ArrayList<Polyline>();

	/**
	 * Toggle states of the three overlay buttons; each flag matches the button's dark or
	 * transparent background.
	 */
	private boolean isParkingOpen;
	private boolean isBikeRentOpen;
	private boolean isBikeTracksOpen;

	/**
	 * Stays false until the first location fix, so the camera jumps to the user only once and
	 * later fixes leave the user's panning alone.
	 */
	Boolean isLocationDetected = false;
	/**
	 * Set once the info panel has slid away, so later long presses do not animate it again.
	 */
	Boolean isInfoPanelClosed = false;

	/**
	 * Maps suggestion text to its place reference; filled by adjustRefMap and read on item click.
	 * A repeated description overwrites the earlier reference.
	 */
	HashMap<String, String> place_ref_map;

	/**
	 * Replaced with a new instance on every batch of suggestions in reactAutocomplete.
	 */
	ArrayAdapter<String> adapter;


	/**
	 * One adapter per travel mode, null until that mode's first result. They are kept so that
	 * their polylines can be removed before a newer result replaces them.
	 */
	private RoutesListAdapter walkRoutesAdapter = null;
	private RoutesListAdapter cycleRoutesAdapter = null;
	private RoutesListAdapter routesAdapter = null;
	private RoutesListAdapter transiteAdapter = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or the platform rejects
		// the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_routes);

		mContext = this;

		btnParkings = (LinearLayout) findViewById(R.id.btnParkings);
		txtParkings = (TextView) findViewById(R.id.txtParkings);

		btnBikeTracks = (LinearLayout) findViewById(R.id.btnBikeTracks);
		txtBikeTracks = (TextView) findViewById(R.id.txtBikeTracks);

		btnBikeRent = (LinearLayout) findViewById(R.id.btnBikeRent);
		txtBikeRent = (TextView) findViewById(R.id.txtBikeRent);

		showRouteSlider = (LinearLayout) findViewById(R.id.showRouteSlider);
		// Hidden until setRoutesAdapter has route lists to show.
		showRouteSlider.setVisibility(View.GONE);

		isParkingOpen = false;
		isBikeRentOpen = false;
		isBikeTracksOpen = false;

		layInfoPanel = (LinearLayout) findViewById(R.id.layInfoPanel);
		txtInfoPanel = (TextView) findViewById(R.id.txtInfoPanel);

		TextView txtRoutesTitle = (TextView) findViewById(R.id.txtRoutesActivityTitle);
		// The language id from Utils indexes each localized string array; every label in this
		// class is chosen the same way.
		txtRoutesTitle.setText(getResources().getStringArray(R.array.routes)[Utils.getLangIdFromShared(mContext)]);

		place_ref_map = new HashMap<String, String>();

		// Builds the five mode tabs: home, walk, cycle, drive and transit.
		initTabHost();

		bestWalk = (LinearLayout) findViewById(R.id.bestWalk);
		bestCycle = (LinearLayout) findViewById(R.id.bestCycle);
		bestDrive = (LinearLayout) findViewById(R.id.bestDrive);
		bestTransit = (LinearLayout) findViewById(R.id.bestTransit);

		initTxtDestAutoComplete();

		mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
		mSlidingLayer.setStickTo(-2);
		mSlidingLayer.setCloseOnTapEnabled(false);

		mRoutesSlidingLayer = (SlidingLayer) findViewById(R.id.routesSlidingLayer);
		mRoutesSlidingLayer.setStickTo(-1);
		mRoutesSlidingLayer.setCloseOnTapEnabled(false);


		txtParkings.setText(getResources().getStringArray(R.array.park)[Utils.getLangIdFromShared(mContext)]);
		txtBikeTracks.setText(getResources().getStringArray(R.array.bikeTracks)[Utils.getLangIdFromShared(mContext)]);
		txtBikeRent.setText(getResources().getStringArray(R.array.bikeRent)[Utils.getLangIdFromShared(mContext)]);

		// When no map is available, setUpMapIfNeeded has already called finish, and the overlay
		// setup, which draws on mMap, is skipped.
		if (setUpMapIfNeeded()) {
			initializeParkingPlaces();
			initializeBikeRentPlaces();
			initializeBikeTracks();
			slideUpInfoPanel();
			// The search field starts hidden; destinations are picked on the map.
			txtDestAutoComplete.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the routes layer if it is open; only a second press leaves the
		// activity.
		if (mRoutesSlidingLayer.isOpened()) {
			mRoutesSlidingLayer.closeLayer(true);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Click handler that opens the overlay-button layer when it is closed and closes it otherwise.
	 */
	public void trigSlider(View view) {
		if (!mSlidingLayer.isOpened()) {
			mSlidingLayer.openLayer(true);
		} else {
			mSlidingLayer.closeLayer(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tries again to obtain the map after returning to the screen; once mMap is set this does
		// nothing.
		setUpMapIfNeeded();
	}

	public void goBack(View view) {
		this.finish();
	}

	/**
	 * Returns true when the map already exists or has just been configured. If the fragment yields
	 * no map, it shows a toast, finishes the activity and returns false.
	 */
	private Boolean setUpMapIfNeeded() {
		if (mMap == null) {
			// getMap returns null when the map cannot be created, which is handled just below.
			mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (mMap == null) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_not_installed_gmaps), Toast.LENGTH_LONG).show();
				finish();
				return false;
			}
			setUpMap();
		}
		return true;
	}

	/**
	 * Sets the map type, the my-location layer, the start camera and the hidden destination
	 * marker, then registers the three listeners that drive destination picking.
	 */
	private void setUpMap() {
		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		mMap.setMyLocationEnabled(true);
		// The camera starts at the city centre from C at zoom 14 and stays there until the first
		// location fix.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(C.SKOPJE.getCenter(), 14.0f));
		mMap.getMyLocation();
		// Hidden at a fixed starting point until a pick moves it. Its title comes from the
		// localized destination array, which the info-window listener compares against.
		dest = mMap.addMarker(new MarkerOptions()
		.title(mContext.getResources().getStringArray(R.array.destination)[Utils.getLangIdFromShared(mContext)])
		.visible(false)
		.position(new LatLng(41.9916698267217, 21.446750164031982)));
		mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

			@Override
			public void onMyLocationChange(Location loc) {
				// Animates to the first fix only; isLocationDetected blocks every later one.
				if (!isLocationDetected) {
					LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
					isLocationDetected = true;
				}
			}
		});

		mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

			@Override
			public void onMapLongClick(LatLng point) {
				// A long press moves the destination marker to the pressed point and makes it
				// visible before any check runs, so it shows even when routing stops.
				dest.setPosition(point);
				dest.setVisible(true);
				// The prompt panel slides away on the first pick only.
				if (!isInfoPanelClosed) {
					slideDownInfoPanel();
					isInfoPanelClosed = true;
				}
				// Without GPS, the search text is cleared and the user gets the GPS alert instead
				// of a route.
				if (!Utils.isGPSEnabled(mContext)) {
					txtDestAutoComplete.setText("");
					Utils.showGPSDisabledAlertToUser(mContext);
				} else {
					try {
						// getMyLocation returns null while there is no fix. The resulting
						// exception falls to the catch below, which shows the coordinates error
						// toast.
						Location loc = mMap.getMyLocation();
						loc.setLatitude(loc.getLatitude());
						loc.setLongitude(loc.getLongitude());
						myLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
						destination = dest.getPosition();

						// When offline, a toast explains that routing needs a connection and the
						// search field is hidden; nothing is requested.
						if (!Utils.isConnectingToInternet(mContext)) {
							Toast.makeText(mContext, mContext.getResources().getStringArray(
									R.array.no_connection_no_routing)[Utils.getLangIdFromShared(mContext)],
									Toast.LENGTH_LONG).show();
							txtDestAutoComplete.setVisibility(View.GONE);
						} else {
							// Starts the chain LogUserTask → delegateResponse → PathCreatorTask →
							// setRoutesAdapter.
							executePathsRetrieve();
						}
					} catch (Exception e) {
						Toast.makeText(mContext, mContext.getResources().getStringArray(
								R.array.toast_error_getting_coords)[Utils.getLangIdFromShared(mContext)], Toast.LENGTH_LONG).show();
					}
				}	
			}
		});

		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				// Reacts only to the destination marker, whose title matches entry 0 or entry 1 of
				// the destination array, so the check holds whichever of those two entries titled
				// it. Parking and bike-rent info windows do nothing.
				if (marker.getTitle().equalsIgnoreCase(mContext.getResources().getStringArray(R.array.destination)[0]) ||
						marker.getTitle().equalsIgnoreCase(mContext.getResources().getStringArray(R.array.destination)[1])	) {
					// Repeats the long-press steps, routing to the marker's current position.
					if (!Utils.isGPSEnabled(mContext)) {
						txtDestAutoComplete.setText("");
						Utils.showGPSDisabledAlertToUser(mContext);
					} else {
						try {
							Location loc = mMap.getMyLocation();
							loc.setLatitude(loc.getLatitude());
							loc.setLongitude(loc.getLongitude());
							myLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
							destination = dest.getPosition();
							if (!Utils.isConnectingToInternet(mContext)) {
								Toast.makeText(mContext, mContext.getResources().getStringArray(
										R.array.no_connection_no_routing)[Utils.getLangIdFromShared(mContext)],
										Toast.LENGTH_LONG).show();
								txtDestAutoComplete.setVisibility(View.GONE);
							} else {
								executePathsRetrieve();
							}
						} catch (Exception e) {
							Toast.makeText(mContext, mContext.getResources().getStringArray(
									R.array.toast_error_getting_coords)[Utils.getLangIdFromShared(mContext)], Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});

	}

	/**
	 * Adds parking lots markers to the map
	 */
	public void initializeParkingPlaces() {
		// Gets the parking list from the provider and puts one hidden marker with the park icon on
		// the map per entry.
		parkPlaces = parkingProvider.listParkings();
		StringBuilder strBuilder = new StringBuilder();
		for (ParkingModel pm : parkPlaces) {
			LatLng latLng = pm.getCoordinates();
			strBuilder.append(pm.getId() + ";" + pm.getDescrition() + ";" + latLng.latitude + ";" + latLng.longitude);
		}
		// Markers start hidden and appear only when btnParkingsClick toggles them on.
		for (int i = 0 ; i < parkPlaces.size() ; i++) {
			Marker m = mMap.addMarker(new MarkerOptions().position(parkPlaces.get(i).getCoordinates())
					.title(parkPlaces.get(i).getDescrition())
					.visible(false)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.park)));
			parkMarkers.add(m);
		}
	}

	/**
	 * Adds the bike track polylines to the map, hidden
	 */
	public void initializeBikeTracks() {
		// Each track's polyline options come from getPo; the polylines are added hidden and kept
		// in bikePolylines for toggling.
		bikeTracks = bikeTracksProvider.listBikeTracks();
		for (int i = 0 ; i < bikeTracks.size() ; i++) {
			Polyline pl = mMap.addPolyline(bikeTracks.get(i).getPo());
			pl.setVisible(false);
			bikePolylines.add(pl);
		}
	}

	/**
	 * Toggle parking lots markers visibility on the map
	 * @param view
	 */
	public void btnParkingsClick(View view) {
		// The first click darkens the button, shows every parking marker and closes the overlay
		// layer; the next click restores the transparent button and hides them again.
		if (!isParkingOpen) {
			btnParkings.setBackgroundColor(Color.parseColor("#333133"));
			txtParkings.setTextColor(Color.parseColor("#FFFFFF"));
			for (Marker m : parkMarkers) 
				m.setVisible(true);
			mSlidingLayer.closeLayer(true);
			isParkingOpen = true;
		} else {
			btnParkings.setBackgroundColor(Color.TRANSPARENT);
			txtParkings.setTextColor(Color.parseColor("#000000"));
			for (Marker m : parkMarkers)
				m.setVisible(false);
			isParkingOpen = false;
		}
	}

	public void executePathsRetrieve() {
		// The constructor arguments interleave the coordinates: origin latitude, destination
		// latitude, origin longitude, destination longitude, then two empty strings. For example,
		// an origin at (41.99, 21.43) gives "41.99", then the destination latitude, then "21.43".
		LogUserTask logUserTask = new LogUserTask(this, String.valueOf(myLatLng.latitude), 
				String.valueOf(destination.latitude),
				String.valueOf(myLatLng.longitude), String.valueOf(destination.longitude), "", "");
		// The delegate is set before execute, so the finished post reaches delegateResponse, which
		// starts route creation.
		logUserTask.logPostDelegate = this;
		logUserTask.execute();

	}

	/**
	 * Toggle bicycle rent stations markers visibility on the map
	 * @param view
	 */
	public void btnBikeRentClick(View view) {
		// Same toggle pattern as parkings, applied to the bike-rent markers.
		if (!isBikeRentOpen) {
			btnBikeRent.setBackgroundColor(Color.parseColor("#333133"));
			txtBikeRent.setTextColor(Color.parseColor("#FFFFFF"));
			for (Marker m : bikeRentMarkers) 
				m.setVisible(true);
			mSlidingLayer.closeLayer(true);
			isBikeRentOpen = true;
		} else {
			btnBikeRent.setBackgroundColor(Color.TRANSPARENT);
			txtBikeRent.setTextColor(Color.parseColor("#000000"));
			for (Marker m : bikeRentMarkers)
				m.setVisible(false);
			isBikeRentOpen = false;
		}
	}

	/**
	 * Toggle bicycle tracks visibility on the map
	 * @param view
	 */
	public void btnBikeTracksClick(View view) {
		// Same toggle pattern, applied to the bike-track polylines.
		if (!isBikeTracksOpen) {
			btnBikeTracks.setBackgroundColor(Color.parseColor("#333133"));
			txtBikeTracks.setTextColor(Color.parseColor("#FFFFFF"));
			for (Polyline pl : bikePolylines) 
				pl.setVisible(true);
			mSlidingLayer.closeLayer(true);
			isBikeTracksOpen = true;
		} else {
			btnBikeTracks.setBackgroundColor(Color.TRANSPARENT);
			txtBikeTracks.setTextColor(Color.parseColor("#000000"));
			for (Polyline pl : bikePolylines)
				pl.setVisible(false);
			isBikeTracksOpen = false;
		}

	}

	/**
	 * Adds bike rent stations markers to the map
	 */
	public void initializeBikeRentPlaces() {
		// Four fixed rental stations with ids 1 to 4, defined here and not fetched from a
		// provider.
		bikeRentPlaces.add(new ParkingModel(new LatLng(41.985669016582605, 21.46525740623474), "Бисер", 1));
		bikeRentPlaces.add(new ParkingModel(new LatLng(41.99285596641574, 21.434607803821564), "Градска Болница", 2));
		bikeRentPlaces.add(new ParkingModel(new LatLng(41.99545343546528, 21.413930654525757), "Треска Мебел", 3));
		bikeRentPlaces.add(new ParkingModel(new LatLng(42.0043035700312, 21.404269337654114), "8-ми Септември", 4));
		// Hidden markers with the bike icon, in the same order as bikeRentPlaces.
		for (int i = 0 ; i < bikeRentPlaces.size() ; i++) {
			Marker m = mMap.addMarker(new MarkerOptions().position(bikeRentPlaces.get(i).getCoordinates())
					.title(bikeRentPlaces.get(i).getDescrition())
					.visible(false)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.bike)));
			bikeRentMarkers.add(m);
		}
	}


	/**
	 * Reopens the routes layer after the user has closed it; the trigger view becomes visible once
	 * routes exist.
	 */
	public void showRoutesSliderClick(View view) {
		mRoutesSlidingLayer.openLayer(true);
	}

	public void imgBackRouteOnClick(View view) {
		mRoutesSlidingLayer.closeLayer(true);
	}

	private void initTabHost() {
		tabHost = (TabHost)findViewById(R.id.tabHost);
		tabHost.setup();

		// Tabs are added below in this order, so HOME, WALK, CYCLE, DRIVE and TRANSIT get indexes
		// 0 to 4.
		TabHost.TabSpec spec0=tabHost.newTabSpec("HOME");
		spec0.setContent(R.id.tabHome);
		// Each tab's indicator shows only an icon; its label is null.
		spec0.setIndicator(null,mContext.getResources().getDrawable(R.drawable.sgr_main));

		TabHost.TabSpec spec1=tabHost.newTabSpec("WALK");
		spec1.setIndicator(null,mContext.getResources().getDrawable(R.drawable.icon_walk));
		spec1.setContent(R.id.tabWalk);

		TabHost.TabSpec spec2=tabHost.newTabSpec("CYCLE");
		spec2.setContent(R.id.tabCycle);
		spec2.setIndicator(null,mContext.getResources().getDrawable(R.drawable.icon_cycle));

		TabHost.TabSpec spec3=tabHost.newTabSpec("DRIVE");
		spec3.setContent(R.id.tabCars);
		spec3.setIndicator(null,mContext.getResources().getDrawable(R.drawable.icon_drive));

		TabHost.TabSpec spec4=tabHost.newTabSpec("TRANSIT");
		spec4.setContent(R.id.tabBus);
		spec4.setIndicator(null,mContext.getResources().getDrawable(R.drawable.icon_bus));

		tabHost.addTab(spec0);
		tabHost.addTab(spec1);
		tabHost.addTab(spec2);
		tabHost.addTab(spec3);
		tabHost.addTab(spec4);
	}

	/**
	 * Initializes the auto complete editText  
	 */
	private void initTxtDestAutoComplete() {
		txtDestAutoComplete = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView1);
		txtDestAutoComplete.setHint(mContext.getResources().getStringArray(R.array.search)[Utils.getLangIdFromShared(mContext)]);
		// Starts empty and gets its first entries from suggestion results.
		final ArrayAdapter<String> destAutoCompleteAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
		destAutoCompleteAdapter.setNotifyOnChange(true);

		// A threshold of 1 lets the dropdown appear after a single character.
		txtDestAutoComplete.setThreshold(1);
		txtDestAutoComplete.setAdapter(destAutoCompleteAdapter);
		txtDestAutoComplete.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters just inserted. Typing one character gives 1 %
				// 3 == 1 and sends a request, pasting two gives 2 and sends none, pasting four
				// gives 1 and sends one, and deleting gives 0 and sends none.
				if (count % 3 == 1) {
					destAutoCompleteAdapter.clear();

					GetPlaces task = new GetPlaces();
					task.setDelegate(RoutesActivity.this);
					// The query is the field's full current text, not only the inserted part.
					task.execute(new String[] { txtDestAutoComplete.getText().toString() });
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Keeps the soft keyboard closed when the screen opens.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtDestAutoComplete.getWindowToken(), 0);

		txtDestAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Here connectivity is checked before GPS, the reverse of the map listeners; each
				// failure shows its own message.
				if (!Utils.isConnectingToInternet(mContext)) {
					Toast.makeText(mContext, mContext.getResources().getStringArray(
							R.array.no_connection_no_routing)[Utils.getLangIdFromShared(mContext)],
							Toast.LENGTH_LONG).show();
					txtDestAutoComplete.setVisibility(View.GONE);
				} else if (!Utils.isGPSEnabled(RoutesActivity.this)) {
					Utils.showGPSDisabledAlertToUser(mContext);
					txtDestAutoComplete.setText("");
				} else {
					try {
						Location loc = mMap.getMyLocation();
						myLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
						TextView clickedText = (TextView) view;
						// Finds the place reference by the clicked row's text; text with no entry
						// in the map gives a null reference.
						String ref = place_ref_map.get(clickedText.getText());
						// The task receives the origin, the current destination field and the map,
						// and runs on the reference. The keyboard is then hidden and the search
						// text cleared.
						GetCoordinatesFromReference task = new GetCoordinatesFromReference(mContext, myLatLng, destination, mMap);
						task.execute(ref);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txtDestAutoComplete.getWindowToken(), 0);
						txtDestAutoComplete.setText("");
					} catch(Exception ex) {
						txtDestAutoComplete.setText("");
						Toast.makeText(mContext, mContext.getResources().getStringArray(
								R.array.toast_error_getting_coords)[Utils.getLangIdFromShared(mContext)], Toast.LENGTH_LONG).show();
					}
				}
			}
		});	
	}

	/* (non-Javadoc)
	 * @see mk.sgr.interfaces.PathCreatorInteractions#setRoutesAdapter(int, mk.sgr.routingUtils.Navigator)
	 */
	@Override
	public void setRoutesAdapter(int type, Navigator mNavigator) {
		// Type 1 fills the drive list, with adapter mode 2 and bestDrive as the summary view.
		if (type == 1) {
			if (routesAdapter != null) {
				// The old adapter's polylines are removed first; otherwise the previous routes
				// would stay drawn under the new ones.
				routesAdapter.removeAllPolys();
			}
			routesAdapter = new RoutesListAdapter(mContext, mMap, mNavigator.getDirections(), mRoutesSlidingLayer, 2, bestDrive);
			ListView listRoutes = (ListView) findViewById(R.id.listRoutes);
			listRoutes.setAdapter(routesAdapter);
		} else if (type == 2) {
			if (walkRoutesAdapter != null) {
				walkRoutesAdapter.removeAllPolys();
			}
			// Type 2 builds both the walk adapter (mode 0) and the cycle adapter (mode 1) from the
			// same directions.
			walkRoutesAdapter = new RoutesListAdapter(mContext, mMap, mNavigator.getDirections(), mRoutesSlidingLayer, 0, bestWalk);
			if (cycleRoutesAdapter != null) {
				cycleRoutesAdapter.removeAllPolys();
			}
			cycleRoutesAdapter = new RoutesListAdapter(mContext, mMap, mNavigator.getDirections(), mRoutesSlidingLayer, 1, bestCycle);
			ListView listWalkRoutes = (ListView) findViewById(R.id.listWalkRoutes);
			listWalkRoutes.setAdapter(walkRoutesAdapter);
			ListView listCycleRoutes = (ListView) findViewById(R.id.listCycleRoutes);
			listCycleRoutes.setAdapter(cycleRoutesAdapter);
			// Opens the routes layer and shows the button that can reopen it later.
			mRoutesSlidingLayer.openLayer(true);
			showRouteSlider.setVisibility(View.VISIBLE);
			// Every adapter is given all four adapters, itself included, as drive, walk, cycle and
			// bus delegates, so each list can reach the others.
			routesAdapter.setDriveDelegate(routesAdapter);
			routesAdapter.setWalkDelegate(walkRoutesAdapter);
			routesAdapter.setCycleDelegate(cycleRoutesAdapter);
			routesAdapter.setBusDelegate(transiteAdapter);

			walkRoutesAdapter.setDriveDelegate(routesAdapter);
			walkRoutesAdapter.setWalkDelegate(walkRoutesAdapter);
			walkRoutesAdapter.setCycleDelegate(cycleRoutesAdapter);
			walkRoutesAdapter.setBusDelegate(transiteAdapter);

			cycleRoutesAdapter.setDriveDelegate(routesAdapter);
			cycleRoutesAdapter.setWalkDelegate(walkRoutesAdapter);
			cycleRoutesAdapter.setCycleDelegate(cycleRoutesAdapter);
			cycleRoutesAdapter.setBusDelegate(transiteAdapter);
		} else if (type == 3) {
			if (transiteAdapter != null) {
				transiteAdapter.removeAllPolys();
			}
			// Type 3 fills the transit list with adapter mode 3 and bestTransit.
			transiteAdapter = new RoutesListAdapter(mContext, mMap, mNavigator.getDirections(), mRoutesSlidingLayer, 3, bestTransit);
			ListView listRoutes = (ListView) findViewById(R.id.listBusRoutes);
			listRoutes.setAdapter(transiteAdapter);
			mRoutesSlidingLayer.openLayer(true);
			showRouteSlider.setVisibility(View.VISIBLE);
			// All four adapters are linked again so that each one refers to the new transit
			// adapter.
			routesAdapter.setDriveDelegate(routesAdapter);
			routesAdapter.setWalkDelegate(walkRoutesAdapter);
			routesAdapter.setCycleDelegate(cycleRoutesAdapter);
			routesAdapter.setBusDelegate(transiteAdapter);

			walkRoutesAdapter.setDriveDelegate(routesAdapter);
			walkRoutesAdapter.setWalkDelegate(walkRoutesAdapter);
			walkRoutesAdapter.setCycleDelegate(cycleRoutesAdapter);
			walkRoutesAdapter.setBusDelegate(transiteAdapter);

			cycleRoutesAdapter.setDriveDelegate(routesAdapter);
			cycleRoutesAdapter.setWalkDelegate(walkRoutesAdapter);
			cycleRoutesAdapter.setCycleDelegate(cycleRoutesAdapter);
			cycleRoutesAdapter.setBusDelegate(transiteAdapter);

			transiteAdapter.setDriveDelegate(routesAdapter);
			transiteAdapter.setWalkDelegate(walkRoutesAdapter);
			transiteAdapter.setCycleDelegate(cycleRoutesAdapter);
			transiteAdapter.setBusDelegate(transiteAdapter);
		}

	}

	@Override
	public void setDestMarker(LatLng destination) {
		dest.setPosition(destination);
		dest.setVisible(true);
	}

	@Override
	public void reactAutocomplete(ArrayList<String> result) {
		adapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_1);
		adapter.setNotifyOnChange(true);
		txtDestAutoComplete.setAdapter(adapter);
		for (String string : result) {
			Log.d("YourApp", "onPostExecute : result = " + string);
			adapter.add(string);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void adjustRefMap(String key, String value) {
		place_ref_map.put(key, value);
	}

	/**
	 * Slides the animated InfoPanel into view
	 */
	private void slideUpInfoPanel() {
		txtInfoPanel.setText(getResources().getStringArray(R.array.clickOnPinToSelectDesc)[Utils.getLangIdFromShared(this)]);
		Animation slide = 
				AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
		layInfoPanel.startAnimation(slide);
	}

	/**
	 * Hides the animated InfoPanel
	 */
	private void slideDownInfoPanel() {
		Animation slide = 
				AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
		slide.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layInfoPanel.setVisibility(View.GONE);
			}
		});
		layInfoPanel.startAnimation(slide);
	}

	@Override
	public void delegateResponse(Boolean status) {
		PathCreatorTask pct = new PathCreatorTask(mContext, myLatLng, destination, mMap, 1);
		pct.setDelegate(this);
		pct.execute();
	}
}
