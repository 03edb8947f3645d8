package com.esri.sde.sdk.client;

/**
 * Base of the stream operations (SeDelete, SeQuery): the connection, and the operations object
 * that sends the stream's requests to the server.
 */
public class SeStreamOp {

    SeConnection connection;

    SeDeleteOperations operations;

    /**
     * Runs the prepared query on the server; fetch then returns its rows.
     */
    public void execute() throws SeException {
        operations.execute();
    }

    /**
     * Frees the stream and its query on the server.
     */
    public void close() throws SeException {
        operations.close();
    }
}
