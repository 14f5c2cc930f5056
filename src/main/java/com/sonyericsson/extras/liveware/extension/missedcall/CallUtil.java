/*
 * Converts one call-log row into ContentValues for an event in the notification event stream.
 * getEventValues reads the call's id, number, date, type and new flag from the cursor. It resolves
 * the number through CallLogContact and fills in the read status, source, text and image fields.
 * The call's _id becomes the event's friend_key, which other code uses to find the call again.
 * getDefaultContactImageUri supplies the fallback picture.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;

/**
 * Utility methods for doing transformations on a Call object
 */
public class CallUtil {

    /**
     * Creates an event for the Android notification manager from a call.
     * 
     * @param callCursor a {@link Cursor} positioned on the loaded call.
     * @return values of the created event.
     */
    public static ContentValues getEventValues(final Context context, final Cursor callCursor) {
        final ContentValues values = new ContentValues();
        final long callId = callCursor.getInt(callCursor.getColumnIndexOrThrow(Calls._ID));
        final String contactPhoneNumber = callCursor.getString(callCursor
                .getColumnIndexOrThrow(Calls.NUMBER));
        final long date = callCursor.getLong(callCursor.getColumnIndexOrThrow(Calls.DATE));
        final int type = callCursor.getInt(callCursor.getColumnIndexOrThrow(Calls.TYPE));
        // NEW is compared with 1, so any other value counts as a call already seen.
        final boolean newCall = callCursor.getInt(callCursor.getColumnIndexOrThrow(Calls.NEW)) == 1;
        final CallLogContact callLogContact = new CallLogContact(context, contactPhoneNumber);
        // Every event is attached to the missed-calls source, whatever the call type is.
        final long sourceMissedCallsId = NotificationUtil.getSourceId(context,
                CallExtension.EXTENSION_SPECIFIC_ID_MISSED_CALLS);

        /** Mark event for unread count.
        /** Events with readStatus equal true will be
        /** marked as read and will not be counted. */
        if (newCall && type == Calls.MISSED_TYPE) {
            values.put("readStatus", false);
        } else {
            values.put("readStatus", true);
        }
        values.put("sourceId", sourceMissedCallsId);
        values.put("publishedTime", date);
        values.put("personal", true);
        values.put("friend_key", callId);

        String title = null;
        String contactReference = null;
        String message = null;
        String displayName;
        // Title and message stay null unless the number resolves to a contact reference. In that
        // case the contact's display name is shown and the formatted number moves to the title.
        // Otherwise the formatted number itself becomes the display name.
        if (callLogContact.isRealPhoneNumber()) {
            contactReference = callLogContact.getContactReference();
            if (contactReference != null) {
                title = callLogContact.getDisplayPhoneNumber();
                message = callLogContact.getLabel();
                displayName = callLogContact.getDisplayName();
            } else {
                displayName = callLogContact.getDisplayPhoneNumber();
            }
        } 
        else {
            displayName = callLogContact.getDisplayPhoneNumber();
        }
        values.put("contacts_reference", contactReference);
        values.put("title", title);
        values.put("display_name", displayName);
        values.put("message", message);

        String profileImageUri = null;
        // The default missed-call icon is used when there is no contact reference or the contact
        // has no photo. A contact with a photo leaves profile_image_uri null.
        if (contactReference == null
                || !ContactUtil.isPhotoAvailable(context, Uri.parse(contactReference))) {
            profileImageUri = getDefaultContactImageUri(context);
        }
        values.put("profile_image_uri", profileImageUri);

        return values;
    }

    /**
     * Get the URI of the default contact image used for missed call events.
     *
     * @param context The context.
     * @return A URI to the default contact image resource.
     */
    public static String getDefaultContactImageUri(final Context context) {
        return ExtensionUtils.getUriString(context, R.drawable.new_events_missed_call_icon);
    }

}
