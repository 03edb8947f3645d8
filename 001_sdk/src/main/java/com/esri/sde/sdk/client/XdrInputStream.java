package com.esri.sde.sdk.client;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads big-endian ints, shorts, doubles and length-prefixed UTF-8 strings.
 */
public class XdrInputStream {

    private final DataInputStream in;

    public XdrInputStream(InputStream in) {
        this.in = new DataInputStream(in);
    }

    public int readInt() throws IOException {
        return in.readInt();
    }

    public short readShort() throws IOException {
        return in.readShort();
    }

    public double readDouble() throws IOException {
        return in.readDouble();
    }

    /**
     * Reads a string written by XdrOutputStream.writeString: an int byte length, then the UTF-8
     * bytes. Length 0 gives "".
     */
    public String readCString() throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
