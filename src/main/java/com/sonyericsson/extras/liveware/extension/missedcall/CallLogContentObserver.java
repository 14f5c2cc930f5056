package com.sonyericsson.extras.liveware.extension.missedcall;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.sonyericsson.extras.liveware.extension.util.Dbg;

/**
 * Class watching the phone call log content provider.
 * 
 */
public class CallLogContentObserver extends ContentObserver {
    private final Context mContext;

    /**
     * Create an instance of the {@link CallLogContentObserver}.
     * 
     * @param context The context.
     * @param handler The handler to proxy ContentObserver.onChange() calls to.
     */
    public CallLogContentObserver(final Context context, final Handler handler) {
        super(handler);
        mContext = context;
    }

    @Override
    public void onChange(final boolean selfChange) {
        Dbg.d("Change occured in call log.");
        // Every change, including self changes, starts the refresh service. Bursts of changes
        // therefore start it repeatedly.
        Intent intent = new Intent(MissedCallBackgroundService.ACTION_REFRESH_EVENTS);
        mContext.startService(intent);
    }
}
