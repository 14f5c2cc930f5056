/*
 * Stand-in for the watch SDK's control extension: a small working replacement written from this
 * project's callers. It sends the extension's layouts and list data to the host app and gets
 * the host's control events from ExtensionService.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * One control (a full screen on the watch) shown through one host app. Subclasses override the
 * event callbacks, all of which do nothing here.
 */
public class ControlExtension {

    private static final String PREFIX = "com.sonyericsson.extras.aef.control.";

    /** Host to extension: start the control. */
    public static final String ACTION_START = PREFIX + "START";
    /** Host to extension: the control became visible. */
    public static final String ACTION_RESUME = PREFIX + "RESUME";
    /** Host to extension: stop the control. */
    public static final String ACTION_STOP = PREFIX + "STOP";
    /** Host to extension: a key event (extras key_action, key_code, timestamp). */
    public static final String ACTION_KEY_EVENT = PREFIX + "KEY_EVENT";
    /** Host to extension: a view was clicked (extra layout_reference). */
    public static final String ACTION_OBJECT_CLICK = PREFIX + "OBJECT_CLICK";
    /** Host to extension: a list asks for an item (extras layout_reference, list_item_position). */
    public static final String ACTION_LIST_REQUEST_ITEM = PREFIX + "LIST_REQUEST_ITEM";
    /** Host to extension: a list item was clicked (extras layout_reference, list_item_position). */
    public static final String ACTION_LIST_ITEM_CLICK = PREFIX + "LIST_ITEM_CLICK";

    /** Extension to host: please start this extension's control. */
    public static final String ACTION_START_REQUEST = PREFIX + "START_REQUEST";
    /** Extension to host: please stop this extension's control. */
    public static final String ACTION_STOP_REQUEST = PREFIX + "STOP_REQUEST";
    /** Extension to host: show a layout (extras layout_id, layout_data). */
    public static final String ACTION_PROCESS_LAYOUT = PREFIX + "PROCESS_LAYOUT";
    /** Extension to host: the item count of a list (extras layout_reference, list_count). */
    public static final String ACTION_LIST_COUNT = PREFIX + "LIST_COUNT";
    /** Extension to host: one list item (extras layout_reference, list_item_position, layout_id, layout_data). */
    public static final String ACTION_LIST_ITEM = PREFIX + "LIST_ITEM";

    /** Package name of the host app. */
    public static final String EXTRA_AHA_PACKAGE_NAME = "aha_package_name";
    /** Package name of the extension. */
    public static final String EXTRA_AEA_PACKAGE_NAME = "aea_package_name";
    /** Layout resource id (int). */
    public static final String EXTRA_LAYOUT_ID = "layout_id";
    /** Data of the layout's views (Bundle[]). */
    public static final String EXTRA_LAYOUT_DATA = "layout_data";
    /** Id of a view in the layout (int). */
    public static final String EXTRA_LAYOUT_REFERENCE = "layout_reference";
    /** Number of items in a list (int). */
    public static final String EXTRA_LIST_COUNT = "list_count";
    /** Position of a list item (int). */
    public static final String EXTRA_LIST_ITEM_POSITION = "list_item_position";
    /** Key action, one of KeyEvent.ACTION_* (int). */
    public static final String EXTRA_KEY_ACTION = "key_action";
    /** Key code, one of KeyEvent.KEYCODE_* (int). */
    public static final String EXTRA_KEY_CODE = "key_code";
    /** Time of a key event (long). */
    public static final String EXTRA_TIMESTAMP = "timestamp";
    /** Layout data bundle key: text of a view (String). */
    public static final String EXTRA_TEXT = "text";
    /** Layout data bundle key: drawable resource of a view (int). */
    public static final String EXTRA_DATA_RESOURCE = "data_resource";

    protected final Context mContext;

    protected final String mHostAppPackageName;

    /**
     * Creates a control shown through a host app.
     *
     * @param context The context.
     * @param hostAppPackageName The host app package.
     */
    public ControlExtension(Context context, String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    /**
     * Asks the host to start this extension's control.
     */
    public void startRequest() {
        send(new Intent(ACTION_START_REQUEST));
    }

    /**
     * Asks the host to stop this extension's control.
     */
    public void stopRequest() {
        send(new Intent(ACTION_STOP_REQUEST));
    }

    /**
     * Shows a layout on the watch.
     *
     * @param layoutId The layout resource id.
     * @param layoutData Text or drawable of views of the layout.
     */
    protected void showLayout(int layoutId, Bundle[] layoutData) {
        Intent intent = new Intent(ACTION_PROCESS_LAYOUT);
        intent.putExtra(EXTRA_LAYOUT_ID, layoutId);
        intent.putExtra(EXTRA_LAYOUT_DATA, (Parcelable[]) layoutData);
        send(intent);
    }

    /**
     * Tells the host how many items a list has.
     *
     * @param layoutReference The list's view id.
     * @param count The number of items.
     */
    protected void sendListCount(int layoutReference, int count) {
        Intent intent = new Intent(ACTION_LIST_COUNT);
        intent.putExtra(EXTRA_LAYOUT_REFERENCE, layoutReference);
        intent.putExtra(EXTRA_LIST_COUNT, count);
        send(intent);
    }

    /**
     * Sends one item of a list, usually in answer to {@link #onRequestListItem}.
     *
     * @param layoutReference The list's view id.
     * @param position The item's position.
     * @param itemLayoutId The item's layout resource id.
     * @param itemData Text or drawable of views of the item's layout.
     */
    protected void sendListItem(int layoutReference, int position, int itemLayoutId,
            Bundle[] itemData) {
        Intent intent = new Intent(ACTION_LIST_ITEM);
        intent.putExtra(EXTRA_LAYOUT_REFERENCE, layoutReference);
        intent.putExtra(EXTRA_LIST_ITEM_POSITION, position);
        intent.putExtra(EXTRA_LAYOUT_ID, itemLayoutId);
        intent.putExtra(EXTRA_LAYOUT_DATA, (Parcelable[]) itemData);
        send(intent);
    }

    /** The control became visible. */
    public void onResume() {
    }

    /**
     * A key event on the watch.
     *
     * @param action One of KeyEvent.ACTION_*.
     * @param keyCode One of KeyEvent.KEYCODE_*.
     * @param timeStamp Time of the event.
     */
    public void onKey(int action, int keyCode, long timeStamp) {
    }

    /**
     * A view of the shown layout was clicked.
     *
     * @param layoutReference The view id.
     */
    public void onObjectClick(int layoutReference) {
    }

    /**
     * A list needs an item; answer with {@link #sendListItem}.
     *
     * @param layoutReference The list's view id.
     * @param position The item's position.
     */
    public void onRequestListItem(int layoutReference, int position) {
    }

    /**
     * A list item was clicked.
     *
     * @param layoutReference The list's view id.
     * @param position The item's position.
     */
    public void onListItemClick(int layoutReference, int position) {
    }

    /**
     * Broadcasts an intent to the host app, marked with this extension's package.
     */
    private void send(Intent intent) {
        intent.setPackage(mHostAppPackageName);
        intent.putExtra(EXTRA_AEA_PACKAGE_NAME, mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
