// Stand-in for the Facebook Audience Network SDK, for this project's build and tests. No network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad; the answer comes later on the main looper. */
    public void loadAd() {
        final Integer failure = AdView.takeFailure();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = failure == null;
                if (listener == null) {
                    return;
                }
                if (failure != null) {
                    listener.onError(InterstitialAd.this, new AdError(failure, "Load failed with error code " + failure));
                } else {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    /** Destroys the ad; it is no longer loaded and no callbacks follow. */
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the ad once; returns false when there is nothing loaded to show. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            // Nothing appears and onInterstitialDismissed never follows, unlike the SDK, which
            // opens a full-screen ad and reports when it closes.
            listener.onInterstitialDisplayed(this);
        }
        return true;
    }
}
