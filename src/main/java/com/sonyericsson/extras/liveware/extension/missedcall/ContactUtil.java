/*
 * Asks the contacts provider for a contact's photo id and reports whether it is set; the class
 * only holds static helpers.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Utility methods for reading contact information from the contacts provider.
 */
public class ContactUtil {

    /**
     * Private so the class is never instantiated.
     */
    private ContactUtil() {
    }

    /**
     * Tells whether the contact the uri names has a photo.
     *
     * @param context The context.
     * @param contactUri The uri of the contact, for example content://com.android.contacts/contacts/1.
     * @return True if the contact has a non-zero photo id, false otherwise (also when the contact
     *         cannot be read).
     */
    public static boolean isPhotoAvailable(final Context context, final Uri contactUri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contactUri, new String[] {
                    ContactsContract.Contacts.PHOTO_ID
            }, null, null, null);
            // A missing cursor or an empty result, such as for a contact that no longer exists,
            // gives false rather than an error.
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            // A null photo id reads as 0, which means no photo.
            return cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_ID)) != 0;
        } finally {
            // Runs on every path, including the early return and a thrown column lookup, so the
            // cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
