/*
 * Base class for the Robolectric tests, with the setup and helpers every subclass shares. Before
 * each test it grants storage permissions and points MainActivity's primary feed at a local port
 * the tests treat as closed, so a test reaches a live feed only when it sets its own. The helpers
 * open activities and drain the main looper, read the next started intent, replay touches, switch
 * the network off, register a camera app and write striped JPEG files. PlatformMedia stands in for
 * MediaStore's getBitmap so real image data reaches the screens under test.
 */
package com.midevex.ghostprank;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

// What the tests share: the host's part (grants, a camera app, touches, photos) and waiting for
// the main looper
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.PlatformMedia.class)
public abstract class AppTest {

    // Robolectric answers MediaStore's getBitmap with a blank bitmap; the platform decodes the uri
    @Implements(MediaStore.Images.Media.class)
    public static class PlatformMedia {

        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws Exception {
            // try-with-resources closes the stream even when decoding throws, and decodeStream
            // returns null for data it cannot decode.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    public Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This line runs before each subclass's own @Before methods, so FeedTest can replace the
        // address with its server's.
        MainActivity.primaryFeedUrl = "http://127.0.0.1:1/closed.xml";
    }

    public void goOffline() {
        // A null active network makes InternetChecker report offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times with 20 ms sleeps, about four seconds, so work on other threads
        // can post its results to the main looper. done is checked before each round. When time
        // runs out the method returns without failing, and the assertions decide.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last drain runs whatever the final poll posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume until it is visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static Intent next(Activity activity) {
        // This takes the intent off the queue, so a second call returns the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    // Touches the view at (x, y) in its own coordinates, moving through the given points
    public static void touch(View view, float x, float y, float... moves) {
        long time = SystemClock.uptimeMillis();
        // All events share one timestamp and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < moves.length; i += 2) {
            // Values are read in x, y pairs, and the assignments carry the last point to UP:
            // touch(v, 10, 10, 30, 25) sends DOWN at (10,10), MOVE to (30,25) and UP at (30,25).
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x = moves[i], y = moves[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    public void installCamera() {
        ComponentName camera = new ComponentName("test.camera", "test.camera.Capture");
        // This registers an activity so the image-capture intent resolves to something.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents passed to startActivity match only filters that carry the DEFAULT
        // category.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // FileProvider keeps its roots for the process; each test has its own external storage
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    // A JPEG of w x h in vertical stripes of the given colours
    public static File photo(File file, int w, int h, int... colors) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            // Stripes split the width by integer division: a width of 40 with 3 colours gives 0 to
            // 13, 13 to 26 and 26 to 40.
            new Canvas(bitmap).drawRect(w * i / colors.length, 0, w * (i + 1) / colors.length, h, paint);
        }
        // Parent folders are created so that FileOutputStream can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }
}
