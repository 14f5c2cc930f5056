/*
 * Runs in the background as an extension service that reacts to missed-call events: it watches the
 * call log, contacts and two notification read-status streams, and turns actions on an event into
 * viewing the call log, placing a call by broadcast or replying by SMS. onStartCommand and onBind
 * record the host app package and call checkStartObservers, which registers each observer and the
 * call error receiver at most once; onDestroy unregisters them. For a reply, onViewEvent stores
 * the number in mDestinationAddress and either sends the predefined text at once or starts the
 * InputEngine. The InputEngine's selection callbacks set mReplyMessage from templates loaded in
 * createControlExtension and then call sendSMS.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.sonyericsson.extras.liveware.aef.notification.Notification;
import com.sonyericsson.extras.liveware.extension.internal.CallControl;
import com.sonyericsson.extras.liveware.extension.missedcall.messaging.template.MessagingUtil;
import com.sonyericsson.extras.liveware.extension.util.Dbg;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfoHelper;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.velnenor.extras.inputengine.InputEngine;
import com.velnenor.extras.inputengine.InputEngineListener;
import com.velnenor.extras.messaging.internal.template.MessageTemplate;
import com.velnenor.extras.messaging.internal.template.MessageTemplateConstants;
import com.velnenor.extras.messaging.internal.template.MessageTemplateFactory;
import com.velnenor.extras.messaging.internal.template.MessageTemplateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The MissedCallService extends the ExtensionService class.
 */
public class MissedCallService extends ExtensionService implements InputEngineListener{

    /**
     * Key handed to the ExtensionService constructor.
     */
    private static final String EXTENSION_KEY = "com.sonyericsson.extras.liveware.extension.missed_call.key";

    /**
     * Each observer field stays null until checkStartObservers registers it, and onDestroy nulls
     * it again after unregistering, so a null test doubles as "not registered".
     */
    private CallLogContentObserver mCallLogContentObserver = null;

    private EventContentObserver mEventContentObserver = null;

    private ContactsContentObserver mContactsContentObserver = null;

    private ErrorEventContentObserver mErrorEventContentObserver = null;

    /**
     * Registered together with the observers; every broadcast it receives adds an error event.
     */
    private CallErrorReceiver mCallErrorReceiver;

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that creates the
     * service; all observers are built with it.
     */
    private Handler mHandler = new Handler();

    /**
     * True only between onCreate and onDestroy; onRegisterResult starts observers only while this
     * is set.
     */
    private boolean mIsAlive = false;

    /**
     * Last non-empty "aha_package_name" seen in a start, bind or view intent; an empty or missing
     * extra keeps the earlier value. Used for the SmartWatch 2 check and to start and stop the
     * InputEngine.
     */
    private String mHostAppPackageName = null;

    /**
     * Number from the last viewed event; the InputEngine callbacks carry no number, so they send
     * to this one.
     */
    private String mDestinationAddress;

    /**
     * Reply body chosen through the InputEngine; sendSMS falls back to it when its own body is
     * empty, and loads it from preferences when it is null.
     */
    private String mReplyMessage;

    /**
     * Texts of templates whose id is at most ITEMS_MAX_NUMBER, handed to the InputEngine as extra
     * texts.
     */
    private ArrayList<String> mExtraTexts;

    /**
     * Null until createControlExtension runs; while null, onTextResourceSelected leaves
     * mReplyMessage as it was.
     */
    private List<MessageTemplate> mMessageTemplates;
    /**
     * Creates the missed call service.
     */
    public MissedCallService() {
        super(EXTENSION_KEY);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Dbg.d("CallService: onCreate");
        mIsAlive = true;
    }

    @Override
    public void onDestroy() {
        Dbg.d("onDestroy");
        // Every observer and the receiver is unregistered and its field reset, so a later
        // checkStartObservers call would register fresh ones.
        mIsAlive = false;
        if (mContactsContentObserver != null) {
            getContentResolver().unregisterContentObserver(mContactsContentObserver);
            mContactsContentObserver = null;
        }
        if (mCallLogContentObserver != null) {
            getContentResolver().unregisterContentObserver(mCallLogContentObserver);
            mCallLogContentObserver = null;
        }
        if (mEventContentObserver  != null) {
            getContentResolver().unregisterContentObserver(mEventContentObserver);
            mEventContentObserver = null;
        }
        if (mErrorEventContentObserver != null) {
            getContentResolver().unregisterContentObserver(mErrorEventContentObserver);
            mErrorEventContentObserver = null;
        }
        if (mCallErrorReceiver != null) {
            unregisterReceiver(mCallErrorReceiver);
            mCallErrorReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String packageName = intent.getStringExtra("aha_package_name");
            if (!TextUtils.isEmpty(packageName)) {
                mHostAppPackageName = packageName;
            }
        }
        // The base class handles the intent first; observers are checked afterwards on every start
        // command.
        int returnValue = super.onStartCommand(intent, flags, startId);
        checkStartObservers();
        return returnValue;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            String packageName = intent.getStringExtra("aha_package_name");
            if (!TextUtils.isEmpty(packageName)) {
                mHostAppPackageName = packageName;
            }
        }
        // Unlike onStartCommand, observers are checked before the base class handles the bind.
        checkStartObservers();
        return super.onBind(intent);
    }

    /**
     * Start observers if the extension is in service registered state
     */
    private void checkStartObservers() {
        // Acts only when exactly NUMBER_OF_SOURCES source ids exist and neither of the first two
        // is INVALID_ID; with any other count nothing is registered and no log is written.
        ArrayList<Long> sourceIds = NotificationUtil.getSourceIds(this);
        if (sourceIds.size() == CallExtension.NUMBER_OF_SOURCES) {
            if (sourceIds.get(0) == EventStreamAdapter.INVALID_ID
                    || sourceIds.get(1) == EventStreamAdapter.INVALID_ID) {
                // Not registered, no sources added
                return;
            }
            if (mCallLogContentObserver == null) {
                mCallLogContentObserver = new CallLogContentObserver(this, mHandler);
                getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,
                        true, mCallLogContentObserver);
                // Fires the observer once right after registering, so it handles the current call
                // log instead of waiting for the next change.
                mCallLogContentObserver.dispatchChange(true);
            }
            if (mEventContentObserver == null) {
                long sourceId = NotificationUtil.getSourceId(
                        this, CallExtension.EXTENSION_SPECIFIC_ID_MISSED_CALLS);
                mEventContentObserver = new EventContentObserver(this, mHandler);
                // The read-status URI for the missed-calls source; notifyForDescendants is false,
                // so only changes to this exact URI are delivered.
                Uri uri = Uri.withAppendedPath(Notification.Event.READ_STATUS_URI, Long.toString(sourceId));
                getContentResolver().registerContentObserver(uri, false,
                        mEventContentObserver);
                Dbg.d("Registered event observer: " + uri.toString());
            }
            if (mErrorEventContentObserver == null) {
                mErrorEventContentObserver = new ErrorEventContentObserver(this, mHandler);
                // Same pattern as above, but for the source whose specific id is
                // EXTENSION_SPECIFIC_ID_ERROR.
                Uri uri = Uri.withAppendedPath(Notification.Event.READ_STATUS_URI,
                        Long.toString(NotificationUtil.getSourceId(this,
                                CallExtension.EXTENSION_SPECIFIC_ID_ERROR)));
                getContentResolver().registerContentObserver(uri, false,
                        mErrorEventContentObserver);
                Dbg.d("Registered error event observer: " + uri.toString());
            }

            if (mContactsContentObserver == null) {
                mContactsContentObserver = new ContactsContentObserver(this, mHandler);
                getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                        mContactsContentObserver);
                // Fires once immediately, as with the call log observer.
                mContactsContentObserver.dispatchChange(true);
            }
            if (mCallErrorReceiver == null) {
                mCallErrorReceiver = new CallErrorReceiver();
                registerReceiver(mCallErrorReceiver,
                        new IntentFilter(CallControl.Intents.ACTION_CALL_ERROR_EVENT));
            }
        }
    }

    @Override
    protected RegistrationInformation getRegistrationInformation() {
        return new CallRegistrationInformation(this);
    }

    @Override
    public void onRegisterResult(boolean result) {
        Dbg.d("onRegistrationResult: " + result);
        // A failed registration is only logged; no observers are started.
        if (!result) {
            Dbg.d("Registration failed");
        } else {
            // Registration may succeed while the service is not alive; observers are then left to
            // the next start or bind.
            if (mIsAlive) {
                checkStartObservers();
            }
            SharedPreferences shPre = PreferenceManager.getDefaultSharedPreferences(this);
            String imageUri = shPre.getString(
                    CallExtension.PREFERENCE_KEY_DEFAULT_CONTACT_IMAGE_URI, null);
            // A missing stored value reads as null, and equals(null) is false, so the first
            // successful registration always starts the image update.
            if (!CallUtil.getDefaultContactImageUri(this).equals(imageUri)) {
                // The resource uri has changed, update sources
                Dbg.d("Default contact image resource id changed.");
                Intent i = new Intent(
                        MissedCallBackgroundService.ACTION_UPDATE_DEFAULT_CONTACT_IMAGE_URI);
                startService(i);
            }

            boolean isUpgraded = shPre.getBoolean(
                    CallExtension.PREFERENCE_FILE_FORMAT_UPGRADED, false);

            // One-time conversion guarded by a preference flag; the flag is written only after
            // checkAndConvert returns, so a throw leaves it false and the conversion runs again on
            // the next registration.
            if (!isUpgraded) {
                MessageTemplateManager mtm = MessageTemplateFactory.newInstance(getApplicationContext());
                    mtm.checkAndConvert(MessagingUtil.TEXT_IDS);

                SharedPreferences.Editor editor = shPre.edit();
                editor.putBoolean(CallExtension.PREFERENCE_FILE_FORMAT_UPGRADED, true);
                editor.commit();
            }

        }
    }

    @Override
    protected void onLocaleChanged() {
        super.onLocaleChanged();
        // Event texts are retranslated by the background service after the base class handles the
        // locale change.
        Intent i = new Intent(MissedCallBackgroundService.ACTION_TRANSLATE_EVENTS);
        startService(i);
    }

    @Override
    public void onViewEvent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Extras are read without a null check: "event_id" selects the event and "action" is one
        // of "action_1" to "action_3".
        int eventId = extras.getInt("event_id");
        String action = extras.getString("action");
        String packageName = extras.getString("aha_package_name");
        if (!TextUtils.isEmpty(packageName)) {
            mHostAppPackageName = packageName;
        }
        Dbg.d("onViewEvent(), extra action: " + action
                + " host app: " + mHostAppPackageName);

        String friendKey;
        try {
            // The friend key of the event doubles as the call log id and the lookup key for the
            // phone number; if it cannot be read, no action runs.
            friendKey = EventStreamAdapter.getFriendKey(this, eventId);
        } catch (EventStreamException e) {
            Dbg.e("onViewIntent. getFriendKey failed", e);
            return;
        }
        String phoneNumber = CallLogAdapter.getPhoneNumber(this, friendKey);
        // Stored before branching so a later InputEngine selection replies to this event's number.
        mDestinationAddress= phoneNumber;
        // Falls back to the default string resource when no predefined text is stored.
        String predefinedSMS = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.key_predefined_sms),
                        getString(R.string.default_predefined_sms));

        if ("action_1".equals(action)) {
            viewCallLogEvent(this, friendKey);
        } else if ("action_2".equals(action)) {
            // Passes this intent's package name, which may be empty, rather than
            // mHostAppPackageName.
            makeCall(phoneNumber, packageName);
        } else if ("action_3".equals(action)) {
            // Hosts that fail the SmartWatch 2 check get the predefined text sent at once; the
            // others open the InputEngine so the user picks the reply.
            boolean isV2Supported = DeviceInfoHelper.isSmartWatch2ApiAndScreenDetected(getApplicationContext(), mHostAppPackageName);
            if (!isV2Supported){
                sendSMS(phoneNumber, predefinedSMS);
            }else{
                InputEngine.startInputEngine(getApplicationContext(), mHostAppPackageName);
            }
        } else {
            Dbg.d("onViewEvent(), invalid extra action: " + action);
        }

    }

    private void makeCall(String phoneNumber, String packageName) {
        // A null number is only logged; a number that CallLogContact rejects is skipped without an
        // error event.
        if (phoneNumber == null) {
            Dbg.e("Call sender no phone number");
        } else {
            CallLogContact callLogContact = new CallLogContact(this, phoneNumber);
            if (!callLogContact.isRealPhoneNumber()) {
                Dbg.d("Call. Not a real phone number.");
            } else {
                Intent intent = new Intent(CallControl.Intents.ACTION_OUTGOING_CALL);
                intent.putExtra(CallControl.Intents.EXTRA_NUMBER, phoneNumber);
                intent.putExtra(CallControl.Intents.EXTRA_AHA_PACKAGE_NAME, packageName);
                // The outgoing-call broadcast carries the number, the host package and this app's
                // own package.
                intent.putExtra("aea_package_name",
                        getApplicationContext().getPackageName());
                sendBroadcast(intent);
            }
        }
    }

    private void sendSMS(String phoneNumber, String predefinedSMS) {
        // Checked in order: CallLogContact must accept the number, then it must be non-null and
        // match isPhoneNumber; each failure adds the same invalid-number error event and sends
        // nothing.
        CallLogContact callLogContact = new CallLogContact(this, phoneNumber);
        if (!callLogContact.isRealPhoneNumber()) {
            Dbg.d("sendSMS: Not a real phone number.");
            EventStreamAdapter.addErrorEvent(this, R.string.invalid_phonenumber);
        } else if (phoneNumber == null || !isPhoneNumber(phoneNumber)) {
            Dbg.e("sendSMS: Not a valid phone number");
            EventStreamAdapter.addErrorEvent(this, R.string.invalid_phonenumber);
        } else {
            // The body is predefinedSMS when non-empty, otherwise mReplyMessage; the InputEngine
            // callbacks pass null so their chosen text is used.
            String replyMsg = predefinedSMS;
            if (TextUtils.isEmpty(replyMsg)) {
                if (mReplyMessage == null) {
                    mReplyMessage = PreferenceManager.getDefaultSharedPreferences(getApplication())
                            .getString(getApplication().getString(R.string.key_predefined_sms),
                            getApplication().getString(R.string.default_predefined_sms));
                }
                // An empty stored preference still reaches this check, which adds an empty-message
                // error event and stops.
                if (TextUtils.isEmpty(mReplyMessage)) {
                    Dbg.d("sendSMS: invalid sms body");
                    EventStreamAdapter.addErrorEvent(this, R.string.empty_message);
                    return;
                }
                replyMsg = mReplyMessage;
            }
            SmsManager smsManager = SmsManager.getDefault();
            // divideMessage splits a body longer than one SMS into several parts sent as one
            // multipart message.
            ArrayList<String> parts = smsManager.divideMessage(replyMsg);
            if (parts == null || parts.size() == 0) {
                Dbg.e("sendSMS: Failed to get SMS parts");
                EventStreamAdapter.addErrorEvent(this, R.string.empty_message);
            } else {
                /* Setup Pending Intent for sending SMS complete event back to itself */
                Intent sentIntent = new Intent(SmsSentReceiver.ACTION_SMS_SENT);
                ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();

                // One sent PendingIntent per part, each with request code i so they stay distinct.
                // The same Intent object is reused and the body extra is added only before the
                // last one is created; with three parts, codes 0, 1 and 2 are built and only code
                // 2 carries EXTRA_BODY.
                for (int i = 0; i < parts.size(); i++) {
                    sentIntent.putExtra(SmsSentReceiver.EXTRA_DESTINATION_ADDRESS,
                            phoneNumber);
                    if (i == parts.size() - 1) {
                        sentIntent.putExtra(SmsSentReceiver.EXTRA_BODY, replyMsg);
                    }
                    PendingIntent sentPI = PendingIntent.getBroadcast(
                            this, i, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    sentIntents.add(sentPI);
                }
                // No delivery intents are requested, only the sent results per part.
                smsManager.sendMultipartTextMessage(phoneNumber, null, parts, sentIntents, null);
            }
        }
    }

    private void viewCallLogEvent(Context context, String callIdString) {
        try {
            // Example: "42" opens entry 42 of the call log; "abc" throws NumberFormatException and
            // the whole call log opens instead.
            int callLogId = Integer.parseInt(callIdString);
            // If starting activity with log id does not succeed, start the call
            // log app.
            if (!viewCallLogEntry(context, callLogId)) {
                viewCallLog(context);
            }
        } catch (NumberFormatException e) {
            // If the id is invalid, start the call log app.
            viewCallLog(context);
        }
    }

    /**
     * Returns false only when no activity handles the entry URI, which lets viewCallLogEvent fall
     * back to the full call log.
     */
    private boolean viewCallLogEntry(Context context, int callLogId) {
        boolean result;
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
            // context rather than an activity.
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, callLogId);
            Dbg.d("CallLogViewLauncher, uri: " + uri.toString());
            viewIntent.setData(uri);
            context.startActivity(viewIntent);
            result = true;
        } catch (ActivityNotFoundException e) {
            Dbg.w("Activity not found to view call log for: " + callLogId);
            result = false;
        }
        return result;
    }

    /**
     * Last fallback: when no activity can show the call log list either, the failure is only
     * logged.
     */
    private void viewCallLog(Context context) {
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.setData(CallLog.Calls.CONTENT_URI);
            // Set the call log mime type
            viewIntent.setType("vnd.android.cursor.dir/calls");
            context.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            Dbg.w("Activity not found to view call log");
        }
    }

    /**
     * This extension should still run in the background when connected.
     */
    @Override
    protected boolean keepRunningWhenConnected() {
        // Tells ExtensionService to keep this service running while an accessory is connected.
        return true;
    }

    private class CallErrorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the outer service as context so the error event is added under this extension.
            EventStreamAdapter.addErrorEvent(MissedCallService.this, R.string.call_error_message);
        }

    }

    /**
     * Tells whether the given number is a phone number or not
     *
     * @param phoneNumber Phone number to be checked
     * @return True if number string is a phone number, false otherwise
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        // Optional "+digits" prefix, optional "(digits)" part, then a body of at least four
        // characters that starts and ends with a digit and may hold dashes, spaces or dots.
        // Example: "+46 (8) 123-456" matches, while "123" fails because the body needs four
        // characters. The pattern is compiled on every call.
        Pattern phonePattern = Pattern
                .compile("(\\+[0-9]+[\\- \\.]*)?"
                        + "(\\([0-9]+\\)[\\- \\.]*)?"
                        + "([0-9][0-9\\- \\.][0-9\\- \\.]+[0-9])");
        // Null and empty strings are rejected before matching.
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            Matcher match = phonePattern.matcher(phoneNumber);
            return match.matches();
        }
    }


    @Override
    public ControlExtension createControlExtension(String hostAppPackageName) {
        // Templates are reloaded and both lists rebuilt each time a control extension is created,
        // which also sets mMessageTemplates for the selection callbacks.
        mMessageTemplates = MessageTemplateFactory.newInstance(getApplicationContext())
                .loadMessageTemplates(MessagingUtil.TEXT_IDS);
        mExtraTexts = new ArrayList<String>();
        ArrayList<Integer> textResourceIds = new ArrayList<Integer>();

        for (MessageTemplate template : mMessageTemplates){
            // Ids up to ITEMS_MAX_NUMBER carry their own text and become extra texts; larger ids
            // are passed on as text resource ids for the InputEngine to show.
            if (template.getId() <= MessageTemplateConstants.ITEMS_MAX_NUMBER) {
                mExtraTexts.add(template.getText());

            } else {
                textResourceIds.add(template.getId());
                Dbg.w("   added to defaults:" + template.getText());
            }

        }
        return InputEngine
                .getControlExtension(getApplicationContext(),
                        hostAppPackageName, this, textResourceIds,
                        MessagingUtil.EMOTICON_IDS, mExtraTexts, true);
     }


    /**
     * This is a callback from the InputEngine.
     * <p>
     * Sends messages if template is selected
     *
     * @param textResourceId Resource id for text template.
     */
    @Override
    public void onTextResourceSelected(int textResourceId) {
        if (mMessageTemplates != null) {
            // getMessageText returns null for an unknown id; sendSMS then finds mReplyMessage null
            // and reloads the predefined text from preferences.
            mReplyMessage = getMessageText(textResourceId);
        }
        sendSMS(mDestinationAddress, null);
    }

    /**
     * This is a callback from the InputEngine.
     * <p>
     * Sends messages if emoticon is selected
     *
     * @param emoticonText Emoticon text.
     */
    @Override
    public void onEmoticonResourceSelected(String emoticonText) {
        // The emoticon text is used as the whole SMS body.
        mReplyMessage = emoticonText;
        sendSMS(mDestinationAddress, null);
    }

    /**
     * This is a callback from InputEngine.
     * <p>
     *  Sends messages if extra text is selected
     *
     * @param extraText Text string
     */
    @Override
    public void onExtraTextSelected(String extraText) {
        mReplyMessage = extraText;
        sendSMS(mDestinationAddress, null);
    }

    /**
     * This is a callback from InputEngine.
     *
     * @param errorCode Error code
     */
    @Override
    public void onError(int errorCode) {
        // Only error code 1 stops the input engine for the current host; every other code is
        // ignored.
        switch (errorCode) {
            case 1:
                InputEngine.stopInputEngine(getApplicationContext(), mHostAppPackageName);
                break;
            default:
                break;

        }
    }

    /**
     * Finds the template with a matching id: ids up to ITEMS_MAX_NUMBER return the stored text,
     * larger ids are resolved with getString as string resources, and no match returns null.
     */
    private String getMessageText(int resId) {
        for (MessageTemplate template : mMessageTemplates) {
            if (template.getId() == resId) {
                if (resId <= MessageTemplateConstants.ITEMS_MAX_NUMBER) {
                    return template.getText();
                } else {
                    return getString(resId);
                }
            }
        }
        return null;
    }

}
