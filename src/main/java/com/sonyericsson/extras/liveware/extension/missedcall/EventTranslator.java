/*
 * Rewrites every missed-call event in the event stream from the call log. run takes the events
 * newest first from EventStreamAdapter.getMissedCallEvents and treats each friend_key as a
 * call-log id. It loads that call through CallLogAdapter.getCall, rebuilds the values with
 * CallUtil.getEventValues, and writes them back to every event with that friend key. Errors are
 * logged and end the pass early.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.sonyericsson.extras.liveware.extension.util.Dbg;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;

/**
 * Translates all events in the eventstream.
 */
public class EventTranslator implements Runnable {
    private final Context mContext;

    /**
     * Create the object
     * @param context
     */
    public EventTranslator(final Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        Dbg.d("Start translating events.");

        Cursor cursor = null;
        try {
            cursor = EventStreamAdapter.getMissedCallEvents(mContext);

            int friendKeyColumn = cursor
                    .getColumnIndexOrThrow("friend_key");

            while (cursor.moveToNext()) {
                long friendKey = cursor.getLong(friendKeyColumn);
                Cursor callCursor = null;
                try {
                    callCursor = CallLogAdapter.getCall(mContext, friendKey);
                    // An event whose call is no longer in the call log is left unchanged.
                    if (callCursor == null) {
                        continue;
                    }
                    if (callCursor.getCount() <= 0) {
                        callCursor.close();
                        continue;
                    }
                    callCursor.moveToFirst();
                    // The whole row is rebuilt, so the display name, title, label and image
                    // reflect the contact data as it is now. The read status is also recomputed
                    // from the call's new flag and type.
                    ContentValues eventValues = CallUtil.getEventValues(
                            mContext, callCursor);
                    NotificationUtil.updateEvents(mContext, eventValues,
                            "friend_key=" + friendKey, null);
                    Dbg.v("Translated event friendKey:" + friendKey);
                } finally {
                    if (callCursor != null) {
                        callCursor.close();
                    }
                }
            }
        } catch (EventStreamException e) {
            Dbg.e("Contact update failed.", e);
        } catch (SQLException e) {
            Dbg.e("Contact update failed.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
