/*
 * Stand-in for the watch SDK's extension utilities: a small working replacement written from
 * this project's callers (resource uris and the settings screen's capability extras).
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Helpers shared by the extension's services and activities.
 */
public final class ExtensionUtils {

    /** Boolean extra of the settings intent: whether the host shows an event history. */
    public static final String EXTRA_SUPPORTS_HISTORY = "supports_history";

    /** Boolean extra of the settings intent: whether the host shows event actions. */
    public static final String EXTRA_SUPPORTS_ACTIONS = "supports_actions";

    private ExtensionUtils() {
    }

    /**
     * Builds the uri of a resource of this package, android.resource://&lt;package&gt;/&lt;id&gt;,
     * which a ContentResolver opens as that resource.
     *
     * @param context The context whose package holds the resource.
     * @param resourceId The resource id.
     * @return The uri as a string.
     */
    public static String getUriString(Context context, int resourceId) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName())
                .appendPath(Integer.toString(resourceId))
                .build()
                .toString();
    }

    /**
     * Tells whether the host that started the settings screen supports an event history.
     *
     * @param intent The settings intent.
     * @return The {@link #EXTRA_SUPPORTS_HISTORY} extra, true when absent.
     */
    public static boolean supportsHistory(Intent intent) {
        return intent.getBooleanExtra(EXTRA_SUPPORTS_HISTORY, true);
    }

    /**
     * Tells whether the host that started the settings screen supports event actions.
     *
     * @param intent The settings intent.
     * @return The {@link #EXTRA_SUPPORTS_ACTIONS} extra, true when absent.
     */
    public static boolean supportsActions(Intent intent) {
        return intent.getBooleanExtra(EXTRA_SUPPORTS_ACTIONS, true);
    }
}
