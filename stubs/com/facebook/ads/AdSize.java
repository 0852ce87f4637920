// Stand-in for the Facebook Audience Network SDK, for this project's build and tests. No network.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
