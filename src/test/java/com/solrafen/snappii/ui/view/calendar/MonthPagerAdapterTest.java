/*
 * Robolectric tests for a month pager adapter wrapped in an infinite pager adapter inside a
 * calendar view pager, with January 2027 as the origin month. Setup registers a date listener and
 * a month-change listener that both append to one shared list, then idles the main looper so pages
 * get built. Helpers find pages by their offset tag, find days by their touchable order, and jump
 * to pages relative to the adapter's middle position.
 */
package com.solrafen.snappii.ui.view.calendar;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.apped.my_driving_school.R;
import com.solrafen.snappii.calendar.CalendarEvents.OnDateSelectEvent;
import com.solrafen.snappii.calendar.CalendarHelper;
import com.solrafen.snappii.calendar.InfinitePagerAdapter;
import com.solrafen.snappii.calendar.MonthDayView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonthPagerAdapterTest {
    /**
     * Shared by both listeners: a tap adds the day number and then the month, and a page change
     * adds only the offset, so assertions read from the end of the list.
     */
    private final List<Object> events = new ArrayList<>();
    private CalendarViewPager viewPager;
    private MonthPagerAdapter monthPagerAdapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        monthPagerAdapter = new MonthPagerAdapter(CalendarHelper.getCalendar(2027, Calendar.JANUARY, 15),
                new SimpleDateFormat("LLLL yyyy", Locale.US));
        OnDateSelectEvent dateSelectEvent = new OnDateSelectEvent();
        dateSelectEvent.setOnDateSelectListener((view, month) -> {
            events.add(((MonthDayView) view).getDayNumber());
            events.add(month.get(Calendar.MONTH));
        });
        monthPagerAdapter.setOnDateSelectEvent(dateSelectEvent);
        viewPager = new CalendarViewPager(activity, null);
        viewPager.setAdapter(new InfinitePagerAdapter(monthPagerAdapter));
        viewPager.setMonthChangeListener(events::add);
        activity.setContentView(viewPager);
        // Without idling, no pages would exist yet and the lookups by tag would return null.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View page(int offset) {
        return viewPager.findViewWithTag(offset);
    }

    private MonthDayView day(int offset, int dayNumber) {
        // Index is the day number minus one, so day 5 is touchable 4, which requires day views to
        // be the only touchables and to be in order.
        return (MonthDayView) page(offset).getTouchables().get(dayNumber - 1);
    }

    private void swipeTo(int offset) {
        // Scrolling is turned off so the change is immediate, and idling then builds the new page
        // and fires the month listener.
        viewPager.setCurrentItem(InfinitePagerAdapter.MIDDLE + offset, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnOriginMonthAndReportsOffsets() {
        assertEquals("January 2027", ((TextView) page(0).findViewById(R.id.title)).getText());
        swipeTo(-2);
        // The listener gets the offset from the origin, not a month value.
        assertEquals(-2, events.get(events.size() - 1));
        assertEquals("November 2026", ((TextView) page(-2).findViewById(R.id.title)).getText());
    }

    @Test
    public void selectedDayIsMarkedNowOrWhenItsPageIsMade() {
        monthPagerAdapter.setSelectedCalendar(CalendarHelper.getCalendar(2027, Calendar.JANUARY, 20));
        assertTrue(day(0, 20).isSelected());
        assertFalse(day(0, 21).isSelected());
        monthPagerAdapter.setSelectedCalendar(CalendarHelper.getCalendar(2027, Calendar.MAY, 3));
        // May is four months after January, so its page has offset 4 and is built after the
        // selection is set.
        swipeTo(4);
        assertTrue(day(4, 3).isSelected());
    }

    @Test
    public void tappedDayIsMarkedAndReportedWithItsMonth() {
        swipeTo(1);
        MonthDayView day = day(1, 5);
        day.performClick();
        assertTrue(day.isSelected());
        assertEquals(5, day.getDayNumber());
        // Page offset 1 is February, and the month is added after the day.
        assertEquals(Calendar.FEBRUARY, events.get(events.size() - 1));
        assertEquals(5, events.get(events.size() - 2));
    }

    @Test
    public void eventsCountShowsOnItsMonth() {
        monthPagerAdapter.setEventsCount(4, CalendarHelper.getCalendar(2027, Calendar.JANUARY, 1));
        List<View> found = new ArrayList<>();
        page(0).findViewsWithText((ArrayList<View>) found, "Events: 4", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
