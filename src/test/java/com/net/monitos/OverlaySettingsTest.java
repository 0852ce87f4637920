/*
 * Opens the overlay settings screen from the main screen and changes its position list,
 * transparency and font-size seek-bar dialogs and text colour dialog. Each change is then checked
 * in the default preferences and in NetworkMonitorApp's static fields. The test sets fragment once
 * the screen is built, and every pref call before that would fail.
 */
package com.net.monitos;

import static com.net.monitos.MainScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.widget.SeekBar;

import com.application.NetworkMonitorApp;
import com.net.settings.NetworkViewSettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The floating overlay's settings screen, its position list, seek-bar and colour dialogs. */
public class OverlaySettingsTest extends AppTestBase {

    private NetworkViewSettingsFragment fragment;

    private Preference pref(String key) {
        return fragment.findPreference(key);
    }

    private void dragAndPress(int progress, int button) {
        // The seek-bar dialogs are support AlertDialogs that hold a SeekBar with id valueSeek.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.valueSeek);
        seekBar.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand, as
        // when a drag ends.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void overlaySettingsChangeAndPersist() {
        NetworkMainActivity main = Robolectric.buildActivity(NetworkMainActivity.class).setup().get();
        MainScreenTest.pref(main, "PREF_NETWORK_VIEW").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        NetworkViewPrefScreen screen = Robolectric.buildActivity(NetworkViewPrefScreen.class, intent).setup().get();
        fragment = (NetworkViewSettingsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ActionBar bar = screen.getSupportActionBar();
        // The screen shows its own title and an up button.
        assertEquals(screen.getString(R.string.network_view_fragment_title), bar.getTitle());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

        ListPreference position = (ListPreference) pref("PREF_VIEW_POS");
        // The listener accepts the change and updates both the static position and the stored
        // string.
        if (position.callChangeListener("SCREEN_CENTER")) position.setValue("SCREEN_CENTER");
        assertEquals(NetworkMonitorApp.ViewPosition.SCREEN_CENTER, NetworkMonitorApp.viewPosition);
        assertEquals("SCREEN_CENTER", prefs.getString("PREF_VIEW_POS", null));

        pref("PREF_TRANSPARENCY").performClick();
        dragAndPress(200, AlertDialog.BUTTON_POSITIVE);
        assertEquals(200, prefs.getInt("PREF_TRANSPARENCY", -1));
        pref("PREF_TRANSPARENCY").performClick();
        // Cancelling after moving to 50 leaves transparency at 200.
        dragAndPress(50, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(200, NetworkMonitorApp.transparency);

        pref("PREF_FONT_SIZE").performClick();
        dragAndPress(15, AlertDialog.BUTTON_POSITIVE);
        // Progress 15 is stored as 20, so the stored font size is offset from the seek-bar
        // position.
        assertEquals(20, prefs.getInt("PREF_FONT_SIZE", -1));

        pref("PREF_TEXT_COLOR").performClick();
        // The colour dialog is a platform AlertDialog, so it is found through ShadowAlertDialog;
        // OK is pressed without choosing a colour.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(NetworkMonitorApp.textColor, prefs.getInt("PREF_TEXT_COLOR", 0));
        // contains proves the colour was really written, since getInt's default of 0 could
        // otherwise match.
        assertTrue(prefs.contains("PREF_TEXT_COLOR"));
    }
}
