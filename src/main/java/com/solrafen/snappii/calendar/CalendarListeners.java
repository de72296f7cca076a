package com.solrafen.snappii.calendar;

import android.view.View;

import java.util.Calendar;

public class CalendarListeners {

    public interface OnDateSelectListener {
        void onEvent(View view, Calendar month);
    }

    public interface OnMonthChangeListener {
        void onEvent(int monthOffset);
    }
}
