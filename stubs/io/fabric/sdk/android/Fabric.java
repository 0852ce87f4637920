// Stand-in for the Fabric SDK, for this project's build and tests. Only logs; no network.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    /**
     * Only logs kits; real Fabric initializes them.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.d("Fabric", "with kit " + kit.getClass().getName());
        }
    }
}
