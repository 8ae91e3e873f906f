/*
 * Shows the splash layout for two seconds, then opens MainActivity and finishes so back does not
 * return to the splash. It also starts loading an interstitial ad into a static field that other
 * screens can read later. dpToPx converts sizes without needing a Context.
 */
package com.midevex.ghostprank;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashScreen extends AppCompatActivity {

    static final int SPLASH_TIME = 2000;

    public static InterstitialAd interstitialAd;

    // Set by EditingActivity when the background came from the camera
    public static boolean cameraUsed;

    public static int dpToPx(int dp) {
        // Uses the system display density: at density 2.0, 32 dp becomes 64 px, and rounding keeps
        // fractional densities whole.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Interstitial_Ad_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // The Handler is bound to this thread's looper, so run happens on the UI thread. Nothing
        // cancels the post, so it fires even if the splash was closed earlier.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                finish();
            }
        }, SPLASH_TIME);
    }
}
