// Stand-in for the Facebook Audience Network SDK's InterstitialAd: never has an ad. loadAd
// reports nothing, isAdLoaded() stays false and show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    /** No ad ever loads, so there is nothing to tell the listener. */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
