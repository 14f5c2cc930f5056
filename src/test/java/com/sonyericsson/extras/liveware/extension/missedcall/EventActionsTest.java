/*
 * Checks what the app does when the host reports a tap on one of a missed-call event's actions.
 * setUp registers with two hosts: HOST on a first-generation watch and HOST_2 on a
 * second-generation watch. Each test adds a missed call, finds its event through
 * MissedCallEventsTest.events, and sends view-event broadcasts that name an action. Results are
 * read from the started activity, the app's broadcasts, the SMS the SmsManager shadow recorded and
 * error events; for HOST_2 they also come from the control broadcasts that drive InputEngine.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.view.KeyEvent;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.velnenor.smartconnect.smartwatch2.inputengine.R.id;
import com.velnenor.smartconnect.smartwatch2.inputengine.R.layout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager.TextMultipartParams;

import java.util.List;

/** The event's actions from the watch, the quick reply input and the SMS result. */
@RunWith(RobolectricTestRunner.class)
public class EventActionsTest {

    private static final String NUMBER = "+46 46 123 456";

    @Before
    public void setUp() {
        AppStart.registerWithTwoHosts();
    }

    /** Adds a missed call and returns the id of its event. */
    private static int missedCall(String number) {
        long call = AppStart.addCall(number, CallLog.Calls.MISSED_TYPE, true);
        AppStart.settle();
        // The event's friend_key holds the call's id, so this selection finds the event of this
        // call.
        return MissedCallEventsTest.events("friend_key = '" + call + "'").get(0)
                .getAsInteger("_id");
    }

    private static void view(int eventId, String action, String host) {
        AppStart.broadcast(new Intent(ExtensionService.ACTION_VIEW_EVENT)
                .putExtra("event_id", eventId).putExtra("action", action)
                .putExtra("aha_package_name", host));
    }

    private static TextMultipartParams sms() {
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    private static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(AppStart.app()).getBroadcastIntents();
        // Searches from the end, so the most recent broadcast with that action is returned, or
        // null if there is none.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    private static void control(String action, int reference, int position) {
        // Every control intent carries all extras, a back-key release included, so one helper
        // serves list, click and key events.
        AppStart.broadcast(new Intent(action).putExtra("aha_package_name", AppStart.HOST_2)
                .putExtra(ControlExtension.EXTRA_LAYOUT_REFERENCE, reference)
                .putExtra(ControlExtension.EXTRA_LIST_ITEM_POSITION, position)
                .putExtra(ControlExtension.EXTRA_KEY_ACTION, KeyEvent.ACTION_UP)
                .putExtra(ControlExtension.EXTRA_KEY_CODE, KeyEvent.KEYCODE_BACK));
    }

    /** The layout the watch shows now, and the first of its data. */
    private static Bundle shown(int layoutId) {
        Intent intent = lastBroadcast(ControlExtension.ACTION_PROCESS_LAYOUT);
        assertEquals(layoutId, intent.getIntExtra(ControlExtension.EXTRA_LAYOUT_ID, 0));
        Parcelable[] data = intent.getParcelableArrayExtra(ControlExtension.EXTRA_LAYOUT_DATA);
        // Returns null when the layout has no data, as with the sending screen.
        return data == null || data.length == 0 ? null : (Bundle) data[0];
    }

    @Test
    public void actionsOpenTheCallCallBackAndReplyBySms() {
        int event = missedCall(NUMBER);
        // This is the only call in the log, so its id is the one the first action must open.
        long call = AppStart.rows(CallLog.Calls.CONTENT_URI, null).get(0).getAsLong("_id");

        view(event, "action_1", AppStart.HOST);
        Intent opened = shadowOf(AppStart.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, call), opened.getData());

        // action_2 is expected to ask the host, by broadcast, to call the number back, naming the
        // number and the host.
        view(event, "action_2", AppStart.HOST);
        Intent outgoing = lastBroadcast("com.sonyericsson.extras.liveware.aef.extensions.call.outgoing");
        assertEquals(NUMBER, outgoing.getStringExtra(
                "com.sonyericsson.extras.liveware.aef.extensions.call.extra_number"));
        assertEquals(AppStart.HOST, outgoing.getStringExtra(
                "com.sonyericsson.extras.liveware.aef.extensions.call.aha_package"));

        // Long enough to be split into two parts, each with its own sent intent; the parts rejoin
        // to the full text.
        String reply = "I am in a meeting until four; I will call you back as soon as it ends. "
                + "If it is urgent, please send me a message and I will step out to answer it. "
                + "Thanks for your patience.";
        PreferenceManager.getDefaultSharedPreferences(AppStart.app()).edit()
                .putString(AppStart.app().getString(R.string.key_predefined_sms), reply).commit();
        view(event, "action_3", AppStart.HOST);
        TextMultipartParams sms = sms();
        assertEquals(NUMBER, sms.getDestinationAddress());
        assertEquals(2, sms.getParts().size());
        assertEquals(reply, String.join("", sms.getParts()));
        assertEquals(2, sms.getSentIntents().size());
        // A first-generation host gets the SMS directly, with no request to start the input
        // engine.
        assertNull(lastBroadcast(ControlExtension.ACTION_START_REQUEST));
    }

    @Test
    public void unusableNumberGivesAnErrorEventAndFailedSendToo() {
        // A number the app cannot reply to sends no SMS and adds an error event with the
        // invalid_phonenumber text instead.
        view(missedCall("-2"), "action_3", AppStart.HOST);
        assertNull(sms());
        List<ContentValues> errors = MissedCallEventsTest.events("friend_key = 'ERROR'");
        assertEquals(AppStart.app().getString(R.string.invalid_phonenumber),
                errors.get(0).getAsString("message"));

        view(missedCall(NUMBER), "action_3", AppStart.HOST);
        List<PendingIntent> sent = sms().getSentIntents();
        Intent status = shadowOf(sent.get(sent.size() - 1)).getSavedIntent();
        // Replays the last part's sent intent as an ordered broadcast with a generic failure
        // result; the test then expects a second error event with the message_not_sent text.
        AppStart.app().sendOrderedBroadcast(status, null, null, null,
                SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
        AppStart.settle();
        errors = MissedCallEventsTest.events("friend_key = 'ERROR'");
        assertEquals(2, errors.size());
        assertEquals(AppStart.app().getString(R.string.message_not_sent),
                errors.get(1).getAsString("message"));
    }

    @Test
    public void secondGenerationWatchRepliesWithTemplateOrEmoticon() {
        view(missedCall(NUMBER), "action_3", AppStart.HOST_2);
        assertNull(sms());
        // On HOST_2 the reply goes through InputEngine: the app asks HOST_2 to start the control
        // and sends nothing yet.
        Intent request = lastBroadcast(ControlExtension.ACTION_START_REQUEST);
        assertEquals(AppStart.HOST_2, request.getPackage());

        control(ControlExtension.ACTION_START, 0, 0);
        control(ControlExtension.ACTION_RESUME, 0, 0);
        shown(layout.gallery_text_screen);
        // The text list must hold six items, and position 1 must be the outgoing_message_10
        // string.
        assertEquals(6, lastBroadcast(ControlExtension.ACTION_LIST_COUNT)
                .getIntExtra(ControlExtension.EXTRA_LIST_COUNT, 0));
        control(ControlExtension.ACTION_LIST_REQUEST_ITEM, id.text_gallery, 1);
        Bundle item = (Bundle) lastBroadcast(ControlExtension.ACTION_LIST_ITEM)
                .getParcelableArrayExtra(ControlExtension.EXTRA_LAYOUT_DATA)[0];
        String template = AppStart.app().getString(R.string.outgoing_message_10);
        assertEquals(template, item.getString(ControlExtension.EXTRA_TEXT));

        control(ControlExtension.ACTION_LIST_ITEM_CLICK, id.text_gallery, 1);
        assertEquals(template, shown(layout.send_text_screen).getString(ControlExtension.EXTRA_TEXT));
        // Send shows the sending screen, and the SMS goes out with the template as its only part.
        control(ControlExtension.ACTION_OBJECT_CLICK, id.button_send, 0);
        shown(layout.sending_screen);
        assertEquals(NUMBER, sms().getDestinationAddress());
        assertEquals(List.of(template), sms().getParts());

        // A resume brings back the text list, so the emoticon toggle is clicked from there.
        control(ControlExtension.ACTION_RESUME, 0, 0);
        control(ControlExtension.ACTION_OBJECT_CLICK, id.toggle_button_emoticon, 0);
        shown(layout.gallery_emoticon_screen);
        assertEquals(25, lastBroadcast(ControlExtension.ACTION_LIST_COUNT)
                .getIntExtra(ControlExtension.EXTRA_LIST_COUNT, 0));
        control(ControlExtension.ACTION_LIST_ITEM_CLICK, id.emoticon_gallery, 0);
        // Cancel returns to the emoticon list; only the second choice, which is sent, reaches the
        // SMS as the first emoticon's text form.
        control(ControlExtension.ACTION_OBJECT_CLICK, id.button_cancel, 0);
        shown(layout.gallery_emoticon_screen);
        control(ControlExtension.ACTION_LIST_ITEM_CLICK, id.emoticon_gallery, 0);
        control(ControlExtension.ACTION_OBJECT_CLICK, id.button_send, 0);
        assertEquals(List.of(":-)"), sms().getParts());

        assertNull(lastBroadcast(ControlExtension.ACTION_STOP_REQUEST));
        TextMultipartParams emoticon = sms();
        control(ControlExtension.ACTION_RESUME, 0, 0);
        // Back on the list screen is expected to end the session: a stop request goes to HOST_2,
        // and the last SMS stays the same object, so nothing new was sent.
        control(ControlExtension.ACTION_KEY_EVENT, 0, 0);
        assertEquals(AppStart.HOST_2,
                lastBroadcast(ControlExtension.ACTION_STOP_REQUEST).getPackage());
        assertSame(emoticon, sms());
    }
}
