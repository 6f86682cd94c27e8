/*
 * Drives the screens that the bus, ground and warehouse services share, from the start screen
 * through their drawers, against the local backend and a simulated device. Each test begins as a
 * new process: restart() clears AppState's cached content, activity and service state and re-runs
 * Harness.device(). launch() then builds the start screen and can wait until the fetched content
 * is saved. Tile taps only record an intent, so open() builds the next activity from it. idle()
 * and advance() run the paused main looper now or after a span of its clock, which the back-press
 * window and the poll timer depend on.
 */
package com.galbevik.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galbevik.mobile.enums.ServiceType;
import com.galbevik.mobile.models.GalbevikMobileCity;
import com.galbevik.mobile.models.GalbevikMobilePoll;
import com.galbevik.mobile.models.GalbevikMobileUser;

import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.data.AppState;
import app.galbevik.service.CustomerSatisfactionTask;
import app.ui.AboutUsFragment;
import app.ui.SettingsFragment;
import app.ui.StaticPageFragment;
import stubserver.BackendStub;

/** The jobs the three services share: start screen, settings, pages, feedback form, poll, push messages. */
@RunWith(RobolectricTestRunner.class)
public class SharedJobsTest {
    /**
     * These are the start-screen labels per language; the last one switches to the other language,
     * so it reads TR on the English screen.
     */
    private static final List<String> EN_TILES = Arrays.asList("Airport Shuttle Services", "Ground Handling Services", "Warehouse Services", "TR");
    private static final List<String> TR_TILES = Arrays.asList("Otobüs Hizmetleri", "Yer Hizmetleri", "Antrepo Hizmetleri", "EN");
    private BackendStub server;

    @Before
    public void freshProcess() throws Exception {
        server = Harness.server();
        restart();
    }

    /** What a new process starts with: no cached preferences, content or activity. */
    private static void restart() {
        Harness.device(40.99, 29.03);
        AppState.currentActivity = null;
        AppState.currentStructure = null;
        // Cleared so the next launch has to fetch or read back the saved content instead of
        // reusing what an earlier test kept in memory.
        AppState.busStructures = AppState.groundStructures = AppState.antrepoStructures = null;
        AppState.busCities = AppState.groundCities = AppState.antrepoCities = null;
        AppState.serviceType = ServiceType.serviceTypeBus;
        AppState.currentIndex = 0;
    }

    private static void idle() {
        // Runs only what is due at the main looper's current clock; delayed posts wait for
        // advance().
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static CategorizeActivity launch(boolean waitForContent) {
        CategorizeActivity start = Harness.launch();
        // the fetched polls are saved last, after the content
        assertTrue(!waitForContent || Harness.waitFor(() -> AppState.loadPolls() != null, 15000));
        return start;
    }

    private static <T extends FragmentActivity> ActivityController<T> open(Activity start, int tile, Class<T> service) {
        start.findViewById(tile).performClick();
        // getNextStartedActivity takes the intent this click recorded and removes it, so each call
        // opens the activity for its own tap.
        ActivityController<T> controller = Robolectric.buildActivity(service, shadowOf(start).getNextStartedActivity()).setup();
        idle();
        return controller;
    }

    private static Fragment drawer(FragmentActivity activity, int group) {
        ExpandableListView menu = activity.findViewById(R.id.drawerMenuListView);
        // Group numbers differ per activity: About Us is group 7 in the bus drawer and 6 in the
        // ground one. The click goes through the flat list position, and idle() lets the fragment
        // transaction commit before the content frame is read.
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout);
    }

    private static Fragment shown(FragmentActivity activity, String tag) {
        // Idling first commits pending transactions. A null result means no fragment holds the
        // tag, which tests use to see that a dialog closed.
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    private static String popup(FragmentActivity activity) {
        return text(shown(activity, "Information Fragment"), R.id.informationDescriptionTextView);
    }

    /** Opens a picker of the form and taps the option (a text, or a city by its English name). */
    private static List<String> choose(FragmentActivity activity, Fragment form, int field, String tag, int listId, String option) {
        click(form, field);
        ListView list = shown(activity, tag).getView().findViewById(listId);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // City rows are objects and are matched by their English name; other pickers list
            // plain strings. The offered list is returned so callers can compare it with a
            // resource array.
            offered.add(item instanceof GalbevikMobileCity ? ((GalbevikMobileCity) item).getNameEN() : (String) item);
        }
        list.performItemClick(null, offered.indexOf(option), 0);
        idle();
        return offered;
    }

    /**
     * Saves a user through AppState, which the forms prefill from. The title may be a label of
     * either language: the feedback test saves "Bay" and reads "Mr." back in English.
     */
    private static void saveUser(String title) {
        GalbevikMobileUser user = new GalbevikMobileUser();
        user.setTitle(title);
        user.setUserName("Ayse Kaya");
        user.setEmail("ayse@example.com");
        user.setPhone("5551112233");
        AppState.saveUser(user);
    }

    private static List<String> texts(Activity activity) {
        return Harness.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void startScreenFetchesAndKeepsTheContentFollowsTheSavedLanguageAndClosesOnSecondBack() throws Exception {
        // The language is saved before launch, and at once through commit(), so the first start
        // screen is built in Turkish.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("UDKEY_SELECTED_LANGUAGE", "tr").commit();
        CategorizeActivity start = launch(true);
        // The request log shows that the launch fetched the content rather than reading saved
        // copies.
        assertTrue(server.requestLog().contains("GET /mobilecms/api/content/GetAllContentsV2ForAndroid"));
        assertTrue(texts(start).containsAll(TR_TILES));
        assertAboutUsFromStandIn(start);

        start.onBackPressed();
        // The first press only warns, with a toast in the saved language.
        assertEquals("Çıkmak için tekrar geri tuşuna basınız", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custommessageTextView)).getText().toString());
        assertFalse(start.isFinishing());
        // 2100 ms of looper clock passes the two-second window that the first press opened, so the
        // next press starts a new window.
        advance(2100);
        start.onBackPressed();
        assertFalse("a press after two seconds only warns again", start.isFinishing());
        // This press falls inside the window opened just before, so the activity finishes.
        start.onBackPressed();
        assertTrue(start.isFinishing());

        // a restart with the host out of reach reads back what was saved
        AppState.contentServiceUrl = "http://127.0.0.1:9";
        // restart() drops the in-memory content and the cached preferences object but not what was
        // saved, so the launch with no host must read the content back. launch(false) skips
        // waiting for polls that will not be fetched.
        restart();
        assertAboutUsFromStandIn(launch(false));
    }

    private void assertAboutUsFromStandIn(CategorizeActivity start) {
        AboutUsFragment about = (AboutUsFragment) drawer(open(start, R.id.busServicesRelativeLayout, MainActivity.class).get(), 7);
        assertEquals("Hakkımızda", about.staticPage.getTitle());
        // The expected URL is built from baseUrl(), so the check holds whatever port the backend
        // got.
        assertEquals(server.baseUrl() + "/mobilecms/media/aboutus-phone.png", about.staticPage.getPictureUrl());
    }

    @Test
    public void settingsDialogOnStartScreen() {
        CategorizeActivity start = launch(true);
        saveUser("Mr.");
        start.findViewById(R.id.settingsImageView).performClick();
        Fragment settings = shown(start, "Settings Dialog Fragment");
        assertSettingsActions(start, settings);

        // Choosing Turkish closes the dialog, saves "tr" and relabels the tiles on the same
        // activity.
        click(settings, R.id.turkishLanguageRelativeLayout);
        assertNull(shown(start, "Settings Dialog Fragment"));
        assertEquals("tr", PreferenceManager.getDefaultSharedPreferences(start).getString("UDKEY_SELECTED_LANGUAGE", null));
        assertTrue(texts(start).containsAll(TR_TILES));

        // The language label on the start screen opens the same dialog again.
        start.findViewById(R.id.languageTextView).performClick();
        click(shown(start, "Settings Dialog Fragment"), R.id.englishLanguageRelativeLayout);
        assertTrue(texts(start).containsAll(EN_TILES));
    }

    /** Terms, rate us, share and delete user, as both settings screens offer them (language English). */
    private static void assertSettingsActions(FragmentActivity activity, Fragment settings) {
        // Deleting comes last, because it removes the saved user and hides its own entry.
        click(settings, R.id.termofservicesTextView);
        WebView page = shown(activity, "WebView Fragment").getView().findViewById(R.id.contentWebView);
        // The terms page is a bundled asset picked by language, and its English file loads here.
        assertEquals("file:///android_asset/termofserviceEN.html", shadowOf(page).getLastLoadedUrl());
        click(shown(activity, "WebView Fragment"), R.id.closeImageView);

        click(settings, R.id.rateUsTextView);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // Rate us opens the store page for the app's package through a view intent.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.galbevik.mobile", rate.getAction() + " " + rate.getDataString());

        click(settings, R.id.shareUsTextView);
        // Share goes through a chooser, whose EXTRA_INTENT holds the ACTION_SEND intent with the
        // store link in its text.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("https://play.google.com/store/apps/details?id=com.galbevik.mobile"));

        click(settings, R.id.deleteUserTextView);
        assertEquals(activity.getString(R.string.areyousuretodeletelocalcache), popup(activity));
        // The deletion follows the yes button of this confirmation.
        click(shown(activity, "Information Fragment"), R.id.informationYesButton);
        assertNull(AppState.loadUser());
        assertEquals(View.GONE, settings.getView().findViewById(R.id.deleteUserTextView).getVisibility());
    }

    @Test
    public void settingsScreenInServiceDrawerRebuildsInTheNewLanguage() {
        CategorizeActivity start = launch(true);
        saveUser("Mr.");
        ActivityController<MainActivity> bus = open(start, R.id.busServicesRelativeLayout, MainActivity.class);
        MainActivity before = bus.get();
        // Group 11 of the bus drawer is the settings screen, which holds the same actions as the
        // dialog.
        Fragment settings = drawer(before, 11);
        assertTrue(settings instanceof SettingsFragment);
        assertSettingsActions(before, settings);

        click(settings, R.id.turkishLanguageRelativeLayout);
        idle();
        // Here a language change recreates the activity, so the controller now holds a new
        // instance whose drawer is rebuilt in Turkish, as groups 1 and 11 show.
        assertNotSame(before, bus.get());
        assertEquals("tr", AppState.getLanguage());
        ExpandableListView menu = bus.get().findViewById(R.id.drawerMenuListView);
        assertEquals("Otobüs Hizmetleri", menu.getExpandableListAdapter().getGroup(1));
        assertEquals("Ayarlar", menu.getExpandableListAdapter().getGroup(11));
    }

    @Test
    public void aboutContactAndPersonalDataPagesFromTheDrawer() {
        CategorizeActivity start = launch(true);
        FragmentActivity ground = open(start, R.id.groundServicesRelativeLayout, GroundServiceActivity.class).get();
        assertEquals("About Us", ((AboutUsFragment) drawer(ground, 6)).staticPage.getTitle());

        // Group 7 here is the contact page; each of its entries starts an intent that the tap
        // leaves on the shadow.
        Fragment contact = drawer(ground, 7);
        click(contact, R.id.contactMailTextView);
        // Mail goes through a chooser that wraps an rfc822 intent to the contact address.
        Intent mail = shadowOf(ground).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822 info@company.example", mail.getType() + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(contact, R.id.contactCallCenterTextView);
        Intent dial = shadowOf(ground).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " 0000 000 0 000", dial.getAction() + " " + dial.getData().getSchemeSpecificPart());
        click(contact, R.id.contactPhoneTextView);
        assertEquals("+00 000 0000000", shadowOf(ground).getNextStartedActivity().getData().getSchemeSpecificPart());
        // The package manager knows no maps app, so the test registers an activity that answers
        // geo view intents, giving the address tap a handler.
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Map");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(ground.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(ground.getPackageManager()).addIntentFilterForActivity(maps, geo);
        click(contact, R.id.contactAddressTextView);
        // Only the coordinates of the geo URI are checked, not the query that follows them.
        assertTrue(shadowOf(ground).getNextStartedActivity().getDataString().startsWith("geo:41.104623,28.986522?q="));

        StaticPageFragment ppo = (StaticPageFragment) drawer(ground, 8);
        // The personal data page is one StaticPageFragment whose slug depends on the service: the
        // warehouse drawer's group 8 names a cargo variant.
        assertEquals("Personal Data Protection personal-data-protection", ppo.staticPage.getTitle() + " " + ppo.staticPage.getSlug());
        FragmentActivity antrepo = open(start, R.id.antrepoRelativeLayout, AntrepoActivity.class).get();
        assertEquals("personal-data-protection-cargo", ((StaticPageFragment) drawer(antrepo, 8)).staticPage.getSlug());
    }

    @Test
    public void customerSatisfactionFormIsPrefilledPickedValidatedAndSent() {
        CategorizeActivity start = launch(true);
        saveUser("Bay");
        FragmentActivity bus = open(start, R.id.busServicesRelativeLayout, MainActivity.class).get();
        Fragment form = drawer(bus, 10);
        assertEquals("Mr. Ayse Kaya ayse@example.com", text(form, R.id.selectTitleTextView) + " "
                + text(form, R.id.nameSurnameEditText) + " " + text(form, R.id.emailEditText));

        // A topic can't be chosen before a service type, since the topic list depends on the type.
        click(form, R.id.serviceTopicTextView);
        assertEquals(bus.getString(R.string.please_select_servicetype_firstly), popup(bus));
        click(shown(bus, "Information Fragment"), R.id.informationCloseButton);

        int list = R.id.optionsListView;
        choose(bus, form, R.id.selectTitleTextView, "ChooseFragment", list, "Mrs.");
        choose(bus, form, R.id.customerFeedbackTextView, "ChooseFragment", list, "Suggestion");
        choose(bus, form, R.id.serviceTypeTextView, "ChooseFragment", list, "Airport Shuttle Services");
        // The topics offered are exactly the resource list of the chosen service type.
        assertEquals(Arrays.asList(bus.getResources().getStringArray(R.array.airportShuttlelist)),
                choose(bus, form, R.id.serviceTopicTextView, "ChooseFragment", list, "Timetable"));
        // another service type clears the topic and offers its own
        choose(bus, form, R.id.serviceTypeTextView, "ChooseFragment", list, "Ground Handling Services");
        assertEquals("", text(form, R.id.serviceTopicTextView));
        assertEquals(Arrays.asList(bus.getResources().getStringArray(R.array.groundHandlinglist)),
                choose(bus, form, R.id.serviceTopicTextView, "ChooseFragment", list, "Employees’ Attitude"));
        choose(bus, form, R.id.serviceLocationTextView, "Country Dialog Fragment", R.id.countryListView, "Antalya");
        assertEquals("Antalya", text(form, R.id.serviceLocationTextView));

        // Every picker is filled but the comment is empty, so the send stops at the
        // required-fields popup.
        click(form, R.id.sendButton);
        assertEquals(bus.getString(R.string.pleasefillallrequiredfields), popup(bus));
        click(shown(bus, "Information Fragment"), R.id.informationCloseButton);
        ((TextView) form.getView().findViewById(R.id.commentsEditText)).setText("The staff at the desk were kind.");
        click(form, R.id.sendButton);
        // Sending is asynchronous, so the backend's record list is polled until the record
        // arrives.
        assertTrue(Harness.waitFor(() -> !server.feedbackRecords().isEmpty(), 10000));
        Map<String, String> sent = server.feedbackRecords().get(0);
        // The record holds server codes, not the shown labels; the label-to-code test below covers
        // the mapping, and the language is the one the form was shown in.
        assertEquals("2 Ayse Kaya 3 2 9 45 en", String.join(" ", sent.get("title"), sent.get("nameSurname"),
                sent.get("feedbackType"), sent.get("serviceType"), sent.get("serviceTopic"), sent.get("location"), sent.get("language")));

        // The sent popup is posted after the reply, so the test waits for it too.
        assertTrue(Harness.waitFor(() -> shown(bus, "Information Fragment") != null, 5000));
        assertEquals(bus.getString(R.string.your_feedback_sent), popup(bus));
        // After sending, the name and the service type are empty again, while the saved user took
        // the newly picked title and kept the email.
        assertEquals("", text(form, R.id.nameSurnameEditText) + text(form, R.id.serviceTypeTextView));
        assertEquals("Mrs. ayse@example.com", AppState.loadUser().getTitle() + " " + AppState.loadUser().getEmail());

        // a city picked on a form left unsent is not sent by the next form, which opens with none chosen
        choose(bus, form, R.id.serviceTypeTextView, "ChooseFragment", list, "Ground Handling Services");
        choose(bus, form, R.id.serviceLocationTextView, "Country Dialog Fragment", R.id.countryListView, "Antalya");
        // Leaving for group 7 and coming back builds a new form from scratch.
        drawer(bus, 7);
        Fragment next = drawer(bus, 10);
        assertEquals("", text(next, R.id.serviceLocationTextView));
        ((TextView) next.getView().findViewById(R.id.commentsEditText)).setText("Clean buses.");
        click(next, R.id.sendButton);
        assertTrue(Harness.waitFor(() -> server.feedbackRecords().size() == 2, 10000));
        // No chosen city is sent as "0".
        assertEquals("0", server.feedbackRecords().get(1).get("location"));
    }

    @Test
    public void pollShowsTenSecondsAfterAServiceOpensSendsTheVoteAndShowsOnlyOnce() {
        CategorizeActivity start = launch(true);
        // left for another app before 10 s: stopped with its state saved, it shows no poll and keeps it for later
        ActivityController<GroundServiceActivity> left = open(start, R.id.groundServicesRelativeLayout, GroundServiceActivity.class);
        // The stop falls at 5 s, and the clock then runs on to 11 s, past the mark the poll waits
        // for.
        advance(5000);
        left.pause().saveInstanceState(new android.os.Bundle()).stop();
        advance(6000);
        assertNull(shown(left.get(), "PollFragment"));

        FragmentActivity ground = open(start, R.id.groundServicesRelativeLayout, GroundServiceActivity.class).get();
        // At 9 s no poll shows; 1.1 s more crosses 10 s, and then it does.
        advance(9000);
        assertNull(shown(ground, "PollFragment"));
        advance(1100);
        Fragment poll = shown(ground, "PollFragment");
        assertTrue(Harness.texts(poll.getView()).containsAll(Arrays.asList("How satisfied are you with our services?", "Very satisfied", "Satisfied")));

        ((android.view.ViewGroup) poll.getView().findViewById(R.id.pollAnswersLinearLayout)).getChildAt(1).performClick();
        idle();
        // The second answer row was tapped; the vote reaches the backend asynchronously, and the
        // poll is closed after it.
        assertTrue(Harness.waitFor(() -> server.voteCount(112) == 1, 10000));
        assertNull(shown(ground, "PollFragment"));

        FragmentActivity bus = open(start, R.id.busServicesRelativeLayout, MainActivity.class).get();
        // After the vote, a service opened next shows no poll even past 11 s.
        advance(11000);
        assertNull(shown(bus, "PollFragment"));
    }

    @Test
    public void activePollIsTheOneOfThisServiceAndLanguageInItsWindowNotYetShown() {
        AppState.setCurrentActivity(Robolectric.buildActivity(Activity.class).create().get());
        AppState.saveLanguage("tr");
        AppState.setServiceType(ServiceType.serviceTypeGround);
        long now = System.currentTimeMillis();
        // Only poll 1 passes: poll 2 has another service number, poll 3 is English, and poll 4
        // opens a minute from now.
        ArrayList<GalbevikMobilePoll> polls = new ArrayList<>(Arrays.asList(poll(1, 2, "tr", now - 60000, now + 60000),
                poll(2, 1, "tr", now - 60000, now + 60000), poll(3, 0, "en", now - 60000, now + 60000),
                poll(4, 0, "tr", now + 60000, now + 120000)));
        assertEquals(1, AppState.findActivePoll(polls).getPollID());
        // Saving poll 1 marks it as shown, and no other poll passes, so the search then finds
        // none.
        AppState.savePoll(polls.get(0));
        assertNull(AppState.findActivePoll(polls));
    }

    private static GalbevikMobilePoll poll(int id, int service, String language, long start, long end) {
        GalbevikMobilePoll poll = new GalbevikMobilePoll();
        poll.setPollID(id);
        poll.setServiceType(service);
        poll.setLanguageCode(language);
        // Start and end are epoch milliseconds written as strings.
        poll.setStartDate(String.valueOf(start));
        poll.setEndDate(String.valueOf(end));
        return poll;
    }

    @Test
    public void messagingServiceLogsADeliveredMessageAndANewTokenWithoutTheToken() {
        // delivered the way the messaging library hands its intents to the service
        MyMessagingService service = Robolectric.buildService(MyMessagingService.class).create().get();
        // These are the extras as the messaging library delivers them; only line stays in the data
        // payload, as the expected log shows.
        Intent delivered = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/timetable")
                .putExtra("google.message_id", "m-1").putExtra("line", "IST-Taksim")
                .putExtra("gcm.n.e", "1").putExtra("gcm.n.body", "New departures from Taksim");
        service.handleIntent(delivered);
        // The new-token intent carries a token, but the whole log list is compared, so a message
        // containing the token would fail the test.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-123"));
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GalbevikMobile")) {
            logged.add(item.msg);
        }
        assertEquals(Arrays.asList("From: /topics/timetable", "Message data payload: {line=IST-Taksim}",
                "Message Notification Body: New departures from Taksim", "Refreshed token received"), logged);
    }

    @Test
    public void feedbackLabelsOfBothLanguagesMapToTheServersCodes() throws Exception {
        for (String language : new String[]{"en", "tr"}) {
            // Switching qualifiers reloads the resources in that language, and the same codes must
            // come out for both languages.
            RuntimeEnvironment.setQualifiers(language);
            Resources res = RuntimeEnvironment.getApplication().getResources();
            String[] titles = res.getStringArray(R.array.titlelist);
            String[] feedback = res.getStringArray(R.array.customerFeedbacklist);
            String[] services = res.getStringArray(R.array.serviceTypeList);
            int[] topicLists = {R.array.airportShuttlelist, R.array.groundHandlinglist, R.array.antrepoList};
            List<String> codes = new ArrayList<>();
            for (int i = 0; i < feedback.length; i++) {
                // titles[i % 2] alternates the first two titles, so the first four codes read
                // title code then feedback code: 11, 22, 13, 24.
                JSONObject body = sent(titles[i % 2], feedback[i], services[0], "");
                codes.add(body.getString("title") + body.getString("feedbackType"));
            }
            for (int s = 0; s < services.length; s++) {
                // Each service type is paired with its own topic list; as the expected list shows,
                // the last topic of every list maps to 0.
                for (String topic : res.getStringArray(topicLists[s])) {
                    JSONObject body = sent(titles[0], feedback[0], services[s], topic);
                    codes.add(body.getString("serviceType") + ":" + body.getString("serviceTopic"));
                }
            }
            assertEquals(language, Arrays.asList("11", "22", "13", "24", "1:1", "1:2", "1:3", "1:4", "1:5", "1:14", "1:0",
                    "2:6", "2:7", "2:8", "2:9", "2:0", "3:10", "3:11", "3:12", "3:13", "3:0"), codes);
        }
    }

    private static JSONObject sent(String title, String feedback, String service, String topic) throws Exception {
        // No context is passed, since buildRequest() only builds the HTTP request, and its JSON
        // body is read without sending it.
        CustomerSatisfactionTask task = new CustomerSatisfactionTask(null, title, "A", "a@example.com", "1", "", feedback, service, "", topic, "c");
        return new JSONObject(EntityUtils.toString(task.buildRequest().getEntity(), "UTF-8"));
    }
}
