/*
 * Sends Google Analytics events and screen views through one tracker shared by the single enum
 * instance. getTracker builds the tracker lazily under a lock, and initialize only forces that
 * build. sendEvent and sendScreenView use the field with no lock and no null check, so one of
 * those two calls must run first. Each send is also logged at debug level.
 */
package com.net.network;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.net.log.Logger;
import com.net.monitos.R;

/**
 * AnalyticsManager is singleton enum class to provide google analytics functionalities, by using this it is very
 * easy to send events details to google analytics.
 *
 */
public enum AnalyticsManager {
    Instance;

    private final String tag = "AnalyticsManager";
    private GoogleAnalytics googleAnalytics;
    private Tracker tracker;

    public synchronized void initialize(Context context) {
        tracker = getTracker(context);
    }

    public synchronized Tracker getTracker(Context context) {
        // The tracker is built once; later calls return the cached one and ignore the context
        // passed in.
        if (tracker == null) {
            this.googleAnalytics = GoogleAnalytics.getInstance(context);
            tracker = googleAnalytics.newTracker(context.getString(R.string.GA_ID));
            tracker.enableExceptionReporting(true);
            tracker.enableAutoActivityTracking(true);
        }
        return tracker;
    }

    public void sendEvent(String category, String action, String label) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        Logger.debug(tag, String.format("Google Analytics Category[%s] Action[%s] Label[%s]", category, action, label));
    }

    public void sendScreenView(String screenName) {
        // The screen name is set on the shared tracker before the screen-view hit is built and
        // sent.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        Logger.debug(tag, String.format("Google Analytics Setting Screen Name[%s]", screenName));
    }
}
