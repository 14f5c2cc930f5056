/*
 * Watches the extension event table and, from onChangeDelayed, starts MissedCallBackgroundService
 * with ACTION_UPDATE_CALL_LOG so the service runs its call-log update.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sonyericsson.extras.liveware.extension.util.Dbg;
import com.sonyericsson.extras.liveware.extension.util.notification.DelayedContentObserver;

/**
 * Content observer of the Extension database.
 */
public class EventContentObserver extends DelayedContentObserver {
    private final Context mContext;

    /**
     * Create the content observer of the Extension database.
     *
     * @param context The context.
     * @param handler The handler to run {@link #onChange} on.
     */
    public EventContentObserver(final Context context, final Handler handler) {
        // Passes the handler and 1000 to DelayedContentObserver, the same values
        // ErrorEventContentObserver uses.
        super(handler, 1000);
        mContext = context;
    }

    @Override
    public void onChangeDelayed() {
        Dbg.d("Change occured in event table");
        // The intent carries only the action, with no data about which event changed.
        final Intent updateCallIntent = new Intent(
                MissedCallBackgroundService.ACTION_UPDATE_CALL_LOG);
        mContext.startService(updateCallIntent);
    }

}
