/*
 * Settings screen for the floating overlay's appearance, loaded from the network_text_setting XML
 * and hosted by NetworkViewPrefScreen. The position list is filled in code with display names
 * paired by index to ViewPosition values. A position change stores the enum on NetworkMonitorApp
 * and broadcasts a UI update. The transparency, font size and color entries open a SettingsDialog
 * tagged with a ViewProperty and seeded with the current NetworkMonitorApp value. onCreate also
 * turns on the up button and sets the action bar title on the host.
 */
package com.net.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;

import com.application.NetworkMonitorApp;
import com.net.monitos.NetworkViewPrefScreen;
import com.net.monitos.R;
import com.net.monitos.SettingsDialog;
import com.net.network.AnalyticsManager;

public class NetworkViewSettingsFragment extends BasePreferenceFragment {
    private final static String TAG = NetworkViewSettingsFragment.class.getName();

    NetworkMonitorApp app;
    NetworkViewPrefScreen activity;
    private ListPreference positionPref;
    private Preference transparencyPref;
    private Preference fontSizePref;
    private Preference textColorPref;
    private Preference backgroundColorPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (NetworkMonitorApp) NetworkMonitorApp.getAppContext();
        // The listeners built in onCreatePreferences read this field only when a preference is
        // clicked, by which time this assignment has run.
        activity = (NetworkViewPrefScreen) getActivity();

        // Requires the host to be a NetworkViewPrefScreen with a support action bar.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(R.string.network_view_fragment_title);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.network_text_setting);
        // Assigned again here, so this method does not depend on onCreate() having run first.
        app = (NetworkMonitorApp) NetworkMonitorApp.getAppContext();

        // Network window position
        positionPref = (ListPreference) findPreference("PREF_VIEW_POS");
        if (positionPref != null) {
            // names and values must keep the same length and order; entry i is shown as names[i]
            // and stored as values[i].
            String[] names = {"Top Left", "Top Center", "Top Right", "Screen Left", "Screen Center", "Screen Right",
                    "Bottom Left", "Bottom Center", "Bottom Right"};
            // The listener turns the stored string back into an enum with ViewPosition.valueOf, so
            // each value must be the toString form of a constant that matches its name.
            String[] values = {NetworkMonitorApp.ViewPosition.TOP_LEFT.toString(), NetworkMonitorApp.ViewPosition.TOP_CENTER.toString(),
                    NetworkMonitorApp.ViewPosition.TOP_RIGHT.toString(), NetworkMonitorApp.ViewPosition.SCREEN_LEFT.toString(),
                    NetworkMonitorApp.ViewPosition.SCREEN_CENTER.toString(), NetworkMonitorApp.ViewPosition.SCREEN_RIGHT.toString(),
                    NetworkMonitorApp.ViewPosition.BOTTOM_LEFT.toString(), NetworkMonitorApp.ViewPosition.BOTTOM_CENTER.toString(),
                    NetworkMonitorApp.ViewPosition.BOTTOM_RIGHT.toString()};
            positionPref.setEntries(names);
            positionPref.setEntryValues(values);
            positionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // A stored string that names no ViewPosition constant makes valueOf throw
                    // IllegalArgumentException.
                    NetworkMonitorApp.viewPosition = NetworkMonitorApp.ViewPosition.valueOf(o.toString());
                    app.sendBroadcast(new Intent("com.net.monitos.UPDATE_UI_BROADCAST"));
                    AnalyticsManager.Instance.sendEvent("Floating Overlay", "Position on Screen", String.valueOf(NetworkMonitorApp.viewPosition));
                    return true;
                }
            });
        }

        // Text transparency
        transparencyPref = findPreference("PREF_TRANSPARENCY");
        if (transparencyPref != null) {
            transparencyPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens a seek bar that runs from 0 to 255 and starts at the current
                    // transparency.
                    new SettingsDialog(activity, "Transparency of Floating Overlay Text Box", NetworkMonitorApp.ViewProperty.TRANSPARENCY).showSeekBarDialog(0, 255, NetworkMonitorApp.transparency);
                    return true;
                }
            });
        }

        // Text font size
        fontSizePref = findPreference("PREF_FONT_SIZE");
        if (fontSizePref != null) {
            fontSizePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Font size is limited to the range 5 to 50 on the seek bar, which starts at
                    // the current size.
                    new SettingsDialog(activity, "Font size of Floating Overlay Text Box", NetworkMonitorApp.ViewProperty.FONT_SIZE).showSeekBarDialog(5, 50, NetworkMonitorApp.fontSize);
                    return true;
                }
            });
        }

        // Text color
        textColorPref = findPreference("PREF_TEXT_COLOR");
        if (textColorPref != null) {
            textColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The color picker opens at the current text color.
                    new SettingsDialog(activity, "Text Color", NetworkMonitorApp.ViewProperty.TEXT_COLOR).showColorPicker(activity, NetworkMonitorApp.textColor);
                    return true;
                }
            });
        }

        // Background color
        backgroundColorPref = findPreference("PREF_BACKGROUND_COLOR");
        if (backgroundColorPref != null) {
            backgroundColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The background picker opens at the current background color, with the same
                    // host activity as the text color picker.
                    new SettingsDialog(activity, "Background Color", NetworkMonitorApp.ViewProperty.BACKGROUND_COLOR).showColorPicker(activity, NetworkMonitorApp.backgroundColor);
                    return true;
                }
            });
        }
    }
}
