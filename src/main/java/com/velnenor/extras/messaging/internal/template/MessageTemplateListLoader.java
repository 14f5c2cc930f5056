/*
 * Loads the message template list off the main thread and caches it across the loader lifecycle.
 * loadInBackground builds the list, and deliverResult caches it and hands it on only while the
 * loader is started. Start, stop, cancel and reset then decide whether to reuse, reload or drop
 * the cached list, passing each dropped list to onReleaseResources.
 */
package com.velnenor.extras.messaging.internal.template;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MessageTemplateListLoader extends AsyncTaskLoader<List<MessageTemplate>> {

    /**
     * Last list passed to deliverResult; it is redelivered on start and released and cleared on
     * reset.
     */
    private List<MessageTemplate> mTemplates;
    private ArrayList<Integer> mTextResourceIds;

    public MessageTemplateListLoader(Context context, ArrayList<Integer> textResourceIds) {
        super(context);
        mTextResourceIds = textResourceIds;
    }

    @Override
    public List<MessageTemplate> loadInBackground() {
        // Runs on the loader's worker thread, and each load builds a whole new list for the given
        // resource ids rather than patching the cached one.
        return MessageTemplateFactory.newInstance(getContext())
                .loadMessageTemplates(mTextResourceIds);
    }

    @Override
    public void deliverResult(List<MessageTemplate> templates) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            if (templates != null) {
                onReleaseResources(templates);
            }
            return;
        }
        List<MessageTemplate> oldTemplates = mTemplates;
        mTemplates = templates;

        if (isStarted()) {
            super.deliverResult(templates);
        }

        // A start delivers the cached list again; that list is still live and is not released.
        if (oldTemplates != null && oldTemplates != templates) {
            onReleaseResources(oldTemplates);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mTemplates != null) {
            deliverResult(mTemplates);
        }
        // Reloads when content changed while stopped or when nothing is cached yet; until then the
        // cached list, if any, stays shown.
        if (takeContentChanged() || mTemplates == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void onCanceled(List<MessageTemplate> templates) {
        super.onCanceled(templates);
        onReleaseResources(templates);
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (mTemplates != null) {
            onReleaseResources(mTemplates);
            mTemplates = null;
        }
    }

    /**
     * Empty hook for subclasses to free what a list holds; it is called for each list the loader
     * drops.
     */
    protected void onReleaseResources(List<MessageTemplate> templates) {
    }
}
