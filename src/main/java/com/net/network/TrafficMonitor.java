package com.net.network;

import android.content.Intent;
import android.net.TrafficStats;

import com.application.NetworkMonitorApp;
import com.net.log.Logger;

/**
 * TrafficMonitor is singleton class which provides implementation to give traffic information at previous and current state,
 * this is needed to calculate the current network state and to get the speed difference between previous and current network state.
 * It provides the methods to get tx and rx speed.
 *
 * @see TrafficStats#getTotalTxBytes()
 * @see TrafficStats#getTotalRxBytes()
 * @see TrafficStats#UNSUPPORTED
 *
 */
public class TrafficMonitor {
    private static final String TAG = TrafficMonitor.class.getName();
    private NetworkMonitorApp app;
    private static TrafficMonitor instance;

    /**
     * The deltas are bytes counted between two updateSpeed() samples, not bytes per second. They
     * read as a per-second rate only when sampling runs about once a second.
     */
    private long txBytesDelta, rxBytesDelta, lastCheckTime, lastTxBytes, lastRxBytes;

    private double[] networkSpeedArray = null;

    private TrafficMonitor(){
        // A last check time of 0 makes the first updateSpeed() see a gap far above 2000 ms, so it
        // starts from zero deltas.
        lastCheckTime = 0;
        lastTxBytes = 0;
        lastRxBytes = 0;
        txBytesDelta = 0;
        rxBytesDelta = 0;
        app = (NetworkMonitorApp) NetworkMonitorApp.getAppContext();

        Logger.debug(TAG, "NetworkUtility() : device displayWidth/10 = " + NetworkMonitorApp.deviceDisplayWidth);
        // -1 means the width was never set, so 72 is used instead. The graph history then holds
        // one entry per unit of this width, e.g. 72 entries.
        if (NetworkMonitorApp.deviceDisplayWidth == -1) {
            NetworkMonitorApp.deviceDisplayWidth = 72;
        }
        networkSpeedArray = new double[NetworkMonitorApp.deviceDisplayWidth];
    }

    /**
     * getInstance method checks whether already any instance of the class exists or not, if not it creates
     * a new one and returns it, else it just returns the existing instance without creating a new one.
     *
     * @return Single instance of TrafficMonitor class
     */
    public static TrafficMonitor getInstance(){
        // Created lazily on first call. The constructor reads NetworkMonitorApp's context, so that
        // context must already be available.
        if (instance == null) {
            instance = new TrafficMonitor();
        }
        return instance;
    }

    /**
     * This function checks the network monitor availability, on some devices traffic statistics are not supported.
     *
     * @return boolean which tells whether network traffic monitoring is supported or not
     *
     * @see #getInstance()
     *
     */
    public boolean isSupported() {
        // Either counter being unsupported counts as unsupported. Every false result also sends an
        // analytics event.
        if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED || TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED) {
            AnalyticsManager.Instance.sendEvent("UNSUPPORTED", "Not Supported", "Network monitor unsupported");
            return false;
        }
        return true;
    }

    /**
     * updateSpeed functions checks the network speed both from rx and tx bytes, it checks the started network position and
     * ends the network position and finds the difference between them and we get the speed from that, it stores max speed
     * reached so far separately for all the network types like WIFI, MOBILE, and BLUETOOTH.
     *
     * @see #isSupported()
     * @see #getTxSpeed()
     * @see #getRxSpeed()
     * @see #getSpeedArray()
     *
     */
    public void updateSpeed() {
        // A thrown exception leaves both values at TrafficStats.UNSUPPORTED and falls into the
        // unsupported branch below.
        long total_tx_bytes = TrafficStats.UNSUPPORTED;
        long total_rx_bytes = TrafficStats.UNSUPPORTED;
        try {
            total_tx_bytes = TrafficStats.getTotalTxBytes();
            total_rx_bytes = TrafficStats.getTotalRxBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (total_tx_bytes == TrafficStats.UNSUPPORTED || total_rx_bytes == TrafficStats.UNSUPPORTED) {
            Logger.error(TAG, "getSpeed() : TrafficStats.UNSUPPORTED");
            txBytesDelta = 0;
            rxBytesDelta = 0;
        } else {
            long currentCheckTime = System.currentTimeMillis();
            long timeBetween = currentCheckTime - lastCheckTime;
            // After a gap over 2000 ms, including the very first call, the stored counters are
            // stale. The deltas become 0 instead of one burst covering the whole gap, and that 0
            // is still pushed to the graph.
            if (timeBetween > 2000) {
                Logger.debug(TAG, "getSpeed() : Request to find traffic state first time");
                resetSpeedArray();
                txBytesDelta = 0;
                rxBytesDelta = 0;
            } else {
                // Example: counters going from 10000 to 12048 one second apart give a delta of
                // 2048, stored in the graph as 2.0.
                txBytesDelta = total_tx_bytes - lastTxBytes;
                rxBytesDelta = total_rx_bytes - lastRxBytes;
            }
            long totalSpeed = txBytesDelta + rxBytesDelta;
            addToSpeedArray(totalSpeed);

            // The last values are updated on both branches, so the next call always measures from
            // this sample.
            lastTxBytes = total_tx_bytes;
            lastRxBytes = total_rx_bytes;
            lastCheckTime = currentCheckTime;

            // Maximums are kept per connection type. Each is persisted and broadcast only when a
            // new maximum is reached. NOT_CONNECTED and UNKNOWN never record one.
            if (NetworkMonitorApp.connectionState == TrafficMonitor.NetworkType.WIFI) {
                if (totalSpeed > NetworkMonitorApp.maxSpeedWifi) {
                    NetworkMonitorApp.maxSpeedWifi = totalSpeed;
                    app.savePreference("PREF_MAX_SPEED_WIFI", NetworkMonitorApp.maxSpeedWifi);
                    app.sendBroadcast(new Intent("com.net.monitos.MAX_SPEED_BROADCAST"));
                }
            } else if (NetworkMonitorApp.connectionState == TrafficMonitor.NetworkType.MOBILE) {
                if (totalSpeed > NetworkMonitorApp.maxSpeedMobile) {
                    NetworkMonitorApp.maxSpeedMobile = totalSpeed;
                    app.savePreference("PREF_MAX_SPEED_MOBILE", NetworkMonitorApp.maxSpeedMobile);
                    app.sendBroadcast(new Intent("com.net.monitos.MAX_SPEED_BROADCAST"));
                }
            } else if (NetworkMonitorApp.connectionState == TrafficMonitor.NetworkType.BLUETOOTH) {
                if (totalSpeed > NetworkMonitorApp.maxSpeedBluetooth) {
                    NetworkMonitorApp.maxSpeedBluetooth = totalSpeed;
                    app.savePreference("PREF_MAX_SPEED_BLUETOOTH", NetworkMonitorApp.maxSpeedBluetooth);
                    app.sendBroadcast(new Intent("com.net.monitos.MAX_SPEED_BROADCAST"));
                }
            }
        }
    }

    /**
     * resetMaxSpeeds() resets the stored max speeds for all network types like WIFI, MOBILE, and BLUETOOTH.
     *
     * @see #updateSpeed()
     *
     */
    public void resetMaxSpeeds() {
        // Only the stored preferences are set to 0 here. The NetworkMonitorApp.maxSpeed fields are
        // not changed by this method.
        app.savePreference("PREF_MAX_SPEED_WIFI", 0L);
        app.savePreference("PREF_MAX_SPEED_MOBILE", 0L);
        app.savePreference("PREF_MAX_SPEED_BLUETOOTH", 0L);
    }

    /**
     * getTxSpeed() gets transmission speed
     *
     * @return long value of tx speed
     *
     */
    public long getTxSpeed() {
        // Reports 0 while no network is available, even if the last delta was nonzero.
        return NetworkMonitorApp.networkAvailable ? txBytesDelta : 0;
    }

    /**
     * getRxSpeed() gets receiving speed
     *
     * @return long value of rx speed
     *
     */
    public long getRxSpeed() {
        return NetworkMonitorApp.networkAvailable ? rxBytesDelta : 0;
    }

    /**
     * getTotalSpeed() gets both transmission speed and receiving speed
     *
     * @return long value of tx speed + rx speed
     *
     */
    public long getTotalSpeed() {
        return NetworkMonitorApp.networkAvailable ? txBytesDelta + rxBytesDelta : 0;
    }

    /**
     * addToSpeedArray() adds provided speed to the array which stores last 'n' no of speeds,
     * this values of the array will be used to create graph of network speed.
     *
     * @param speed which need to be added to the speed array
     *
     */
    public synchronized void addToSpeedArray(long speed) {
        try {
            // A null or empty array is left alone and only logged, and so is a negative speed, for
            // example after a counter reset.
            if (networkSpeedArray == null || networkSpeedArray.length <= 0 || speed < 0) {
                Logger.debug(TAG, "addToNetworkSpeedArr() : networkSpeedArray = " + (networkSpeedArray == null ? networkSpeedArray : networkSpeedArray.length));
            } else {
                // Shifts everything one slot toward the end and drops the oldest value. Index 0
                // always holds the newest value, in KB: 2048 bytes becomes 2.0.
                System.arraycopy(networkSpeedArray, 0, networkSpeedArray, 1, networkSpeedArray.length - 1);
                networkSpeedArray[0] = speed / 1024.0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getSpeedArray() gets the list of all the network speed values in the array, this is used to display
     * the network speed in the graph.
     *
     * @return double value of array which stores last 'n' values of network speed.
     *
     */
    public double[] getSpeedArray() {
        // Returns the live array, so callers see later shifts and resets.
        return networkSpeedArray;
    }

    /**
     * resetSpeeds() resets the current tx and rx speed values.
     *
     */
    public void resetSpeeds() {
        txBytesDelta = 0;
        rxBytesDelta = 0;
    }

    /**
     * resetSpeedArray() resets all the network speed values in the array, when the last check is older than
     * one second per array entry.
     *
     */
    public void resetSpeedArray() {
        long currentCheckTime = System.currentTimeMillis();
        long timeBetween = currentCheckTime - lastCheckTime;
        // The history is cleared only when the gap exceeds one second per entry. With width 72
        // that means more than 72000 ms; shorter gaps keep the old values.
        if (networkSpeedArray == null || networkSpeedArray.length <= 0 || timeBetween <= (NetworkMonitorApp.deviceDisplayWidth * 1000)) {
            Logger.debug(TAG, "resetNetworkSpeedArray() : networkSpeedArray = " + (networkSpeedArray == null ? networkSpeedArray : networkSpeedArray.length));
        } else {
            for (int i = 0; i < networkSpeedArray.length; i++) {
                networkSpeedArray[i] = 0;
            }
        }
    }

    /**
     * formatSpeed() will format the speed value depends on speed unit preference set in the preferences,
     * for AUTO it uses 'Formatter.formatFileSize' method which gives formatted speed.
     *
     * @param speedValue long value of speed in bytes
     *
     * @return formatted string of speed
     *
     * @see android.text.format.Formatter#formatFileSize(Context, long)
     * @see #formatSpeedManually(long)
     *
     */
    public synchronized String formatSpeed(long speedValue) {
        String retValue;
        // -1 selects the platform formatter. Its suffix is then cut to one letter, so "1.5 MB"
        // becomes "1.5 M".
        if (NetworkMonitorApp.speedUnit == -1) {
            retValue = android.text.format.Formatter.formatFileSize(NetworkMonitorApp.getAppContext(), speedValue);
            // Shorten the unit suffix to a single letter
            // Android 8 and later write kilobytes as "kB".
            if (retValue.endsWith("kB")) {
                retValue = retValue.replace("kB", "K");
            } else if (retValue.endsWith("KB")) {
                retValue = retValue.replace("KB", "K");
            } else if (retValue.endsWith("MB")) {
                retValue = retValue.replace("MB", "M");
            } else if (retValue.endsWith("GB")) {
                retValue = retValue.replace("GB", "G");
            } else if (retValue.endsWith("TB")) {
                retValue = retValue.replace("TB", "T");
            }
        } else {
            retValue = formatSpeedManually(speedValue);
        }
        return retValue;
    }

    /**
     * formatSpeedManually() formats the speed value in the speed unit selected in the preferences.
     *
     * @param speedValue long value of speed in bytes
     *
     * @return formatted string of speed
     *
     * @see #formatSpeed(long)
     *
     */
    private String formatSpeedManually(long speedValue) {
        String retValue;

        // 1 means bytes, 2 means K, 3 means M and 4 means G. Any other unit leaves the value at 0
        // with no suffix, giving "0.00". The division is in float, so 1536 bytes at unit 2 prints
        // "1.5K".
        if (NetworkMonitorApp.speedUnit == 1) {
            // Bytes
            retValue = speedValue + "B";
        } else {
            float floatValue = 0;
            String appendUnitValue = "";
            if (NetworkMonitorApp.speedUnit == 2) {
                // Kilobytes
                floatValue = speedValue / 1024f;
                appendUnitValue = "K";
            } else if (NetworkMonitorApp.speedUnit == 3) {
                // Megabytes
                floatValue = speedValue / 1024f / 1024;
                appendUnitValue = "M";
            } else if (NetworkMonitorApp.speedUnit == 4) {
                // Gigabytes
                floatValue = speedValue / 1024f / 1024 / 1024;
                appendUnitValue = "G";
            }

            // Below 1 shows two decimals (0.5 gives "0.50"), below 10 shows one, and anything
            // larger shows none. String.format uses the default locale, so the decimal separator
            // may be a comma.
            if (floatValue < 1) {
                retValue = String.format("%.2f", floatValue);
            } else if (floatValue < 10) {
                retValue = String.format("%.1f", floatValue);
            } else if (floatValue < 100) {
                retValue = String.format("%.0f", floatValue);
            } else {
                retValue = String.format("%.0f", floatValue);
            }
            retValue += appendUnitValue;
        }
        return retValue;
    }

    /**
     * NetworkType enum provides the information about various network type in this application, like NOT_CONNECTED,
     * MOBILE, WIFI, BLUETOOTH, UNKNOWN.
     *
     */
    public enum NetworkType {
        NOT_CONNECTED, MOBILE, WIFI, BLUETOOTH, UNKNOWN
    }
}
