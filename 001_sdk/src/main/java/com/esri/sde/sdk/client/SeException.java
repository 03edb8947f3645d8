package com.esri.sde.sdk.client;

/**
 * Exception raised by the client classes. It carries a message and an SeError with the code.
 */
public class SeException extends Exception {

    private SeError error;

    public SeException() {
        super();
    }

    public SeException(SeError error) {
        super(error == null ? null : error.getMessage());
        this.error = error;
    }

    public SeException(String msg) {
        super(msg);
    }

    public SeException(String msg, SeError error) {
        super(msg);
        this.error = error;
    }

    /**
     * Returns the error with the code, or null when none was given.
     */
    public SeError getSeError() {
        return error;
    }
}
