/*
 * Robolectric tests of the TrafficMonitor singleton's speed text, its per-network maximum speeds
 * and its sampling. sample sets ShadowTrafficStats' cumulative receive and send totals and calls
 * updateSpeed once, so each speed is the difference from the previous sample. connect makes a
 * network active and delivers the connectivity broadcast before the next sample. Maxima live in
 * NetworkMonitorApp's static fields and in the default SharedPreferences, and each new maximum
 * sends a MAX_SPEED_BROADCAST intent, which maxSpeedBroadcasts counts.
 */
package com.net.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.application.NetworkMonitorApp;
import com.net.monitos.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

/** Speed unit, max speed per network type and speed sampling. */
public class TrafficMonitorTest extends AppTestBase {
    private final NetworkMonitorApp app = (NetworkMonitorApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private static void sample(TrafficMonitor monitor, int rx, int tx) {
        ShadowTrafficStats.setTotalRxBytes(rx);
        ShadowTrafficStats.setTotalTxBytes(tx);
        monitor.updateSpeed();
    }

    private void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // Idling the main looper after the broadcast lets receivers see the new network before the
        // test samples, so the next speed is filed under that type.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts every such intent sent since the test began, so the expected values are cumulative.
     */
    private long maxSpeedBroadcasts() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.net.monitos.MAX_SPEED_BROADCAST".equals(i.getAction())).count();
    }

    @Test
    public void formatSpeedFollowsUnit() {
        TrafficMonitor monitor = TrafficMonitor.getInstance();
        // With -1 the unit is picked by steps of 1000, with two decimals after a no-break space
        // (bytes get none), and that space is replaced for comparison. For example, 2048 is 2.048,
        // printed as "2.05 K". Fixed units 1 to 4 step by 1024 with no space, and the decimals
        // shrink as the value grows: 800/1024 = 0.78125 gives "0.78K", 1.5 gives "1.5K" and 20
        // gives "20K".
        NetworkMonitorApp.speedUnit = -1;
        assertEquals("500 B", monitor.formatSpeed(500).replace('\u00a0', ' '));
        assertEquals("2.05 K", monitor.formatSpeed(2048).replace('\u00a0', ' '));
        assertEquals("1.54 M", monitor.formatSpeed(1536000).replace('\u00a0', ' '));
        assertEquals("3.00 G", monitor.formatSpeed(3000000000L).replace('\u00a0', ' '));
        NetworkMonitorApp.speedUnit = 1;
        assertEquals("1536B", monitor.formatSpeed(1536));
        NetworkMonitorApp.speedUnit = 2;
        assertEquals("1.5K", monitor.formatSpeed(1536));
        assertEquals("0.78K", monitor.formatSpeed(800));
        assertEquals("20K", monitor.formatSpeed(20480));
        NetworkMonitorApp.speedUnit = 3;
        assertEquals("0.50M", monitor.formatSpeed(524288));
        assertEquals("1.5M", monitor.formatSpeed(1572864));
        // 5300/1048576 is about 0.005, which rounds up to "0.01M".
        assertEquals("0.01M", monitor.formatSpeed(5300));
        NetworkMonitorApp.speedUnit = 4;
        assertEquals("3.0G", monitor.formatSpeed(3L << 30));
    }

    @Test
    public void maxSpeedIsKeptPerNetworkTypeAndResetSurvivesRestart() {
        // On wifi the first sample gives 0, and the second gives 3000 + 2000 = 5000. That is a new
        // wifi maximum, saved as PREF_MAX_SPEED_WIFI and broadcast once. The third sample gives
        // only 1000 + 0, so neither the maximum nor the broadcast count changes.
        connect(ConnectivityManager.TYPE_WIFI);
        TrafficMonitor monitor = TrafficMonitor.getInstance();
        sample(monitor, 0, 0);
        sample(monitor, 3000, 2000);
        assertEquals(5000, NetworkMonitorApp.maxSpeedWifi);
        assertEquals(5000L, prefs.getLong("PREF_MAX_SPEED_WIFI", -1));
        assertEquals(1, maxSpeedBroadcasts());
        sample(monitor, 4000, 2000);
        assertEquals(5000, NetworkMonitorApp.maxSpeedWifi);
        assertEquals(1, maxSpeedBroadcasts());

        // The network change does not reset the counters: (10000 - 4000) + 0 = 6000 becomes the
        // mobile maximum, while wifi keeps 5000.
        connect(ConnectivityManager.TYPE_MOBILE);
        sample(monitor, 10000, 2000);
        assertEquals(6000, NetworkMonitorApp.maxSpeedMobile);
        assertEquals(6000L, prefs.getLong("PREF_MAX_SPEED_MOBILE", -1));
        assertEquals(5000, NetworkMonitorApp.maxSpeedWifi);
        assertEquals(2, maxSpeedBroadcasts());

        // After resetMaxSpeeds and a second onCreate, the maxima read back as 0. The bluetooth key
        // gives 0 rather than the -1 default, so the reset writes zeros instead of removing keys.
        // The unit stored as the string "3" comes back as the int 3, and commit writes before
        // onCreate reads.
        monitor.resetMaxSpeeds();
        prefs.edit().putString("PREF_SPEED_UNIT", "3").putBoolean("PREF_STATUS_BAR_UPDATE", false).commit();
        app.onCreate();
        assertEquals(0, NetworkMonitorApp.maxSpeedWifi);
        assertEquals(0, NetworkMonitorApp.maxSpeedMobile);
        assertEquals(0L, prefs.getLong("PREF_MAX_SPEED_BLUETOOTH", -1));
        assertEquals(3, NetworkMonitorApp.speedUnit);
        assertFalse(NetworkMonitorApp.statusBarUpdate);
    }

    /** Samples within 2 s give the counters' difference; the first one and one after a longer gap give 0. */
    @Test
    public void speedIsCounterDifferenceBetweenSamples() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE);
        TrafficMonitor monitor = TrafficMonitor.getInstance();
        sample(monitor, 10000, 500);
        assertEquals(0, monitor.getTotalSpeed());
        // rx rises by 12048 - 10000 = 2048 and tx by 1524 - 500 = 1024.
        sample(monitor, 12048, 1524);
        assertEquals(2048, monitor.getRxSpeed());
        assertEquals(1024, monitor.getTxSpeed());
        sample(monitor, 14096, 1524);
        assertEquals(2048, monitor.getTotalSpeed());
        // The array holds 72 values in units of 1024 bytes, newest first. 2048 gives 2.0, the 3072
        // before it gives 3.0, and the first sample's 0 sits at index 2.
        double[] speeds = monitor.getSpeedArray();
        assertEquals(72, speeds.length);
        assertEquals(2.0, speeds[0], 0);
        assertEquals(3.0, speeds[1], 0);
        assertEquals(0.0, speeds[2], 0);

        // Sleeping 2.1 s passes the 2 s limit, so this jump counts as 0. The array read earlier
        // shifts too, so getSpeedArray returns the live array.
        Thread.sleep(2100);
        sample(monitor, 20000, 3000);
        assertEquals(0, monitor.getTotalSpeed());
        assertEquals(0.0, speeds[0], 0);
        assertEquals(2.0, speeds[1], 0);
    }
}
