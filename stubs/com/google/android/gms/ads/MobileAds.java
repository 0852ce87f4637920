// Stand-in for the Google Mobile Ads (AdMob) SDK, for this project's build and tests. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private static Integer nextFailure;

    /**
     * This stub only logs, whereas the SDK starts its ad services here.
     */
    public static void initialize(Context context, String appId) {
        Log.d("MobileAds", "initialize " + appId);
    }

    /** Test hook: the next AdView or InterstitialAd load fails with errorCode. */
    public static synchronized void failNextLoad(int errorCode) {
        nextFailure = errorCode;
    }

    static synchronized Integer takeFailure() {
        Integer code = nextFailure;
        nextFailure = null;
        return code;
    }
}
