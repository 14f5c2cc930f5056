/*
 * Supplies the values the extension registers with the host. These are the required API levels,
 * the extension and source configurations built by EventStreamAdapter, and the watch display sizes
 * the control accepts. Two sources are registered, one for missed calls and one for errors.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

import android.content.ContentValues;
import android.content.Context;

import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Class providing registration information for the missed call extension.
 */
public class CallRegistrationInformation extends RegistrationInformation {

    private final Context mContext;

    /**
     * Create an instance of the CallRegistrationInformation class.
     * 
     * @param context The context.
     */
    protected CallRegistrationInformation(final Context context) {
        // Fails early because every configuration and dimension lookup below reads resources
        // through this context.
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        mContext = context;
    }

    /**
     * Requires control API level 2 and notification API level 1; the widget and sensor methods
     * return 0 because the extension does not need those APIs.
     */
    @Override
    public int getRequiredControlApiVersion() {
        return 2;
    }

    @Override
    public int getRequiredWidgetApiVersion() {
        return 0;
    }

    @Override
    public int getRequiredNotificationApiVersion() {
        return 1;
    }

    @Override
    public int getRequiredSensorApiVersion() {
        return 0;
    }

    @Override
    public ContentValues getExtensionRegistrationConfiguration() {
        return EventStreamAdapter
                .getExtensionRegistrationConfiguration(mContext);
    }

    /**
     * The order is missed calls, then error. The count must match CallExtension.NUMBER_OF_SOURCES,
     * so adding a source means changing both.
     */
    @Override
    public ContentValues[] getSourceRegistrationConfigurations() {
        final List<ContentValues> result = new ArrayList<ContentValues>();
        result.add(getSourceRegistrationConfiguration(CallExtension.EXTENSION_SPECIFIC_ID_MISSED_CALLS));
        result.add(getSourceRegistrationConfiguration(CallExtension.EXTENSION_SPECIFIC_ID_ERROR));
        return result.toArray(new ContentValues[result.size()]);
    }

    private ContentValues getSourceRegistrationConfiguration(
            final String specificId) {
        return EventStreamAdapter.getSourceRegistrationConfiguration(mContext,
                specificId);
    }

    /**
     * Width and height are checked separately, so one watch's width combined with the other
     * watch's height also passes. For example, a SmartWatch control width with a SmartWatch 2
     * control height returns true.
     */
    @Override
    public boolean isDisplaySizeSupported(final int width, final int height) {
        int smartWatchControlWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.smart_watch_control_width);
        int smartWatchControlHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.smart_watch_control_height);
        int smartWatch2ControlWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.smart_watch_2_control_width);
        int smartWatch2ControlHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.smart_watch_2_control_height);
        return (width == smartWatchControlWidth || width == smartWatch2ControlWidth)
                && (height == smartWatchControlHeight || height == smartWatch2ControlHeight);
    }

}
