/*
 * Robolectric tests that drive AntrepoActivity as a user would. Each test starts on the launcher
 * screen and waits until the static AppState.antrepoStructures holds content served from this
 * test's server. It then clicks the warehouse tile and builds the activity from the intent that
 * click started. Helpers find the fragment in contentFrameLayout or a dialog by tag, click and
 * then idle, type, and read texts. popup waits for the "Information Fragment" dialog, returns its
 * texts and dismisses it. Expected values come from the server's ConsignmentStore and request log.
 */
package com.galbevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.galbevik.mobile.models.GalbevikMobileCity;
import com.galbevik.mobile.models.GalbevikMobileDocument;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.data.AppState;
import app.ui.*;
import stubserver.BackendStub;
import stubserver.ConsignmentStore;

/** The warehouse service, from the start screen's warehouse tile, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WarehouseServiceTest {
    /**
     * Set afresh before every test; baseUrl is the prefix that loaded content URLs, the ad page
     * and shared links must carry.
     */
    private BackendStub server;
    private Application app;
    /**
     * Built from the intent the warehouse tile started; every helper reads views and fragments of
     * this activity.
     */
    private AntrepoActivity warehouse;

    @Before
    public void openWarehouseFromStartScreen() throws Exception {
        server = Harness.server();
        Harness.device(40.99, 29.03);
        // The field is static and survives from test to test, so clearing it keeps the wait below
        // from passing on content left by an earlier test.
        AppState.antrepoStructures = null;
        app = RuntimeEnvironment.getApplication();
        CategorizeActivity start = Harness.launch();
        // the start screen's content request replaces the bundled content with the stand-in's
        assertTrue("content loaded", Harness.waitFor(() -> AppState.antrepoStructures != null && AppState.antrepoStructures.get(0)
                .getGalbevikMobileDocuments().get(0).getUrlEN().startsWith(server.baseUrl()), 15000));
        start.findViewById(R.id.antrepoRelativeLayout).performClick();
        // Building from the intent the click started passes on whatever extras the start screen
        // put in it.
        warehouse = Robolectric.buildActivity(AntrepoActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        idle();
    }

    /**
     * The condition never holds, so this always waits the full 100 ms; it runs after each click so
     * work posted by the click has time to run before the next lookup.
     */
    private static void idle() {
        Harness.waitFor(() -> false, 100);
    }

    /**
     * Null while no fragment is in the frame, and then callers that use the result throw
     * NullPointerException.
     */
    private Fragment current() {
        return warehouse.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout);
    }

    /**
     * Null while no fragment has that tag; the cast throws ClassCastException if the tagged
     * fragment is not a DialogFragment.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) warehouse.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void tap(int id) {
        warehouse.findViewById(id).performClick();
        idle();
    }

    /**
     * setText sends no key events, but it does notify any TextWatcher on the field, which is how a
     * formatting watcher can change what text() reads back.
     */
    private void type(int id, String text) {
        ((TextView) warehouse.findViewById(id)).setText(text);
    }

    /**
     * Searches only the current fragment's view, so it reads the field on the screen now shown
     * even if another part of the activity has a view with the same id.
     */
    private String text(int id) {
        return ((TextView) current().requireView().findViewById(id)).getText().toString();
    }

    /** Waits for the popup, returns its texts and closes it. */
    private String popup() {
        assertTrue("no popup", Harness.waitFor(() -> dialog("Information Fragment") != null, 15000));
        String texts = String.join("\n", Harness.texts(dialog("Information Fragment").requireView()));
        // Dismissing and idling removes this dialog, so a later popup() call finds a new one and
        // not this one again.
        dialog("Information Fragment").dismiss();
        idle();
        return texts;
    }

    /**
     * item is the drawer row's position counted from 0; the drawer test shows that 0 leaves for
     * the start screen and 1 to 10 open the screens.
     */
    private void clickMenuItem(int item) {
        ((ExpandableListView) warehouse.findViewById(R.id.drawerMenuListView)).performItemClick(null, item, 0);
        idle();
    }

    @Test
    public void homeShowsSlidesAndAdAndItsRowsOpenTheirScreens() {
        assertEquals(WarehouseServiceFragment.class, current().getClass());
        assertEquals(2, ((SliderView) warehouse.findViewById(R.id.slider)).getChildCount());

        View ad = warehouse.findViewById(R.id.adImageView);
        // Waits up to 15 s for the ad to become visible, because clicking it before then would not
        // open the page.
        assertTrue("ad shown", Harness.waitFor(() -> ad.getVisibility() == View.VISIBLE, 15000));
        ad.performClick();
        idle();
        DialogFragment page = dialog("WebView Fragment");
        String url = shadowOf((WebView) page.requireView().findViewById(R.id.contentWebView)).getLastLoadedUrl();
        // Either ad-321 or ad-322 is accepted, for example baseUrl +
        // "/mobilecms/pages/ad-321-en.html"; Pattern.quote keeps the colon and dots of baseUrl
        // literal.
        assertTrue(url, url.matches(java.util.regex.Pattern.quote(server.baseUrl()) + "/mobilecms/pages/ad-32[12]-en\\.html"));
        page.dismiss();

        // rows[i] must open screens.get(i), so both lists keep the same order; after each row, the
        // drawer button on that screen must return home, so the next row is again clicked from
        // home.
        int[] rows = {R.id.locationsRelativeLayout, R.id.warehouseTariffRelativeLayout, R.id.airwayBillInquiryRelativeLayout, R.id.storageRentRelativeLayout};
        List<Class<?>> screens = List.of(LocationsFragment.class, DocumentListFragment.class, AirwayBillInquiryFragment.class, StorageRentFragment.class);
        for (int i = 0; i < rows.length; i++) {
            assertTrue(Harness.holdsItsLabel(warehouse.findViewById(rows[i])));
            tap(rows[i]);
            assertEquals(screens.get(i), current().getClass());
            tap(R.id.openDrawerImageView);
            assertEquals(WarehouseServiceFragment.class, current().getClass());
        }
    }

    @Test
    public void locationsShowTheLocationsPage() {
        tap(R.id.locationsRelativeLayout);
        String screen = Harness.screenText(warehouse);
        assertTrue(screen, screen.contains("Our Warehouses"));
    }

    @Test
    public void documentsSaveDownloadReadAndShare() throws Exception {
        // External storage is set to mounted before any save is tried, and the saved file is later
        // read from getExternalFilesDir(null).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(R.id.warehouseTariffRelativeLayout);
        ListView list = warehouse.findViewById(R.id.documentListView);
        // sorted by their English names
        assertEquals(List.of("Cargo Delivery Checklist", "Save", "Share", "Storage Rent Rules", "Save", "Share",
                "Warehouse Tariff", "Save", "Share"), Harness.texts(list));

        // Position 2 is the Warehouse Tariff row, the third name in sort order; its button should
        // read "Read" once the file is stored.
        list.getChildAt(2).findViewById(R.id.saveButton).performClick();
        assertTrue("turns to Read", Harness.waitFor(() -> "Read".equals(((TextView) list.getChildAt(2).findViewById(R.id.saveButton)).getText().toString()), 15000));
        File pdf = new File(app.getExternalFilesDir(null), "warehouse-tariff-en.pdf");
        // ISO-8859-1 maps each byte to one char, so the first four chars are the file's first four
        // bytes, the PDF signature.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // The Storage Rent Rules row still shows Save, so saving one document changes only its own
        // row.
        assertEquals("Save", ((TextView) list.getChildAt(1).findViewById(R.id.saveButton)).getText().toString());

        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that no activity resolves. With no PDF viewer known yet, Read must therefore end in the
        // reader-needed popup.
        shadowOf(app).checkActivities(true);
        list.getChildAt(2).findViewById(R.id.saveButton).performClick();
        assertTrue(popup().contains(app.getString(R.string.youmustdownloadadobepdfreader)));

        // A resolve entry is added for exactly this view intent (URI and type), so the app's Read
        // must build the same content URI and type for the next click to find the viewer.
        Uri pdfUri = Uri.parse("content://com.galbevik.mobile.provider/external_files/warehouse-tariff-en.pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "com.pdf.viewer";
        viewer.activityInfo.name = "com.pdf.viewer.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setDataAndType(pdfUri, "application/pdf"), viewer);
        list.getChildAt(2).findViewById(R.id.saveButton).performClick();
        Intent open = shadowOf(warehouse).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals(pdfUri, open.getData());
        // The viewer is another package, so it can read the provider's content URI only if this
        // grant flag is set.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // Checking is turned off again so the share intent is recorded even though no app is
        // registered to take it.
        shadowOf(app).checkActivities(false);
        // Position 0 is Cargo Delivery Checklist; its shared text must carry its English file URL
        // on the server.
        list.getChildAt(0).findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(warehouse).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("You can access PDF file from this url: " + server.baseUrl() + "/mobilecms/files/documents/delivery-checklist-en.pdf",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A saved document that the host does not have is asked for once, not again and again. */
    @Test
    public void documentTheHostLacksIsAskedForOnceNotOverAndOver() {
        // The English URL of Warehouse Tariff is changed in the shared AppState before the list is
        // opened, so the list row uses a path the server does not have.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String missing = "/mobilecms/files/documents/withdrawn-tariff-en.pdf";
        for (GalbevikMobileDocument document : AppState.antrepoStructures.get(0).getGalbevikMobileDocuments()) {
            if (document.getNameEN().equals("Warehouse Tariff")) {
                document.setUrlEN(server.baseUrl() + missing);
            }
        }
        tap(R.id.warehouseTariffRelativeLayout);
        ListView list = warehouse.findViewById(R.id.documentListView);
        list.getChildAt(2).findViewById(R.id.saveButton).performClick();
        // Waits a full 2 s, so any repeated request would already be in the log when it is
        // counted.
        Harness.waitFor(() -> false, 2000);
        // Exactly one GET: none would mean no download was tried, two or more that the failed
        // download was requested again.
        assertEquals(1, Collections.frequency(server.requestLog(), "GET " + missing));
    }

    @Test
    public void airwayBillInquiryShowsMasterHousesAndPieces() {
        tap(R.id.airwayBillInquiryRelativeLayout);
        // A ten-digit number gets the same popup as empty fields.
        type(R.id.airwayBillInquiryNumberEditText, "2351234567");
        tap(R.id.checkTicketPriceButton);
        assertTrue(popup().contains(app.getString(R.string.dontleaveblankstationandbillnumber)));

        ConsignmentStore.Consignment c = server.consignments().find("235-12345675");
        // Typed as 11 bare digits; the field must show them as the consignment's awb, the same
        // number that find looked up with its dash, 235-12345675.
        type(R.id.airwayBillInquiryNumberEditText, "23512345675");
        assertEquals(c.awb, text(R.id.airwayBillInquiryNumberEditText));
        tap(R.id.checkTicketPriceButton);
        // The detail fragment appears only after the server answers, so this waits up to 15 s.
        assertTrue(Harness.waitFor(() -> current() instanceof AirwayBillDetailFragment, 15000));
        // an import: the airfield it came from is shown as its departure station
        assertEquals(List.of(c.awb, c.airlineName, "" + c.totalPieces(), c.consignee, c.goods, app.getString(R.string.departure_station),
                c.originName, c.stationName), List.of(text(R.id.airwayBillNumberTextView), text(R.id.airlineTextView),
                text(R.id.numberOfPiecesTextView), text(R.id.consigneeTextView), text(R.id.natureOfGoodsTextView),
                text(R.id.stationLabelTextView), text(R.id.stationTextView), text(R.id.departureStationTextView)));
        // The first house bill is shown at once: HWB10001, 3 of 3 pieces, 270.0 kg, and it has two
        // pieces rows.
        assertEquals(List.of("HWB10001", "3/3", "270.0"), List.of(text(R.id.houseAirwayBillNoDataTextView),
                text(R.id.incomingPiecesTextView), text(R.id.weightKgTextView)));
        ListView houses = current().requireView().findViewById(R.id.araKonsimentosListView);
        assertEquals(2, houses.getAdapter().getCount());
        assertEquals(2, ((ListView) current().requireView().findViewById(R.id.piecesListView)).getAdapter().getCount());

        // Clicking house position 1 switches the shown house to HWB10002 with 150.0 kg and a
        // single pieces row.
        houses.performItemClick(null, 1, 0);
        idle();
        assertEquals(List.of("HWB10002", "3/3", "150.0"), List.of(text(R.id.houseAirwayBillNoDataTextView),
                text(R.id.incomingPiecesTextView), text(R.id.weightKgTextView)));
        assertEquals(1, ((ListView) current().requireView().findViewById(R.id.piecesListView)).getAdapter().getCount());

        tap(R.id.openDrawerImageView);
        // back on the first detail, whose view is built anew, its own house is shown
        assertEquals("HWB10001", text(R.id.houseAirwayBillNoDataTextView));
        // A second tap goes back to the inquiry form, where a number the server does not know gets
        // the no-match popup.
        tap(R.id.openDrawerImageView);
        type(R.id.airwayBillInquiryNumberEditText, "999-99999999");
        tap(R.id.checkTicketPriceButton);
        assertTrue(popup().contains(app.getString(R.string.couldntmatchanydata)));
    }

    /**
     * Clicks each city in the picker whose IATA code matches; if none matches, nothing is clicked
     * and the station field keeps its old value.
     */
    private void chooseStation(String iata) {
        tap(R.id.stationEditText);
        ListView cities = dialog("Country Dialog Fragment").requireView().findViewById(R.id.countryListView);
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if (iata.equals(((GalbevikMobileCity) cities.getAdapter().getItem(i)).getIataCode())) {
                cities.performItemClick(null, i, 0);
            }
        }
        idle();
    }

    /**
     * Fills the fields in form order, picks the station through its dialog, then submits; the
     * popup or fee that follows is checked by the caller.
     */
    private void fillStorageRent(String awb, String iata, String weight, String email) {
        type(R.id.kNoEditText, awb);
        chooseStation(iata);
        type(R.id.agirlikEditText, weight);
        type(R.id.emailEditText, email);
        tap(R.id.checkArdiyeButton);
    }

    @Test
    public void storageRentValidatesAndShowsTheFeeOrTheStatus() {
        tap(R.id.storageRentRelativeLayout);
        tap(R.id.checkArdiyeButton);
        assertTrue(popup().contains(app.getString(R.string.dontleaveblankkNoArakNoAgirlik)));
        fillStorageRent("235-12345675", "IST", "400", "ops@example");
        // An address with no dot after the @ is refused before any request is sent.
        assertTrue(popup().contains(app.getString(R.string.pleaseentervalidemailaddress)));

        ConsignmentStore.Consignment c = server.consignments().find("235-12345675");
        fillStorageRent(c.awb, c.station, "400", "ops@example.com");
        View result = current().requireView().findViewById(R.id.totalPriceLinearLayout);
        assertTrue("fee shown", Harness.waitFor(() -> result.getVisibility() == View.VISIBLE, 15000));
        // The expected fee is recomputed with ConsignmentStore.fee from the consignment's entry
        // time and the date and time the screen shows, for 400 kg, so it follows whichever moment
        // the screen used.
        double fee = ConsignmentStore.fee(c.entry, LocalDate.parse(text(R.id.tarihEditText)).atTime(LocalTime.parse(text(R.id.saatEditText))), 400);
        // Locale.ROOT keeps a dot decimal, so a fee of 1234.5 must read "1234.50 TRY".
        assertEquals(String.format(Locale.ROOT, "%.2f TRY", fee), text(R.id.calculatePriceTextView));

        // Each row gives number, station, weight and the popup text the server's answer must lead
        // to; the last row is the known consignment with weight 99999.
        String[][] statuses = {
            {"999-99999999", "IST", "10", app.getString(R.string.kNoArakNoNok)},
            {"057-11223344", "IST", "100", app.getString(R.string.fatOk)},
            {"235-55556666", "ESB", "100", app.getString(R.string.dusCek)},
            {"235-12345675", "IST", "99999", app.getString(R.string.oprtBaglan)},
        };
        for (String[] s : statuses) {
            fillStorageRent(s[0], s[1], s[2], "ops@example.com");
            assertTrue(s[0], popup().contains(s[3]));
        }
    }

    @Test
    public void drawerOpensEveryScreenAndHomeReturnsToStart() {
        List<Class<?>> screens = List.of(WarehouseServiceFragment.class, LocationsFragment.class, DocumentListFragment.class,
                AirwayBillInquiryFragment.class, StorageRentFragment.class, AboutUsFragment.class, ContactFragment.class,
                StaticPageFragment.class, CustomerSatisfactionFragment.class, SettingsFragment.class);
        // Counting down from 10 to 1 means each click opens a screen other than the one before;
        // item 0 comes last because it leaves the activity.
        for (int item = 10; item >= 1; item--) {
            clickMenuItem(item);
            assertEquals("item " + item, screens.get(item - 1), current().getClass());
        }
        // After the drawer round, the home rows must still work and the drawer button must still
        // return home.
        tap(R.id.airwayBillInquiryRelativeLayout);
        assertEquals(AirwayBillInquiryFragment.class, current().getClass());
        tap(R.id.openDrawerImageView);
        assertEquals(WarehouseServiceFragment.class, current().getClass());

        clickMenuItem(0);
        Intent home = shadowOf(warehouse).getNextStartedActivity();
        assertEquals(CategorizeActivity.class.getName(), home.getComponent().getClassName());
        // assertEquals on the whole flag set fails on any extra flag; NEW_TASK with CLEAR_TASK
        // leaves the start screen alone in a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(warehouse.isFinishing());
    }
}
