/*
 * Sets up what a device and its host would give the app under Robolectric: a backend started once
 * and kept in a static field, whose base URL goes into AppState's three host fields; cleared
 * cached preferences, location permissions and a last known location; the start activity; a wait
 * that drives the main looper; and readers of the shown text in a view tree. server() and device()
 * belong before launch(), since the start screen reads the URLs, permissions and location as it
 * comes up.
 */
package com.galbevik.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.data.AppState;
import stubserver.BackendStub;

/** Test and start support: what the device and its host would give the app. */
public final class Harness {
    private static BackendStub server;

    private Harness() {
    }

    /** Starts the backend stand-in once and points the three host settings at it. */
    public static BackendStub server() {
        // Only the first call starts the backend, yet every call rewrites the URLs, so a URL that
        // a test pointed elsewhere is restored on the next call.
        if (server == null) {
            try {
                server = BackendStub.start(0);
            } catch (java.io.IOException e) {
                // Wrapping the checked IOException keeps throws clauses off the callers, and a
                // failed start fails the test at set-up.
                throw new IllegalStateException(e);
            }
        }
        AppState.contentServiceUrl = server.baseUrl();
        AppState.formServiceUrl = server.baseUrl();
        AppState.soapServiceUrl = server.baseUrl();
        return server;
    }

    /**
     * Picasso's provider, location permission and a location fix, as a device gives them. Each test has an application
     * of its own, so AppState's cached preferences object of an earlier test is dropped.
     */
    public static void device(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            java.lang.reflect.Field preferences = AppState.class.getDeclaredField("preferences");
            preferences.setAccessible(true);
            preferences.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled with the same last known location, so whichever one the app
        // asks for gives these coordinates, stamped with the current time.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(manager).setLastKnownLocation(provider, location);
        }
    }

    /** The start screen, built from the manifest's launcher intent. */
    public static CategorizeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent gives the activity what a home-screen tap would, and
        // setup() carries it through its start-up lifecycle.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(CategorizeActivity.class, launch).setup().get();
    }

    /**
     * Runs the main looper until the condition holds (background tasks post their results to it). While it waits, the
     * looper clock moves on with real time, so delayed work on background loopers (Picasso's batched results) runs.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The condition is checked before the deadline, so it runs at least once even when millis
        // is 0; an interruption also returns false.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            // Each round sleeps 20 ms and then moves the paused looper clock by 20 ms, so a 15000
            // ms wait takes up to about 750 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Whether the tile, a layout around its label, is at least as high as the label's lines, so that it reads in full. */
    public static boolean holdsItsLabel(View tile) {
        // The tile must be a ViewGroup whose first child is the TextView label, or the casts
        // throw.
        TextView label = (TextView) ((ViewGroup) tile).getChildAt(0);
        int needed = label.getLineCount() * label.getLineHeight();
        // Example: 3 lines of 40 px need 120, so a 118 px tile fails; a label not yet laid out has
        // 0 lines and fails as well.
        return needed > 0 && tile.getHeight() >= needed;
    }

    /** Every shown text under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, and empty TextViews, EditTexts
        // included, add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static String screenText(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }
}
