/*
 * Describes a paged read of one data source: its name, a fixed page size and a mutable page index
 * that DataSourceManager multiplies by the page size to get the row offset.
 */
package com.solrafen.snappii.database.query;

public class SelectDataQuery {
    private final String dataSource;
    private final int pageSize;
    private int start;

    public SelectDataQuery(String dataSource, int pageSize) {
        this.dataSource = dataSource;
        this.pageSize = pageSize;
    }

    /**
     * Copies all three fields, so moving the copy to another page leaves the original query
     * unchanged.
     */
    public SelectDataQuery(SelectDataQuery query) {
        this(query.dataSource, query.pageSize);
        start = query.start;
    }

    public String getDataSource() {
        return dataSource;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getStart() {
        return start;
    }

    // The index of the page to read, not of an item.
    public void setStart(int start) {
        this.start = start;
    }
}
