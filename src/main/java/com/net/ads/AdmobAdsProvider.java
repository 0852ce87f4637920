/*
 * Loads Admob banner and interstitial ads for an activity and returns them as plain objects so
 * callers need not know the network. Both paths first run the one-time SDK setup, build the ad
 * with a unit id from resources, start loading and attach a listener that reports results to
 * analytics. A banner joins its parent only after it loads, and load failures go back to the
 * activity when it implements AdFailureListener and is not finishing.
 */
package com.net.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.application.NetworkMonitorApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.net.log.Logger;
import com.net.monitos.R;
import com.net.network.AnalyticsManager;

public enum AdmobAdsProvider {
    Instance;

    private final String tag = AdmobAdsProvider.class.getName();
    /**
     * Set by initAdmob so the SDK initialize call runs at most once for the life of the enum
     * singleton.
     */
    private boolean initialized = false;

    private void initAdmob(Activity activity) {
        // A null activity leaves the flag false, so a later call with a real activity still
        // initializes.
        if (!initialized && activity != null) {
            MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));
            initialized = true;
        }
    }

    public Object loadBannerAd(Activity activity, ViewGroup bannerParent) {

        AdView adView = null;

        // The activity builds the view and the parent later receives it, so either being null
        // returns null without loading anything.
        if (activity == null || bannerParent == null) {
            Logger.warn(tag, "loadBannerAd() : activity = " + activity + ", bannerParent = " + bannerParent);
            return adView;
        }
        try {
            initAdmob(activity);

            // Create an ad.
            adView = new AdView(activity);
            adView.setAdSize(AdSize.SMART_BANNER);

            adView.setAdUnitId(activity.getString(R.string.admob_id_banner));

            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);

            adView.setAdListener(new AdmobBannerListener(activity, adView, bannerParent));

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or loading discards the half-built view, so the caller
            // gets null rather than an unusable banner.
            adView = null;
        }

        return adView;
    }

    /**
     * Returns the interstitial at once while it loads in the background, so callers must check
     * that it is loaded before showing it, as AdsManager.showInterstitialAd does.
     */
    public Object loadInterstitialAd(final Activity activity) {

        if (activity == null) {
            Logger.warn(tag, "loadInterstitialAd() : activity = " + activity);
            return null;
        }


        initAdmob(activity);

        // Create the interstitial.
        final InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.admob_id_interstitial));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                AnalyticsManager.Instance.sendEvent("Admob", "InterstitialAd Failed", activity.getClass().getSimpleName() + " with error code " + errorCode);

                if (!activity.isFinishing() && activity instanceof AdFailureListener)
                    ((AdFailureListener) activity).onInterstitialFailed("Admob", errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Load success is reported only while the app startup flag is set and the ad
                // itself says it is loaded.
                if (NetworkMonitorApp.startupFlag && interstitial.isLoaded())
                    AnalyticsManager.Instance.sendEvent("Admob", "InterstitialAd Load Success", activity.getClass().getSimpleName());
            }
        });

        return interstitial;
    }

    /**
     * Holds the view together with its target parent so the banner can be swapped in once its
     * content arrives.
     */
    class AdmobBannerListener extends AdListener {
        Activity activity;
        ViewGroup container;
        AdView bannerView;

        public AdmobBannerListener(Activity activity, AdView bannerView, ViewGroup container) {
            this.activity = activity;
            this.container = container;
            this.bannerView = bannerView;
        }

        @Override
        public void onAdLoaded() {
            // Clearing the container first leaves exactly one banner after repeated loads; with
            // the startup flag off the ad still loads but is never placed.
            if (NetworkMonitorApp.startupFlag) {
                container.removeAllViews();
                container.addView(bannerView);
            }
            super.onAdLoaded();
            AnalyticsManager.Instance.sendEvent("Admob", "Banner Success", activity.getClass().getSimpleName());
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            AnalyticsManager.Instance.sendEvent("Admob", "Banner Failed", activity.getClass().getSimpleName() + " with error code " + errorCode);

            if (!activity.isFinishing() && activity instanceof AdFailureListener)
                ((AdFailureListener) activity).onBannerFailed("Admob", errorCode);
        }
    }
}
