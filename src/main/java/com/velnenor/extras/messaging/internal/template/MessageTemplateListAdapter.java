package com.velnenor.extras.messaging.internal.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps templates in a list whose indices are the list positions; subclasses build each row
 * through getView(int).
 */
public abstract class MessageTemplateListAdapter extends BaseAdapter {
    public static final int ADAPTER_MODE_NORMAL = 1;
    public static final int ADAPTER_MODE_MULTIPLE_SELECT = 2;

    protected Context mContext;

    /**
     * Define the adapter's mode
     */
    protected int mMode;

    private List<MessageTemplate> mItems = new ArrayList<MessageTemplate>();

    /**
     * Initialize the MessageTemplateListAdapter with a Context
     * and mode
     *
     * @param context Context
     * @param mode    Adapter's mode
     */
    public void init(Context context, int mode) {
        mContext = context;
        mMode = mode;
    }

    /**
     * Construct the view for the message template at the given position.
     *
     * @param position    The current position
     * @param convertView The list adapter's view
     * @param parent      The parent view
     * @return List adapter's views
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the template's own id.
        return mItems.get(position).getId();
    }

    /**
     * Construct the view for view templates.
     *
     * @param position Position in the list
     * @return View presenting message templates line
     */
    protected abstract View getView(int position);

    public void addMessageTemplate(String text) {
        MessageTemplate newTemplate = new MessageTemplate();
        newTemplate.setId(getNewId());
        newTemplate.setText(text);
        // Added and edited templates are both marked with mode "E".
        newTemplate.setMode(MessageTemplateConstants.MODE_ATTRIBUTE_EDITED);
        mItems.add(newTemplate);
        notifyDataSetChanged();
    }

    public void editMessageTemplate(int position, String text) {
        MessageTemplate originalTemplate = (MessageTemplate)getItem(position);
        // Unchanged text does nothing. Otherwise the template gets a fresh id, and its name
        // becomes that id as a string, for example id 3 gives "3".
        if (originalTemplate != null && !text.equals(originalTemplate.getText())) {
            originalTemplate.setId(getNewId());
            originalTemplate.setName(Integer.toString(originalTemplate.getId()));
            originalTemplate.setText(text);
            originalTemplate.setMode(MessageTemplateConstants.MODE_ATTRIBUTE_EDITED);
            // Replaced at its own index, so the row keeps its position.
            mItems.set(mItems.indexOf(originalTemplate), originalTemplate);
            notifyDataSetChanged();
        }
    }

    public void removeMessageTemplates(ArrayList<Integer> templateIds) {
        // Each id removes at most its first match. The break also stops iteration right after the
        // removal, which a foreach loop over an ArrayList needs to avoid a
        // ConcurrentModificationException.
        for(Integer id : templateIds) {
            for (MessageTemplate item : mItems) {
                if (item.getId() == id.intValue()) {
                    mItems.remove(item);
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setData(List<MessageTemplate> data) {
        // Null keeps the current items. A non-null list is held as given, so later adds, edits and
        // removals change that same list.
        if (data != null) {
            mItems = data;
        }
        notifyDataSetChanged();
    }

    public List<MessageTemplate> getItems() {
        // Returns the live list, not a copy; the save code reads it directly.
        return mItems;
    }

    /**
     * Returns the smallest id, counting from 0, that no item uses.
     */
    private int getNewId() {
        final List<Integer> ids = new ArrayList<Integer>();
        for (MessageTemplate item : mItems) {
            ids.add(item.getId());
        }
        Collections.sort(ids);
        // For example, ids {0, 1, 3} give 2, ids {1, 2} give 0, and no items give 0.
        int id = 0;
        int i = 0;
        while (i < ids.size()) {
            if (id != ids.get(i)) {
                break;
            }
            id++;
            i++;
        }
        return id;
    }

    public void switchCursorAdapterMode(int mode) {
        mMode = mode;
    }
}
