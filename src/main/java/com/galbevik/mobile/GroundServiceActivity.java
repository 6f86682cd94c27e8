/*
 * Hosts the ground handling section. A sliding pane holds an expandable drawer menu whose group
 * positions map one-to-one to content fragments, and tapping a group swaps the fragment in the
 * content frame. onCreate wires the views, builds the menu, schedules a single delayed poll check
 * and shows item 1, while group 0 leaves for CategorizeActivity instead. The static drawerIcon,
 * backArrowShown and selectedIndex are shared with any caller of updateDrawerIcon, so the top-left
 * icon acts either as the drawer opener or as back. onResume reapplies the saved language and
 * marks the activity resumed, which the poll check needs before it shows anything.
 */
package com.galbevik.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galbevik.mobile.components.ResideLayout;
import com.galbevik.mobile.models.GalbevikMobilePoll;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.data.AppState;

import adapter.ExpandableNavigationAdapter;

import app.ui.AboutUsFragment;
import app.ui.BaseFragment;
import app.ui.ContactFragment;
import app.ui.CustomerSatisfactionFragment;
import app.ui.GroundServiceHomeFragment;
import app.ui.HandlingRequestFragment;
import app.ui.LostBaggageFragment;
import app.ui.NetworkFragment;
import ui.PollDialogFragment;
import app.ui.ServicesFragment;
import app.ui.SettingsFragment;
import app.ui.StaticPageFragment;

public class GroundServiceActivity extends androidx.fragment.app.FragmentActivity {
    /**
     * Static, so it outlives this activity. onCreate resets it to -1 so a new instance never
     * inherits a stale selection.
     */
    public static int selectedIndex;
    /**
     * Cast from getApplication(), so the manifest's application class must be
     * GalbevikMobileApplication or onCreate throws ClassCastException. It is also handed to the
     * drawer adapter.
     */
    private GalbevikMobileApplication app;
    /**
     * Drawer group titles indexed by group position; position i also selects createFragment(i).
     */
    private List<String> menuTitles;
    /**
     * Drawable resource ids parallel to menuTitles.
     */
    private List<Integer> menuIcons;
    /**
     * Scratch field: setSubItems replaces it with a new list on each call, and buildSubItemMap
     * reads it right after.
     */
    private List<String> subItems;
    /**
     * Maps each title to its child-item list in menu order; every list is empty as built here.
     */
    private Map<String, List<String>> subItemMap;
    private ExpandableListView drawerListView;
    /**
     * Static so updateDrawerIcon can be called without an instance. It is null until onCreate has
     * run, and again once onDestroy has.
     */
    private static ImageView drawerIcon;
    /**
     * Read by the drawer icon's click listener and written only inside updateDrawerIcon.
     */
    private static boolean backArrowShown;
    private ResideLayout resideLayout;
    /**
     * Always this activity, set in onCreate; the listeners and the poll dialog use it.
     */
    private Activity activity;
    /**
     * True from onResume until the next onPause, and false after onDestroy; pollCheckTask checks
     * only this flag.
     */
    private boolean isResumed = false;
    /**
     * Created during construction with no Looper argument, so it binds to the Looper of the
     * constructing thread, which is the main thread for an activity.
     */
    final Handler handler = new Handler();

    /**
     * Does nothing, not even updating backArrowShown, while drawerIcon is still null. The flag and
     * the image therefore always change together.
     */
    public static void updateDrawerIcon(boolean showBackArrow) {
        int iconResId;
        if (drawerIcon != null) {
            if (showBackArrow) {
                backArrowShown = true;
                iconResId = R.drawable.phone_button_arrow_back;
            } else {
                backArrowShown = false;
                iconResId = R.drawable.phone_drawer_icon;
            }
            drawerIcon.setImageResource(iconResId);
        }
    }

    /**
     * Every title gets its own new empty list from setSubItems(null), so no two groups share a
     * list. LinkedHashMap keeps the menu order. A duplicate title would collapse into one key.
     */
    private void buildSubItemMap() {
        this.subItemMap = new LinkedHashMap();
        // Example: eleven titles give eleven entries, each mapping to its own fresh empty list.
        for (int i = 0; i < this.menuTitles.size(); i++) {
            // Must run before put on each pass, because it replaces this.subItems, so each key
            // gets the list made on its own pass.
            setSubItems(null);
            this.subItemMap.put(this.menuTitles.get(i), this.subItems);
        }
    }

    /**
     * Must stay parallel to buildMenuTitles: icon i belongs to title i. Both lists must also match
     * the indices in createFragment.
     */
    private void buildMenuIcons() {
        // Eleven entries, one per title built in buildMenuTitles.
        this.menuIcons = new ArrayList();
        this.menuIcons.add(Integer.valueOf(R.drawable.phone_sidemenu_home));
        this.menuIcons.add(Integer.valueOf(R.drawable.phone_sidemenu_ground));
        this.menuIcons.add(Integer.valueOf(R.drawable.phone_sidemenu_services));
        this.menuIcons.add(Integer.valueOf(R.drawable.phone_sidemenu_network));
        this.menuIcons.add(Integer.valueOf(R.drawable.phone_sidemenu_handling_request));
        this.menuIcons.add(Integer.valueOf(R.drawable.phone_sidemenu_lost_baggage));
        this.menuIcons.add(Integer.valueOf(R.drawable.phone_sidemenu_about));
        this.menuIcons.add(Integer.valueOf(R.drawable.phone_sidemenu_contact));
        this.menuIcons.add(Integer.valueOf(R.drawable.phone_sidemenu_ppo));
        this.menuIcons.add(Integer.valueOf(R.drawable.phone_sidemenu_customer_satisfication));
        this.menuIcons.add(Integer.valueOf(R.drawable.phone_sidemenu_settings));
    }

    private void buildMenuTitles() {
        this.menuTitles = new ArrayList();
        // Position 0 is home; the group click listener handles it and createFragment never builds
        // a screen for it.
        this.menuTitles.add(getResources().getString(R.string.home));
        // This title is not taken from resources. Any language other than "en" shows the Turkish
        // text.
        this.menuTitles.add(AppState.getLanguage().equals("en") ? "Ground Handling Services" : "Yer Hizmetleri");
        this.menuTitles.add(getResources().getString(R.string.ground_services));
        this.menuTitles.add(getResources().getString(R.string.ground_network));
        this.menuTitles.add(getResources().getString(R.string.ground_handling_request));
        this.menuTitles.add(getResources().getString(R.string.ground_lost_baggage_tracing));
        this.menuTitles.add(getResources().getString(R.string.aboutus));
        this.menuTitles.add(getResources().getString(R.string.contact));
        this.menuTitles.add(getResources().getString(R.string.ppo));
        this.menuTitles.add(getResources().getString(R.string.customer_satisfaction));
        this.menuTitles.add(getResources().getString(R.string.settings));
    }

    private void showPoll() {
        // Returns without showing anything when there are no polls or none is active. The chosen
        // poll is saved before the dialog opens.
        ArrayList<GalbevikMobilePoll> polls = AppState.loadPolls();
        if (polls == null || polls.size() == 0) {
            return;
        }
        GalbevikMobilePoll poll = AppState.findActivePoll(polls);
        if (poll != null) {
            AppState.savePoll(poll);
            // Shown through the support fragment manager under the tag "PollFragment"; the dialog
            // receives the poll object as well as its question and answers.
            new PollDialogFragment(this.activity, poll, poll.getQuestion(), poll.getGalbevikMobileAnswers()).show(getSupportFragmentManager(), "PollFragment");
        }
    }

    /**
     * Index 0 (home) and anything outside 1..10 give null. selectMenuItem then replaces nothing,
     * but it has already stored the index.
     */
    private BaseFragment createFragment(int index) {
        BaseFragment fragment = null;
        // Positions follow buildMenuTitles: 1 is the section title, 8 (ppo) opens
        // StaticPageFragment and 10 is settings.
        switch (index) {
            case 1:
                fragment = new GroundServiceHomeFragment();
                break;
            case 2:
                fragment = new ServicesFragment();
                break;
            case 3:
                fragment = new NetworkFragment();
                break;
            case 4:
                fragment = new HandlingRequestFragment();
                break;
            case 5:
                fragment = new LostBaggageFragment();
                break;
            case 6:
                fragment = new AboutUsFragment();
                break;
            case 7:
                fragment = new ContactFragment();
                break;
            case 8:
                fragment = new StaticPageFragment();
                break;
            case 9:
                fragment = new CustomerSatisfactionFragment();
                break;
            case 10:
                fragment = new SettingsFragment();
                break;
        }
        return fragment;
    }

    /**
     * Replaces rather than appends: subItems becomes a new list on every call, and a null array
     * leaves it empty.
     */
    private void setSubItems(String[] strArr) {
        this.subItems = new ArrayList();
        if (strArr != null) {
            for (String str : strArr) {
                this.subItems.add(str);
            }
        }
    }

    /**
     * Titles, icons and the sub-item map must all be built before the adapter is created from
     * them.
     */
    private void setupDrawerMenu() {
        buildMenuTitles();
        buildMenuIcons();
        buildSubItemMap();
        this.drawerListView = (ExpandableListView) findViewById(R.id.drawerMenuListView);
        // The adapter receives the same list and map objects built just above, in menu order,
        // along with this activity and the list view.
        this.drawerListView.setAdapter(new ExpandableNavigationAdapter(this.app, this.drawerListView, this, this.menuTitles, this.menuIcons, this.subItemMap, new Integer[]{2, 3, 4, 5}));
        this.drawerListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Home goes back to CategorizeActivity on a cleared task and finishes this screen
                // instead of swapping fragments.
                if (groupPosition == 0) {
                    Intent intent = new Intent(GroundServiceActivity.this.activity, CategorizeActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    GroundServiceActivity.this.activity.startActivity(intent);
                    GroundServiceActivity.this.activity.finish();
                    // finish comes after startActivity, and overridePendingTransition comes right
                    // after both, so the back-style animation applies to this switch.
                    GroundServiceActivity.this.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                } else {
                    // Other groups close the pane first, then expand and select the group.
                    // keepOpen is true because the pane is already closed, and skipAnimation shows
                    // the fragment without a slide.
                    GroundServiceActivity.this.resideLayout.closePane();
                    GroundServiceActivity.this.drawerListView.expandGroup(groupPosition);
                    GroundServiceActivity.this.selectMenuItem(groupPosition, false, true, true, false);
                }
                // Returning true consumes the click, so groups expand only through the explicit
                // expandGroup call above.
                return true;
            }
        });
    }

    private void updateLocale() {
        // Changes the base context's existing Configuration object in place, then hands it back
        // through updateConfiguration.
        Configuration configuration = getBaseContext().getResources().getConfiguration();
        // AppState.getLanguage() is used as a bare language code: "en" gives Locale("en") with no
        // country.
        Locale locale = new Locale(AppState.getLanguage());
        // Also changes the default locale for the whole JVM, which affects formatting anywhere in
        // the process.
        Locale.setDefault(locale);
        configuration.locale = locale;
        // Strings loaded after this follow the new locale. The menu titles were built in onCreate,
        // before the first onResume, so they use the configuration that was in place then.
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * skipAnimation drops the slide animations, keepOpen leaves the pane as it is after a swap,
     * and fromLanguageChange forces a rebuild.
     */
    private void selectMenuItem(int itemNo, boolean fromLanguageChange, boolean skipAnimation, boolean keepOpen, boolean backPressed) {
        // Any selection resets the icon to the drawer icon, and a tap on it then opens the pane.
        updateDrawerIcon(false);
        // Item 1 is always rebuilt, even when already selected. A language change forces a rebuild
        // of any item. Re-selecting any other current item only closes the drawer.
        if (fromLanguageChange || selectedIndex != itemNo || itemNo == 1) {
            // Example: with selectedIndex 3, tapping group 3 again takes the else branch and only
            // closes the pane; tapping 4 stores 4 here and swaps in HandlingRequestFragment.
            selectedIndex = itemNo;
            BaseFragment fragment = createFragment(itemNo);
            if (fragment != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Custom animations are set before the replace call so that they apply to it.
                if (!skipAnimation) {
                    transaction.setCustomAnimations(R.anim.trans_right_in, R.anim.trans_right_out, R.anim.trans_left_in, R.anim.trans_left_out);
                }
                if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    // The pop is enqueued before the transaction below is committed, so it runs
                    // first and the new fragment lands on an empty back stack.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                // Tagged with the fragment's class name, so each screen type has one fixed tag.
                transaction.replace(R.id.contentFrameLayout, fragment, fragment.getClass().getName());
                // commit runs asynchronously. Because it is commit and not
                // commitAllowingStateLoss, it throws if the activity's state has already been
                // saved.
                transaction.commit();
                if (!keepOpen) {
                    closeDrawer();
                }
            }
        } else {
            // Reached only when the current item, other than 1, is selected again without a
            // language change.
            closeDrawer();
        }
    }

    public void closeDrawer() {
        this.resideLayout.closePane();
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack, the default handling finishes this activity; otherwise it pops
        // one fragment entry.
        super.onBackPressed();
        // The drawer icon is restored only when getBackStackEntryCount() reports zero after the default back handling.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            updateDrawerIcon(false);
        }
        // Runs on every back press and sets the back animation for the finish when super has just
        // finished the activity.
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below.
        setContentView(R.layout.activity_ground_service);
        this.activity = this;
        this.app = (GalbevikMobileApplication) getApplication();
        // Registers this instance and the application with AppState before any menu or fragment
        // work.
        AppState.setCurrentActivity(this);
        AppState.setApplication(this.app);
        // Together with the item 1 rule, this makes the first selectMenuItem call below always
        // build a fragment.
        selectedIndex = -1;
        this.resideLayout = (ResideLayout) findViewById(R.id.reside_layout);
        // A later instance's onCreate overwrites this static field with its own view.
        drawerIcon = (ImageView) findViewById(R.id.openDrawerImageView);
        // The TouchDelegate is set on the parent, because a delegate only receives touches that
        // land on the view that holds it.
        final View view = (View) drawerIcon.getParent();
        // Enlarge the drawer icon's touch area
        view.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                GroundServiceActivity.drawerIcon.getHitRect(rect);
                // Example: a hit rect of (10,10)-(58,58) becomes (-90,-90)-(158,158), which is 100
                // px more on each side, in the parent's coordinates.
                rect.top -= 100;
                rect.left -= 100;
                rect.bottom += 100;
                rect.right += 100;
                // A view holds only one TouchDelegate, so this replaces any earlier one on the
                // parent.
                view.setTouchDelegate(new TouchDelegate(rect, GroundServiceActivity.drawerIcon));
            }
        });
        drawerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The same icon either opens the pane or acts as back, following the last
                // updateDrawerIcon call.
                if (!GroundServiceActivity.backArrowShown) {
                    GroundServiceActivity.this.resideLayout.openPane();
                } else {
                    GroundServiceActivity.this.onBackPressed();
                }
            }
        });
        // Needs resideLayout assigned above, because the group click listener closes it.
        setupDrawerMenu();
        // Runs only once, after AppState.timeoutMillis. It is not removed in onDestroy, so the
        // isResumed check is what keeps a paused, stopped or destroyed activity from showing the poll.
        this.handler.postDelayed(this.pollCheckTask, AppState.timeoutMillis);
        // Shows the section's first screen with no slide and leaves the pane untouched.
        selectMenuItem(1, false, true, true, false);
    }
    /**
     * An instance field initializer, so the task exists before onCreate posts it, even though it
     * is declared below onCreate.
     */
    final Runnable pollCheckTask = new Runnable() {
        @Override
        public void run() {
            if (GroundServiceActivity.this.isResumed) {
                GroundServiceActivity.this.showPoll();
            }
        }
    };

    @Override
    protected void onDestroy() {
        this.isResumed = false;
        // Let go of the static icon with this activity, unless a newer one has already taken it.
        if (drawerIcon == findViewById(R.id.openDrawerImageView))
            drawerIcon = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A poll check that comes due while the activity is in the background does nothing and is
        // not retried on the next resume.
        this.isResumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The locale is reapplied on every resume, before super, so a language changed elsewhere
        // takes effect here.
        updateLocale();
        this.isResumed = true;
        super.onResume();
    }
}
