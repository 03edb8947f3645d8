package com.esri.sde.sdk.client;

import java.io.IOException;
import java.util.Date;

/**
 * Metadata (Metadata: Structured information describing any. aspect of the
 * database including the data that is representational of some thing else.)
 * associated with a database object. Only SE_METADATA_OBJECT_TYPE_TABLE
 * objID types are supported (tables).
 */
public class SeMetaData extends SeBaseObject implements Cloneable {

    /**
     * The indicator of table type of object
     */
    public static int SE_METADATA_OBJECT_TYPE_TABLE = 1;

    /*
     * The ID of this meta data object
     */
    private SeObjectId id;

    /*
     * The name of the server, taken from the connection
     */
    private String serverName;

    private String objectName;

    private String objectOwner;

    private int objectType;

    private SeConnection connection;

    private String className;

    private String property;

    private String value;

    private String description;

    private int time;

    /**
     * Construct a new instance of SeMetaData.
     * 
     * @param connection The <code>SeConnection</code> object
     * @throws SeException if an error occurs
     */
    public SeMetaData(SeConnection connection) throws SeException {
        // A connection is required because the server name is copied from it right away. A null
        // connection is reported as error -66.
        if (connection == null) {
            SeExceptionFactory.throwException(connection, -66, "", 0);
        }

        // String fields start as empty strings rather than null, so the getters and clone have a
        // value to copy. objectType keeps the int default 0 here, which is not
        // SE_METADATA_OBJECT_TYPE_TABLE.
        this.objectName = new String("");
        this.className = new String("");
        this.property = new String("");
        this.value = new String("");
        this.description = new String("");
        this.id = new SeObjectId(0L);
        this.objectOwner = new String("");
        this.connection = connection;
        this.serverName = connection.getServerName();

        return;
    }

    /**
     * Constructor used to retrieve a meta data object from the db based on
     * object id. The object table name will be retrieved from the db.
     */
    public SeMetaData(SeConnection connection, SeObjectId id)
        throws SeException {
        // The id is checked through its int value, so only the low 32 bits decide whether it
        // counts as negative.
        if (id.intValue() < 0 || connection == null)
            SeExceptionFactory.throwException(connection, -66, "", 0);

        this.connection = connection;

        // The exchange runs in a fixed order: take the connection lock, start the operation, send
        // the id, then read the status before the body.
        try {
            connection.acquireLock();

            XdrApi xdrApi = connection.getXdrApi();
            xdrApi.startOperation(XdrApi.OP_GET_METADATA);
            xdrApi.writeObject(id);
            int status = xdrApi.readStatus();

            // A nonzero status is turned into an exception, and the object body is not read.
            if (status != 0) {
                SeExceptionFactory.throwException(connection, status, "", 1);
            }

            // Fills this object's fields in the order TransmittableImpl.read expects them.
            xdrApi.readObject(this);

        } catch (SeException owie) {
            throw owie;

        } catch (Exception jnr) {
            SeExceptionFactory.throwException(connection, -10, jnr.getMessage(), 0);
        } finally {
            connection.releaseLock();
        }
    }

    /**
     * Construct a new SeMetaData object for later insertion into the
     * database.
     * 
     * @param conn SeConnection representing the connection
     * @param name name of table to which this metadata applies
     * @param type one of the allowed SeMetaData objectType
     * @see com.esri.sde.sdk.client.SeMetaData#SE_METADATA_OBJECT_TYPE_TABLE
     * @throws SeException if an error occurs
     */
    public SeMetaData(SeConnection conn, String name, int type)
        throws SeException {
        // Only table-type metadata can be built. A null or empty name, or any other type, is
        // rejected with -66.
        if ((conn == null) || (name == null) || (name.length() == 0)
            || (type != SE_METADATA_OBJECT_TYPE_TABLE)) {
            SeExceptionFactory.throwException(conn, -66, "", 0);
        }

        this.objectName = new String(name);
        this.objectType = type;
        this.className = new String("");
        this.property = new String("");
        this.value = new String("");
        this.description = new String("");
        this.id = new SeObjectId(0L);
        this.objectOwner = new String("");
        this.connection = conn;
        // connection was assigned from conn on the previous line, so this is conn's server name.
        this.serverName = connection.getServerName();

        return;
    }

    /**
     * Creates and returns a copy of this <code>SeMetaData</code> object.
     * 
     * @return a copy of this <code>SeMetaData</code> object.
     */
    public Object clone() throws CloneNotSupportedException {

        // The clone goes through the checking constructor. A source with an empty name or a
        // non-table type therefore fails with CloneNotSupportedException.
        SeMetaData newMetaData;
        try {
            newMetaData = new SeMetaData(connection, objectName, objectType);
        } catch (SeException jnr) {
            throw new CloneNotSupportedException();
        }

        newMetaData.setClassName(className);
        newMetaData.setDescription(description);
        newMetaData.setProperty(property);
        newMetaData.setValue(value);
        // The id gets a new SeObjectId so the clone and the original do not share it. The
        // connection is shared.
        newMetaData.id = new SeObjectId(id.longValue());
        newMetaData.objectName = new String(objectName);
        newMetaData.objectOwner = new String(objectOwner);
        newMetaData.objectType = objectType;
        newMetaData.time = time;

        return newMetaData;
    }

    /**
     * Class of metadata object
     */
    public String getClassName() {
        return new String(className);
    }

    /**
     * Date of the metadata object
     */
    public Date getDate() {
        // time holds seconds since the epoch. It is widened to long before multiplying so the
        // product does not overflow int. Example: 1000000000 s gives 1000000000000 ms, which is
        // too large for an int.
        Date date = new Date(((long)time) * 1000L);

        return date;
    }

    /**
     * Description of metadata object
     */
    public String getDescription() {
        return new String(description);
    }

    /**
     * Id of metadata object
     */
    public SeObjectId getId() {
        // Unlike the string getters, this returns the stored instance, not a copy.
        return this.id;
    }

    /**
     * Name of table to which the metadata applies
     */
    public String getObjectName() {
        return new String(objectName);
    }

    /**
     * Object owner for the object
     */
    public String getObjectOwner() {
        return new String(objectOwner);
    }

    /**
     * Type of metadata object
     */
    public int getObjectType() {
        return objectType;
    }

    /**
     * Property of metadata object
     */
    public String getProperty() {
        return new String(property);
    }

    /**
     * Value of metadata object
     */
    public String getValue() {
        return new String(value);
    }

    /**
     * Class of metadata object
     */
    public void setClassName(String className) {
        // The setters store copies. A null argument throws NullPointerException from the String
        // constructor.
        this.className = new String(className);
        return;
    }

    /**
     * Description of metadata object
     */
    public void setDescription(String description) {
        this.description = new String(description);
        return;
    }

    /**
     * Name of table to which the metadata applies
     */
    public void setObjectName(String objectName) {
        this.objectName = new String(objectName);
        return;
    }

    /**
     * Type of metadata object
     */
    public void setObjectType(int objectType) {
        this.objectType = objectType;
        return;
    }

    /**
     * Property of metadata object
     */
    public void setProperty(String property) {
        this.property = new String(property);
        return;
    }

    /**
     * Value of metadata object
     */
    public void setValue(String value) {
        this.value = new String(value);
        return;
    }

    /**
     * Supplies the wire encoding that XdrApi uses to send and receive this object.
     */
    SeTransmittable transmitter() {
        return new TransmittableImpl();
    }

    protected final class TransmittableImpl implements SeTransmittable {
        private final SeMetaData metaData;

        protected TransmittableImpl() {
            metaData = SeMetaData.this;
        }

        /**
         * Fields must be read in exactly the order write sends them. The server-name check uses
         * the connection's release, not the release argument.
         */
        public void read(XdrInputStream xdr, int release) throws IOException {
            SeMetaData.setId(metaData, new SeObjectId(xdr.readInt()));
            SeMetaData.setObjectName2(metaData, xdr.readCString());

            // the server name is only transmitted by release 81200 and later
            if (SeMetaData.getConnection(metaData).getRelease().getRelease() >= 81200) {
                SeMetaData.setServerName(metaData, xdr.readCString());
            }

            SeMetaData.setObjectOwner(metaData, xdr.readCString());
            SeMetaData.setObjectType2(metaData, xdr.readInt());
            SeMetaData.setClassName2(metaData, xdr.readCString());
            SeMetaData.setProperty2(metaData, xdr.readCString());
            SeMetaData.setValue2(metaData, xdr.readCString());
            SeMetaData.setDescription2(metaData, xdr.readCString());
            SeMetaData.setTime(metaData, xdr.readInt());
        }

        public int size(int returnSize) {
            int size = 8;

            size += (XdrStringSizes.sizeOf(SeMetaData.getObjectName2(metaData)))
                + XdrStringSizes.sizeOf(SeMetaData.getObjectOwner2(metaData))
                + XdrStringSizes.sizeOf(SeMetaData.getClassName2(metaData))
                + XdrStringSizes.sizeOf(SeMetaData.getProperty2(metaData))
                + XdrStringSizes.sizeOf(SeMetaData.getValue2(metaData))
                + XdrStringSizes.sizeOf(SeMetaData.getDescription2(metaData));
            return size;
        }

        /**
         * Mirrors read field for field. The id goes through its own transmitter as a 4-byte int.
         */
        public void write(XdrOutputStream xdr, int release)
            throws IOException {
            xdr.write(SeMetaData.getId2(metaData), release);
            xdr.writeString(SeMetaData.getObjectName2(metaData));

            // the server name is only transmitted by release 81200 and later
            if (SeMetaData.getConnection(metaData).getRelease().getRelease() >= 81200) {
                xdr.writeString(SeMetaData.getServerName(metaData));
            }

            xdr.writeString(SeMetaData.getObjectOwner2(metaData));
            xdr.writeInt(SeMetaData.getObjectType2(metaData));
            xdr.writeString(SeMetaData.getClassName2(metaData));
            xdr.writeString(SeMetaData.getProperty2(metaData));
            xdr.writeString(SeMetaData.getValue2(metaData));
            xdr.writeString(SeMetaData.getDescription2(metaData));
            xdr.writeInt(SeMetaData.getTime(metaData));
        }
    }

    /**
     * These static accessors give the transmitter direct field access. They skip the copying done
     * by the public getters and setters, and they accept null.
     */
    static SeObjectId getId2(SeMetaData seMetaData) {
        return seMetaData.id;
    }

    static void setId(SeMetaData seMetaData, SeObjectId objectId) {
        seMetaData.id = objectId;
    }

    static void setObjectType2(SeMetaData seMetaData, int objectType) {
        seMetaData.objectType = objectType;
    }

    static String getClassName2(SeMetaData seMetaData) {
        return seMetaData.className;
    }

    static void setClassName2(SeMetaData seMetaData, String theClassName) {
        seMetaData.className = theClassName;
    }

    static String getProperty2(SeMetaData seMetaData) {
        return seMetaData.property;
    }

    static void setProperty2(SeMetaData seMetaData, String theProperty) {
        seMetaData.property = theProperty;
    }

    static String getValue2(SeMetaData seMetaData) {
        return seMetaData.value;
    }

    static void setValue2(SeMetaData seMetaData, String theValue) {
        seMetaData.value = theValue;
    }

    static String getDescription2(SeMetaData seMetaData) {
        return seMetaData.description;
    }

    static void setDescription2(SeMetaData seMetaData, String theDescription) {
        seMetaData.description = theDescription;
    }

    static int getTime(SeMetaData seMetaData) {
        return seMetaData.time;
    }

    static String getObjectName2(SeMetaData seMetaData) {
        return seMetaData.objectName;
    }

    static void setTime(SeMetaData seMetaData, int theTime) {
        seMetaData.time = theTime;
    }

    static void setObjectName2(SeMetaData seMetaData, String theObjectName) {
        seMetaData.objectName = theObjectName;
    }

    static SeConnection getConnection(SeMetaData seMetaData) {
        return seMetaData.connection;
    }

    static String getServerName(SeMetaData seMetaData) {
        return seMetaData.serverName;
    }

    static void setServerName(SeMetaData seMetaData, String theServerName) {
        seMetaData.serverName = theServerName;
    }

    static String getObjectOwner2(SeMetaData seMetaData) {
        return seMetaData.objectOwner;
    }

    static void setObjectOwner(SeMetaData seMetaData, String theObjectOwner) {
        seMetaData.objectOwner = theObjectOwner;
    }

    static int getObjectType2(SeMetaData seMetaData) {
        return seMetaData.objectType;
    }
}
