// Stand-in for the Google Mobile Ads (AdMob) SDK, for this project's build and tests. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/** A placeholder banner: a 50dp dark strip with the word "Ad" centred. */
public class AdView extends TextView {
    private AdListener listener;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        Log.d("AdView", "ad unit " + adUnitId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** As in the SDK, a banner must be given its size before it loads. */
    public void loadAd(AdRequest request) {
        // Only the size is checked; the SDK also throws when no ad unit id is set, which this stub
        // merely logs.
        if (adSize == null) {
            throw new IllegalStateException("The ad size must be set before loadAd is called.");
        }
        final Integer failure = MobileAds.takeFailure();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (failure != null) {
                    listener.onAdFailedToLoad(failure);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
