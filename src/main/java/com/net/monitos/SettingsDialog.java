/*
 * Shows modal dialogs that edit the floating overlay's appearance values, which are kept as static
 * fields on NetworkMonitorApp. The seek-bar dialog maps a min..max range onto a SeekBar that
 * starts at 0. Each time dragging stops, it writes the value to the static field and broadcasts
 * UPDATE_UI_BROADCAST so the overlay redraws. OK saves the value to preferences and sends an
 * analytics event; Cancel restores the starting value and broadcasts again. The color picker only
 * writes and saves on OK. The ViewProperty passed to the constructor decides which field is
 * changed, and other properties change nothing.
 */
package com.net.monitos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.application.NetworkMonitorApp;
import com.net.network.AnalyticsManager;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingsDialog {
	private Context context;
    private String dialogTitle;
    /**
     * Chooses which static field and preference key each callback touches.
     */
    private NetworkMonitorApp.ViewProperty settingType;
    private TextView minText;
    private TextView maxText;
    private TextView currentText;
    private SeekBar seekBar;
    /**
     * Kept so Cancel can put the static field back to the value it had when the dialog opened.
     */
    private int initialValue;
    private int minValue;
    private int maxValue;
    private NetworkMonitorApp app;

    public SettingsDialog(Context context, String title, NetworkMonitorApp.ViewProperty type) {
        this.context = context;
        dialogTitle = title;
        settingType = type;
        app = (NetworkMonitorApp)NetworkMonitorApp.getAppContext();
    }


    /**
     * Expects min <= max with initial between them. Example: min 10, max 50, initial 30 gives a
     * bar maximum of 40 and a starting progress of 20; dragging to 35 stores 45.
     */
    public void showSeekBarDialog(int min, int max, int initial) {

        minValue = min;
        initialValue = initial;
        maxValue = max;

        final AlertDialog.Builder build = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View dialogLayout = inflater.inflate(R.layout.seek_bar_view, null);

        build.setView(dialogLayout);

        build.setTitle(dialogTitle);

        // Back and outside touches do not dismiss the dialog, so it ends only through OK (keep) or
        // Cancel (restore).
        build.setCancelable(false);

        minText = dialogLayout.findViewById(R.id.minTxtView);
        currentText = dialogLayout.findViewById(R.id.currentTxtView);
        maxText = dialogLayout.findViewById(R.id.maxTxtView);
        seekBar = dialogLayout.findViewById(R.id.valueSeek);
        // The seek bar starts at 0, so its progress is offset by min
        seekBar.setMax(max-min);

        minText.setText(String.valueOf(min));
        currentText.setText(String.valueOf(initial));
        maxText.setText(String.valueOf(max));
        seekBar.setProgress(initial-min);

        // The listener is attached after setProgress, so the initial setProgress does not fire it;
        // the text set above shows the starting value instead.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seek) {

            	if(settingType == NetworkMonitorApp.ViewProperty.TRANSPARENCY) {
                    // Gives a live preview only; nothing reaches preferences until OK.
                    NetworkMonitorApp.transparency = seek.getProgress()+minValue;
                }
                else if(settingType == NetworkMonitorApp.ViewProperty.FONT_SIZE) {
                    NetworkMonitorApp.fontSize = seek.getProgress()+minValue;
                }

                context.sendBroadcast(new Intent("com.net.monitos.UPDATE_UI_BROADCAST"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seek) {
            }

            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                currentText.setText(String.valueOf(minValue+progress));
            }
        });
        build.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Saves whatever the static field holds at that moment, which is the last value
                // set when dragging stopped.
                if(settingType == NetworkMonitorApp.ViewProperty.TRANSPARENCY) {
                    app.savePreference("PREF_TRANSPARENCY", NetworkMonitorApp.transparency);
                    AnalyticsManager.Instance.sendEvent("Floating Overlay", "Transparency", String.valueOf(NetworkMonitorApp.transparency));
                }
                else if(settingType == NetworkMonitorApp.ViewProperty.FONT_SIZE) {
                    app.savePreference("PREF_FONT_SIZE", NetworkMonitorApp.fontSize);
                    AnalyticsManager.Instance.sendEvent("Floating Overlay", "Font Size", String.valueOf(NetworkMonitorApp.fontSize));
                }
            }
        });
        build.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if(settingType == NetworkMonitorApp.ViewProperty.TRANSPARENCY) {
                    // Only OK writes preferences, so restoring the static field is enough to undo
                    // the change.
                    NetworkMonitorApp.transparency = initialValue;
                }
                else if(settingType == NetworkMonitorApp.ViewProperty.FONT_SIZE) {
                    NetworkMonitorApp.fontSize = initialValue;
                }

                context.sendBroadcast(new Intent("com.net.monitos.UPDATE_UI_BROADCAST"));

            }
        });
        build.show();

    }

    /**
     * This parameter shadows the context field, so the broadcast inside the listener names
     * SettingsDialog.this.context to use the field.
     */
    public void showColorPicker(Context context, int color) {
        AmbilWarnaDialog colorPickerDialog;
        colorPickerDialog = new AmbilWarnaDialog(context, color, new AmbilWarnaDialog.OnAmbilWarnaListener(){

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                if(settingType == NetworkMonitorApp.ViewProperty.TEXT_COLOR) {
                    NetworkMonitorApp.textColor = color;
                    app.savePreference("PREF_TEXT_COLOR", NetworkMonitorApp.textColor);
                    // For example, opaque red 0xFFFF0000 is logged as "FFFF0000".
                    AnalyticsManager.Instance.sendEvent("Floating Overlay", "Text Color", Integer.toHexString(color).toUpperCase());
                }
                else if(settingType == NetworkMonitorApp.ViewProperty.BACKGROUND_COLOR) {
                    NetworkMonitorApp.backgroundColor = color;
                    app.savePreference("PREF_BACKGROUND_COLOR", NetworkMonitorApp.backgroundColor);
                    AnalyticsManager.Instance.sendEvent("Floating Overlay", "Background Color", Integer.toHexString(color).toUpperCase());
                }
                SettingsDialog.this.context.sendBroadcast(new Intent("com.net.monitos.UPDATE_UI_BROADCAST"));
            }

            // Cancel leaves the color, the preferences and the overlay unchanged.
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        colorPickerDialog.show();
    }
}
