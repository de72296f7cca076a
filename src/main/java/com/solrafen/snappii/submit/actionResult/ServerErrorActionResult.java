/*
 * Wraps an API exception as a failed action result whose result text is the exception message.
 */
package com.solrafen.snappii.submit.actionResult;

import com.solrafen.snappii.network.exceptions.SnappiiApiException;

public class ServerErrorActionResult extends ActionResult {
    private final SnappiiApiException exception;

    public ServerErrorActionResult(String actionType, SnappiiApiException exception) {
        // Always unsuccessful; a null exception throws NullPointerException here.
        super(actionType, false, null, exception.getMessage());
        this.exception = exception;
    }

    public SnappiiApiException getException() {
        return exception;
    }
}
