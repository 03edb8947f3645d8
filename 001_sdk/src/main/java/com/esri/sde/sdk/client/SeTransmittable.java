package com.esri.sde.sdk.client;

import java.io.IOException;

/**
 * Reads and writes one object on the wire. The int argument is the server or transport version.
 */
interface SeTransmittable {

    void read(XdrInputStream in, int version) throws IOException;

    /** Number of bytes that write() sends. */
    int size(int version);

    void write(XdrOutputStream out, int version) throws IOException;
}
