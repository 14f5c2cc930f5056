/*
 * Builds PopupMenus that open when their anchor text view is tapped, and sends every item click to
 * one listener held by the manager. Each DropDownMenu is an inner instance that reads the
 * manager's mListener at click time. So setOnMenuItemClickListener may be called before or after
 * addDropDownMenu, and it affects every drop-down at once.
 */
package com.velnenor.extras.messaging.internal.template;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Manages drop-down menus anchored on text views, such as the "N selected" title of the mark
 * mode whose pop-up offers select all and deselect all.
 */
public class CustomMenu {

    private final Context mContext;

    /**
     * Shared by every drop-down of this manager; while null, item clicks are reported as not
     * handled.
     */
    private PopupMenu.OnMenuItemClickListener mListener;

    /**
     * A pop-up menu anchored on a text view. Tapping the text view shows the pop-up.
     */
    public class DropDownMenu {

        private final PopupMenu mPopupMenu;

        private DropDownMenu(TextView anchor, int menuRes) {
            mPopupMenu = new PopupMenu(mContext, anchor);
            mPopupMenu.getMenuInflater().inflate(menuRes, mPopupMenu.getMenu());
            // The click goes to whatever listener the manager holds when the item is clicked, so
            // the listener may be set after the drop-down was added.
            mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // With no listener the click returns false, which tells the PopupMenu the item
                    // was not handled.
                    return mListener != null && mListener.onMenuItemClick(item);
                }
            });
            // Replaces any click listener the text view had before.
            anchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupMenu.show();
                }
            });
        }

        /**
         * Finds an item of the drop-down menu.
         *
         * @param id the id of the menu item
         * @return the item, or null if the menu has no item with that id
         */
        public MenuItem findItem(int id) {
            return mPopupMenu.getMenu().findItem(id);
        }

        /**
         * Dismisses the pop-up if it is showing.
         */
        public void dismissPopupMenu() {
            mPopupMenu.dismiss();
        }
    }

    /**
     * Creates a menu manager.
     *
     * @param context the context the pop-ups are shown in
     */
    public CustomMenu(Context context) {
        mContext = context;
    }

    /**
     * Adds a drop-down menu anchored on a text view.
     *
     * @param anchor the text view that shows the pop-up when tapped
     * @param menuRes the menu resource inflated into the pop-up
     * @return the drop-down menu
     */
    public DropDownMenu addDropDownMenu(TextView anchor, int menuRes) {
        // Each call inflates a new pop-up. Calling it twice for one anchor leaves only the later
        // pop-up opening on tap, since the anchor keeps one click listener.
        return new DropDownMenu(anchor, menuRes);
    }

    /**
     * Sets the listener that receives the item clicks of every drop-down menu of this manager.
     *
     * @param listener the listener, or null for none
     */
    public void setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener listener) {
        mListener = listener;
    }

}
