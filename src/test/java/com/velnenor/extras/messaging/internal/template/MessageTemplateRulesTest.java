/*
 * Robolectric tests of the message template store and list adapter, run against the application's
 * files directory, where the store keeps message_text_template.xml. Each test gets a
 * MessageTemplateManager from MessageTemplateFactory and loads with MessagingUtil.TEXT_IDS, which
 * gives six defaults from resources when nothing is saved. The first test saves edits, reads the
 * raw file and reloads through a fresh manager. The second writes an old-format file and runs
 * checkAndConvert before loading. The third drives MissedCallTemplateListAdapter through add,
 * remove and edit to check the ids it hands out.
 */
package com.velnenor.extras.messaging.internal.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.sonyericsson.extras.liveware.extension.missedcall.R;
import com.sonyericsson.extras.liveware.extension.missedcall.messaging.template.MessagingUtil;
import com.sonyericsson.extras.liveware.extension.missedcall.messaging.template.MissedCallTemplateListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The rules under the templates: what the file keeps, the old format, and the list's ids. */
@RunWith(RobolectricTestRunner.class)
public class MessageTemplateRulesTest {

    /**
     * Robolectric's application; its files directory is where every manager in these tests reads
     * and writes the template file.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Reduces templates to their texts in order, so list comparisons check content and order
     * without relying on how MessageTemplate defines equality.
     */
    private List<String> texts(List<MessageTemplate> templates) {
        List<String> texts = new ArrayList<>();
        for (MessageTemplate template : templates) {
            texts.add(template.getText());
        }
        return texts;
    }

    @Test
    public void savedChangesAreKeptAndDefaultsComeFromResources() throws Exception {
        MessageTemplateManager manager = MessageTemplateFactory.newInstance(mContext);
        // With nothing saved, the load gives the six defaults, whose ids are resource ids; the
        // first is R.string.outgoing_message_9.
        ArrayList<MessageTemplate> templates = manager.loadMessageTemplates(MessagingUtil.TEXT_IDS);
        assertEquals(6, templates.size());
        assertEquals(R.string.outgoing_message_9, templates.get(0).getId());

        // Removes the second default, which the file check below expects to be
        // outgoing_message_10.
        templates.remove(1);
        // An own template with id 0 and mode E; it follows the five remaining defaults, so it sits
        // at index 5 after the reload.
        MessageTemplate own = new MessageTemplate();
        own.setId(0);
        own.setText("On my way");
        own.setMode("E");
        templates.add(own);
        // An own template with empty text; the text comparison below expects it to come back from
        // the file as an empty string.
        MessageTemplate empty = new MessageTemplate();
        empty.setId(2);
        empty.setText("");
        empty.setMode("E");
        templates.add(empty);
        manager.saveMessageTemplates(templates, MessagingUtil.TEXT_IDS);

        // Reads the saved file as UTF-8 text, so the stored form is checked directly rather than
        // through the manager.
        String file = new String(Files.readAllBytes(
                new File(mContext.getFilesDir(), "message_text_template.xml").toPath()),
                StandardCharsets.UTF_8);
        // A removed default is kept in the file and marked with mode D, not dropped; the reload
        // below then leaves it out instead of taking it from resources again.
        assertTrue(file, file.contains("string/outgoing_message_10\" mode=\"D\""));
        // An own template is stored with its id as resource_name and with mode E.
        assertTrue(file, file.contains("resource_name=\"0\" mode=\"E\""));

        // A new manager, so the result comes from the file and not from anything the first manager
        // kept.
        List<MessageTemplate> reloaded = MessageTemplateFactory.newInstance(mContext)
                .loadMessageTemplates(MessagingUtil.TEXT_IDS);
        List<String> expected = texts(templates);
        assertEquals(expected, texts(reloaded));
        // The five remaining defaults fill indexes 0 to 4, so the own template with id 0 is at 5
        // and the empty one at 6.
        assertEquals(0, reloaded.get(5).getId());

        // a save that can't be written (storage full) leaves the saved changes as they were
        Context full = new ContextWrapper(mContext) {
            @Override
            public FileOutputStream openFileOutput(String name, int mode)
                    throws FileNotFoundException {
                // getFilesDir here is the wrapper's, which delegates to mContext, so the stream
                // points into the same directory as the template file.
                return new FileOutputStream(new File(getFilesDir(), name)) {
                    // Only the one-argument write(byte[]) throws; write(int) and write(byte[],
                    // int, int) are inherited from FileOutputStream unchanged.
                    @Override
                    public void write(byte[] bytes) throws IOException {
                        throw new IOException("No space left on device");
                    }
                };
            }
        };
        // Saves an empty list through the failing context; the reload through mContext must still
        // give the seven texts saved above.
        MessageTemplateFactory.newInstance(full).saveMessageTemplates(new ArrayList<>(),
                MessagingUtil.TEXT_IDS);
        assertEquals(expected, texts(MessageTemplateFactory.newInstance(mContext)
                .loadMessageTemplates(MessagingUtil.TEXT_IDS)));
    }

    @Test
    public void oldFormatIsConverted() throws Exception {
        // MODE_PRIVATE replaces any existing file, so the file holds only the old-format content
        // written here.
        try (FileOutputStream out = mContext.openFileOutput("message_text_template.xml",
                Context.MODE_PRIVATE)) {
            // Old format: each template has only an id attribute and a text element, without the
            // resource_name and mode attributes the current format writes.
            out.write(("<text_template><template id=\"3\"><text>Old text</text></template>"
                    + "<template id=\"4\"><text>Another</text></template></text_template>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        MessageTemplateManager manager = MessageTemplateFactory.newInstance(mContext);
        // The load below expects the old templates in the current form, so this call has to come
        // first.
        manager.checkAndConvert(MessagingUtil.TEXT_IDS);

        List<MessageTemplate> templates = manager.loadMessageTemplates(MessagingUtil.TEXT_IDS);
        // Six defaults from resources, then the two old templates in file order at 6 and 7, with
        // their old ids 3 and 4 kept.
        assertEquals(8, templates.size());
        assertEquals("Old text", templates.get(6).getText());
        assertEquals(3, templates.get(6).getId());
        assertEquals(4, templates.get(7).getId());
    }

    @Test
    public void listGivesEachNewTemplateTheSmallestFreeId() {
        MissedCallTemplateListAdapter adapter = new MissedCallTemplateListAdapter(mContext,
                MessageTemplateListAdapter.ADAPTER_MODE_NORMAL);
        // Starts from the six defaults, whose resource ids lie far above the small ids the adapter
        // gives new templates.
        adapter.setData(MessageTemplateFactory.newInstance(mContext)
                .loadMessageTemplates(MessagingUtil.TEXT_IDS));
        // The three new templates go to positions 6, 7 and 8 and take the smallest free ids 0, 1
        // and 2; the assertion on position 8 checks that c got 2.
        adapter.addMessageTemplate("a");
        adapter.addMessageTemplate("b");
        adapter.addMessageTemplate("c");
        assertEquals(R.string.outgoing_message_9, adapter.getItemId(0));
        assertEquals(2, adapter.getItemId(8));

        ArrayList<Integer> removed = new ArrayList<>();
        // The assertions below expect this removal to free id 1, the id b got, and to leave eight
        // templates.
        removed.add(1);
        adapter.removeMessageTemplates(removed);
        // an edited default takes the freed id, and its name becomes that id
        adapter.editMessageTemplate(0, "edited");
        MessageTemplate edited = (MessageTemplate) adapter.getItem(0);
        // After the removal the ids 0 and 2 are still taken, so 1 is the smallest free id and
        // replaces the default's resource id; the count stays at eight because an edit neither
        // adds nor removes.
        assertEquals(1, edited.getId());
        assertEquals("1", edited.getName());
        assertEquals(8, adapter.getCount());
    }
}
