package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.application.NetworkMonitorApp.ViewPosition;
import com.net.monitos.AppTestBase;
import com.net.monitos.R;
import com.net.network.TrafficMonitor;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The monitor service: overlay, notification, status-bar icon, screen receiver and restart. */
public class MonitorServiceTest extends AppTestBase {
    private static final String UPDATE_UI = "com.net.monitos.UPDATE_UI_BROADCAST";
    private static final String NOTIFICATION_MONITOR = "com.net.monitos.NOTIFICATION_MONITOR_BROADCAST";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<NetworkMonitorService> controller;

    private NetworkMonitorService start() {
        ShadowTrafficStats.setTotalRxBytes(5000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        controller = Robolectric.buildService(NetworkMonitorService.class, new Intent(app, NetworkMonitorService.class))
                .create().startCommand(0, 1);
        idle();
        return controller.get();
    }

    @After
    public void stopService() throws Exception {
        if (controller != null) controller.destroy();
        for (Thread thread : monitorThreads()) thread.join(3000);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
    }

    private static List<Thread> monitorThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().startsWith(NetworkMonitorService.class.getName() + "$"))
                .collect(Collectors.toList());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    private TextView overlay() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof TextView) return (TextView) view;
        }
        return null;
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(R.string.service_started);
    }

    private String iconName() {
        return app.getResources().getResourceEntryName(notification().getSmallIcon().getResId());
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send(ConnectivityManager.CONNECTIVITY_ACTION);
        controller.startCommand(0, 2);
        idle();
    }

    @Test
    public void monitorThreadShowsSpeedInOverlayAndNotification() throws Exception {
        NetworkMonitorApp.speedUnit = 1;
        start();
        waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        ShadowTrafficStats.setTotalRxBytes(7000);
        ShadowTrafficStats.setTotalTxBytes(2000);
        waitFor(() -> {
            idle();
            return "3000B".equals(String.valueOf(overlay().getText()));
        });
        assertEquals("3000B", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Up : 1000B, Down : 2000B", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        NetworkMonitorApp.notificationUpdate = false;
        send(NOTIFICATION_MONITOR);
        assertNull(notification());
        NetworkMonitorApp.notificationUpdate = true;
        send(NOTIFICATION_MONITOR);
        assertNotNull(notification());
    }

    @Test
    public void statusBarIconFollowsSpeed() throws Exception {
        start();
        send(Intent.ACTION_SCREEN_OFF);
        for (Thread thread : monitorThreads()) thread.join(3000);
        TrafficMonitor monitor = TrafficMonitor.getInstance();
        int k = 1024, m = k * k;
        Object[][] cases = { { 0, "wkb000" }, { 999 * k, "wkb999" }, { 1000 * k, "wmb010" },
                { (int) (9.9 * m), "wmb099" }, { 10 * m, "wmb100" }, { 200 * m, "wmb290" }, { 201 * m, "wmb291" } };
        for (Object[] c : cases) {
            ShadowTrafficStats.setTotalRxBytes(0);
            monitor.updateSpeed();
            ShadowTrafficStats.setTotalRxBytes((Integer) c[0]);
            monitor.updateSpeed();
            send(NOTIFICATION_MONITOR);
            assertEquals(c[1], iconName());
        }
        NetworkMonitorApp.statusBarUpdate = false;
        send(UPDATE_UI);
        assertEquals("notification_icon", iconName());

        NetworkMonitorApp.statusBarUpdate = true;
        NetworkMonitorApp.viewVisible = false;
        goOffline();
        assertEquals("notification_icon", iconName());
    }

    @Test
    public void overlayFollowsPositionAndNetwork() {
        start();
        TextView view = overlay();
        assertEquals(Color.GREEN, view.getCurrentTextColor());
        Object[][] gravities = { { ViewPosition.TOP_LEFT, Gravity.LEFT | Gravity.TOP },
                { ViewPosition.TOP_CENTER, Gravity.CENTER_HORIZONTAL | Gravity.TOP },
                { ViewPosition.TOP_RIGHT, Gravity.RIGHT | Gravity.TOP },
                { ViewPosition.SCREEN_LEFT, Gravity.LEFT | Gravity.CENTER_VERTICAL },
                { ViewPosition.SCREEN_CENTER, Gravity.CENTER },
                { ViewPosition.SCREEN_RIGHT, Gravity.RIGHT | Gravity.CENTER_VERTICAL },
                { ViewPosition.BOTTOM_LEFT, Gravity.LEFT | Gravity.BOTTOM },
                { ViewPosition.BOTTOM_CENTER, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM },
                { ViewPosition.BOTTOM_RIGHT, Gravity.RIGHT | Gravity.BOTTOM } };
        for (Object[] g : gravities) {
            NetworkMonitorApp.viewPosition = (ViewPosition) g[0];
            send(UPDATE_UI);
            assertEquals(g[1], ((WindowManager.LayoutParams) view.getLayoutParams()).gravity);
        }

        goOffline();
        assertNull(overlay());
        assertNull(notification());
        NetworkMonitorApp.viewVisible = false;
        send(UPDATE_UI);
        assertEquals(Color.RED, overlay().getCurrentTextColor());
    }

    @Test
    public void screenReceiverStopsMonitoringAndTaskRemovalSchedulesRestart() throws Exception {
        NetworkMonitorService service = start();
        assertEquals(1, monitorThreads().size());
        send(Intent.ACTION_SCREEN_OFF);
        for (Thread thread : monitorThreads()) thread.join(3000);
        assertTrue(monitorThreads().isEmpty());
        assertNull(overlay());
        send(Intent.ACTION_SCREEN_ON);
        assertEquals(1, monitorThreads().size());
        assertNotNull(overlay());

        service.onTaskRemoved(new Intent());
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        assertEquals(SystemClock.elapsedRealtime() + 500, alarm.getTriggerAtMs());
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(NetworkMonitorService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
