/*
 * Maps between a DatasourceItem and an EventItem using the four field names held by a
 * CalendarButton. The primary key becomes the event id, which is how findPosition traces an event
 * back to its row.
 */
package com.solrafen.snappii.ui.view.calendar;

import com.solrafen.snappii.calendar.CellViewAdapterItem.EventItem;
import com.solrafen.snappii.config.controls.CalendarButton;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.ui.view.advanced.list.presenter.CheckableDataProvider;

import java.util.List;

public class EventItemTransformer {
    private final CalendarButton calendarButton;

    public EventItemTransformer(CalendarButton calendarButton) {
        this.calendarButton = calendarButton;
    }

    public EventItem toEventItem(DatasourceItem item) {
        // Start and end are stored as millisecond strings. Long.parseLong throws
        // NumberFormatException if either of them, or the primary key below, is not a decimal
        // number.
        EventItem eventItem = new EventItem(item.getValue(calendarButton.titleField), item.getValue(calendarButton.descriptionField),
                Long.parseLong(item.getValue(calendarButton.startField)), Long.parseLong(item.getValue(calendarButton.endField)));
        eventItem.setId(Long.parseLong(item.getPrimaryKey()));
        return eventItem;
    }

    /**
     * Writes into the given item and returns that same instance. The primary key is left
     * untouched.
     */
    public DatasourceItem toItem(EventItem eventItem, DatasourceItem item) {
        item.setValue(calendarButton.titleField, eventItem.getTitle());
        item.setValue(calendarButton.descriptionField, eventItem.getDescription());
        item.setValue(calendarButton.startField, String.valueOf(eventItem.getStartTimeInMillis()));
        item.setValue(calendarButton.endField, String.valueOf(eventItem.getEndTimeInMillis()));
        return item;
    }

    public static int findPosition(EventItem eventItem, CheckableDataProvider<DatasourceItem> dataProvider) {
        List<DatasourceItem> items = dataProvider.getItems();
        for (int i = 0; i < items.size(); i++) {
            // The comparison is done on strings, so key "42" matches id 42 but "042" does not. The
            // first match wins.
            if (items.get(i).getPrimaryKey().equals(String.valueOf(eventItem.getId()))) {
                return i;
            }
        }
        return -1;
    }
}
