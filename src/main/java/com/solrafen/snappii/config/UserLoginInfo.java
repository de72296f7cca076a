/*
 * Immutable pair of an email and a login result string, both set once in the constructor.
 */
package com.solrafen.snappii.config;

public class UserLoginInfo {
    public final String email;
    public final String loginResult;

    public UserLoginInfo(String email, String loginResult) {
        this.email = email;
        this.loginResult = loginResult;
    }
}
