/*
 * Mutable menu entry; CalendarActivity shows its title and icon and runs action when it is
 * clicked.
 */
package com.solrafen.snappii.ui;

import android.graphics.drawable.Drawable;

public class CustomMenuItem {
    public Runnable action;
    public Drawable icon;
    public String title;
}
