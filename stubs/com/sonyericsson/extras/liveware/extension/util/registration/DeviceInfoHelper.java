/*
 * Stand-in for the watch SDK's device information helper: a small working replacement written
 * from this project's callers. It reads the host_app rows of the registration provider.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.sonyericsson.extras.liveware.aef.registration.Registration;
import com.sonyericsson.extras.liveware.extension.util.Dbg;

/**
 * Tells what watch a host app drives.
 */
public final class DeviceInfoHelper {

    /** Lowest control API version of the second watch generation. */
    private static final int SMART_WATCH_2_CONTROL_API = 2;

    /** Display width of the second watch generation in pixels. */
    private static final int SMART_WATCH_2_WIDTH = 220;

    /** Display height of the second watch generation in pixels. */
    private static final int SMART_WATCH_2_HEIGHT = 176;

    private DeviceInfoHelper() {
    }

    /**
     * Tells whether the host app drives a watch with control API 2 or later and a 220x176
     * display.
     *
     * @param context The context.
     * @param hostAppPackageName The host app package.
     * @return True when a host_app row of that package says so; false when there is none or the
     *         registration provider cannot be read.
     */
    public static boolean isSmartWatch2ApiAndScreenDetected(Context context,
            String hostAppPackageName) {
        if (hostAppPackageName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Registration.HostApp.URI,
                    new String[] {
                            Registration.HostApp.CONTROL_API_VERSION,
                            Registration.HostApp.DISPLAY_WIDTH,
                            Registration.HostApp.DISPLAY_HEIGHT
                    }, Registration.HostApp.PACKAGE_NAME + " = ?", new String[] {
                            hostAppPackageName
                    }, null);
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getInt(0) >= SMART_WATCH_2_CONTROL_API
                        && cursor.getInt(1) == SMART_WATCH_2_WIDTH
                        && cursor.getInt(2) == SMART_WATCH_2_HEIGHT) {
                    return true;
                }
            }
        } catch (SQLException | SecurityException e) {
            Dbg.w("Failed to query host app " + hostAppPackageName, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
