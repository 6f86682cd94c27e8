/*
 * Lets the user pick a bus station from a list grouped by city, for either the origin or the
 * destination of a trip. The caller sets the mode and an optional station through
 * setSelectedStation before the view is built. With a station set, onCreateView narrows the list
 * to that station's city and shows the stops its service routes arrive at as children. Typing
 * rebuilds the list from the cities whose name matches. Tapping a child writes it to AppState and
 * leaves the screen through the activity's back handling.
 */
package app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.MainActivity;
import com.galbevik.mobile.R;
import com.galbevik.mobile.components.AnimatedExpandableListView;
import com.galbevik.mobile.models.GalbevikMobileBusServicePoint;
import com.galbevik.mobile.models.GalbevikMobileCityPoint;
import com.galbevik.mobile.models.GalbevikMobileServiceRoute;

import adapter.CityStationAdapter;
import app.data.AppState;

import java.util.ArrayList;

public class BusStationFragment extends BaseFragment {

    private AnimatedExpandableListView stationListView;
    private GalbevikMobileApplication application;
    private ArrayList<GalbevikMobileCityPoint> cityPoints = new ArrayList<GalbevikMobileCityPoint>();
    /**
     * Null means every city from AppState is listed. Otherwise only cities holding a station with
     * this ID are kept, with route stops as children. It is read only in onCreateView, so it must
     * be set before the view is created.
     */
    private GalbevikMobileBusServicePoint selectedStation;
    private TextView searchField;
    /**
     * True when picking the origin: the pick goes to AppState.selectedBusPoint and the groups stay
     * collapsed. False picks the destination, goes to AppState.selectedRoutePoint and opens every
     * group.
     */
    private boolean originPoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        application = (GalbevikMobileApplication) requireActivity().getApplication();

        View view = inflater.inflate(R.layout.fragment_bus_station_new, container, false);

        searchField = (EditText) view.findViewById(R.id.searchBusStationEditText);
        stationListView = (AnimatedExpandableListView) view.findViewById(R.id.busStationListView);
        // Each keystroke rebuilds the adapter from the text as it now stands; the other two
        // callbacks are left empty.
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                filterStations(s);
            }
        });

        // Hides the default expand arrow on each city row.
        stationListView.setGroupIndicator(null);

        cityPoints = AppState.getCityPoints();
        // Each station whose ID equals the selected one yields a new city with the same ID and
        // names, whose children are that station's route stops. For example, a match in the third
        // city with 4 routes leaves one city with 4 children; a station found in two cities gives
        // two groups.
        if (selectedStation != null) {
            ArrayList<GalbevikMobileCityPoint> tmpCityList = new ArrayList<GalbevikMobileCityPoint>();
            for (int i = 0; i < cityPoints.size(); i++) {
                for (int j = 0; j < cityPoints.get(i).getGalbevikMobileBusServicePoints().size(); j++) {
                    if (cityPoints.get(i).getGalbevikMobileBusServicePoints().get(j).getID() == selectedStation.getID()) {
                        ArrayList<GalbevikMobileBusServicePoint> serviceRoutePoints = cityPoints.get(i).getGalbevikMobileBusServicePoints();
                        GalbevikMobileCityPoint tmpCityPoint = new GalbevikMobileCityPoint();
                        ArrayList<GalbevikMobileServiceRoute> routePoints = cityPoints.get(i).getGalbevikMobileBusServicePoints().get(j).getServiceRoutes();
                        ArrayList<GalbevikMobileBusServicePoint> tmpStations = new ArrayList<GalbevikMobileBusServicePoint>();
                        for (int k = 0; k < routePoints.size(); k++) {
                            // Each child takes the route's own ID but the arrival stop's names.
                            GalbevikMobileBusServicePoint tmpBusStation = new GalbevikMobileBusServicePoint();
                            tmpBusStation.setID(routePoints.get(k).getID());
                            tmpBusStation.setNameEN(routePoints.get(k).getArrivalBusServicePointNameEN());
                            tmpBusStation.setNameTR(routePoints.get(k).getArrivalBusServicePointNameTR());
                            // The coordinates are looked up by the arrival stop's ID among the
                            // stations of the same city; the two calls differ only in the latitude
                            // or longitude flag.
                            tmpBusStation.setLatitude(AppState.getPointCoordinate(serviceRoutePoints, routePoints.get(k).getArrivalBusServicePointId(), true));
                            tmpBusStation.setLongitude(AppState.getPointCoordinate(serviceRoutePoints, routePoints.get(k).getArrivalBusServicePointId(), false));
                            tmpStations.add(tmpBusStation);

                        }
                        tmpCityPoint.setID(cityPoints.get(i).getID());
                        tmpCityPoint.setNameEN(cityPoints.get(i).getNameEN());
                        tmpCityPoint.setNameTR(cityPoints.get(i).getNameTR());
                        tmpCityPoint.setGalbevikMobileBusServicePoints(tmpStations);
                        tmpCityList.add(tmpCityPoint);
                    }
                }
            }
            // From here on the narrowed list is what the adapter shows and what filterStations
            // searches.
            cityPoints = tmpCityList;
        }

        stationListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Only groups with children toggle with animation; returning true keeps the list's
                // own expand and collapse handling from running.
                if (stationListView.getExpandableListAdapter().getChildrenCount(groupPosition) > 0) {
                    if (stationListView.isGroupExpanded(groupPosition)) {
                        stationListView.collapseGroupWithAnimation(groupPosition);
                    } else {
                        stationListView.expandGroupWithAnimation(groupPosition);
                    }
                }
                stationListView.expandGroup(groupPosition);
                return true;
            }
        });

        stationListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The city is the shown list's group at groupPosition, whichever groups above it
                // are open, and childPosition indexes that city's stations.
                GalbevikMobileCityPoint selectedcityPoint = (GalbevikMobileCityPoint) stationListView.getExpandableListAdapter().getGroup(groupPosition);
                GalbevikMobileBusServicePoint selectedBusStation = selectedcityPoint.getGalbevikMobileBusServicePoints().get(childPosition);
                // The mode decides which AppState field receives the station; the other is left as
                // it was.
                if (originPoint) {
                    AppState.selectedBusPoint = selectedBusStation;
                } else {
                    AppState.selectedRoutePoint = selectedBusStation;
                }
                if (searchField != null) {
                    AppState.hideKeyboard(requireActivity(), searchField);
                }
                // The flag is true only for the duration of the back press, so code run
                // synchronously by onBackPressed can tell this return from an ordinary one.
                MainActivity.isRefreshing = true;
                requireActivity().onBackPressed();
                MainActivity.isRefreshing = false;
                return false;
            }
        });

        if (stationListView != null && !originPoint) {
            AppState.setLoaded(true);
        } else {
            AppState.setLoaded(false);
        }
        if (stationListView != null) {
            stationListView.setAdapter(new CityStationAdapter(stationListView, requireActivity(), application, cityPoints));
        }
        // Only in destination mode, every group of the current, possibly narrowed, list is opened
        // once the adapter is set.
        if (stationListView != null && !originPoint) {
            AppState.setLoaded(true);
            for (int i = 0; i < cityPoints.size(); i++) {
                stationListView.expandGroup(i);
            }
        }

        return view;
    }

    /**
     * Keeps the cities whose name in the app language contains the typed text, both sides passed
     * through AppState.normalizeTurkish. Whole cities are kept or dropped, each with all its
     * stations. Nothing happens while cityPoints is null.
     */
    protected void filterStations(CharSequence s) {

        ArrayList<GalbevikMobileCityPoint> tmpStations = new ArrayList<GalbevikMobileCityPoint>();

        if (cityPoints != null) {
            for (int j = 0; j < cityPoints.size(); j++) {

                String text = "";
                if (AppState.getLanguage().equals("en")) {
                    text = cityPoints.get(j).getNameEN();
                } else {
                    text = cityPoints.get(j).getNameTR();
                }

                if (AppState.normalizeTurkish(text).contains(AppState.normalizeTurkish(s.toString()))) {
                    tmpStations.add(cityPoints.get(j));
                }
            }

            if (stationListView != null) {
                stationListView.setAdapter(new CityStationAdapter(stationListView, requireActivity(), application, tmpStations));
            }
        }
    }

    /**
     * Stores the preselected station, which may be null, and the mode. onCreateView reads both, so
     * call this before the fragment's view is created.
     */
    public void setSelectedStation(GalbevikMobileBusServicePoint port, boolean originPort) {
        selectedStation = port;
        originPoint = originPort;
    }
}
