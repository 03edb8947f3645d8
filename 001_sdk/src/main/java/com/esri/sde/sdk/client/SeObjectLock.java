package com.esri.sde.sdk.client;

import java.io.IOException;
import java.util.Vector;

/**
 * SeObjectLock represents a lock on an object held by a user.
 */
public class SeObjectLock extends SeBaseObject {

    /**
     * A request to acquire a shared (read) lock.
     */
    public static final int SE_OBJECTLOCK_SHARED_LOCK = 0;

    /**
     * A request to acquire an exclusive lock.
     */
    public static final int SE_OBJECTLOCK_EXCLUSIVE_LOCK = 1;

    /**
     * A request to acquire an autolock.
     */
    public static final int SE_OBJECTLOCK_EXCLUSIVE_AUTOLOCK = 2;

    /**
     * Indicates that no lock is set.
     */
    public static final int SE_OBJECTLOCK_NO_LOCK_SET = 99;

    /**
     * Indicates an application ID that matches any ID.
     */
    public static final int SE_APP_WILD_ID = 0;

    /**
     * Indicates an application ID that does not match any other ID.
     */
    public static final int SE_APP_NONE_ID = 1;

    /**
     * Indicates the ArcSDE internal application ID.
     */
    public static final int SE_APP_SDE_INTERNAL_ID = 999;

    /**
     * Indicates the geodatabase application ID.
     */
    public static final int SE_APP_GEODATABASE_ID = 1001;

    static final int LOCK_STATE_FREE = 0;
    static final int LOCK_STATE_HELD = 1;

    /**
     * The process ID in the database of the lock.
     */
    private int pid;

    /**
     * The owner of the lock.
     */
    private String owner;

    /**
     * The ID of the locked object.
     */
    private SeObjectId objectId;

    /**
     * The type of the locked object.
     */
    private int objectType;

    /**
     * The application lock ID. This value is one of the SE_APP_* static
     * members.
     */
    private SeObjectId applicationId;

    /**
     * The lock type based on one of the SE_OBJECTLOCK_* static members.
     */
    private int lockType;

    /**
     * The <code>SeConnection</code> object
     */
    private SeConnection connection;

    /**
     * Creates a new instance of <code>SeObjectLock</code>.
     */
    SeObjectLock() {};

    /**
     * Creates a new instance of <code>SeObjectLock</code>.
     * 
     * @param conn - The valid connection to the server.
     * @throws SeException - if an error occurs.
     */
    public SeObjectLock(SeConnection conn) throws SeException {
        // A null connection is rejected with -66. The ids start at 0 and owner starts empty so
        // that clone and size() have values to work with. pid, objectType and lockType stay 0, and
        // 0 equals SE_OBJECTLOCK_SHARED_LOCK.
        if (conn == null) {
            SeExceptionFactory.throwException(conn, -66, "", 0);
        }

        this.connection = conn;
        this.owner = "";
        this.objectId = new SeObjectId(0L);
        this.applicationId = new SeObjectId(0L);

        return;
    }

    static int getPid2(SeObjectLock seObjectLock) {
        return seObjectLock.pid;
    }

    static void setPid(SeObjectLock seObjectLock, int thePid) {
        seObjectLock.pid = thePid;
    }

    static int getLockType2(SeObjectLock seObjectLock) {
        return seObjectLock.lockType;
    }

    static void setLockType(SeObjectLock seObjectLock, int theLockType) {
        seObjectLock.lockType = theLockType;
    }

    static String getOwner2(SeObjectLock seObjectLock) {
        return seObjectLock.owner;
    }

    static void setOwner(SeObjectLock seObjectLock, String theOwner) {
        seObjectLock.owner = theOwner;
    }

    static SeObjectId getObjectId2(SeObjectLock seObjectLock) {
        return seObjectLock.objectId;
    }

    static void setObjectId2(SeObjectLock seObjectLock, SeObjectId theObjectId) {
        seObjectLock.objectId = theObjectId;
    }

    static int getObjectTypeValue(SeObjectLock seObjectLock) {
        return seObjectLock.objectType;
    }

    static void setObjectTypeValue(SeObjectLock seObjectLock, int theObjectTypeValue) {
        seObjectLock.objectType = theObjectTypeValue;
    }

    static SeObjectId getApplicationId2(SeObjectLock seObjectLock) {
        return seObjectLock.applicationId;
    }

    static void setApplicationId2(SeObjectLock seObjectLock, SeObjectId theApplicationId) {
        seObjectLock.applicationId = theApplicationId;
    }

    /**
     * Creates and returns a copy of this <code>SeObjectLock</code> object.
     * 
     * @return a copy of this <code>SeObjectLock</code> object.
     */
    public Object clone() throws CloneNotSupportedException {

        SeObjectLock newObjectLock;
        try {
            // The constructor rejects a null connection, so cloning a lock without one throws
            // CloneNotSupportedException. Ids are copied and the connection is shared.
            newObjectLock = new SeObjectLock(this.connection);
        } catch (SeException jnr) {
            throw new CloneNotSupportedException();
        }

        newObjectLock.pid = this.pid;
        newObjectLock.owner = new String(this.owner);
        newObjectLock.objectId = new SeObjectId(this.objectId.longValue());
        newObjectLock.objectType = this.objectType;
        newObjectLock.applicationId = new SeObjectId(this.applicationId.longValue());
        newObjectLock.lockType = this.lockType;

        return newObjectLock;
    }

    /**
     * Gets the application ID (SE_APP_... ) having the lock.
     * 
     * @return A <code>SeObjectId</code> object.
     */
    public SeObjectId getApplicationId() {
        // Returns a copy, so changing it does not change this lock.
        return new SeObjectId(this.applicationId.longValue());
    }

    /**
     * Gets the type of lock (SE_OBJECTLOCK_...).
     * 
     * @return An int.
     */
    public int getLockType() {
        return this.lockType;
    }

    /**
     * Gets the ID of the locked object.
     * 
     * @return A <code>SeObjectId</code> object.
     */
    public SeObjectId getObjectId() {
        return new SeObjectId(this.objectId.longValue());
    }

    /**
     * Gets the object locks matching this lock's settings from the server.
     * 
     * @return A <code>SeObjectLock</code> array, or null if there are none
     */
    public SeObjectLock[] getObjectLocksList() throws SeException {

        // Stays null when the server reports zero or fewer locks, so callers must check for null.
        SeObjectLock[] locks = null;

        if (connection == null) {
            SeExceptionFactory.throwException(connection, -66, "", 0);
        }

        // The connection lock is taken before the request is written and given back after the
        // reply is read or the request fails.
        connection.acquireLock();

        try {
            XdrApi xdrApi = connection.getXdrApi();
            xdrApi.startOperation(XdrApi.OP_GET_OBJECT_LOCKS);
            // This lock's own fields are sent as the settings the returned locks must match.
            xdrApi.writeObject(this);

            int status = xdrApi.readStatus();

            if (status != 0) {
                SeExceptionFactory.throwException(connection, status, "", 1);
            }

            // The lock count follows the status and comes before the lock records.
            int statusLockCount = xdrApi.readInt();

            if (statusLockCount > 0) {
                // since some return value greater than zero, initialize the
                // statusLocks array to the return value
                locks = new SeObjectLock[statusLockCount];

                // The array size comes from the count the server sent, not from v.size().
                Vector v = xdrApi.readObjects(connection, SeObjectLock.class);

                for (int i = 0; i < v.size(); i++) {
                    locks[i] = (SeObjectLock)v.elementAt(i);
                }
            }
        } catch (SeException owie) {
            throw owie;

        } catch (Exception jnr) {
            SeExceptionFactory.throwException(connection, -10, jnr.getMessage(), 0);
        } finally {
            connection.releaseLock();
        }

        return locks;
    }

    /**
     * Gets the type of object (SE_*_TYPE) that is locked.
     * 
     * @return An int.
     */
    public int getObjectType() {
        return this.objectType;
    }

    /**
     * Gets the owner of the process having the lock.
     * 
     * @return A String.
     */
    public String getOwner() {
        return new String(this.owner);
    }

    /**
     * Gets the process ID (PID) of the process having the lock.
     * 
     * @return An int.
     */
    public int getPid() {
        return this.pid;
    }

    /**
     * Locks the object with the given lock type.
     * 
     * @param type Has one of the SE_OBJECTLOCK_...
     */
    public void lock(int type) throws SeException {
        if (connection == null) {
            SeExceptionFactory.throwException(connection, -66, "", 0);
        }

        connection.acquireLock();

        // lockType is set before sending, so it goes out inside the serialized object as well as
        // in the short that follows. It stays set even if the server refuses the lock.
        this.lockType = type;

        try {
            XdrApi xdrApi = connection.getXdrApi();
            xdrApi.startOperation(XdrApi.OP_LOCK_OBJECT);
            xdrApi.writeObject(this);
            // The requested lock type is sent again after the object as a 16-bit value.
            xdrApi.writeShort((short)this.lockType);

            int status = xdrApi.readStatus();

            if (status != 0) {
                SeExceptionFactory.throwException(connection, status, "", 1);
            }

        } catch (SeException owie) {
            throw owie;

        } catch (IOException e) {
            SeExceptionFactory.throwException(connection, -10, "", 0);
        } finally {
            connection.releaseLock();
        }
    }

    /**
     * Sets the application ID (SE_APP_... ) having the lock.
     * 
     * @param id The <code>SeObjectId</code> that indicates the application ID.
     */
    public void setApplicationId(SeObjectId id) {
        // Stores a copy of the id. A null id throws NullPointerException.
        this.applicationId = new SeObjectId(id.longValue());
    }

    /**
     * Associate this SeObjectLock with a different connection.
     * 
     * @param conn The <code>SeConnection</code> object.
     */
    public void setConnection(SeConnection conn) {
        // Accepts null. lock, unlock and getObjectLocksList then fail with -66.
        this.connection = conn;
    }

    /**
     * Sets the ID of the locked object.
     * 
     * @param objectId A <code>SeObjectId</code> object.
     */
    public void setObjectId(SeObjectId objectId) {
        this.objectId = new SeObjectId(objectId.longValue());
    }

    /**
     * Sets the type of object (SE_*_TYPE) that is locked.
     * 
     * @param type An int.
     */
    public void setObjectType(int type) {
        this.objectType = type;
    }

    SeTransmittable transmitter() {
        return new TransmittableImpl();
    }

    /**
     * Unlocks the object.
     */
    public void unlock() throws SeException {
        if (connection == null) {
            SeExceptionFactory.throwException(connection, -66, "", 0);
        }

        connection.acquireLock();

        try {

            XdrApi xdrApi = connection.getXdrApi();
            xdrApi.startOperation(XdrApi.OP_UNLOCK_OBJECT);
            // Sends the lock's current fields. Unlike lock, no lock type follows the object.
            xdrApi.writeObject(this);

            int status = xdrApi.readStatus();

            if (status != 0) {
                SeExceptionFactory.throwException(connection, status, "", 1);
            }

        } catch (SeException owie) {
            throw owie;

        } catch (IOException e) {
            SeExceptionFactory.throwException(connection, -10, "", 0);
        } finally {
            connection.releaseLock();
        }

    }

    protected final class TransmittableImpl implements SeTransmittable {
        private final SeObjectLock objLock;

        protected TransmittableImpl() {
            objLock = SeObjectLock.this;
        }

        /**
         * Read order: pid, owner, object id, object type, application id, then lock type as a
         * 16-bit value. Both ids are read as 4-byte ints.
         */
        public void read(XdrInputStream xdr, int release) throws IOException {
            setPid(objLock, xdr.readInt());
            setOwner(objLock, xdr.readCString());
            setObjectId2(objLock, new SeObjectId(xdr.readInt()));
            setObjectTypeValue(objLock, xdr.readInt());
            setApplicationId2(objLock, new SeObjectId(xdr.readInt()));
            setLockType(objLock, xdr.readShort());
        }

        public int size(int release) {

            return 10 + XdrStringSizes.sizeOf(getOwner2(objLock))
                + getObjectId2(objLock).transmitter().size(release)
                + getApplicationId2(objLock).transmitter().size(release);
        }

        public void write(XdrOutputStream xdr, int release)
            throws IOException {
            xdr.writeInt(getPid2(objLock));
            xdr.writeString(getOwner2(objLock));
            xdr.write(getObjectId2(objLock), release);
            xdr.writeInt(getObjectTypeValue(objLock));
            xdr.write(getApplicationId2(objLock), release);
            // The lock type is narrowed to 16 bits. All SE_OBJECTLOCK_* values fit.
            xdr.writeShort((short)getLockType2(objLock));
        }
    }
}
