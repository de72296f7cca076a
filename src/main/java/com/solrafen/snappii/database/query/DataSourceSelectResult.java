/*
 * Carries one page of items together with the count of non-deleted items across the whole source,
 * which can exceed the page size.
 */
package com.solrafen.snappii.database.query;

import com.solrafen.snappii.database.DatasourceItem;

import java.util.List;

public class DataSourceSelectResult {
    private final List<DatasourceItem> items;
    /**
     * Not the size of items; it comes from a separate count query.
     */
    private final int total;

    public DataSourceSelectResult(List<DatasourceItem> items, int total) {
        this.items = items;
        this.total = total;
    }

    public List<DatasourceItem> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }
}
