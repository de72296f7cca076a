package com.solrafen.snappii.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.solrafen.snappii.SnappiiApplication;

/**
 * A day cell of the month grid; the selected day stands out in the theme's foreground colour.
 */
public class MonthDayView extends TextView {
    private final int dayNumber;

    public MonthDayView(Context context, int dayNumber) {
        super(context);
        this.dayNumber = dayNumber;
        setText(String.valueOf(dayNumber));
        setGravity(Gravity.CENTER);
        setPadding(0, 12, 0, 12);
        setSelected(false);
    }

    public int getDayNumber() {
        return dayNumber;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(selected ? SnappiiApplication.getAppTheme().getForegroundColor() : Color.TRANSPARENT);
        setTextColor(selected ? Color.WHITE : Color.BLACK);
    }
}
