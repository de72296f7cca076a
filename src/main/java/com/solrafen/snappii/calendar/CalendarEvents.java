/*
 * Wraps one optional date-select listener so callers can fire onDateSelected without checking for
 * it; with no listener set, the call does nothing.
 */
package com.solrafen.snappii.calendar;

import android.view.View;

import com.solrafen.snappii.calendar.CalendarListeners.OnDateSelectListener;

import java.util.Calendar;

public class CalendarEvents {

    public static class OnDateSelectEvent {
        private OnDateSelectListener listener;

        public void setOnDateSelectListener(OnDateSelectListener listener) {
            this.listener = listener;
        }

        public void onDateSelected(View dayView, Calendar month) {
            if (listener != null) {
                listener.onEvent(dayView, month);
            }
        }
    }
}
