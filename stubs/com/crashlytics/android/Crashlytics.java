// Stand-in for the Crashlytics SDK, for this project's build and tests. Only logs; no network.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
