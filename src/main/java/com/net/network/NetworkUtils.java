package com.net.network;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.application.NetworkMonitorApp;
import com.net.log.Logger;
import com.net.monitos.R;

import java.util.concurrent.TimeUnit;

/**
 * Static helpers. Most of them read the application context from NetworkMonitorApp.
 */
public class NetworkUtils {
    private static final String TAG = NetworkUtils.class.getName();

    /**
     * getConnectionTypeName() gets connection type of the device, whether it is
     * connected to wifi or mobile or bluetooth or not connected to internet.
     *
     * @return string value of connection type like Not Connected, WIFI, MOBILE, BLUETOOTH, UNKNOWN
     *
     * @see ConnectivityManager #getActiveNetworkInfo()
     *
     */
    public static String getConnectionTypeName() {
        Context context = NetworkMonitorApp.getAppContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();

        String connectionTypeName = "Not Connected";

        // With no active network the method returns early, so no analytics event is sent.
        if (null == ni) {
            return connectionTypeName;
        } else if (ConnectivityManager.TYPE_WIFI == ni.getType()) {
            connectionTypeName = "WIFI";
        } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The trailing space separates the subtype, as in "Mobile (EDGE)". Subtypes not listed
            // below leave "Mobile " with the space still at the end.
            connectionTypeName = "Mobile ";

            if (ni.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA) {
                connectionTypeName += "(CDMA)";
            } else if (ni.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE) {
                connectionTypeName += "(EDGE)";
            } else if (ni.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS) {
                connectionTypeName += "(GPRS)";
            } else if (ni.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA) {
                connectionTypeName += "(HSDPA)";
            } else if (ni.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA) {
                connectionTypeName += "(HSPA)";
            } else if (ni.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA) {
                connectionTypeName += "(HSUPA)";
            }
        } else if (ConnectivityManager.TYPE_BLUETOOTH == ni.getType()) {
            connectionTypeName = "Bluetooth";
        } else {
            connectionTypeName = "Unknown";
        }

        // Every lookup that finds an active network sends an analytics event.
        AnalyticsManager.Instance.sendEvent("Connection Type", "Internet Connection Type", connectionTypeName);
        return connectionTypeName;
    }

    /**
     * getNetworkType() gets the network type of the device, whether it is connected to WIFI, MOBILE or BLUETOOTH
     * or not connected to internet.
     *
     * @return enum value of NetworkType ENUM class
     *
     * @see ConnectivityManager #getActiveNetworkInfo()
     *
     */
    public static TrafficMonitor.NetworkType getNetworkType() {
        Context context = NetworkMonitorApp.getAppContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Starting at UNKNOWN means any type other than wifi, mobile or Bluetooth is returned as UNKNOWN.
        TrafficMonitor.NetworkType connState = TrafficMonitor.NetworkType.UNKNOWN;
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (null == ni) {
            connState = TrafficMonitor.NetworkType.NOT_CONNECTED;
        } else if (ConnectivityManager.TYPE_WIFI == ni.getType()) {
            connState = TrafficMonitor.NetworkType.WIFI;
        } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            connState = TrafficMonitor.NetworkType.MOBILE;
        } else if (ConnectivityManager.TYPE_BLUETOOTH == ni.getType()) {
            connState = TrafficMonitor.NetworkType.BLUETOOTH;
        }

        return connState;
    }

    /*========== Helper methods ==========*/

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Any active network counts as connected, whether or not it reaches the internet.
        return networkInfo != null;
    }

    public static boolean canDrawOverlays(Context context) {
        boolean canDrawOverlays;
        // Overlay permission is checked at runtime only from Android M on. Below that, true is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canDrawOverlays = Settings.canDrawOverlays(context);
        } else {
            canDrawOverlays = true;
        }
        return canDrawOverlays;
    }

    /**
     * formatDuration() formats the duration to days, hours and minutes, it gives the output like X Days X Hours X Minutes.
     *
     * @param milliseconds duration in milliseconds
     *
     * @return string of time duration like X Days X Hours X Minutes, or null for a negative duration
     *
     */
    public static String formatDuration(long milliseconds) {
        // Callers must handle null for negative input.
        if (milliseconds < 0){
            return null;
        }

        // Each unit is its total count minus whole multiples of the next larger unit. Example:
        // 90061000 ms gives "1 Day 1 Hour 1 Minute " with a trailing space. Seconds are computed
        // but never appended, so anything under a minute returns an empty string.
        int days = (int) TimeUnit.MILLISECONDS.toDays(milliseconds);
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds) - days * 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.MILLISECONDS.toHours(milliseconds)*60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MILLISECONDS.toMinutes(milliseconds)*60;

        StringBuffer sb = new StringBuffer();
        if (days > 0) {
            sb.append((days > 1) ? days + " Days " : days + " Day ");
        }if (hours > 0) {
            sb.append((hours > 1) ? hours + " Hours " : hours + " Hour ");
        }if (minutes > 0) {
            sb.append((minutes > 1) ? minutes + " Minutes " : minutes + " Minute ");
        }

        // Every call sends an analytics event, with the text as the action and the raw
        // milliseconds as the label.
        AnalyticsManager.Instance.sendEvent("Ads Disabled For", sb.toString(), String.valueOf(milliseconds));
        Logger.debug(TAG, "getDurationBreakdown() for milliseconds " + milliseconds + " is " + sb);
        return sb.toString();
    }

    /**
     * shareApp() gives the user an option to share this application, it takes activity as input parameter,
     * from which the system chooser of share targets is started.
     *
     * @param activity provide the activity on which need to show the options available
     *
     * @see #showOtherApps(Activity)
     *
     */
    public static void shareApp(Activity activity) {
        // A null activity is logged and the method returns, so no analytics event is sent.
        if (activity == null) {
            Logger.error(TAG, "shareIntent() : Activity is null");
            return;
        }

        // The link is built from the running package name, so it follows the installed application
        // id.
        String share_appURL = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        String share_appMessage = "Checkout " + activity.getString(R.string.app_name) + " for your phone to monitor live internet speed over all the screen while using other apps as well. Download it from " + share_appURL;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Checkout " + activity.getString(R.string.app_name) + " on Play Store");
        shareIntent.putExtra(Intent.EXTRA_TEXT, share_appMessage);
        // The chooser makes the user pick a share target on every call.
        activity.startActivity(Intent.createChooser(shareIntent, "Share this app via"));

        AnalyticsManager.Instance.sendEvent("Share App", "App Share Clicked", "Action Bar Share");
    }

    /**
     * rateApp() opens this application's page in the play store, where the user can
     * rate the application and give feedback about it.
     *
     * @param activity provide the activity on which need to open play store
     *
     */
    public static void rateApp(Activity activity) {
        if (activity == null) {
            Logger.error(TAG, "rateApp() : Activity is null");
            return;
        }

        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
        activity.startActivity(rateAppIntent);

        AnalyticsManager.Instance.sendEvent("Rate the App", "Rate the App Clicked", "Action Bar Rate");
    }

    /**
     * showOtherApps() opens the other applications of the same publisher in Google Play Store,
     * falling back to the web page when no market app is available.
     *
     * @param activity provide the activity on which need to open play store
     *
     */
    public static void showOtherApps(Activity activity) {
        if (activity == null) {
            Logger.error(TAG, "rateApp() : Activity is null");
            return;
        }

        try {
            // The market: scheme needs an installed store app. When none handles it,
            // ActivityNotFoundException leads to the web page, whose start is not caught.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + "sampledev")));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=" + "sampledev")));
        }

        AnalyticsManager.Instance.sendEvent("Our Other Apps", "Our Other Apps Clicked", "Action Bar Other Apps");
    }
}
