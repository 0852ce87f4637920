package com.net.monitos;

import android.os.Bundle;

import com.net.settings.NetworkViewSettingsFragment;

/**
 * The floating overlay's settings screen.
 */
public class NetworkViewPrefScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_view);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new NetworkViewSettingsFragment()).commit();
        }
        loadBannerAd();
        loadInterstitialAd();
    }
}
