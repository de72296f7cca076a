/*
 * Classifies an API exception by comparing its error code with two fixed values. Any other code
 * makes both checks return false, and a null exception throws NullPointerException.
 */
package com.solrafen.snappii.network.exceptions;

public class SnappiiApiExceptionHelper {
    public static final int USER_DISABLED_ERROR_CODE = 1001;
    public static final int APP_DISABLED_ERROR_CODE = 1002;

    public static boolean isUserDisabledException(SnappiiApiException e) {
        return e.getErrorCode() == USER_DISABLED_ERROR_CODE;
    }

    public static boolean isAppDisabledException(SnappiiApiException e) {
        return e.getErrorCode() == APP_DISABLED_ERROR_CODE;
    }
}
