package com.esri.sde.sdk.client;

/**
 * Exception indicating that access was denied.
 */
public class SeNoAccessException extends SeException {

    /**
     * Creates a new instance of this class.
     * 
     */
    public SeNoAccessException() {
        // Carries no message or error. The other constructors pass msg and error unchanged to
        // SeException.
        super();
    }

    /**
     * Creates a new instance of this class.
     * 
     * @param error a {@link SeError}.
     */
    public SeNoAccessException(SeError error) {
        super(error);
    }

    /**
     * Creates a new instance of this class.
     * 
     * @param msg a descriptive message.
     */
    public SeNoAccessException(String msg) {
        super(msg);
    }

    /**
     * Creates a new instance of this class.
     * 
     * @param msg descriptive message.
     * @param error a {@link SeError}.
     */
    public SeNoAccessException(String msg, SeError error) {
        super(msg, error);
    }
}
