/*
 * Base activity for the app's screens: it loads and cleans up ads and hides them after a
 * remove-ads purchase. onCreate registers a purchase receiver, which onDestroy unregisters. When
 * no display width is saved, onCreate also computes one and caches it. Subclasses call
 * loadBannerAd and loadInterstitialAd, and the ad objects they get back are kept for showing and
 * destroying later. If the Admob or Facebook provider reports a failure, the two failure callbacks
 * switch that ad to the other provider once per activity instance. Back navigation first tries to
 * show an interstitial.
 */
package com.net.monitos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.application.AppStateFlags;
import com.application.NetworkMonitorApp;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.net.ads.AdFailureListener;
import com.net.ads.AdmobAdsProvider;
import com.net.ads.AdsManager;
import com.net.ads.FacebookAdsProvider;
import com.net.log.Logger;
import com.net.network.AnalyticsManager;

public class BaseActivity extends AppCompatActivity implements AdFailureListener {


    private static final String TAG = BaseActivity.class.getName();
    /**
     * Typed as Object so an ad from either provider fits here; onDestroy only destroys it when it
     * is a Facebook AdView.
     */
    private Object bannerAd;
    private Object interstitialAd;
    /**
     * Created in onCreate and unregistered in onDestroy; unregistering a receiver that was never
     * registered throws IllegalArgumentException, so these two calls must stay paired.
     */
    private PurchaseReceiver receiver;
    /**
     * Stays null until loadBannerAd runs, which is why onResume and the receiver check it before
     * hiding it.
     */
    protected ViewGroup bannerContainer;

    private NetworkMonitorApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new PurchaseReceiver();
        registerReceiver(receiver, new IntentFilter(AppStateFlags.ACTION_PURCHASE_SUCCESS));
        app = (NetworkMonitorApp) NetworkMonitorApp.getAppContext();
        // A stored value of zero or less counts as missing and triggers the calculation. A
        // 1080-pixel-wide screen, for example, gives 1080 / 10 = 108.
        int displayWidth = app.getIntPreference("PREF_DEVICE_DISPLAY_WIDTH");
        if (displayWidth <= 0) {
            Logger.debug(TAG, "onCreate() : Device width is not stored in preferences, going to calculate width...");
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            displayWidth = displayMetrics.widthPixels / 10;
            Logger.debug(TAG, "onCreate() : Device width is not stored in preferences, going to calculate width and the width is "+displayWidth);
            if(displayWidth==-1) {
                displayWidth = 72;
            }
            // The static field is set only on this path; when the preference already holds a
            // width, this method leaves deviceDisplayWidth as it is.
            NetworkMonitorApp.deviceDisplayWidth = displayWidth;
            app.savePreference("PREF_DEVICE_DISPLAY_WIDTH", displayWidth);
        }

    }



    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Finishes directly, while the home item in onOptionsItemSelected goes through onBackPressed
     * and so may show an interstitial first.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Only Facebook ad types are destroyed here; ad objects of other types are left alone.
        if (interstitialAd != null && interstitialAd instanceof InterstitialAd) {
            ((InterstitialAd) interstitialAd).destroy();
        }
        if (bannerAd != null && bannerAd instanceof AdView) {
            ((AdView) bannerAd).destroy();
        }
    }

    // Hook for subclasses, called once ads have been removed by a purchase
    protected void onAdsRemoved() {

    }

    /**
     * The layout set by the subclass must contain bannerAdParent; the container is kept so it can
     * be hidden later.
     */
    protected void loadBannerAd() {
        bannerContainer = findViewById(R.id.bannerAdParent);
        bannerAd = AdsManager.Instance.showBannerAd(this, bannerContainer);
    }

    protected void loadInterstitialAd() {
        // Stored so that showInterstitialAd and the failure fallbacks act on the current ad.
        interstitialAd = AdsManager.Instance.loadInterstitialAd(this);
    }

    public boolean showInterstitialAd() {
        // A true result means an ad took over the screen, so onBackPressed skips the default back
        // action.
        return AdsManager.Instance.showInterstitialAd(this, interstitialAd);
    }

    @Override
    public void onBackPressed() {
        if (!showInterstitialAd()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        // Covers ads that were disabled while this activity was in the background.
        if (bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE && AdsManager.Instance.areAdsDisabled()) {
            bannerContainer.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the banner and calls onAdsRemoved only when a banner container was loaded; without
     * one, the broadcast is logged and nothing else happens.
     */
    private class PurchaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("BaseActivity.onReceive", "PurchaseSuccessReceiver: Remove ads purchase success");
            if (intent.getAction() != null && intent.getAction().equals(AppStateFlags.ACTION_PURCHASE_SUCCESS)
                    && bannerContainer != null) {
                bannerContainer.setVisibility(View.GONE);
                onAdsRemoved();
            }
        }
    }

    /**
     * Each counter allows one fallback per provider and ad type for the life of the activity, and
     * none is ever reset.
     */
    private int admobBannerFailures = 0;
    private int facebookBannerFailures = 0;
    private int admobInterstitialFailures = 0;
    private int facebookInterstitialFailures = 0;

    /**
     * This method we will be listening to know when Ads are failing
     * We want to know the provider (Admob/Facebook) and the error
     */
    @Override
    public void onBannerFailed(String provider, int errorCode) {
        if (provider != null ) {
            // Example: an Admob banner fails with code 3. The counter is 0, so a Facebook banner
            // is loaded and the counter becomes 1. A second Admob failure then does nothing, and
            // code 2 never triggers a fallback. A later Facebook failure can still load Admob
            // once.
            if (provider.equals("Admob")) {
                // 2: Admob network error
                if(admobBannerFailures==0 && errorCode != 2 && !isFinishing()) {
                    admobBannerFailures++;
                    bannerAd = FacebookAdsProvider.Instance.loadBannerAd(this, bannerContainer);
                    AnalyticsManager.Instance.sendEvent("FacebookAd Request", "Admob Banner Failed="+errorCode, this.getClass().getSimpleName());
                }
            }
            else if (provider.equals("Facebook")) {
                // 1000: Facebook network error
                if(facebookBannerFailures==0 && errorCode != 1000 && !isFinishing()) {
                    facebookBannerFailures++;
                    // Calls destroy() on the failed banner before its reference is overwritten, the same
                    // call onDestroy makes.
                    if (bannerAd != null && bannerAd instanceof AdView) {
                        ((AdView) bannerAd).destroy();
                    }
                    bannerAd = AdmobAdsProvider.Instance.loadBannerAd(this, bannerContainer);
                    AnalyticsManager.Instance.sendEvent("Admob Request", "Facebook Banner Failed="+errorCode, this.getClass().getSimpleName());
                }

            }
        }
    }
    @Override
    public void onInterstitialFailed(String provider, int errorCode) {
        // Follows the same one-switch-per-direction rule as banners, but the analytics events here
        // carry no error code.
        if (provider != null ) {
            if (provider.equals("Admob")) {
                if(admobInterstitialFailures==0 && errorCode != 2 && !isFinishing()) {
                    admobInterstitialFailures++;
                    interstitialAd = FacebookAdsProvider.Instance.loadInterstitialAd(this);
                    AnalyticsManager.Instance.sendEvent("FacebookAd Request", "Admob InterstitialAd Failed", this.getClass().getSimpleName());
                }
            }
            else if (provider.equals("Facebook")) {
                if(facebookInterstitialFailures==0 && errorCode != 1000 && !isFinishing()) {
                    facebookInterstitialFailures++;
                    // Destroys the failed Facebook interstitial before its reference is
                    // overwritten, as onDestroy would.
                    if (interstitialAd != null && interstitialAd instanceof InterstitialAd) {
                        ((InterstitialAd) interstitialAd).destroy();
                    }
                    interstitialAd = AdmobAdsProvider.Instance.loadInterstitialAd(this);
                    AnalyticsManager.Instance.sendEvent("Admob Request", "Facebook InterstitialAd Failed", this.getClass().getSimpleName());
                }
            }
        }

    }
}
