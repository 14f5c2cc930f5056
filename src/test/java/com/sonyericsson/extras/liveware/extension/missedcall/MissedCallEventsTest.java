/*
 * Drives the missed call extension end to end through the AppStart helpers. A register broadcast
 * creates the extension row and the notification sources. After that, changes to the call log and
 * contacts, locale changes and error broadcasts all show up as rows in the notification event
 * table. Each event's friend_key holds the id of its call log row, or "ERROR" for error events,
 * and the event and events helpers select on that column. Steps that change a provider are
 * followed by AppStart.settle before anything is asserted.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.sonyericsson.extras.liveware.aef.notification.Notification;
import com.sonyericsson.extras.liveware.aef.registration.Registration;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Registration, and the events that follow the call log. */
@RunWith(RobolectricTestRunner.class)
public class MissedCallEventsTest {

    /**
     * The same text is used as a contact's number and as the caller of call log rows, so those
     * calls match that contact.
     */
    private static final String ALICE = "+46 46 123 456";

    @Before
    public void setUp() {
        AppStart.installStandIns();
        AppStart.driveWatch(AppStart.HOST, 1, 128, 128);
    }

    private static void register() {
        AppStart.broadcast(new Intent(ExtensionService.ACTION_REGISTER_REQUEST));
    }

    static List<ContentValues> events(String selection) {
        return AppStart.rows(Notification.Event.URI, selection);
    }

    private static ContentValues event(long callId) {
        // The id is quoted into the selection, so friend_key is compared as text. get(0) throws if
        // the call has no event.
        return events("friend_key = '" + callId + "'").get(0);
    }

    /**
     * The new contact id comes from the last path segment of the URI the insert returns. The test
     * that uses the contact builds the event's contacts_reference from this id.
     */
    private static long addContact(String name, String number, long photoId) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("number", number);
        values.put("type", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        values.put("photo_id", photoId);
        Uri uri = AppStart.app().getContentResolver().insert(
                ContactsContract.Contacts.CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    private static void update(Uri uri, String column, Object value, String where) {
        ContentValues values = new ContentValues();
        // Every value is written as a string, as in "0" for CallLog.Calls.NEW. The settle that
        // follows lets the extension react before the caller asserts.
        values.put(column, value.toString());
        AppStart.app().getContentResolver().update(uri, values, where, null);
        AppStart.settle();
    }

    @Test
    public void registrationAddsExtensionAndSourcesAndStartsWatching() {
        // This call is added before the register request, yet it counts as one event, so
        // registration also picks up missed calls already in the log.
        AppStart.addCall(ALICE, CallLog.Calls.MISSED_TYPE, true);
        register();

        ContentValues extension = AppStart.rows(Registration.Extension.URI, null).get(0);
        assertEquals(AppStart.app().getString(R.string.extension_name),
                extension.getAsString("name"));
        assertEquals(CallPreferenceActivity.class.getName(),
                extension.getAsString("configurationActivity"));
        Set<String> sources = new HashSet<>();
        for (ContentValues source : AppStart.rows(Notification.Source.URI, null)) {
            sources.add(source.getAsString("extension_specific_id"));
        }
        assertEquals(Set.of(CallExtension.EXTENSION_SPECIFIC_ID_MISSED_CALLS,
                CallExtension.EXTENSION_SPECIFIC_ID_ERROR), sources);
        // Registration also sets the format-upgraded flag in the default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(AppStart.app())
                .getBoolean(CallExtension.PREFERENCE_FILE_FORMAT_UPGRADED, false));
        assertEquals(1, events(null).size());

        // a second request adds no source twice, and new calls keep coming
        register();
        // Still two sources after a second request, so sources that already exist are not inserted
        // again.
        assertEquals(2, AppStart.rows(Notification.Source.URI, null).size());
        AppStart.addCall("0707 123 456", CallLog.Calls.MISSED_TYPE, true);
        AppStart.settle();
        assertEquals(2, events(null).size());
    }

    @Test
    public void missedCallsBecomeEventsAndFollowTheCallLog() {
        long contact = addContact("Alice", ALICE, 7);
        register();
        long alice = AppStart.addCall(ALICE, CallLog.Calls.MISSED_TYPE, true);
        long stranger = AppStart.addCall("0707 123 456", CallLog.Calls.MISSED_TYPE, true);
        // This incoming call is also marked new, but it produces no event: only the two missed
        // calls count.
        AppStart.addCall("0707 999 999", CallLog.Calls.INCOMING_TYPE, true);
        AppStart.settle();

        assertEquals(2, events(null).size());
        ContentValues fromAlice = event(alice);
        assertEquals("Alice", fromAlice.getAsString("display_name"));
        // The message is the label of the phone type that addContact stores, mobile here. The
        // title keeps the raw number, and display_name takes the contact's name.
        assertEquals("Mobile", fromAlice.getAsString("message"));
        assertEquals(ALICE, fromAlice.getAsString("title"));
        assertEquals("content://com.android.contacts/contacts/" + contact,
                fromAlice.getAsString("contacts_reference"));
        // A contact with photo id 7 gives a null profile_image_uri, while the caller with no
        // contact gets the default contact image URI.
        assertNull(fromAlice.getAsString("profile_image_uri"));
        assertEquals(0, (int) fromAlice.getAsInteger("readStatus"));
        ContentValues fromStranger = event(stranger);
        assertEquals("0707 123 456", fromStranger.getAsString("display_name"));
        assertEquals(CallUtil.getDefaultContactImageUri(AppStart.app()),
                fromStranger.getAsString("profile_image_uri"));

        // Setting NEW to 0 in the call log marks the matching event as read, so readStatus becomes
        // 1.
        update(CallLog.Calls.CONTENT_URI, CallLog.Calls.NEW, 0, "_id = " + stranger);
        assertEquals(1, (int) event(stranger).getAsInteger("readStatus"));

        // Deleting the call log row removes its event, and only the other caller's event is left.
        AppStart.app().getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                "_id = " + alice, null);
        AppStart.settle();
        assertEquals(1, events(null).size());
        assertEquals(String.valueOf(stranger), events(null).get(0).getAsString("friend_key"));
    }

    @Test
    public void eventReadOnTheWatchIsNotNewInTheCallLog() {
        register();
        long first = AppStart.addCall(ALICE, CallLog.Calls.MISSED_TYPE, true);
        long second = AppStart.addCall("0707 123 456", CallLog.Calls.MISSED_TYPE, true);
        AppStart.settle();

        // This runs the other way: reading an event on the watch sets NEW to 0 for that call only,
        // and the second call stays at 1.
        update(Notification.Event.URI, "readStatus", 1, "friend_key = '" + first + "'");

        assertEquals(0, (int) AppStart.rows(CallLog.Calls.CONTENT_URI, "_id = " + first).get(0)
                .getAsInteger(CallLog.Calls.NEW));
        assertEquals(1, (int) AppStart.rows(CallLog.Calls.CONTENT_URI, "_id = " + second).get(0)
                .getAsInteger(CallLog.Calls.NEW));
    }

    @Test
    public void contactChangesRefreshTheEvents() {
        // Photo id 0 gives the default image. The later update to photo id 9 turns
        // profile_image_uri to null, as a contact with a photo had above.
        long contact = addContact("Alice", ALICE, 0);
        register();
        long call = AppStart.addCall(ALICE, CallLog.Calls.MISSED_TYPE, true);
        AppStart.settle();
        assertEquals(CallUtil.getDefaultContactImageUri(AppStart.app()),
                event(call).getAsString("profile_image_uri"));

        // The contact's row URI is the contacts URI with the id appended. Both updates go through
        // it, and each one settles, so the events are refreshed after each change.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "" + contact);
        update(uri, "display_name", "Alice Smith", null);
        update(uri, "photo_id", 9, null);

        assertEquals("Alice Smith", event(call).getAsString("display_name"));
        assertNull(event(call).getAsString("profile_image_uri"));
    }

    @Test
    public void languageChangeTranslatesTheEvents() {
        register();
        // The caller "-1" is shown with the callerinfo_unknown string. Overwriting display_name
        // afterwards leaves text that only the locale broadcast puts back.
        long call = AppStart.addCall("-1", CallLog.Calls.MISSED_TYPE, true);
        AppStart.settle();
        update(Notification.Event.URI, "display_name", "Inconnu", null);

        AppStart.broadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));

        assertEquals(AppStart.app().getString(R.string.callerinfo_unknown),
                event(call).getAsString("display_name"));
    }

    @Test
    public void callErrorBecomesAnErrorEventThatGoesOnceRead() {
        register();
        AppStart.broadcast(new Intent("com.sonyericsson.extras.liveware.aef.extensions.call.error"));

        // An error broadcast adds an unread event keyed "ERROR" that carries the
        // call_error_message text.
        ContentValues error = events("friend_key = 'ERROR'").get(0);
        assertEquals(AppStart.app().getString(R.string.call_error_message),
                error.getAsString("message"));
        assertEquals(0, (int) error.getAsInteger("readStatus"));

        // a second error, then a call log change: unread errors stay
        AppStart.broadcast(new Intent("com.sonyericsson.extras.liveware.aef.extensions.call.error"));
        AppStart.addCall(ALICE, CallLog.Calls.MISSED_TYPE, true);
        AppStart.settle();
        // Two broadcasts give two error events, and the call log change in between removes neither
        // while they are unread.
        assertEquals(2, events("friend_key = 'ERROR'").size());

        // Marking the error events read deletes them, so none remain.
        update(Notification.Event.URI, "readStatus", 1, "friend_key = 'ERROR'");
        assertEquals(0, events("friend_key = 'ERROR'").size());
    }

    @Test
    public void changedDefaultImageIsWrittenToTheEvents() {
        register();
        long call = AppStart.addCall("0707 123 456", CallLog.Calls.MISSED_TYPE, true);
        AppStart.settle();
        // The event and the stored preference are both set to the same old default, so
        // registration sees that the default changed. The error event is created after this and
        // keeps its own image, which is recorded as alert.
        update(Notification.Event.URI, "profile_image_uri", "android.resource://old/1", null);
        PreferenceManager.getDefaultSharedPreferences(AppStart.app()).edit()
                .putString(CallExtension.PREFERENCE_KEY_DEFAULT_CONTACT_IMAGE_URI,
                        "android.resource://old/1").commit();
        AppStart.broadcast(new Intent("com.sonyericsson.extras.liveware.aef.extensions.call.error"));
        String alert = events("friend_key = 'ERROR'").get(0).getAsString("profile_image_uri");

        // The second register request compares the stored default with the current one. It
        // rewrites only the events whose image equals the old default, then stores the current
        // value.
        register();

        String current = CallUtil.getDefaultContactImageUri(AppStart.app());
        assertEquals(current, event(call).getAsString("profile_image_uri"));
        // only the events that showed the old default change: the error keeps its icon
        assertEquals(alert, events("friend_key = 'ERROR'").get(0).getAsString("profile_image_uri"));
        assertEquals(current, PreferenceManager.getDefaultSharedPreferences(AppStart.app())
                .getString(CallExtension.PREFERENCE_KEY_DEFAULT_CONTACT_IMAGE_URI, null));
    }
}
