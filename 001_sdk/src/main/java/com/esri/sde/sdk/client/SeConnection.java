package com.esri.sde.sdk.client;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A connection to the spatial data server at a host and port. On opening it sends the user name
 * and reads the server's release, DBMS id and name. Each request goes through getXdrApi() while
 * the caller holds the connection lock (acquireLock, releaseLock).
 */
public class SeConnection {

    private Socket socket;
    private XdrApi xdrApi;
    private final ReentrantLock lock = new ReentrantLock();
    private SeRelease release;
    private SeDBMSInfo dbmsInfo;
    private String serverName;

    /**
     * Opens a connection.
     *
     * @param server the host of the server
     * @param port the port of the server
     * @param user the user name the server records, e.g. as the owner of object locks
     * @exception SeException -10 if the server cannot be reached
     */
    public SeConnection(String server, int port, String user) throws SeException {
        try {
            socket = new Socket(server, port);
            xdrApi = new XdrApi(this, socket.getInputStream(), socket.getOutputStream());
            xdrApi.writeString(user);
            int status = xdrApi.readStatus();
            if (status != 0) {
                SeExceptionFactory.throwException(this, status, "", 1);
            }
            release = new SeRelease(xdrApi.readInt());
            dbmsInfo = new SeDBMSInfo(xdrApi.readInt());
            serverName = xdrApi.readString();
        } catch (IOException e) {
            SeExceptionFactory.throwException(null, -10, e.getMessage(), 0);
        }
    }

    public String getServerName() {
        return serverName;
    }

    public SeRelease getRelease() {
        return release;
    }

    public SeDBMSInfo getDBMSInfo() {
        return dbmsInfo;
    }

    public XdrApi getXdrApi() {
        return xdrApi;
    }

    /** Takes the connection for one request; other threads wait until releaseLock. */
    public void acquireLock() {
        lock.lock();
    }

    public void releaseLock() {
        lock.unlock();
    }

    /** Closes the connection; the server then drops this connection's object locks. */
    public void close() throws SeException {
        try {
            socket.close();
        } catch (IOException e) {
            SeExceptionFactory.throwException(this, -10, e.getMessage(), 0);
        }
    }
}
