/*
 * Starts the app on this machine under Robolectric and prints what a user would see. It asserts
 * nothing. It opens the launcher screen and lists its settings. It then builds the monitor service
 * from the start intent that the launch recorded, but only if one was recorded. For the given
 * number of seconds it copies this machine's real byte counters into the TrafficStats shadow and
 * advances the main looper one second at a time. After each step it prints the overlay's text and
 * the first notification.
 */
package com.net.monitos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.application.NetworkMonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/**
 * The app's start on this machine, where Robolectric is its host: opens the launcher screen, prints
 * its settings, then runs the monitor service, feeding TrafficStats each second from this
 * machine's own counters (/proc/net/dev), and prints what the user would see.
 * Run: mvn -B -q test -Dtest=AppStart [-Dstart.seconds=5]. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Reads the start.seconds system property, 5 when it is unset.
        int seconds = Integer.getInteger("start.seconds", 5);

        NetworkMainActivity activity = Robolectric.buildActivity(NetworkMainActivity.class).setup().get();
        // Idling runs the work the activity posted while starting, so the title, subtitle and
        // summaries are final before printing.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getTitle() + " (" + activity.getSupportActionBar().getSubtitle() + ")");
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        PreferenceScreen screen = fragment.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            CharSequence summary = preference.getSummary();
            // Preferences with a null or empty summary print the title alone.
            System.out.println("  " + preference.getTitle() + (summary == null || summary.length() == 0 ? "" : " : " + summary));
        }

        Application app = RuntimeEnvironment.getApplication();
        // The launch records the service start only while the service is enabled, so null means it
        // is off and nothing else runs.
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            System.out.println("== The monitor service is off");
            return;
        }
        long[] first = readCounters();
        // The first reading is the baseline, so the service first sees zero bytes received and
        // sent.
        feedCounters(first, first);
        // The recorded intent is handed to the service, then create and onStartCommand run with
        // flags 0 and start id 1.
        NetworkMonitorService service = Robolectric.buildService(NetworkMonitorService.class, started)
                .create().startCommand(0, 1).get();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        System.out.println("== Monitor service running for " + seconds + " s");
        for (int second = 1; second <= seconds; second++) {
            // Sleeping in real time lets the machine's counters move before the service's
            // one-second tick is run by idleFor.
            Thread.sleep(1000);
            feedCounters(first, readCounters());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            String overlay = "(none)";
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
                // When several views are attached, the text of the last TextView is printed.
                if (view instanceof TextView) overlay = String.valueOf(((TextView) view).getText());
            }
            String notification = "(none)";
            List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
            if (!notifications.isEmpty()) {
                Notification shown = notifications.get(0);
                // Prints the title, the text and the small icon's resource name of the first
                // notification.
                notification = shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                        + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + " | icon "
                        + app.getResources().getResourceEntryName(shown.getSmallIcon().getResId());
            }
            System.out.println(second + " s: overlay " + overlay + " | notification " + notification);
        }
        service.stopSelf();
        // Under Robolectric stopSelf only records the stop, so onDestroy is called directly to run
        // the service's teardown.
        service.onDestroy();
    }

    /** Received and sent bytes of all interfaces but loopback. */
    private static long[] readCounters() throws Exception {
        long rx = 0, tx = 0;
        for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
            // Splitting on colons and whitespace turns a line like "eth0: 1000 5 0 0 0 0 0 0 2000
            // ..." into the name, then eight receive columns, with the first transmit column at
            // index 9: rx 1000, tx 2000.
            String[] parts = line.trim().split("[:\\s]+");
            // The two header lines have no colon and are skipped.
            if (line.contains(":") && !parts[0].equals("lo")) {
                rx += Long.parseLong(parts[1]);
                tx += Long.parseLong(parts[9]);
            }
        }
        return new long[] { rx, tx };
    }

    /** TrafficStats' shadow holds ints, so it is fed the bytes counted since the start. */
    private static void feedCounters(long[] first, long[] now) {
        // Example: a baseline rx of 5000 and a current rx of 8072 feed 3072 bytes.
        ShadowTrafficStats.setTotalRxBytes((int) (now[0] - first[0]));
        ShadowTrafficStats.setTotalTxBytes((int) (now[1] - first[1]));
    }
}
