package com.esri.sde.sdk.client;

import java.nio.charset.StandardCharsets;

/**
 * Sizes on the wire of the strings that XdrOutputStream.writeString sends.
 */
public class XdrStringSizes {

    /** 4 for the length plus the UTF-8 byte length; a null string counts as empty. */
    public static int sizeOf(String s) {
        return 4 + (s == null ? 0 : s.getBytes(StandardCharsets.UTF_8).length);
    }
}
