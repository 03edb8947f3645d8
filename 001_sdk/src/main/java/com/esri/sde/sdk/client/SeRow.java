package com.esri.sde.sdk.client;

/**
 * One fetched row. A value is an Integer, a Double, a String, an SeDate, or null.
 */
public class SeRow {

    private final Object[] values;

    SeRow(Object[] values) {
        this.values = values;
    }

    /**
     * The value of the column at the given index, counted from 0.
     */
    public Object getObject(int index) {
        return values[index];
    }
}
