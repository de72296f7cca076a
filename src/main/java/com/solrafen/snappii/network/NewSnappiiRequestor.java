/*
 * Declares no members; AdvancedListPresenter constructs one for each DataSourceAdapter.
 */
package com.solrafen.snappii.network;

public class NewSnappiiRequestor {
}
