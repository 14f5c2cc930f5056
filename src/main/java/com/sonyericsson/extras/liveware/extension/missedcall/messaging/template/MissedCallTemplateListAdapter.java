package com.sonyericsson.extras.liveware.extension.missedcall.messaging.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sonyericsson.extras.liveware.extension.missedcall.R;
import com.velnenor.extras.messaging.internal.template.MessageTemplate;
import com.velnenor.extras.messaging.internal.template.MessageTemplateConstants;
import com.velnenor.extras.messaging.internal.template.MessageTemplateListAdapter;

/**
 * MissedCall extension specific template list adapter.
 */
public class MissedCallTemplateListAdapter extends MessageTemplateListAdapter {

    /**
     * Create adapter.
     * 
     * @param context - Context.
     * @param mode - Adapter operation mode; 2 shows the check box.
     */
    public MissedCallTemplateListAdapter(Context context, int mode) {
        init(context, mode);
    }

    @Override
    protected View getView(int position) {
        MessageTemplate currItem = (MessageTemplate)getItem(position);
        // A new row is inflated on every call, with no view reuse. The cast throws unless the
        // layout's root is a MissedCallTemplateListItemView.
        MissedCallTemplateListItemView view = (MissedCallTemplateListItemView)LayoutInflater.from(
                mContext).inflate(R.layout.message_template_setting_item, null);
        if (currItem.getId() <= MessageTemplateConstants.ITEMS_MAX_NUMBER) {
            // IDs up to 30 carry their text in the template itself
            view.setTemplateText(currItem.getText());
        } else {
            // Larger IDs are string resource IDs
            view.setTemplateText(mContext.getString(currItem.getId()));
        }
        // Mode 2 shows the checkbox and makes the row take all touches itself.
        view.setCheckableMode(mMode == ADAPTER_MODE_MULTIPLE_SELECT);
        return view;
    }
}
