package com.sonyericsson.extras.liveware.extension.missedcall;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;

import com.sonyericsson.extras.liveware.extension.util.Dbg;

/**
 * The {@link CallLogContact} handles information from contacts database.
 */
public class CallLogContact {

    /**
     * Sentinel strings the call log may hold instead of a real number.
     */
    public interface CallerInfo {
        public static final String UNKNOWN_NUMBER = "-1";
        public static final String PRIVATE_NUMBER = "-2";
        public static final String PAYPHONE_NUMBER = "-3";
    }

    private Context mContext = null;

    private Uri mUri = null;
    private String mLabel = null;
    private String mDisplayName = null;

    private String mPhoneNumber = null;
    private String mMatchingPhoneNumber;
    private boolean mIsRealPhoneNumber;

    /**
     * Create an instance of the {@link CallLogContact}.
     *
     * @param context The context.
     * @param phoneNumber Incoming phone number.
     */
    public CallLogContact(final Context context, final String phoneNumber) {
        mContext = context;
        mPhoneNumber = phoneNumber;
        // A null or empty number is treated exactly like the unknown-number sentinel.
        if (mPhoneNumber == null || mPhoneNumber.length() == 0) {
            mPhoneNumber = CallerInfo.UNKNOWN_NUMBER;
            Dbg.e("Got a null or empty phonenumber string from Call Log.");
        }

        // For real numbers this stays the number itself. Each sentinel replaces it with a
        // localized label.
        mMatchingPhoneNumber = mPhoneNumber;
        mIsRealPhoneNumber = false;

        if (CallerInfo.UNKNOWN_NUMBER.equals(mPhoneNumber)) {
            mMatchingPhoneNumber = mContext.getResources().getString(R.string.callerinfo_unknown);

        } else if (CallerInfo.PRIVATE_NUMBER.equals(mPhoneNumber)) {
            mMatchingPhoneNumber = mContext.getResources().getString(R.string.callerinfo_private_num);

        } else if (CallerInfo.PAYPHONE_NUMBER.equals(mPhoneNumber)) {
            mMatchingPhoneNumber = mContext.getResources().getString(R.string.callerinfo_payphone);

        } else {
            mIsRealPhoneNumber = true;
        }

        // Only real numbers are looked up in contacts, since the sentinel strings would never
        // match one.
        if (mIsRealPhoneNumber) {
            updateContactInfo(mPhoneNumber);
        }
    }

    /**
     * Update contact information.
     *
     * @param phoneNumber Incoming phone number.
     */
    private void updateContactInfo(final String phoneNumber) {
        Cursor c = null;
        try {
            // Uri.encode keeps characters such as '+' or '#' from breaking the lookup path.
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            c = mContext.getContentResolver().query(uri,
                    new String[] {
                            PhoneLookup._ID,
                            PhoneLookup.TYPE,
                            PhoneLookup.LABEL,
                            PhoneLookup.DISPLAY_NAME
                    },
                    null,
                    null,
                    null);
            // With no cursor or no match, the uri, label and display name all stay null.
            if (c == null) {
                return;
            }
            // Only the first matching contact is used.
            if (c.moveToFirst()) {
                int idxId = c.getColumnIndex(Data._ID);
                int id = c.getInt(idxId);
                mUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
                mLabel = Phone.getTypeLabel(
                        mContext.getResources(),
                        c.getInt(c.getColumnIndexOrThrow(PhoneLookup.TYPE)),
                        c.getString(c.getColumnIndexOrThrow(PhoneLookup.LABEL))).toString();
                mDisplayName = c
                        .getString(c.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * @return boolean from is the string real phone number
     */
    public boolean isRealPhoneNumber() {
        return mIsRealPhoneNumber;
    }

    /**
     * Get phoneNumber on display-able form. Real phone number are displayed
     * as-is, while filtered number are presented as a "special number label" if
     * they are available.
     *
     * @return displayPhoneNumber is string which can to be viewed
     */
    public String getDisplayPhoneNumber() {
        String displayedPhoneNumber = mIsRealPhoneNumber ? mPhoneNumber
                : mMatchingPhoneNumber;
        return displayedPhoneNumber;
    }
    /**
     * Get mUri
     *
     * @return uri from {@link CallLogContact}
     */
    public String getContactReference() {
        // Null when no contact matched the number.
        return mUri == null ? null : mUri.toString();
    }
    /**
     * Get contact label
     *
     * @return label from {@link CallLogContact}
     */
    public String getLabel() {
        return mLabel;
    }
    /**
     * @return mDisplayName is the contact name for display
     */
    public String getDisplayName() {
        return mDisplayName;
    }
}
