/*
 * Lists alternative routes from a Directions result and draws each one as a hidden polyline on a
 * GoogleMap, with one adapter instance per travel mode chosen by type. The constructor picks the
 * route with the shortest first-leg distance as the green route, adds the polylines, and then
 * fills a summary card in homeLayout. getView builds each row with time, cost and emission figures
 * for its mode. Clicking a row or the card first asks all four mode adapters, through the
 * HideAdapterRoutes delegates, to hide their polylines. It then shows the chosen route, fits the
 * camera to it and closes the sliding layer.
 */
package mk.sgr.adapters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import mk.sgr.dto.TransitMode;
import mk.sgr.interfaces.HideAdapterRoutes;
import mk.sgr.routingUtils.Directions;
import mk.sgr.routingUtils.Legs;
import mk.sgr.routingUtils.Route;
import mk.sgr.slidinglayer.SlidingLayer;
import mk.sgr.utils.Utils;
import mk.skopjegreenroute.R;

public class RoutesListAdapter extends BaseAdapter implements HideAdapterRoutes{
	
	private Context mContext;
	private GoogleMap mMap;
	private Directions mDirections;
	private ArrayList<Route> mRoutes;
	private ArrayList<Circle> routeCircles;
	private SlidingLayer mSlidingLayer;
	/**
	 * Index into mRoutes of the route with the shortest first-leg distance; stays 0 when the list
	 * is empty or the search throws.
	 */
	private int greenRoutePos;
	/**
	 * One polyline per route, in the same order as mRoutes, so a row position or greenRoutePos
	 * indexes both lists; null until placePath runs.
	 */
	private ArrayList<Polyline> routePaths;
	private LinearLayout homeLayout;
	/**
	 * Divisor that turns grams of CO2 into the tree count shown on driving rows.
	 */
	public static final int co2TreeAbsorption=21;
	private int type=0; // 0-foot, 1-cycle, 2-car, 3-public transit
	/**
	 * Adapters for the four modes, each asked to hide its polylines before a route is shown; all
	 * four must be set before any click, because clearAllRoutes calls them without null checks.
	 */
	private HideAdapterRoutes busDelegate, driveDelegate, walkDelegate, cycleDelegate;
	/**
	 * Reassigned to the bus-stop strip of the latest transit row built, or of the home card.
	 */
	private LinearLayout layBusStops;

	
	public RoutesListAdapter(Context context, GoogleMap map, Directions directions, SlidingLayer mSlidingLayer, int type, LinearLayout homeLayout) {
		this.mContext = context;
		this.mSlidingLayer = mSlidingLayer;
		this.mMap = map;
		this.type = type;
		this.homeLayout = homeLayout;
		this.mDirections = directions;
		this.mRoutes = mDirections.getRoutes();
		this.routeCircles = new ArrayList<Circle>();
		
		// Order matters: calculateGreenRoute sets greenRoutePos and creates routePaths, and
		// setHomeDisplay and its click listener read both.
		calculateGreenRoute();
		setHomeDisplay();
	}
	
	public void setDriveDelegate(HideAdapterRoutes driveDelegate) {
		this.driveDelegate = driveDelegate;
	}
	
	public void setWalkDelegate(HideAdapterRoutes walkDelegate) {
		this.walkDelegate = walkDelegate;
	}
	
	public void setCycleDelegate(HideAdapterRoutes cycleDelegate) {
		this.cycleDelegate = cycleDelegate;
	}
	
	public void setBusDelegate(HideAdapterRoutes busDelegate) {
		this.busDelegate = busDelegate;
	}
	
	@Override
	public int getCount() {
		return mRoutes.size();
	}

	@Override
	public Object getItem(int position) {
		return mRoutes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View itemview = null;
		
		final int pos = position;
		
		final Route r = (Route) getItem(position);
		
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row instead of reusing convertView, so the views added
        // dynamically below start from an empty layout.
        itemview = inflater.inflate(R.layout.listitem_route, null);
		
        // Only driving lists highlight the green route's row.
        if(position==greenRoutePos && type==2) {
        	itemview.setBackgroundResource(R.drawable.selector_green_route);
        }

		TextView txtRouteTime = (TextView) itemview.findViewById(R.id.txtRouteTime);
		TextView txtRouteLength = (TextView) itemview.findViewById(R.id.txtRouteLength);
		TextView txtRouteEmissions = (TextView) itemview.findViewById(R.id.txtRouteEmissions);
		TextView txtRouteDesc = (TextView) itemview.findViewById(R.id.txtRouteDesc);
		TextView txtRouteGasCost = (TextView) itemview.findViewById(R.id.txtRouteGasCost);
		TextView txtNumTrees = (TextView) itemview.findViewById(R.id.txtNumTrees);
		TextView txtNumTreesAdditional = (TextView) itemview.findViewById(R.id.txtNumTreesAdditional);
		TextView txtNextTripIn = (TextView) itemview.findViewById(R.id.txtNextTripIn);
		LinearLayout layNumTrees = (LinearLayout) itemview.findViewById(R.id.layNumTrees);

		// Every row shows only its first leg, so a route with no legs throws here.
		txtRouteTime.setText(r.getLegs().get(0).getDurationText());
		txtRouteLength.setText(r.getLegs().get(0).getDistanceText());
		// Localized strings are arrays indexed by the language id kept in shared preferences.
		String s=mContext.getResources().getStringArray(R.array.via)[Utils.getLangIdFromShared(mContext)];
		txtRouteDesc.setText(s+" "+r.getSummary());
		
		//public transit
		if (type == 3) {
			layBusStops  = (LinearLayout) itemview.findViewById(R.id.layBusStops);
			layNumTrees.setVisibility(View.GONE);
			int numOfBusses=mRoutes.get(position).getLegs().get(0).getNumBuses();
			// The fare is a fixed 30 MKD per bus, so 2 buses give 60 MKD.
			int busPrice=30;
			int numOfPrice=busPrice*numOfBusses;
			s=String.valueOf(numOfPrice);
			txtRouteGasCost.setText(s+" MKD");
			// Emissions scale with first-leg distance in metres: 4000 m gives 13.5*4 = 54 g,
			// truncated to an int.
			double co2=13.5*mRoutes.get(position).getLegs().get(0).getDistanceValue()/1000.0;
			int co2Int=(int)co2;
			s=String.valueOf(co2Int);
			txtRouteEmissions.setText(s+" g");
			if(mRoutes.get(position).getLegs().get(0).getDepartureTime()!=null) {
				s=mContext.getResources().getStringArray(R.array.nextTripToGo)[Utils.getLangIdFromShared(mContext)];
				txtNextTripIn.setText(s+" "+mRoutes.get(position).getLegs().get(0).getDepartureTime());
			}
			// Each walking step becomes a walk icon and each bus step a red label with its addInfo
			// text, appended left to right; other modes add nothing.
			for(TransitMode transit : mRoutes.get(position).getLegs().get(0).getTransitModes()) {
				if (transit.mode == TransitMode.MODE_WALKING) {
					ImageView imgWalk=new ImageView(mContext);
					LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 5, 0);
					imgWalk.setLayoutParams(params);
					imgWalk.setImageDrawable(mContext.getResources().getDrawable(R.drawable.walk));
					layBusStops.addView(imgWalk);
				} else if (transit.mode == TransitMode.MODE_BUS) {
					TextView txtTransit=new TextView(mContext);
					txtTransit.setText(transit.addInfo);
					int width=(int)mContext.getResources().getDimension(R.dimen.bus_stop_name_weight);
					int height=(int)mContext.getResources().getDimension(R.dimen.bus_stop_name_height);
					LayoutParams params=new LayoutParams(width, height);
					params.setMargins(0, 0, 5, 0);
					txtTransit.setGravity(Gravity.CENTER);
					txtTransit.setLayoutParams(params);
					txtTransit.setBackgroundColor(Color.RED);
					txtTransit.setTextColor(Color.WHITE);
					layBusStops.addView(txtTransit);
				}
			}
			// The via summary is hidden because the transit strip takes its place.
			txtRouteDesc.setVisibility(View.GONE);

		}
		
		
		
		//cycle
		double dist=(mRoutes.get(position).getLegs().get(0).getDistanceValue()/1000.0);
		// Computed for every type, but only cycling uses it, treating dist/10 as hours; driving
		// reuses dist for CO2 and cost.
		double cycleTime=dist/10.0;
		
		if(type==1) {
			cycleTime*=60; //converted to minutes

			int minHour=0;

			// Splits the minutes into whole hours and a remainder: 12500 m gives 12.5/10*60 = 75
			// min, one pass of the loop, so "1 hr 15 min"; the int cast drops fractional minutes.
			while(cycleTime>=60) {
				cycleTime-=60;
				minHour++;
			}
			String cycleTimeFin="";
			if(minHour==0) cycleTimeFin=String.valueOf((int)cycleTime)+" min";
			else if(minHour==1) cycleTimeFin="1 hr "+String.valueOf((int)cycleTime)+" min";
			else if(minHour>1) cycleTimeFin=String.valueOf(minHour)+" hr "+String.valueOf((int)cycleTime)+" min";
			txtRouteTime.setText(cycleTimeFin);
		}
		
		
		// Walking and cycling rows remove the fuel and CO2 blocks from their parents and hide the
		// tree counter.
		if (type == 0 || type == 1) {
			//no gas, no co2
			((RelativeLayout) itemview.findViewById(R.id.loGas).getParent()).removeView(itemview.findViewById(R.id.loGas));
			((RelativeLayout) itemview.findViewById(R.id.loCO2).getParent()).removeView(itemview.findViewById(R.id.loCO2));
			txtNumTreesAdditional.setText(mContext.getResources().getStringArray(R.array.noTreesAbsorption)[Utils.getLangIdFromShared(mContext)]);
			layNumTrees.setVisibility(View.GONE);
			
		} else if(type==2){

			double co2Emission=dist*175.0;
			// The cast binds before the division, so this is integer division: 12.5 km gives
			// 2187.5 g, cast to 2187, and 2187/21 = 104.
			int treeAbsorption=(int)co2Emission/co2TreeAbsorption;
			txtNumTrees.setText(String.format("%d g CO2 = %d X ", (int)co2Emission, treeAbsorption));
			txtNumTreesAdditional.setText(String.format(mContext.getResources().getStringArray(R.array.treesAdditionalDesc)[Utils.getLangIdFromShared(mContext)], treeAbsorption));

			
			double co2=co2Emission;

			// Above 1000 g the value is shown in kg to two decimals: 2187.5 g becomes 2.19kg.
			if (co2>1000) {
				co2/=1000.0;
				s=String.valueOf(Math.round(co2*100.0)/100.0);
				txtRouteEmissions.setText(s+"kg");
			} else {
				s=String.valueOf(Math.round(co2*100.0)/100.0);
				txtRouteEmissions.setText(s+"g");
			}
			
			double cost=dist*0.1*75.56;
			// Math.round returns a long, so dividing by the int 100 keeps only the whole part:
			// 12.5 km gives 94.45, and 9445/100 = 94 MKD.
			s=String.valueOf(Math.round(cost * 100.0  ) / 100);
			txtRouteGasCost.setText(s+" MKD");
			layNumTrees.setVisibility(View.VISIBLE);
		}
		
		// pos is captured so that each row's listener acts on its own route.
		itemview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				// Hiding every mode's polylines first leaves only the chosen route visible.
				clearAllRoutes();
				routePaths.get(pos).setVisible(true);
				// Only the green route is recolored; the others keep the color set in placePath.
				if(pos==greenRoutePos) routePaths.get(pos).setColor(Color.parseColor("#68B01A"));
				
				// Fits the camera to the route's bounds with 20 pixels of padding.
				CameraUpdate cameraUpdate =
				         CameraUpdateFactory.newLatLngBounds(mRoutes.get(pos).getMapBounds(), 20);
				
				mMap.animateCamera(cameraUpdate);
				
				// Closing the layer with animation reveals the map.
				mSlidingLayer.closeLayer(true);
				
			}
		});
		
		
		return itemview;
	}
	
	/**
	 * Linear scan for the smallest first-leg distance; the strict < keeps the earliest route on
	 * ties. An empty list returns before placePath, leaving routePaths null.
	 */
	private void calculateGreenRoute() {
		try {
			
			if(mRoutes.size()==0) return;
			
			Route bestRoute=mRoutes.get(0);
			int bestPosition=0;
			double bestDist=(bestRoute.getLegs().get(0).getDistanceValue()/1000.0);
			
			for(int i=1; i<mRoutes.size(); i++) {
				double dist=(mRoutes.get(i).getLegs().get(0).getDistanceValue()/1000.0);
				if(dist<bestDist) {
					bestRoute=mRoutes.get(i);
					bestPosition=i;
					bestDist=dist;
				}
			}
			
			greenRoutePos=bestPosition;
			
			// Polylines are built only after a successful scan; an exception, such as one from a
			// route with no legs, skips them and shows a toast.
			placePath();
						
		} catch(Exception ex) {
			ex.printStackTrace();
			Toast.makeText(mContext, "Error occured during calculation of the green route. ", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Adds every route to the map at once, hidden, so a click only needs to toggle visibility.
	 */
	private void placePath() {
		this.routePaths=new ArrayList<Polyline>();
		
		// loop - draw routes			
		for(Route r : mRoutes) {
			
			PolylineOptions plo=new PolylineOptions();
			
			plo.addAll(r.getPolyline()).visible(false).width(8).color(Color.parseColor("#6B6A6B"));
			
			Polyline pl=mMap.addPolyline(plo);
			
			routePaths.add(pl);
			
		}
	}
	
	/**
	 * Removes polylines and circles from the map for good, unlike hideMyRoutes, which only hides
	 * them.
	 */
	public void removeAllPolys() {
		if(this.routePaths!=null) {
			for(Polyline poly : routePaths) {
				poly.remove();
			}
		}
		
		if(this.routeCircles!=null) {
			for(Circle circle : routeCircles) {
				circle.remove();
			}
		}
		
	}
	
	/**
	 * Fills the summary card in homeLayout for the green route only, choosing the view ids for the
	 * current type; any exception is logged and reported with a toast.
	 */
	private void setHomeDisplay() {
		try {
			
			// Each branch for types 0 to 3 assigns txtBestLength; any other type leaves it null,
			// so the shared line after the branches throws into the catch.
			TextView txtBestLength = null, txtBestTime;
			
			//Green Route
			if(type == 0) {
				txtBestLength=(TextView) homeLayout.findViewById(R.id.txtBestWalkLength);
				txtBestTime=(TextView) homeLayout.findViewById(R.id.txtBestWalkTime);
				TextView txtBestWalkDesc=(TextView) homeLayout.findViewById(R.id.txtBestWalkDesc);
				LinearLayout layBestTransitDesc=(LinearLayout) homeLayout.findViewById(R.id.layBestTransitDesc);
				txtBestTime.setText(mRoutes.get(greenRoutePos).getLegs().get(0).getDurationText());
				
				LinearLayout basicInfoParent;
				// Climbs seven parents from homeLayout to reach the layout that holds basicInfo,
				// so this depends on the exact view nesting.
				basicInfoParent = ((LinearLayout)(homeLayout.getParent().getParent().getParent().getParent().getParent().getParent().getParent()));
				RelativeLayout basicInfo = (RelativeLayout) basicInfoParent.findViewById(R.id.basicInfo);
				TextView txtDestination = (TextView) basicInfo.findViewById(R.id.txtDestination);
				TextView txtMyLocation = (TextView) basicInfo.findViewById(R.id.txtMyLocation);
				txtMyLocation.setText(mContext.getResources().getStringArray(R.array.my_location)[Utils.getLangIdFromShared(mContext)]);
				// Keeps only the part of the end address before the first comma.
				txtDestination.setText(mRoutes.get(greenRoutePos).getEndAddress().split(",")[0]);
				
			} else if (type == 1) {
				
				txtBestLength=(TextView) homeLayout.findViewById(R.id.txtBestCycleLength);
				txtBestTime=(TextView) homeLayout.findViewById(R.id.txtBestCycleTime);
				TextView txtBestDesc=(TextView) homeLayout.findViewById(R.id.txtBestCycleDesc);

				
				double length=(mRoutes.get(greenRoutePos).getLegs().get(0).getDistanceValue()/1000.0);
								
				//cycle
				double cycleTime=length/10.0;
				// Uses the same hour and minute split as getView, applied to the green route.
				cycleTime*=60; //converted to minutes

				int minHour=0;

				while(cycleTime>=60) {
					cycleTime-=60;
					minHour++;
				}
				String cycleTimeFin="";
				if(minHour==0) cycleTimeFin=String.valueOf((int)cycleTime)+" min";
				else if(minHour==1) cycleTimeFin="1 hr "+String.valueOf((int)cycleTime)+" min";
				else if(minHour>1) cycleTimeFin=String.valueOf(minHour)+" hr "+String.valueOf((int)cycleTime)+" min";
				
				txtBestTime.setText(cycleTimeFin);
				txtBestDesc.setText(mContext.getResources().getStringArray(R.array.via)[Utils.getLangIdFromShared(mContext)]+" "+mRoutes.get(greenRoutePos).getSummary());
			} else if (type==2) {

				txtBestLength=(TextView) homeLayout.findViewById(R.id.txtBestDriveLength);
				txtBestTime=(TextView) homeLayout.findViewById(R.id.txtBestDriveTime);
				TextView txtBestDesc=(TextView) homeLayout.findViewById(R.id.txtBestDriveDesc);
				TextView txtBestEmissions=(TextView) homeLayout.findViewById(R.id.txtBestDriveEmissions);
				TextView txtBestPrice=(TextView) homeLayout.findViewById(R.id.txtBestDrivePrice);

				
				// Falls back to -1 when the green route has no legs.
				double length=-1;
				
				Route bestPos = mRoutes.get(greenRoutePos);
				
				if(bestPos!=null && bestPos.getLegs()!=null && bestPos.getLegs().size()>0) length=(bestPos.getLegs().get(0).getDistanceValue()/1000.0);
				
				double co2=175*length;

				if (co2>1000) {
					co2/=1000.0;
					txtBestEmissions.setText(String.valueOf(Math.round(co2*100.0)/100.0)+"kg");
				} else {
					txtBestEmissions.setText(String.valueOf(Math.round(co2*100.0)/100.0)+"g");
				}
				
				double cost=length*0.1*75.56;
				// As in getView, the long division drops the fraction, leaving whole MKD.
				txtBestPrice.setText(String.valueOf(Math.round(cost*100.0)/100) + "MKD");
				txtBestTime.setText(mRoutes.get(greenRoutePos).getLegs().get(0).getDurationText());
				txtBestDesc.setText(mContext.getResources().getStringArray(R.array.via)[Utils.getLangIdFromShared(mContext)]+" "+mRoutes.get(greenRoutePos).getSummary());
			} else if (type == 3) {
			
				txtBestLength=(TextView) homeLayout.findViewById(R.id.txtBestTransitLength);
				txtBestTime=(TextView) homeLayout.findViewById(R.id.txtBestTransitTime);
				LinearLayout layBestTransitDesc = (LinearLayout) homeLayout.findViewById(R.id.layBestTransitDesc);
				TextView txtBestTransitEmissions=(TextView) homeLayout.findViewById(R.id.txtBestTransitEmissions);
				layBusStops  = (LinearLayout) homeLayout.findViewById(R.id.layBusStops);
				TextView txtBestPrice = (TextView) homeLayout.findViewById(R.id.txtBestTransitPrice);
				
				// Returning here also skips the home click listener set below, so an empty result
				// leaves the card without one.
				if(mRoutes.size()==0 || mRoutes.get(greenRoutePos)==null || mRoutes.get(greenRoutePos).getLegs().size()==0) return;

				// With no buses only the fare is set, to 0 MKD; the strip and the emissions keep
				// whatever they already held.
				if (mRoutes.get(greenRoutePos).getLegs().get(0).getNumBuses() != 0) {
					// Cleared first so that repeated calls do not append a second set of icons.
					if (layBestTransitDesc != null) layBestTransitDesc.removeAllViews();
					
					for(TransitMode transit : mRoutes.get(greenRoutePos).getLegs().get(0).getTransitModes()) {
						if (layBestTransitDesc != null) {
							if (transit.mode == TransitMode.MODE_WALKING) {
								ImageView imgWalk=new ImageView(mContext);
								LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
								params.setMargins(0, 0, 5, 0);
								imgWalk.setLayoutParams(params);
								imgWalk.setImageDrawable(mContext.getResources().getDrawable(R.drawable.walk));
								layBestTransitDesc.addView(imgWalk);
							} else if (transit.mode == TransitMode.MODE_BUS) {
								TextView txtTransit=new TextView(mContext);
								txtTransit.setText(transit.addInfo);
								int width=(int)mContext.getResources().getDimension(R.dimen.bus_stop_name_weight);
								int height=(int)mContext.getResources().getDimension(R.dimen.bus_stop_name_height);
								LayoutParams params=new LayoutParams(width, height);
								params.setMargins(0, 0, 5, 0);
								txtTransit.setGravity(Gravity.CENTER);
								txtTransit.setLayoutParams(params);
								txtTransit.setBackgroundColor(Color.RED);
								txtTransit.setTextColor(Color.WHITE);
								layBestTransitDesc.addView(txtTransit);
							}
						}
					}
					
					// Unlike the rows, the card takes the fare from the leg's own price.
					txtBestPrice.setText(mRoutes.get(greenRoutePos).getLegs().get(0).getPrice()+" MKD");
					txtBestTransitEmissions.setText("CO2: " + String.valueOf((int)(13.5*mRoutes.get(greenRoutePos).getLegs().get(0).getDistanceValue()/1000.0))+" g");
									
				} else {
					txtBestPrice.setText("0"+" MKD");
				}
				
				txtBestTime.setText(mRoutes.get(greenRoutePos).getLegs().get(0).getDurationText());
			}
									
			// Runs for every type, so the green route's first leg must exist here.
			txtBestLength.setText(mRoutes.get(greenRoutePos).getLegs().get(0).getDistanceText());
			
			// The card always shows the green route in the highlight color, with 10 pixels of
			// padding.
			homeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
										
					clearAllRoutes();
					routePaths.get(greenRoutePos).setVisible(true);
					routePaths.get(greenRoutePos).setColor(Color.parseColor("#68B01A"));
					
					CameraUpdate cameraUpdate =
					         CameraUpdateFactory.newLatLngBounds(mRoutes.get(greenRoutePos).getMapBounds(), 10);
					
					mMap.animateCamera(cameraUpdate);
					
					mSlidingLayer.closeLayer(true);
					
				}
			});
			
		} catch(Exception ex) {
			ex.printStackTrace();
			Toast.makeText(mContext, "Error occured during calculation of the green route. ", Toast.LENGTH_LONG).show();
		}
		
		
	}
	
	/**
	 * Hides the polylines of all four mode adapters, including this one if it is registered as a
	 * delegate; it throws if any delegate is unset.
	 */
	public void clearAllRoutes() { //deselect all previously selected routes
		
		driveDelegate.hideMyRoutes();
		walkDelegate.hideMyRoutes();
		cycleDelegate.hideMyRoutes();
		busDelegate.hideMyRoutes();
	}

	ProgressDialog progressDialog1;
	
	@Override
	public void hideMyRoutes() {
		// There is nothing to hide when placePath never ran or mRoutes was empty.
		if (routePaths == null) return;
		if (routePaths.size() == 0) return;
		
		for (Polyline polyline : routePaths) {
			// The polylines stay on the map, only hidden, so a later click can show them again.
			polyline.setVisible(false);
		}
	}
}
