package com.sonyericsson.extras.liveware.extension.internal;

/**
 * Container for Intent and extra string constants used for CALL Control Extensions.
 */
public class CallControl {

    /**
     * The constants live in the nested interface, and the protected constructor keeps plain
     * callers from creating instances. Intent actions and extras are compared as exact strings, so
     * changing any value below changes which intents match and which extras are read.
     */
    protected CallControl() {
    }

    /**
     * Constants related to Intents for CALL Control.
     */
    public interface Intents {
        /**
         * Action to start an outgoing call through the AHA app.
         * <p>
         * EXTRA_NUMBER holds the number of the phone to dial. EXTRA_AHA_PACKAGE_NAME
         * holds the package name of the AHA app to dial the call.
         */
        String ACTION_OUTGOING_CALL =
                "com.sonyericsson.extras.liveware.aef.extensions.call.outgoing";

        /**
         * Action for an error during a call.
         * <p>
         * EXTRA_NUMBER holds the number of the phone to dial.
         * EXTRA_AHA_PACKAGE_NAME holds the package name of the AHA app to dial
         * the call.
         */
        String ACTION_CALL_ERROR_EVENT =
                "com.sonyericsson.extras.liveware.aef.extensions.call.error";

        /**
         * Set the phone number the AHA app should dial.
         * 
         * @see {@link #ACTION_OUTGOING_CALL}
         */
        String EXTRA_NUMBER =
                "com.sonyericsson.extras.liveware.aef.extensions.call.extra_number";

        /**
         * Set the AHA Package name to dial from.
         * 
         * @see {@link #ACTION_OUTGOING_CALL}
         */
        String EXTRA_AHA_PACKAGE_NAME =
                "com.sonyericsson.extras.liveware.aef.extensions.call.aha_package";

    }
}
