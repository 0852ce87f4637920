package com.net.monitos;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.application.AppStateFlags;
import com.net.chart.ChartData;
import com.net.chart.ChartView;
import com.net.chart.LineChart;
import com.net.log.Logger;
import com.net.network.TrafficMonitor;
import com.pelnenex.billing.util.IabHelper;
import com.pelnenex.billing.util.RemoveAdsDialog;

/**
 * Shows the recent network speed as a line chart, redrawn every second while the screen shows.
 */
public class NetworkGraphActivity extends BaseActivity implements RemoveAdsDialog.DialogCallback {

    private static final String TAG = NetworkGraphActivity.class.getName();

    public IabHelper billingHelper;
    private ChartData speedData;
    private final Handler handler = new Handler();

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            speedData.setPoints(getSpeedPoints());
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        billingHelper = new IabHelper(this);

        LineChart chart = new LineChart(this, "Network speed (KB/s)");
        chart.setDrawBackground(true);
        speedData = new ChartData(getSpeedPoints());
        chart.addSeries(speedData);
        ((ViewGroup) findViewById(R.id.chart_container)).addView(chart);

        loadBannerAd();
        loadInterstitialAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.post(refresh);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(refresh);
    }

    /**
     * The speed array holds the newest value first; the chart runs from the oldest on the left.
     */
    private ChartView.Point[] getSpeedPoints() {
        double[] speeds = TrafficMonitor.getInstance().getSpeedArray();
        ChartView.Point[] points = new ChartView.Point[speeds.length];
        for (int i = 0; i < speeds.length; i++) {
            points[i] = new ChartView.Point(i, speeds[speeds.length - 1 - i]);
        }
        return points;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!AppStateFlags.isPremium()) {
            getMenuInflater().inflate(R.menu.menu_graph, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_remove_ads) {
            RemoveAdsDialog dialog = new RemoveAdsDialog();
            dialog.configure(0, "Remove Ads", "Remove all ads from the app with a one-time purchase.",
                    "Buy", "No thanks", "Later", this);
            dialog.show(getSupportFragmentManager(), "remove_ads");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onAdsRemoved() {
        invalidateOptionsMenu();
    }

    @Override
    public void onCancelled() {
        Logger.debug(TAG, "onCancelled() : remove ads dialog cancelled");
    }

    @Override
    public void onNegativeClick() {
        Logger.debug(TAG, "onNegativeClick() : remove ads declined");
    }

    @Override
    public void onNeutralClick() {
        Logger.debug(TAG, "onNeutralClick() : remove ads postponed");
    }
}
