/*
 * Stand-in for the watch SDK's notification helper: a small working replacement written from
 * this project's callers. Every call is kept to the sources of the calling package and to their
 * events.
 */
package com.sonyericsson.extras.liveware.extension.util.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.sonyericsson.extras.liveware.aef.notification.Notification;
import com.sonyericsson.extras.liveware.extension.util.Dbg;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads and writes this package's sources and events in the host's notification provider.
 */
public final class NotificationUtil {

    /** Source id returned when the source is not registered. */
    public static final long INVALID_ID = -1;

    private NotificationUtil() {
    }

    /**
     * Finds the id of one of this package's sources.
     *
     * @param context The context.
     * @param extensionSpecificId The extension's own id of the source.
     * @return The source id, or -1 when there is no such source or the host cannot be read.
     */
    public static long getSourceId(Context context, String extensionSpecificId) {
        ArrayList<Long> ids = querySourceIds(context,
                Notification.Source.EXTENSION_SPECIFIC_ID + " = ?", extensionSpecificId);
        return ids.isEmpty() ? INVALID_ID : ids.get(0);
    }

    /**
     * Lists the ids of this package's sources.
     *
     * @param context The context.
     * @return The ids in ascending order; empty when there is none or the host cannot be read.
     */
    public static ArrayList<Long> getSourceIds(Context context) {
        return querySourceIds(context, null);
    }

    /**
     * Queries this package's events.
     *
     * @param context The context.
     * @param projection The columns, null for all.
     * @param selection Extra selection, null for all of this package's events.
     * @param selectionArgs Arguments of the selection.
     * @param sortOrder The sort order, null for the provider's.
     * @return The cursor, or null when the host is not there.
     */
    public static Cursor queryEvents(Context context, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        ArrayList<Long> ids = getSourceIds(context);
        return context.getContentResolver().query(Notification.Event.URI, projection,
                eventSelection(ids, selection), eventArgs(ids, selectionArgs), sortOrder);
    }

    /**
     * Updates this package's events.
     *
     * @param context The context.
     * @param values The new values.
     * @param where Extra selection, null for all of this package's events.
     * @param selectionArgs Arguments of the selection.
     * @return The number of updated events.
     */
    public static int updateEvents(Context context, ContentValues values, String where,
            String[] selectionArgs) {
        ArrayList<Long> ids = getSourceIds(context);
        return context.getContentResolver().update(Notification.Event.URI, values,
                eventSelection(ids, where), eventArgs(ids, selectionArgs));
    }

    /**
     * Deletes this package's events.
     *
     * @param context The context.
     * @param where Extra selection, null for all of this package's events.
     * @param selectionArgs Arguments of the selection.
     * @return The number of deleted events.
     */
    public static int deleteEvents(Context context, String where, String[] selectionArgs) {
        ArrayList<Long> ids = getSourceIds(context);
        return context.getContentResolver().delete(Notification.Event.URI,
                eventSelection(ids, where), eventArgs(ids, selectionArgs));
    }

    /**
     * Updates this package's sources.
     *
     * @param context The context.
     * @param values The new values.
     * @param where Extra selection, null for all of this package's sources.
     * @param selectionArgs Arguments of the selection.
     * @return The number of updated sources.
     */
    public static int updateSources(Context context, ContentValues values, String where,
            String[] selectionArgs) {
        return context.getContentResolver().update(Notification.Source.URI, values,
                DatabaseUtils.concatenateWhere(Notification.Source.PACKAGE_NAME + " = ?", where),
                packageFirst(context, selectionArgs));
    }

    /**
     * Adds an event to one of this package's sources.
     *
     * @param context The context.
     * @param values The event; its sourceId must be one of this package's sources.
     * @return The uri of the new event, or null when the source is not this package's or the
     *         host refused the event.
     */
    public static Uri addEvent(Context context, ContentValues values) {
        Long sourceId = values.getAsLong(Notification.Event.SOURCE_ID);
        if (sourceId == null || !getSourceIds(context).contains(sourceId)) {
            Dbg.w("addEvent: source " + sourceId + " is not registered by this extension");
            return null;
        }
        return context.getContentResolver().insert(Notification.Event.URI, values);
    }

    /**
     * Restricts a selection on the event table to the events of the given sources, one
     * argument each.
     */
    private static String eventSelection(ArrayList<Long> ids, String selection) {
        String own = ids.isEmpty() ? "0 = 1" : Notification.Event.SOURCE_ID + " IN ("
                + TextUtils.join(", ", Collections.nCopies(ids.size(), "?")) + ")";
        return DatabaseUtils.concatenateWhere(own, selection);
    }

    /**
     * @return The source ids followed by the caller's selection arguments, if any.
     */
    private static String[] eventArgs(ArrayList<Long> ids, String[] selectionArgs) {
        String[] own = new String[ids.size()];
        for (int i = 0; i < own.length; i++) {
            own[i] = Long.toString(ids.get(i));
        }
        return selectionArgs == null ? own : DatabaseUtils.appendSelectionArgs(own, selectionArgs);
    }

    /**
     * @return This package's name followed by the caller's selection arguments, if any.
     */
    private static String[] packageFirst(Context context, String[] selectionArgs) {
        String[] own = {
            context.getPackageName()
        };
        return selectionArgs == null ? own : DatabaseUtils.appendSelectionArgs(own, selectionArgs);
    }

    /**
     * Ids of this package's sources that match the extra selection, ascending.
     */
    private static ArrayList<Long> querySourceIds(Context context, String selection,
            String... selectionArgs) {
        ArrayList<Long> ids = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Notification.Source.URI,
                    new String[] {
                        BaseColumns._ID
                    },
                    DatabaseUtils.concatenateWhere(Notification.Source.PACKAGE_NAME + " = ?",
                            selection),
                    packageFirst(context, selectionArgs),
                    BaseColumns._ID);
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } catch (SQLException | SecurityException e) {
            Dbg.w("Failed to query sources", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }
}
