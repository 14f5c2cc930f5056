/*
 * Stand-in for the watch SDK's notification provider contract: a small working replacement
 * written from this project's callers (uris and the column names the replacements use).
 */
package com.sonyericsson.extras.liveware.aef.notification;

import android.net.Uri;

/**
 * Contract of the host's notification provider: event sources and their events.
 */
public final class Notification {

    /** Authority of the host's notification provider. */
    public static final String AUTHORITY = "com.sonyericsson.extras.liveware.aef.notification";

    /** Base uri of the provider. */
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    private Notification() {
    }

    /**
     * An event source registered by an extension.
     */
    public interface Source {
        /** Uri of the source table. */
        Uri URI = Uri.withAppendedPath(BASE_URI, "source");
        /** The extension's own id of the source (TEXT). */
        String EXTENSION_SPECIFIC_ID = "extension_specific_id";
        /** Package name of the extension that owns the source (TEXT). */
        String PACKAGE_NAME = "packageName";
    }

    /**
     * An event shown by the host.
     */
    public interface Event {
        /** Uri of the event table. */
        Uri URI = Uri.withAppendedPath(BASE_URI, "event");
        /**
         * Uri notified with /&lt;sourceId&gt; appended when the read status of events of that source
         * changes.
         */
        Uri READ_STATUS_URI = Uri.withAppendedPath(BASE_URI, "read_status");
        /** Id of the event's source (INTEGER). */
        String SOURCE_ID = "sourceId";
    }
}
