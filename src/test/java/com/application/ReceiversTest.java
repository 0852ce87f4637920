/*
 * Checks that the manifest's broadcast receivers start the monitor service and refresh the app's
 * network state while the service is enabled, and that they start nothing once it is switched off.
 * The test feeds four broadcasts through deliver, once with a connected Wi-Fi network and the
 * service on, then with no network and the service off. Each delivery is followed by one read of
 * the app shadow's started-service queue, so every broadcast is checked on its own.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.net.monitos.AppTestBase;
import com.net.network.TrafficMonitor.NetworkType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** The manifest's receivers start the monitor service only while it is enabled. */
public class ReceiversTest extends AppTestBase {
    /**
     * Cast holds because the test Application is the manifest's NetworkMonitorApp.
     */
    private final NetworkMonitorApp app = (NetworkMonitorApp) RuntimeEnvironment.getApplication();

    /**
     * Robolectric does not deliver PACKAGE_REPLACED to manifest receivers: resolve the registered one
     * and hand it a context that, as Android O+ does for an app in the background, refuses startService.
     */
    private void deliver(Intent intent) throws Exception {
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            // Exactly one manifest receiver must match the replaced-package intent; its class name
            // is then loaded and built through its public no-argument constructor.
            List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
            assertEquals(1, found.size());
            // Only startService is refused, so the assertion after delivery passes only if the
            // receiver reaches the app's shadow through some other call, which the wrapper
            // forwards to app.
            Context background = new ContextWrapper(app) {
                @Override
                public ComponentName startService(Intent service) {
                    throw new IllegalStateException("Not allowed to start service " + service + ": app is in background");
                }
            };
            ((BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).newInstance()).onReceive(background, intent);
        } else {
            app.sendBroadcast(intent);
            // Other broadcasts go through the normal path; idling the main looper runs the queued
            // receivers before the caller reads the started services.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void receiversStartServiceWhenEnabled() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Intent[] broadcasts = { new Intent(Intent.ACTION_BOOT_COMPLETED),
                new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())),
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION), new Intent(Intent.ACTION_USER_PRESENT) };

        // A connected Wi-Fi network, so the receivers should mark the network available with type
        // WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (Intent broadcast : broadcasts) {
            deliver(broadcast);
            assertEquals(NetworkMonitorService.class.getName(),
                    shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        assertTrue(NetworkMonitorApp.networkAvailable);
        assertEquals(NetworkType.WIFI, NetworkMonitorApp.connectionState);

        // Turning the service off in preferences and rerunning onCreate reloads the app's static
        // settings from them, as a new process would.
        prefs.edit().putBoolean("PREF_SERVICE_STATE", false).commit();
        app.onCreate();
        // No active network, so the state should fall back to not available and NOT_CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (Intent broadcast : broadcasts) {
            deliver(broadcast);
            // getNextStartedService pops the queue, so null here means this broadcast started
            // nothing.
            assertNull(shadowOf(app).getNextStartedService());
        }
        assertFalse(NetworkMonitorApp.networkAvailable);
        assertEquals(NetworkType.NOT_CONNECTED, NetworkMonitorApp.connectionState);
    }
}
