/*
 * Lists message templates loaded by a loader and lets the user add one from the menu, edit one by
 * tapping its row, or delete several through an action mode with checkable rows. Add and edit
 * results return from the dialog through onMessageTemplateChanged, are applied to the adapter in
 * memory, then saved by a background task that marks the loader's content changed so the list
 * reloads. Deletion removes the marked ids from the adapter and saves on a plain thread once the
 * user confirms. A non-null mMultiSelectionMode means selection mode is on, and the click,
 * long-click, load and destroy handlers all branch on it. Subclasses supply the adapter, the
 * dialog, the home action and the default resource ids.
 */
package com.velnenor.extras.messaging.internal.template;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Loader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnenor.extras.messaging.internal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class {@link MessageTemplateFragment} is used to setting of messages templates.
 */
@SuppressLint("NewApi")
public abstract class MessageTemplateFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<List<MessageTemplate>>,
        MessageTemplateDialogFragment.MessageTemplateChangedListener {

    /**
     * Argument for instance state
     */
    public static final String INSTANCE_CLICKED_POS = "clicked_pos";
    /**
     * Passed when selection mode starts from the menu, so no row is checked at first.
     */
    private static final int LIST_SELECTED_POSITION_NONE = -1;

    /**
     * ListView that present the text templates.
     */
    private ListView mTemplateList;

    /**
     * Present when there are no text templates.
     */
    private TextView mTemplateListEmptyText;

    /**
     * The adapter
     */
    private MessageTemplateListAdapter mTemplatesAdapter;

    /**
     * Text resource ids
     */
    protected ArrayList<Integer> mTextResourceIds;

    /**
     * The latest save task; each new change cancels the previous one before starting another.
     */
    private SaveMessageTemplatesAsyncTask mAsyncTask;

    /**
     * Row last tapped for editing; onMessageTemplateChanged edits this position, and it is kept in
     * saved state so a result arriving after recreation still targets the same row.
     */
    private int mClickedPosition;

    /**
     * Null until the options menu is created, which is why refreshDeleteMenuItem checks it.
     */
    private MenuItem mDeleteMenuItem;

    /**
     * Flag for handling ActionMode
     */
    private boolean mClosedByUser = true;

    /**
     * Non-null exactly while selection mode is active; switchToViewMode sets it back to null.
     */
    private ActionMode mMultiSelectionMode;

    /**
     * Owns the action and selection menus and the custom title view that onUpdateActionMenu and
     * the test accessors read.
     */
    private MarkModeCallBack mMultiSelectionModeCallback;

    /**
     * Optional observer told when selection mode starts and when the user ends it.
     */
    private MessageTemplateFragmentCallback mCallback = null;

    /**
     * Listener for the ActionMode
     */
    MarkModeCallBack.MarkableListener mTemplateListMarkableListener =
            new MarkModeCallBack.MarkableListener() {
        @Override
        public void onMarkAll() {
            // Checks every row and then refreshes the menus to match the new count.
            int itemCount = mTemplateList.getCount();
            for (int i = 0; i < itemCount; ++i) {
                mTemplateList.setItemChecked(i, true);
            }
            onUpdateActionMenu();
        }

        @Override
        public void onUnMarkAll() {
            int itemCount = mTemplateList.getCount();
            for (int i = 0; i < itemCount; ++i) {
                mTemplateList.setItemChecked(i, false);
            }
            onUpdateActionMenu();
        }

        @Override
        public void onDeleteMarkedItems() {
            // The list returns null when its choice mode is not multiple; then nothing is
            // collected and selection mode just ends.
            SparseBooleanArray checkState = mTemplateList.getCheckedItemPositions();
            if (checkState == null) {
                mMultiSelectionMode.finish();
            } else {
                final ArrayList<Integer> markedMessageTemplateIds = new ArrayList<Integer>();
                final int checkSize = checkState.size();
                // Unchecked rows can stay in the array with a false value, so each value is
                // tested; for example, after checking rows 0 and 2 and unchecking 0, only the id
                // of row 2 is collected.
                for (int i = 0; i < checkSize; ++i) {
                    final int pos = checkState.keyAt(i);
                    if (checkState.get(pos)) {
                        // Ids rather than positions are collected because removeMessageTemplates
                        // matches items by id.
                        int id = ((MessageTemplate)mTemplatesAdapter.getItem(pos)).getId();
                        markedMessageTemplateIds.add(id);
                    }
                }

                final DialogInterface.OnClickListener deleteBtnListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rows disappear from the adapter as soon as the user confirms, before
                        // the save finishes.
                        mTemplatesAdapter.removeMessageTemplates(markedMessageTemplateIds);
                        // The activity is kept here, as the fragment may be detached before the
                        // save ends.
                        final Activity activity = getActivity();
                        // Created on the UI thread from the kept activity so the worker thread
                        // does not call getActivity.
                        final MessageTemplateManager templateHelper =
                                MessageTemplateFactory.newInstance(activity.getBaseContext());
                        new Thread("MessageTemplateRemoved") {
                            @Override
                            public void run() {
                                // Writes the whole remaining list together with the resource ids,
                                // not just the removed entries.
                                templateHelper.saveMessageTemplates(mTemplatesAdapter.getItems(),
                                        mTextResourceIds);
                                // The toast and ending the action mode touch views, so they are
                                // posted back to the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity,
                                                R.string.settings_message_template_deleted,
                                                Toast.LENGTH_SHORT).show();
                                        // The mode may already have ended, for example through
                                        // onDestroy, by the time the save completes.
                                        if (mMultiSelectionMode != null) {
                                            mMultiSelectionMode.finish();
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                };
                int msgId;
                // One marked item gets the singular confirmation text; any other count gets the
                // plural one.
                if (markedMessageTemplateIds.size() == 1) {
                    msgId = R.string.confirm_message_template_delete;
                } else {
                    msgId = R.string.confirm_message_template_delete_several;
                }
                // Cancel has no listener, so it only closes the dialog and leaves the rows
                // checked.
                MessageDialogFragment.showConfirmDialog(getResources().getString(msgId),
                        R.string.preferences_dialog_ok, deleteBtnListener,
                        R.string.preferences_dialog_cancel, null,
                        getFragmentManager());
            }
        }

        @Override
        public void onUpdateActionMenu() {
            // Delete is shown once at least one row is checked; Select all is shown unless every
            // row is checked, and Deselect all only then. With 3 rows and 3 checked only Deselect
            // all appears, and with 0 rows both counts are 0, so Deselect all appears.
            int count = mTemplateList.getCount();
            int checkedCount = mTemplateList.getCheckedItemCount();
            Menu actionBarMenu = mMultiSelectionModeCallback.mActionMenu;
            MenuItem deleteMenu = actionBarMenu.findItem(R.id.menu_delete);
            deleteMenu.setVisible(checkedCount >= 1);

            mMultiSelectionModeCallback.setTitleOnSelectedView(getString(
                    R.string.settings_message_selected_for_delete, checkedCount));
            MenuItem unmarkAllItem =
                    mMultiSelectionModeCallback.mSelectionMenu.findItem(R.id.action_deselect_all);
            MenuItem markAllItem =
                    mMultiSelectionModeCallback.mSelectionMenu.findItem(R.id.action_select_all);
            markAllItem.setVisible(!(checkedCount == count));
            unmarkAllItem.setVisible((checkedCount == count));
        }

        @Override
        public void onNotifyActionModeDestroy() {
            // Only an action mode closed by the user returns the list to view mode and notifies
            // mCallback; onDestroy clears the flag to skip this.
            if (mClosedByUser) {
                switchToViewMode();
                if (mCallback != null) {
                    mCallback.onFinishDeleteMessageTemplate();
                }
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the tapped row so an edit result after recreation goes to the right item.
        if (savedInstanceState != null) {
            mClickedPosition = savedInstanceState.getInt(INSTANCE_CLICKED_POS);
        }
        // The subclass fills mTextResourceIds here, before onCreateLoader passes them to the
        // loader.
        setDefaultMessageTemplateIds();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_template_setting_list, container, false);
        mTemplateList = (ListView) view.findViewById(R.id.message_template_list);
        mTemplateListEmptyText = (TextView) view.findViewById(R.id.message_template_empty_text);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        // Runs here because the adapter and the action bar need the attached activity.
        init();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putInt(INSTANCE_CLICKED_POS, mClickedPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the templates each time the fragment resumes
        Loader<Object> loader = getLoaderManager().getLoader(0);
        if (loader != null) {
            loader.forceLoad();
        }
    }

    @Override
    public void onDestroy() {
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
        if (mMultiSelectionMode != null) {
            // Clearing the flag first makes onNotifyActionModeDestroy skip switching views on a
            // fragment being destroyed.
            mClosedByUser = false;
            mMultiSelectionMode.finish();
            mMultiSelectionMode = null;
        }
        super.onDestroy();
    }

    private void init() {
        // The list starts in normal mode with no choice mode, so taps open the edit dialog.
        mTemplatesAdapter = getListAdapter(getActivity(), MessageTemplateListAdapter.ADAPTER_MODE_NORMAL);
        mTemplateList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        mTemplateList.setAdapter(mTemplatesAdapter);
        mTemplateList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                    final View view, final int position,  long id) {
                // Starts selection mode with this row checked, or toggles the row if the mode is
                // already on; returning true keeps the tap handler from also firing.
                switchToMultiSelectMode(position);
                return true;
            }
        });

        mTemplateList
                .setOnItemClickListener(new MessageTemplateOnClickListener());
        // The loader id 0 must match the id used in onResume and in the save task's onPostExecute.
        getLoaderManager().initLoader(0, null, this);
        initActionBar();
    }

    private void initActionBar() {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            int flag = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO
                    | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP;
            actionBar.setDisplayOptions(flag);
        }
    }

    /**
     * Shows the empty-list text only when the list has no rows.
     */
    private void refreshEmptyText() {
        if (mTemplateList.getCount() == 0) {
            mTemplateListEmptyText.setVisibility(View.VISIBLE);
        } else {
            mTemplateListEmptyText.setVisibility(View.GONE);
        }
    }

    private void refreshDeleteMenuItem() {
        if (mDeleteMenuItem != null) {
            if (mTemplateList.getCount() == 0) {
                mDeleteMenuItem.setVisible(false);
            } else {
                mDeleteMenuItem.setVisible(true);
            }
        }
    }

    /**
     * Present the option menu.
     *
     * @param menu     Menu
     * @param inflater MenuInflater
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.message_template_setting_list_options_menu, menu);
        mDeleteMenuItem = menu.findItem(R.id.menu_delete_message_templates);
        // Shown only if the list is not empty, so it stays hidden until a load finishes and
        // follows the rows already loaded when the menu is made again.
        refreshDeleteMenuItem();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == R.id.menu_new_message_template) {
            onWriteNewClick();
        } else if (itemId == R.id.menu_delete_message_templates) {
            switchToMultiSelectMode(LIST_SELECTED_POSITION_NONE);
        } else if (itemId == android.R.id.home) {
            onActionBarHomePressed();
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Create add new Text Template when clicked.
     * Not allowed if there are 30 or more templates.
     */
    private void onWriteNewClick() {
        // Adding stops at ITEMS_MAX_NUMBER rows, and the toast names that limit.
        if (mTemplateList.getCount() >= MessageTemplateConstants.ITEMS_MAX_NUMBER) {
            Toast.makeText(
                    getActivity(),
                    getString(R.string.settings_message_template_not_added,
                            MessageTemplateConstants.ITEMS_MAX_NUMBER), Toast.LENGTH_SHORT).show();
        } else {
            showTemplateDialog(MessageTemplateDialogFragment.MODE_ADD, null);
        }
    }

    /**
     * @param pos : if pos == NONE -> this method is called from option menu
     */
    private void switchToMultiSelectMode(int pos) {
        // Already in selection mode: a real row toggles and the menus refresh; the menu entry
        // passes -1 and changes nothing.
        if (mMultiSelectionMode != null) {
            if (pos > LIST_SELECTED_POSITION_NONE) {
                mTemplateList.setItemChecked(pos, !mTemplateList.isItemChecked(pos));
                mMultiSelectionMode.invalidate();
            }
        } else {
            // Order matters: the adapter switches to checkbox rows, the list allows multiple
            // choices, rows redraw, stale choices are cleared, and only then is the pressed row
            // checked.
            mTemplatesAdapter.switchCursorAdapterMode(MessageTemplateListAdapter.ADAPTER_MODE_MULTIPLE_SELECT);
            mTemplateList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
            mTemplatesAdapter.notifyDataSetChanged();
            mTemplateList.clearChoices();
            if (pos != LIST_SELECTED_POSITION_NONE) {
                mTemplateList.setItemChecked(pos, true);
            }

            mMultiSelectionModeCallback = new MarkModeCallBack(getActivity());
            mMultiSelectionModeCallback.setMarkCallBackListener(mTemplateListMarkableListener);
            // The returned ActionMode is stored so other handlers know selection mode is on and
            // can finish or refresh it.
            mMultiSelectionMode = getActivity().startActionMode(mMultiSelectionModeCallback);
            if (mCallback != null) {
                mCallback.onStartDeleteSeveralMessageTemplates();
            }
        }
    }

    /**
     * Undoes selection mode: rows redraw as normal, checks are cleared before the choice mode goes
     * back to none, the delete item and empty text follow the current count, and the callback is
     * detached and dropped.
     */
    private void switchToViewMode() {
        mTemplatesAdapter.switchCursorAdapterMode(MessageTemplateListAdapter.ADAPTER_MODE_NORMAL);
        mTemplateList.clearChoices();
        mTemplateList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        mTemplatesAdapter.notifyDataSetChanged();
        refreshDeleteMenuItem();
        refreshEmptyText();
        mMultiSelectionMode = null;
        mMultiSelectionModeCallback.setMarkCallBackListener(null);
        mMultiSelectionModeCallback = null;
    }

    @Override
    public Loader<List<MessageTemplate>> onCreateLoader(int id, Bundle args) {
        // The loader receives the resource ids the subclass set in setDefaultMessageTemplateIds.
        return new MessageTemplateListLoader(getActivity(), mTextResourceIds);
    }

    @Override
    public void onLoadFinished(Loader<List<MessageTemplate>> loader, List<MessageTemplate> data) {
        // A null list leaves the adapter's items unchanged, though it still notifies.
        mTemplatesAdapter.setData(data);
        refreshEmptyText();
        refreshDeleteMenuItem();
        // Refreshes the action menus so counts match the reloaded rows.
        if (mMultiSelectionMode != null) {
            mMultiSelectionMode.invalidate();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<MessageTemplate>> loader) {
        // Because setData ignores null, the previous rows stay in the adapter after a reset.
        mTemplatesAdapter.setData(null);
    }

    /**
     * Add or edit the message template and save the templates when the Done
     * button is pressed.
     *
     * @param mode        MODE_ADD for new message templates or MODE_EDIT for
     *                    editing an existing message templates
     * @param inputString The new or edited text body
     */
    @Override
    public void onMessageTemplateChanged(int mode, String inputString) {
        // An add appends a new item; anything else edits the row at mClickedPosition.
        if (MessageTemplateDialogFragment.MODE_ADD == mode) {
            mTemplatesAdapter.addMessageTemplate(inputString);
        } else {
            mTemplatesAdapter.editMessageTemplate(mClickedPosition, inputString);
        }

        // A pending save is cancelled so only the newest one runs to completion.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }

        mAsyncTask = new SaveMessageTemplatesAsyncTask();
        mAsyncTask.execute();
    }

    private class SaveMessageTemplatesAsyncTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(final Void... arg0) {
            final MessageTemplateManager templateHelper = MessageTemplateFactory
                    .newInstance(getActivity());
            // Saves the full adapter list with the resource ids.
            templateHelper.saveMessageTemplates(mTemplatesAdapter.getItems(), mTextResourceIds);
            // The result is always non-null, so onPostExecute reloads unless the activity is
            // finishing.
            return -1;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            if (result != null && !getActivity().isFinishing()) {
                Loader<Object> loader = getLoaderManager().getLoader(0);
                if (loader != null) {
                    // Tells the loader its data changed; a started loader reloads at once and
                    // onLoadFinished refreshes the list.
                    loader.onContentChanged();
                }
            }
        }
    }

    /**
     * Create the adapter for the Message Template list.
     *
     * @param context Context
     * @param mode    Adapter's mode
     */
    protected abstract MessageTemplateListAdapter getListAdapter(Context context, int mode);

    /**
     * Show MessageTemplateDialogFragment with mode MODE_ADD or MODE_EDIT with
     * originalTemplate when mode is MODE_EDIT
     *
     * @param mode             Mode MODE_ADD or MODE_EDIT
     * @param originalTemplate MessageTemplate
     */
    protected abstract void showTemplateDialog(int mode, MessageTemplate originalTemplate);

    /**
     * Called when the Home Button on the ActionBar is pressed.
     */
    protected abstract void onActionBarHomePressed();

    /**
     * Must fill mTextResourceIds; it is called from onCreate before the loader is created.
     */
    protected abstract void setDefaultMessageTemplateIds();

    private class MessageTemplateOnClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In selection mode the list toggles the row's check itself, and invalidate refreshes
            // the menus for the new count.
            if (mMultiSelectionMode != null) {
                mMultiSelectionMode.invalidate();
            } else {
                // Remembers the row so onMessageTemplateChanged knows which item to change.
                mClickedPosition = position;
                MessageTemplate originalTemplate = (MessageTemplate) mTemplatesAdapter.getItem(position);
                showTemplateDialog(MessageTemplateDialogFragment.MODE_EDIT, originalTemplate);
            }
        }
    }

    /**
     * Interface to respond to changes to ActionMode in this fragment.
     */
    public interface MessageTemplateFragmentCallback {
        /**
         * Called when selection mode starts, from a long press or the delete menu.
         */
        void onStartDeleteSeveralMessageTemplates();

        /**
         * Called only when the user ends selection mode, not when the fragment is destroyed.
         */
        void onFinishDeleteMessageTemplate();
    }

    public void setCallback(MessageTemplateFragmentCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns null unless selection mode is active, since the callback exists only then.
     */
    public View getCustomViewForTest() {
        View customView = null;
        if (mMultiSelectionModeCallback != null) {
            customView = mMultiSelectionModeCallback.mCustomView;
        }
        return customView;
    }

    public Menu getActionMenuForTest() {
        Menu actionMenu = null;
        if (mMultiSelectionModeCallback != null) {
            actionMenu = mMultiSelectionModeCallback.mActionMenu;
        }
        return actionMenu;
    }
}
