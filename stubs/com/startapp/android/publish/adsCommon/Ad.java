// Stand-in for the StartApp SDK, for this project's build and tests. No network.
package com.startapp.android.publish.adsCommon;

public class Ad {
    protected String errorMessage;
    protected String notDisplayedReason;

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getNotDisplayedReason() {
        return notDisplayedReason;
    }
}
