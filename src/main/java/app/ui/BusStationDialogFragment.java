/*
 * Shows a full-screen, searchable, expandable list of cities and their bus stations, and records
 * the station the user taps in AppState. onCreateView loads the city list from AppState. When a
 * station was passed in, it replaces that list with only the cities holding that station, and each
 * such city's children become the arrival points of that station's routes. Typing in the search
 * box calls filterStations, which rebuilds the adapter from cityPoints on every change. A child
 * tap stores the choice as origin or destination depending on selectingOrigin, asks
 * ServicePathFragment to show the selection and closes the dialog.
 */
package app.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galbevik.mobile.GalbevikMobileApplication;
import com.galbevik.mobile.R;
import com.galbevik.mobile.components.AnimatedExpandableListView;
import com.galbevik.mobile.models.GalbevikMobileBusServicePoint;
import com.galbevik.mobile.models.GalbevikMobileCityPoint;
import com.galbevik.mobile.models.GalbevikMobileServiceRoute;

import java.util.ArrayList;

import adapter.CityStationAdapter;
import app.data.AppState;

public class BusStationDialogFragment extends DialogFragment {

    private TextView searchEditText;
    private AnimatedExpandableListView busStationListView;
    private ImageView closeImageView;

    /**
     * When non-null, onCreateView narrows the list to cities holding this point and swaps each
     * city's stations for the arrival points of the point's routes; when null, every city from
     * AppState is listed.
     */
    private GalbevikMobileBusServicePoint selectedPoint;
    /**
     * True makes a tap set AppState.selectedBusPoint and clear selectedRoutePoint; false sets
     * selectedRoutePoint, opens every group on start and marks AppState as loaded.
     */
    private boolean selectingOrigin;

    private GalbevikMobileApplication app;


    /**
     * Source for filtering; onCreateView replaces it with AppState's list or the narrowed list, so
     * the search only ever sees what the dialog first showed.
     */
    private ArrayList<GalbevikMobileCityPoint> cityPoints  = new  ArrayList<GalbevikMobileCityPoint>();

    /**
     * Point and mode are kept in fields only, not in the fragment's arguments, so they last only
     * as long as this instance.
     */
    public BusStationDialogFragment(GalbevikMobileBusServicePoint station, boolean selectingOrigin){
        this.selectedPoint = station;
        this.selectingOrigin = selectingOrigin;
    }

    /**
     * Used when the system re-creates the dialog after rotation or process restore. The station and
     * mode given to the other constructor are gone then, so onCreate closes such a dialog.
     */
    public BusStationDialogFragment() {
    }

    /**
     * Each city name and the typed text both go through AppState.normalizeTurkish before a
     * substring test, so matching follows that normalization. The English name is tested when the
     * app language is "en", otherwise the Turkish one. Empty text is contained in every name, so
     * clearing the box lists all cities again.
     */
    protected void filterStations(CharSequence filterText) {
        ArrayList<GalbevikMobileCityPoint> filteredCityPoints = new ArrayList<GalbevikMobileCityPoint>();
        String normal_turkish;

        if (cityPoints != null) {
            for (int i = 0; i < cityPoints.size(); i++) {

                if (AppState.getLanguage().equals("en")) {
                    normal_turkish = AppState.normalizeTurkish(cityPoints.get(i).getNameEN());
                } else {
                    normal_turkish = AppState.normalizeTurkish(cityPoints.get(i).getNameTR());
                }

                if (normal_turkish.contains(AppState.normalizeTurkish(filterText.toString()))) {
                    filteredCityPoints.add(cityPoints.get(i));
                }
            }
            // A new adapter is built on every keystroke from the filtered copy; cityPoints itself
            // is left untouched, so a later, shorter filter still searches the full list.
            if (busStationListView != null) {
                busStationListView.setAdapter(new CityStationAdapter(busStationListView, requireActivity(), app, filteredCityPoints));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }

        //SET FULLSCREEN DIALOG
        int style = DialogFragment.STYLE_NORMAL;
        // setStyle has to run here, before the dialog is built, for the full-screen theme to take
        // effect.
        int theme = R.style.FULLSCREEN_DIALOG;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        app = ((GalbevikMobileApplication) requireActivity().getApplication());

        View mainView = inflater.inflate(R.layout.fragment_bus_station_dialog_new, container, false);

        //SLIDE_UP_DOWN_DIALOG_ANIMATION (STYLE)
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The slide animation is set on the window's attributes before the dialog is shown, so it
        // applies to both opening and closing.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.SlideUpDialogAnimation;
        // Keeps the keyboard closed when the dialog opens even though a search field is present;
        // it opens only when the user taps the field.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        searchEditText = (EditText) mainView.findViewById(R.id.searchBusStationEditText);
        busStationListView = (AnimatedExpandableListView) mainView.findViewById(R.id.busStationListView);
        closeImageView = (ImageView) mainView.findViewById(R.id.closeImageView);

        final View closeButtonParent = (View) closeImageView.getParent();
        // Enlarge the touch area of the close button
        closeButtonParent.post(new Runnable() {
            @Override
            public void run() {
                // This runs after layout, which is why it is posted: before layout, getHitRect
                // yields an empty rect. Each side grows by 100 pixels in the parent's coordinates,
                // e.g. a hit rect of left 10, top 10, right 58, bottom 58 becomes -90, -90, 158,
                // 158, and the parent forwards touches inside it to the close icon.
                Rect bounds = new Rect();
                closeImageView.getHitRect(bounds);
                bounds.top -= 100;
                bounds.left -= 100;
                bounds.bottom += 100;
                bounds.right += 100;
                closeButtonParent.setTouchDelegate(new TouchDelegate(bounds, closeImageView));
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //FILTER FUNCTIONS
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // Runs on every edit, deletions included, so the list always matches the box's
                // current text.
                BusStationDialogFragment.this.filterStations(arg0);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable paramEditable) {

            }
        });

        // Removes the default expand arrow; group state shows only through the animated expand and
        // collapse.
        busStationListView.setGroupIndicator(null);
        //CREATE CITY_POINT_LIST
        cityPoints = AppState.getCityPoints();

        // Keep only the cities containing the given point, listing the arrival points of its routes
        if (selectedPoint != null) {
            ArrayList<GalbevikMobileCityPoint> stations = new ArrayList<GalbevikMobileCityPoint>();

            // Every city is scanned for stations whose ID equals the given point's. Each match
            // adds a new city copy, so a city holding the point twice would appear twice.
            for (int i = 0; i < cityPoints.size(); i++) {
                for (int j = 0; j < cityPoints.get(i).getGalbevikMobileBusServicePoints().size(); j++) {

                    if (cityPoints.get(i).getGalbevikMobileBusServicePoints().get(j).getID() == selectedPoint.getID()) {

                        ArrayList<GalbevikMobileBusServicePoint> busServicePoints =
                                cityPoints.get(i).getGalbevikMobileBusServicePoints();

                        GalbevikMobileCityPoint cityPoint = new GalbevikMobileCityPoint();

                        ArrayList<GalbevikMobileServiceRoute> serviceRoutes =
                                cityPoints.get(i).getGalbevikMobileBusServicePoints().get(j).getServiceRoutes();

                        ArrayList<GalbevikMobileBusServicePoint> arrivalPoints = new ArrayList<GalbevikMobileBusServicePoint>();

                        for(int k = 0; k < serviceRoutes.size(); k++){

                            // Each route becomes one station entry. It takes the route's ID and
                            // the arrival station's names. Its coordinates are looked up by
                            // arrival ID among the same city's stations, with true passed for
                            // latitude and false for longitude.
                            GalbevikMobileBusServicePoint servicePoint = new GalbevikMobileBusServicePoint();
                            servicePoint.setID(serviceRoutes.get(k).getID());
                            servicePoint.setNameEN(serviceRoutes.get(k).getArrivalBusServicePointNameEN());
                            servicePoint.setNameTR(serviceRoutes.get(k).getArrivalBusServicePointNameTR());
                            servicePoint.setLatitude(AppState.getPointCoordinate(busServicePoints,
                                    serviceRoutes.get(k).getArrivalBusServicePointId(), true));
                            servicePoint.setLongitude(AppState.getPointCoordinate(busServicePoints,
                                    serviceRoutes.get(k).getArrivalBusServicePointId(), false));
                            arrivalPoints.add(servicePoint);
                        }

                        // A fresh city object copies ID and names, so the city in AppState's list
                        // keeps its own full station list.
                        cityPoint.setID(cityPoints.get(i).getID());
                        cityPoint.setNameEN(cityPoints.get(i).getNameEN());
                        cityPoint.setNameTR(cityPoints.get(i).getNameTR());
                        cityPoint.setGalbevikMobileBusServicePoints(arrivalPoints);

                        stations.add(cityPoint);
                    }
                }
            }
            // From here on the adapter and the search use only these copies; when no city holds
            // the point, the list is empty.
            cityPoints = stations;
        }

        busStationListView.setOnGroupClickListener(
                new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(
                            ExpandableListView parent,
                            View v,
                            int groupPosition,
                            long id) {

                        // Only groups with children animate. Returning true below stops the list
                        // from also running its own default toggle.
                        if(busStationListView.getExpandableListAdapter().getChildrenCount(groupPosition) > 0){
                            if(busStationListView.isGroupExpanded(groupPosition) ){
                                busStationListView.collapseGroupWithAnimation(groupPosition);
                            }else{
                                busStationListView.expandGroupWithAnimation(groupPosition);
                            }
                        }
                        busStationListView.expandGroup(groupPosition);

                        return true;
                    }
                });

        busStationListView.setOnChildClickListener(
                new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(
                            ExpandableListView parent,
                            View v,
                            int groupPosition,
                            int childPosition,
                            long id) {

                        //The city is the shown list's group at groupPosition, whichever groups above it are open
                        GalbevikMobileCityPoint citypoint = (GalbevikMobileCityPoint) busStationListView.getExpandableListAdapter().getGroup(groupPosition);

                        // Assumes the adapter's children under a group are this city's station
                        // list in the same order.
                        GalbevikMobileBusServicePoint selectedPoint = citypoint.getGalbevikMobileBusServicePoints().get(childPosition);

                        // Picking an origin also clears the stored destination point; picking a
                        // destination leaves the origin as it is.
                        if (BusStationDialogFragment.this.selectingOrigin) {
                            AppState.selectedBusPoint = selectedPoint;
                            AppState.selectedRoutePoint = null;
                        }
                        else {
                            AppState.selectedRoutePoint = selectedPoint;
                        }

                        if (searchEditText != null) {
                            // The keyboard is hidden while the activity is still reachable, before
                            // the dialog goes away.
                            AppState.hideKeyboard(requireActivity(), searchEditText);
                        }

                        // Called after AppState is written, so it can read this choice, and before
                        // dismiss closes the dialog.
                        ServicePathFragment.showSelectedStations();
                        dismiss();

                        return false;
                    }
                });

        // Loaded is true only in destination mode; it is set once more below, just before the
        // groups are expanded.
        if ((busStationListView != null) && (!selectingOrigin)) {
            AppState.setLoaded(true);
        } else {
            AppState.setLoaded(false);
        }


        if (busStationListView != null) {
            busStationListView.setAdapter(new CityStationAdapter(busStationListView, requireActivity(), app, cityPoints));
        }

        // In destination mode every group starts expanded, so all arrival points show without a
        // tap; the loop uses the cityPoints count, which matches the adapter just set.
        if ((busStationListView != null) && (!selectingOrigin)) {
            AppState.setLoaded(true);
            for (int i = 0; i < cityPoints.size(); i++) {
                busStationListView.expandGroup(i);
            }
        }


        return mainView;
    }
}
