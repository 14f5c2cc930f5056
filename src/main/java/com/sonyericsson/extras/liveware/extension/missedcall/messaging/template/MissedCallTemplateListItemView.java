package com.sonyericsson.extras.liveware.extension.missedcall.messaging.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sonyericsson.extras.liveware.extension.missedcall.R;

/**
 * This is a list item view that allows to show whether a checkbox is ticked and also support
 * clicking outside the checkbox.
 */
public class MissedCallTemplateListItemView extends LinearLayout implements Checkable {

    TextView mTextView;

    private CheckedTextView mCheckBox;

    /**
     * A flag to indicate whether the item is checked.
     */
    private boolean mIsChecked = false;

    /**
     * Flag to indicate whether to intercept the touch event or not. If checkbox is visible, the
     * touch event is intercepted.
     */
    private boolean mIsInMarked = false;

    public MissedCallTemplateListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MissedCallTemplateListItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both fields stay null until inflation finishes, so calling setTemplateText or
        // setCheckableMode on a view built in code throws NullPointerException.
        mTextView = (TextView)findViewById(R.id.message_template_content);
        mCheckBox = (CheckedTextView)findViewById(R.id.message_template_list_checkable_item_checkbox);
    }

    /**
     * Update the template text.
     * 
     * @param text The text to show.
     */
    public void setTemplateText(String text) {
        mTextView.setText(text);
    }

    /**
     * Set the checkable mode, if true then a checkbox is visible etc.
     * 
     * @param isCheckableMode Set to true if the check button will be visible.
     */
    public void setCheckableMode(boolean isCheckableMode) {
        // This also decides touch interception: while the checkbox is shown, touches go to this
        // row rather than to its children.
        mIsInMarked = isCheckableMode;
        mCheckBox.setVisibility(isCheckableMode ? VISIBLE : GONE);
    }

    /**
     * Update the GUI.
     */
    private void updateCheckBoxStatus() {
        mCheckBox.setChecked(isChecked());
    }

    @Override
    public void setChecked(boolean checked) {
        // The checkbox is refreshed to match the checked state.
        mIsChecked = checked;
        updateCheckBoxStatus();
    }

    @Override
    public boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mIsChecked);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true routes the whole gesture to this view's own onTouchEvent, so children
        // such as the text never receive it.
        return mIsInMarked;
    }
}
