/*
 * Drives MissedCallTemplateActivity and its MissedCallTemplateFragment, which load, save and
 * delete message templates on background threads and keep them in message_text_template.xml.
 * Results reach the screen through the main looper from those threads, so waitFor alternates
 * idling the looper with short sleeps. open waits for the expected row count before returning.
 * Dialogs are found in the fragment manager by the tags "text-template-dialog" and "alert-dialog".
 * Rows are MessageTemplate objects, and texts reads them in the order shown.
 */
package com.sonyericsson.extras.liveware.extension.missedcall.messaging.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.extras.liveware.extension.missedcall.CallPreferenceActivity;
import com.sonyericsson.extras.liveware.extension.missedcall.R;
import com.velnenor.extras.messaging.internal.template.MessageTemplate;
import com.velnenor.extras.messaging.internal.template.MessageTemplateFactory;
import com.velnenor.extras.messaging.internal.template.MessageTemplateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The message templates screen. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesScreenTest {

    /**
     * Both fields are replaced on every open call, so they always point at the screen opened last,
     * and the last test uses the controller to tear that screen down.
     */
    private ActivityController<MissedCallTemplateActivity> mController;
    private MissedCallTemplateActivity mActivity;

    /** Runs the main looper until the condition holds, or for a while when it is false. */
    private static void waitFor(BooleanSupplier condition) {
        // Polls at most 100 times with 10 ms sleeps, about a second. It never fails on its own, so
        // each caller asserts the result afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it, and polling carries on.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * A missing or unreadable file gives "", so a waitFor on its contents simply keeps polling.
     */
    private String saved() {
        try {
            return new String(Files.readAllBytes(new File(mActivity.getFilesDir(),
                    "message_text_template.xml").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Opens the screen as the settings screen does and waits for the list. */
    private ListView open(int rows) {
        // The host package passed here comes back in the intent that the up button sends to
        // settings.
        mController = Robolectric.buildActivity(MissedCallTemplateActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("aha_package_name", "com.example.host"))
                .setup();
        mActivity = mController.get();
        ListView list = mActivity.findViewById(R.id.message_template_list);
        waitFor(() -> list.getCount() == rows);
        assertEquals(rows, list.getCount());
        return list;
    }

    private MissedCallTemplateFragment fragment() {
        return (MissedCallTemplateFragment) mActivity.getFragmentManager()
                .findFragmentById(R.id.settings_detail_container);
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(((MessageTemplate) list.getItemAtPosition(i)).getText());
        }
        return texts;
    }

    /** Types a text in the open add or edit dialog and presses done. */
    private void type(String text) {
        // Idling first lets the dialog fragment be attached before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) mActivity.getFragmentManager()
                .findFragmentByTag("text-template-dialog");
        EditText input = dialog.getDialog().findViewById(R.id.message_template_input_edit_string);
        input.setText(text);
        dialog.getDialog().findViewById(R.id.message_template_done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addEditAndKeepTemplates() {
        ListView list = open(6);
        assertEquals(mActivity.getString(R.string.outgoing_message_9), texts(list).get(0));

        shadowOf(mActivity).clickMenuItem(R.id.menu_new_message_template);
        // Text made only of spaces is refused with the empty_message toast, and no row is added.
        type("   ");
        assertEquals(mActivity.getString(R.string.empty_message), ShadowToast.getTextOfLatestToast());
        String tooLong = "x".repeat(80);
        // 80 characters are cut to 70 and appear as the seventh row, after the six defaults.
        type(tooLong);
        assertEquals(tooLong.substring(0, 70), texts(list).get(6));
        // the save and the reload that follows it run in the background
        waitFor(() -> saved().contains(tooLong.substring(0, 70)));
        // A condition that is never true runs all 100 rounds, which gives the background reload
        // time to finish.
        waitFor(() -> false); // for the reload

        // Clicking row 0 opens the edit dialog for the first default, the outgoing_message_9 text.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        type("Edited");
        // reloaded, an edited default comes after the others and is no longer a default
        waitFor(() -> texts(list).indexOf("Edited") == 5);
        List<String> shown = texts(list);
        assertEquals(5, shown.indexOf("Edited"));
        assertFalse(shown.contains(mActivity.getString(R.string.outgoing_message_9)));

        // A fresh screen reads the file back and shows the same seven texts in the same order.
        ListView reopened = open(7);
        assertEquals(shown, texts(reopened));

        // The up button returns to CallPreferenceActivity and carries the host package along.
        shadowOf(mActivity).clickMenuItem(android.R.id.home);
        Intent settings = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(CallPreferenceActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("com.example.host", settings.getStringExtra("aha_package_name"));
    }

    @Test
    public void noMoreThanThirtyTemplates() {
        MessageTemplateManager manager =
                MessageTemplateFactory.newInstance(RuntimeEnvironment.getApplication());
        // Six defaults are loaded, then 24 templates of the test's own with mode "E" are added,
        // giving 30. They are saved straight through the manager, without the screen.
        List<MessageTemplate> templates = manager.loadMessageTemplates(MessagingUtil.TEXT_IDS);
        for (int id = 0; id < 24; id++) {
            MessageTemplate own = new MessageTemplate();
            own.setId(id);
            own.setText("Text " + id);
            own.setMode("E");
            templates.add(own);
        }
        manager.saveMessageTemplates(templates, MessagingUtil.TEXT_IDS);

        // At 30 rows, the new template button shows the not_added toast with 30 and opens no
        // dialog.
        open(30);
        shadowOf(mActivity).clickMenuItem(R.id.menu_new_message_template);
        assertEquals(mActivity.getString(R.string.settings_message_template_not_added, 30),
                ShadowToast.getTextOfLatestToast());
        assertNull(mActivity.getFragmentManager().findFragmentByTag("text-template-dialog"));
    }

    @Test
    public void markAndDeleteTemplates() throws InterruptedException {
        ListView list = open(6);
        // once the rows are loaded, a menu made again still offers delete
        mActivity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(mActivity).getOptionsMenu()
                .findItem(R.id.menu_delete_message_templates).isVisible());
        shadowOf(mActivity).clickMenuItem(R.id.menu_delete_message_templates);
        Menu actions = fragment().getActionMenuForTest();
        TextView title = fragment().getCustomViewForTest().findViewById(R.id.select_item_num);
        // Selection mode starts at 0 selected, with its delete action hidden.
        assertEquals(mActivity.getString(R.string.settings_message_selected_for_delete, 0),
                title.getText().toString());
        assertFalse(actions.findItem(R.id.menu_delete).isVisible());

        // Tapping the title opens a popup with select all and deselect all. Select all counts 6,
        // and deselect all leaves no row checked.
        title.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(
                R.id.action_select_all, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mActivity.getString(R.string.settings_message_selected_for_delete, 6),
                title.getText().toString());
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(
                R.id.action_deselect_all, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getCheckedItemCount());

        // Rows 1 and 2 are the outgoing_message_10 and outgoing_message_11 defaults. Checking them
        // shows delete, and confirming leaves 4 rows, which a reopened screen also shows.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(actions.findItem(R.id.menu_delete).isVisible());
        actions.performIdentifierAction(R.id.menu_delete, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ((DialogFragment) mActivity.getFragmentManager()
                .findFragmentByTag("alert-dialog")).getDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String deleted = mActivity.getString(R.string.settings_message_template_deleted);
        waitFor(() -> deleted.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(deleted, ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getCount());

        ListView reopened = open(4);
        assertFalse(texts(reopened).contains(mActivity.getString(R.string.outgoing_message_10)));
        assertFalse(texts(reopened).contains(mActivity.getString(R.string.outgoing_message_11)));

        // a delete confirmed just before the screen is left is still saved, and nothing crashes
        shadowOf(mActivity).clickMenuItem(R.id.menu_delete_message_templates);
        // A single row is marked this time, so the later reopen expects 3 rows.
        reopened.performItemClick(reopened.getAdapter().getView(0, null, reopened), 0, 0);
        fragment().getActionMenuForTest().performIdentifierAction(R.id.menu_delete, 0);
        shadowOf(Looper.getMainLooper()).idle();
        confirm = (AlertDialog) ((DialogFragment) mActivity.getFragmentManager()
                .findFragmentByTag("alert-dialog")).getDialog();
        List<Throwable> crashes = new ArrayList<>();
        Thread saver;
        // the save reads resources first, so it waits here until the screen is gone
        synchronized (mActivity.getBaseContext().getResources().getAssets()) {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The save thread is found by its name among all live threads. get() fails the test if
            // the thread has already ended or never started.
            saver = Thread.getAllStackTraces().keySet().stream()
                    .filter(thread -> thread.getName().equals("MessageTemplateRemoved"))
                    .findFirst().get();
            // Exceptions thrown on the save thread are gathered here rather than lost, so the
            // assert below can see them.
            saver.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            // Pause, stop and destroy all run while the lock is held, so the screen is gone before
            // the save reads anything.
            mController.pause().stop().destroy();
        }
        // join waits for the save to finish after the lock is released.
        saver.join();
        assertEquals(List.of(), crashes);
        // Three rows on reopen show that the delete reached the file even though the screen was
        // destroyed first.
        open(3);
    }
}
