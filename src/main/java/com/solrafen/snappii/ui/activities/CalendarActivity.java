/*
 * Builds a calendar screen from the calendar button settings read in handleCreate, and turns the
 * calendar view's custom menu items into action bar entries that are always shown.
 */
package com.solrafen.snappii.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.solrafen.snappii.config.controls.CalendarButton;
import com.solrafen.snappii.ui.CustomMenuItem;
import com.solrafen.snappii.ui.view.advanced.list.presenter.CalendarPresenter;
import com.solrafen.snappii.ui.view.calendar.SCalendarView;

public class CalendarActivity extends BaseActivity {
    private SCalendarView calendarView;

    @Override
    public void handleCreate(Intent intent, Bundle savedInstanceState) {
        CalendarButton calendarButton = CalendarButton.read(this);
        calendarView = new SCalendarView(this);
        // init attaches the presenter, which starts the first data load before the view is added
        // to the screen.
        calendarView.init(calendarButton, new CalendarPresenter(calendarButton));
        getContentContainer().addView(calendarView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Relies on handleCreate having already set calendarView. Each entry's click runs that
        // item's action and returns true, marking the click as handled.
        for (CustomMenuItem item : calendarView.getCustomMenuItem()) {
            menu.add(item.title).setIcon(item.icon).setOnMenuItemClickListener(menuItem -> {
                item.action.run();
                return true;
            }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
