package com.esri.sde.sdk.client;

/**
 * The DBMS behind the server a connection talks to, as the server reports it on connecting.
 */
public class SeDBMSInfo {

    /** The DBMS id; SeDate.toWhereStr chooses its date syntax by it. */
    public int dbmsId;

    SeDBMSInfo(int dbmsId) {
        this.dbmsId = dbmsId;
    }
}
