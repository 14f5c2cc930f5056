package com.sonyericsson.extras.liveware.extension.missedcall;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.sonyericsson.extras.liveware.extension.util.Dbg;

/**
 * Receives the result of sending an SMS. On success on platforms below
 * KitKat the message is stored in the sent box, on failure an error
 * event is added.
 */
public class SmsSentReceiver extends BroadcastReceiver {

    /**
     * Senders must put this action on the sent-status PendingIntent given to the SMS send call, or
     * this receiver never sees the result.
     */
    public static final String ACTION_SMS_SENT
            = "com.sonyericsson.extras.liveware.extension.missedcall.ACTION_SMS_SENT";
    public static final String EXTRA_DESTINATION_ADDRESS = "EXTRA_DESTINATION_ADDRESS";
    public static final String EXTRA_BODY = "EXTRA_BODY";

    /**
     * Constructor
     */
    public SmsSentReceiver() {
        Dbg.setLogTag(CallExtension.LOG_TAG);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored silently, with no error event.
        if (intent != null) {
        	String address = intent.getStringExtra(EXTRA_DESTINATION_ADDRESS);
            // Any result code other than RESULT_OK, such as a radio or no-service failure, counts
            // as a failed send.
            if (getResultCode() == Activity.RESULT_OK) {
                // Only stored here on platforms below KitKat
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    String body = intent.getStringExtra(EXTRA_BODY);
                    // Without a body nothing is stored, though the send succeeded.
                    if (body != null) {
                        saveSms(context, address, body);
                    }
                }
            } else {
                EventStreamAdapter.addErrorEvent(context,
                        R.string.message_not_sent);
            }
        }
    }

    /**
     * Creates the ContentValues and stores the SMS
     * in the sent box.
     *
     * @param context The Context.
     * @param destAddress The destination address.
     * @param message The actual message.
     */
    private void saveSms(Context context, String destAddress, String message) {
        try {
            ContentValues values = new ContentValues();
            values.put(Sms.COLUMN_ADDRESS, destAddress);
            values.put(Sms.COLUMN_BODY, message);
            // Marked read so the stored copy does not show up as a new message.
            values.put(Sms.COLUMN_READ, true);
            context.getContentResolver().insert(Sms.SENT_URI, values);
        } catch (Exception e) {
            Dbg.e("Failed to save SMS", e);
        }
    }

    /**
     * Column names and URIs of the SMS content provider.
     */
    public interface Sms {
        /**
         * The type of messages
         * <P>
         * Type: INTEGER
         * </P>
         */
        public static final String COLUMN_TYPE = "type";
        /**
         * The address of the message
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String COLUMN_ADDRESS = "address";
        /**
         * The date of the message
         * <P>
         * Type: INTEGER (long)
         * </P>
         */
        public static final String COLUMN_DATE = "date";
        /**
         * The thread id of the message
         */
        public static final String COLUMN_THREAD_ID = "thread_id";

        /**
         * The column name for SMS/MMS _id
         */
        public static final String COLUMN_ID = "_id";

        /**
         * The column name for SMS/MMS read status
         */
        public static final String COLUMN_READ = "read";

        /**
         * The column name for messages
         */
        public static final String COLUMN_BODY = "body";

        /**
         * The base URI for all SMS messages
         */
        public static final Uri TELEPHONY_SMS_URI = Uri.parse("content://sms");
        /**
         * URI for sent message box provider
         */
        public static final Uri SENT_URI = Uri.parse(TELEPHONY_SMS_URI + "/sent");
        /**
         * MESSAGE_TYPE_INBOX is a compile-time constant, so this forward reference still yields
         * "type=1".
         */
        public static final String INBOX_MESSAGES = "type=" + Sms.MESSAGE_TYPE_INBOX;
        /**
         * The incoming message type code
         */
        public static final int MESSAGE_TYPE_INBOX = 1;
        /**
         * The sent message type code
         */
        public static final int MESSAGE_TYPE_SENT = 2;
    }
}
