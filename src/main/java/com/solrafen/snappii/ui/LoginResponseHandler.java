/*
 * Turns a synchronous login call result into one listener callback, pairing the email given at
 * construction with the returned result text.
 */
package com.solrafen.snappii.ui;

import android.content.Context;

import com.solrafen.snappii.config.UserLoginInfo;
import com.solrafen.snappii.network.SyncCallResult;

public class LoginResponseHandler extends BasicLoginResponseHandler {
    private final String email;

    public LoginResponseHandler(Context context, String email, String password, LoginResponseListener listener) {
        super(listener);
        this.email = email;
    }

    public void handleSyncLogin(SyncCallResult result) {
        // Only errorMessage decides the outcome: a null message means success even if errorCode is
        // nonzero, and exactly one callback fires either way.
        if (result.errorMessage == null) {
            listener.onLogin(new UserLoginInfo(email, result.result));
        } else {
            listener.onError();
        }
    }
}
