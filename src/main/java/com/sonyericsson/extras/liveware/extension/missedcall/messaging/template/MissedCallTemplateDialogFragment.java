/*
 * Dialog for adding or editing one message template, built on the shared template dialog base
 * class. The list fragment creates it with a mode and the template being edited.
 */
package com.sonyericsson.extras.liveware.extension.missedcall.messaging.template;

import android.annotation.SuppressLint;
import android.app.Fragment;

import com.sonyericsson.extras.liveware.extension.missedcall.R;
import com.velnenor.extras.messaging.internal.template.MessageTemplate;
import com.velnenor.extras.messaging.internal.template.MessageTemplateDialogFragment;

/**
 * Missed Call extension specific template dialog fragment implementation
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class MissedCallTemplateDialogFragment extends MessageTemplateDialogFragment {

    // Android uses the no-argument constructor when it recreates the fragment, and this path skips
    // init.
    public MissedCallTemplateDialogFragment() {
        super();
    }

    public MissedCallTemplateDialogFragment(int mode, MessageTemplate originalTemplate) {
        super();
        init(mode, originalTemplate);
    }

    @SuppressLint("NewApi")
    @Override
    protected Fragment getMessageTemplateFragment() {
        // findFragmentById returns null when no fragment is attached to settings_detail_container.
        return getFragmentManager().findFragmentById(R.id.settings_detail_container);
    }

}
