package com.esri.sde.sdk.client;

/**
 * The release of the server a connection talks to, as the server reports it on connecting.
 */
public class SeRelease {

    private final int release;

    SeRelease(int release) {
        this.release = release;
    }

    public int getRelease() {
        return release;
    }
}
