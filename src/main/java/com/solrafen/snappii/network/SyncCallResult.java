/*
 * Mutable result of a call; login handling treats a null errorMessage as success.
 */
package com.solrafen.snappii.network;

public class SyncCallResult {
    public String result;
    public String errorMessage;
    public int errorCode;
}
