/*
 * Stand-in for the watch SDK's registration provider contract: a small working replacement
 * written from this project's callers (uris and the column names the replacements use).
 */
package com.sonyericsson.extras.liveware.aef.registration;

import android.net.Uri;

/**
 * Contract of the host's registration provider: registered extensions and known host apps.
 */
public final class Registration {

    /** Authority of the host's registration provider. */
    public static final String AUTHORITY = "com.sonyericsson.extras.liveware.aef.registration";

    /** Base uri of the provider. */
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    private Registration() {
    }

    /**
     * One row per registered extension.
     */
    public interface Extension {
        /** Uri of the extension table. */
        Uri URI = Uri.withAppendedPath(BASE_URI, "extension");
        /** Package name of the extension (TEXT). */
        String PACKAGE_NAME = "packageName";
    }

    /**
     * One row per host app, telling which watch it drives.
     */
    public interface HostApp {
        /** Uri of the host_app table. */
        Uri URI = Uri.withAppendedPath(BASE_URI, "host_app");
        /** Package name of the host app (TEXT). */
        String PACKAGE_NAME = "packageName";
        /** Control API version the host app supports (INTEGER). */
        String CONTROL_API_VERSION = "controlApiVersion";
        /** Width of the watch display in pixels (INTEGER). */
        String DISPLAY_WIDTH = "displayWidth";
        /** Height of the watch display in pixels (INTEGER). */
        String DISPLAY_HEIGHT = "displayHeight";
    }
}
