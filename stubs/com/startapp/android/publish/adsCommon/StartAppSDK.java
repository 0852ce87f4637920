// Stand-in for the StartApp SDK, for this project's build and tests. No network.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.util.Log;

public class StartAppSDK {
    private static Integer nextFailure;

    /**
     * Only logs, ignoring the activity, where the real SDK initializes itself.
     */
    public static void init(Activity activity, String appId, boolean returnAds) {
        Log.d("StartAppSDK", "init " + appId + ", returnAds = " + returnAds);
    }

    /** Test hook: the next StartApp load (banner or StartAppAd) fails with errorCode. */
    public static synchronized void failNextLoad(int errorCode) {
        nextFailure = errorCode;
    }

    static synchronized Integer takeFailure() {
        Integer code = nextFailure;
        nextFailure = null;
        return code;
    }
}
