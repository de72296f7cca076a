/*
 * Base RecyclerView for the day and agenda lists, laid out by a vertical LinearLayoutManager. It
 * stores the adapter, the row click and long-press listeners and the two row colours, which
 * CellViewAdapter reads back when it binds rows. Changing the selected day rebuilds the adapter
 * rows and scrolls the matching row to the top.
 */
package com.solrafen.snappii.calendar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.solrafen.snappii.calendar.CalendarListeners.OnItemChangeListener;
import com.solrafen.snappii.calendar.CalendarListeners.OnItemClickListener;

public abstract class CellView extends RecyclerView {
    CellViewAdapter cellViewAdapter;
    OnItemClickListener eventClickListener;
    OnItemChangeListener eventChangeListener;
    /**
     * Event rows alternate between these two entries by position parity, so setColors needs at
     * least two.
     */
    int[] colors = {Color.WHITE, Color.WHITE};

    public CellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public LinearLayoutManager getLinearLayoutManager() {
        return (LinearLayoutManager) getLayoutManager();
    }

    void setCellViewAdapter(CellViewAdapter cellViewAdapter) {
        this.cellViewAdapter = cellViewAdapter;
        setAdapter(cellViewAdapter);
    }

    public void setEventClickListener(OnItemClickListener eventClickListener) {
        this.eventClickListener = eventClickListener;
    }

    public void setEventChangeListener(OnItemChangeListener eventChangeListener) {
        this.eventChangeListener = eventChangeListener;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * The day is stored before the rebuild and the scroll comes last, because getSelectedPosition
     * searches the rebuilt rows.
     */
    public void setSelectedDay(long selectedDay) {
        cellViewAdapter.selectedDay = selectedDay;
        notifyDataSetChanged();
        getLinearLayoutManager().scrollToPositionWithOffset(cellViewAdapter.getSelectedPosition(), 0);
    }

    /**
     * Rebuilds all adapter rows from the event source; the adapter then notifies the view itself.
     */
    public void notifyDataSetChanged() {
        cellViewAdapter.updateEventsDataSet();
    }
}
