package com.esri.sde.sdk.client;

/**
 * An error code with its message text, carried by an SeException.
 */
public class SeError {

    private int code;
    private String message;

    /**
     * Creates an error.
     *
     * @param code the error code, such as -66 for an invalid parameter.
     * @param message the message text.
     */
    public SeError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
