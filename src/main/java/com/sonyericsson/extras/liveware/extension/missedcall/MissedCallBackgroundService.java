package com.sonyericsson.extras.liveware.extension.missedcall;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sonyericsson.extras.liveware.extension.util.Dbg;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This background service class this responsible for performing background task like updating
 * read/unread events, update new events and handling contact change.
 */
public class MissedCallBackgroundService extends IntentService {

    // Constants.
    /**
     * The action for refreshing events.
     */
    public static final String ACTION_REFRESH_EVENTS = "com.sonyericsson.extras.liveware."
            + "extension.missedcall.eventrefresh";

    /**
     * The action for for updating read status on events in call log.
     */
    public static final String ACTION_UPDATE_CALL_LOG = "com.sonyericsson.extras.liveware."
            + "extension.missedcall.updatecall";

    /**
     * The action for removing error event(s).
     */
    public static final String ACTION_REMOVE_ERROR_EVENT =
            "com.sonyericsson.extras.liveware.extension."
                    + "missedcall.ACTION_REMOVE_ERROR_EVENT";

    /**
     * The action for updating contacts.
     */
    public static final String ACTION_UPDATE_CONTACTS =
            "com.sonyericsson.extras.liveware.extension.missedcall.updatecontacts";

    /**
     * The action for translating events.
     */
    public static final String ACTION_TRANSLATE_EVENTS =
            "com.sonyericsson.extras.liveware.extension.missedcall.translateevents";

    /**
     * The action for updating source.
     */
    public static final String ACTION_UPDATE_SOURCE =
            "com.sonyericsson.extras.liveware.extension.missedcall.updatesource";

    /**
     * The action to update the default image uri.
     */
    public static final String ACTION_UPDATE_DEFAULT_CONTACT_IMAGE_URI =
            "com.sonyericsson.extras.liveware.extension.missedcall.updateimageuri";

    /**
     * Delete all events of the extension.
     */
    public static final String ACTION_DELETE_ALL_EVENTS =
            "com.sonyericsson.extras.liveware.extension.missedcall.delete_all_events";

    /**
     * Max number of events per bulkinsert call.
     */
    private static final int BULK_INSERT_MAX_COUNT = 50;
    /**
     * Delay between bulk inserts in ms.
     */
    private static final int BULK_INSERT_DELAY = 20;

    /**
     * The name of the background thread.
     */
    private static final String BACKGROUND_THREAD_NAME = "CallExtensionBackgroundThread";

    /**
     * Creates a new MissedCallBackgroundService.
     */
    public MissedCallBackgroundService() {
        // IntentService handles queued intents one at a time on a single worker thread with this
        // name. Because of this, the actions below never run concurrently with each other.
        super(BACKGROUND_THREAD_NAME);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // Intent can be null if the service is restarted
        if (intent != null) {
            String action = intent.getAction();
            // These three steps run in order on the same worker thread. Stale events are removed
            // first, and new calls are inserted last, so the read-marking pass only touches events
            // that already existed.
            if (ACTION_REFRESH_EVENTS.equals(action)) {
                removeDeletedCalls();
                updateEventWithReadCallLog();
                addNewCallsToEventStream();
            } else if (ACTION_UPDATE_CALL_LOG.equals(action)) {
                updateCallLogWithReadEvents();
            } else if (ACTION_REMOVE_ERROR_EVENT.equals(action)) {
                deleteReadErrorEvents();
            } else if (ACTION_UPDATE_CONTACTS.equals(action)) {
                updateEventsWithNewContacts();
            } else if (ACTION_TRANSLATE_EVENTS.equals(action)) {
                // The translator runs synchronously on this worker thread, so later intents wait
                // until it finishes.
                EventTranslator translator = new EventTranslator(this);
                translator.run();
            } else if (ACTION_UPDATE_SOURCE.equals(action)) {
                updateSource();
            } else if (ACTION_UPDATE_DEFAULT_CONTACT_IMAGE_URI.equals(action)) {
                updateDefaultContactImageUri();
            } else if (ACTION_DELETE_ALL_EVENTS.equals(action)) {
                deleteAllEvents();
            }
        }
    }

    /**
     * Attempts to delete all events that belong to the error source and are marked as read.
     */
    private void deleteReadErrorEvents() {
        int deleteCount = 0;
        try {
            long sourceId = NotificationUtil.getSourceId(this,
                    CallExtension.EXTENSION_SPECIFIC_ID_ERROR);
            // The source id is a long and is concatenated into the selection. readStatus 1 selects
            // only read events.
            String selection = "sourceId = " + sourceId
                    + " AND readStatus = 1";
            deleteCount = NotificationUtil.deleteEvents(this, selection, null);

        } catch (SQLException e) {
            Dbg.e("Failed to delete all read error events", e);
        } catch (SecurityException e) {
            Dbg.e("Failed to delete all read error events", e);
        } catch (IllegalArgumentException e) {
            Dbg.e("Failed to delete all read error events", e);
        }
        // Do not bother logging the result if no event where deleted.
        if (deleteCount > 0) {
            Dbg.d("Deleted " + deleteCount + " number of read error events");
        }
    }

    /**
     * Compares the available call log to the event stream. All events that are not in the
     * call log are removed.
     */
    private void removeDeletedCalls() {
        List<Long> callIds = CallLogAdapter.getCallIds(this);
        try {
            List<String> pastCallIds = EventStreamAdapter.getFriendKeys(this);

            // Remove the error notifications, every one of them
            pastCallIds.removeAll(Collections.singleton(CallExtension.ERROR_EVENT_FRIENDKEY));

            int deleted;
            // Both branches delete whatever keys remain in pastCallIds. When the call log is
            // empty, every event except the error ones is deleted.
            if (callIds.isEmpty()) {
                deleted = EventStreamAdapter.deleteEvents(this, pastCallIds);
            } else {
                for (int i = 0; i < callIds.size(); i++) {
                    // Friend keys are strings, so each call id is matched by its decimal text. For
                    // events {"5", "7"} and call log {5}, only "7" is left to delete.
                    pastCallIds.remove(callIds.get(i).toString());
                }
                deleted = EventStreamAdapter.deleteEvents(this, pastCallIds);
            }

            Dbg.v("Removed " + deleted + " event(s).");
        } catch (EventStreamException e) {
            Dbg.e("Removed deleted calls failed", e);
        }
    }

    /**
     * Marks the events of all calls that are no longer new in the call log as read.
     */
    private void updateEventWithReadCallLog() {
        // Retrieve the call log ids that are read/not new.
        ArrayList<Long> ids = CallLogAdapter.getNotNewCalls(this);

        // Update all events with the ids that are not new.
        try {
            // A failure here is only logged. The refresh then goes on to add new calls.
            int updated = EventStreamAdapter.setEventsAsRead(this, ids);
            Dbg.d("Marked " + updated + " event(s) in event as read.");
        } catch (EventStreamException e) {
            Dbg.w("updateEventWithReadCallLog failed");
        }
    }

    /**
     * Checks the most recently added call id in the event stream and adds any newer calls
     * from the call log to the event stream.
     */
    private void addNewCallsToEventStream() {
        // Use the latest saved call id and the calls after that id.
        long lastAddedId;
        try {
            lastAddedId = EventStreamAdapter.getLastInsertedCallId(this);
        } catch (EventStreamException e1) {
            // Without a start id, no calls are added, so old calls cannot be inserted again by
            // mistake.
            Dbg.e("Failed to retrive last inserted call id", e1);
            return;
        }

        // Load the latest clear all id from preferences
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // This defaults to 0 when no clear-all has been saved, so the max below keeps lastAddedId.
        // With lastAddedId 40 and a saved clear-all of 55, the start id becomes 55.
        long latestClearAll = sharedPrefs.getLong(
                getString(R.string.preference_key_latest_clear_all), 0);

        // The latest clear all can be newer if extension have been offline for a while,
        // we do not want to re-insert old deleted calls.
        lastAddedId = Math.max(lastAddedId, latestClearAll);

        Dbg.d("Adding new calls to EventStream, start id = "
                + lastAddedId);

        Cursor c = null;
        try {
            c = CallLogAdapter.getCalls(this, lastAddedId);
            if (c != null && c.getCount() > 0) {
                // Move the cursor to the last element, which will add all calls to EventStream
                // beginning with the oldest one
                List<ContentValues> values = new ArrayList<ContentValues>();
                c.moveToLast();
                // moveToPrevious returns false once it passes the first row, which ends the loop
                // after the oldest call.
                do {
                    ContentValues event = CallUtil.getEventValues(this, c);
                    // A call that yields no event values is skipped and does not count toward the
                    // batch size.
                    if (event != null) {
                        values.add(event);
                        Dbg.d("Addding callId: "
                                + event.getAsString("friend_key"));
                        // Events are flushed in batches of BULK_INSERT_MAX_COUNT. For 120 valid
                        // calls, this inserts 50 and 50 here and the last 20 after the loop.
                        if (values.size() >= BULK_INSERT_MAX_COUNT) {
                            EventStreamAdapter.bulkInsertEvents(this,
                                    values.toArray(new ContentValues[values.size()]));
                            values.clear();
                            try {
                                // The pause follows only full batches, not the final partial one.
                                // An interrupt is ignored and insertion goes on.
                                Thread.sleep(BULK_INSERT_DELAY);
                            } catch (InterruptedException e) {
                                // Not an issue
                            }
                        }
                    }
                } while (c.moveToPrevious());
                // Also add the remaining values in the list.
                if (values.size() > 0) {
                    EventStreamAdapter.bulkInsertEvents(this,
                            values.toArray(new ContentValues[values.size()]));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Compares the current status in the event stream with the status from {@link CallLogAdapter}
     * . Any read events (events that are not new) are then updated {@link CallLogAdapter} .
     */
    private void updateCallLogWithReadEvents() {
        try {
            // Error events are excluded, so only keys of real calls are passed on as call log ids.
            ArrayList<Long> ids = EventStreamAdapter.getNonErrorReadFriendKeys(this);
            int updated = CallLogAdapter.resetNewFlag(this, ids);
            Dbg.d("Marked " + updated
                    + " call(s) in call log as read.");
        } catch (EventStreamException e) {
            Dbg.e("Update call log failed", e);
        }
    }

    /**
     * Compares the contact data of all missed call events with the data found in the call log.
     * If any data does not match, the event with the call id is updated.
     */
    private void updateEventsWithNewContacts() {
        Cursor eventCursor = null;

        try {
            eventCursor = EventStreamAdapter.getMissedCallEvents(this);

            // Get index
            int callIdIndex = eventCursor.getColumnIndexOrThrow("friend_key");
            int referenceIndex = eventCursor
                    .getColumnIndexOrThrow("contacts_reference");
            int imageUriIndex = eventCursor
                    .getColumnIndexOrThrow("profile_image_uri");
            int messageIndex = eventCursor.getColumnIndexOrThrow("message");
            int displayNameIndex = eventCursor
                    .getColumnIndexOrThrow("display_name");
            int titleIndex = eventCursor.getColumnIndexOrThrow("title");

            // Loop through all events
            while (eventCursor.moveToNext()) {
                // friend_key holds the call log id and is read as a number to look up the call.
                long eventCallId = eventCursor.getLong(callIdIndex);
                String eventContactReference = eventCursor.getString(referenceIndex);
                String eventImageUri = eventCursor.getString(imageUriIndex);
                String eventMessage = eventCursor.getString(messageIndex);
                String eventDisplayName = eventCursor.getString(displayNameIndex);
                String eventTitle = eventCursor.getString(titleIndex);

                // Get log item matching event and call id
                Cursor callLogCursor = null;
                try {
                    callLogCursor = CallLogAdapter.getCall(this, eventCallId);

                    // If the call id does no longer exist skip to the next one.
                    if (callLogCursor == null) {
                        // The finally block below still runs on continue, so the call log cursor
                        // is closed on every path.
                        continue;
                    }
                    if (callLogCursor.getCount() <= 0) {
                        callLogCursor.close();
                        continue;
                    }

                    // Get event content values (will contain latest contact info)
                    callLogCursor.moveToFirst();
                    // These values are built from the current call log and contact data. Any field
                    // that differs from the stored event triggers an update.
                    ContentValues eventValues = CallUtil.getEventValues(this, callLogCursor);

                    // Check so new event content values match older one
                    if (!TextUtils.equals(
                            eventValues.getAsString("contacts_reference"),
                            eventContactReference)
                            || !TextUtils.equals(
                                    eventValues
                                            .getAsString("profile_image_uri"),
                                    eventImageUri)
                            || !TextUtils.equals(
                                    eventValues
                                            .getAsString("title"),
                                    eventTitle)
                            || !TextUtils.equals(
                                    eventValues
                                            .getAsString("display_name"),
                                    eventDisplayName)
                            || !TextUtils.equals(
                                    eventValues
                                            .getAsString("message"),
                                    eventMessage)) {

                        // Remove read status and update
                        eventValues.remove("readStatus");
                        Dbg.v("Refresh contact info friendKey: " + eventCallId);
                        // Because readStatus was removed above, this update changes only the
                        // contact fields and keeps the event's current read state. The where
                        // clause matches the single event for this numeric call id.
                        NotificationUtil.updateEvents(this, eventValues,
                                "friend_key"
                                        + "=" + eventCallId, null);
                    }
                } finally {
                    if (callLogCursor != null) {
                        callLogCursor.close();
                    }
                }
            }

        } catch (EventStreamException e) {
            Dbg.e("Contact update failed.", e);
        } catch (SQLException e) {
            Dbg.e("Contact update failed.", e);
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * Attempts to update the source with new value, if the source exists.
     */
    private void updateSource() {
        try {
            long sourceId = NotificationUtil.getSourceId(this,
                    CallExtension.EXTENSION_SPECIFIC_ID_MISSED_CALLS);
            // A source id of -1 means the source is not registered, and then nothing is updated.
            if (sourceId != EventStreamAdapter.INVALID_ID) {
                EventStreamAdapter.updateSource(this,
                        CallExtension.EXTENSION_SPECIFIC_ID_MISSED_CALLS);
            }
        } catch (EventStreamException e) {
            Dbg.e("Source update failed.");
        }
    }

    /**
     * Updates all events with the new default image uri.
     */
    private void updateDefaultContactImageUri() {
        ContentValues values = new ContentValues();
        values.put("profile_image_uri",
                CallUtil.getDefaultContactImageUri(this));

        // Only events that still show the previous default image are rewritten. Events with a
        // contact photo (no image uri) or the error icon are left unchanged.
        String where = "profile_image_uri" + " = ?";

        try {
            int update = NotificationUtil.updateEvents(this, values,
                    where, new String[] {
                        PreferenceManager.getDefaultSharedPreferences(this)
                                .getString(CallExtension.PREFERENCE_KEY_DEFAULT_CONTACT_IMAGE_URI,
                                        "")
                    });
            Dbg.d("Updated " + update + " contact images");

            // Also update the default contact image uri
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = preferences.edit();
            // This records the default uri that was just written to the events. It is only saved
            // when the event update did not throw.
            editor.putString(CallExtension.PREFERENCE_KEY_DEFAULT_CONTACT_IMAGE_URI,
                    CallUtil.getDefaultContactImageUri(this));
            // commit writes synchronously, which is acceptable on this background thread.
            editor.commit();
        } catch (SQLException e) {
            Dbg.w("Update contact image failed", e);
        } catch (SecurityException e) {
            Dbg.w("Update contact image failed", e);
        }
    }

    /**
     * Attempts to remove all events from the extension. When this is successful the new
     * "latest clear all" will also be saved.
     */
    private void deleteAllEvents() {
        try {
            // The last inserted id is read before deleting, because it can no longer be read from
            // the stream afterwards. addNewCallsToEventStream later starts from this saved id, so
            // deleted calls are not inserted again.
            long lastAddedId = EventStreamAdapter.getLastInsertedCallId(this);
            int deletedEvents = EventStreamAdapter.deleteAllEvents(this);
            Dbg.v("Removed " + deletedEvents + " event(s).");
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            String key = getString(R.string.preference_key_latest_clear_all);
            // An empty stream gives 0, so the marker never goes below the one already saved.
            lastAddedId = Math.max(lastAddedId, sharedPrefs.getLong(key, 0));
            SharedPreferences.Editor editor = sharedPrefs.edit();
            // This is only reached when both stream calls succeed. A failed delete leaves the
            // previous clear-all marker in place. The marker is taken out first so that its
            // listeners hear every clear, also when the marker stays the same.
            editor.remove(key).commit();
            editor.putLong(key, lastAddedId);
            editor.commit();
        } catch (EventStreamException e) {
            Dbg.e("Delete all events failed", e);
        }
    }
}
