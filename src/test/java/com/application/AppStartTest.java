package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.application.NetworkMonitorApp.ViewPosition;
import com.net.monitos.AppTestBase;
import com.net.network.AnalyticsManager;
import com.net.network.TrafficMonitor.NetworkType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** App start and reset to defaults. */
public class AppStartTest extends AppTestBase {
    private final NetworkMonitorApp app = (NetworkMonitorApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void startReadsStoredSettings() {
        assertEquals(72, NetworkMonitorApp.deviceDisplayWidth);
        assertEquals(NetworkType.MOBILE, NetworkMonitorApp.connectionState);
        assertTrue(NetworkMonitorApp.startupFlag);
        // sendEvent needs the tracker that onCreate starts
        AnalyticsManager.Instance.sendEvent("c", "a", "l");
        assertEquals(1, AnalyticsManager.Instance.getTracker(app).getHits().size());

        prefs.edit().putBoolean("PREF_SERVICE_STATE", false).putBoolean("PREF_VIEW_VISIBLE_STATE", false)
                .putLong("PREF_MAX_SPEED_MOBILE", 7L).putLong("PREF_MAX_SPEED_WIFI", 8L)
                .putLong("PREF_MAX_SPEED_BLUETOOTH", 9L).putString("PREF_VIEW_POS", "BOTTOM_LEFT")
                .putString("PREF_SPEED_UNIT", "3").putInt("PREF_TRANSPARENCY", 99).putInt("PREF_FONT_SIZE", 20)
                .putInt("PREF_TEXT_COLOR", Color.RED).putInt("PREF_BACKGROUND_COLOR", Color.BLUE)
                .putBoolean("PREF_NOTIFICATION_UPDATE", false).putBoolean("PREF_TEXT_BOX_UPDATE", false)
                .putBoolean("PREF_STATUS_BAR_UPDATE", false).putInt("PREF_DEVICE_DISPLAY_WIDTH", 50)
                .putBoolean("PREF_KEY_CHK_INAPP", true).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        app.onCreate();

        assertFalse(NetworkMonitorApp.serviceEnabled);
        assertFalse(NetworkMonitorApp.viewVisible);
        assertEquals(7, NetworkMonitorApp.maxSpeedMobile);
        assertEquals(8, NetworkMonitorApp.maxSpeedWifi);
        assertEquals(9, NetworkMonitorApp.maxSpeedBluetooth);
        assertEquals(ViewPosition.BOTTOM_LEFT, NetworkMonitorApp.viewPosition);
        assertEquals(3, NetworkMonitorApp.speedUnit);
        assertEquals(99, NetworkMonitorApp.transparency);
        assertEquals(20, NetworkMonitorApp.fontSize);
        assertEquals(Color.RED, NetworkMonitorApp.textColor);
        assertEquals(Color.BLUE, NetworkMonitorApp.backgroundColor);
        assertFalse(NetworkMonitorApp.notificationUpdate);
        assertFalse(NetworkMonitorApp.textBoxUpdate);
        assertFalse(NetworkMonitorApp.statusBarUpdate);
        assertEquals(50, NetworkMonitorApp.deviceDisplayWidth);
        assertEquals(NetworkType.WIFI, NetworkMonitorApp.connectionState);
        assertFalse(NetworkMonitorApp.startupFlag);
    }

    /** Keeps the purchase flag and display width, clears the rest, places the overlay by installed monitor apps. */
    @Test
    public void resetToDefaultKeepsPurchaseAndWidth() {
        prefs.edit().putBoolean("PREF_KEY_CHK_INAPP", true).putInt("PREF_DEVICE_DISPLAY_WIDTH", 60)
                .putString("PREF_SPEED_UNIT", "3").putBoolean("PREF_SERVICE_STATE", false).commit();
        app.onCreate();

        String[] monitors = { "live.ram.monitor", "live.cpu.monitor", "live.system.monitor" };
        ViewPosition[] positions = { ViewPosition.TOP_RIGHT, ViewPosition.TOP_LEFT, ViewPosition.TOP_CENTER,
                ViewPosition.BOTTOM_RIGHT };
        for (int installed = 0; installed <= 3; installed++) {
            if (installed > 0) {
                PackageInfo info = new PackageInfo();
                info.packageName = monitors[installed - 1];
                shadowOf(app.getPackageManager()).installPackage(info);
            }
            app.resetToDefault();
            assertEquals(positions[installed], NetworkMonitorApp.viewPosition);
            assertEquals(positions[installed].toString(), prefs.getString("PREF_VIEW_POS", null));
        }
        assertTrue(prefs.getBoolean("PREF_KEY_CHK_INAPP", false));
        assertEquals(60, prefs.getInt("PREF_DEVICE_DISPLAY_WIDTH", -1));
        assertFalse(prefs.contains("PREF_SPEED_UNIT"));
        assertFalse(prefs.contains("PREF_SERVICE_STATE"));
        assertEquals(-1, NetworkMonitorApp.speedUnit);
        assertTrue(NetworkMonitorApp.serviceEnabled);
        assertEquals(4, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.net.monitos.UPDATE_UI_BROADCAST".equals(i.getAction())).count());
    }
}
