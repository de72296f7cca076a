/*
 * Checked exception carrying a message and a numeric error code, which SnappiiApiExceptionHelper
 * compares against known values.
 */
package com.solrafen.snappii.network.exceptions;

public class SnappiiApiException extends Exception {
    private final int errorCode;

    public SnappiiApiException(String message, int status, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
