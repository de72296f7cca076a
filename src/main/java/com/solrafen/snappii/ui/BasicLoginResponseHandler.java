/*
 * Base for login handlers: holds a listener that subclasses notify with the logged-in user's info
 * on success, or through onError on failure.
 */
package com.solrafen.snappii.ui;

import com.solrafen.snappii.config.UserLoginInfo;

public class BasicLoginResponseHandler {
    protected final LoginResponseListener listener;

    public BasicLoginResponseHandler(LoginResponseListener listener) {
        this.listener = listener;
    }

    public interface LoginResponseListener {

        void onLogin(UserLoginInfo userLoginInfo);

        void onError();
    }
}
