package com.esri.sde.sdk.client;

/**
 * A spatial filter: a query keeps the rows whose envelope meets this envelope.
 */
public class SeFilter {

    private final SeExtent extent;

    public SeFilter(SeExtent extent) {
        this.extent = extent;
    }

    SeExtent getExtent() {
        return extent;
    }
}
