package com.esri.sde.sdk.client;

/**
 * A column of a query's result, as the server describes it.
 */
public class SeColumnDefinition {

    private final String name;

    SeColumnDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
