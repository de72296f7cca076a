package com.solrafen.snappii.application;

/**
 * Events posted on the EventBus.
 */
public class BusMessages {

    public static class LogoutUser {
    }

    public static class ReloadApplication {
    }
}
