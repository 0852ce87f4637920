// Stand-in for the Google Mobile Ads (AdMob) SDK, for this project's build and tests. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        Log.d("InterstitialAd", "ad unit " + adUnitId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final Integer failure = MobileAds.takeFailure();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = failure == null;
                if (listener == null) {
                    return;
                }
                if (failure != null) {
                    listener.onAdFailedToLoad(failure);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the ad once; it is then no longer loaded. */
    public void show() {
        // This stub only logs: nothing is displayed and the listener is not called, unlike the
        // SDK, which opens a full-screen ad.
        if (loaded) {
            loaded = false;
            Log.d("InterstitialAd", "shown");
        }
    }
}
