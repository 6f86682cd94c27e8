/*
 * Shows a Google map for picking a departure and an arrival bus station and drawing the service
 * route between them. onCreateView wires the station pickers, the route-detail button and the
 * map-type radio group, then asks the MapFragment for its map. onMapReady stores the map and shows
 * either the selected stations or every station marker. showSelectedStations places markers and
 * calls drawRoute, whose RouteRequest reports back to onTaskFinished, which draws the route line
 * and stop markers. Views, map, listener and route live in static fields, so each new view
 * overwrites the last one's.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileCityPoint;
import com.galbevik.mobile.models.GalbevikMobileServiceRoute;

import app.data.AppState;
import app.galbevik.service.ProgressRequestTask;
import app.galbevik.service.RouteRequest;
import app.galbevik.service.TaskListener;

import java.util.ArrayList;

public class ServicePathFragment extends BaseFragment implements OnMapReadyCallback, TaskListener, GoogleMap.OnInfoWindowClickListener {
	
	/**
	 * Static so showSelectedStations() can set the station names without an instance. Each
	 * onCreateView replaces them with the new view's text views.
	 */
	private static TextView fromTextView;
	private static TextView toTextView;
	
	private RadioGroup mapTypeGroup;
	private static TextView checkBusPathButton;
	
	private static GoogleMap map;
	private static Activity activity;
	private FragmentActivity host;
	private com.google.android.gms.maps.MapFragment mapFragment = null;
	
	/**
	 * Holds the fragment whose view was created last. drawRoute() passes it to RouteRequest, so
	 * route results reach that instance.
	 */
	private static TaskListener resultListener;
	
	private static Polyline routeLine;
	/**
	 * The route chosen in showSelectedStations(). onTaskFinished() reads its stops after a
	 * successful request.
	 */
	private static GalbevikMobileServiceRoute serviceRoute;
	private LatLng defaultCenter = new LatLng(39.1667, 35.6667);
	/**
	 * HTML link text appended to each marker title after a <br>. It is English when the language
	 * is "en" and the other text otherwise.
	 */
	private static String directionsLink;
	
	@Override
	public void onInfoWindowClick(Marker marker) {
	  // Tapping any marker's info window hands its position and its title, directions link
	  // included, to AppState.openMap().
	  AppState.openMap(requireActivity(), marker.getPosition().latitude, marker.getPosition().longitude, marker.getTitle());
	}

	@Override
	public void onAttach(Activity actv) {
		// Stored before super.onAttach(). The host must be a FragmentActivity, and it is used to
		// find and later remove the map fragment.
		host = (FragmentActivity) actv;
		super.onAttach(actv);
	}

	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		final GalbevikMobileApplication appState = (GalbevikMobileApplication) requireActivity().getApplication();
		View rootView = inflater.inflate(R.layout.fragment_service_path, container, false);
		 activity = requireActivity();
		 resultListener = this;
		 ArrayList<LatLng> routePoints = new ArrayList<LatLng>();
		
		 FrameLayout mapFrame = (FrameLayout) rootView.findViewById(R.id.touchServicePathFrameLayout);
		 fromTextView = (TextView) rootView.findViewById(R.id.buyticketFromTextView);
		 checkBusPathButton = (TextView) rootView.findViewById(R.id.checkBusPathButton);
		 toTextView = (TextView) rootView.findViewById(R.id.buyticketToTextView);
		 mapTypeGroup = (RadioGroup) rootView.findViewById(R.id.mapTypeRadioGroup);
		 
		 fromTextView.setOnClickListener(new View.OnClickListener() {		    		
				public void onClick(View arg0) {
					// The departure picker starts with no station and true. The arrival picker
					// below passes the chosen departure and false.
					BusStationDialogFragment newFragment = new BusStationDialogFragment(null, true);
					newFragment.show(getParentFragmentManager(), "Bus Station New Dialog Fragment");
				}
			});
		 if(AppState.selectedBusPoint != null){
			 // Uses getNameEN() when the language is "en" and getNameTR() for any other language.
			 // With no station, the field is cleared.
			 fromTextView.setText(AppState.getLanguage().equals("en") ? AppState.selectedBusPoint.getNameEN() : AppState.selectedBusPoint.getNameTR());
		 }else{
			 fromTextView.setText("");
		 }
		 toTextView.setOnClickListener(new View.OnClickListener() {		    		
				public void onClick(View arg0) {
					// Choosing a new arrival first drops the old one. Without a departure, the
					// click does nothing else.
					AppState.selectedRoutePoint = null;
					if(AppState.selectedBusPoint != null){
							    
									BusStationDialogFragment newFragment = new BusStationDialogFragment(AppState.selectedBusPoint, false);
									newFragment.show(getParentFragmentManager(), "Bus Station New Dialog Fragment");
					}
				}
		 });
		 
		 if (AppState.selectedRoutePoint != null){
			 toTextView.setText(AppState.getLanguage().equals("en") ? AppState.selectedRoutePoint.getNameEN() : AppState.selectedRoutePoint.getNameTR());
		 } else {
			 toTextView.setText("");
		 }
		
			directionsLink = AppState.getLanguage().equals("en") ? "<a href=\"#\">(click to get direction)</a>" : "<a href=\"#\">(yönlendirme için tıklayınız)</a>";
		
			// The map is a framework MapFragment, so it is looked up through the host's
			// android.app fragment manager rather than this fragment's own.
			mapFragment = (MapFragment) host.getFragmentManager().findFragmentById(R.id.servicePathMap);
			
			// map is only assigned in onMapReady(), and the map-type listener below returns early while it
			// is still null.
			mapFragment.getMapAsync(this);
			checkBusPathButton.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					
					// The detail screen needs both stations. Otherwise an error popup asks for
					// them and nothing opens.
					if (AppState.selectedBusPoint != null && AppState.selectedRoutePoint != null) {
			    		
						RouteDetailFragment routeDetailFragment;
						routeDetailFragment = new RouteDetailFragment();
						AppState.openFragment(ServicePathFragment.this, routeDetailFragment);
						
			    	} else {
						PopupDialogFragment newFragment = new PopupDialogFragment(requireActivity(), getString(R.string.errortitle), getString(R.string.youmustselectarrivalanddeparturebusstation),
								false,
								"", null);
						newFragment.show(getParentFragmentManager(), "Information Fragment");
			    	}
				}
			});
			
			mapTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		        @Override
		        public void onCheckedChanged(RadioGroup group, int checkedId) {
		          if(map == null){
		            return;
		          }
		          // map types: 1 normal, 2 satellite, 4 hybrid
		          switch (checkedId) {
		            case R.id.rb_normal:
		            	map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		              break;
		            case R.id.rb_satellite:
		            	map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		              break;
		            case R.id.rb_hybrid:
		            	map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		              break;
		            default:
		              break;
		          }
		        }
		      });
			
		
		return rootView;
		}
	
		public void onDestroyView(){
			// When this view goes away, the map fragment is removed from the host's fragment
			// manager. commit() queues the removal rather than running it at once.
			MapFragment mapFrag= (MapFragment) host.getFragmentManager().findFragmentById(R.id.servicePathMap);
	        if (mapFrag!= null && host != null){
				host.getFragmentManager().beginTransaction().remove(mapFrag).commit();
	        }
			super.onDestroyView();
		}
		
	
	private static void drawRoute(LatLng from, LatLng to, int routeID) {

		Log.e("burda", "121212");
		
		// The request runs asynchronously and reports through onTaskFinished() to resultListener,
		// the newest instance.
		RouteRequest req = new RouteRequest(activity, from, to, routeID);
		req.setActivity(activity);
		req.start(activity, resultListener, false, "", "", false);
	}
	
	/**
	 * Places the departure and arrival markers, moves the camera, and requests the route once both
	 * stations exist. map must already be set, which onMapReady() ensures before calling this.
	 */
	public static void showSelectedStations(){

		// Clearing first drops the markers and any route line left by an earlier selection or by
		// showStationMarkers().
		map.clear();

		if(AppState.selectedBusPoint != null){
		String temp = AppState.selectedBusPoint.getNameTR();
		
			if(AppState.getLanguage().equals("en")){
				temp = AppState.selectedBusPoint.getNameEN();
			}
			fromTextView.setText(temp);

			// The departure marker needs coordinates other than the text "null". The camera then
			// centres on it at zoom 12.5.
			if (!AppState.selectedBusPoint.getLatitude().equals("null") && !AppState.selectedBusPoint.getLongitude().equals("null")) {
				map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(AppState.selectedBusPoint.getLatitude()),
						Double.parseDouble(AppState.selectedBusPoint.getLongitude()))).title(temp + "<br>" + directionsLink)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_start_icon)));
				
				// Built with bearing 0 and tilt 25. Only the target and zoom differ between the
				// departure and arrival views.
				CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(AppState.selectedBusPoint.getLatitude()), Double.parseDouble(AppState.selectedBusPoint.getLongitude())))
			            .zoom(12.5f).bearing(0).tilt(25).build();
				map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
		}

		if(AppState.selectedRoutePoint != null){
			
			String temp2 = AppState.selectedRoutePoint.getNameTR() ;
			if(AppState.getLanguage().equals("en")){
				temp2 = AppState.selectedRoutePoint.getNameEN();
			}
			toTextView.setText(temp2);

			// Unlike the departure check, the arrival marker needs both coordinate strings to be
			// longer than five characters.
			if (AppState.selectedRoutePoint.getLatitude().length() > 5 && AppState.selectedRoutePoint.getLongitude().length() > 5) {
				map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(AppState.selectedRoutePoint.getLatitude()),
						Double.parseDouble(AppState.selectedRoutePoint.getLongitude()))).title(temp2 + "<br>" + directionsLink + "<br>")
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_end_icon)));
				
				// When an arrival exists, this second animation replaces the departure one, so the
				// camera ends on the arrival at zoom 8.5.
				CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(AppState.selectedRoutePoint.getLatitude()), Double.parseDouble(AppState.selectedRoutePoint.getLongitude())))
			            .zoom(8.5f).bearing(0).tilt(25).build();
				map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));		
			}
			
		}else {
			toTextView.setText("");
		}
		if(AppState.selectedBusPoint != null && AppState.selectedRoutePoint != null){
			
			// Kept in a static field so onTaskFinished() can add the route's stops once the line
			// is drawn. Its ID is sent with the request.
			serviceRoute = AppState.findSelectedRoute();
			
			// A coordinate string of 5 characters or fewer counts as missing: "39.1" is skipped,
			// "39.1667" passes. The route is requested only when all four are there.
			if (AppState.selectedBusPoint.getLatitude() != null && AppState.selectedBusPoint.getLatitude().length() > 5 &&
					AppState.selectedBusPoint.getLongitude() != null && AppState.selectedBusPoint.getLongitude().length() > 5 &&
					AppState.selectedRoutePoint.getLatitude() != null && AppState.selectedRoutePoint.getLatitude().length() > 5 &&
					AppState.selectedRoutePoint.getLongitude() != null && AppState.selectedRoutePoint.getLongitude().length() > 5){
				drawRoute(new LatLng(Double.parseDouble(AppState.selectedBusPoint.getLatitude()), Double.parseDouble(AppState.selectedBusPoint.getLongitude())), 
						new LatLng(Double.parseDouble(AppState.selectedRoutePoint.getLatitude()), Double.parseDouble(AppState.selectedRoutePoint.getLongitude())), serviceRoute.getID());
			} 
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	protected void showStationMarkers() {
		ArrayList<GalbevikMobileCityPoint> cities = AppState.getCityPoints();
		
		// Walks every city's bus service points and marks each one whose coordinates both exceed
		// five characters. Null or shorter coordinates are skipped.
		for (int i=0; i<cities.size(); i++){
			GalbevikMobileCityPoint city = cities.get(i);
			
			for(int j=0; j<city.getGalbevikMobileBusServicePoints().size();j++){
				if (city.getGalbevikMobileBusServicePoints().get(j).getLatitude() == null || city.getGalbevikMobileBusServicePoints().get(j).getLatitude().length() <= 5 ||
						city.getGalbevikMobileBusServicePoints().get(j).getLongitude() == null || city.getGalbevikMobileBusServicePoints().get(j).getLongitude().length() <= 5){
					continue;
				}
				String temp = city.getGalbevikMobileBusServicePoints().get(j).getNameTR();
				if (AppState.getLanguage().equals("en")) {
					temp = city.getGalbevikMobileBusServicePoints().get(j).getNameEN();
				}
				map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(city.getGalbevikMobileBusServicePoints().get(j).getLatitude()),
						Double.parseDouble(city.getGalbevikMobileBusServicePoints().get(j).getLongitude()))).title(temp + "<br>" + directionsLink)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_substation_icon)));
			}
		}
		
		
	}

	@Override
	public void onTaskFinished(ProgressRequestTask task, int result) {
		
		if(result != AppState.code200){
			// no route points: draw a straight line between the two stations
			if (AppState.selectedBusPoint.getLatitude() != null && AppState.selectedBusPoint.getLatitude().length() > 5 &&
					AppState.selectedRoutePoint.getLongitude() != null && AppState.selectedRoutePoint.getLongitude().length() > 5){
				// The fallback geodesic line, 12 wide, runs from departure to arrival. It is kept
				// in routeLine so a later successful result can remove it.
				routeLine = map.addPolyline(new PolylineOptions().add(new LatLng(Double.parseDouble(AppState.selectedBusPoint.getLatitude()), Double.parseDouble(AppState.selectedBusPoint.getLongitude()))
						, new LatLng(Double.parseDouble(AppState.selectedRoutePoint.getLatitude()), Double.parseDouble(AppState.selectedRoutePoint.getLongitude()))).width(12).color(Color.parseColor("#05b1fb")).geodesic(true) );
			} 
		}else{
		
			// On success, the previous line is removed and the RouteRequest's points are drawn as
			// one geodesic polyline. The task must be the RouteRequest started by drawRoute(),
			// since it is cast.
			if (routeLine != null){
				routeLine.remove();
			}
			if (map != null){
			routeLine = map.addPolyline(new PolylineOptions()
		     .addAll(((RouteRequest)task).getRoutePoints()).width(12).color(Color.parseColor("#05b1fb")).geodesic(true));
			
			// Each stop of the chosen route gets a flag marker. A stop whose coordinates fail
			// Double.parseDouble is skipped by the empty catch, and the loop goes on.
			for(int j=0; j<serviceRoute.getBusStopPoints().size();j++){
						String temp = serviceRoute.getBusStopPoints().get(j).getNameTR();
						if (AppState.getLanguage().equals("en")) {
							temp = serviceRoute.getBusStopPoints().get(j).getNameEN();
						}
						if (serviceRoute.getBusStopPoints().get(j).getLatitude() != null && serviceRoute.getBusStopPoints().get(j).getLongitude() != null) {
							try {
							map.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(serviceRoute.getBusStopPoints().get(j).getLatitude()),
									Double.parseDouble(serviceRoute.getBusStopPoints().get(j).getLongitude()))).title(temp + "<br>" + directionsLink + "<br>")
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_marker)));
							} catch (NumberFormatException e) {
								
							}
						}
						
					}
			}
		}
			
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// Stored in the static field first, so the map-type listener and the static helpers can
		// use it.
		ServicePathFragment.map = map;
		map.setOnInfoWindowClickListener(this);

		// Starts fully zoomed out on defaultCenter and animates to zoom 4 over 2000 ms.
		// showSelectedStations() may replace this animation with its own.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultCenter, 2));
		map.animateCamera(CameraUpdateFactory.zoomTo(4), 2000, null);
		
		// With both stations chosen, only those and their route are shown. Otherwise every station
		// with coordinates is marked.
		if(AppState.selectedBusPoint != null & AppState.selectedRoutePoint != null){
			showSelectedStations();
		} else {
			showStationMarkers();
		}
	}
}
