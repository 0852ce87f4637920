// Stand-in for the Facebook Audience Network SDK, for this project's build and tests. No network.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A placeholder banner: a 50dp dark blue strip with the word "Ad" centred. */
public class AdView extends TextView implements Ad {
    private static Integer nextFailure;
    private AdListener listener;
    private boolean destroyed;

    /**
     * placementId and adSize are ignored and nothing is requested, whereas the SDK requests an ad
     * for that placement and size.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0x1A, 0x23, 0x7E));
        setTextColor(Color.WHITE);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(AdView.this);
                }
            }
        });
    }

    /** Test hook: the next Facebook AdView or InterstitialAd load fails with errorCode. */
    public static synchronized void failNextLoad(int errorCode) {
        nextFailure = errorCode;
    }

    static synchronized Integer takeFailure() {
        Integer code = nextFailure;
        nextFailure = null;
        return code;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad; the answer comes later on the main looper. */
    public void loadAd() {
        final Integer failure = takeFailure();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (failure != null) {
                    listener.onError(AdView.this, new AdError(failure, "Load failed with error code " + failure));
                } else {
                    // onLoggingImpression is never called here, unlike the SDK, which reports each
                    // logged impression.
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    /** Destroys the ad; no callbacks follow. */
    public void destroy() {
        destroyed = true;
    }
}
