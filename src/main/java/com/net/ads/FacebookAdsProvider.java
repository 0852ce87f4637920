/*
 * Loads Facebook Audience Network banner and interstitial ads for an activity, with the same
 * method shapes as the Admob provider so AdsManager can switch networks. Each load builds the ad
 * with a placement id from resources, starts loading and relies on a listener to report success,
 * failure and clicks to analytics. A banner enters its parent view only after it loads. Errors
 * become a numeric code that is passed to the activity when it implements AdFailureListener and is
 * not finishing.
 */
package com.net.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.application.NetworkMonitorApp;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.net.log.Logger;
import com.net.monitos.R;
import com.net.network.AnalyticsManager;

public enum FacebookAdsProvider {
    Instance;

    private final String tag = FacebookAdsProvider.class.getName();
    private boolean initialized = false;

    private void markInitialized(Activity activity) {
        initialized = true;
    }

    public Object loadBannerAd(Activity activity, ViewGroup bannerParent) {

        AdView adView = null;

        // Either missing argument returns null before anything is created.
        if (activity == null || bannerParent == null) {
            Logger.warn(tag, "loadBannerAd() : activity = " + activity + ", bannerParent = " + bannerParent);
            return adView;
        }

        try {
            markInitialized(activity);

            // Instantiate an AdView view
            adView = new AdView(activity, activity.getString(R.string.facebook_banner_ads), AdSize.BANNER_HEIGHT_50);
            adView.loadAd();

            adView.setAdListener(new FacebookBannerListener(activity, adView, bannerParent));

        } catch (Exception e) {
            e.printStackTrace();
            // A construction or load failure yields null, so callers never receive a broken view.
            adView = null;
        }

        return adView;
    }

    class FacebookBannerListener implements AdListener {
        Activity activity;
        ViewGroup container;
        AdView bannerView;

        public FacebookBannerListener(Activity activity, AdView bannerView, ViewGroup container) {
            this.activity = activity;
            this.container = container;
            this.bannerView = bannerView;
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            String errorMessage = "";
            // A null error still notifies the activity, using code -1 and an empty message, so the
            // failure is not lost.
            int code = -1;
            if (adError != null) {
                code = adError.getErrorCode();
                errorMessage = "code = " + adError.getErrorCode() + ", message = " + adError.getErrorMessage();
            }
            AnalyticsManager.Instance.sendEvent("FacebookAd", "Banner Failed, errorCode=" + code, activity.getClass().getSimpleName() + " with error " + errorMessage);

            if (!activity.isFinishing() && activity instanceof AdFailureListener)
                ((AdFailureListener) activity).onBannerFailed("Facebook", code);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The banner replaces whatever the container held, but only while the startup flag is
            // set; otherwise it stays off screen.
            if (NetworkMonitorApp.startupFlag) {
                container.removeAllViews();
                container.addView(bannerView);
            }

            AnalyticsManager.Instance.sendEvent("FacebookAd", "Banner Success", activity.getClass().getSimpleName());
        }

        @Override
        public void onAdClicked(Ad ad) {
            AnalyticsManager.Instance.sendEvent("FacebookAd", "Banner Clicked", activity.getClass().getSimpleName());
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

    }

    /**
     * Returns the ad right after loading starts; AdsManager.showInterstitialAd checks isAdLoaded
     * before showing it.
     */
    public Object loadInterstitialAd(final Activity activity) {

        InterstitialAd interstitialAd = null;

        if (activity == null) {
            Logger.warn(tag, "loadInterstitialAd() : activity = " + activity);
            return interstitialAd;
        }

        markInitialized(activity);
        try {
            InterstitialAd newAd = new InterstitialAd(activity, activity.getString(R.string.facebook_interstitial_ads));
            // The listener is attached before loadAd, so callbacks from this load have somewhere
            // to go.
            newAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Display success is logged here and also in AdsManager.showInterstitialAd,
                    // which sends its own Success or Fail event.
                    AnalyticsManager.Instance.sendEvent("FacebookAd", "InterstitialAd Display Success", activity.getClass().getSimpleName());
                }

                @Override
                public void onError(Ad whichAd, AdError adError) {
                    String errorMessage = "";
                    // As with banners, -1 stands for an error object that was null.
                    int code = -1;
                    if (adError != null) {
                        code = adError.getErrorCode();
                        errorMessage = "code = " + adError.getErrorCode() + ", message = " + adError.getErrorMessage();
                    }
                    AnalyticsManager.Instance.sendEvent("FacebookAd", "InterstitialAd Failed, errorCode=" + code, "In " + activity.getClass().getSimpleName() + " with error " + errorMessage);

                    if (!activity.isFinishing() && activity instanceof AdFailureListener)
                        ((AdFailureListener) activity).onInterstitialFailed("Facebook", code);
                }

                @Override
                public void onAdLoaded(Ad whichAd) {
                    // Load success is logged only while the startup flag is set.
                    if (NetworkMonitorApp.startupFlag)
                        AnalyticsManager.Instance.sendEvent("FacebookAd", "InterstitialAd Load Success", activity.getClass().getSimpleName());
                }

                @Override
                public void onAdClicked(Ad whichAd) {
                    AnalyticsManager.Instance.sendEvent("FacebookAd", "InterstitialAd Clicked", activity.getClass().getSimpleName());
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }
            });
            newAd.loadAd();
            // Assigned only after loadAd returns, so an exception during construction or loading
            // makes the method return null.
            interstitialAd = newAd;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return interstitialAd;
    }
}
