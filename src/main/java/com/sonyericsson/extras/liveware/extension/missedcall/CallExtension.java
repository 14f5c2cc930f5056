package com.sonyericsson.extras.liveware.extension.missedcall;

/**
 * The constants for the extension.
 */
public class CallExtension {
    /**
     * The log tag.
     */
    public static final String LOG_TAG = "MissedCallExtension";

    /** The package extension key. */
    public static final String EXTENSION_KEY = "com.sonyericsson.extras.liveware.extension.missed_call.key";
    /** The ID for the missed calls source. */
    public final static String EXTENSION_SPECIFIC_ID_MISSED_CALLS = EXTENSION_KEY + ".EXTENSION_SPECIFIC_ID_MISSED_CALLS";
    /** The ID for the error source. */
    public final static String EXTENSION_SPECIFIC_ID_ERROR = EXTENSION_KEY + ".EXTENSION_SPECIFIC_ID_ERROR";

    /** The number of event sources for the extension. */
    public final static int NUMBER_OF_SOURCES = 2;
    /** Color used in the event. */
    public static final int COLOR = 0x52555A;

    /** The event error friend key. */
    public static final String ERROR_EVENT_FRIENDKEY = "ERROR";
    
    /**
     * The extension is upgraded to new format.
     */
    public static final String PREFERENCE_FILE_FORMAT_UPGRADED = "missed_call_is_upgraded";
    
    /** Preference for changing contact image */
    public static final String PREFERENCE_KEY_DEFAULT_CONTACT_IMAGE_URI = "key_image_uri";
}
