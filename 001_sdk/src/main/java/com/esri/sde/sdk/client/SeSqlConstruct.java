package com.esri.sde.sdk.client;

/**
 * The tables of a query and its where clause, which the server runs as given.
 */
public class SeSqlConstruct {

    private final String[] tables;
    private final String where;

    public SeSqlConstruct(String[] tables, String where) {
        this.tables = tables;
        this.where = where;
    }

    String[] getTables() {
        return tables;
    }

    String getWhere() {
        return where;
    }
}
