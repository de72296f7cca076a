/*
 * Base adapter for the day and agenda lists: subclasses fill items in buildItems from the
 * EventListAdapter and format row text in getText, while this class binds each row as a padded
 * TextView. Rows that are not EventItem objects become bold headers on the theme background with
 * no click handling; EventItem rows, placeholders included, get a check mark when checked,
 * alternating colours, and click and long-press callbacks routed through the owning CellView.
 */
package com.solrafen.snappii.calendar;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.calendar.CellViewAdapterItem.EventItem;

import java.util.ArrayList;
import java.util.List;

public abstract class CellViewAdapter extends RecyclerView.Adapter<CellViewAdapter.Holder> {
    protected final Context context;
    /**
     * Rebuilt from scratch on every updateEventsDataSet; subclasses only append to it.
     */
    protected final List<CellViewAdapterItem> items = new ArrayList<>();
    protected EventListAdapter eventListAdapter;
    /**
     * Epoch milliseconds set by CellView.setSelectedDay; buildItems and getSelectedPosition read
     * it.
     */
    long selectedDay;
    private CellView cellView;

    public CellViewAdapter(Context context) {
        this.context = context;
    }

    public void setEventListAdapter(EventListAdapter eventListAdapter) {
        this.eventListAdapter = eventListAdapter;
    }

    public void updateEventsDataSet() {
        items.clear();
        buildItems();
        notifyDataSetChanged();
    }

    protected abstract void buildItems();

    protected abstract String getText(CellViewAdapterItem item);

    /**
     * Returns the first row whose end lies after the selected time, or 0 when none does, including
     * for an empty list.
     */
    int getSelectedPosition() {
        for (int i = 0; i < items.size(); i++) {
            if (selectedDay < items.get(i).getEndTimeInMillis()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Binding reads colours and listeners from this CellView, so rows must not be bound before
        // the adapter is attached.
        cellView = (CellView) recyclerView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setPadding(24, 20, 24, 20);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CellViewAdapterItem item = items.get(position);
        TextView view = (TextView) holder.itemView;
        if (!(item instanceof EventItem)) {
            view.setText(getText(item));
            view.setTypeface(null, Typeface.BOLD);
            view.setBackgroundColor(SnappiiApplication.getAppTheme().getBackgroundColor());
            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
            return;
        }
        EventItem eventItem = (EventItem) item;
        // isChecked is also asked about placeholder rows, since NoEventItem is an EventItem.
        boolean checked = eventListAdapter.isChecked(eventItem);
        view.setText((checked ? "\u2713 " : "") + getText(item));
        view.setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
        view.setBackgroundColor(cellView.colors[position % 2]);
        view.setOnClickListener(v -> {
            if (cellView.eventClickListener != null) {
                cellView.eventClickListener.onEvent(v, eventItem);
            }
        });
        view.setOnLongClickListener(v -> {
            if (cellView.eventChangeListener != null) {
                cellView.eventChangeListener.onEvent(v, eventItem);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
