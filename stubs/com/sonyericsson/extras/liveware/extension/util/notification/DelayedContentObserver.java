/*
 * Stand-in for the watch SDK's delayed content observer: a small working replacement written
 * from this project's callers.
 */
package com.sonyericsson.extras.liveware.extension.util.notification;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * A content observer that folds a burst of changes into one call of {@link #onChangeDelayed()},
 * made once no change has come for the delay.
 */
public abstract class DelayedContentObserver extends ContentObserver {

    private final Handler mHandler;

    private final long mDelayMillis;

    private final Runnable mDelayedChange = new Runnable() {
        @Override
        public void run() {
            onChangeDelayed();
        }
    };

    /**
     * Creates the observer.
     *
     * @param handler The handler that runs {@link #onChange} and {@link #onChangeDelayed()}.
     * @param delayMillis How long the changes must be quiet before {@link #onChangeDelayed()}.
     */
    public DelayedContentObserver(Handler handler, long delayMillis) {
        super(handler);
        mHandler = handler;
        mDelayMillis = delayMillis;
    }

    @Override
    public void onChange(boolean selfChange) {
        mHandler.removeCallbacks(mDelayedChange);
        mHandler.postDelayed(mDelayedChange, mDelayMillis);
    }

    /**
     * Called once the observed content has been quiet for the delay after one or more changes.
     */
    public abstract void onChangeDelayed();
}
