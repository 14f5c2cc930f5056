/*
 * Checked exception that EventStreamAdapter and its callers use for event stream failures. It
 * holds only a message, never the underlying cause.
 */
package com.sonyericsson.extras.liveware.extension.missedcall;

/**
 * Exception handling for errors related to
 * the event stream.
 */
public class EventStreamException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Create an EventStreamException
     * @param message error message
     */
    public EventStreamException(String message) {
        super(message);
    }
}
