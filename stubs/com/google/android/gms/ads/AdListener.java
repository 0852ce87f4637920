// Stand-in for the Google Mobile Ads (AdMob) SDK, for this project's build and tests. No network.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
