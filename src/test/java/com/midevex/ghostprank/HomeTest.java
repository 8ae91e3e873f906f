/*
 * Checks the home screen through helpers inherited from AppTest: each test opens an activity, acts
 * on it, then reads the intent it started next or the visibility of its views. The launcher test
 * advances the main looper's clock past the splash delay so the queued hand-off runs. The offline
 * tests call goOffline() before open(), so that state is in place while the screen is built.
 */
package com.midevex.ghostprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomeTest extends AppTest {

    /**
     * Reads a view's visibility by id; if the layout has no view with that id, findViewById gives
     * null and this throws NullPointerException.
     */
    static int visibility(MainActivity home, int id) {
        return home.findViewById(id).getVisibility();
    }

    @Test
    public void launcherShowsSplashThenHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = open(SplashScreen.class, launch);
        // Moves the paused main looper's clock three seconds forward so delayed posts due by then
        // run; a splash delay longer than that would leave no started home activity to assert on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineHomeShowsMoreAppsAndBanner() {
        MainActivity home = open(MainActivity.class, null);
        assertEquals(View.VISIBLE, visibility(home, R.id.lin1_cam));
        assertEquals(View.VISIBLE, visibility(home, R.id.text_ads));
        assertEquals(View.VISIBLE, visibility(home, R.id.more_apps_recl));
        assertEquals(View.VISIBLE, visibility(home, R.id.banner_lin_main));
        assertEquals(false, home.isFinishing());
    }

    @Test
    public void offlineHomeHidesMoreAppsAndBanner() {
        goOffline();
        MainActivity home = open(MainActivity.class, null);
        assertEquals(View.GONE, visibility(home, R.id.text_ads));
        assertEquals(View.GONE, visibility(home, R.id.more_apps_recl));
        assertEquals(View.GONE, visibility(home, R.id.banner_lin_main));
    }

    @Test
    public void refusedStorageCloses() {
        // Denied before the screen is opened, so the permission check made while it starts sees
        // the refusal.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(open(MainActivity.class, null).isFinishing());
    }

    @Test
    public void menuOpensMarketOnline() {
        MainActivity home = open(MainActivity.class, null);
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar_main)).getMenu();
        home.onOptionsItemSelected(menu.findItem(R.id.more));
        assertEquals("market://search?q=pub:Sample+Studio", next(home).getDataString());
        home.onOptionsItemSelected(menu.findItem(R.id.action_like));
        assertEquals("market://details?id=com.midevex.ghostprank", next(home).getDataString());
    }

    @Test
    public void menuOfflineShowsNoInternet() {
        goOffline();
        MainActivity home = open(MainActivity.class, null);
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.action_like));
        // Offline, the like item starts nothing: a dialog is shown instead and no activity intent
        // is queued.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, next(home));
    }
}
