/*
 * Builds the main settings screen from the pref_setting XML and ties each preference to static
 * fields on NetworkMonitorApp that other parts of the app read. A checkbox or list change updates
 * one of those fields, then starts or stops NetworkMonitorService or sends an app broadcast, and
 * logs an analytics event. Clickable entries open other activities, confirmation dialogs that
 * reset the max speeds or the whole app, or the purchase flow. While the fragment is resumed, a
 * broadcast receiver keeps the max speed summary current. The host must be a NetworkMainActivity,
 * because onCreatePreferences casts to it.
 */
package com.net.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.widget.Toast;

import com.application.AppStateFlags;
import com.application.NetworkMonitorApp;
import com.application.NetworkMonitorService;
import com.net.log.Logger;
import com.net.monitos.NetworkGraphActivity;
import com.net.monitos.NetworkMainActivity;
import com.net.monitos.NetworkViewPrefScreen;
import com.net.monitos.R;
import com.net.network.AnalyticsManager;
import com.net.network.TrafficMonitor;

public class MainSettingsFragment extends BasePreferenceFragment {
    private final static String TAG = MainSettingsFragment.class.getName();

    /**
     * Application instance taken in onCreate; the listeners use it to send broadcasts.
     */
    NetworkMonitorApp app;
    /**
     * Host activity, assigned in onCreatePreferences; a host of any other type makes that cast
     * throw ClassCastException.
     */
    NetworkMainActivity activity;
    private ListPreference speedUnitPref;
    private CheckBoxPreference viewVisiblePref;
    private CheckBoxPreference serviceStatePref;
    private CheckBoxPreference textBoxUpdatePref;
    private CheckBoxPreference notificationUpdatePref;
    private CheckBoxPreference statusBarUpdatePref;
    private Preference resetDefaultPref;
    private Preference maxSpeedPref;
    private Preference proVersionPref;
    private Preference showGraphPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (NetworkMonitorApp) NetworkMonitorApp.getAppContext();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.pref_setting);
        // Every listener below reads this field when it fires, so it has to be set before any of
        // them can run.
        activity = (NetworkMainActivity) getActivity();
        // Service on/off state
        serviceStatePref = (CheckBoxPreference) findPreference("PREF_SERVICE_STATE");
        if (serviceStatePref != null) {
            serviceStatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    Logger.debug(TAG, "prefServiceState.onPreferenceChange() : Service on/off preference is changed to " + o);
                    // Boolean.parseBoolean yields true only for the string "true", ignoring case;
                    // any other value turns the service off.
                    NetworkMonitorApp.serviceEnabled = Boolean.parseBoolean(o.toString());

                    if (NetworkMonitorApp.serviceEnabled) activity.startService(new Intent(
                            activity.getApplicationContext(), NetworkMonitorService.class));
                    else activity.stopService(new Intent(activity.getApplicationContext(),
                            NetworkMonitorService.class));
                    // Called after the service has been started or stopped, so the activity sees
                    // the new serviceEnabled value.
                    activity.onServiceStateChanged();
                    AnalyticsManager.Instance.sendEvent("Network Monitor Status", "On/off network monitor", String.valueOf(NetworkMonitorApp.serviceEnabled));
                    // Returning true lets the CheckBoxPreference store the new value; returning
                    // false would keep the old checked state.
                    return true;
                }
            });
        }

        // View visible state
        viewVisiblePref = (CheckBoxPreference) findPreference("PREF_VIEW_VISIBLE_STATE");
        if (viewVisiblePref != null) {
            viewVisiblePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    Logger.debug(TAG, "prefviewVisibleState.onPreferenceChange() : View visible state(when network not available) is changed to " + o);

                    NetworkMonitorApp.viewVisible = Boolean.parseBoolean(o.toString());
                    // Tells other screens to redraw with the new visibility setting.
                    app.sendBroadcast(new Intent("com.net.monitos.UPDATE_UI_BROADCAST")); // Send message to other activity for UI update
                    AnalyticsManager.Instance.sendEvent("Show when network available", "Show network monitor only when network is available", String.valueOf(NetworkMonitorApp.viewVisible));
                    return true;
                }
            });
        }

        // Show graph
        showGraphPref = findPreference("PREF_SHOW_GRAPH");
        if (showGraphPref != null) {
            showGraphPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(activity, NetworkGraphActivity.class));
                    return true;
                }
            });
        }

        // Network view property
        Preference networkViewPref = findPreference("PREF_NETWORK_VIEW");
        if (networkViewPref != null) {
            networkViewPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    startActivity(new Intent(activity, NetworkViewPrefScreen.class));
                    return true;
                }
            });
        }

        // Max speed for graph
        maxSpeedPref = findPreference("PREF_MAX_SPEED");
        // Clicking asks whether to reset the recorded max speeds; the summary of this entry lists
        // the current maxima.
        maxSpeedPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showResetMaxSpeedDialog();
                // Returns false, so the click counts as not handled and the preference's default
                // click handling still runs after the dialog is shown.
                return false;
            }
        });

        // Notification update status
        notificationUpdatePref = (CheckBoxPreference) findPreference("PREF_NOTIFICATION_UPDATE");
        if (notificationUpdatePref != null) {
            notificationUpdatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    Logger.debug(TAG, "prefNotificationUpdateStatus.onPreferenceChange() : Notification update state is changed to " + o);
                    NetworkMonitorApp.notificationUpdate = Boolean.parseBoolean(o.toString());
                    app.sendBroadcast(new Intent("com.net.monitos.NOTIFICATION_MONITOR_BROADCAST"));
                    AnalyticsManager.Instance.sendEvent("Notification Monitor", "Monitor network speed on notification bar", String.valueOf(NetworkMonitorApp.notificationUpdate));
                    return true;
                }
            });
        }

        // Textbox update status
        textBoxUpdatePref = (CheckBoxPreference) findPreference("PREF_TEXT_BOX_UPDATE");
        if (textBoxUpdatePref != null) {
            textBoxUpdatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    Logger.debug(TAG, "prefTextboxUpdateStatus.onPreferenceChange() : Textbox show/hide state is changed to " + o);
                    // Unlike the other checkboxes, this one does not write its static field here;
                    // applyOverlayState sets textBoxUpdate and sends the UI update broadcast.
                    boolean isOverlay = Boolean.parseBoolean(o.toString());
                    applyOverlayState(isOverlay);

                    // Only enabling is passed on to the activity; turning the overlay off does not
                    // call it.
                    if (isOverlay) activity.onOverlayEnabled();
                    AnalyticsManager.Instance.sendEvent("Overlay Text Box", "All Screen Network Monitor", String.valueOf(isOverlay));
                    return true;
                }
            });
        }

        // Status bar update status
        statusBarUpdatePref = (CheckBoxPreference) findPreference("PREF_STATUS_BAR_UPDATE");
        if (statusBarUpdatePref != null) {
            statusBarUpdatePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    Logger.debug(TAG, "prefStatusBarStatus.onPreferenceChange() : Status bar update changed to " + o);
                    NetworkMonitorApp.statusBarUpdate = Boolean.parseBoolean(o.toString());
                    app.sendBroadcast(new Intent("com.net.monitos.UPDATE_UI_BROADCAST"));
                    AnalyticsManager.Instance.sendEvent("Status Bar Tracking", "Status Bar Network Monitor", String.valueOf(NetworkMonitorApp.statusBarUpdate));
                    return true;
                }
            });
        }

        // This runs on every preference creation, not only on change. Whenever
        // textBoxUpdatePref.isChecked() is true, the activity hears onOverlayEnabled again.
        if (textBoxUpdatePref.isChecked()) {
            activity.onOverlayEnabled();
        }

        // Speed unit
        speedUnitPref = (ListPreference) findPreference("PREF_SPEED_UNIT");
        if (speedUnitPref != null) {
            speedUnitPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // List values are numeric strings; a non-numeric value makes Integer.parseInt
                    // throw NumberFormatException.
                    NetworkMonitorApp.speedUnit = Integer.parseInt(o.toString());
                    // speedReceiver also listens for this action, so while the fragment is resumed
                    // the max speed summary is formatted again in the new unit.
                    app.sendBroadcast(new Intent("com.net.monitos.UPDATE_UNIT_STRING_BROADCAST"));
                    AnalyticsManager.Instance.sendEvent("Speed Unit", "B-1/KB-2/MB-3/GB-4", String.valueOf(NetworkMonitorApp.speedUnit));
                    return true;
                }
            });
        }
        resetDefaultPref = findPreference("reset_default");
        if (resetDefaultPref != null) {
            resetDefaultPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showResetAppDialog();
                    return true;
                }
            });
        }
        proVersionPref = findPreference("pro_version");
        if (proVersionPref != null) {
            // Premium users do not see the upgrade entry; it is removed from the screen instead of
            // getting a click listener.
            if (AppStateFlags.isPremium()) {
                getPreferenceScreen().removePreference(proVersionPref);
            } else {
                proVersionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        launchPurchase();
                        AnalyticsManager.Instance.sendEvent("InApp Purchase", "Purchase Clicked", "Show google purchase dialog");
                        return true;
                    }
                });
            }
        }
    }

    /**
     * A null proVersionPref is ignored by removePreference, so calling this when the entry was
     * never found does nothing.
     */
    public void removeProVersionPref() {
        removePreference(proVersionPref);
    }

    /**
     * setChecked does not call the change listener, so this method updates the static field and
     * sends the broadcast itself through applyOverlayState; it does not call onOverlayEnabled on
     * the activity.
     */
    public void setOverlayEnabled(boolean overlayEnabled) {
        if (textBoxUpdatePref != null) {
            textBoxUpdatePref.setChecked(overlayEnabled);
        }

        applyOverlayState(overlayEnabled);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the summary on every resume, because the max speeds can change while paused
        // and no receiver is registered then.
        updateMaxSpeedSummary();

        // Issues a start command on every resume while the service setting is on.
        if (NetworkMonitorApp.serviceEnabled) {
            activity.startService(new Intent(activity.getApplicationContext(), NetworkMonitorService.class));
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.net.monitos.MAX_SPEED_BROADCAST");
        intentFilter.addAction("com.net.monitos.UPDATE_UNIT_STRING_BROADCAST");
        // Each registration here needs exactly one unregisterReceiver in onPause. Unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        activity.registerReceiver(speedReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registerReceiver call made in onResume.
        activity.unregisterReceiver(speedReceiver);
    }

    /**
     * Created once with the fragment, so the instance registered in onResume is the same one
     * unregistered in onPause.
     */
    private BroadcastReceiver speedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Intents can arrive without an action; those are ignored.
            if (action != null) {
                if (action.equals("com.net.monitos.MAX_SPEED_BROADCAST") || action.equals("com.net.monitos.UPDATE_UNIT_STRING_BROADCAST")) {
                    Logger.debug(TAG, "receiver.onReceive() : Broadcast receiver for max speed changed");
                    updateMaxSpeedSummary();
                }
            }
        }
    };

    /**
     * Shared by the text box listener and setOverlayEnabled, so both paths set textBoxUpdate and
     * send the UI broadcast the same way.
     */
    private void applyOverlayState(boolean isOverlay) {
        NetworkMonitorApp.textBoxUpdate = isOverlay;
        app.sendBroadcast(new Intent("com.net.monitos.UPDATE_UI_BROADCAST"));
    }

    /**
     * Sets the on-screen preferences back to their reset values and starts the service. setChecked
     * and setValue persist the values but fire no change listeners, so the static fields depend on
     * resetToDefault, which the dialog calls first.
     */
    private void resetPreferences() {
        serviceStatePref.setChecked(true);
        activity.startService(new Intent(activity.getApplicationContext(), NetworkMonitorService.class));
        viewVisiblePref.setChecked(true);
        textBoxUpdatePref.setChecked(true);
        notificationUpdatePref.setChecked(true);
        maxSpeedPref.setSummary("");
        speedUnitPref.setValue("-1");
        // Called directly because setChecked on the text box preference does not reach its
        // listener.
        activity.onOverlayEnabled();
        statusBarUpdatePref.setChecked(true);
    }

    private void removePreference(Preference preference) {
        if (preference != null) {
            getPreferenceScreen().removePreference(preference);
        }
    }

	/* Purchase related code */

    private void launchPurchase() {
        // When purchaseNotSupported is set, the user only sees a toast; otherwise the activity's
        // billing manager starts the purchase flow.
        if (AppStateFlags.purchaseNotSupported) {
            Toast.makeText(activity.getApplicationContext(), "Inapp purchase not supported on your device or you have already purchased.",
                    Toast.LENGTH_SHORT).show();
        } else {
            activity.billingManager.launchPurchaseFlow(10001);
        }
    }

    /**
     * Builds one line for each connection type whose recorded max is above zero, in the order
     * Wifi, Mobile, Bluetooth, joined by newlines. If only Wifi and Bluetooth are above zero,
     * there are two lines; if all three are zero, the summary becomes empty.
     */
    private void updateMaxSpeedSummary() {
        if (maxSpeedPref != null) {
            String summary = "";
            if (NetworkMonitorApp.maxSpeedWifi > 0L) {
                summary = "Wifi : " + TrafficMonitor.getInstance().formatSpeed(NetworkMonitorApp.maxSpeedWifi);
            }
            if (NetworkMonitorApp.maxSpeedMobile > 0L) {
                if (!summary.equals("")) summary += "\n";

                summary += "Mobile : " + TrafficMonitor.getInstance().formatSpeed(NetworkMonitorApp.maxSpeedMobile);
            }
            if (NetworkMonitorApp.maxSpeedBluetooth > 0L) {
                if (!summary.equals("")) summary += "\n";

                summary += "Bluetooth : " + TrafficMonitor.getInstance().formatSpeed(NetworkMonitorApp.maxSpeedBluetooth);
            }
            maxSpeedPref.setSummary(summary);
        }
    }

    private void showResetMaxSpeedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Reset Max Speed");
        builder.setMessage("Do you want to reset max speed?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears both the static fields and TrafficMonitor's own maxima before redrawing,
                // so the summary comes out empty.
                NetworkMonitorApp.maxSpeedMobile = 0L;
                NetworkMonitorApp.maxSpeedWifi = 0L;
                NetworkMonitorApp.maxSpeedBluetooth = 0L;
                TrafficMonitor.getInstance().resetMaxSpeeds();
                updateMaxSpeedSummary();
                AnalyticsManager.Instance.sendEvent("Dialog Max Speed", "Reset Max Speed", "OK Clicked");
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsManager.Instance.sendEvent("Dialog Max Speed", "Reset Max Speed", "Cancel Clicked");
            }
        });
        builder.show();
    }

    private void showResetAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Reset App");
        builder.setMessage("Do you want to reset as a fresh app?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((NetworkMonitorApp) NetworkMonitorApp.getAppContext()).resetToDefault();
                // Runs after the app-level reset, so the preferences match the restored defaults
                // before the activity hears about the service state.
                resetPreferences();
                AnalyticsManager.Instance.sendEvent("Dialog Reset App", "Reset App", "OK Clicked");
                activity.onServiceStateChanged();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsManager.Instance.sendEvent("Dialog Reset App", "Reset App", "Cancel Clicked");
            }
        });
        builder.show();
    }
}
