/*
 * Tests MainActivity's feed loading against a local HttpServer that starts on a free port before
 * each test. Every path answers with a generated XML list of apps: primary.xml holds five, few.xml
 * two, and high.xml and the other paths hold lists that include a package the package manager
 * reports as installed. MainActivity's static feed addresses are pointed at this server. The tests
 * check which apps reach the featured, more and high lists, what tapping them opens, and how back
 * behaves online and offline.
 */
package com.midevex.ghostprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

public class FeedTest extends AppTest {

    HttpServer server;

    static String feed(String... packages) {
        StringBuilder xml = new StringBuilder("<apps>");
        for (String name : packages) {
            // Each entry gets a market address built from its name and an icon address on the
            // closed port, so icon loads fail and rows show the stub.
            xml.append("<app><name>").append(name).append("</name><url>market://details?id=").append(name)
                    .append("</url><image>http://127.0.0.1:1/").append(name).append(".png</image></app>");
        }
        return xml.append("</apps>").toString();
    }

    @Before
    public void serveFeeds() throws Exception {
        // Port 0 lets the system pick a free port, and the backlog of 0 keeps the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Any other path, latest.xml included, gets h1 and the installed package.
            byte[] body = (path.equals("/primary.xml") ? feed("p1", "p2", "p3", "p4", "p5")
                    : path.equals("/few.xml") ? feed("p1", "p2")
                    : path.equals("/high.xml") ? feed("m1", "installed.app", "m2") : feed("h1", "installed.app")).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        MainActivity.primaryFeedUrl = base + "/primary.xml";
        MainActivity.highAppsFeedUrl = base + "/high.xml";
        MainActivity.latestAppsFeedUrl = base + "/latest.xml";
        // The package is installed before any test opens the home screen, so every feed list must
        // leave it out.
        install("installed.app");
    }

    void install(String packageName) {
        PackageInfo installed = new PackageInfo();
        installed.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
    }

    @After
    public void stopServer() {
        // stop(0) shuts the server without waiting, so each test starts a fresh one.
        server.stop(0);
    }

    MainActivity loadedHome() throws Exception {
        MainActivity home = open(MainActivity.class, null);
        // The tests wait for highApps to fill as the sign that loading has finished.
        idleUntil(() -> AppListHolder.highApps.size() > 0);
        return home;
    }

    static String names(List<AppItem> apps) {
        StringBuilder names = new StringBuilder();
        for (AppItem app : apps) {
            names.append(app.getAppName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void feedsFillTheListsWithAppsNotInstalled() throws Exception {
        MainActivity home = loadedHome();
        // high.xml fills moreApps and latest.xml fills highApps, each without the installed
        // package, while the featured list keeps all five primary apps.
        assertEquals("p1 p2 p3 p4 p5", names(MainActivity.featuredApps));
        assertEquals("m1 m2", names(AppListHolder.moreApps));
        assertEquals("h1", names(AppListHolder.highApps));

        RecyclerView list = home.findViewById(R.id.more_apps_recl);
        View second = list.getChildAt(1);
        assertEquals("m2", ((TextView) second.findViewById(R.id.app_name)).getText().toString());
        // Tapping the second row must open its market address with ACTION_VIEW.
        touch(list, second.getX() + 5, second.getY() + 5);
        Intent view = next(home);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=m2", view.getDataString());

        // an app installed meanwhile leaves the list after any result
        install("m1");
        // Any result, even a cancelled one with request code 0, makes the home screen drop apps
        // that are now installed.
        home.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals("m2", names(AppListHolder.moreApps));
    }

    @Test
    public void backShowsExitDialogWithFeaturedApps() throws Exception {
        MainActivity home = loadedHome();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The exit dialog shows the featured apps in order, so its fourth label is p4.
        assertEquals("p4", ((TextView) dialog.findViewById(R.id.fourthText)).getText().toString());
        dialog.findViewById(R.id.firstImage).performClick();
        assertEquals("market://details?id=p1", next(home).getDataString());
        dialog.findViewById(R.id.cancelImage).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exitImage).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backWithFewFeaturedAppsLoadsTheFeedsAgain() throws Exception {
        // Switching to few.xml gives only two featured apps.
        MainActivity.primaryFeedUrl = MainActivity.primaryFeedUrl.replace("primary", "few");
        MainActivity home = loadedHome();
        home.onBackPressed();
        // Back with only two featured apps must reload the feeds, and afterwards the lists still
        // hold the same apps.
        idleUntil(() -> AppListHolder.highApps.size() > 0);
        assertEquals("p1 p2", names(MainActivity.featuredApps));
        assertEquals("h1", names(AppListHolder.highApps));
    }

    @Test
    public void offlineBackClosesAtOnce() {
        // Going offline before the screen opens means no feed is requested.
        goOffline();
        MainActivity home = open(MainActivity.class, null);
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Back closes at once without ever building a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unreachableFeedLeavesListsEmpty() throws Exception {
        MainActivity.primaryFeedUrl = "http://127.0.0.1:1/closed.xml";
        open(MainActivity.class, null);
        // An always-false condition waits the full polling time, so any late result would already
        // have arrived.
        idleUntil(() -> false);
        assertTrue(MainActivity.featuredApps.isEmpty());
        assertTrue(AppListHolder.moreApps.isEmpty());
    }
}
