package com.sonyericsson.extras.liveware.extension.missedcall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import com.sonyericsson.extras.liveware.extension.util.Dbg;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The call log adapter makes queries against the call log database.
 */
public class CallLogAdapter {
    /**
     * Get the missed calls from the call log.
     * 
     * @param context Some context for resolving call log.
     * @param previousNewCallId
     *            only calls with a greater id are returned.
     * @return a cursor, or null if the query failed.
     */
    static Cursor getCalls(final Context context, final long previousNewCallId) {
        // The caller owns the returned cursor and must close it. Null is returned when the query
        // throws SQLException. The id and type are numbers, so they are concatenated into the
        // selection unquoted.
        Cursor cursor = null;
        try {
            // The limit rides on the sort-order argument. This yields the newest missed calls
            // first, at most 100 rows, all with an id above previousNewCallId.
            cursor = context.getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI,
                            null,
                            CallLog.Calls._ID + " > " + previousNewCallId + " AND "
                                    + CallLog.Calls.TYPE + " = " + Calls.MISSED_TYPE,
                            null,
                            CallLog.Calls._ID + " desc" + " limit 100");
        } catch (SQLException e) {
            Dbg.w("Failed to query CallLog", e);
        }
        return cursor;
    }

    /**
     * Get the call ids for all calls in the call log.
     * 
     * @param context Some context for resolving call log.
     * @return an empty list if there are no calls, otherwise the call ids.
     */
    static List<Long> getCallIds(final Context context) {
        Cursor cursor = null;
        // Never null: a failed or empty query returns an empty list.
        LinkedList<Long> callIds = new LinkedList<Long>();
        try {
            cursor = context.getContentResolver()
                    .query(CallLog.Calls.CONTENT_URI,
                            new String[] {
                                CallLog.Calls._ID
                            },
                            null,
                            null,
                            null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    callIds.add(cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID)));
                }
            }
        } catch (SQLException e) {
            Dbg.w("Failed to query CallLog", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return callIds;
    }

    /**
     * Get the number for a missed call.
     * 
     * @param context Some context for resolving call log.
     * @param id the call id.
     * @return a number (not formatted).
     */
    static String getPhoneNumber(final Context context, final String id) {
        String phoneNumber = null;
        Cursor cursor = null;
        try {
            // The id arrives as a String, so it is bound as a selection argument rather than
            // concatenated.
            cursor = context.getContentResolver().query(
                    Calls.CONTENT_URI,
                    new String[] {
                        Calls.NUMBER
                    }, Calls._ID + "=?", new String[] {
                        id
                    }, null);
            if (cursor != null) {
                // Only the first row is read; with no matching call the result stays null.
                if (cursor.moveToFirst()) {
                    int cnum = cursor.getColumnIndexOrThrow(Calls.NUMBER);
                    phoneNumber = cursor.getString(cnum);
                }
            }
        } catch (SQLException e) {
            Dbg.w("Failed to query CallLog", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return phoneNumber;
    }

    /**
     * Update call log with calls
     * 
     * @param context Some context for resolving call log.
     * @param callIds a list of ids which should be marked as not new.
     * @return the number of updated calls (if any).
     */
    static int resetNewFlag(final Context context, final ArrayList<Long> callIds) {
        int updatedCalls = 0;
        if (context == null) {
            Dbg.e("updateCalls no context");
        } else if (callIds.size() <= 0) {
            Dbg.d("updateCalls size = 0");
        } else {
            ContentValues values = new ContentValues();
            values.put(Calls.NEW, false);

            // Create the where argument
            StringBuilder where = new StringBuilder();
            where.append(Calls._ID + " IN ( ");
            // All ids but the last get a trailing ", ", and the last is appended bare. For example
            // [3, 7, 9] gives "_id IN ( 3, 7, 9 ) AND new = 1".
            for (int c = 0; c < callIds.size() - 1; c++) {
                where.append(String.valueOf(callIds.get(c)) + ", ");
            }
            where.append(callIds.get(callIds.size() - 1).toString());
            where.append(" )");
            where.append(" AND " + Calls.NEW + " = 1");



            // The "new = 1" condition limits the update to rows still flagged new, so the count
            // includes only calls that actually changed.
            try {
                updatedCalls = context.getContentResolver().update(CallLog.Calls.CONTENT_URI,
                        values,
                        where.toString(), null);
            } catch (SQLException e) {
                Dbg.w("Failed to update call log", e);
            }
        }
        return updatedCalls;
    }

    /**
     * Get the ids of the calls that are not flagged as new.
     * 
     * @param context Some context for resolving call log.
     * @return an empty list if there are no such calls, otherwise their ids.
     */
    static ArrayList<Long> getNotNewCalls(final Context context) {
        ArrayList<Long> notNewCallIds = new ArrayList<Long>();
        if (context != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(CallLog.Calls.CONTENT_URI,
                                new String[] {
                                    Calls._ID, Calls.NEW
                                },
                                Calls.NEW + "= 0 ",
                                null,
                                null);

                // A null cursor is logged and yields an empty list, just like an exception.
                if (cursor == null) {
                    Dbg.w("Failed to query CallLog");
                } else {
                    int callIdIndex = cursor.getColumnIndexOrThrow(Calls._ID);
                    while (cursor.moveToNext()) {
                        notNewCallIds.add(cursor.getLong(callIdIndex));
                    }
                }
            } catch (SQLException e) {
                Dbg.w("Failed to query CallLog", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return notNewCallIds;
    }

    /**
     * Get one call cursor
     * 
     * @param context Some context for resolving call log.
     * @param id the call id.
     * @return a cursor for the call, or null if the query failed.
     */
    static Cursor getCall(final Context context, final long id) {
        // The caller owns the returned cursor and must close it; null means the query failed.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Calls.CONTENT_URI,
                    null,
                    CallLog.Calls._ID + " = " + id,
                    null,
                    null);
        } catch (SQLException e) {
            Dbg.w("Failed to query CallLog", e);
        }

        return cursor;
    }
}
