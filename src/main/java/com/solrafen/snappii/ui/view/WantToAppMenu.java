/*
 * Lets a view offer extra menu entries; CalendarActivity reads this list from SCalendarView.
 */
package com.solrafen.snappii.ui.view;

import com.solrafen.snappii.ui.CustomMenuItem;

import java.util.List;

public interface WantToAppMenu {

    List<CustomMenuItem> getCustomMenuItem();
}
