/*
 * Reacts to changes in the Contacts provider by starting MissedCallBackgroundService with an
 * intent carrying ACTION_UPDATE_CONTACTS. The work runs in onChangeDelayed, which the
 * DelayedContentObserver base class calls.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sonyericsson.extras.liveware.extension.util.Dbg;
import com.sonyericsson.extras.liveware.extension.util.notification.DelayedContentObserver;

/**
 * Content observer of the Contacts database.
 */
public class ContactsContentObserver extends DelayedContentObserver {
    private final Context mContext;

    /**
     * Create the content observer of the Contacts database.
     *
     * @param context The context.
     * @param handler The handler to run {@link #onChange} on.
     */
    public ContactsContentObserver(final Context context, final Handler handler) {
        // The handler and 3000 are passed to DelayedContentObserver, whereas the two event-table
        // observers pass 1000.
        super(handler, 3000);
        mContext = context;
    }

    @Override
    public void onChangeDelayed() {
        Dbg.d("Change occured in Contacts provider.");

        final Intent updateForContacts = new Intent(
                MissedCallBackgroundService.ACTION_UPDATE_CONTACTS);
        mContext.startService(updateForContacts);
    }
}
