/*
 * Drives the bus service screens as a user does: openBus launches the categories screen, taps the
 * bus tile and builds the MainActivity it starts, and the helpers tap views, pick stations in
 * expandable lists and read maps, dialogs and web views. fresh() clears AppState's static
 * selections and marks where this test's requests begin in the server log. Waiting is done by
 * idling for fixed times or until a condition holds.
 */
package com.galbevik.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.galbevik.mobile.models.*;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.*;

import app.data.AppState;
import app.ui.*;
import stubserver.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class BusServiceTest {
    private BackendStub server;
    /**
     * Size of the request log when the test began; log() drops everything before it.
     */
    private int logStart;

    @Before
    public void fresh() throws Exception {
        // AppState keeps these selections in static fields, which can outlive one test, so a
        // station picked earlier would otherwise carry into the next test.
        AppState.selectedBusPoint = null;
        AppState.selectedRoutePoint = null;
        AppState.currentStructure = null;
        server = Harness.server();
        logStart = server.requestLog().size();
    }

    /** The requests this test made. */
    private List<String> log() {
        // subList is a view from logStart on: with 12 entries when the test began and 15 now, it
        // returns entries 12 to 14.
        List<String> all = server.requestLog();
        return all.subList(logStart, all.size());
    }

    /** From the launcher's bus tile into MainActivity, with a location fix. */
    private static MainActivity openBus(double lat, double lng) {
        // The location fix is set before launching, so it is in place whenever a screen asks for
        // one.
        Harness.device(lat, lng);
        CategorizeActivity start = Harness.launch();
        start.findViewById(R.id.busServicesRelativeLayout).performClick();
        // The tile's click only records the intent; building its activity with setup() carries it
        // through create, start and resume, and idle lets its loading run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        idle(100);
        return main;
    }

    private static void idle(long millis) {
        // A condition that never holds makes waitFor use the whole time, so this just lets queued
        // work run that long.
        Harness.waitFor(() -> false, millis);
    }

    private static View screen(MainActivity a) {
        // requireView throws when the fragment in the content frame has no view, so a screen that
        // failed to open fails the test at once.
        return a.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout).requireView();
    }

    private static Class<?> shownClass(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout).getClass();
    }

    private static void tap(MainActivity a, int id) {
        screen(a).findViewById(id).performClick();
        // Fifty milliseconds lets the transaction or dialog posted by the click take effect before
        // the next lookup.
        idle(50);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String shown(View view) {
        return String.join("\n", Harness.texts(view));
    }

    private static DialogFragment dialog(MainActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static GoogleMap map(Activity a, int id) {
        // A lambda can't assign a local, so the map comes out through a one-element array; it
        // stays null if the callback has not run within the 50 ms idle.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) a.getFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        idle(50);
        return map[0];
    }

    /** Taps the city, then the station, in a station list as a user does. */
    private static void pick(View root, String city, String station) {
        ExpandableListView list = root.findViewById(R.id.busStationListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int g = cityGroup(list, city);
        // Taps only a closed city, because a tap on an open city closes it and its stations would
        // leave the list.
        if (!list.isGroupExpanded(g)) {
            tapCity(root, city);
        }
        for (int c = 0; c < adapter.getChildrenCount(g); c++) {
            if (((GalbevikMobileBusServicePoint) adapter.getChild(g, c)).getNameEN().equals(station)) {
                // performItemClick needs the flat row index, which counts every visible row above:
                // with no headers and only group 0 open with four children, child 1 of group 0 is
                // flat row 2 and group 1 is row 5.
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                idle(50);
                return;
            }
        }
        throw new AssertionError(station + " not listed in " + city);
    }

    /** Taps the city's row in a station list, as a user does, and tells whether it is open then. */
    private static boolean tapCity(View root, String city) {
        ExpandableListView list = root.findViewById(R.id.busStationListView);
        int g = cityGroup(list, city);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
        idle(50);
        return list.isGroupExpanded(g);
    }

    private static int cityGroup(ExpandableListView list, String city) {
        // Matches the English name exactly; the index is the adapter's current group position,
        // which the search filter can change.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (((GalbevikMobileCityPoint) list.getExpandableListAdapter().getGroup(g)).getNameEN().equals(city)) {
                return g;
            }
        }
        throw new AssertionError(city + " not listed");
    }

    private static String webData(View root) {
        // The HTML string last passed to loadDataWithBaseURL, not what the page rendered.
        return shadowOf((WebView) root.findViewById(R.id.descriptionWebView)).getLastLoadDataWithBaseURL().data;
    }

    private static String webUrl(MainActivity a) {
        DialogFragment web = dialog(a, "WebView Fragment");
        String url = shadowOf((WebView) web.requireView().findViewById(R.id.contentWebView)).getLastLoadedUrl();
        // Dismissed after reading, so the next lookup by the same tag finds the dialog opened next
        // rather than this one.
        web.dismiss();
        idle(50);
        return url;
    }

    @Test
    public void busHomeShowsSlidesTilesAndAd() {
        MainActivity a = openBus(40.99, 29.03);
        SliderView slider = screen(a).findViewById(R.id.slider);
        // Slide 0 shows its content in the in-app dialog; slide 1 opens its page in the web
        // dialog.
        assertEquals(2, slider.getChildCount());
        slider.getChildAt(0).performClick();
        idle(50);
        assertTrue(shown(dialog(a, "Internal Fragment").requireView()).contains("Airport shuttles every 30 minutes"));
        dialog(a, "Internal Fragment").dismiss();
        slider.getChildAt(1).performClick();
        idle(50);
        assertEquals(server.baseUrl() + "/mobilecms/pages/bus-en.html", webUrl(a));

        View ad = screen(a).findViewById(R.id.adImageView);
        // The ad appears only after its request returns, so visibility is awaited for up to 5 s
        // before the request log is checked.
        assertTrue(Harness.waitFor(() -> ad.getVisibility() == View.VISIBLE, 5000));
        assertTrue(log().contains("POST /mobilecms/api/ad/GetAds"));
        ad.performClick();
        idle(50);
        // The pattern accepts either ad page, so the check holds whichever of the two ads is
        // shown.
        assertTrue(webUrl(a).matches(".*/mobilecms/pages/ad-30[12]-en\\.html"));

        // Parallel arrays: tile i must open screen i, and back must return to HomeFragment so the
        // next tile is on screen.
        int[] tiles = {R.id.nearestStationRelativeLayout, R.id.scheduleHourRelativeLayout, R.id.servicePathRelativeLayout, R.id.serviceTariffRelativeLayout};
        Class<?>[] screens = {NearestStationFragment.class, ScheduleHourFragment.class, ServicePathFragment.class, ServiceTariffFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            assertTrue(Harness.holdsItsLabel(screen(a).findViewById(tiles[i])));
            tap(a, tiles[i]);
            assertEquals(screens[i], shownClass(a));
            a.onBackPressed();
            idle(50);
            assertEquals(HomeFragment.class, shownClass(a));
        }
    }

    @Test
    public void nearestStationMarksBothEndsAndShowsTheRoute() {
        MainActivity a = openBus(40.99, 29.03);
        tap(a, R.id.nearestStationRelativeLayout);
        View v = screen(a);
        GoogleMap map = map(a, R.id.map);
        // The duration text fills only once the route answer is handled, so its being non-empty
        // marks the end of loading.
        assertTrue(Harness.waitFor(() -> text(v, R.id.durationTextView).length() > 0, 5000));
        assertTrue(log().contains("POST /mobilecms/api/map/createrouteforneareststation"));
        List<Marker> markers = map.getMarkers();
        // Marker 0 sits at the user's fix of 40.99, marker 1 at the nearest station, at 40.9903.
        assertEquals(2, markers.size());
        assertEquals(40.99, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(40.9903, markers.get(1).getPosition().latitude, 1e-9);
        assertTrue(text(v, R.id.durationTextView).matches("\\d+ min"));
        assertTrue(text(v, R.id.distanceStationTextView).matches("\\d+\\.\\d km"));
        assertEquals("Kadıköy", text(v, R.id.toTextView));
        assertFalse(map.getPolylines().isEmpty());

        a.onBackPressed();
        idle(50);
        // Turning GPS off after returning home makes the next tap take the no-GPS path, which
        // shows the information dialog instead of a route.
        shadowOf((LocationManager) a.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(a, R.id.nearestStationRelativeLayout);
        idle(200);
        assertTrue(shown(dialog(a, "Information Fragment").requireView()).contains(a.getString(R.string.youmustenablegps)));
    }

    /** Route service down: the straight line, the app's own distance and "---"; a user at a station gets that one. */
    @Test
    public void nearestStationWithoutRouteServicePicksClosestAndFormatsDistance() {
        // Each case is latitude, longitude, expected station and expected distance text; the first
        // stands on the Kadıköy stop, so the distance must still format as 0.0 km.
        String[][] cases = {{"40.9903", "29.0290", "Kadıköy", "0.0 km"}, {"41.0370", "29.0157", "Taksim", "2.5 km"}};
        for (String[] c : cases) {
            MainActivity a = openBus(Double.parseDouble(c[0]), Double.parseDouble(c[1]));
            // Set after openBus, so content has already loaded from the server and only the later
            // route request fails.
            AppState.contentServiceUrl = "http://127.0.0.1:1";
            tap(a, R.id.nearestStationRelativeLayout);
            View v = screen(a);
            assertTrue(Harness.waitFor(() -> text(v, R.id.durationTextView).length() > 0, 5000));
            assertEquals("---", text(v, R.id.durationTextView));
            assertEquals(c[2], text(v, R.id.toTextView));
            assertEquals(c[3], text(v, R.id.distanceStationTextView));
            // Without the route service the map gets exactly one polyline, the straight line from
            // user to station.
            assertEquals(1, map(a, R.id.map).getPolylines().size());
            Harness.server();
        }
    }

    /** No active station with coordinates (content host down, so the bundled content stays): "---" and no spinner. */
    @Test
    public void nearestStationWithNoActiveStationShowsDashes() {
        // Set before openBus, unlike the previous test, so the content request fails too and the
        // stations marked inactive below are the bundled ones.
        AppState.contentServiceUrl = "http://127.0.0.1:1";
        MainActivity a = openBus(40.99, 29.03);
        for (GalbevikMobileCityPoint city : AppState.getCityPoints()) {
            for (GalbevikMobileBusServicePoint stop : city.getGalbevikMobileBusServicePoints()) {
                stop.setIsActiveStation(false);
            }
        }
        tap(a, R.id.nearestStationRelativeLayout);
        View v = screen(a);
        // With no candidate the screen still fills its texts with dashes, and the spinner must be
        // hidden rather than left running.
        assertTrue(Harness.waitFor(() -> text(v, R.id.durationTextView).length() > 0, 2000));
        assertEquals("---", text(v, R.id.toTextView));
        assertEquals(View.GONE, v.findViewById(R.id.spinnerRelativeLayout).getVisibility());
    }

    /** No location permission (Turkish user): the explanation popup, and the grant reaches the map's my-location layer. */
    @Test
    public void nearestStationAsksForLocationAndUsesTheGrant() {
        // Saved before launch, so the app starts in Turkish and the information dialog opens with
        // its Turkish heading.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("UDKEY_SELECTED_LANGUAGE", "tr").commit();
        MainActivity a = openBus(40.99, 29.03);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Denied after launch but before the tap, so only the nearest-station screen meets the
        // missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        tap(a, R.id.nearestStationRelativeLayout);
        GoogleMap map = map(a, R.id.map);
        assertTrue(shown(dialog(a, "Information Fragment").requireView()).startsWith("BİLGİ"));
        assertFalse(map.isMyLocationEnabled());
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // Robolectric records the request but never answers it, so the result is delivered by
        // hand; the grant must then reach the map's my-location layer.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void scheduleHoursShowsTimetableOfPickedRouteAndRefreshes() {
        MainActivity a = openBus(40.99, 29.03);
        tap(a, R.id.scheduleHourRelativeLayout);
        tap(a, R.id.checkScheduleHoursButton);
        // Checking with no stations picked shows a warning instead of opening the timetable.
        assertTrue(shown(dialog(a, "Information Fragment").requireView()).contains(a.getString(R.string.youmustselectarrivalanddeparturebusstation)));
        dialog(a, "Information Fragment").dismiss();

        tap(a, R.id.buyticketFromTextView);
        TextView search = screen(a).findViewById(R.id.searchBusStationEditText);
        // Typing filters cities: "ank" leaves only Ankara, so matching ignores case; clearing the
        // text brings every city back.
        search.setText("ank");
        ExpandableListAdapter cities = ((ExpandableListView) screen(a).findViewById(R.id.busStationListView)).getExpandableListAdapter();
        assertEquals(1, cities.getGroupCount());
        assertEquals("Ankara", ((GalbevikMobileCityPoint) cities.getGroup(0)).getNameEN());
        search.setText("");
        assertTrue(tapCity(screen(a), "Istanbul"));
        assertFalse("a second tap closes the city", tapCity(screen(a), "Istanbul"));
        pick(screen(a), "Istanbul", "Taksim");
        tap(a, R.id.buyticketToTextView);
        pick(screen(a), "Istanbul", "Istanbul Airport");
        assertEquals("Taksim", text(screen(a), R.id.buyticketFromTextView));
        assertEquals("Istanbul Airport", text(screen(a), R.id.buyticketToTextView));

        tap(a, R.id.checkScheduleHoursButton);
        assertEquals(ScheduleHourDetailFragment.class, shownClass(a));
        String timetable = "GET /mobilecms/api/content/GetTimetableContentsForAndroid";
        // Waiting for a count of exactly one also catches a duplicate timetable request from the
        // detail screen.
        assertTrue(Harness.waitFor(() -> Collections.frequency(log(), timetable) == 1, 5000));
        idle(200);
        assertTrue(shown(screen(a)).contains("Taksim - Istanbul Airport"));
        assertTrue(webData(screen(a)).contains("<b>First departure:</b> 04:00"));
        // refreshImage is a static view on MainActivity; clicking it must fetch again, raising the
        // count to 2, and hide the progress bar when done.
        assertEquals(View.VISIBLE, MainActivity.refreshImage.getVisibility());
        MainActivity.refreshImage.performClick();
        View progress = screen(a).findViewById(R.id.smoothProgressBar);
        assertTrue(Harness.waitFor(() -> Collections.frequency(log(), timetable) == 2 && progress.getVisibility() == View.GONE, 5000));
    }

    /** A city's station list shows its airports first, then its other stations in the order the content gives them. */
    @Test
    public void stationListShowsAirportsFirstThenTheOtherStationsInContentOrder() {
        MainActivity a = openBus(40.99, 29.03);
        tap(a, R.id.scheduleHourRelativeLayout);
        tap(a, R.id.buyticketFromTextView);
        assertTrue(tapCity(screen(a), "Istanbul"));
        ExpandableListView list = screen(a).findViewById(R.id.busStationListView);
        int g = cityGroup(list, "Istanbul");
        List<String> stations = new ArrayList<>();
        for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
            stations.add(((GalbevikMobileBusServicePoint) list.getExpandableListAdapter().getChild(g, c)).getNameEN());
        }
        // Airports lead, and the rest keep content order, so Taksim stays before Kadıköy rather
        // than being sorted by name.
        assertEquals(List.of("Istanbul Airport", "Sabiha Gökçen Airport", "Taksim", "Kadıköy"), stations);
    }

    @Test
    public void servicePathDrawsRouteWithStopsAndOpensDetail() {
        MainActivity a = openBus(40.99, 29.03);
        tap(a, R.id.servicePathRelativeLayout);
        GoogleMap map = map(a, R.id.servicePathMap);
        // Six markers before any pick; once both ends are picked the map is redrawn with five:
        // departure, arrival and the three stops between, in that order.
        assertEquals(6, map.getMarkers().size());
        tap(a, R.id.buyticketFromTextView);
        // On this screen the station list is a dialog, so the helpers get the dialog's view rather
        // than the screen's.
        assertTrue(tapCity(dialog(a, "Bus Station New Dialog Fragment").requireView(), "Istanbul"));
        assertFalse("a second tap closes the city", tapCity(dialog(a, "Bus Station New Dialog Fragment").requireView(), "Istanbul"));
        pick(dialog(a, "Bus Station New Dialog Fragment").requireView(), "Istanbul", "Taksim");
        tap(a, R.id.buyticketToTextView);
        pick(dialog(a, "Bus Station New Dialog Fragment").requireView(), "Istanbul", "Istanbul Airport");
        assertTrue(Harness.waitFor(() -> map.getMarkers().size() == 5, 5000));
        assertTrue(log().contains("POST /mobilecms/api/map/createroute"));
        assertEquals(1, map.getPolylines().size());
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // A marker title holds HTML with the name before the first <br>, so only that part is
            // compared.
            titles.add(m.getTitle().split("<br>")[0]);
        }
        assertEquals(List.of("Taksim", "Istanbul Airport", "Mecidiyeköy", "Seyrantepe", "Kemerburgaz"), titles);
        // Index 2 is the first stop between the ends; its info window opens a geo intent whose
        // query starts with its coordinates and name.
        map.clickInfoWindow(map.getMarkers().get(2));
        Intent geo = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertTrue(geo.getDataString().startsWith("geo:0,0?q=41.067,28.9956(Mecidiyeköy"));

        tap(a, R.id.checkBusPathButton);
        assertEquals(RouteDetailFragment.class, shownClass(a));
        String detail = shown(screen(a));
        // The route detail lists both ends, a contact line, and the stops between joined by " - ".
        for (String s : new String[]{"Taksim", "Istanbul Airport", "shuttle@galbevik.example", "Mecidiyeköy - Seyrantepe - Kemerburgaz"}) {
            assertTrue(s + " in " + detail, detail.contains(s));
        }
    }

    /** A departure whose longitude the content leaves empty (JSON null; host down, so the bundled content stays): no route, no crash. */
    @Test
    public void servicePathWithoutDepartureLongitudeDrawsNoRoute() {
        AppState.contentServiceUrl = "http://127.0.0.1:1";
        MainActivity a = openBus(40.99, 29.03);
        for (GalbevikMobileCityPoint city : AppState.getCityPoints()) {
            for (GalbevikMobileBusServicePoint stop : city.getGalbevikMobileBusServicePoints()) {
                if (stop.getNameEN().equals("Taksim")) {
                    // Only Taksim's longitude changes, so the failure is on the departure side
                    // alone.
                    stop.setLongitude("null");
                }
            }
        }
        tap(a, R.id.servicePathRelativeLayout);
        GoogleMap map = map(a, R.id.servicePathMap);
        tap(a, R.id.buyticketFromTextView);
        pick(dialog(a, "Bus Station New Dialog Fragment").requireView(), "Istanbul", "Taksim");
        tap(a, R.id.buyticketToTextView);
        pick(dialog(a, "Bus Station New Dialog Fragment").requireView(), "Istanbul", "Istanbul Airport");
        assertEquals("Taksim", text(screen(a), R.id.buyticketFromTextView));
        assertEquals("Istanbul Airport", text(screen(a), R.id.buyticketToTextView));
        // One marker and no polyline: the route is dropped without an error, while the picked
        // names still show.
        assertEquals(1, map.getMarkers().size());
        assertTrue(map.getPolylines().isEmpty());
    }

    /** Rotation or process restore while the station list shows: the re-created screen opens without the stale list. */
    @Test
    public void servicePathStationListClosesWhenRecreated() {
        MainActivity a = openBus(40.99, 29.03);
        tap(a, R.id.servicePathRelativeLayout);
        tap(a, R.id.buyticketFromTextView);
        assertNotNull(dialog(a, "Bus Station New Dialog Fragment"));
        // recreate() builds a new MainActivity, which AppState reports as current; it must come
        // back on HomeFragment with no station dialog restored.
        a.recreate();
        idle(100);
        MainActivity b = (MainActivity) AppState.getCurrentActivity();
        assertNotSame(a, b);
        assertNull(dialog(b, "Bus Station New Dialog Fragment"));
        assertEquals(HomeFragment.class, shownClass(b));
    }

    @Test
    public void serviceTariffShowsFareOfPickedRoute() {
        MainActivity a = openBus(40.99, 29.03);
        tap(a, R.id.serviceTariffRelativeLayout);
        tap(a, R.id.buyticketFromTextView);
        pick(screen(a), "Istanbul", "Kadıköy");
        tap(a, R.id.buyticketToTextView);
        pick(screen(a), "Istanbul", "Sabiha Gökçen Airport");
        tap(a, R.id.checkTicketPriceButton);
        assertEquals(View.VISIBLE, screen(a).findViewById(R.id.totalPriceLinearLayout).getVisibility());
        // One line joins duration and price for Kadıköy to Sabiha Gökçen Airport.
        assertEquals("About 50 min, 80.00 TRY", text(screen(a), R.id.calculatePriceTextView));
    }

    private static GalbevikMobileAnnouncement announcement(String name, String date) {
        GalbevikMobileAnnouncement announcement = new GalbevikMobileAnnouncement();
        announcement.setName(name);
        announcement.setDate(date);
        announcement.setPictureUrl("");
        return announcement;
    }

    /** Saves these announcements as the last fetched ones, then opens the list from the drawer. */
    private static ListView openAnnouncements(MainActivity a, GalbevikMobileAnnouncement... saved) {
        // Saved first so the list opens with these; drawer group 6 is the announcements item, at
        // flat position 6 while no group is expanded.
        AppState.saveAnnouncements("en", new ArrayList<>(List.of(saved)));
        ((ExpandableListView) a.findViewById(R.id.drawerMenuListView)).performItemClick(null, 6, 6);
        // Runs the pending fragment transaction now, so screen() finds the list without idling.
        a.getSupportFragmentManager().executePendingTransactions();
        return screen(a).findViewById(R.id.announcementsListView);
    }

    @Test
    public void announcementsShowSavedThenFreshAndOpenDetail() {
        MainActivity a = openBus(40.99, 29.03);
        ListView list = openAnnouncements(a, announcement("Saved notice", "1709251200000"));
        // getCount includes one header row, so 2 means one saved announcement at position 1, and 4
        // after the fetch means three fresh ones replaced it.
        assertEquals(2, list.getCount());
        assertEquals("Saved notice", ((GalbevikMobileAnnouncement) list.getItemAtPosition(1)).getName());
        assertTrue(Harness.waitFor(() -> list.getCount() == 4, 5000));
        assertTrue(log().contains("GET /mobilecms/api/content/GetAllAnnouncements"));
        assertEquals("Extra shuttles for the holiday", ((GalbevikMobileAnnouncement) list.getItemAtPosition(1)).getName());

        list.performItemClick(null, 1, 1);
        idle(100);
        assertEquals(AnnouncementDetailFragment.class, shownClass(a));
        View detail = screen(a);
        assertTrue(Harness.waitFor(() -> shown(detail).contains("Extra shuttles for the holiday"), 2000));
        assertTrue(webData(detail).contains("More departures from Taksim to Istanbul Airport."));
        // The detail's picture is requested separately after the text, so it gets its own wait.
        assertTrue(Harness.waitFor(() -> log().contains("GET /mobilecms/media/announcement-401-phone.png"), 5000));
    }

    /** A row that showed a dated announcement, reused for one without a date, shows no date. */
    @Test
    public void announcementRowReusedForAnUndatedAnnouncementShowsNoDate() {
        MainActivity a = openBus(40.99, 29.03);
        ListView list = openAnnouncements(a, announcement("Dated notice", "1709251200000"), announcement("Undated notice", null));
        // getView with null builds a new row; passing that row back for position 2 makes the
        // adapter reuse it, as scrolling does, so the date from position 1 must be cleared.
        View row = list.getAdapter().getView(1, null, list);
        assertFalse(text(row, R.id.dateTextView).isEmpty());
        list.getAdapter().getView(2, row, list);
        assertEquals("Undated notice", text(row, R.id.titleTextView));
        assertEquals("", text(row, R.id.dateTextView));
    }

    @Test
    public void drawerOpensEveryScreenGoesBackAndHome() {
        MainActivity a = openBus(40.99, 29.03);
        SlidingPaneLayout pane = a.findViewById(R.id.reside_layout);
        ImageView icon = a.findViewById(R.id.openDrawerImageView);
        icon.performClick();
        // the frame drawn after the slide's duration
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll applies the slide's final position; without it the pane can still report
        // closed.
        pane.computeScroll();
        assertTrue(pane.isOpen());
        ExpandableListView drawer = a.findViewById(R.id.drawerMenuListView);
        Class<?>[] screens = {HomeFragment.class, NearestStationFragment.class, ScheduleHourFragment.class,
                ServicePathFragment.class, ServiceTariffFragment.class, AnnouncementListFragment.class, AboutUsFragment.class,
                ContactFragment.class, StaticPageFragment.class, CustomerSatisfactionFragment.class, SettingsFragment.class};
        // Twelve groups: group 0 leaves the bus service and groups 1 to 11 open the screens
        // listed, so screens[i - 1] belongs to group i.
        assertEquals(12, drawer.getExpandableListAdapter().getGroupCount());
        for (int i = 1; i <= 11; i++) {
            drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
            idle(100);
            assertEquals(screens[i - 1], shownClass(a));
        }

        drawer.performItemClick(null, 1, 1);
        idle(100);
        tap(a, R.id.scheduleHourRelativeLayout);
        // On any screen but home the drawer icon is a back arrow, and tapping it goes home instead
        // of opening the drawer, restoring the drawer icon.
        assertEquals(R.drawable.phone_button_arrow_back, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        idle(100);
        assertEquals(HomeFragment.class, shownClass(a));
        assertEquals(R.drawable.phone_drawer_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Group 0 starts CategorizeActivity and finishes this activity.
        drawer.performItemClick(null, 0, 0);
        assertEquals(CategorizeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
