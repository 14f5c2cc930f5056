/*
 * Stand-in for the watch SDK's registration information: a small working replacement written
 * from this project's callers (the members its two subclasses override).
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.ContentValues;

/**
 * What an extension tells the host when it registers: API versions, the extension row and the
 * notification sources.
 */
public abstract class RegistrationInformation {

    /**
     * @return The lowest control API version the extension needs, 0 when it does not use it.
     */
    public abstract int getRequiredControlApiVersion();

    /**
     * @return The lowest widget API version the extension needs, 0 when it does not use it.
     */
    public abstract int getRequiredWidgetApiVersion();

    /**
     * @return The lowest notification API version the extension needs, 0 when it does not use it.
     */
    public abstract int getRequiredNotificationApiVersion();

    /**
     * @return The lowest sensor API version the extension needs, 0 when it does not use it.
     */
    public abstract int getRequiredSensorApiVersion();

    /**
     * @return The values of the extension's row in the registration provider.
     */
    public abstract ContentValues getExtensionRegistrationConfiguration();

    /**
     * @return The control API version the extension is written for; the required one by default.
     */
    public int getTargetControlApiVersion() {
        return getRequiredControlApiVersion();
    }

    /**
     * @return The widget API version the extension is written for; the required one by default.
     */
    public int getTargetWidgetApiVersion() {
        return getRequiredWidgetApiVersion();
    }

    /**
     * @return The sensor API version the extension is written for; the required one by default.
     */
    public int getTargetSensorApiVersion() {
        return getRequiredSensorApiVersion();
    }

    /**
     * @return The notification sources to register, one ContentValues each; none by default.
     */
    public ContentValues[] getSourceRegistrationConfigurations() {
        return new ContentValues[0];
    }

    /**
     * @param width Widget width in pixels.
     * @param height Widget height in pixels.
     * @return Whether the extension can draw a widget of that size; false by default.
     */
    public boolean isWidgetSizeSupported(int width, int height) {
        return false;
    }

    /**
     * @param width Display width in pixels.
     * @param height Display height in pixels.
     * @return Whether the extension can draw a control on that display; false by default.
     */
    public boolean isDisplaySizeSupported(int width, int height) {
        return false;
    }

    /**
     * @return The key the extension registers with; null by default.
     */
    public String getExtensionKey() {
        return null;
    }
}
