/*
 * Callbacks an activity implements to learn which ad network failed and with what code.
 */
package com.net.ads;

public interface AdFailureListener {
    void onBannerFailed(String adType, int errorCode);
    void onInterstitialFailed(String adType, int errorCode);
}
