/*
 * Receives broadcasts and hands each intent, with its action and extras, to MissedCallService by
 * making it explicit and starting the service.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sonyericsson.extras.liveware.extension.util.Dbg;

/**
 * Wake up receiver for the missed call extension. Simply forwards the intent to the
 * {@link MissedCallService}.
 * 
 */
public class ExtensionReceiver extends BroadcastReceiver {

    /**
     * Create receiver and set log tag.
     */
    public ExtensionReceiver() {
        // The tag is set in the constructor, so it is in place before onReceive logs anything.
        Dbg.setLogTag(CallExtension.LOG_TAG);
    }

    /**
     * Receive Intents. Simply forwards the received intent to the
     * {@link MissedCallService}.
     * 
     * @param context The context.
     * @param intent The intent.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Dbg.d("onReceive: " + intent.getAction());
        intent.setClass(context, MissedCallService.class);
        context.startService(intent);
    }

}
