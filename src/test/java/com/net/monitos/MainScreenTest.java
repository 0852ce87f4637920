/*
 * Drives the launcher screen's settings fragment: action-bar menu, remote ad type, service switch,
 * overlay permission, maximum speed summary and app reset. Its static helpers are shared with the
 * other screen tests: idle drains the main looper, pref finds a preference by key, hit searches
 * the recorded analytics hits, and pressOk confirms the newest dialog. Each test builds a new
 * NetworkMainActivity on the state AppTestBase restores.
 */
package com.net.monitos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.view.ViewGroup;

import com.application.AppStateFlags;
import com.application.NetworkMonitorApp;
import com.application.NetworkMonitorService;
import com.net.network.AnalyticsManager;
import com.net.settings.MainSettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

/** Main screen, service switch, overlay permission, max speed and reset app. */
public class MainScreenTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Preference pref(Activity activity, String key) {
        // The settings fragment sits in fragment_container, so this works only for
        // NetworkMainActivity.
        return ((MainSettingsFragment) ((NetworkMainActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).findPreference(key);
    }

    static boolean hit(String action, String label) {
        // Scans every hit the analytics tracker recorded; a null label matches any label, so only
        // the action must equal.
        for (Map<String, String> hit : AnalyticsManager.Instance.getTracker(RuntimeEnvironment.getApplication()).getHits()) {
            if (action.equals(hit.get("action")) && (label == null || label.equals(hit.get("label")))) return true;
        }
        return false;
    }

    static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void launcherShowsSettingsBannerAndMenu() {
        ShadowSettings.setCanDrawOverlays(true);
        NetworkMainActivity activity = Robolectric.buildActivity(NetworkMainActivity.class).setup().get();
        idle();
        assertNotNull(pref(activity, "PREF_SERVICE_STATE"));
        // With no ad type stored, the banner is an AdMob view.
        assertTrue(((ViewGroup) activity.findViewById(R.id.bannerAdParent)).getChildAt(0)
                instanceof com.google.android.gms.ads.AdView);

        // Each menu item starts an activity, which is popped right away so the next read sees the
        // next item's intent.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link points at the app's own store page.
        assertTrue(rate.getDataString().endsWith("details?id=com.net.monitos"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_other_apps));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://search"));
        assertTrue(hit("App Share Clicked", "Action Bar Share"));
        assertTrue(hit("Rate the App Clicked", "Action Bar Rate"));
        // Every menu action must also have sent its analytics event and label.
        assertTrue(hit("Our Other Apps Clicked", "Action Bar Other Apps"));
    }

    @Test
    public void remoteAdTypeChoosesNextScreensBanner() throws Exception {
        File config = File.createTempFile("remoteconfig", ".properties");
        try (FileWriter writer = new FileWriter(config)) {
            // A temporary properties file supplies the remote setting AdsType=Facebook, and the
            // remoteconfig.file property points the config reader at it.
            writer.write("AdsType=Facebook\n");
        }
        System.setProperty("remoteconfig.file", config.getPath());
        try {
            Robolectric.buildActivity(NetworkMainActivity.class).setup();
            idle();
            // The first launch only stores the fetched ad type; the next screen reads it and shows
            // a Facebook banner.
            assertEquals("Facebook", app.getSharedPreferences("user_settings", 0).getString("PREF_AD_TYPE", null));
            NetworkMainActivity next = Robolectric.buildActivity(NetworkMainActivity.class).setup().get();
            idle();
            assertTrue(((ViewGroup) next.findViewById(R.id.bannerAdParent)).getChildAt(0)
                    instanceof com.facebook.ads.AdView);
        } finally {
            // The property and file are removed even on failure, so later tests use the default
            // config.
            System.clearProperty("remoteconfig.file");
            config.delete();
        }
    }

    @Test
    public void serviceSwitchStopsAndStartsService() {
        NetworkMainActivity activity = Robolectric.buildActivity(NetworkMainActivity.class).setup().get();
        // The launch itself started the service, so the queue is cleared before the switch is
        // checked.
        shadowOf(app).clearStartedServices();
        ComponentName service = new ComponentName(app, NetworkMonitorService.class);

        // The first click turns the switch off: a stop is recorded, the static flag drops and the
        // subtitle changes; the second click reverses all three.
        pref(activity, "PREF_SERVICE_STATE").performClick();
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent());
        assertFalse(NetworkMonitorApp.serviceEnabled);
        assertEquals("Monitor is off", activity.getSupportActionBar().getSubtitle());

        pref(activity, "PREF_SERVICE_STATE").performClick();
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent());
        assertEquals("Monitor is on", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void overlayAsksPermissionAndTurnsOffWhenRefused() {
        ShadowSettings.setCanDrawOverlays(false);
        NetworkMainActivity activity = Robolectric.buildActivity(NetworkMainActivity.class).setup().get();
        CheckBoxPreference box = (CheckBoxPreference) pref(activity, "PREF_TEXT_BOX_UPDATE");
        // The first click unchecks the enabled box, so the next click is a request to turn the
        // overlay on.
        box.performClick();
        shadowOf(activity).clearNextStartedActivities();

        box.performClick();
        // While the permission screen is open the flag stays on; a cancelled result then unchecks
        // the box and clears the flag.
        assertTrue(NetworkMonitorApp.textBoxUpdate);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(box.isChecked());
        assertFalse(NetworkMonitorApp.textBoxUpdate);

        ShadowSettings.setCanDrawOverlays(true);
        box.performClick();
        // Once overlays are allowed, turning the box on starts no permission request.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void maxSpeedSummaryFollowsBroadcastAndResets() {
        NetworkMainActivity activity = Robolectric.buildActivity(NetworkMainActivity.class).setup().get();
        Preference maxSpeed = pref(activity, "PREF_MAX_SPEED");
        NetworkMonitorApp.maxSpeedWifi = 2048;
        NetworkMonitorApp.maxSpeedMobile = 4096;
        // The broadcast makes the screen rebuild the summary from the static maximum speeds;
        // Bluetooth is zero and left out.
        app.sendBroadcast(new Intent("com.net.monitos.MAX_SPEED_BROADCAST"));
        idle();
        String summary = maxSpeed.getSummary().toString();
        assertTrue(summary, summary.startsWith("Wifi : ") && summary.contains("\nMobile : ") && !summary.contains("Bluetooth"));

        maxSpeed.performClick();
        // Confirming the reset sets both speeds to zero in memory and in preferences; the default
        // of -1 tells a stored zero from a missing key.
        pressOk();
        assertEquals(0, NetworkMonitorApp.maxSpeedWifi + NetworkMonitorApp.maxSpeedMobile);
        assertEquals(0L, PreferenceManager.getDefaultSharedPreferences(app).getLong("PREF_MAX_SPEED_WIFI", -1));
        assertEquals("", maxSpeed.getSummary().toString());
    }

    @Test
    public void resetAppRestoresDefaultsAndKeepsPurchaseFlag() {
        NetworkMainActivity activity = Robolectric.buildActivity(NetworkMainActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        pref(activity, "PREF_SERVICE_STATE").performClick();
        pref(activity, "PREF_NOTIFICATION_UPDATE").performClick();
        ListPreference unit = (ListPreference) pref(activity, "PREF_SPEED_UNIT");
        // callChangeListener runs the screen's listener first and setValue follows only if it
        // accepts, as when a user picks an entry.
        if (unit.callChangeListener("3")) unit.setValue("3");
        // The stored purchase flag must outlive the reset.
        prefs.edit().putBoolean("PREF_KEY_CHK_INAPP", true).commit();
        shadowOf(app).clearStartedServices();

        pref(activity, "reset_default").performClick();
        pressOk();
        // After the reset the switches are back on, the unit is back to "-1", the service is
        // started again and the subtitle says so.
        assertTrue(((CheckBoxPreference) pref(activity, "PREF_SERVICE_STATE")).isChecked());
        assertTrue(((CheckBoxPreference) pref(activity, "PREF_NOTIFICATION_UPDATE")).isChecked());
        assertEquals("-1", unit.getValue());
        assertEquals(-1, NetworkMonitorApp.speedUnit);
        assertTrue(NetworkMonitorApp.serviceEnabled && NetworkMonitorApp.notificationUpdate);
        assertNotNull(shadowOf(app).getNextStartedService());
        assertEquals("Monitor is on", activity.getSupportActionBar().getSubtitle());
        assertTrue(AppStateFlags.isPremium());
    }
}
