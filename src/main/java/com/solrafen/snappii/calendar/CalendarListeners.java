/*
 * Callback interfaces for the calendar views and dialogs: an action choice from
 * SelectActionDialog, save or cancel from AddEventDialog, clicks and long presses on list rows
 * from CellViewAdapter, and day taps from the month grid through OnDateSelectEvent.
 */
package com.solrafen.snappii.calendar;

import android.view.View;

import com.solrafen.snappii.calendar.CellViewAdapterItem.EventItem;

import java.util.Calendar;

public class CalendarListeners {

    public interface OnActionSelectListener {
        void onEditSelected();

        void onDeleteSelected();
    }

    public interface OnEditEventListener {
        /**
         * Receives the values passed to AddEventDialog.updateData, not what the user typed.
         */
        void onCancel(String name, String desc, long startTime, long endTime);

        void onSave(String name, String desc, long startTime, long endTime);

        void onDelete();
    }

    public interface OnItemChangeListener {
        void onEvent(View view, EventItem eventItem);
    }

    public interface OnItemClickListener {
        void onEvent(View view, EventItem eventItem);
    }

    public interface OnDateSelectListener {
        void onEvent(View view, Calendar month);
    }

    public interface OnMonthChangeListener {
        void onEvent(int monthOffset);
    }
}
