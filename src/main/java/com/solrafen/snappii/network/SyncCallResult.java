package com.solrafen.snappii.network;

/**
 * The answer of a server call: an error message means it failed.
 */
public class SyncCallResult {
    public String result;
    public String errorMessage;
    public int errorCode;
}
