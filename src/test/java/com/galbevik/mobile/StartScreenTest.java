/*
 * Checks in Robolectric that the package's launcher intent starts CategorizeActivity, that its
 * screen shows the three service labels and TR, and that each service tile opens its own activity.
 * For each tile, assertOpens clicks it, takes the started intent, builds the named activity from
 * that same intent, and checks which fragment is in the content frame.
 */
package com.galbevik.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.GroundServiceHomeFragment;
import app.ui.HomeFragment;
import app.ui.WarehouseServiceFragment;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    @Test
    public void launcherShowsTheThreeServicesAndEachTileOpensItsService() throws Exception {
        Harness.server();
        Harness.device(40.99, 29.03);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage resolves through the manifest, so this fails if another
        // activity takes the launcher entry.
        assertEquals(CategorizeActivity.class.getName(), launch.getComponent().getClassName());
        CategorizeActivity start = Robolectric.buildActivity(CategorizeActivity.class, launch).setup().get();

        String screen = Harness.screenText(start);
        for (String label : new String[]{"Airport Shuttle Services", "Ground Handling Services", "Warehouse Services", "TR"}) {
            // Searches every text under the decor view; screen only makes the failure message
            // readable.
            assertTrue(label + " in " + screen, Harness.texts(start.getWindow().getDecorView()).contains(label));
        }

        assertOpens(start, R.id.busServicesRelativeLayout, MainActivity.class, HomeFragment.class);
        assertOpens(start, R.id.groundServicesRelativeLayout, GroundServiceActivity.class, GroundServiceHomeFragment.class);
        assertOpens(start, R.id.antrepoRelativeLayout, AntrepoActivity.class, WarehouseServiceFragment.class);
    }

    private static void assertOpens(Activity start, int tile, Class<? extends FragmentActivity> service,
                                    Class<? extends Fragment> first) {
        start.findViewById(tile).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each tile is
        // judged only by what its own click started; a click that starts nothing gives null and
        // fails below.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(service.getName(), next.getComponent().getClassName());
        FragmentActivity opened = Robolectric.buildActivity(service, next).setup().get();
        // The condition never holds, so this waits the full 200 ms before the fragment is looked
        // up.
        Harness.waitFor(() -> false, 200);
        Fragment shown = opened.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout);
        // Compares exact classes, so a subclass of the expected fragment fails.
        assertEquals(first, shown.getClass());
    }
}
