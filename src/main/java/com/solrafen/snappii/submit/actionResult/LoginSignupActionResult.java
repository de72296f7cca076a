/*
 * Records the outcome of a login or sign-up together with the credentials used and the raw call
 * result it came from.
 */
package com.solrafen.snappii.submit.actionResult;

import com.solrafen.snappii.network.SyncCallResult;

public class LoginSignupActionResult extends ActionResult {
    private final String email;
    private final String password;
    private final SyncCallResult rawResult;

    public LoginSignupActionResult(String actionType, String result, String email, String password, SyncCallResult rawResult) {
        // Success comes from the raw result alone, so a null errorMessage counts as success even
        // if errorCode is set. A null rawResult throws NullPointerException here, before any field
        // is assigned.
        super(actionType, rawResult.errorMessage == null, null, result);
        this.email = email;
        this.password = password;
        this.rawResult = rawResult;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public SyncCallResult getRawResult() {
        return rawResult;
    }
}
