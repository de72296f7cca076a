/*
 * Holds one data-source item in memory: its primary key as text, a soft-delete flag and its field
 * values as strings. DataSourceManager fills it from a row and writes it back through the live map
 * returned by getValues.
 */
package com.solrafen.snappii.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatasourceItem {
    private String primaryKey;
    private boolean snappiiIsDeleted;
    /**
     * LinkedHashMap keeps insertion order, so fields serialise and display in the order they were
     * first set; setting an existing field replaces its value without moving it.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public boolean isSnappiiIsDeleted() {
        return snappiiIsDeleted;
    }

    public void setSnappiiIsDeleted(boolean snappiiIsDeleted) {
        this.snappiiIsDeleted = snappiiIsDeleted;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public String getValue(String field) {
        return values.get(field);
    }

    public void setValue(String field, String value) {
        values.put(field, value);
    }
}
