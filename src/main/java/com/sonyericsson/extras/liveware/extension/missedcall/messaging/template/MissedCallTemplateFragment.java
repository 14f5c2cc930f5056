/*
 * Adapts the shared template list screen for the missed call extension. It supplies the default
 * text IDs, the adapter that draws each row and the dialog used to add or edit a template. The Up
 * action goes back to CallPreferenceActivity and passes along the package name extra this screen
 * was started with.
 */
package com.sonyericsson.extras.liveware.extension.missedcall.messaging.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.sonyericsson.extras.liveware.extension.missedcall.CallPreferenceActivity;
import com.velnenor.extras.messaging.internal.template.MessageTemplate;
import com.velnenor.extras.messaging.internal.template.MessageTemplateDialogFragment;
import com.velnenor.extras.messaging.internal.template.MessageTemplateFragment;
import com.velnenor.extras.messaging.internal.template.MessageTemplateListAdapter;

/**
 * The fragment for text template settings
 */
@SuppressLint("NewApi")
public class MissedCallTemplateFragment extends MessageTemplateFragment {

    @SuppressLint("NewApi")
    @Override
    protected void onActionBarHomePressed() {
        Intent settingsContainerIntent = new Intent(getActivity().getApplicationContext(),
                CallPreferenceActivity.class);
        settingsContainerIntent.setAction(Intent.ACTION_MAIN);
        // CLEAR_TOP finishes the activities above an existing CallPreferenceActivity in the task,
        // rather than stacking a new copy on top.
        settingsContainerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        settingsContainerIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // The extra is read from the host activity's starting intent and copied unchanged, so if
        // it is absent, null is forwarded.
        String packageName = getActivity().getIntent()
                .getStringExtra("aha_package_name");
        settingsContainerIntent.putExtra("aha_package_name", packageName);

        startActivity(settingsContainerIntent);

    }

    @Override
    protected void setDefaultMessageTemplateIds() {
        // This assigns the shared static list itself, not a copy, so any change made through
        // mTextResourceIds also changes MessagingUtil.TEXT_IDS.
        mTextResourceIds = MessagingUtil.TEXT_IDS;
    }

    @Override
    protected void showTemplateDialog(int mode, MessageTemplate originalTemplate) {
        MissedCallTemplateDialogFragment dlgFragment = new MissedCallTemplateDialogFragment(
                mode, originalTemplate);
        // The shared tag registers the dialog in the fragment manager under a name other code can
        // look up.
        dlgFragment.show(getFragmentManager(),
                MessageTemplateDialogFragment.DIALOG_FRAGMENT_TAG_NAME);
    }

    @Override
    protected MessageTemplateListAdapter getListAdapter(Context context, int mode) {
        // Each call makes a new adapter, and in multiple-select mode its rows show check boxes.
        return new MissedCallTemplateListAdapter(context, mode);
    }

}
