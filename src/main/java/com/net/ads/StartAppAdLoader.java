/*
 * Wraps the StartApp ad SDK in a single enum instance that loads banner and interstitial ads for a
 * given Activity and reports each outcome through AnalyticsManager. Both load methods first call
 * initStartApp. It initializes the SDK with the app id string resource and turns off the splash
 * ad, and the initialized flag on the shared instance keeps this to one successful run. A banner
 * is created and swapped into a ViewGroup the caller supplies. An interstitial is requested and
 * then shown from its own load callback. Each method returns the created ad as an Object, or null
 * when an argument is missing or creation throws.
 */
package com.net.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.net.log.Logger;
import com.net.monitos.R;
import com.net.network.AnalyticsManager;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/**
 * Single-element enum used as a singleton; callers reach it as StartAppAdLoader.Instance.
 */
public enum StartAppAdLoader {
    Instance;

    private final String tag = StartAppAdLoader.class.getName();

    /**
     * Becomes true only after StartAppSDK.init and disableSplash return without throwing, so a
     * failed init is tried again on the next load call.
     */
    private boolean initialized = false;

    /**
     * A null activity leaves the flag false, so a later call with a real activity still
     * initializes the SDK.
     */
    private void initStartApp(Activity activity) {
        if (!initialized && activity != null) {
            StartAppSDK.init(activity, activity.getString(R.string.start_app_id), false);
            StartAppAd.disableSplash();
            initialized = true;
        }
    }

    public Object loadBannerAd(final Activity activity, final ViewGroup bannerParent) {
        // Both arguments are required; if either is null this logs a warning and returns null
        // without touching the SDK.
        if (activity == null || bannerParent == null) {
            Logger.warn(tag, "loadBannerAd() : activity = " + activity + ", bannerParent = " + bannerParent);
            return null;
        }

        Banner mStartAppBanner = null;
        try {
            // Init runs inside the try, so an SDK failure here is reported as a banner failure
            // instead of propagating to the caller.
            initStartApp(activity);
            // Each listener callback sends a StartApp analytics event labelled with the activity's
            // simple class name.
            mStartAppBanner = new Banner(activity, new BannerListener() {
                @Override
                public void onReceiveAd(View view) {
                    AnalyticsManager.Instance.sendEvent("StartApp", "Banner Success", activity.getClass().getSimpleName());
                }

                @Override
                public void onFailedToReceiveAd(View view) {
                    AnalyticsManager.Instance.sendEvent("StartApp", "Banner Failed", activity.getClass().getSimpleName());
                }

                @Override
                public void onClick(View view) {
                    AnalyticsManager.Instance.sendEvent("StartApp", "Banner Clicked", activity.getClass().getSimpleName());
                }
            });

            // The parent is cleared first, so repeated calls replace the previous banner instead
            // of stacking several banners in the container.
            bannerParent.removeAllViews();
            bannerParent.addView(mStartAppBanner);
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsManager.Instance.sendEvent("StartApp", "Banner Failed", "Exception(" + activity.getClass().getSimpleName() + ") msg = " + e.getMessage());
            // Reset so the caller gets null even when the failure came after the Banner was built,
            // for example in addView.
            mStartAppBanner = null;
        }

        return mStartAppBanner;
    }

    public Object loadInterstitialAd(Activity activity) {
        StartAppAd interstitial = null;

        if (activity == null) {
            Logger.warn(tag, "loadInterstitialAd() : activity = " + activity);
            return null;
        }

        try {
            initStartApp(activity);
            // Declared final so the anonymous listener below can call showAd on this same
            // instance.
            final StartAppAd startAppAd = new StartAppAd(activity);

            AdEventListener listener = new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    // The ad is shown as soon as it arrives, so one call to loadInterstitialAd
                    // both loads and displays the interstitial.
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            Logger.debug(tag, "adHidden() " + ad.getErrorMessage());
                        }

                        @Override
                        public void adDisplayed(Ad ad) {
                            Logger.debug(tag, "adDisplayed() " + ad.getErrorMessage());
                            AnalyticsManager.Instance.sendEvent("StartApp", "InterstitialAd Display Success", activity.getClass().getSimpleName());
                        }

                        @Override
                        public void adClicked(Ad ad) {
                            Logger.debug(tag, "adClicked() " + ad.getErrorMessage());
                            AnalyticsManager.Instance.sendEvent("StartApp", "InterstitialAd Clicked", activity.getClass().getSimpleName());
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            Logger.debug(tag, "adNotDisplayed() " + ad.getErrorMessage());
                            AnalyticsManager.Instance.sendEvent("StartApp", "InterstitialAd Failed to Show", " In" + activity.getClass().getSimpleName()
                                    + " with error = " + (ad != null ? ad.getNotDisplayedReason() : ""));
                        }
                    });
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    Logger.debug(tag, "onFailedToReceiveAd() " + ad.getErrorMessage());
                    AnalyticsManager.Instance.sendEvent("StartApp", "InterstitialAd Failed", "In " + activity.getClass().getSimpleName()
                            + " with error = " + (ad != null ? ad.getNotDisplayedReason() : ""));
                }
            };
            // loadAd returns before the ad arrives; the listener runs later, so the returned
            // object may not have received or shown anything yet.
            startAppAd.loadAd(listener);

            // Assigned only after loadAd returns normally, so an exception during construction or
            // loading makes this method return null.
            interstitial = startAppAd;
        } catch (Exception e) {
            e.printStackTrace();
            AnalyticsManager.Instance.sendEvent("StartApp", "InterstitialAd Failed", "Exception(" + activity.getClass().getSimpleName()
                    + "), msg = " + e.getMessage());
        }

        return interstitial;
    }
}
