/*
 * Application start-up: sets up crash reporting and the mobile ads SDK, then keeps the application
 * context in a static field.
 */
package com.midevex.ghostprank;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class Myapplication extends Application {



 private static Context sharedContext;
    @Override
    public void onCreate() {
        super.onCreate();


        Fabric.with(this, new Crashlytics());
        try {
            // Loads AsyncTask on the main thread during start-up; any error is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
        MobileAds.initialize(getApplicationContext(), getString(R.string.App_id));
        sharedContext = getApplicationContext();
    }
}
