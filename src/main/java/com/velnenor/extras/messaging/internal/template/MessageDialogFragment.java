/*
 * Gathers the parts of an alert dialog through setters before it is shown, and builds an
 * AlertDialog from that stored state in onCreateDialog. For the title, icon, message, checkbox
 * text and each of the three buttons, a resource id above zero wins over the matching text. A zero
 * id with null text leaves that part out. The message sits in an inflated body view, inside a
 * layout with a checkbox when checkbox text is set. Button and cancel listeners are dropped on
 * dismiss. A fragment restored from saved state removes itself. showConfirmDialog builds and shows
 * a two-button confirmation in one call.
 */
package com.velnenor.extras.messaging.internal.template;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velnenor.extras.messaging.internal.R;

/**
 * Class that implements a small dialog fragment for alert dialogs.
 */
@SuppressLint("NewApi")
public class MessageDialogFragment extends DialogFragment {
    /** Fragment manager tag name when dialogFragment is used */
    public final static String DIALOG_FRAGMENT_TAG_NAME = "alert-dialog";

    private int mTitleId;

    private CharSequence mTitleText;

    private int mIconId;

    private int mIconAttributeId;

    private Drawable mIcon;

    private int mMessageId;

    private CharSequence mMessageText;

    private int mPositiveBtnResId;

    private CharSequence mPositiveBtnText;

    private int mNegativeBtnResId;

    private CharSequence mNegativeBtnText;

    private int mNeutralBtnResId;

    private CharSequence mNeutralBtnText;

    private ListAdapter mAdapter = null;

    private CharSequence[] mItems;

    private int mCheckedItem;

    private boolean mItemInSingleChoiceMode = false;

    private DialogInterface.OnClickListener mPositiveButtonClickListener = null;

    private DialogInterface.OnClickListener mNegativeButtonClickListener = null;

    private DialogInterface.OnClickListener mNeutralButtonClickListener = null;

    private DialogInterface.OnClickListener mAdapterItemClickListener = null;

    private DialogInterface.OnClickListener mItemClickListener = null;

    private DialogInterface.OnCancelListener mOnCancelListener = null;

    private Dialog mDlg;

    private int mCheckBoxTextId;

    private CharSequence mCheckBoxText;

    private CompoundButton.OnCheckedChangeListener mOnCheckboxChangedListener = null;

    private CheckBox mCheckBox = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system recreated this fragment. The setter values and
        // listeners are held only in fields and are not restored, so the instance is removed in
        // its own transaction.
        if (savedInstanceState != null) {
            // Remove orphan dialog
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(this);
            ft.commit();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getActivity());

        // Example: after setTitle(someResId) and setTitle("Hi"), the resource title is used,
        // because the id test comes first.
        if (mTitleId > 0) {
            dlgBuilder.setTitle(mTitleId);
        } else if (mTitleText != null) {
            dlgBuilder.setTitle(mTitleText);
        }
        if (mIconId > 0) {
            dlgBuilder.setIcon(mIconId);
        } else if (mIcon != null) {
            dlgBuilder.setIcon(mIcon);
        }
        // Applied independently of the icon branch above, so an attribute and an icon can both
        // reach the builder.
        if (mIconAttributeId > 0) {
            dlgBuilder.setIconAttribute(mIconAttributeId);
        }
        // Without a message, no custom view is set, so checkbox text alone never shows a checkbox.
        if (mMessageId > 0 || mMessageText != null) {
            TextView body;
            // Either kind of checkbox text switches to the layout that holds both the body text
            // and the checkbox.
            if (mCheckBoxTextId > 0 || mCheckBoxText != null) {
                // setCheckbox if resource is available
                View contentView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.dialog_checkbox, null);
                body = (TextView) contentView.findViewById(R.id.content_description);
                CheckBox checkBox = (CheckBox) contentView
                        .findViewById(R.id.checkbox_with_description);
                if (mCheckBoxTextId > 0) {
                    checkBox.setText(mCheckBoxTextId);
                } else if (mCheckBoxText != null) {
                    checkBox.setText(mCheckBoxText);
                }
                if (mOnCheckboxChangedListener != null) {
                    checkBox.setOnCheckedChangeListener(mOnCheckboxChangedListener);

                }
                // Kept for getCheckBoxForTest. It stays null when the plain body layout is used.
                mCheckBox = checkBox;
                dlgBuilder.setView(contentView);
            } else {
                body = (TextView) LayoutInflater.from(getActivity())
                        .inflate(R.layout.dialog, null);
                dlgBuilder.setView(body);
            }

            // The body is filled after the layout choice, so both layouts share the same message
            // precedence.
            if (mMessageId > 0) {
                body.setText(mMessageId);
            } else if (mMessageText != null) {
                body.setText(mMessageText);
            }
        }
        if (mPositiveBtnResId > 0) {
            dlgBuilder.setPositiveButton(mPositiveBtnResId, mPositiveButtonClickListener);
        } else if (mPositiveBtnText != null) {
            dlgBuilder.setPositiveButton(mPositiveBtnText, mPositiveButtonClickListener);
        }
        if (mNegativeBtnResId > 0) {
            dlgBuilder.setNegativeButton(mNegativeBtnResId, mNegativeButtonClickListener);
        } else if (mNegativeBtnText != null) {
            dlgBuilder.setNegativeButton(mNegativeBtnText, mNegativeButtonClickListener);
        }
        if (mNeutralBtnResId > 0) {
            dlgBuilder.setNeutralButton(mNeutralBtnResId, mNeutralButtonClickListener);
        } else if (mNeutralBtnText != null) {
            dlgBuilder.setNeutralButton(mNeutralBtnText, mNeutralButtonClickListener);
        }
        // An adapter and a plain item array are not exclusive. Both are handed to the builder when
        // both are set.
        if (mAdapter != null) {
            dlgBuilder.setAdapter(mAdapter, mAdapterItemClickListener);
        }
        if (mItems != null) {
            // Only setSingleChoiceItems sets this flag, and setItems does not clear it. After a
            // single-choice call, later items are still shown as single choice.
            if (mItemInSingleChoiceMode) {
                dlgBuilder.setSingleChoiceItems(mItems, mCheckedItem, mItemClickListener);
            } else {
                dlgBuilder.setItems(mItems, mItemClickListener);
            }
        }
        // Stored so the getDialog override can return it.
        mDlg = dlgBuilder.create();
        return mDlg;
    }

    /**
     * Adds a listener to the positive button.
     * 
     * @param positiveButtonClickListener button listener
     */
    public void setPositiveButtonClickListener(
            DialogInterface.OnClickListener positiveButtonClickListener) {
        this.mPositiveButtonClickListener = positiveButtonClickListener;
    }

    /**
     * Adds a listener to the negative button.
     * 
     * @param negativeButtonClickListener button listener
     */
    public void setNegativeButtonClickListener(
            DialogInterface.OnClickListener negativeButtonClickListener) {
        this.mNegativeButtonClickListener = negativeButtonClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // By default listener references are removed on dismiss
        mNegativeButtonClickListener = null;
        mPositiveButtonClickListener = null;
        mNeutralButtonClickListener = null;
        mOnCancelListener = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mOnCancelListener != null) {
            // The caller's cancel listener runs before the framework's own cancel handling.
            mOnCancelListener.onCancel(dialog);
        }
        super.onCancel(dialog);
    }

    public void setTitle(int titleId) {
        mTitleId = titleId;
    }

    public void setTitle(CharSequence title) {
        mTitleText = title;
    }

    /**
     * The checkbox appears only if a message is also set, as onCreateDialog shows it inside the
     * message layout.
     */
    public void setCheckBox(int textId, CompoundButton.OnCheckedChangeListener onCheckedChangedListener) {
        mCheckBoxTextId = textId;
        mOnCheckboxChangedListener = onCheckedChangedListener;
    }

    public void setCheckBox(CharSequence text, CompoundButton.OnCheckedChangeListener onCheckedChangedListener) {
        mCheckBoxText = text;
        mOnCheckboxChangedListener = onCheckedChangedListener;
    }

    public void setMessage(int messageId) {
        mMessageId = messageId;
    }

    public void setMessage(CharSequence message) {
        mMessageText = message;
    }

    /**
     * Gets the message text.
     */
    public CharSequence getMessage() {
        // Returns only text passed to setMessage(CharSequence). It is null when the message was
        // given as a resource id.
        return mMessageText;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setIcon(int iconId) {
        mIconId = iconId;
    }

    public void setIconAttribute(int iconAttributeId) {
        mIconAttributeId = iconAttributeId;
    }

    public void setPositiveButton(CharSequence btnText,
            DialogInterface.OnClickListener btnClickListener) {
        mPositiveBtnText = btnText;
        mPositiveButtonClickListener = btnClickListener;
    }

    public void setPositiveButton(int positiveBtnTextId,
            DialogInterface.OnClickListener btnClickListener) {
        mPositiveBtnResId = positiveBtnTextId;
        mPositiveButtonClickListener = btnClickListener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    public void setNeutralButton(CharSequence btnText,
            DialogInterface.OnClickListener btnClickListener) {
        mNeutralBtnText = btnText;
        mNeutralButtonClickListener = btnClickListener;
    }

    public void setNeutralButton(int neutralBtnTextId,
            DialogInterface.OnClickListener btnClickListener) {
        mNeutralBtnResId = neutralBtnTextId;
        mNeutralButtonClickListener = btnClickListener;
    }

    public void setNegativeButton(int negativeBtnTextId,
            DialogInterface.OnClickListener btnClickListener) {
        mNegativeBtnResId = negativeBtnTextId;
        mNegativeButtonClickListener = btnClickListener;
    }

    public void setNegativeButton(CharSequence btnText,
            DialogInterface.OnClickListener btnClickListener) {
        mNegativeBtnText = btnText;
        mNegativeButtonClickListener = btnClickListener;
    }

    public void setAdapter(ListAdapter adapter, DialogInterface.OnClickListener itemClickListener) {
        this.mAdapter = adapter;
        this.mAdapterItemClickListener = itemClickListener;
    }

    public void setItems(final CharSequence[] items, DialogInterface.OnClickListener itemsListener) {
        // The array is cloned, so later changes to the caller's array do not affect the dialog. A
        // null array throws NullPointerException here.
        mItems = items.clone();
        mItemClickListener = itemsListener;
    }

    public void setSingleChoiceItems(CharSequence[] items, int checkedItem,
            DialogInterface.OnClickListener itemsListener) {
        mItems = items.clone();
        // The index of the item shown as checked when the dialog opens. The builder treats -1 as
        // no item checked.
        mCheckedItem = checkedItem;
        mItemClickListener = itemsListener;
        mItemInSingleChoiceMode = true;
    }

    @Override
    public Dialog getDialog() {
        // Returns the dialog built by onCreateDialog, or null before the dialog has been created.
        return mDlg;
    }

    /**
     * Show a confirmation dialog with specified positive/negative buttons clickListeners.
     * 
     * @param message message to show
     * @param positiveBtnResId positive button text res id
     * @param positiveButtonListener positive button listener
     * @param negativeBtnResId negative button text res id
     * @param negativeButtonListener negative button listener
     * @param dlgFragmentManager fragment manager
     */
    public static void showConfirmDialog(String message, int positiveBtnResId,
            DialogInterface.OnClickListener positiveButtonListener, int negativeBtnResId,
            DialogInterface.OnClickListener negativeButtonListener, FragmentManager dlgFragmentManager) {
        // Passes no cancel listener and checkbox id 0. With no checkbox text set, the result is a
        // message with two buttons and no checkbox.
        showConfirmDialog(message, positiveBtnResId, positiveButtonListener, negativeBtnResId,
                negativeButtonListener, null, dlgFragmentManager, 0, null);
    }

    public static void showConfirmDialog(String message, int positiveBtnResId,
            DialogInterface.OnClickListener positiveButtonListener, int negativeBtnResId,
            DialogInterface.OnClickListener negativeButtonListener,
            DialogInterface.OnCancelListener onCancelListener, FragmentManager dlgFragmentManager,
            int checkBoxTextResId, CompoundButton.OnCheckedChangeListener checkBoxChangeListener) {
        // The message is set as text and the buttons as resource ids. A null message gives no
        // body, and a checkbox id of 0 omits the checkbox. The fragment is shown under
        // DIALOG_FRAGMENT_TAG_NAME.
        MessageDialogFragment messageDialog = new MessageDialogFragment();
        messageDialog.setMessage(message);
        messageDialog.setPositiveButton(positiveBtnResId, positiveButtonListener);
        messageDialog.setNegativeButton(negativeBtnResId, negativeButtonListener);
        messageDialog.setOnCancelListener(onCancelListener);
        messageDialog.setCheckBox(checkBoxTextResId, checkBoxChangeListener);
        messageDialog.show(dlgFragmentManager, DIALOG_FRAGMENT_TAG_NAME);
    }

    /**
     * Gets CheckBox. Only for test purpose
     */
    public CheckBox getCheckBoxForTest() {
        // Null until onCreateDialog has built the checkbox layout.
        return mCheckBox;

    }
}
