/*
 * Drives a multi-selection action mode. On creation it inflates the options menu, sets a custom
 * selection view into the mode, and attaches a drop-down menu to that view's counter text.
 * Drop-down clicks go through the same handler as action bar items. Menu choices and mode events
 * are passed to one MarkableListener set with setMarkCallBackListener. When the mode is destroyed,
 * the listener, drop-down and menu references are cleared, so a new listener must be set before
 * the callback handles a new mode.
 */
package com.velnenor.extras.messaging.internal.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.velnenor.extras.messaging.internal.R;

/**
 * Implement the call back method for multi-selection mode.
 */
@SuppressLint("NewApi")
public class MarkModeCallBack implements ActionMode.Callback {

    private Context mContext;

    private ActionMode mMultiSelectionMode;

    private MarkableListener mMarkListener;

    public View mCustomView;

    public Menu mActionMenu;

    public CustomMenu.DropDownMenu mSelectionMenu;

    /**
     * Listener for the menu. The listener implement and react on the menu options.
     */
    public interface MarkableListener {
        void onMarkAll();

        void onUnMarkAll();

        void onDeleteMarkedItems();

        void onUpdateActionMenu();

        void onNotifyActionModeDestroy();
    }

    public MarkModeCallBack(Context context) {
        mContext = context;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mMultiSelectionMode = mode;
        final MenuInflater inflater = mode.getMenuInflater();
        // Inflate the menu and set it up using its listeners
        inflater.inflate(R.menu.multi_select_options_menu, menu);
        mActionMenu = menu;
        // The mode is stored above first because initSelectionMenu installs the custom view into
        // it.
        initSelectionMenu();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (mMarkListener != null) {
            // Lets the listener refresh menu item state each time the framework prepares the mode,
            // for example after an invalidate.
            mMarkListener.onUpdateActionMenu();
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Ids not listed below return false so the framework may handle them. With no listener
        // set, every id is reported as consumed.
        boolean consumed = true;
        if (mMarkListener != null) {
            int itemId = item.getItemId();
            if (itemId == R.id.action_select_all) {
                mMarkListener.onMarkAll();
            } else if (itemId == R.id.action_deselect_all) {
                mMarkListener.onUnMarkAll();
            } else if (itemId == R.id.menu_delete) {
                mMarkListener.onDeleteMarkedItems();
            } else {
                consumed = false;
            }
        }
        return consumed;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Closes any open drop-down before its reference is dropped below.
        mSelectionMenu.dismissPopupMenu();
        if (mMarkListener != null) {
            mMarkListener.onNotifyActionModeDestroy();
            // The listener is notified first and then released, so a later mode gets no callbacks
            // until setMarkCallBackListener is called again.
            mMarkListener = null;
        }
        mSelectionMenu = null;
        mActionMenu = null;
    }

    /**
     * Sets the update action menu listener.
     * 
     * @param listener the mark listener
     */
    public void setMarkCallBackListener(MarkableListener listener) {
        mMarkListener = listener;
    }

    /**
     * Sets the selections title according to number of marked items.
     * 
     * @param title the title to set
     */
    public void setTitleOnSelectedView(String title) {
        // Works only after onCreateActionMode has inflated mCustomView. Before that, the field is
        // null.
        TextView selectionId = (TextView) mCustomView.findViewById(R.id.select_item_num);
        selectionId.setText(title);
    }

    /**
     * Init the selection drop down menu.
     */
    private void initSelectionMenu() {
        final CustomMenu selectionDropMenuMgr = new CustomMenu(mContext);
        mCustomView = LayoutInflater.from(mContext).inflate(R.layout.action_mode_selection, null);

        mMultiSelectionMode.setCustomView(mCustomView);

        mSelectionMenu = selectionDropMenuMgr
                .addDropDownMenu((TextView) mCustomView.findViewById(R.id.select_item_num),
                        R.menu.multi_select_custom_menu);

        selectionDropMenuMgr.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Routes drop-down choices through onActionItemClicked, so select all, deselect
                // all and delete act the same from either menu.
                return onActionItemClicked(mMultiSelectionMode, item);
            }
        });
    }

}
