// Stand-in for the StartApp SDK, for this project's build and tests. No network.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

/** A placeholder banner: hidden until loaded, then a 50dp dark green strip with "Ad" centred. */
public class Banner extends TextView {

    public Banner(Activity activity, final BannerListener listener) {
        super(activity);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0x1B, 0x5E, 0x20));
        setTextColor(Color.WHITE);
        setHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(Banner.this);
            }
        });
        new StartAppAd(activity).loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                setVisibility(VISIBLE);
                listener.onReceiveAd(Banner.this);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                listener.onFailedToReceiveAd(Banner.this);
            }
        });
    }
}
