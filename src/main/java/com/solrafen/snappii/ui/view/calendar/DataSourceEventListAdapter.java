/*
 * Shows the rows of a CheckableDataProvider as calendar events, converting each row through
 * EventItemTransformer. Check state is answered by matching an event back to its row through its
 * id.
 */
package com.solrafen.snappii.ui.view.calendar;

import com.solrafen.snappii.calendar.CellViewAdapterItem.EventItem;
import com.solrafen.snappii.calendar.EventListAdapter;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.ui.view.advanced.list.presenter.CheckableDataProvider;

import java.util.ArrayList;
import java.util.List;

class DataSourceEventListAdapter extends EventListAdapter {
    private final CheckableDataProvider<DatasourceItem> dataProvider;
    private final EventItemTransformer transformer;

    DataSourceEventListAdapter(CheckableDataProvider<DatasourceItem> dataProvider, EventItemTransformer transformer) {
        this.dataProvider = dataProvider;
        this.transformer = transformer;
    }

    @Override
    public List<EventItem> getAllEvents() {
        // A new list is built on every call, one event per provider row in provider order. Nothing
        // is cached, so provider changes show up on the next call.
        List<EventItem> events = new ArrayList<>();
        for (DatasourceItem item : dataProvider.getItems()) {
            events.add(transformer.toEventItem(item));
        }
        return events;
    }

    @Override
    public boolean isChecked(EventItem eventItem) {
        int position = EventItemTransformer.findPosition(eventItem, dataProvider);
        // findPosition gives -1 when no row matches the event, and that case is reported as
        // unchecked instead of indexing the list.
        return position >= 0 && dataProvider.isChecked(dataProvider.getItems().get(position));
    }
}
