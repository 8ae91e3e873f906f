/*
 * Walks the app screen by screen. Each activity is built and set up from the intent the previous
 * one started, drawn into a bitmap saved as a PNG, and then given five seconds of main-looper time
 * before the next started intent is taken. The loop ends only when a screen starts nothing, so a
 * screen that keeps starting activities keeps the walk going.
 */
package com.midevex.ghostprank;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

// The start: `mvn test -Dtest=Launch` plays a phone's launcher and its user. It starts the
// manifest's launcher activity, grants the storage permissions when they are asked for, lets the
// splash pass into the home screen and saves a picture of each screen under target/. No feed
// server runs here: the feeds point at a closed port on this machine, and the list stays empty.
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Set before any activity is built, so the home screen picks this address up when it
        // starts.
        MainActivity.primaryFeedUrl = "http://127.0.0.1:1/pf2.xml";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        while (screen != null) {
            File picture = new File("target/screen-" + screen.getClass().getSimpleName() + ".png");
            View decor = screen.getWindow().getDecorView();
            // setup() has laid the decor view out, so its size is known; a zero width or height
            // would make createBitmap throw IllegalArgumentException.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // PNG is lossless, so the quality value 100 has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + screen.getClass().getName() + ": " + picture.getAbsolutePath());
            // Runs everything posted within the next five seconds, such as a splash screen's
            // delayed start of the home screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Takes and removes the oldest activity this screen started; null ends the loop.
            screen = open(shadowOf(screen).getNextStartedActivity());
        }
    }

    private static Activity open(Intent intent) throws Exception {
        if (intent == null) {
            return null;
        }
        // Loads the class named by the intent's component; an intent without a component would
        // throw NullPointerException here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Drains work posted during create, start and resume, so the screen is drawn in its
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
