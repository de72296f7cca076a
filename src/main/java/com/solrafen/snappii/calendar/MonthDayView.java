/*
 * A grid cell showing one day number, drawn white on the theme foreground colour when selected and
 * black on transparent otherwise.
 */
package com.solrafen.snappii.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.solrafen.snappii.SnappiiApplication;

public class MonthDayView extends TextView {
    /**
     * Kept so MonthLayoutManager can match cells against a date without parsing the text.
     */
    private final int dayNumber;

    public MonthDayView(Context context, int dayNumber) {
        super(context);
        this.dayNumber = dayNumber;
        setText(String.valueOf(dayNumber));
        setGravity(Gravity.CENTER);
        setPadding(0, 8, 0, 8);
        // Applies the unselected colours at construction through the override below.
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
