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

        if (activity == null || bannerParent == null) {
            Logger.warn(tag, "loadBannerAd() : activity = " + activity + ", bannerParent = " + bannerParent);
            return adView;
        }

        try {
            markInitialized(activity);

            // Instantiate an AdView view
            adView = new AdView(activity, activity.getString(R.string.facebook_banner_ads), AdSize.c);
            adView.a();

            adView.setAdListener(new FacebookBannerListener(activity, adView, bannerParent));

        } catch (Exception e) {
            e.printStackTrace();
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
        public void onError(Ad arg0, AdError arg1) {
            String ErrorMsg = "";
            int code = -1;
            if (arg1 != null) {
                code = arg1.a();
                ErrorMsg = "code = " + arg1.a() + ", message = " + arg1.b();
            }
            AnalyticsManager.Instance.sendEvent("FacebookAd", "Banner Failed, errorCode=" + code, activity.getClass().getSimpleName() + " with error " + ErrorMsg);

            if (!activity.isFinishing() && activity instanceof AdFailureListener)
                ((AdFailureListener) activity).onBannerFailed("Facebook", code);
        }

        @Override
        public void a(Ad arg0) {
            if (NetworkMonitorApp.startupFlag) {
                container.removeAllViews();
                container.addView(bannerView);
            }

            AnalyticsManager.Instance.sendEvent("FacebookAd", "Banner Success", activity.getClass().getSimpleName());
        }

        @Override
        public void b(Ad arg0) {
            AnalyticsManager.Instance.sendEvent("FacebookAd", "Banner Clicked", activity.getClass().getSimpleName());
        }

        @Override
        public void c(Ad arg0) {
        }

    }

    public Object loadInterstitialAd(final Activity activity) {

        InterstitialAd interstitialAd = null;

        if (activity == null) {
            Logger.warn(tag, "loadInterstitialAd() : activity = " + activity);
            return interstitialAd;
        }

        markInitialized(activity);
        try {
            InterstitialAd newAd = new InterstitialAd(activity, activity.getString(R.string.facebook_interstitial_ads));
            newAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void d(Ad arg0) {
                    AnalyticsManager.Instance.sendEvent("FacebookAd", "InterstitialAd Display Success", activity.getClass().getSimpleName());
                }

                @Override
                public void onError(Ad whichAd, AdError adError) {
                    String ErrorMsg = "";
                    int code = -1;
                    if (adError != null) {
                        code = adError.a();
                        ErrorMsg = "code = " + adError.a() + ", message = " + adError.b();
                    }
                    AnalyticsManager.Instance.sendEvent("FacebookAd", "InterstitialAd Failed, errorCode=" + code, "In " + activity.getClass().getSimpleName() + " with error " + ErrorMsg);

                    if (!activity.isFinishing() && activity instanceof AdFailureListener)
                        ((AdFailureListener) activity).onInterstitialFailed("Facebook", code);
                }

                @Override
                public void a(Ad whichAd) {
                    if (NetworkMonitorApp.startupFlag)
                        AnalyticsManager.Instance.sendEvent("FacebookAd", "InterstitialAd Load Success", activity.getClass().getSimpleName());
                }

                @Override
                public void b(Ad whichAd) {
                    AnalyticsManager.Instance.sendEvent("FacebookAd", "InterstitialAd Clicked", activity.getClass().getSimpleName());
                }

                @Override
                public void c(Ad arg0) {
                }

                @Override
                public void e(Ad arg0) {
                }
            });
            newAd.a();
            interstitialAd = newAd;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return interstitialAd;
    }
}
