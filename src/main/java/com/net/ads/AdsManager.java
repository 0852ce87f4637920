/*
 * Decides whether an ad is requested at all and which network serves banners and interstitials. A
 * remote config fetch saves the chosen network name and a reward ad id in the user_settings
 * preferences; later requests read that name and dispatch to the StartApp, Facebook or Admob
 * loader, with Admob as the fallback. Every request is skipped unless the app startup flag is set
 * and the saved disable-ads deadline has passed, and interstitial loads are further thinned by a
 * shared counter. Showing an interstitial is a separate call that takes the object returned by the
 * load.
 */
package com.net.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.application.NetworkMonitorApp;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.net.log.Logger;
import com.net.network.AnalyticsManager;
import com.net.network.PreferenceStore;

public enum AdsManager {
    Instance;

    private final String tag = "AdsManager";
    /**
     * Shared across all activities; starting at 2 makes the second eligible request load, then
     * every third one: successive checks see 2, 3, 4, 5, 6, so calls two and five load.
     */
    public static int interstitialCounter = 2;

    public void fetchRemoteAdConfig(Activity activity) {
        if (activity == null) {
            Logger.error(tag, "manageFirebaseAdsParameter() : activity = " + activity);
            return;
        }
        try {
            final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                    .build();
            config.setConfigSettings(settings);
            // Passing the activity ties the listener to that activity's lifecycle, so a result
            // that arrives after it stops is not delivered and nothing is stored.
            config.fetch().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Fetched values must be activated before getString returns them; a failed
                        // fetch stores nothing and leaves the previously saved values in place.
                        config.activateFetched();
                        String adType = config.getString("AdsType");
                        Logger.debug(tag, "manageFireBaseAdsParameter() : adType = " + adType);
                        // Saved as received, so an empty or unknown value later falls through to
                        // Admob in showBannerAd and loadInterstitialAd.
                        PreferenceStore.Instance.put(String.class, "user_settings", "PREF_AD_TYPE", adType);

                        String rewardAdId = config.getString("AdmobRewardAdId");
                        Logger.debug(tag, "manageFireBaseAdsParameter() : rewardAdId = " + rewardAdId);
                        PreferenceStore.Instance.put(String.class, "user_settings", "PREF_REWARD_AD_ID", rewardAdId);

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method returns whether ads are disabled currently or not
     */
    public boolean areAdsDisabled() {
        long now = System.currentTimeMillis();
        // The saved value is a millisecond timestamp; the default 0 always lies in the past, so
        // ads stay enabled until a deadline is saved.
        long disableAdsUntil = PreferenceStore.Instance.get(Long.class, "default", "PREF_DISABLE_ADS_UNTIL", 0L);
        if (disableAdsUntil > now)
            return true;
        else
            return false;
    }

    /**
     * This method is used to show banner ads of admob, startapp and facebook based on the ad type from Firebase remote config.
     *
     * @return banner object of admob, startapp and facebook based on the stored ad type.
     */
    public Object showBannerAd(Activity activity, ViewGroup bannerParent) {
        Object bannerObj = null;
        if (NetworkMonitorApp.startupFlag && !areAdsDisabled()) {
            String adType = getAdType();
            // Matching ignores case, and a null or unrecognised type selects Admob.
            if (adType != null && adType.equalsIgnoreCase("StartApp"))
                bannerObj = StartAppAdLoader.Instance.loadBannerAd(activity, bannerParent);
            else if (adType != null && adType.equalsIgnoreCase("Facebook"))
                bannerObj = FacebookAdsProvider.Instance.loadBannerAd(activity, bannerParent);
            else
                bannerObj = AdmobAdsProvider.Instance.loadBannerAd(activity, bannerParent);
        } else
            Logger.debug(tag, "showBannerAd() : ads are disabled");

        return bannerObj;
    }

    /**
     * This method is used to load interstitial ads of admob, startapp and facebook based on the ad type from Firebase remote config.
     *
     * @return interstitial object of admob, startapp and facebook based on the stored ad type.
     */
    public Object loadInterstitialAd(Activity activity) {

        Object interstitialObj = null;
        // The counter advances only when the startup flag is set and ads are enabled, because the
        // && stops evaluating before the increment is reached.
        if (NetworkMonitorApp.startupFlag && !areAdsDisabled() && (interstitialCounter++ % 3 == 0)) {

            String adType = getAdType();

            if (adType != null && adType.equalsIgnoreCase("StartApp"))
                interstitialObj = StartAppAdLoader.Instance.loadInterstitialAd(activity);
            else if (adType != null && adType.equalsIgnoreCase("Facebook"))
                interstitialObj = FacebookAdsProvider.Instance.loadInterstitialAd(activity);
            else
                interstitialObj = AdmobAdsProvider.Instance.loadInterstitialAd(activity);
        } else
            Logger.debug(tag, "loadInterstitialAd() : ads are disabled");

        return interstitialObj;

    }

    /**
     * This method is used to show loaded interstitial ad.
     *
     * @return true if a loaded ad was shown, otherwise false.
     */
    public boolean showInterstitialAd(Activity activity, Object interstitialObj) {

        boolean isDisplayed = false;

        try {
            if (activity != null && !activity.isFinishing() && interstitialObj != null) {

                // The provider is identified by the object's runtime class, so any object returned
                // by loadInterstitialAd can be passed in; any other type is never shown and yields
                // false.
                if (interstitialObj instanceof com.facebook.ads.InterstitialAd) {
                    com.facebook.ads.InterstitialAd interstitialAd = (com.facebook.ads.InterstitialAd) interstitialObj;
                    if (interstitialAd.isAdLoaded()) {
                        // Facebook reports whether showing worked, and that result becomes the
                        // return value.
                        boolean shown = interstitialAd.show();
                        AnalyticsManager.Instance.sendEvent("FacebookAd", "InterstitialAd Display " + ((shown) ? " Success" : "Fail"), activity.getClass().getSimpleName());
                        isDisplayed = shown;
                    }

                } else if (interstitialObj instanceof com.google.android.gms.ads.InterstitialAd) {
                    com.google.android.gms.ads.InterstitialAd interstitialAd = (com.google.android.gms.ads.InterstitialAd) interstitialObj;
                    // Admob's show returns nothing, so a loaded ad counts as displayed as soon as
                    // show is called.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();

                        AnalyticsManager.Instance.sendEvent("Admob", "InterstitialAd Display Success", activity.getClass().getSimpleName());
                        isDisplayed = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isDisplayed;
    }

    /**
     * This method returns Reward ad id from shared preferences or NULL.
     */
    public String getRewardAdId() {
        String rewardAdId = PreferenceStore.Instance.get(String.class, "user_settings", "PREF_REWARD_AD_ID", null);
        // An empty saved id is treated like a missing one, so callers only need a null check.
        return TextUtils.isEmpty(rewardAdId) ? null : rewardAdId;
    }

    /**
     * This method is used to fetch banner ad type from shared preferences.
     *
     * @return banner ad type from shared preferences.
     */
    private String getAdType() {

        return PreferenceStore.Instance.get(String.class, "user_settings", "PREF_AD_TYPE", null);
    }
}
