// Stand-in for the StartApp SDK, for this project's build and tests. No network.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    private boolean loaded;

    /**
     * Ignores the context, which the real SDK keeps for loading.
     */
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        Log.d("StartAppAd", "splash disabled");
    }

    /** Loads the ad; the answer comes later on the main looper. */
    public void loadAd(final AdEventListener listener) {
        // Outcome comes only from failNextLoad, taken now, not fetched from a network as in the
        // real SDK.
        final Integer failure = StartAppSDK.takeFailure();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = failure == null;
                if (failure != null) {
                    errorMessage = "Load failed with error code " + failure;
                    listener.onFailedToReceiveAd(StartAppAd.this);
                } else {
                    listener.onReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    /** Shows the ad once; returns false when there is nothing loaded to show. */
    public boolean showAd(AdDisplayListener listener) {
        if (!loaded) {
            notDisplayedReason = "AD_NOT_READY";
            listener.adNotDisplayed(this);
            return false;
        }
        loaded = false;
        listener.adDisplayed(this);
        return true;
    }
}
