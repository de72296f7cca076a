/*
 * A vertical layout that holds a container for week rows, filled by MonthLayoutManager, above a
 * centred label showing the event count.
 */
package com.solrafen.snappii.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrafen.snappii.utils.Utils;

public class CalendarView extends LinearLayout {
    /**
     * Package-private so MonthLayoutManager can clear it and add one horizontal row per week.
     */
    final LinearLayout weeks;
    private final TextView eventsCount;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        weeks = new LinearLayout(context);
        weeks.setOrientation(VERTICAL);
        addView(weeks);
        eventsCount = new TextView(context);
        eventsCount.setGravity(Gravity.CENTER);
        addView(eventsCount);
    }

    public void setEventsCount(int count) {
        eventsCount.setText(Utils.getLocalString("eventsCount", "Events") + ": " + count);
    }
}
