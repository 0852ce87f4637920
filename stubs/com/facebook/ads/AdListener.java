// Stand-in for the Facebook Audience Network SDK, for this project's build and tests. No network.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    /** Loaded. */
    void a(Ad ad);

    /** Clicked. */
    void b(Ad ad);

    /** Impression logged. */
    void c(Ad ad);
}
