/*
 * Stand-in for the watch SDK's debug logger: a small working replacement written from this
 * project's callers. Every message goes to android.util.Log under one tag that callers can set.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.util.Log;

/**
 * Logs through {@link Log} with a tag shared by the whole process.
 */
public final class Dbg {

    private static volatile String sLogTag = "Extension";

    private Dbg() {
    }

    /**
     * Sets the tag used by every later log call.
     *
     * @param tag The log tag.
     */
    public static void setLogTag(String tag) {
        sLogTag = tag;
    }

    /**
     * Logs a debug message.
     *
     * @param message The message.
     */
    public static void d(String message) {
        Log.d(sLogTag, message);
    }

    /**
     * Logs a verbose message.
     *
     * @param message The message.
     */
    public static void v(String message) {
        Log.v(sLogTag, message);
    }

    /**
     * Logs a warning.
     *
     * @param message The message.
     */
    public static void w(String message) {
        Log.w(sLogTag, message);
    }

    /**
     * Logs a warning with its cause.
     *
     * @param message The message.
     * @param t The cause.
     */
    public static void w(String message, Throwable t) {
        Log.w(sLogTag, message, t);
    }

    /**
     * Logs an error.
     *
     * @param message The message.
     */
    public static void e(String message) {
        Log.e(sLogTag, message);
    }

    /**
     * Logs an error with its cause.
     *
     * @param message The message.
     * @param t The cause.
     */
    public static void e(String message, Throwable t) {
        Log.e(sLogTag, message, t);
    }
}
