/*
 * Settings screen for the extension, opened by the host app with an intent whose extras say what
 * the host supports. onCreate loads the preference XML, wires the clear-history and
 * message-template entries, then removes the entries the host cannot use. Clearing history runs
 * through two dialogs: a confirmation, then a spinner shown while the background service deletes
 * events. The shared-preference listener dismisses the spinner when the latest-clear-all key is
 * written. The same listener asks the background service to update the source whenever a
 * quick-message preference changes.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sonyericsson.extras.liveware.extension.missedcall.messaging.template.MissedCallTemplateActivity;
import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfoHelper;

public class CallPreferenceActivity extends PreferenceActivity {

    /**
     * Ids passed to showDialog and resolved in onCreateDialog; each must be distinct, because the
     * activity keeps one managed dialog per id.
     */
    private static final int DIALOG_ALERT_CLEAR_HISTORY = 1;
    private static final int DIALOG_PROGRESS_WORKING = 2;
    private static final int DIALOG_NO_ENABLED_PREFERENCES = 3;
    private static final int DIALOG_SHOW_LICENSE = 4;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any preference can change. mListener is already set here because field
        // initializers run before onCreate, and onDestroy unregisters this same instance.
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(mListener);

        // Load the settings preferences
        addPreferencesFromResource(R.xml.preferences);
        // The key strings come from resources and must match the keys in the preferences XML,
        // otherwise findPreference returns null and setting the click listener throws.
        Preference button = findPreference(CallPreferenceActivity.this
                .getString(R.string.preference_key_clear_history));

        // Only opens the confirmation dialog; the delete itself starts from that dialog's positive
        // button.
        button.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(final Preference preference) {
                CallPreferenceActivity.this.showDialog(DIALOG_ALERT_CLEAR_HISTORY);
                return true;
            }
        });

        button = findPreference(CallPreferenceActivity.this
                .getString(R.string.preference_key_message_templates));
        button.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {

                // Forwards the host package name from this activity's own intent, so the template
                // screen sees the same host; a missing extra is passed on as null.
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setComponent(new ComponentName(getPackageName(),
                        MissedCallTemplateActivity.class.getName()));
                String hostAppPackageName = getIntent().getStringExtra("aha_package_name");
                i.putExtra("aha_package_name", hostAppPackageName);
                startActivity(i);
                return true;
            }
        });

        // Remove button if the API is not supported in the host app
        if (!ExtensionUtils.supportsHistory(getIntent())) {
            button = findPreference(getString(R.string.preference_key_clear_history));
            getPreferenceScreen().removePreference(button);
        }

        // When actions are unsupported, both quick-message entries are removed. Otherwise exactly
        // one stays: the legacy predefined-SMS entry below API level 11 or on hosts without a
        // detected SmartWatch 2, or the templates entry when a SmartWatch 2 is detected.
        if (!ExtensionUtils.supportsActions(getIntent())) {
            // In the event extensions do not support actions remove the
            // quick message settings.
            button = findPreference(getString(R.string.key_predefined_sms));
            getPreferenceScreen().removePreference(button);
            button = findPreference(getString(R.string.preference_key_message_templates));
            getPreferenceScreen().removePreference(button);
        } else if (Build.VERSION.SDK_INT < 11) {
            // Show legacy quick reply options, remove new quick reply options
            button = findPreference(getString(R.string.preference_key_message_templates));
            getPreferenceScreen().removePreference(button);
        } else if (getSmartWatch2Supported()) {
            button = findPreference(getString(R.string.key_predefined_sms));
            getPreferenceScreen().removePreference(button);
        } else {
            button = findPreference(getString(R.string.preference_key_message_templates));
            getPreferenceScreen().removePreference(button);
        }

        // Check if we have any settings, if NOT then we close this activity
        // after the user closes the dialog
        if (!ExtensionUtils.supportsHistory(getIntent())
                && !ExtensionUtils.supportsActions(getIntent())) {
            // With neither history nor actions, no entry would be left. The dialog's OK button
            // cancels it and its cancel listener finishes the activity, so closing it either way
            // leaves the screen.
            CallPreferenceActivity.this.showDialog(DIALOG_NO_ENABLED_PREFERENCES);
        }
    }

    /**
     * Returns false without asking DeviceInfoHelper when the aha_package_name extra is null or
     * empty, so a launch without that extra keeps the predefined-SMS entry on API level 11 or
     * newer.
     */
    private boolean getSmartWatch2Supported() {
        String hostAppPackageName = getIntent().getStringExtra("aha_package_name");
        return !TextUtils.isEmpty(hostAppPackageName) && DeviceInfoHelper
                .isSmartWatch2ApiAndScreenDetected(getApplicationContext(), hostAppPackageName);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in onCreate, so no callback reaches a destroyed activity.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.unregisterOnSharedPreferenceChangeListener(mListener);
        super.onDestroy();
    }

    private OnSharedPreferenceChangeListener mListener = new OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(
                final SharedPreferences sharedPreferences,
                final String key) {
            // The key is matched with contains, not equals, so any key that contains either
            // resource string starts a source update.
            if (key != null
                    && (key
                            .contains(getString(R.string.key_predefined_sms))
                            || key
                                    .contains(getString(R.string.preference_key_message_templates)))) {
                Intent intent = new Intent(
                        MissedCallBackgroundService.ACTION_UPDATE_SOURCE);
                CallPreferenceActivity.this.startService(intent);
            } else if (key != null
                    && key.equals(getString(R.string.preference_key_latest_clear_all))) {
                // Dismissal is posted with runOnUiThread. dismissDialog throws
                // IllegalArgumentException when no progress dialog was ever shown for that id, and
                // that exception is ignored, so a write of this key without an open spinner has no
                // effect.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            dismissDialog(DIALOG_PROGRESS_WORKING);
                        } catch (final IllegalArgumentException e) {
                            // Ignore
                        }
                    }
                });
            }

        }
    };


    /**
     * showDialog calls this once per id and reuses the returned dialog on later calls with the
     * same id; an unknown id yields null.
     */
    @Override
    public Dialog onCreateDialog(final int id) {

        Dialog dialog = null;
        switch (id) {
            case DIALOG_ALERT_CLEAR_HISTORY:
                dialog = createClearHistoryDialog();
                break;
            case DIALOG_PROGRESS_WORKING:
                dialog = createProgressDialog();
                break;
            case DIALOG_NO_ENABLED_PREFERENCES:
                dialog = createNoPreferencesDialog();
                break;
            case DIALOG_SHOW_LICENSE:
                dialog = createLicenseDialog();
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * The Cancel button only closes the dialog, so nothing is deleted on that path.
     */
    private Dialog createClearHistoryDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.preferences_clear_history_confirm_txt);
        alertDialogBuilder.setPositiveButton(R.string.preferences_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            // The progress dialog is shown before the delete service starts. It is
                            // dismissed when the service writes the latest-clear-all preference
                            // after each clear that succeeded.
                            CallPreferenceActivity.this.showDialog(DIALOG_PROGRESS_WORKING);
                            Intent i = new Intent(
                                    MissedCallBackgroundService.ACTION_DELETE_ALL_EVENTS);
                            CallPreferenceActivity.this.startService(i);
                        }
                    }).setNegativeButton(R.string.preferences_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        return alertDialogBuilder.create();
    }

    /**
     * Uses an indeterminate spinner because the service reports only completion, through the
     * preference key, and no progress.
     */
    private Dialog createProgressDialog() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.working));

        return dialog;
    }

    private Dialog createNoPreferencesDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setMessage(R.string.no_settings);
        alertDialogBuilder.setPositiveButton(R.string.preferences_dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int id) {
                        dialog.cancel();

                    }
                });

        alertDialogBuilder.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(final DialogInterface dialog) {
                CallPreferenceActivity.this.finish();
            }
        });

        // create alert dialog
        return alertDialogBuilder.create();
    }

    /**
     * Wraps the inflated licenses layout in a ScrollView so long notices can scroll. Web and email
     * addresses in the notice text are linkified and made tappable. If the layout has no
     * dialog_text view, the dialog shows without a body.
     */
    private AlertDialog createLicenseDialog() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.menu_option_show_licese);

        final LayoutInflater inflater = this.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.licenses_dialog,
                (ViewGroup) this.findViewById(R.id.dialog_root));
        final ScrollView sv = new ScrollView(this);
        sv.addView(dialoglayout);

        alertDialogBuilder.setView(sv);

        String dialogBody = getString(R.string.permission_notices_extension);
        final TextView textView = (TextView) dialoglayout.findViewById(R.id.dialog_text);
        if (textView != null) {
            final SpannableString spannable = new SpannableString(dialogBody);
            Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            textView.setText(spannable);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        alertDialogBuilder.setPositiveButton(
                this.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
        return alertDialogBuilder.create();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.preferences_menu, menu);
        return true;
    }

    /**
     * Handles only the license item and passes every other item to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        final int id = item.getItemId();
        switch (id) {
            case R.id.oss_license_menu:
                showDialog(DIALOG_SHOW_LICENSE);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
