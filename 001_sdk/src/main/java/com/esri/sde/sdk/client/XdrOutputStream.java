package com.esri.sde.sdk.client;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes big-endian ints, shorts, doubles and length-prefixed UTF-8 strings.
 */
public class XdrOutputStream {

    private final DataOutputStream out;

    public XdrOutputStream(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    public void writeInt(int v) throws IOException {
        out.writeInt(v);
    }

    /** Writes the low 2 bytes of v. */
    public void writeShort(int v) throws IOException {
        out.writeShort(v);
    }

    public void writeDouble(double v) throws IOException {
        out.writeDouble(v);
    }

    /**
     * Writes an int byte length, then the UTF-8 bytes, without padding. A null string is written
     * as length 0.
     */
    public void writeString(String s) throws IOException {
        byte[] bytes = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /** Writes the object through its transmitter. */
    public void write(SeTransmittableObject obj, int version) throws IOException {
        obj.transmitter().write(this, version);
    }

    public void flush() throws IOException {
        out.flush();
    }
}
