/*
 * Runs a quick-reply flow on the watch as a control extension. onResume builds the text list, and
 * showList sends a gallery layout and its item count; the host then asks for each visible item
 * through onRequestListItem. A list click records the position and moves to the send screen, where
 * send hands the choice to the listener and cancel returns to the list. mScreen, mShowingEmoticons
 * and mChosenPosition are the state every callback checks, so a click meant for another screen or
 * list is ignored. The emoticon list can only be reached when emoticonsEnabled was set at
 * creation.
 */
package com.velnenor.extras.inputengine;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.velnenor.smartconnect.smartwatch2.inputengine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The quick-reply input shown on the watch. The user picks a text or an emoticon from a list,
 * sees it on a send screen and sends or cancels it; the choice goes to the
 * {@link InputEngineListener}.
 */
public class InputEngine extends ControlExtension {

    /** Error reported when the user leaves the engine with the back key. */
    private static final int ERROR_CLOSED = 1;

    /**
     * Screen states held in mScreen: the list, the send screen showing one chosen item, and the
     * sending screen, where no click or list callback acts.
     */
    private static final int SCREEN_LIST = 0;

    private static final int SCREEN_SEND = 1;

    private static final int SCREEN_SENDING = 2;

    /** Text form of each emoticon drawable, by drawable id. */
    private static final Map<Integer, String> EMOTICON_TEXTS = new HashMap<Integer, String>();

    static {
        // Keyed by drawable id so that send can turn the chosen emoticon drawable into the text
        // form the listener receives.
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_happy, ":-)");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_wink, ";-)");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_sad, ":-(");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_surprise, ":-O");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_very_happy, ":-D");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_tougue_out, ":-P");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_angry, ">:-(");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_squiggle_mouth, ":-S");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_embarassed, ":-[");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_sunglasses, "B-)");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_crying_face, ":'-(");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_kiss, ":-*");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_devious, ">:-)");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_innocent, "O:-)");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_skeptical, ":-/");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_indifferent, ":-|");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_nerd, "8-)");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_love, "<3");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_rose, "@}->--");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_secret, ":-X");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_drunk, "%-)");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_mohawk, "-:-)");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_yelling, ":-@");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_wtf, "o_O");
        EMOTICON_TEXTS.put(R.drawable.conv_smiley_foot_in_mouth, ":-!");
    }

    private final InputEngineListener mListener;

    /**
     * The caller's lists are kept as given. onResume reads mExtraTexts and mTextResourceIds to
     * rebuild mTexts, and send reads them again to map a text position back to its source.
     */
    private final List<Integer> mTextResourceIds;

    private final List<Integer> mEmoticonResourceIds;

    private final List<String> mExtraTexts;

    private final boolean mEmoticonsEnabled;

    /** The texts of the text list: the extra texts, then the resource texts. */
    private final List<String> mTexts = new ArrayList<String>();

    private int mScreen = SCREEN_LIST;

    /** True when the emoticon list is the current list, false for the text list. */
    private boolean mShowingEmoticons = false;

    /** Position of the chosen item in the current list. */
    private int mChosenPosition = -1;

    /**
     * Private, so controls are made through getControlExtension; the lists are stored by
     * reference.
     */
    private InputEngine(Context context, String hostAppPackageName, InputEngineListener listener,
            List<Integer> textResourceIds, List<Integer> emoticonResourceIds,
            List<String> extraTexts, boolean emoticonsEnabled) {
        super(context, hostAppPackageName);
        mListener = listener;
        mTextResourceIds = textResourceIds;
        mEmoticonResourceIds = emoticonResourceIds;
        mExtraTexts = extraTexts;
        mEmoticonsEnabled = emoticonsEnabled;
    }

    /**
     * Creates the control that shows the input engine on the watch.
     *
     * @param context The context.
     * @param hostAppPackageName The package of the host app that drives the watch.
     * @param listener Receives the user's choice.
     * @param textResourceIds String resource ids of the texts, listed after the extra texts.
     * @param emoticonResourceIds Drawable resource ids of the emoticons.
     * @param extraTexts Texts listed first.
     * @param emoticonsEnabled True to offer the emoticon list.
     * @return The control extension.
     */
    public static ControlExtension getControlExtension(Context context, String hostAppPackageName,
            InputEngineListener listener, ArrayList<Integer> textResourceIds,
            ArrayList<Integer> emoticonResourceIds, ArrayList<String> extraTexts,
            boolean emoticonsEnabled) {
        return new InputEngine(context, hostAppPackageName, listener, textResourceIds,
                emoticonResourceIds, extraTexts, emoticonsEnabled);
    }

    /**
     * Asks the host to start this extension's control, the input engine, on the watch.
     *
     * @param context The context.
     * @param hostAppPackageName The package of the host app.
     */
    public static void startInputEngine(Context context, String hostAppPackageName) {
        // A plain ControlExtension is built only to send the request to the host; it carries none
        // of this class's lists or state.
        new ControlExtension(context, hostAppPackageName).startRequest();
    }

    /**
     * Asks the host to stop this extension's control on the watch.
     *
     * @param context The context.
     * @param hostAppPackageName The package of the host app.
     */
    public static void stopInputEngine(Context context, String hostAppPackageName) {
        new ControlExtension(context, hostAppPackageName).stopRequest();
    }

    @Override
    public void onResume() {
        // The texts are read again on every resume, so a changed locale shows up.
        mTexts.clear();
        // Extras come first, so a position below mExtraTexts.size() is an extra text; send relies
        // on this order.
        mTexts.addAll(mExtraTexts);
        for (int id : mTextResourceIds) {
            mTexts.add(mContext.getString(id));
        }
        // Every resume starts on the text list, even if the emoticon list was showing before.
        mShowingEmoticons = false;
        showList();
    }

    @Override
    public void onKey(int action, int keyCode, long timeStamp) {
        // Only the release of the back key counts; presses and other keys are dropped.
        if (action != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
            return;
        }
        // On the send screen, back acts like cancel. On the list or sending screen, the listener
        // gets ERROR_CLOSED and decides what happens next.
        if (mScreen == SCREEN_SEND) {
            showList();
        } else {
            mListener.onError(ERROR_CLOSED);
        }
    }

    @Override
    public void onObjectClick(int layoutReference) {
        if (mScreen == SCREEN_LIST) {
            // The emoticon toggle works only while the text list shows and emoticons are enabled.
            // The text toggle works only while the emoticon list shows. A click on the toggle for
            // the list already shown changes nothing.
            if (layoutReference == R.id.toggle_button_emoticon && !mShowingEmoticons
                    && mEmoticonsEnabled) {
                mShowingEmoticons = true;
                showList();
            } else if (layoutReference == R.id.toggle_button_text && mShowingEmoticons) {
                mShowingEmoticons = false;
                showList();
            }
        } else if (mScreen == SCREEN_SEND) {
            if (layoutReference == R.id.button_send) {
                send();
            } else if (layoutReference == R.id.button_cancel) {
                showList();
            }
        }
    }

    @Override
    public void onRequestListItem(int layoutReference, int position) {
        // The layout reference picks the list; a position outside that list gets no reply.
        if (layoutReference == R.id.text_gallery && isValid(position, mTexts)) {
            sendListItem(layoutReference, position, R.layout.gallery_text_item, new Bundle[] {
                    textData(R.id.gallery_message, mTexts.get(position))
            });
        } else if (layoutReference == R.id.emoticon_gallery
                && isValid(position, mEmoticonResourceIds)) {
            sendListItem(layoutReference, position, R.layout.gallery_emoticon_item, new Bundle[] {
                    imageData(R.id.gallery_emoticon, mEmoticonResourceIds.get(position))
            });
        }
    }

    @Override
    public void onListItemClick(int layoutReference, int position) {
        // Clicks count only on the list screen; once a choice is made, further list clicks wait
        // until showList runs again.
        if (mScreen != SCREEN_LIST) {
            return;
        }
        // The gallery must match the list now shown, so a click from the other gallery that
        // arrives after a toggle is ignored.
        if (layoutReference == R.id.text_gallery && !mShowingEmoticons
                && isValid(position, mTexts)) {
            mChosenPosition = position;
            mScreen = SCREEN_SEND;
            showLayout(R.layout.send_text_screen, new Bundle[] {
                    textData(R.id.send_text, mTexts.get(position))
            });
        } else if (layoutReference == R.id.emoticon_gallery && mShowingEmoticons
                && isValid(position, mEmoticonResourceIds)) {
            mChosenPosition = position;
            mScreen = SCREEN_SEND;
            showLayout(R.layout.send_emoticon_screen, new Bundle[] {
                    imageData(R.id.send_emoticon, mEmoticonResourceIds.get(position))
            });
        }
    }

    /**
     * Shows the current list, the text list or the emoticon list, with its item count.
     */
    private void showList() {
        mScreen = SCREEN_LIST;
        // Forgets the previous choice; onListItemClick must set a new one before the send screen
        // can appear again.
        mChosenPosition = -1;
        if (mShowingEmoticons) {
            showLayout(R.layout.gallery_emoticon_screen, new Bundle[0]);
            // The count tells the host how many items to ask for through onRequestListItem; for
            // example, 25 emoticon ids give positions 0 to 24.
            sendListCount(R.id.emoticon_gallery, mEmoticonResourceIds.size());
        } else {
            List<Bundle> data = new ArrayList<Bundle>();
            // The toggle gets its image only when the emoticon list is offered.
            if (mEmoticonsEnabled) {
                data.add(imageData(R.id.toggle_button_emoticon, R.drawable.emoticons_normal));
            }
            // With no texts at all, the screen shows the no_message_template string in place of an
            // empty gallery.
            if (mTexts.isEmpty()) {
                data.add(textData(R.id.gallery_text_empty,
                        mContext.getString(R.string.no_message_template)));
            }
            showLayout(R.layout.gallery_text_screen, data.toArray(new Bundle[data.size()]));
            sendListCount(R.id.text_gallery, mTexts.size());
        }
    }

    /**
     * Shows the sending screen and gives the chosen item to the listener.
     */
    private void send() {
        int position = mChosenPosition;
        // SENDING stops onObjectClick and onListItemClick from acting, so the choice reaches the
        // listener only once.
        mScreen = SCREEN_SENDING;
        showLayout(R.layout.sending_screen, new Bundle[0]);
        if (mShowingEmoticons) {
            // The listener gets the text form of the drawable at the chosen emoticon position.
            mListener.onEmoticonResourceSelected(
                    EMOTICON_TEXTS.get(mEmoticonResourceIds.get(position)));
        } else if (position < mExtraTexts.size()) {
            mListener.onExtraTextSelected(mExtraTexts.get(position));
        } else {
            mListener.onTextResourceSelected(mTextResourceIds.get(position - mExtraTexts.size()));
        }
    }

    /**
     * Bounds check shared by item requests and clicks: only 0 <= position < size passes, so -1 or
     * a position past the end is refused.
     */
    private static boolean isValid(int position, List<?> list) {
        return position >= 0 && position < list.size();
    }

    /**
     * Builds one view's entry in the form showLayout and sendListItem take: the view's layout
     * reference plus its text.
     */
    private static Bundle textData(int layoutReference, String text) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_LAYOUT_REFERENCE, layoutReference);
        bundle.putString(EXTRA_TEXT, text);
        return bundle;
    }

    /**
     * Same form as textData, but gives the view a drawable resource as its image.
     */
    private static Bundle imageData(int layoutReference, int drawableId) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_LAYOUT_REFERENCE, layoutReference);
        bundle.putInt(EXTRA_DATA_RESOURCE, drawableId);
        return bundle;
    }

}
