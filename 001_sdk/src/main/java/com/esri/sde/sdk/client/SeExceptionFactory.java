package com.esri.sde.sdk.client;

/**
 * Builds and throws SeExceptions. Every method always throws.
 */
public class SeExceptionFactory {

    /**
     * Throws an SeException with the given code and message.
     *
     * @param conn the connection the error happened on, or null.
     * @param code the error code.
     * @param msg the message text.
     */
    public static void throwException(SeConnection conn, int code, String msg) throws SeException {
        throw new SeException(msg, new SeError(code, msg));
    }

    /**
     * Throws an SeException with the given code and message.
     *
     * @param flag 0 for an error found by the client, 1 for a status code returned by the server.
     */
    public static void throwException(SeConnection conn, int code, String msg, int flag)
        throws SeException {
        throwException(conn, code, msg);
    }
}
