/*
 * Puts the app's static state back to what a new process holds, after every test in its
 * subclasses. The values match what the app has before its Application runs: the service and
 * overlay on, maximum speeds at zero, no network, default overlay look, and the ad counter at 2.
 * Singletons are dropped through reflection, so the next test builds them again.
 */
package com.net.monitos;

import android.graphics.Color;

import com.android.vending.billing.PlayBillingService;
import com.application.AppStateFlags;
import com.application.NetworkMonitorApp;
import com.net.ads.AdsManager;
import com.net.network.AnalyticsManager;
import com.net.network.TrafficMonitor;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Robolectric keeps a class's static fields from one test to the next, while a real start of the
 * app is a new process. After each test the app's static state goes back to a new process's, so
 * the next test's Application starts as the app would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void resetProcessState() throws Exception {
        NetworkMonitorApp.serviceEnabled = true;
        NetworkMonitorApp.viewVisible = true;
        NetworkMonitorApp.maxSpeedMobile = 0;
        NetworkMonitorApp.maxSpeedWifi = 0;
        NetworkMonitorApp.maxSpeedBluetooth = 0;
        NetworkMonitorApp.connectionState = TrafficMonitor.NetworkType.NOT_CONNECTED;
        NetworkMonitorApp.viewPosition = NetworkMonitorApp.ViewPosition.TOP_RIGHT;
        NetworkMonitorApp.speedUnit = -1;
        NetworkMonitorApp.deviceDisplayWidth = 0;
        NetworkMonitorApp.networkAvailable = false;
        NetworkMonitorApp.screenOn = true;
        NetworkMonitorApp.transparency = 140;
        NetworkMonitorApp.fontSize = 14;
        NetworkMonitorApp.textColor = Color.GREEN;
        NetworkMonitorApp.backgroundColor = Color.BLACK;
        NetworkMonitorApp.notificationUpdate = true;
        NetworkMonitorApp.textBoxUpdate = true;
        NetworkMonitorApp.statusBarUpdate = true;
        NetworkMonitorApp.startupFlag = true;
        // The ads tests count screen openings from 2.
        AdsManager.interstitialCounter = 2;
        AppStateFlags.purchaseNotSupported = false;
        // The billing fake also keeps its ownership from test to test, so the no-ads purchase is
        // cleared.
        PlayBillingService.setOwned("remove_ads", false);
        // TrafficMonitor's instance is static, so the owner is null; the analytics tracker belongs
        // to the Instance singleton, so it is cleared on that object.
        clear(TrafficMonitor.class, null, "instance");
        clear(AnalyticsManager.class, AnalyticsManager.Instance, "tracker");
    }

    private static void clear(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets the helper write private fields.
        field.setAccessible(true);
        field.set(owner, null);
    }
}
