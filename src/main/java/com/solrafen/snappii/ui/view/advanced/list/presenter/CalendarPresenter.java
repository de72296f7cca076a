/*
 * Drives the calendar's data. It loads a calendar button's data source as one large page and maps
 * calendar events to data-source items for insert, update and delete through the shared
 * DataSourceManager. Events are matched to items by position in the provider through
 * EventItemTransformer. Add and update write synchronously, then reload, and once the load
 * completes tell the calendar view which event changed. Delete removes the item locally without
 * reloading. The form-based addItem and editItem only push a form for FormActivity to show.
 */
package com.solrafen.snappii.ui.view.advanced.list.presenter;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.calendar.CalendarHelper;
import com.solrafen.snappii.calendar.CellViewAdapterItem.EventItem;
import com.solrafen.snappii.config.controls.CalendarButton;
import com.solrafen.snappii.database.DataSourceManager;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.database.query.SelectDataQuery;
import com.solrafen.snappii.ui.view.advanced.list.view.CellViewAdapter.EditPermissions;
import com.solrafen.snappii.ui.view.calendar.EventItemTransformer;
import com.solrafen.snappii.ui.view.calendar.SCalendarView;
import com.solrafen.snappii.values.SFormValue;

import java.util.Calendar;

public class CalendarPresenter extends AdvancedListPresenter {
    // The calendar shows every event at once: the adapter stops paging at a full page.
    private static final int PAGE_SIZE = 1000;
    private final CalendarButton calendarButton;
    private final EventItemTransformer transformer;
    /**
     * Starts at the button's selected time; onMonthChanged moves it to the first day of the month
     * it is given.
     */
    private final Calendar targetMonth;

    public CalendarPresenter(CalendarButton calendarButton) {
        super(new SelectDataQuery(calendarButton.dataSource, PAGE_SIZE), new EditPermissions(calendarButton.isUserHasAddPermission(),
                calendarButton.isUserHasUpdatePermission(), calendarButton.isUserHasDeletePermission()));
        this.calendarButton = calendarButton;
        transformer = new EventItemTransformer(calendarButton);
        targetMonth = CalendarHelper.getCalendar(calendarButton.getSelectedTimeCalendar().getTimeInMillis());
    }

    public Calendar getTargetMonth() {
        return targetMonth;
    }

    public void onMonthChanged(int month, int year) {
        // month is zero-based, as Calendar expects; the day is set to 1 before reloading.
        targetMonth.set(year, month, 1);
        reload(null);
    }

    public void toggleSelect(EventItem eventItem) {
        dataProvider.toggle(item(eventItem));
    }

    public void addItem(EventItem eventItem) {
        DatasourceItem item = transformer.toItem(eventItem, new DatasourceItem());
        DataSourceManager.getInstance().insert(calendarButton.dataSource, item);
        // The new row id comes back as the item's key and is copied onto the event, so later
        // updates and deletes can find the event's item.
        eventItem.setId(Long.parseLong(item.getPrimaryKey()));
        reload(() -> ((SCalendarView) view).onItemCreatedUpdated(eventItem));
    }

    public void updateItem(EventItem eventItem) {
        // Reuses the event's existing item, so the transformer writes over that item's fields and
        // its primary key selects the row to update.
        DataSourceManager.getInstance().update(transformer.toItem(eventItem, item(eventItem)));
        reload(() -> ((SCalendarView) view).onItemCreatedUpdated(eventItem));
    }

    public void deleteItem(EventItem eventItem) {
        int position = EventItemTransformer.findPosition(eventItem, dataProvider);
        // Removed from the provider first, so the position passed to the view matches the list it
        // renders.
        DatasourceItem item = dataProvider.getItems().remove(position);
        DataSourceManager.getInstance().delete(item);
        // Also dropped from the adapter's cache, so the next rebuild of the provider does not
        // bring it back.
        dataSourceAdapter.remove(item);
        view.onItemRemoved(position);
    }

    public void addItem() {
        SnappiiApplication.getFormManager().pushForm(new SFormValue(calendarButton.addFormId));
    }

    public void editItem(int position) {
        SnappiiApplication.getFormManager().pushForm(new SFormValue(calendarButton.updateFormId));
    }

    /**
     * Resolves an event to its item by its current position in the provider list.
     */
    private DatasourceItem item(EventItem eventItem) {
        return dataProvider.getItems().get(EventItemTransformer.findPosition(eventItem, dataProvider));
    }
}
