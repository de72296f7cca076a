/*
 * Marker message types that carry no data; their class alone names the event.
 */
package com.solrafen.snappii.application;

public class BusMessages {

    public static class LogoutUser {
    }

    public static class ReloadApplication {
    }
}
