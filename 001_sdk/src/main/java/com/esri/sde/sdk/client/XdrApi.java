package com.esri.sde.sdk.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * The request and reply streams of one connection. A request is an operation code and its
 * arguments; readStatus sends it and reads the reply's status (0, or an error code), after which
 * the result, if any, is read. Objects go through their transmitters with the server's release.
 */
public class XdrApi {

    public static final int OP_GET_METADATA = 1;
    public static final int OP_GET_OBJECT_LOCKS = 2;
    public static final int OP_LOCK_OBJECT = 3;
    public static final int OP_UNLOCK_OBJECT = 4;
    public static final int OP_DELETE_BY_ID = 10;
    public static final int OP_DELETE_BY_ID_LIST = 11;
    public static final int OP_DELETE_WHERE = 12;
    public static final int OP_RESTORE_ROWS = 13;
    public static final int OP_PREPARE_QUERY = 20;
    public static final int OP_PREPARE_SQL = 21;
    public static final int OP_SET_SPATIAL = 22;
    public static final int OP_EXECUTE = 23;
    public static final int OP_FETCH = 24;
    public static final int OP_FETCH_ROW = 25;
    public static final int OP_DESCRIBE = 26;
    public static final int OP_CLOSE_STREAM = 27;
    public static final int OP_LAYER_EXTENT = 30;
    public static final int OP_LAYER_STATS = 31;
    public static final int OP_TABLE_STATS = 32;

    private final SeConnection connection;
    private final XdrInputStream in;
    private final XdrOutputStream out;

    XdrApi(SeConnection connection, InputStream in, OutputStream out) {
        this.connection = connection;
        this.in = new XdrInputStream(new BufferedInputStream(in));
        this.out = new XdrOutputStream(new BufferedOutputStream(out));
    }

    private int version() {
        return connection.getRelease().getRelease();
    }

    public void startOperation(int op) throws IOException {
        out.writeInt(op);
    }

    public void writeObject(SeTransmittableObject obj) throws IOException {
        out.write(obj, version());
    }

    public void writeShort(short v) throws IOException {
        out.writeShort(v);
    }

    public void writeInt(int v) throws IOException {
        out.writeInt(v);
    }

    public void writeDouble(double v) throws IOException {
        out.writeDouble(v);
    }

    public void writeString(String s) throws IOException {
        out.writeString(s);
    }

    /** Sends the pending request and reads the status of its reply. */
    public int readStatus() throws IOException {
        out.flush();
        return in.readInt();
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public double readDouble() throws IOException {
        return in.readDouble();
    }

    public String readString() throws IOException {
        return in.readCString();
    }

    /** Fills the given object through its transmitter. */
    public void readObject(SeTransmittableObject obj) throws IOException {
        obj.transmitter().read(in, version());
    }

    /**
     * Reads a list of objects of the given class, each after an int 1, up to a closing int 0.
     * Each is made through the class's no-argument constructor; locks get the connection.
     */
    public Vector readObjects(SeConnection conn, Class cls) throws IOException {
        Vector objects = new Vector();
        while (in.readInt() != 0) {
            SeTransmittableObject obj;
            try {
                obj = (SeTransmittableObject)cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
            readObject(obj);
            if (obj instanceof SeObjectLock) {
                ((SeObjectLock)obj).setConnection(conn);
            }
            objects.addElement(obj);
        }
        return objects;
    }
}
