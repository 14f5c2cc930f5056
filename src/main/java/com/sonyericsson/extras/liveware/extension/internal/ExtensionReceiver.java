/*
 * Forwards every received broadcast to BaseExtensionService by retargeting the same intent, with
 * its action and extras intact, and starting the service.
 */
package com.sonyericsson.extras.liveware.extension.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ExtensionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w(BaseExtensionService.LOG_TAG, "onReceive: " + intent.getAction());

        intent.setClass(context, BaseExtensionService.class);

        context.startService(intent);

    }
}
