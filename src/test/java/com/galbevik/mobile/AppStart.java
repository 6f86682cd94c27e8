/*
 * Runs the app once under Robolectric with native graphics, so drawing the decor view yields real
 * pixels that can be saved as a PNG. The server and location must be set before the launcher
 * activity is built, because setup() carries it through create, start and resume.
 */
package com.galbevik.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way its host does (run: see README): the backend stand-in, the host settings pointed at it,
 * what the device gives, then the manifest's launcher activity. Draws the screen to target/screen.png and prints
 * its texts. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Harness.server();
        Harness.device(40.99, 29.03);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The condition never holds, so waitFor spends its full 3000 ms, giving loading begun at
        // launch time to finish before drawing.
        Harness.waitFor(() -> false, 3000);
        View root = activity.getWindow().getDecorView();
        // Size comes from the layout that setup() produced; createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen of " + activity.getClass().getSimpleName() + " (" + out + "):");
        System.out.println(Harness.screenText(activity));
    }
}
