/*
 * Robolectric tests of NetworkUtils' static helpers and of Logger's default. The connection test
 * swaps the active NetworkInfo through ShadowConnectivityManager and reads back the type name, the
 * NetworkType and the connected flag. The duration test checks formatDuration's text, and the
 * logger test checks that a debug call leaves no log file on external storage.
 */
package com.net.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.net.log.Logger;
import com.net.monitos.AppTestBase;
import com.net.network.TrafficMonitor.NetworkType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

/** Public helpers: connection type, duration text, logger. */
public class NetworkUtilsTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void connectionTypeFollowsActiveNetwork() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Each row holds the network type, the mobile subtype, the expected name and the expected
        // NetworkType. Only mobile shows its subtype in brackets, while LTE gives "Mobile " with a
        // trailing space and no bracket. Type 7 is expected to give Bluetooth, and ethernet falls
        // to "Unknown" yet still counts as connected.
        Object[][] cases = {
                { ConnectivityManager.TYPE_WIFI, 0, "WIFI", NetworkType.WIFI },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_CDMA, "Mobile (CDMA)", NetworkType.MOBILE },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "Mobile (EDGE)", NetworkType.MOBILE },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, "Mobile (GPRS)", NetworkType.MOBILE },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA, "Mobile (HSDPA)", NetworkType.MOBILE },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, "Mobile (HSPA)", NetworkType.MOBILE },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSUPA, "Mobile (HSUPA)", NetworkType.MOBILE },
                { ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "Mobile ", NetworkType.MOBILE },
                { 7, 0, "Bluetooth", NetworkType.BLUETOOTH },
                { ConnectivityManager.TYPE_ETHERNET, 0, "Unknown", NetworkType.UNKNOWN },
        };
        for (Object[] c : cases) {
            // getConnectionTypeName and getNetworkType take no context, yet each pass expects them
            // to follow the network just set on the shadow.
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    (Integer) c[0], (Integer) c[1], true, NetworkInfo.State.CONNECTED));
            assertEquals(c[2], NetworkUtils.getConnectionTypeName());
            assertEquals(c[3], NetworkUtils.getNetworkType());
            assertTrue(NetworkUtils.isNetworkConnected(app));
        }
        // A null active network is the not-connected case for all three helpers.
        connectivity.setActiveNetworkInfo(null);
        assertEquals("Not Connected", NetworkUtils.getConnectionTypeName());
        assertEquals(NetworkType.NOT_CONNECTED, NetworkUtils.getNetworkType());
        assertFalse(NetworkUtils.isNetworkConnected(app));
    }

    @Test
    public void formatDurationNamesDaysHoursMinutes() {
        // Negative input gives null, and 59000 ms is under a minute, so it gives an empty string.
        // 90061000 = 86400000 + 3600000 + 60000 + 1000 gives one of each unit in the singular,
        // with the second dropped. 180120000 gives two of each, in the plural. Units that come to
        // zero are left out, as 3 h 59 s shows, and each written unit ends in a space.
        assertNull(NetworkUtils.formatDuration(-1));
        assertEquals("", NetworkUtils.formatDuration(59000));
        assertEquals("1 Day 1 Hour 1 Minute ", NetworkUtils.formatDuration(90061000L));
        assertEquals("2 Days 2 Hours 2 Minutes ", NetworkUtils.formatDuration(180120000L));
        assertEquals("3 Hours ", NetworkUtils.formatDuration(3 * 3600000L + 59000));
    }

    @Test
    public void loggerWritesNoFileByDefault() {
        Logger.debug("NetworkUtilsTest", "message");
        // With logToFile false, a debug message writes nothing to NetworkMonitor.html.
        assertFalse(Logger.getInstance().logToFile);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "NetworkMonitor.html").exists());
    }
}
