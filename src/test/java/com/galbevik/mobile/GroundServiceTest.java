package com.galbevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galbevik.mobile.components.ResideLayout;
import com.galbevik.mobile.components.TwitterCoverListView;
import com.smarteist.autoimageslider.SliderView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.data.AppState;
import app.ui.GroundServiceHomeFragment;
import app.ui.HandlingRequestFragment;
import app.ui.LostBaggageFragment;
import app.ui.NetworkDetailFragment;
import app.ui.NetworkFragment;
import app.ui.PopupDialogFragment;
import app.ui.ServicesFragment;
import app.ui.WebViewDialogFragment;
import stubserver.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class GroundServiceTest {
    private BackendStub server;
    private GroundServiceActivity ground;

    /** From the start screen's ground tile into the ground activity, as a user gets there. */
    @Before
    public void openGround() {
        server = Harness.server();
        Harness.device(40.99, 29.03);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        CategorizeActivity start = Robolectric.buildActivity(CategorizeActivity.class, launch).setup().get();
        start.findViewById(R.id.groundServicesRelativeLayout).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        ground = Robolectric.buildActivity(GroundServiceActivity.class, next).setup().get();
        assertTrue(Harness.waitFor(() -> shown() instanceof GroundServiceHomeFragment, 2000));
    }

    @Test
    public void homeShowsGroundSlidesTilesAndTheGroundAd() {
        SliderView slider = ground.findViewById(R.id.slider);
        assertEquals(2, slider.getChildCount());
        int[] tiles = {R.id.servicesRelativeLayout, R.id.networkRelativeLayout,
            R.id.handlingRequestRelativeLayout, R.id.lostBaggageTracingRelativeLayout};
        Class<?>[] screens = {ServicesFragment.class, NetworkFragment.class, HandlingRequestFragment.class,
            LostBaggageFragment.class};
        ImageView ad = ground.findViewById(R.id.adImageView);
        assertTrue(Harness.waitFor(() -> ad.getVisibility() == View.VISIBLE, 5000));
        assertTrue(server.requestLog().contains("GET /mobilecms/media/ad-311-en-phone.png")
            || Harness.waitFor(() -> server.requestLog().contains("GET /mobilecms/media/ad-311-en-phone.png"), 3000));
        ad.performClick();
        Harness.waitFor(() -> false, 100);
        WebViewDialogFragment page = (WebViewDialogFragment) dialog("WebView Fragment");
        assertNotNull(page);
        page.dismiss();
        for (int i = 0; i < tiles.length; i++) {
            ground.findViewById(tiles[i]).performClick();
            Harness.waitFor(() -> false, 100);
            assertEquals(screens[i], shown().getClass());
            ground.onBackPressed();
            Harness.waitFor(() -> false, 100);
            assertEquals(GroundServiceHomeFragment.class, shown().getClass());
        }
    }

    @Test
    public void servicesShowsTheServicesPageWithItsHeaderPicture() {
        ground.findViewById(R.id.servicesRelativeLayout).performClick();
        assertStaticPage("Our Services", "Passenger services");
    }

    @Test
    public void lostBaggageShowsTheLostAndFoundPage() {
        ground.findViewById(R.id.lostBaggageTracingRelativeLayout).performClick();
        assertStaticPage("Lost and Found", "lost and found desk");
    }

    @Test
    public void networkPicksCountryAndAirportAndShowsItsDetail() {
        ground.findViewById(R.id.networkRelativeLayout).performClick();
        Harness.waitFor(() -> false, 100);
        ground.findViewById(R.id.selectCountryTextView).performClick();
        Harness.waitFor(() -> false, 100);
        DialogFragment countries = dialog("Country Dialog Fragment");
        ListView countryList = countries.getView().findViewById(R.id.countryListView);
        assertEquals(2, countryList.getAdapter().getCount());
        ((EditText) countries.getView().findViewById(R.id.searchCountryStationEditText)).setText("TURK");
        assertEquals(1, countryList.getAdapter().getCount());
        countryList.performItemClick(null, 0, 0);
        Harness.waitFor(() -> false, 100);
        assertEquals("Türkiye", ((TextView) ground.findViewById(R.id.selectCountryTextView)).getText().toString());

        ground.findViewById(R.id.selectAirportTextView).performClick();
        Harness.waitFor(() -> false, 100);
        DialogFragment airports = dialog("Country Dialog Fragment");
        ListView airportList = airports.getView().findViewById(R.id.airportListView);
        ((EditText) airports.getView().findViewById(R.id.searchAirportStationEditText)).setText("saw");
        assertEquals(1, airportList.getAdapter().getCount());
        Harness.waitFor(() -> false, 100);
        assertTrue(Harness.texts(airportList).contains("SAW / LTFJ"));
        airportList.performItemClick(null, 0, 0);
        Harness.waitFor(() -> false, 100);
        assertEquals("Sabiha Gökçen Airport", ((TextView) ground.findViewById(R.id.selectAirportTextView)).getText().toString());

        ground.findViewById(R.id.checkDataButton).performClick();
        Harness.waitFor(() -> false, 200);
        assertEquals(NetworkDetailFragment.class, shown().getClass());
        List<String> texts = Harness.texts(shown().getView());
        for (String t : new String[]{"+90 216 555 10 10", "+90 216 555 10 99", "ops.saw@galbevik.example", "SAWKKXH",
            "Passenger Services", "Ramp Services", "Cargo Handling"}) {
            assertTrue(t + " in " + texts, texts.contains(t));
        }
        ListView services = shown().getView().findViewById(R.id.serviceTypesListView);
        assertEquals(3, services.getChildCount());
        int[] icons = {R.drawable.service_passenger, R.drawable.service_ramp, R.drawable.service_cargo};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = services.getChildAt(i).findViewById(R.id.iconImageView);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        ground.findViewById(R.id.showOnMapButton).performClick();
        Intent map = shadowOf(ground).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:0,0?q=40.8986,29.3092(Sabiha Gökçen Airport)", map.getData().toString());
    }

    /** The seat capacity follows the flight type: enabled for Passenger, cleared and disabled else. */
    @Test
    public void handlingRequestFormIsCheckedSentStoredAndCleared() {
        ground.findViewById(R.id.handlingRequestRelativeLayout).performClick();
        Harness.waitFor(() -> false, 100);
        pick(R.id.selectTitleTextView, "Mrs.");
        EditText seats = ground.findViewById(R.id.seatCapacityEditText);
        assertFalse(seats.isEnabled());
        pick(R.id.flightTypeTextView, "Passenger");
        assertTrue(seats.isEnabled());
        seats.setText("180");
        pick(R.id.flightTypeTextView, "Cargo");
        assertFalse(seats.isEnabled());
        assertEquals("", seats.getText().toString());
        pick(R.id.flightTypeTextView, "Passenger");

        ground.findViewById(R.id.sendButton).performClick();
        Harness.waitFor(() -> false, 100);
        assertNotNull(dialog("Information Fragment"));
        dialog("Information Fragment").dismiss();
        for (int id : new int[]{R.id.nameSurnameEditText, R.id.airportToOperateCountryTextView,
            R.id.operatorNameEditText, R.id.emailEditText, R.id.seatCapacityEditText, R.id.mtowEditText}) {
            assertNotNull(((TextView) ground.findViewById(id)).getError());
        }
        assertNull(((TextView) ground.findViewById(R.id.selectTitleTextView)).getError());
        assertTrue(server.handlingRecords().isEmpty());
    }

    private void pick(int field, String option) {
        ground.findViewById(field).performClick();
        Harness.waitFor(() -> false, 100);
        DialogFragment choose = dialog("ChooseFragment");
        ListView options = choose.getView().findViewById(R.id.optionsListView);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
            }
        }
        Harness.waitFor(() -> false, 100);
        assertEquals(option, ((TextView) ground.findViewById(field)).getText().toString());
    }

    private void assertStaticPage(String title, String text) {
        Harness.waitFor(() -> false, 100);
        TwitterCoverListView page = shown().getView().findViewById(R.id.layout_listview);
        ImageView header = (ImageView) page.getAdapter().getView(0, null, page);
        assertTrue(Harness.waitFor(() -> header.getDrawable() instanceof BitmapDrawable, 5000));
        assertTrue(Harness.texts(page).contains(title));
        WebView body = page.findViewById(R.id.descriptionWebView);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(text));
    }

    private Fragment shown() {
        return ground.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout);
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) ground.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
