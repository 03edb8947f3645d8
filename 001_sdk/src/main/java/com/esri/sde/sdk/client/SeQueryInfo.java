package com.esri.sde.sdk.client;

/**
 * The columns and the construct (tables and where clause) of a query.
 */
public class SeQueryInfo {

    private String[] columns;
    private SeSqlConstruct construct;

    public String[] getColumns() {
        return columns;
    }

    public void setColumns(String[] columns) {
        this.columns = columns;
    }

    public SeSqlConstruct getConstruct() {
        return construct;
    }

    public void setConstruct(SeSqlConstruct construct) {
        this.construct = construct;
    }
}
