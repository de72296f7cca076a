/*
 * Robolectric tests of CalendarActivity against a "lessons" data source seeded with two lessons
 * today and one next month. Each test acts through the options menu, row taps, long presses and
 * the AlertDialogs they open, then checks both the views and the stored rows. settle() follows
 * every action because loading and saving finish asynchronously and post back to the main looper.
 */
package com.solrafen.snappii.ui.activities;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.apped.my_driving_school.R;
import com.solrafen.snappii.calendar.CalendarHelper;
import com.solrafen.snappii.calendar.InfinitePagerAdapter;
import com.solrafen.snappii.common.BaseAsyncHandler;
import com.solrafen.snappii.database.DataSourceManager;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.database.query.DataSourceSelectResult;
import com.solrafen.snappii.database.query.SelectDataQuery;
import com.solrafen.snappii.ui.view.advanced.list.view.SAdvancedListView;
import com.solrafen.snappii.ui.view.calendar.CalendarViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CalendarActivityTest {
    /**
     * Start of today as given by CalendarHelper.setStartOfDay. All seeded times are relative to
     * it, so the tests hold on any date.
     */
    private final Calendar today = CalendarHelper.setStartOfDay(Calendar.getInstance());
    private CalendarActivity activity;

    @Before
    public void start() {
        store("Parking", 10, 0);
        store("Highway", 14, 0);
        // Day 10 of the following month. Its distance from today in ms is passed as the offset, so
        // "Night drive" lands there at 09:00, outside the current month.
        Calendar next = CalendarHelper.getCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, 10);
        store("Night drive", 9, next.getTimeInMillis() - today.getTimeInMillis());
        // Rows are inserted before the activity is built, so its first load already sees all
        // three.
        activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        settle();
    }

    private void store(String title, int hour, long dayOffset) {
        DatasourceItem item = new DatasourceItem();
        // For example, hour 14 adds 50400000 ms to today. Every lesson lasts exactly one hour.
        long start = today.getTimeInMillis() + dayOffset + hour * 3600000L;
        item.setValue("title", title);
        item.setValue("start", String.valueOf(start));
        item.setValue("end", String.valueOf(start + 3600000L));
        DataSourceManager.getInstance().insert("lessons", item);
    }

    private static void settle() {
        // Runs 30 rounds of queued main-looper tasks with 15 ms pauses, about 450 ms, so
        // background work can post back. The final idle runs whatever was posted during the last
        // pause.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(15000000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<DatasourceItem> storeRows() {
        List<DatasourceItem> rows = new ArrayList<>();
        // Rows arrive through the async handler, so the list is filled only after settle(). Any
        // select error fails the test.
        DataSourceManager.getInstance().select(new SelectDataQuery("lessons", 100), new BaseAsyncHandler<DataSourceSelectResult>() {
            @Override
            public void onSuccess(DataSourceSelectResult result) {
                rows.addAll(result.getItems());
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        settle();
        return rows;
    }

    private TextView row(int viewId, String text) {
        ViewGroup rows = activity.findViewById(viewId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Returns the first child whose text contains the string, so an empty string matches
            // the first row. Every child is assumed to be a TextView.
            if (((TextView) rows.getChildAt(i)).getText().toString().contains(text)) {
                return (TextView) rows.getChildAt(i);
            }
        }
        return null;
    }

    private String monthCount() {
        CalendarViewPager pager = activity.findViewById(R.id.viewPager);
        // Pages are tagged with their month offset, which is the current item minus MIDDLE: 0 for
        // the opening month and 1 one page forward.
        View page = pager.findViewWithTag(pager.getCurrentItem() - InfinitePagerAdapter.MIDDLE);
        ViewGroup grid = page.findViewById(R.id.calendar_view);
        // The month's event count is read from the grid's last child.
        return ((TextView) grid.getChildAt(grid.getChildCount() - 1)).getText().toString();
    }

    private void menu(int index) {
        // A fresh MenuBuilder is filled by onCreateOptionsMenu and the item at index is fired
        // directly. The tests use index 0 to add an event and index 1 to switch views.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        menu.performItemAction(menu.getItem(index), 0);
        settle();
    }

    private static AlertDialog dialog() {
        // This is always the latest dialog, so each helper below acts on whatever dialog the
        // previous action opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < dialog().getListView().getCount(); i++) {
            actions.add((String) dialog().getListView().getItemAtPosition(i));
        }
        return actions;
    }

    private static void chooseAction(String action) {
        // Clicks by the label's position among the list items; an absent label gives -1.
        dialog().getListView().performItemClick(null, actions().indexOf(action), 0);
        settle();
    }

    private static EditText field(int index) {
        ViewGroup custom = dialog().findViewById(android.support.v7.appcompat.R.id.custom);
        // The inputs sit inside the first child of the dialog's custom area. The tests use 0 for
        // the title and 2 and 3 for the start and end times.
        return (EditText) ((ViewGroup) custom.getChildAt(0)).getChildAt(index);
    }

    private static void pressOk() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void opensOnSelectedMonthWithItsEvents() {
        // Agenda rows are ordered by start, so the 10:00 lesson sits above the 14:00 one. Next
        // month's lesson is listed in the agenda but left out of the month count of 2.
        assertTrue(row(R.id.agenda_view, "Parking").getTop() < row(R.id.agenda_view, "Highway").getTop());
        assertNotNull(row(R.id.agenda_view, "Night drive"));
        assertEquals("Events: 2", monthCount());
    }

    @Test
    public void addStoresEventOfOneHourAtSelectedTime() {
        menu(0);
        assertEquals("[Edit]", actions().toString());
        chooseAction("Edit");
        field(0).setText("Roundabouts");
        pressOk();
        // Index 3 is the new row, after the three seeded ones.
        DatasourceItem added = storeRows().get(3);
        assertEquals("Roundabouts", added.getValue("title"));
        assertEquals(3600000L, Long.parseLong(added.getValue("end")) - Long.parseLong(added.getValue("start")));
        assertNotNull(row(R.id.agenda_view, "Roundabouts"));
        assertEquals("Events: 3", monthCount());
    }

    @Test
    public void tapShowsDetailsOrTogglesSelection() {
        row(R.id.agenda_view, "Parking").performClick();
        settle();
        assertTrue(message().contains("title: Parking"));
        dialog().dismiss();

        ((SAdvancedListView<?>) activity.getContentContainer().getChildAt(0)).getToolbar().setChecked(true);
        row(R.id.agenda_view, "Parking").performClick();
        settle();
        assertTrue(row(R.id.agenda_view, "Parking").getText().toString().startsWith("\u2713"));
        assertTrue(!row(R.id.agenda_view, "Highway").getText().toString().startsWith("\u2713"));
    }

    @Test
    public void longPressEditsOrDeletesAndEmptySlotStartsNewEvent() {
        row(R.id.agenda_view, "Parking").performLongClick();
        settle();
        assertEquals("[Edit, Delete]", actions().toString());
        chooseAction("Edit");
        field(0).setText("Parallel parking");
        pressOk();
        assertEquals("Parallel parking", storeRows().get(0).getValue("title"));

        row(R.id.agenda_view, "Highway").performLongClick();
        settle();
        chooseAction("Delete");
        assertEquals("Do you want to delete this record?", message());
        pressOk();
        // Delete keeps the row but flags it deleted; the agenda and the month count then leave it
        // out.
        assertTrue(storeRows().get(1).isSnappiiIsDeleted());
        assertNull(row(R.id.agenda_view, "Highway"));
        assertEquals("Events: 1", monthCount());

        menu(1);
        // In day view the first row is taken by its empty text match. Its long press offers only
        // Edit, with start and end prefilled as whole hours ending in ":00".
        row(R.id.day_view, "").performLongClick();
        settle();
        assertEquals("[Edit]", actions().toString());
        chooseAction("Edit");
        assertTrue(field(2).getText().toString().endsWith(":00") && field(3).getText().toString().endsWith(":00"));
    }

    @Test
    public void viewToggleMonthSwipeAndDayTap() {
        menu(1);
        assertEquals(View.GONE, activity.findViewById(R.id.agenda_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.day_view).getVisibility());

        CalendarViewPager pager = activity.findViewById(R.id.viewPager);
        // MIDDLE + 1 is next month, which holds only "Night drive".
        pager.setCurrentItem(InfinitePagerAdapter.MIDDLE + 1, false);
        settle();
        assertEquals("Events: 1", monthCount());

        // Tapping a cell of that month's page should list the lesson in the day view.
        pager.findViewWithTag(1).getTouchables().get(9).performClick();
        settle();
        assertNotNull(row(R.id.day_view, "Night drive"));
    }
}
