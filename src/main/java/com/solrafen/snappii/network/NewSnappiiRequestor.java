package com.solrafen.snappii.network;

/**
 * The server requestor that a DataSourceAdapter is given; paging reads the local store only.
 */
public class NewSnappiiRequestor {
}
