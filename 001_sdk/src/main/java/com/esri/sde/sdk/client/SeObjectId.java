/*
 * Wraps a long object identifier that is ordered by numeric value and copied by value, and sends
 * it over the wire through an inner transmittable that carries only a 32-bit int, so read, size
 * and write must stay in step.
 */
package com.esri.sde.sdk.client;

import java.io.IOException;

/**
 * Identifier of an object in ArcSDE.
 */
public class SeObjectId extends SeBaseObject implements Cloneable, Comparable {

    private long value;

    public SeObjectId(long objectid) {
        this.value = objectid;
    }

    /**
     * Creates and returns a copy of this <code>SeObjectId</code> object.
     * 
     * @return a copy of this <code>SeObjectId</code> object.
     */
    public Object clone() throws CloneNotSupportedException {
        return new SeObjectId(value);
    }

    public int compareTo(Object o) throws ClassCastException {
        SeObjectId oid = (SeObjectId)o;

        // Orders ids by their numeric value; an argument that is not an SeObjectId throws
        // ClassCastException from the cast.
        return new Long(this.value).compareTo(new Long(oid.longValue()));
    }

    int intValue() {
        // Keeps only the low 32 bits, so 4294967297L gives 1.
        return (int) value;
    }

    public long longValue() {
        return value;
    }

    public String toString() {
        return super.toString();
    }

    protected final class TransmittableImpl implements SeTransmittable {
        private final SeObjectId id;

        protected TransmittableImpl() {
            id = SeObjectId.this;
        }

        public void read(XdrInputStream xdr, int release) throws IOException {
            // The int read is sign-extended into the long field.
            setValue(id, xdr.readInt());
        }

        public int size(int release) {
            // Four bytes, matching the single int that write sends.
            return 4;
        }

        public void write(XdrOutputStream xdr, int release)
            throws IOException {
            xdr.writeInt((int)getValue(id));
        }
    }

    SeTransmittable transmitter() {
        return new TransmittableImpl();
    }

    static long getValue(SeObjectId object) {
        return object.value;
    }

    static void setValue(SeObjectId object, long theValue) {
        object.value = theValue;
    }
}
