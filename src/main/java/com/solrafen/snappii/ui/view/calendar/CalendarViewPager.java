/*
 * ViewPager whose page positions stand for months counted from InfinitePagerAdapter.MIDDLE. Each
 * selected page is reported to an OnMonthChangeListener as a signed month offset.
 */
package com.solrafen.snappii.ui.view.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.solrafen.snappii.calendar.CalendarListeners.OnMonthChangeListener;
import com.solrafen.snappii.calendar.InfinitePagerAdapter;

public class CalendarViewPager extends ViewPager {
    private OnMonthChangeListener monthChangeListener;

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (monthChangeListener != null) {
                    // The position becomes a month offset: MIDDLE gives 0, MIDDLE + 2 gives 2 and
                    // MIDDLE - 1 gives -1. The null check lets the listener be set after
                    // construction, or never.
                    monthChangeListener.onEvent(position - InfinitePagerAdapter.MIDDLE);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // This comes after super.setAdapter, so the jump to offset 0 applies to the new adapter.
        // It happens without animation.
        setCurrentItem(InfinitePagerAdapter.MIDDLE, false);
    }

    public void setMonthChangeListener(OnMonthChangeListener monthChangeListener) {
        this.monthChangeListener = monthChangeListener;
    }
}
