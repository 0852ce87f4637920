// Stand-in for the Google Mobile Ads (AdMob) SDK, for this project's build and tests. No network.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
