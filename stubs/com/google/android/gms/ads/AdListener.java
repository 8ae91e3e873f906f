// Stand-in for Google Mobile Ads (not served): ad events, never fired since no ad loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
