/*
 * Robolectric tests that drive the ground-services screen end to end against a local stub backend.
 * Each test starts on the start screen, waits until its content request has replaced the bundled
 * content, taps the ground tile and builds the ground activity from the intent that tap recorded.
 * Small helpers then click views, pick from option lists, country/airport pickers and date/time
 * dialogs, and find the current screen by its container or a dialog by its tag. Many of these
 * helpers call Harness.waitFor with a condition that never holds, purely as a pause. AppState is
 * static and outlives each test, so its content field is reset before every launch and its
 * language is restored afterwards.
 */
package com.galbevik.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galbevik.mobile.components.ResideLayout;
import com.smarteist.autoimageslider.SliderView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.Timepoint;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;
import java.util.function.Consumer;

import app.data.AppState;
import app.ui.*;
import stubserver.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class GroundServiceTest {
    /**
     * Id of the picker library's OK button, which the date and time pickers share.
     */
    private static final int MDTP_OK = com.wdullaer.materialdatetimepicker.R.id.mdtp_ok;
    /**
     * The stub backend: baseUrl shows where pictures and pages came from, requestLog lists the
     * requests it got, and handlingRecords holds the forms it received.
     */
    private BackendStub server;
    /**
     * The live ground activity; it must be reread after every recreate, because the old reference
     * points at a destroyed activity.
     */
    private GroundServiceActivity ground;
    /**
     * Kept so that rotateWith can rebuild the activity from its saved state.
     */
    private ActivityController<GroundServiceActivity> groundController;

    /** A fresh device (no saved user, English), then the start screen's ground tile. */
    @Before
    public void openGround() {
        server = Harness.server();
        Harness.device(40.99, 29.03);
        // The settings run on the start screen after its content has arrived and before the ground
        // tile is tapped.
        enterGround(start -> {
            AppState.clearUser(start);
            AppState.setLanguage("en");
        });
    }

    private void enterGround(Consumer<CategorizeActivity> settings) {
        // Clearing the static content first makes the wait below see only what this launch loads,
        // not content left over from an earlier test in the same process.
        AppState.groundStructures = null;
        CategorizeActivity start = Harness.launch();
        // the start screen's content request replaces the bundled content with the stand-in's
        assertTrue(Harness.waitFor(() -> AppState.groundStructures != null && AppState.groundStructures.get(0)
            .getGalbevikMobileStaticPages().get(0).getPictureUrl().startsWith(server.baseUrl()), 15000));
        // Settings such as the language are applied only now, so the ground screen is built with
        // them and not with the previous test's values.
        settings.accept(start);
        start.findViewById(R.id.groundServicesRelativeLayout).performClick();
        // Under Robolectric the tile's click only records the intent, so the test builds the
        // activity from that intent itself and runs it through setup.
        groundController = Robolectric.buildActivity(GroundServiceActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        ground = groundController.get();
        // The first screen inside contentFrameLayout must be the home fragment before any test
        // step runs.
        assertTrue(Harness.waitFor(() -> shown() instanceof GroundServiceHomeFragment, 2000));
    }

    /** Builds the ground screen anew from its saved state, as a rotation does, while the dialog of the tag shows. */
    private void rotateWith(String tag) {
        // Fails early, naming the tag, if the dialog never appeared; otherwise the later null
        // checks would pass without testing anything.
        assertTrue(tag, Harness.waitFor(() -> dialog(tag) != null, 2000));
        groundController.recreate();
        ground = groundController.get();
        // A short pause so the restored fragments can finish their lifecycle and close themselves
        // before the test looks at them.
        Harness.waitFor(() -> false, 100);
    }

    @Test
    public void homeShowsGroundSlidesTilesAndTheGroundAd() {
        SliderView slider = ground.findViewById(R.id.slider);
        // The stub content holds two ground slides.
        assertEquals(2, slider.getChildCount());
        // The picture addresses include the language and a phone suffix, so this also checks that
        // English and the phone variants were chosen.
        assertTrue(Harness.waitFor(() -> server.requestLog().containsAll(List.of("GET /mobilecms/media/ground-1-en-phone.png",
            "GET /mobilecms/media/ground-2-en-phone.png", "GET /mobilecms/media/ad-311-en-phone.png")), 5000));
        slider.getChildAt(0).performClick();
        // Tapping a slide opens its page as the "Internal Fragment" dialog with the slide's text.
        assertTrue(dialogTexts("Internal Fragment").contains("Ground handling at 6 airports"));
        dialog("Internal Fragment").dismiss();

        // The ad view stays hidden until its ad has loaded, hence the wait of up to 5 seconds.
        assertTrue(Harness.waitFor(() -> ground.findViewById(R.id.adImageView).getVisibility() == View.VISIBLE, 5000));
        click(R.id.adImageView);
        WebView page = dialog("WebView Fragment").getView().findViewById(R.id.contentWebView);
        // The ad's page is loaded from the stub into the WebView of the "WebView Fragment" dialog.
        assertEquals(server.baseUrl() + "/mobilecms/pages/ad-311-en.html", shadowOf(page).getLastLoadedUrl());
        dialog("WebView Fragment").dismiss();

        // tiles[i] must open screens[i]; the two arrays are read in parallel.
        int[] tiles = {R.id.servicesRelativeLayout, R.id.networkRelativeLayout,
            R.id.handlingRequestRelativeLayout, R.id.lostBaggageTracingRelativeLayout};
        Class<?>[] screens = {ServicesFragment.class, NetworkFragment.class, HandlingRequestFragment.class, LostBaggageFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            assertTrue(Harness.holdsItsLabel(ground.findViewById(tiles[i])));
            click(tiles[i]);
            assertEquals(screens[i], shown().getClass());
            // Back must return to the home fragment after each tile, so every pass of the loop
            // starts from home.
            ground.onBackPressed();
            Harness.waitFor(() -> false, 100);
            assertEquals(GroundServiceHomeFragment.class, shown().getClass());
        }
    }

    /** A slide's page closes when the screen is rebuilt (a rotation), as its slide is gone; the ad page stays on its address. */
    @Test
    public void homeDialogsOnARotation() {
        ((SliderView) ground.findViewById(R.id.slider)).getChildAt(0).performClick();
        rotateWith("Internal Fragment");
        // The slide page is gone after the rebuild.
        assertNull(dialog("Internal Fragment"));
        assertTrue(Harness.waitFor(() -> ground.findViewById(R.id.adImageView).getVisibility() == View.VISIBLE, 5000));
        click(R.id.adImageView);
        rotateWith("WebView Fragment");
        // The rebuilt WebView dialog still shows the same ad address.
        WebView page = dialog("WebView Fragment").getView().findViewById(R.id.contentWebView);
        assertEquals(server.baseUrl() + "/mobilecms/pages/ad-311-en.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void servicesShowsTheServicesPageWithItsHeaderPicture() {
        // The slug names the header picture the stub serves for this page.
        assertStaticPage(R.id.servicesRelativeLayout, "Our Services", "Passenger services", "services");
    }

    @Test
    public void lostBaggageShowsTheLostAndFoundPage() {
        assertStaticPage(R.id.lostBaggageTracingRelativeLayout, "Lost and Found", "lost and found desk", "lostAndFound");
    }

    @Test
    public void networkPicksCountryAndAirportAndShowsItsDetail() {
        click(R.id.networkRelativeLayout);
        click(R.id.selectCountryTextView);
        View countries = dialog("Country Dialog Fragment").getView();
        // Two countries are listed before any filter is applied.
        assertEquals(2, ((ListView) countries.findViewById(R.id.countryListView)).getCount());
        ((EditText) countries.findViewById(R.id.searchCountryStationEditText)).setText("TURK");
        // The search text narrows the list to a single country.
        assertEquals(1, ((ListView) countries.findViewById(R.id.countryListView)).getCount());
        choose(R.id.countryListView, "Türkiye");
        assertEquals("Türkiye", text(R.id.selectCountryTextView));
        click(R.id.selectAirportTextView);
        // The airport picker reuses the country picker's tag.
        View airports = dialog("Country Dialog Fragment").getView();
        ((EditText) airports.findViewById(R.id.searchAirportStationEditText)).setText("saw");
        // Lets the filter apply before the rows are read.
        Harness.waitFor(() -> false, 100);
        // "saw" leaves exactly one airport, whose row shows a code line and a name line.
        assertEquals(List.of("SAW / LTFJ", "Sabiha Gökçen Airport"), Harness.texts(airports.findViewById(R.id.airportListView)));
        choose(R.id.airportListView, "Sabiha Gökçen Airport");
        assertEquals("Sabiha Gökçen Airport", text(R.id.selectAirportTextView));

        click(R.id.checkDataButton);
        assertEquals(NetworkDetailFragment.class, shown().getClass());
        assertTrue(Harness.texts(shown().getView()).containsAll(List.of("+90 216 555 10 10", "+90 216 555 10 99",
            "ops.saw@galbevik.example", "SAWKKXH", "Passenger Services", "Ramp Services", "Cargo Handling")));
        ListView services = shown().getView().findViewById(R.id.serviceTypesListView);
        // Service rows must show their icons in this order: passenger, ramp, cargo.
        int[] icons = {R.drawable.service_passenger, R.drawable.service_ramp, R.drawable.service_cargo};
        assertEquals(icons.length, services.getChildCount());
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = services.getChildAt(i).findViewById(R.id.iconImageView);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        click(R.id.showOnMapButton);
        Intent map = shadowOf(ground).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent is a geo URI carrying the airport's coordinates and its name as the
        // label.
        assertEquals("geo:0,0?q=40.8986,29.3092(Sabiha Gökçen Airport)", map.getData().toString());
        // a device without a dialer (a tablet): the phone number's tap opens nothing and the screen stays
        shadowOf(ground.getApplication()).checkActivities(true);
        click(R.id.phoneTextView);
        assertEquals(NetworkDetailFragment.class, shown().getClass());
    }

    /** Pickers and notices shown while the screen is rebuilt (a rotation) close, as their lists and fields are gone. */
    @Test
    public void networkAndFormDialogsCloseOnARotation() {
        click(R.id.networkRelativeLayout);
        // Checking with no country or airport chosen shows an Information notice.
        click(R.id.checkDataButton);
        rotateWith("Information Fragment");
        assertNull(dialog("Information Fragment"));
        // The tile is tapped again after each rebuild before the next picker is opened.
        click(R.id.networkRelativeLayout);
        click(R.id.selectCountryTextView);
        rotateWith("Country Dialog Fragment");
        assertNull(dialog("Country Dialog Fragment"));
        click(R.id.networkRelativeLayout);
        click(R.id.selectCountryTextView);
        choose(R.id.countryListView, "Türkiye");
        click(R.id.selectAirportTextView);
        rotateWith("Country Dialog Fragment");
        assertNull(dialog("Country Dialog Fragment"));
        click(R.id.handlingRequestRelativeLayout);
        click(R.id.selectTitleTextView);
        rotateWith("ChooseFragment");
        assertNull(dialog("ChooseFragment"));
        ((ExpandableListView) ground.findViewById(R.id.drawerMenuListView)).performItemClick(null, 9, 9);
        Harness.waitFor(() -> false, 100);
        pick(R.id.serviceTypeTextView, "Ground Handling Services");
        click(R.id.serviceLocationTextView);
        rotateWith("Country Dialog Fragment");
        assertNull(dialog("Country Dialog Fragment"));
    }

    @Test
    public void handlingRequestFormIsCheckedSentStoredAndCleared() {
        click(R.id.handlingRequestRelativeLayout);
        // The form starts empty.
        assertEquals("", text(R.id.nameSurnameEditText));
        pick(R.id.selectTitleTextView, "Mrs.");
        EditText seats = ground.findViewById(R.id.seatCapacityEditText);
        // Seat capacity stays disabled until the flight type is Passenger.
        assertFalse(seats.isEnabled());
        pick(R.id.flightTypeTextView, "Passenger");
        assertTrue(seats.isEnabled());
        seats.setText("180");
        pick(R.id.flightTypeTextView, "Cargo");
        // Switching to Cargo both disables and clears the seat capacity.
        assertFalse(seats.isEnabled());
        assertEquals("", text(R.id.seatCapacityEditText));
        pick(R.id.flightTypeTextView, "Passenger");

        click(R.id.sendButton);
        // Sending an incomplete form shows the fill-all-required-fields notice.
        assertTrue(dialogTexts("Information Fragment").contains(ground.getString(R.string.pleasefillallrequiredfields)));
        dialog("Information Fragment").dismiss();
        // The fields expected to carry an error after the failed send.
        for (int id : new int[]{R.id.nameSurnameEditText, R.id.airportToOperateCountryTextView, R.id.airportToOperateAirportTextView,
            R.id.operatorNameEditText, R.id.emailEditText, R.id.seatCapacityEditText, R.id.mtowEditText}) {
            assertNotNull(((TextView) ground.findViewById(id)).getError());
        }
        // The title was picked above, so it carries no error.
        assertNull(((TextView) ground.findViewById(R.id.selectTitleTextView)).getError());

        click(R.id.airportToOperateCountryTextView);
        choose(R.id.countryListView, "Türkiye");
        click(R.id.airportToOperateAirportTextView);
        choose(R.id.airportListView, "Antalya Airport");
        // Choosing the airport to operate also fills the arrival airport.
        assertEquals("Antalya Airport", text(R.id.arrivalAirportTextView));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(day);
        // Yesterday is rejected: the date field stays empty and a custom toast shows invalid_date.
        assertEquals("", text(R.id.flightScheduleDepartureDateTextView));
        assertEquals(ground.getString(R.string.invalid_date),
            ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custommessageTextView)).getText().toString());
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(day);
        // Day, month and two-digit year, each zero-padded and joined by slashes, matching how the
        // field shows today's date.
        String today = String.format("%1$td/%1$tm/%1$ty", day);
        assertEquals(today, text(R.id.flightScheduleDepartureDateTextView));
        // Each time field opens its own picker tag, one for departure and one for arrival.
        pickTime(R.id.flightScheduleDepartureTimeTextView, "etdpicker", 9, 5);
        pickTime(R.id.flightScheduleArrivalTimeTextView, "etapicker", 14, 30);
        // Times are zero-padded to two digits each, so 9 and 5 show as 09:05.
        assertEquals("09:05", text(R.id.flightScheduleDepartureTimeTextView));
        type(R.id.nameSurnameEditText, "Ayla Kaya");
        type(R.id.emailEditText, "ayla@example.com");
        type(R.id.phoneEditText, "+90 555 000 11 22");
        type(R.id.operatorNameEditText, "Sky Jets");
        type(R.id.seatCapacityEditText, "180");
        type(R.id.mtowEditText, "78");
        type(R.id.remarkEditText, "Wheelchair x2");
        click(R.id.sendButton);
        // Sending is asynchronous; the test waits until the stub has recorded the form.
        assertTrue(Harness.waitFor(() -> !server.handlingRecords().isEmpty(), 10000));
        Map<String, String> sent = server.handlingRecords().get(0);
        // Title, flight type, country and airport are expected to be sent as codes, while the
        // arrival airport goes as its name. Dates and times go as shown on screen, and the
        // language is sent too.
        assertEquals(List.of("2", "1", "1", "15", "Antalya Airport", today, "09:05", "14:30", "180", "Wheelchair x2", "en"),
            List.of(sent.get("title"), sent.get("flightType"), sent.get("airportToOperateCountry"), sent.get("airportToOperateAirport"),
                sent.get("arrivalAirport"), sent.get("flightScheduleDepartureDate"), sent.get("flightScheduleDepartureTime"),
                sent.get("flightScheduleArrivalTime"), sent.get("seatCapacity"), sent.get("remark"), sent.get("language")));

        // A success notice follows the send.
        assertTrue(Harness.waitFor(() -> dialog("Information Fragment") != null, 5000));
        assertTrue(dialogTexts("Information Fragment").contains(ground.getString(R.string.your_mail_sent)));
        // The concatenation is empty only if all three fields were cleared.
        assertEquals("", text(R.id.nameSurnameEditText) + text(R.id.airportToOperateAirportTextView) + text(R.id.mtowEditText));
        dialog("Information Fragment").dismiss();
        ground.onBackPressed();
        click(R.id.handlingRequestRelativeLayout);
        // After leaving and reopening the form, the title, name, email and phone come back from
        // what was stored when it was sent.
        assertEquals(List.of("Mrs.", "Ayla Kaya", "ayla@example.com", "+90 555 000 11 22"), List.of(text(R.id.selectTitleTextView),
            text(R.id.nameSurnameEditText), text(R.id.emailEditText), text(R.id.phoneEditText)));
    }

    @Test
    public void drawerOpensEachScreenAndGoesBack() {
        ImageView icon = ground.findViewById(R.id.openDrawerImageView);
        ResideLayout reside = ground.findViewById(R.id.reside_layout);
        ExpandableListView menu = ground.findViewById(R.id.drawerMenuListView);
        // The menu holds the ground labels.
        assertTrue(Harness.texts(menu).containsAll(List.of("Ground Handling Services", ground.getString(R.string.ground_lost_baggage_tracing))));
        Fragment home = shown();
        Class<?>[] screens = {GroundServiceHomeFragment.class, ServicesFragment.class, NetworkFragment.class,
            HandlingRequestFragment.class, LostBaggageFragment.class, AboutUsFragment.class, ContactFragment.class,
            StaticPageFragment.class, CustomerSatisfactionFragment.class, SettingsFragment.class};
        // Drawer positions 1 to 10 open screens[i - 1]; position 0 leaves the ground screen, as
        // the end of this test shows.
        for (int i = 1; i <= screens.length; i++) {
            click(R.id.openDrawerImageView);
            // Lets the slide run to its end, so isOpen reports its final state.
            settle();
            assertTrue(reside.isOpen());
            menu.performItemClick(null, i, i);
            settle();
            assertEquals(screens[i - 1], shown().getClass());
            assertFalse(reside.isOpen());
        }
        // Position 8, the static page, shows the personal data text.
        menu.performItemClick(null, 8, 8);
        Harness.waitFor(() -> false, 100);
        assertTrue(Harness.texts(shown().getView()).contains("Personal Data Protection"));
        menu.performItemClick(null, 1, 1);
        Harness.waitFor(() -> false, 100);
        // Choosing home again builds a new home fragment instead of keeping the first one.
        assertTrue(shown() instanceof GroundServiceHomeFragment && shown() != home);

        click(R.id.networkRelativeLayout);
        // On an inner screen the drawer icon becomes a back arrow.
        assertEquals(R.drawable.phone_button_arrow_back, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(R.id.openDrawerImageView);
        // Tapping the arrow goes home and restores the drawer icon.
        assertEquals(GroundServiceHomeFragment.class, shown().getClass());
        assertEquals(R.drawable.phone_drawer_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
        menu.performItemClick(null, 0, 0);
        // Position 0 starts the start screen and finishes the ground activity.
        assertEquals(CategorizeActivity.class.getName(), shadowOf(ground).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ground.isFinishing());
    }

    /** Title Mr./Bay gives code 1, Passenger/Yolcu 1, other types 2 with no seat capacity required or sent. */
    @Test
    public void turkishHandlingRequestSendsMaleAndNonPassengerCodes() {
        // Builds a new start screen and ground activity in Turkish, replacing the ones made in
        // openGround.
        enterGround(start -> AppState.setLanguage("tr"));
        try {
            click(R.id.handlingRequestRelativeLayout);
            pick(R.id.selectTitleTextView, "Bay");
            pick(R.id.flightTypeTextView, "Yolcu");
            assertTrue(ground.findViewById(R.id.seatCapacityEditText).isEnabled());
            pick(R.id.flightTypeTextView, "Kargo");
            click(R.id.airportToOperateCountryTextView);
            choose(R.id.countryListView, "Kuzey Kıbrıs");
            // A country with a single airport fills both the airport to operate and the arrival
            // airport.
            assertEquals("Ercan Havalimanı", text(R.id.airportToOperateAirportTextView));
            assertEquals("Ercan Havalimanı", text(R.id.arrivalAirportTextView));
            type(R.id.nameSurnameEditText, "Mert Can");
            type(R.id.emailEditText, "mert@example.com");
            type(R.id.operatorNameEditText, "Ada Kargo");
            type(R.id.mtowEditText, "40");
            click(R.id.sendButton);
            assertTrue(Harness.waitFor(() -> !server.handlingRecords().isEmpty(), 10000));
            Map<String, String> sent = server.handlingRecords().get(server.handlingRecords().size() - 1);
            // Seat capacity is sent empty because a non-passenger flight type disables it.
            assertEquals(List.of("1", "2", "", "2", "21", "tr"), List.of(sent.get("title"), sent.get("flightType"),
                sent.get("seatCapacity"), sent.get("airportToOperateCountry"), sent.get("airportToOperateAirport"), sent.get("language")));
        } finally {
            // The language is static app state, so it is set back to English even when an
            // assertion fails.
            AppState.setLanguage("en");
        }
    }

    /** An airport of an earlier country is not kept; a country with one airport selects it. */
    @Test
    public void networkKeepsNoAirportOfAnotherCountry() {
        click(R.id.networkRelativeLayout);
        click(R.id.selectAirportTextView);
        // The airport picker does not open before a country is chosen.
        assertNull(dialog("Country Dialog Fragment"));
        click(R.id.selectCountryTextView);
        choose(R.id.countryListView, "Northern Cyprus");
        assertEquals("Ercan Airport", text(R.id.selectAirportTextView));
        click(R.id.selectCountryTextView);
        choose(R.id.countryListView, "Türkiye");
        // Switching to a country with several airports clears the airport chosen for the previous
        // one.
        assertEquals("", text(R.id.selectAirportTextView));
        click(R.id.checkDataButton);
        // With the airport blank, the check stays on the network screen and shows a notice.
        assertEquals(NetworkFragment.class, shown().getClass());
        assertTrue(dialogTexts("Information Fragment").contains(ground.getString(R.string.dontleaveblankcountryandairport)));
    }

    private void assertStaticPage(int tile, String title, String text, String slug) {
        // Picasso lives as long as the process, which every test shares: fetch this picture anew
        Picasso.get().invalidate(server.baseUrl() + "/mobilecms/media/" + slug + "-phone.png");
        click(tile);
        ListView page = shown().getView().findViewById(R.id.layout_listview);
        // Asks the adapter for row 0, the header picture's view, directly instead of reading it
        // from the list's laid-out children.
        ImageView header = (ImageView) page.getAdapter().getView(0, null, page);
        // The picture has loaded once the view holds a BitmapDrawable.
        assertTrue(Harness.waitFor(() -> header.getDrawable() instanceof BitmapDrawable, 5000));
        assertTrue(server.requestLog().contains("GET /mobilecms/media/" + slug + "-phone.png"));
        assertTrue(Harness.texts(page).contains(title));
        WebView body = page.findViewById(R.id.descriptionWebView);
        // The page body is loaded as HTML data with a base URL and must contain the given text.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains(text));
    }

    /** Lets the drawer's slide run to its end, frame by frame, as the screen draws it. */
    private void settle() {
        View root = ground.getWindow().getDecorView();
        // Ten steps of 100 ms of looper time add up to one second of animation.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each step draws the whole window into an offscreen bitmap, so any step of the slide
            // that runs while drawing gets its turn.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private void pickDate(Calendar day) {
        click(R.id.flightScheduleDepartureDateTextView);
        DatePickerDialog picker = (DatePickerDialog) dialog("datepicker");
        // Selects the day through the picker's callback instead of tapping a calendar cell.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Only the OK button commits the chosen date to the form.
        picker.getDialog().findViewById(MDTP_OK).performClick();
        Harness.waitFor(() -> dialog("datepicker") == null, 1000);
    }

    private void pickTime(int field, String tag, int hour, int minute) {
        click(field);
        DialogFragment picker = dialog(tag);
        ((RadialPickerLayout) picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker))
            .setTime(new Timepoint(hour, minute));
        picker.getDialog().findViewById(MDTP_OK).performClick();
        Harness.waitFor(() -> dialog(tag) == null, 1000);
    }

    private void pick(int field, String option) {
        click(field);
        ListView options = dialog("ChooseFragment").getView().findViewById(R.id.optionsListView);
        // Every option equal to the text is tapped, not only the first; if none match, the check
        // at the end fails.
        for (int i = 0; i < options.getCount(); i++) {
            if (option.equals(options.getItemAtPosition(i))) {
                options.performItemClick(null, i, i);
            }
        }
        Harness.waitFor(() -> false, 100);
        // The field must show the chosen option.
        assertEquals(option, text(field));
    }

    /** Taps the row showing this text in the open country/airport picker. */
    private void choose(int list, String row) {
        // Lets the picker lay out its rows before they are read.
        Harness.waitFor(() -> false, 100);
        ListView rows = dialog("Country Dialog Fragment").getView().findViewById(list);
        // Only rows currently laid out are searched, so the wanted row must be among them.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Harness.texts(rows.getChildAt(i)).contains(row)) {
                rows.performItemClick(rows.getChildAt(i), i, i);
                Harness.waitFor(() -> dialog("Country Dialog Fragment") == null, 1000);
                return;
            }
        }
        // Fails with the visible row texts when no row shows the text.
        throw new AssertionError(row + " not in " + Harness.texts(rows));
    }

    /**
     * Each click is followed by a short pause, so fragment changes and dialogs appear before the
     * next step.
     */
    private void click(int id) {
        ground.findViewById(id).performClick();
        Harness.waitFor(() -> false, 100);
    }

    /**
     * Sets the text with no pause, since no transaction follows a text change.
     */
    private void type(int id, String value) {
        ((EditText) ground.findViewById(id)).setText(value);
    }

    private String text(int id) {
        return ((TextView) ground.findViewById(id)).getText().toString();
    }

    /**
     * The current screen is the fragment in contentFrameLayout.
     */
    private Fragment shown() {
        return ground.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout);
    }

    /**
     * Returns null when no fragment holds the tag.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) ground.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private List<String> dialogTexts(String tag) {
        // The pause lets the dialog build its view before its texts are read.
        Harness.waitFor(() -> false, 100);
        return Harness.texts(dialog(tag).getView());
    }
}
