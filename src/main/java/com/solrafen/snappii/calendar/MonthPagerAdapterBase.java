/*
 * Base for the month pager: each page, identified by its month offset from the origin, gets a
 * MonthLayoutManager, which is kept in a sparse array until the page is destroyed. This lets
 * selection and event counts reach every live page.
 */
package com.solrafen.snappii.calendar;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.solrafen.snappii.calendar.CalendarEvents.OnDateSelectEvent;

import java.util.Calendar;

public abstract class MonthPagerAdapterBase extends PagerAdapter {
    private final Calendar origin;
    private final SparseArray<MonthLayoutManager> pages = new SparseArray<>();
    private OnDateSelectEvent onDateSelectEvent;

    public MonthPagerAdapterBase(Calendar origin) {
        this.origin = origin;
    }

    /**
     * position is the signed month offset, as InfinitePagerAdapter passes it: an origin at month
     * index 10 and position 3 give month index 1 of the next year.
     */
    public Calendar setupCalendar(CalendarView calendarView, int position) {
        Calendar month = CalendarHelper.getCalendar(origin.get(Calendar.YEAR), origin.get(Calendar.MONTH), 1);
        month.add(Calendar.MONTH, position);
        pages.put(position, new MonthLayoutManager(calendarView, month, onDateSelectEvent));
        return month;
    }

    public MonthLayoutManager getMonthLayoutManager(Calendar calendar) {
        // Inverse of setupCalendar: an origin at month index 10 and a calendar at index 1 one year
        // later give 12 + 1 - 10 = 3. Returns null when that page is not live.
        int offset = (calendar.get(Calendar.YEAR) - origin.get(Calendar.YEAR)) * 12
                + calendar.get(Calendar.MONTH) - origin.get(Calendar.MONTH);
        return pages.get(offset);
    }

    public void setSelectedDay(Calendar day) {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).setSelectedDay(day);
        }
    }

    public void setOnDateSelectEvent(OnDateSelectEvent onDateSelectEvent) {
        this.onDateSelectEvent = onDateSelectEvent;
    }

    public void setEventsCount(int count, Calendar month) {
        MonthLayoutManager monthLayoutManager = getMonthLayoutManager(month);
        if (monthLayoutManager != null) {
            monthLayoutManager.setEventsCount(count);
        }
    }

    @Override
    public int getCount() {
        return InfinitePagerAdapter.COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // These keys match setupCalendar only when both receive the same position, as they do
        // through InfinitePagerAdapter.
        pages.remove(position);
    }
}
