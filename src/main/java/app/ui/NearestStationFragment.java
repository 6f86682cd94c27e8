/*
 * Shows a map with the user's position and the nearest active bus service point, and draws a route
 * between them. Once the map fragment reports ready, onMapReady sets up the map, asks for location
 * permission if needed, and after the map finishes loading calls findNearestStation when GPS is
 * on. findNearestStation reads the device location, scans every city point's service points for
 * the closest active one, places start and end markers, and passes both positions to drawRoute.
 * drawRoute starts a NearestStationRouteRequest with this fragment as listener. onTaskFinished
 * then draws the returned route, or a straight line when the request fails, fills the distance,
 * duration and name labels from fields the search stored, and hides the loading spinner.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.galbevik.mobile.models.GalbevikMobileBusServicePoint;
import com.galbevik.mobile.models.GalbevikMobileCityPoint;
import com.galbevik.mobile.models.GalbevikMobileCoordinate;

import app.data.AppState;
import app.galbevik.service.NearestStationRouteRequest;
import app.galbevik.service.ProgressRequestTask;
import app.galbevik.service.TaskListener;
import app.content.LocationProvider;

import java.util.ArrayList;

public class NearestStationFragment extends BaseFragment implements  OnMapReadyCallback, TaskListener, GoogleMap.OnInfoWindowClickListener  {

	/**
	 * Null until onMapReady; drawing code checks it, except findNearestStation, which runs from
	 * the map-loaded callback set in onMapReady.
	 */
	private GoogleMap googleMap;
	/**
	 * Filled by findNearestStation with each active service point that has usable coordinates,
	 * together with its distance from the user.
	 */
	private ArrayList<GalbevikMobileCoordinate> stations;
	/**
	 * First camera target, shown at zoom 2 before the camera animates to zoom 4.
	 */
	private LatLng defaultCenter = new LatLng(39.1667, 35.6667);
	/**
	 * Kept by drawRoute so onTaskFinished can frame both ends or draw the fallback straight line;
	 * while either is null no fallback line is drawn.
	 */
	private LatLng startPoint, endPoint;
	private TextView fromText, toText, distanceText, durationText;
	/**
	 * Straight-line distance to the chosen station, set by findNearestStation; shown when the
	 * route request fails, and "---" until a station is chosen.
	 */
	private String distanceLabel = "---";
	/**
	 * Name of the chosen station in the current language, written to the to-label by
	 * onTaskFinished.
	 */
	private String stationName = "---";
	private Location userLocation;
	/**
	 * HTML appended to marker snippets and rendered by the info window adapter; taps on a window
	 * are handled by onInfoWindowClick, not by the link.
	 */
	private  String directionsLink;
	private RadioGroup mapTypeGroup;
	private MapFragment mapFragment;
	private RelativeLayout spinnerLayout, mapLayout;
	private ImageView loadingImage;
	private FrameLayout touchLayer;
	/**
	 * Set in onAttach; its framework fragment manager holds the map fragment that onCreateView
	 * looks up and onDestroyView removes.
	 */
	private FragmentActivity hostActivity;


	/**
	 * Passes the tapped marker's position and title to AppState.openMap, so the window of either
	 * marker leads to that place.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		AppState.openMap(requireActivity(),marker.getPosition().latitude, marker.getPosition().longitude,marker.getTitle());
	}



	@Override
	public void onAttach(Activity activity) {

		hostActivity = (FragmentActivity)activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		startPoint = null;
		endPoint = null;
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		GalbevikMobileApplication globalApplication = (GalbevikMobileApplication) requireActivity().getApplication();
		View rootView = inflater.inflate(R.layout.fragment_nearest_station, container, false);
		fromText = (TextView) rootView.findViewById(R.id.fromTextView);
		toText = (TextView) rootView.findViewById(R.id.toTextView);
		distanceText = (TextView) rootView.findViewById(R.id.distanceStationTextView);
		durationText = (TextView) rootView.findViewById(R.id.durationTextView);
		spinnerLayout = (RelativeLayout) rootView.findViewById(R.id.spinnerRelativeLayout);
		loadingImage = (ImageView) rootView.findViewById(R.id.loadingImageView);
		mapLayout = rootView.findViewById(R.id.neareastStationMapLayout);




		// A fresh list for each view; findNearestStation appends to it.
		stations = new ArrayList<>();
		FrameLayout informationLayout = (FrameLayout) rootView.findViewById(R.id.informationFrameLayout);
		touchLayer = (FrameLayout) rootView.findViewById(R.id.touchFrameLayout);

		mapTypeGroup = (RadioGroup) rootView.findViewById(R.id.mapTypeRadioGroup);

		// Link text is English when the language is "en" and Turkish otherwise.
		directionsLink = AppState.getLanguage().equals("en") ? "<a href=\"#\">(click to get direction)</a>" : "<a href=\"#\">(yönlendirme için tıklayınız)</a>";
		// The map fragment is looked up in the activity's framework fragment manager, not in this
		// fragment's child manager; getMapAsync later calls onMapReady, which uses views assigned
		// in this method.
		mapFragment = (MapFragment) hostActivity.getFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);

		mapLayout.setOnTouchListener(new View.OnTouchListener() {


			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				// Asks the ancestor two levels up not to intercept the rest of this gesture, so
				// drags reach the map; returning false lets the touch carry on to normal handling.
				mapLayout.getParent().getParent().requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});



		// The spinner turns from 0 to 350 degrees around its centre every 1500 ms and repeats
		// until onTaskFinished or the GPS-off branch of onMapReady clears the animation.
		RotateAnimation rotate = new RotateAnimation(0, 350, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setDuration(1500);
		loadingImage.startAnimation(rotate);






		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	
	
	@Override
	public void onDestroyView() {
		// Removes the map fragment from the activity so it does not stay attached after this view
		// is gone.
		MapFragment f = (MapFragment) hostActivity.getFragmentManager().findFragmentById(R.id.map);
		if (f != null && hostActivity != null)
			hostActivity.getFragmentManager().beginTransaction().remove(f).commit();
		
		super.onDestroyView();
		
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d("TAG","onRequestPermissionsResult()");
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 100 is the code passed by requestLocationPermission, and other codes go only to super.
		// Only the first result is checked, since only one permission is requested. If the map is
		// still null, nothing is enabled here.
		if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (hasLocationPermission()){
					if (googleMap != null)
						googleMap.setMyLocationEnabled(true);
				}
			}
		}
	}


	/**
	 * Shows a notice in Turkish when the language is "tr" and in English otherwise, then starts
	 * the system permission request; the answer arrives in onRequestPermissionsResult.
	 */
	private void requestLocationPermission(){
		Log.d("TAG","askPermission()");
		DialogFragment popupDialog = new PopupDialogFragment(hostActivity, AppState.getLanguage().equals("tr") ? "BİLGİ" : "INFORMATION", AppState.getLanguage().equals("tr") ?
				"Devam etmek için ayarlar sayfasından konum kullanımına izin vermeniz gerekmektedir." : "To continue you need to allow location access in settings.", false, "", null);
		popupDialog.show(getParentFragmentManager(), "Information Fragment");

		requestPermissions(
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				100);
	}

	private boolean hasLocationPermission(){
		Log.d("TAG","checkPermission()");
		return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}


	@Override
	public void onResume() {
		super.onResume();

	}
	
	
	
	
	


	

	
	// change markers and lines

	private void drawRoute(LatLng startPoint, LatLng endPoint)
	{
		// Stored before the request starts because onTaskFinished reads them to frame the camera
		// or to draw the fallback line.
		this.startPoint = startPoint;
		this.endPoint = endPoint;

		NearestStationRouteRequest req = new NearestStationRouteRequest(requireActivity(),startPoint, endPoint);
		req.setActivity(requireActivity());
		// This fragment is the listener, so the outcome arrives in onTaskFinished.
		req.start(requireActivity(),this, false, "", "", false);
	}

	/**
	 * Called with the route request when it ends, or directly by findNearestStation with a null
	 * task and result 0 when no station qualifies. The task is cast to NearestStationRouteRequest
	 * only in the branch for AppState.code200.
	 */
	@Override
	public void onTaskFinished(ProgressRequestTask task, int result) {

		if (result == AppState.code200) {
			if (googleMap != null) {
				// Route line is 12 px wide and light blue; geodesic makes each segment follow the
				// earth's curve.
				PolylineOptions polylineOptions = new PolylineOptions()
													.addAll(((NearestStationRouteRequest) task).getRoutePoints())
													.width(12)
													.color(Color.parseColor("#05b1fb"))
													.geodesic(true);
				googleMap.addPolyline(polylineOptions);

				// Frames both route ends with 50 px padding, replacing the zoom on the user set
				// during the search.
				LatLngBounds bounds = new LatLngBounds.Builder()
						.include(new LatLng(startPoint.latitude, startPoint.longitude))
						.include(new LatLng(endPoint.latitude, endPoint.longitude))
						.build();
				googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,50));
			}

			// Distance and duration come from the route service; on failure the straight-line
			// distanceLabel is shown instead.
			distanceText.setText(((NearestStationRouteRequest) task).getDistance().toString());
			durationText.setText(((NearestStationRouteRequest) task).getDuration().toString());
		}
		else
		{
			// response is not available draw straight line
			if (googleMap != null && startPoint != null && endPoint != null)
			{
				PolylineOptions polylineOptions = new PolylineOptions()
						.add(startPoint, endPoint)
						.width(12)
						.color(Color.parseColor("#05b1fb"))
						.geodesic(true);

				googleMap.addPolyline(polylineOptions);
			}

			// distanceLabel still holds "---" when no station was found, since findNearestStation
			// sets it only after choosing one.
			distanceText.setText(distanceLabel);
			durationText.setText("---");
		}

		if (toText != null) {
			toText.setText(stationName);
		}

		if (fromText != null) {
			fromText.setText(AppState.lastEndName);
		}

		// The spinner is hidden on every outcome, success or failure.
		spinnerLayout.setVisibility(View.GONE);

		if(loadingImage!=null){
			loadingImage.setAnimation(null);
		}
	}

	/**
	 * When LocationProvider returns no location, the method returns without adding markers,
	 * starting a route or changing labels.
	 */
	protected void findNearestStation(){


		LocationProvider locationProvider = new LocationProvider(requireActivity());
		userLocation = locationProvider.requestLocation();

		if (userLocation != null) {

			// Start marker at the user; its snippet is HTML holding the place name and the
			// directions link.
			googleMap.addMarker(new MarkerOptions()
					.position(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()))
					.title(getString(R.string.from))
					.snippet(AppState.lastStartName + "<br>" + directionsLink + "<br>")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_start_icon)));

			ArrayList<GalbevikMobileCityPoint> cityPoints = AppState.getCityPoints();
			double lastDistance = 0;
			int i, j;

			// A service point becomes a candidate only if both coordinate strings are non-null and
			// longer than five characters and it is flagged active; for example "39.9" is skipped
			// as too short, while "39.9208" is parsed.
			for (i = 0; i < cityPoints.size(); ++i) {
				GalbevikMobileCityPoint cityPoint = cityPoints.get(i);


				for (j = 0; j < cityPoint.getGalbevikMobileBusServicePoints().size(); ++j) {


					if (cityPoint.getGalbevikMobileBusServicePoints().get(j).getLatitude() != null && cityPoint.getGalbevikMobileBusServicePoints().get(j).getLatitude().length() > 5)
						if (cityPoint.getGalbevikMobileBusServicePoints().get(j).getLongitude() != null && cityPoint.getGalbevikMobileBusServicePoints().get(j).getLongitude().length() > 5)
						{
							if(cityPoint.getGalbevikMobileBusServicePoints().get(j).getIsActiveStation())
							{
								// Straight-line distance in km from the user, as computed by
								// AppState.distanceKm.
								double distance = AppState.distanceKm(
										new LatLng(userLocation.getLatitude(), userLocation.getLongitude()),
										new LatLng(
												Double.parseDouble(cityPoint.getGalbevikMobileBusServicePoints().get(j).getLatitude()),
												Double.parseDouble(cityPoint.getGalbevikMobileBusServicePoints().get(j).getLongitude())));

								// English name for "en" and Turkish otherwise; this local hides
								// the stationName field, which is set later.
								String stationName = AppState.getLanguage().equals("en") ? cityPoint.getGalbevikMobileBusServicePoints().get(j).getNameEN() : cityPoint.getGalbevikMobileBusServicePoints().get(j).getNameTR();
								stations.add(new GalbevikMobileCoordinate(stationName, cityPoint.getGalbevikMobileBusServicePoints().get(j).getLatitude(),
										cityPoint.getGalbevikMobileBusServicePoints().get(j).getLongitude(), distance, cityPoint.getGalbevikMobileBusServicePoints().get(j)));
							}


						}
				}
			}

			// Minimum search seeded by the first station. With <=, ties go to the later entry:
			// distances 3.2, 1.5, 1.5 pick index 2.
			lastDistance = 0;
			int nearestStationIndex = 0;

			for (i = 0; i < stations.size(); ++i) {

				GalbevikMobileCoordinate coordinate = stations.get(i);

				if (i == 0)
					lastDistance = coordinate.getDistance();

				if (coordinate.getDistance() <= lastDistance) {
					lastDistance = coordinate.getDistance();
					nearestStationIndex = i;
				}
			}

			// No active station with usable coordinates: nothing to route to, so the screen shows
			// what a failed route shows ("---") and stops its spinner.
			if (stations.isEmpty()) {
				onTaskFinished(null, 0);
				return;
			}

			// End marker at the chosen station, built from the same strings that passed the
			// filter.
			googleMap.addMarker(new MarkerOptions()
					.position(new LatLng(Double.parseDouble(stations.get(nearestStationIndex).getLatitude()), Double.parseDouble(stations.get(nearestStationIndex).getLongitude())))
					.title(getString(R.string.to))
					.snippet(stations.get(nearestStationIndex).getName() + "<br>" + directionsLink + "<br>")
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_end_icon)));

			// Set before drawRoute so that a failing request can still show this straight-line
			// distance.
			distanceLabel = AppState.formatDistance(stations.get(nearestStationIndex).getDistance());


			// move camera

			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), 13), 2000, null);

			// The camera first zooms to the user at level 13 over 2 s, and onTaskFinished later
			// reframes it. The name is stored before the request so the callback can show it.
			stationName = stations.get(nearestStationIndex).getName();
			// The user is passed as the route start and the station as its end. The result is
			// handled in onTaskFinished.
			drawRoute(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), new LatLng(Double.parseDouble(stations.get(nearestStationIndex).getLatitude()), Double.parseDouble(stations.get(nearestStationIndex).getLongitude())));
		}

	}



	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Stored first so every later step and listener here can use it.
		this.googleMap = googleMap;


			// The adapter builds the whole window: a bold black title above a grey snippet parsed
			// as HTML, both centred at 14 dp.
			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

				// Not used, the whole window is supplied by getInfoWindow
				@Override
				public View getInfoContents(Marker arg0) {
					return null;
				}

				// Defines the whole InfoWindow
				@Override
				public View getInfoWindow(Marker marker) {

					LinearLayout layout = new LinearLayout(requireActivity());
					layout.setOrientation(LinearLayout.VERTICAL);

					// TextView showing the marker title
					TextView titleView = new TextView(requireActivity());
					titleView.setTextColor(Color.BLACK);
					titleView.setGravity(Gravity.CENTER);
					titleView.setTypeface(null, Typeface.BOLD);
					titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					titleView.setText(marker.getTitle());

					// TextView showing the marker snippet as HTML
					TextView snippetView = new TextView(requireActivity());
					snippetView.setTextColor(Color.GRAY);
					snippetView.setGravity(Gravity.CENTER);
					snippetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					// Html.fromHtml turns the snippet's br tags and link markup into line breaks
					// and styled text.
					snippetView.setText(Html.fromHtml(marker.getSnippet()));

					layout.addView(titleView);
					layout.addView(snippetView);

					// Returning the view used as the InfoWindow
					return layout;

				}

			});

		googleMap.setOnInfoWindowClickListener(this);
		// With permission, the my-location layer is shown and its button moved; without it,
		// permission is requested and onRequestPermissionsResult enables the layer later.
		if (hasLocationPermission()) {
				try{
					googleMap.setMyLocationEnabled(true);

					//Position of My location button
					if (mapFragment != null && mapFragment.getView().findViewById(Integer.parseInt("1")) != null) {
						View rl = (View)mapFragment.getView().findViewById(Integer.parseInt("1")).getParent();
						View locationButton = rl.findViewById(Integer.parseInt("2"));

						// and next place it, on bottom right
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)locationButton.getLayoutParams();
						// position on right bottom
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

						// Anchors that would conflict with a bottom-right placement are cleared by
						// setting them to 0.
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
						layoutParams.addRule(RelativeLayout.ALIGN_START, 0);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

						// Leaves 10 dp on the right and 100 dp at the bottom.
						layoutParams.setMargins(0, 0, AppState.dpToPx(10), AppState.dpToPx(100));
					}
				} catch (Exception ex){
					// Any failure while enabling the layer or moving the button is only logged,
					// and map setup continues.
					Log.e("message",ex.getMessage());
				}
		}
		else
		{
			requestLocationPermission();

		}
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		googleMap.getUiSettings().setCompassEnabled(true);

		// Only the three known buttons change the map type; any other id leaves it unchanged.
		mapTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (googleMap != null) {
					if (checkedId == R.id.rb_normal)
						googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					else if (checkedId == R.id.rb_satellite)
						googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					else if (checkedId == R.id.rb_hybrid)
						googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					else
						return;
				}
			}
		});


		// Makes the same ancestor request as the map layout listener, for the touch layer over the
		// map.
		touchLayer.setOnTouchListener(new View.OnTouchListener() {


			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				view.getParent().getParent().requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});




		if (googleMap != null) {
			// Starts zoomed out at level 2 on defaultCenter, then animates to level 4 over 2 s
			// while the map loads.
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultCenter, 2));
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(4), 2000, null);
			// With GPS off no search will run, so the spinner is stopped at once.
			if (!AppState.isGpsEnabled())
			{
				spinnerLayout.setVisibility(View.GONE);
				if(loadingImage!=null){
					loadingImage.setAnimation(null);
				}


			}
			// The search waits until the map has loaded. GPS is checked again at that moment, and
			// an error popup appears instead of the search when it is off.
			googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					if (AppState.isGpsEnabled())
						findNearestStation();
					else
						new PopupDialogFragment(requireActivity(), getString(R.string.errortitle), getString(R.string.youmustenablegps), false, "", null).show(getParentFragmentManager(), "Information Fragment");
				}
			});
		}
	}
}
