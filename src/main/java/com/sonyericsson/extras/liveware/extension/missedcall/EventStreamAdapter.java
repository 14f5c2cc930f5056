/*
 * Static helpers that read and write the notification event stream through NotificationUtil and
 * the content resolver. They build registration values for the extension and its two sources
 * (missed calls and error), and they insert, update, query and delete events. They also collect
 * friend keys, which hold call-log ids for missed-call events and the fixed ERROR_EVENT_FRIENDKEY
 * for the error event. Database and permission failures are logged and rethrown as
 * EventStreamException; bulkInsertEvents is the exception, since it logs and returns 0. No state
 * is kept, and every method works through the Context it is given.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.sonyericsson.extras.liveware.aef.notification.Notification;
import com.sonyericsson.extras.liveware.extension.util.Dbg;
import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class to manage events in the event stream.
 */
public class EventStreamAdapter {

    /**
     * Invalid id.
     */
    public static final int INVALID_ID = -1;

    /**
     * Intentionally empty constructor.
     */
    protected EventStreamAdapter() {
        // Intentionally empty constructor.
    }

    /**
     * Logs error and throws an EventStreamException
     *
     * @param message Text to log
     * @param e SQLException or SecurityException
     * @throws EventStreamException
     */
    private static void logAndThrow(final String message, final Exception e) throws EventStreamException {
        // The cause goes to the log only. The thrown EventStreamException carries just the
        // message, so callers never see the underlying SQL or security failure.
        Dbg.e(message, e);
        throw new EventStreamException(message);
    }

	/**
	 * Get the shared values for the Extension registration.
	 *
	 * @param context The context.
	 * @see ContentValues, ContentResolver#insert(Uri, ContentValues)
	 */
	public static ContentValues getExtensionRegistrationConfiguration(final Context context) {
		// Resource URIs for the three icons registered with the extension, one of them from the
		// host application icon resource.
		String iconHostappUri = ExtensionUtils.getUriString(context,
				R.drawable.missed_call_application_icn);

		String iconExtensionUri = ExtensionUtils.getUriString(context,
				R.drawable.newman_missed_call_applevel_icn);
		String iconExtension48pxUri = ExtensionUtils.getUriString(context,
				R.drawable.costanza_missed_call_applevel_icn);

		ContentValues values = new ContentValues();

		/** Set the name of the activity to launch when starting the settings view in Aware. */
		values.put("configurationActivity",
				CallPreferenceActivity.class.getName());

		/** Set the text shown on the configuration screen. */
		values.put("configurationText",
				context.getResources().getString(R.string.configuration_text));

		/** Set name to show in Aware. */
		values.put("name",
				context.getResources().getString(R.string.extension_name));

		/** Set the extension key. */
		values.put("extension_key",
				CallExtension.EXTENSION_KEY);

		/** Set the extension icon URIs. */
		values.put("iconLargeUri", iconHostappUri);
		values.put("extensionIconUri", iconExtensionUri);
		values.put("extension48PxIconUri", iconExtension48pxUri);

		values.put("packageName", context.getPackageName());
		values.put("launchMode", 1);

		return values;
	}

    /**
     * Get the shared values for the source registration.
     *
     * @param context The context.
     * @param extensionSpecificID CALL or ERROR
     * @see ContentValues, ContentResolver#insert(Uri, ContentValues)
     */
    public static ContentValues getSourceRegistrationConfiguration(final Context context,
            final String extensionSpecificID) {
        // Every source is registered enabled. The name comes from getSourceName and is null for an
        // id that is neither missed calls nor error.
        final ContentValues values = new ContentValues();
        values.put("enabled", 1);
        values.put("name", getSourceName(context, extensionSpecificID));
        values.put("extension_specific_id", extensionSpecificID);

        // Any id other than EXTENSION_SPECIFIC_ID_ERROR, even an unknown one, takes this branch
        // and gets missed-call speech text plus three actions. The error source gets only its own
        // speech text and no actions.
        if (!extensionSpecificID.equals(CallExtension.EXTENSION_SPECIFIC_ID_ERROR)) {
            values.put("textToSpeech", context.getString(R.string.source_missed_calls_tts));

            // Action 1
            values.put("action_1", context.getResources().getString(R.string.action_open_in_phone));
            values.put("action_icon_1", ExtensionUtils.getUriString(context, R.drawable.actions_view_in_phone_icon));

            // Action 2
            values.put("action_2", context.getResources().getString(R.string.action_call));
            values.put("action_icon_2", ExtensionUtils.getUriString(context, R.drawable.actions_call));
            
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The reply message comes from the key_predefined_sms preference, falling back to
            // default_predefined_sms. It is read only when these values are built, so the source
            // must be updated again before a changed message shows in the stored action label.
            final String preDefinedMessage = preferences.getString(context.getString(R.string.key_predefined_sms), context.getString(R.string.default_predefined_sms));
            
            // Action 3
            final String actionLabel3 = context.getString(R.string.action_reply) + " " + preDefinedMessage;
            values.put("action_3", actionLabel3);
            values.put("action_icon_3", ExtensionUtils.getUriString(context,
                    R.drawable.actions_message));
        } else {
            values.put("textToSpeech", context.getString(R.string.source_name_error_tts));
        }

        // These three icons use this class's private getUriString rather than
        // ExtensionUtils.getUriString.
        values.put("iconUri1", getUriString(context, R.drawable.newman_missed_call_widget_icn));
        values.put("iconUri2", getUriString(context, R.drawable.newman_missed_call_event_icn));
        values.put("iconUriBlackWhite",
				getUriString(context, R.drawable.lance_icon_event_missed));
        // updateTime is stamped with the current time each time the values are built, so every
        // updateSource call refreshes it.
        values.put("updateTime", System.currentTimeMillis());
        values.put("packageName", context.getPackageName());
        values.put("color", CallExtension.COLOR);
        return values;
    }

    /**
     * Updates source in database.
     *
     * @param context The context.
     * @param extensionSpecificID CALL or ERROR
     */
    public static void updateSource(final Context context, final String extensionSpecificID) throws EventStreamException {
        // The source row is found by its extension specific id and then rewritten with a freshly
        // built set of registration values.
        final long sourceId = NotificationUtil.getSourceId(context, extensionSpecificID);
        final ContentValues values = EventStreamAdapter.getSourceRegistrationConfiguration(context,
                extensionSpecificID);
        try {
            // The source id is appended straight into the where clause. A row count other than one
            // is only logged, so a missing source raises no exception.
            int rows = NotificationUtil.updateSources(context, values,
                    "_id = " + sourceId, null);
            if (rows != 1) {
                Dbg.e("Failed to update source");
            }
        } catch (SQLException e) {
            logAndThrow("Update source failed", e);
        } catch (SecurityException e) {
            logAndThrow("Update source failed", e);
        }
    }

    /**
     * Set events as read in the event stream database for those contained in
     * friendkeys. If readstatus is already set to true, this is skipped.
     * @param context The context.
     * @param friendKeys List of friendkeys to be set to read
     * @return number of events updated in database
     * @throws EventStreamException
     */
    public static int setEventsAsRead(final Context context, ArrayList<Long> friendKeys) throws EventStreamException {
        int rowsAffected = 0;

        // A null context or an empty list returns 0 without touching the database.
        if (context == null) {
            Dbg.e("updateCalls no context");
            return rowsAffected;
        }
        if (friendKeys.size() <= 0) {
            Dbg.d("updateEvents size = 0");
            return rowsAffected;
        }

        // remove invalid friendKeys from being updated from read status
        friendKeys.remove(CallExtension.ERROR_EVENT_FRIENDKEY);

        ContentValues readValues = new ContentValues();
        readValues.put("readStatus", true);

        // Builds "friend_key IN ( k1, ..., kn )": every key but the last gets a trailing comma and
        // space, and the last one closes the list. For example, keys 12, 15 and 20 give
        // "friend_key IN ( 12, 15, 20 ) AND readStatus = 0".
        String where = "";
        where += "friend_key IN ( ";
        // select friendkeys
        for (int i = 0; i < friendKeys.size() - 1; i++) {
            where += String.valueOf(friendKeys.get(i)) + ", ";
        }
        // complete selection with last friendkey
        where += friendKeys.get(friendKeys.size() - 1).toString();
        where += " )";

        // only update unread status
        // this will remove new calls being set as read
        where += " AND readStatus = 0";

        // Only SQLException is converted here, while a SecurityException from updateEvents
        // propagates unchanged.
        try {
            // The count covers only rows that were unread before the update, because of the
            // readStatus = 0 condition.
            rowsAffected = NotificationUtil.updateEvents(context, readValues, where, null);
        } catch (SQLException e) {
            logAndThrow("Failed to update events", e);
        }
        return rowsAffected;
    }

    /**
     * Get the id of the last inserted call from the eventstream
     *
     * @param context The context.
     * @return id of the last inserted call, 0 if there is none
     * @throws EventStreamException
     */
    public static long getLastInsertedCallId(final Context context) throws EventStreamException {
        Cursor cursor = null;
        // Starts at 0, which is also the result for a null context or an empty event stream.
        long lastInsertedCallId = 0L;
        if (context == null) {
            return lastInsertedCallId;
        }
        try {
            // Reads friend_key from all events of every source. The loop keeps a running maximum,
            // so the result does not rely on the sort order; for example, keys 3, 11 and 7 give
            // 11.
            cursor = NotificationUtil.queryEvents(context, new String[] {
                "friend_key"
            }, null, null, "friend_key");

            // A null cursor becomes an EventStreamException, and the finally block then has
            // nothing to close.
            if (cursor == null) {
                throw new EventStreamException("Failed to query eventstream");
            }

            final int friendKeyColumn = cursor
                    .getColumnIndexOrThrow("friend_key");
            while (cursor.moveToNext()) {
                long friendKey = cursor.getLong(friendKeyColumn);
                if (friendKey > lastInsertedCallId) {
                    lastInsertedCallId = friendKey;
                }
            }
        } catch (SQLException e) {
            logAndThrow("Failed to query event", e);
        } catch (SecurityException e) {
            logAndThrow("Failed to query event", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lastInsertedCallId;
    }

    /**
     * Bulkinsert events to the eventstream.
     *
     * @param context The context.
     * @param values The contentvalues with the event data to insert
     * @return amount of created events
     * @see ContentValues, ContentResolver#insert(Uri, ContentValues)
     */
    public static int bulkInsertEvents(final Context context, final ContentValues[] values) {
        int created = 0;
        // Failures are logged as a warning and reported only as 0 events created. Unlike the other
        // write methods, this one throws no EventStreamException.
        if (context != null) {
            try {
                // All rows go to Notification.Event.URI in a single bulkInsert call, and the count
                // is whatever the provider returns.
                created = context.getContentResolver().bulkInsert(
                        Notification.Event.URI, values);
            } catch (SQLException | SecurityException e) {
                Dbg.w("Failed to create events");
            }
        }
        return created;
    }

    /**
     * Deletes all events from the current source.
     *
     * @param context The context.
     * @return number of deleted messages.
     * @throws EventStreamException
     */
    public static int deleteAllEvents(final Context context) throws EventStreamException {
        int deleted = 0;
        try {
            // The null where clause and null arguments pass no filter to
            // NotificationUtil.deleteEvents, and the result is the provider's deleted-row count.
            deleted = NotificationUtil.deleteEvents(context, null, null);
        } catch (SQLException e) {
            logAndThrow("Failed to delete all events", e);
        } catch (SecurityException e) {
            logAndThrow("Failed to delete all events", e);
        }
        return deleted;
    }

    /**
     * Get the friendkeys from all events in the eventstream.
     *
     * @param context The context.
     * @return list with friendkeys
     * @throws EventStreamException
     */
    public static List<String> getFriendKeys(final Context context) throws EventStreamException {
        Cursor cursor = null;

        final List<String> friendKeys = new ArrayList<String>();

        try {
            // Every event's friend key is read as a string, so numeric call ids and the error
            // event's key come back alike. Rows whose friend_key is null are skipped.
            cursor = NotificationUtil.queryEvents(context, new String[] {
                "friend_key"
            }, null, null, null);

            if (cursor == null) {
                throw new EventStreamException("Failed to query eventstream");
            }

            // moveToFirst guards the empty case, so an empty stream gives an empty list without
            // the column lookup ever running.
            if (cursor.moveToFirst()) {
                final int friendKeyColumn = cursor
                        .getColumnIndexOrThrow("friend_key");
                do {
                    if (!cursor.isNull(friendKeyColumn)) {
                        final String friendKey = cursor.getString(friendKeyColumn);
                        friendKeys.add(friendKey);
                    }
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            logAndThrow("Failed to query events", e);
        } catch (SecurityException e) {
            logAndThrow("Failed to query events", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return friendKeys;
    }

	/**
	 * Get all events of the missedcall type.
	 *
	 * @param context The context.
	 * @return resulting cursor
	 */
	public static Cursor getMissedCallEvents(final Context context) throws EventStreamException {
		// The cursor is returned open and the caller owns it, so the caller must close it, as
		// EventTranslator does in its finally block.
		Cursor cursor = null;
		try {
			long sourceMissedCallsId = NotificationUtil.getSourceId(context,
					CallExtension.EXTENSION_SPECIFIC_ID_MISSED_CALLS);

			// Restricts the query to the missed-calls source, so the error event is never
			// returned, and orders rows with the newest event._id first.
			final String where = "sourceId=?";
			final String[] selectionArgs = new String[] {
					"" + sourceMissedCallsId
			};
			final String sortOrder = "event._id desc";
			cursor = NotificationUtil.queryEvents(context, null, where, selectionArgs, sortOrder);
			if (cursor == null) {
				throw new EventStreamException("Failed to query eventstream");
			}
		} catch (SQLException e) {
			logAndThrow("Failed to query events", e);
		} catch (SecurityException e) {
			logAndThrow("Failed to query events", e);
		}
		return cursor;
	}

	/**
	 * Deletes the events with the friendkeys in friendkeys
	 *
	 * @param context The context.
	 * @param friendkeys list with the friendkeys to delete
	 * @return number of deleted messages.
	 * @throws EventStreamException
	 */
	public static int deleteEvents(final Context context, final List<String> friendkeys) throws EventStreamException {
		int deleted = 0;
		try {
			// Runs one delete per key and reuses a single-element argument array, summing the
			// counts. For example, keys "4" and "9" matching one row each give 2. If a delete
			// fails part way, the earlier deletions remain and the exception is thrown.
			String[] arguments = new String[1];
			int size = friendkeys.size();
			for (int i = 0; i < size; i++) {
				arguments[0] = friendkeys.get(i);
				deleted += NotificationUtil.deleteEvents(context, "friend_key=?",
						arguments);
			}
		} catch (SQLException e) {
			logAndThrow("Failed to delete events", e);
		} catch (SecurityException e) {
			logAndThrow("Failed to delete events", e);
		}
		return deleted;
	}

	/**
	 * Create a URL for the given resource id.
	 *
	 * @param context The context.
	 * @param resourceId The resource id.
	 * @return A URI to the requested resource.
	 */
	private static String getUriString(final Context context, final int resourceId) {
		return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
				.authority(context.getPackageName()).appendPath(Integer.toString(resourceId))
				.toString();
	}

	/**
	 * Get the friendkey for the event with given eventID
	 *
	 * @param context The context.
	 * @return the friendkey, or null if no such event exists
	 * @throws EventStreamException
	 */
	public static String getFriendKey(Context context, long eventID) throws EventStreamException {
		Cursor cursor = null;
		String friendKey = null;
		try {
			// The numeric event id is appended into the selection. Only the first matching row is
			// read, and null is returned when no row matches.
			cursor = NotificationUtil.queryEvents(context, new String[]{
					"event._id", "friend_key"
			}, "event._id=" + eventID, null, null);

			if (cursor == null) {
				throw new EventStreamException("Failed to query eventstream");
			}

			if (cursor.moveToFirst()) {
				final int friendKeyColumn = cursor
						.getColumnIndexOrThrow("friend_key");
				friendKey = cursor.getString(friendKeyColumn);
			}
		} catch (SQLException e) {
			logAndThrow("Failed to query events", e);
		} catch (SecurityException e) {
			logAndThrow("Failed to query events", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return friendKey;
	}

	/**
	 * Get all friendkeys of events that are read, and are not specific
	 * to a missed call error.
	 * This is to be used for event deletion.
	 *
	 * @param context The context.
	 * @return ArrayList<Long> friendkeys to be deleted
	 * @throws EventStreamException
	 */
	public static ArrayList<Long> getNonErrorReadFriendKeys(Context context)
			throws EventStreamException {
		// Unlike the other readers, this method treats a null context as an error instead of
		// returning an empty result.
		if (context == null) {
			throw new EventStreamException("Context null");
		}

		// get the friend keys of all events that are read
		ArrayList<Long> friendKeys = new ArrayList<Long>();
		Cursor cursor = null;
		try {
			// Reads every read event from all sources. The error event is skipped by its key
			// below, so only call-log ids are collected.
			cursor = NotificationUtil.queryEvents(context, new String[] {
					"friend_key", "readStatus"
			}, "readStatus= 1", null, null);

			if (cursor == null) {
				throw new EventStreamException("Failed to query events");
			}

			final int friendKeyColumn = cursor
					.getColumnIndexOrThrow("friend_key");

			while (cursor.moveToNext()) {
				String friendKeyString = cursor.getString(friendKeyColumn);
				// this should not be possible, but is here just in case
				if (friendKeyString.equals(CallExtension.ERROR_EVENT_FRIENDKEY)) {
					continue;
				}
				try {
					// A key that is not a whole number aborts the whole scan with an
					// EventStreamException, and the finally block still closes the cursor.
					long key = Long.parseLong(friendKeyString);
					friendKeys.add(key);
				} catch (NumberFormatException e) {
					logAndThrow("Failed to parse friendkey", e);
				}
			}
		} catch (SQLException e) {
			logAndThrow("Failed to query events", e);
		} catch (SecurityException e) {
			logAndThrow("Failed to query events", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return friendKeys;
	}

    /**
     * get source name from extensionSpecificID.
     * @param context
     * @param extensionSpecificID MISSED_CALL or ERROR
     * @return source name String
     */
    private static String getSourceName(Context context, final String extensionSpecificID) {
        String name = null;
        // For a null or unrecognised id, this logs and returns null, so
        // getSourceRegistrationConfiguration then stores a null name.
        if (extensionSpecificID == null) {
            Dbg.e("getSourceName: extensionSpecificId is null");
        } else if (extensionSpecificID.equals(CallExtension.EXTENSION_SPECIFIC_ID_MISSED_CALLS)) {
            name = context.getString(R.string.source_missed_calls);
        } else if (extensionSpecificID.equals(CallExtension.EXTENSION_SPECIFIC_ID_ERROR)) {
            name = context.getString(R.string.source_name_error);
        } else {
            Dbg.e("getSourceName: Unknown source type: " + extensionSpecificID);
        }
        return name;
    }

    /** Add error event to eventstream.
     * @param context
     * @param errorTextResource string resource id of the error text
     */
    static void addErrorEvent(Context context, final int errorTextResource) {
        // The error event is attached to the error source rather than the missed-calls source, so
        // getMissedCallEvents never returns it.
        final long sourceId = NotificationUtil.getSourceId(context,
                CallExtension.EXTENSION_SPECIFIC_ID_ERROR);
        Dbg.d("addErrorEvent");

        final String profileImageUri = ExtensionUtils.getUriString(context, R.drawable.gen_alert_icon);
        final String title = context.getString(R.string.event_error_title);
        final String message = getErrorTextForEvent(context, errorTextResource);
        ContentValues values = new ContentValues();

        // The event starts unread and uses the fixed ERROR_EVENT_FRIENDKEY, which
        // getNonErrorReadFriendKeys skips.
        values.put("readStatus", false);
        values.put("display_name", title);
        values.put("profile_image_uri", profileImageUri);
        values.put("message", message);
        // personal is 0 here, whereas call events built by CallUtil set it to true.
        values.put("personal", 0);
        values.put("publishedTime", System.currentTimeMillis());
        values.put("sourceId", sourceId);
        values.put("friend_key", CallExtension.ERROR_EVENT_FRIENDKEY);
        NotificationUtil.addEvent(context, values);
        Dbg.d("Added error event");
    }

    /** get error text for event.
     * @param context
     * @param errorTextResource string resource id of the error text
     * @return String error text of the given resource
     */
    static String getErrorTextForEvent(Context context, final int errorTextResource) {
        return context.getString(errorTextResource);
    }
}
