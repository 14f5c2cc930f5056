/*
 * Exercises CallPreferenceActivity as a host opens it. The two flags of AppStart.settingsIntent
 * and an optional aha_package_name extra decide which preferences appear. Each test first
 * registers with two hosts, and naming HOST_2 swaps the predefined reply text for a link to the
 * template screen. Clicks call the preference's own listener and then AppStart.settle, so
 * background work such as clearing history has finished before the asserts.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.CallLog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.sonyericsson.extras.liveware.aef.notification.Notification;
import com.sonyericsson.extras.liveware.extension.missedcall.messaging.template.MissedCallTemplateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The settings screen that the host opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        AppStart.registerWithTwoHosts();
    }

    private static CallPreferenceActivity open(Intent intent) {
        // setup() brings the activity through to resumed, so the preference screen and any dialog
        // it opens exist when it returns.
        return Robolectric.buildActivity(CallPreferenceActivity.class, intent).setup().get();
    }

    private static List<String> keys(CallPreferenceActivity activity) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            keys.add(screen.getPreference(i).getKey());
        }
        return keys;
    }

    private static Preference entry(CallPreferenceActivity activity, int key) {
        // Entries are looked up by the key strings in the resources. These are the same keys that
        // keys() lists.
        return activity.findPreference(activity.getString(key));
    }

    private static void click(Preference entry) {
        // Calls the listener directly instead of clicking through the list view, so an entry
        // without a click listener fails here with a null pointer.
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        AppStart.settle();
    }

    @Test
    public void entriesFollowTheHostsCapabilities() {
        // Flags (true, true) give the reply text and clear history, (false, true) gives only the
        // reply text, and (false, false) gives nothing. So the first flag gates clear history and
        // the second gates the reply entry.
        assertEquals(List.of("key_predefined_sms", "preference_key_clear_history"),
                keys(open(AppStart.settingsIntent(true, true))));
        assertEquals(List.of("preference_key_message_templates", "preference_key_clear_history"),
                keys(open(AppStart.settingsIntent(true, true)
                        .putExtra("aha_package_name", AppStart.HOST_2))));
        assertEquals(List.of("key_predefined_sms"), keys(open(AppStart.settingsIntent(false, true))));

        // With no entries, a no_settings dialog opens, and its positive button finishes the
        // activity.
        CallPreferenceActivity none = open(AppStart.settingsIntent(false, false));
        assertTrue(keys(none).isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(none.getString(R.string.no_settings), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertTrue(none.isFinishing());
    }

    @Test
    public void predefinedSmsChangesTheReplyLabelAndTemplatesOpenTheirScreen() {
        CallPreferenceActivity settings = open(AppStart.settingsIntent(true, true));
        ((EditTextPreference) entry(settings, R.string.key_predefined_sms)).setText("Back soon");
        AppStart.settle();
        // Saving "Back soon" rewrites the missed calls source's action_3 label to "Reply Back
        // soon".
        String label = AppStart.rows(Notification.Source.URI, "extension_specific_id = '"
                + CallExtension.EXTENSION_SPECIFIC_ID_MISSED_CALLS + "'").get(0)
                .getAsString("action_3");
        assertEquals("Reply Back soon", label);

        settings = open(AppStart.settingsIntent(true, true)
                .putExtra("aha_package_name", AppStart.HOST_2));
        // The templates entry starts MissedCallTemplateActivity and passes the host package on to
        // it.
        click(entry(settings, R.string.preference_key_message_templates));
        Intent templates = shadowOf(settings).getNextStartedActivity();
        assertEquals(MissedCallTemplateActivity.class.getName(),
                templates.getComponent().getClassName());
        assertEquals(AppStart.HOST_2, templates.getStringExtra("aha_package_name"));
    }

    /** Clears through the confirm dialog; the "Working…" dialog shows, then closes. */
    private static void clearHistory(CallPreferenceActivity settings) {
        click(entry(settings, R.string.preference_key_clear_history));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.preferences_clear_history_confirm_txt),
                shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that the progress dialog is the latest dialog. It stays open
        // until settle lets the background clear finish.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());
        AppStart.settle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void clearHistoryDeletesAllEventsForGood() {
        AppStart.addCall("0707 123 456", CallLog.Calls.MISSED_TYPE, true);
        long last = AppStart.addCall("0707 654 321", CallLog.Calls.MISSED_TYPE, true);
        AppStart.settle();
        assertEquals(2, AppStart.rows(Notification.Event.URI, null).size());

        CallPreferenceActivity settings = open(AppStart.settingsIntent(true, true));
        clearHistory(settings);
        assertEquals(0, AppStart.rows(Notification.Event.URI, null).size());
        // The clear stores the id of the newest call it removed.
        assertEquals(last, PreferenceManager.getDefaultSharedPreferences(settings)
                .getLong(settings.getString(R.string.preference_key_latest_clear_all), 0));
        // A second clear, with no events left, must still work through the same dialogs.
        clearHistory(settings);

        // The two cleared calls are still marked new in the call log, yet they do not come back;
        // only the later call becomes an event.
        long next = AppStart.addCall("0707 111 111", CallLog.Calls.MISSED_TYPE, true);
        AppStart.settle();
        assertEquals(1, AppStart.rows(Notification.Event.URI, null).size());
        assertEquals(String.valueOf(next), AppStart.rows(Notification.Event.URI, null).get(0)
                .getAsString("friend_key"));
    }

    @Test
    public void licenceDialogFromTheMenuLinksItsAddresses() {
        CallPreferenceActivity settings = open(AppStart.settingsIntent(true, true));
        // The menu item opens the licence dialog. Its text carries two link spans, and the second
        // is a mailto: link.
        shadowOf(settings).clickMenuItem(R.id.oss_license_menu);
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(licence.isShowing());
        TextView text = licence.findViewById(R.id.dialog_text);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);
        assertTrue(links[1].getURL().startsWith("mailto:"));
    }
}
