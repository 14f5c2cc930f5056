/*
 * Shows a dialog with one text field for writing a new message template or changing an existing
 * one, with Done and Cancel buttons. The caller sets the mode and original template through init;
 * both are written to the saved-state Bundle and read back in onCreateDialog, which the
 * DialogFragment framework runs before onCreateView, so a recreated dialog still fills and titles
 * itself correctly. Done rejects blank input with a toast, otherwise dismisses and passes the mode
 * and typed text to a MessageTemplateChangedListener. That listener is either set directly or
 * taken from the fragment the subclass returns, first in onActivityCreated and again on click if
 * still missing.
 */
package com.velnenor.extras.messaging.internal.template;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velnenor.extras.messaging.internal.R;

/**
 * This class is used for adding and editing Message Template.
 */
@SuppressLint({"ValidFragment", "NewApi"})
public abstract class MessageTemplateDialogFragment extends DialogFragment {
    /**
     * Dialog fragment tag name.
     */
    public static final String DIALOG_FRAGMENT_TAG_NAME = "text-template-dialog";

    /**
     * Mode ADD.
     */
    public static final int MODE_ADD = 1;

    /**
     * Mode EDIT.
     */
    public static final int MODE_EDIT = 2;

    /**
     * Mode argument.
     */
    public static final String INSTANCE_MODE = "mode";

    /**
     * MessageTemplate argument.
     */
    public static final String INSTANCE_TEXT_TEMPLATE = "MessageTemplate";

    // Holds MODE_ADD or MODE_EDIT; any value other than MODE_ADD is handled as an edit, both for
    // the title and for the mode sent to the listener.
    private int mMode;

    // Receives the result of Done; when taken from getMessageTemplateFragment, that fragment must
    // implement the interface or the cast throws ClassCastException.
    private MessageTemplateChangedListener mChangedListener;

    private Button mDoneButton;

    private Button mCancelButton;

    private EditText mEditText;

    // Template being edited, or null when adding; it is stored as a Serializable in the saved
    // state.
    private MessageTemplate mOriginalTemplate;

    /**
     * Click listener for done button in Dialog fragment.
     */
    private View.OnClickListener mDoneButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The listener is looked up again here for a click that comes before onActivityCreated
            // found it; if there is still no fragment the click does nothing and the dialog stays
            // open.
            if (mChangedListener == null) {
                Fragment messageTemplateFragment = getMessageTemplateFragment();
                if (messageTemplateFragment == null) {
                    return;
                }
                setMessageTemplateChangedListener((MessageTemplateChangedListener)
                        messageTemplateFragment);
            }
            // Empty defaults make a null Editable count as blank input below.
            String inputString = "";
            String trimmedInputString = "";
            if (mEditText.getText() != null) {
                inputString = mEditText.getText().toString();
                // The trimmed copy is only used for the blank check; the untrimmed text is what
                // gets passed on, so "  hi " reaches the listener with its spaces.
                trimmedInputString = mEditText.getText().toString().trim();
            }
            // For example "   " trims to "", so a toast appears and the dialog stays open for
            // correction.
            if (TextUtils.isEmpty(trimmedInputString)) {
                Toast.makeText(getActivity(), R.string.empty_message, Toast.LENGTH_SHORT).show();
            } else {
                dismiss();
                if (mMode == MODE_ADD) {
                    mChangedListener.onMessageTemplateChanged(MODE_ADD, inputString);
                } else {
                    mChangedListener.onMessageTemplateChanged(MODE_EDIT, inputString);
                }
            }
        }
    };

    private View.OnClickListener mCancelButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            dismiss();
        }
    };

    // Must be called before the dialog is shown; after recreation the same values come from the
    // saved state in onCreateDialog instead.
    protected void init(int mode, MessageTemplate originalTemplate) {
        mMode = mode;
        mOriginalTemplate = originalTemplate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_template_setting_item_edit, container, false);
        mEditText = (EditText) view.findViewById(R.id.message_template_input_edit_string);
        // The length filter also applies to text set by setText, so prefilled text longer than
        // ITEM_MAX_LENGTH is cut to that length.
        InputFilter[] filter = new InputFilter[] {
            new InputFilter.LengthFilter(MessageTemplateConstants.ITEM_MAX_LENGTH)
        };
        mEditText.setFilters(filter);
        if (mMode == MODE_EDIT || mOriginalTemplate != null) {
            // Templates whose id is at most ITEMS_MAX_NUMBER carry their own text.
            if (mOriginalTemplate.getId() <= MessageTemplateConstants.ITEMS_MAX_NUMBER) {
                mEditText.setText(mOriginalTemplate.getText());
                // Places the cursor after the last character so typing continues at the end.
                mEditText.setSelection(mOriginalTemplate.getText().length());
            } else {
                // Larger ids refer to text resources
                String templateText = (String) getText(mOriginalTemplate.getId());
                mEditText.setText(templateText);
                mEditText.setSelection(templateText.length());
            }
        }
        initButtonActions(view);
        return view;
    }

    /**
     * Create dialog with text view, done button and cancel button.
     *
     * @param savedInstanceState Bundle
     * @return Dialog
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // State is restored here rather than in onCreateView because this runs first; the mode
        // read back then chooses the title.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        getInstanceState(savedInstanceState);
        if (mMode == MODE_ADD) {
            dialog.setTitle(R.string.preference_new_message_title);
        } else {
            dialog.setTitle(R.string.preference_edit_message_title);
        }
        return dialog;
    }

    private void initButtonActions(View view) {
        // Guards against a null view so the buttons are only wired when the layout was inflated.
        if (view != null) {
            mDoneButton = (Button) view.findViewById(R.id.message_template_done_button);
            mDoneButton.setOnClickListener(mDoneButtonOnClickListener);
            mCancelButton = (Button) view.findViewById(R.id.message_template_cancel_button);
            mCancelButton.setOnClickListener(mCancelButtonOnClickListener);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when a listener was already set through setMessageTemplateChangedListener.
        if (mChangedListener == null) {
            Fragment messageTemplateFragment = getMessageTemplateFragment();
            if (messageTemplateFragment != null) {
                setMessageTemplateChangedListener((MessageTemplateChangedListener)
                        messageTemplateFragment);
            }
        }
    }

    /**
     * Get the fragment that receives the Message Template changes.
     *
     * @return Fragment
     */
    protected abstract Fragment getMessageTemplateFragment();

    /**
     * Set the listener that receives the Message Template changes.
     *
     * @param listener MessageTemplateChangedListener
     */
    public void setMessageTemplateChangedListener(MessageTemplateChangedListener listener) {
        mChangedListener = listener;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Both values are saved so a recreated dialog keeps its mode and prefilled text.
        outState.putInt(INSTANCE_MODE, mMode);
        outState.putSerializable(INSTANCE_TEXT_TEMPLATE, mOriginalTemplate);
        super.onSaveInstanceState(outState);
    }

    private void getInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key reads as 0, which is not MODE_ADD and so is treated as an edit.
            mMode = savedInstanceState.getInt(INSTANCE_MODE);
            mOriginalTemplate = (MessageTemplate) savedInstanceState.getSerializable(INSTANCE_TEXT_TEMPLATE);
        }
    }

    /**
     * Interface to respond to changes to the Message Template.
     */
    public interface MessageTemplateChangedListener {
        /**
         * Called when there is changed to the Message Template.
         *
         * @param mode        MODE_ADD or MODE_EDIT
         * @param inputString New or edited text
         */
        void onMessageTemplateChanged(int mode, String inputString);
    }
}
