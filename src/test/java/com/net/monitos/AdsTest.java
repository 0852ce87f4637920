/*
 * Runs the graph screen through the ads code: banner fallback between AdMob and Facebook, the
 * interstitial counter and its display on back press, StartApp interstitials, and the no-ads
 * paths. Failures are queued on the fake ad SDKs before each screen opens, and idle lets the loads
 * and fallbacks finish. Every test starts with interstitialCounter at 2, as AppTestBase resets it.
 */
package com.net.monitos;

import static com.net.monitos.MainScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.application.NetworkMonitorApp;
import com.google.android.gms.ads.MobileAds;
import com.net.ads.AdsManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Ads: banner fallback between providers, interstitial frequency and back press, ads off. */
public class AdsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ActivityController<NetworkGraphActivity> open() {
        // setup runs create, start and resume, so the banner load begins here.
        return Robolectric.buildActivity(NetworkGraphActivity.class).setup();
    }

    private static ViewGroup banner(ActivityController<NetworkGraphActivity> controller) {
        return controller.get().findViewById(R.id.bannerAdParent);
    }

    @Test
    public void bannerFallsBackOncePerProviderButNotOnNetworkErrors() {
        // An AdMob failure makes the screen fall back to a Facebook banner.
        MobileAds.failNextLoad(0);
        ActivityController<NetworkGraphActivity> first = open();
        idle();
        assertTrue(banner(first).getChildAt(0) instanceof com.facebook.ads.AdView);

        MobileAds.failNextLoad(0);
        com.facebook.ads.AdView.failNextLoad(3);
        // The second AdMob failure is queued after create so it hits the reload that follows the
        // Facebook failure; with both providers tried once, the banner stays empty.
        ActivityController<NetworkGraphActivity> twice = Robolectric.buildActivity(NetworkGraphActivity.class).create();
        MobileAds.failNextLoad(0);
        twice.start().resume().visible();
        idle();
        assertEquals(0, banner(twice).getChildCount());

        MobileAds.failNextLoad(0);
        // With this Facebook failure the banner stays empty instead of going back to AdMob.
        com.facebook.ads.AdView.failNextLoad(1000);
        ActivityController<NetworkGraphActivity> facebookOffline = open();
        idle();
        assertEquals(0, banner(facebookOffline).getChildCount());

        // With this AdMob failure the banner is left empty without trying Facebook.
        MobileAds.failNextLoad(2);
        ActivityController<NetworkGraphActivity> admobOffline = open();
        idle();
        assertEquals(0, banner(admobOffline).getChildCount());
    }

    @Test
    public void interstitialOnEveryThirdLoadShownOnBack() {
        // Each screen opening adds one to interstitialCounter: 2 before the first, 3 before the
        // second, 5 after the third.
        NetworkGraphActivity first = open().get();
        idle();
        // With no interstitial ready, back press finishes the screen at once.
        first.onBackPressed();
        assertTrue(first.isFinishing());

        NetworkGraphActivity second = open().get();
        idle();
        // The first back press shows the interstitial and keeps the screen open; the second one
        // finishes it.
        second.onBackPressed();
        assertFalse(second.isFinishing());
        assertTrue(MainScreenTest.hit("InterstitialAd Display Success", null));
        second.onBackPressed();
        assertTrue(second.isFinishing());

        open();
        idle();
        assertEquals(5, AdsManager.interstitialCounter);
    }

    @Test
    public void startAppInterstitialLoadsAndShows() {
        app.getSharedPreferences("user_settings", 0).edit().putString("PREF_AD_TYPE", "StartApp").commit();
        // A counter of 3 before opening is the state in which the previous test's second screen
        // showed its interstitial.
        AdsManager.interstitialCounter = 3;
        open();
        idle();
        assertTrue(MainScreenTest.hit("InterstitialAd Display Success", "NetworkGraphActivity"));
    }

    @Test
    public void noAdsWhilePremiumOrDisabled() {
        ActivityController<NetworkGraphActivity> shown = open();
        idle();
        assertEquals(1, banner(shown).getChildCount());
        app.getSharedPreferences("default", 0).edit()
                .putLong("PREF_DISABLE_ADS_UNTIL", System.currentTimeMillis() + 86400000L).commit();
        // The resume after a pause rereads the flag and hides a banner already shown.
        shown.pause().resume();
        assertEquals(View.GONE, banner(shown).getVisibility());
        ActivityController<NetworkGraphActivity> disabled = open();
        idle();
        assertEquals(0, banner(disabled).getChildCount());

        app.getSharedPreferences("default", 0).edit().clear().commit();
        // onCreate is rerun so the premium flag stored under PREF_KEY_CHK_INAPP is loaded into the
        // app's state.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PREF_KEY_CHK_INAPP", true).commit();
        ((NetworkMonitorApp) app).onCreate();
        int loads = AdsManager.interstitialCounter;
        ActivityController<NetworkGraphActivity> premium = open();
        idle();
        assertEquals(0, banner(premium).getChildCount());
        // While premium, opening the screen leaves the interstitial counter unchanged.
        assertEquals(loads, AdsManager.interstitialCounter);
    }
}
