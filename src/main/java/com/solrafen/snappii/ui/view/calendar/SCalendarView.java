/*
 * Shows a data source as a calendar: a month pager is added to the toolbar, and below it sits
 * either an agenda list or a day view, both fed by one event list adapter built over the
 * presenter's data provider. getToolbarLayout must run before initAdapter, because initAdapter
 * uses the views and colors created there and ends with setViewType, which picks the active cell
 * view. Month swipes and agenda scrolling pass through onMonthChanged to the presenter, while day
 * taps rewrite the control's selected time. Edits go through the select-action dialog to either
 * the presenter's custom forms or the add-event dialog, and an id of -1 marks an event not yet
 * stored.
 */
package com.solrafen.snappii.ui.view.calendar;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.apped.my_driving_school.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.calendar.AddEventDialog;
import com.solrafen.snappii.calendar.AgendaAdapter;
import com.solrafen.snappii.calendar.AgendaView;
import com.solrafen.snappii.calendar.CalendarEvents.OnDateSelectEvent;
import com.solrafen.snappii.calendar.CalendarHelper;
import com.solrafen.snappii.calendar.CalendarListeners.OnActionSelectListener;
import com.solrafen.snappii.calendar.CalendarListeners.OnDateSelectListener;
import com.solrafen.snappii.calendar.CalendarListeners.OnEditEventListener;
import com.solrafen.snappii.calendar.CalendarListeners.OnItemChangeListener;
import com.solrafen.snappii.calendar.CalendarListeners.OnItemClickListener;
import com.solrafen.snappii.calendar.CalendarListeners.OnMonthChangeListener;
import com.solrafen.snappii.calendar.CellView;
import com.solrafen.snappii.calendar.CellViewAdapter;
import com.solrafen.snappii.calendar.CellViewAdapterItem.EventItem;
import com.solrafen.snappii.calendar.CellViewAdapterItem.NoEventItem;
import com.solrafen.snappii.calendar.DayAdapter;
import com.solrafen.snappii.calendar.DayView;
import com.solrafen.snappii.calendar.EventListAdapter;
import com.solrafen.snappii.calendar.EventTimeTitleHelper;
import com.solrafen.snappii.calendar.InfinitePagerAdapter;
import com.solrafen.snappii.calendar.MonthDayView;
import com.solrafen.snappii.calendar.SelectActionDialog;
import com.solrafen.snappii.config.controls.CalendarButton;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.ui.CustomMenuItem;
import com.solrafen.snappii.ui.view.WantToAppMenu;
import com.solrafen.snappii.ui.view.advanced.list.presenter.CalendarPresenter;
import com.solrafen.snappii.ui.view.advanced.list.presenter.CheckableDataProvider;
import com.solrafen.snappii.ui.view.advanced.list.view.CellViewAdapter.EditPermissions;
import com.solrafen.snappii.ui.view.advanced.list.view.SAdvancedListView;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.values.SValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

import static java.util.Calendar.DATE;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MONTH;
import static java.util.Calendar.SECOND;
import static java.util.Calendar.YEAR;
import static java.util.Locale.getDefault;

@SuppressWarnings("unused")
public class SCalendarView extends SAdvancedListView<SValue> implements OnDateSelectListener, OnMonthChangeListener, WantToAppMenu {

    private CalendarViewPager viewPager;
    private AgendaView agendaView;
    private DayView dayView;
    /**
     * cellView and cellViewAdapter point at the visible pair, agenda or day; they stay null until
     * initAdapter calls setViewType.
     */
    private CellView cellView;
    private MonthPagerAdapter monthPagerAdapter;

    private AgendaAdapter agendaAdapter;

    private DayAdapter dayAdapter;
    private CellViewAdapter cellViewAdapter;
    /**
     * Month offsets from the pager are counted from this calendar, so it keeps the month shown
     * when the view opened.
     */
    private Calendar calendarOnOpen;
    private EventListAdapter eventListAdapter;
    private AddEventDialog addEventDialog;
    private SelectActionDialog selectActionDialog;
    /**
     * Two list background colors, plain then alternate, read in getToolbarLayout and handed to
     * both cell views in initAdapter.
     */
    int colors[];
    /**
     * One event object shared with the month pager adapter; this view registers as its listener,
     * so the date selections it reports reach onEvent(View, Calendar).
     */
    final OnDateSelectEvent dateSelectEvt = new OnDateSelectEvent();

    public SCalendarView(Context context) {
        super(context);
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        cellViewAdapter.updateEventsDataSet();
        cellView.notifyDataSetChanged();
        Calendar targetMonth = getPresenter().getTargetMonth();
        setEventsCount(targetMonth.get(YEAR), targetMonth.get(MONTH));
    }

    protected View getToolbarLayout(LayoutInflater inflater) {
        // Colors are filled here because initAdapter, which runs later, passes them to the agenda
        // and day views.
        colors = new int[]{SnappiiApplication.getAppTheme().getListBackgroundColor(), SnappiiApplication.getAppTheme().getListAltBackgroundColor()};
        View result = super.getToolbarLayout(inflater);
        LinearLayout calendar = (LinearLayout) inflater.inflate(R.layout.calendar_layout, (ViewGroup) result, false);
        ((ViewGroup) result).addView(calendar);
        initCalendarLayout(calendar);
        return result;
    }

    private void initCalendarLayout(LinearLayout calendar) {
        // The opening month comes from the control's selected time in millis; later offsets in
        // onEvent(int) are added to it.
        calendarOnOpen = CalendarHelper.getCalendar(getAdvancedControl().getSelectedTimeCalendar().getTimeInMillis());
        // Page titles use the standalone full month name and a four-digit year in the default
        // locale.
        monthPagerAdapter = new MonthPagerAdapter(calendarOnOpen, new SimpleDateFormat("LLLL yyyy", getDefault()));
        monthPagerAdapter.setOnDateSelectEvent(dateSelectEvt);
        viewPager = calendar.findViewById(R.id.viewPager);
        viewPager.setAdapter(new InfinitePagerAdapter(monthPagerAdapter));
        OnItemClickListener clickListener = createOnItemClickListener();
        OnItemChangeListener changeListener = createOnItemChangeListener();
        agendaView = calendar.findViewById(R.id.agenda_view);
        agendaView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only when scrolling stops does the start time of the first visible agenda group
                // decide the current month, so the presenter and day view follow what the user
                // scrolled to.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstVisibleItemPosition = agendaView.getLinearLayoutManager().findFirstVisibleItemPosition();
                    Calendar cal = agendaAdapter.getAdapterItemGroup(firstVisibleItemPosition).getStartTime();
                    onMonthChanged(cal);
                }
            }
        });
        agendaView.setEventClickListener(clickListener);
        agendaView.setEventChangeListener(changeListener);
        dayView = calendar.findViewById(R.id.day_view);
        dayView.setEventClickListener(clickListener);
        dayView.setEventChangeListener(changeListener);
        // Listeners are registered last, once the views they call back into are in place.
        viewPager.setMonthChangeListener(this);
        dateSelectEvt.setOnDateSelectListener(this);
    }

    private void setViewType() {
        // View type 2 selects the day view with one visible day; any other value falls back to the
        // agenda.
        if (getAdvancedControl().getViewType() != 2) {
            setAgendaCellView();
        } else {
            setDayCellView(1);
        }
        // Both the active cell view and the month pager are moved to the control's selected time,
        // so switching views keeps the same day selected.
        cellView.setSelectedDay(getAdvancedControl().getSelectedTimeCalendar().getTimeInMillis());
        monthPagerAdapter.setSelectedCalendar(getAdvancedControl().getSelectedTimeCalendar());
    }

    @NonNull
    private OnItemClickListener createOnItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void onEvent(View view, EventItem eventItem) {
                // In toolbar modes 1, 3 and 4 a tap toggles selection instead of opening details
                int mode = getToolbar().getMode();
                boolean selectable = mode == 1 || mode == 3 || mode == 4;
                if (!selectable) {
                    // Event ids are compared as strings with each item's primary key; the first
                    // match opens the detail view, and if none matches the tap does nothing.
                    String id = String.valueOf(eventItem.getId());
                    for (DatasourceItem i : getPresenter().getDataProvider().getItems()) {
                        if (i.getPrimaryKey().equals(id)) {
                            getDetailView().show(i, getAdvancedControl().getDetailViewControlId());
                            break;
                        }
                    }
                } else if (!(eventItem instanceof NoEventItem)) {
                    // Empty slots are skipped since they carry no record to select; after
                    // toggling, the view redraws to show the new check state.
                    getPresenter().toggleSelect(eventItem);
                    cellView.notifyDataSetChanged();
                }
            }
        };
    }

    @NonNull
    private OnItemChangeListener createOnItemChangeListener() {
        return new OnItemChangeListener() {
            @Override
            public void onEvent(View view, EventItem eventItem) {
                EventItem eventToEdit;
                // A tap on an empty slot becomes a new event spanning that slot, with empty title
                // and description and id -1; without add permission it is ignored.
                if (eventItem instanceof NoEventItem) {
                    if (!getAdvancedControl().isUserHasAddPermission()) {
                        return;
                    }
                    eventToEdit = new EventItem("", "", eventItem.getStartTimeInMillis(), eventItem.getEndTimeInMillis());
                    eventToEdit.setId(-1L);
                } else {
                    eventToEdit = eventItem;
                }
                editEventItem(eventToEdit);
            }
        };
    }

    private void onMonthChanged(Calendar calendar) {
        // Calendar months are zero-based; the day view takes year then month, while the presenter
        // takes month then year.
        int newMonth = calendar.get(MONTH);
        int newYear = calendar.get(YEAR);
        dayView.monthChanged(newYear, newMonth);
        getPresenter().onMonthChanged(newMonth, newYear);
    }

    private void setEventsCount(int year, int month) {
        // The count comes from the shared event list adapter and is handed to the pager together
        // with the first day of that month.
        int count = eventListAdapter.getMonthEventsCount(year, month);
        monthPagerAdapter.setEventsCount(count, CalendarHelper.getCalendar(year, month, 1));
    }

    private void setDayCellView(int daysCount) {
        // Writing type 2 back to the control keeps the menu toggle and later setViewType calls in
        // step with what is shown.
        getAdvancedControl().setViewType(2);
        cellView = dayView;
        cellViewAdapter = dayAdapter;
        agendaView.setVisibility(View.GONE);
        dayView.setVisibility(View.VISIBLE);
        dayView.setNumberOfVisibleDays(daysCount);
        cellView.notifyDataSetChanged();
    }

    private void setAgendaCellView() {
        // Mirror of setDayCellView for type 1: the agenda becomes the active pair and the day view
        // is hidden.
        getAdvancedControl().setViewType(1);
        cellView = agendaView;
        cellViewAdapter = agendaAdapter;
        dayView.setVisibility(View.GONE);
        agendaView.setVisibility(View.VISIBLE);
        cellView.notifyDataSetChanged();
    }

    public void addEventItem() {
        // With a custom add form the presenter handles creation; otherwise a one-hour event is
        // prepared at the selected time, for example 10:15:42.500 gives 10:15:00.000 to
        // 11:15:00.000, and id -1 marks it as new.
        if (getAdvancedControl().isCustomAddForm()) {
            getPresenter().addItem();
        } else {
            Calendar selectedTimeCalendar = getAdvancedControl().getSelectedTimeCalendar();
            Calendar calendar = CalendarHelper.getCalendar(selectedTimeCalendar.getTimeInMillis());
            calendar.set(SECOND, 0);
            calendar.set(MILLISECOND, 0);
            long time = calendar.getTimeInMillis();
            EventItem eventItem = new EventItem("", "", time, time + DateUtils.HOUR_IN_MILLIS);
            eventItem.setId(-1L);
            editEventItem(eventItem);
        }
    }

    public void editEventItem(final EventItem eventItem) {
        // New events go to the custom add form when one is configured; this matters for empty-slot
        // edits, which reach here without passing addEventItem's check.
        if (eventItem.getId() == -1L && getAdvancedControl().isCustomAddForm()) {
            getPresenter().addItem();
        } else {
            showSelectActionDialog(eventItem);
        }
    }

    private void showSelectActionDialog(EventItem eventItem) {
        SelectActionDialog selectActionDialog = getSelectActionDialog();
        // Delete is hidden for unsaved events, and edit is shown for them even without update
        // permission, since saving one adds rather than updates.
        boolean newEvent = eventItem.getId() == -1L;
        selectActionDialog.setDeleteVisible(!newEvent);
        selectActionDialog.setEditVisible(getAdvancedControl().isUserHasUpdatePermission() || eventItem.getId() == -1L);
        // onSave writes the dialog values into this same EventItem, then adds it when the id is -1
        // and updates it otherwise; cancel changes nothing.
        final OnEditEventListener editListener = new OnEditEventListener() {
            @Override
            public void onCancel(String name, String desc, long startTime, long endTime) {
            }

            @Override
            public void onSave(String name, String desc, long startTime, long endTime) {
                eventItem.setTitle(name);
                eventItem.setDescription(desc);
                eventItem.setStartTime(startTime);
                eventItem.setEndTime(endTime);
                if (eventItem.getId() == -1L) {
                    getPresenter().addItem(eventItem);
                } else {
                    getPresenter().updateItem(eventItem);
                }
            }

            @Override
            public void onDelete() {
                getPresenter().deleteItem(eventItem);
            }
        };
        selectActionDialog.addSelectActionEvent(new OnActionSelectListener() {
            @Override
            public void onEditSelected() {
                // Stored events with a custom update form are opened by their position in the data
                // provider; every other case fills the add-event dialog with the event's current
                // values.
                if (eventItem.getId() != -1L && getAdvancedControl().isCustomUpdateForm()) {
                    int position = EventItemTransformer.findPosition(eventItem, getPresenter().getDataProvider());
                    getPresenter().editItem(position);
                } else {
                    AddEventDialog addEventDialog = getAddEventDialog();
                    addEventDialog.setOnEditListener(editListener);
                    addEventDialog.updateData(eventItem.getTitle(), eventItem.getDescription(), eventItem.getStartTimeInMillis(), eventItem.getEndTimeInMillis(), true);
                    addEventDialog.show();
                }
            }

            @Override
            public void onDeleteSelected() {
                // Deletion needs a second confirmation; yes runs the edit listener's delete, and
                // both buttons close the dialog by cancelling it.
                new AlertDialog.Builder(getContext())
                        .setMessage(Utils.getLocalString("deleteMultientryMessage", "Do you want to delete this record?"))
                        .setPositiveButton(Utils.getLocalString("yesButton", "Yes"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                editListener.onDelete();
                                dialogInterface.cancel();
                            }
                        })
                        .setNegativeButton(Utils.getLocalString("noButton", "No"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .show();
            }
        });
        selectActionDialog.show();
    }


    /**
     * Created on first use and reused; each edit from showSelectActionDialog sets a fresh edit
     * listener on it before showing.
     */
    private AddEventDialog getAddEventDialog() {
        if (addEventDialog == null) {
            AddEventDialog.Builder builder = new AddEventDialog.Builder(getContext());
            builder.setOkText(Utils.getLocalString("okButton", "Ok")).setCancelText(Utils.getLocalString("cancelButton", "Cancel"));
            addEventDialog = builder.create();
        }
        return addEventDialog;
    }

    /**
     * Built once, so edit and delete availability reflect the permissions at first use; per-event
     * visibility is set on each show instead.
     */
    private SelectActionDialog getSelectActionDialog() {
        if (selectActionDialog == null) {
            SelectActionDialog.Builder builder = new SelectActionDialog.Builder(getContext());
            builder.setEditText(Utils.getLocalString("editButton")).setDeleteText(Utils.getLocalString("deleteButton"))
                    .setDeleteAvailable(getAdvancedControl().isUserHasDeletePermission())
                    .setEditAvailable(getAdvancedControl().isUserHasUpdatePermission() || getAdvancedControl().isUserHasAddPermission());
            selectActionDialog = builder.create();
        }
        return selectActionDialog;
    }

    private void updateEventsCount(EventItem eventItem) {
        // Walks month by month from the first day of the start month and recounts each one until
        // passing the end time; the do-while always counts the start month. For example, a start
        // on day 15 of month M and an end on day 5 of M+2 counts M, M+1 and M+2, then stops at the
        // first day of M+3.
        Calendar start = eventItem.getStartTime();
        Calendar end = eventItem.getEndTime();
        start.set(DATE, 1);
        start = CalendarHelper.setStartOfDay(start);
        do {
            setEventsCount(start.get(YEAR), start.get(MONTH));
            start.add(MONTH, 1);
        } while (start.before(end));
    }

    /**
     * The add entry appears only with add permission; the second entry toggles between agenda and
     * day view. Both actions log exceptions instead of letting them escape the menu.
     */
    public List<CustomMenuItem> getCustomMenuItem() {
        List<CustomMenuItem> result = new ArrayList<>();
        if (getAdvancedControl().isUserHasAddPermission()) {
            CustomMenuItem addItem = new CustomMenuItem();
            addItem.action = new Runnable() {
                public void run() {
                    try {
                        addEventItem();
                    } catch (Exception e) {
                        Timber.e(e, "On add event menu");
                    }
                }
            };
            addItem.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_plus, null);
            addItem.title = Utils.getLocalString("addButton", "Add");
            result.add(addItem);
        }
        CustomMenuItem moreItem = new CustomMenuItem();
        moreItem.action = new Runnable() {
            public void run() {
                try {
                    // Type 1 switches to 2 and any other value to 1, then setViewType applies it
                    // to the views.
                    if (getAdvancedControl().getViewType() == 1) {
                        getAdvancedControl().setViewType(2);
                    } else {
                        getAdvancedControl().setViewType(1);
                    }
                    setViewType();
                } catch (Exception e) {
                    Timber.e(e, "On add event menu");
                }
            }
        };
        moreItem.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_more_horiz_white_48dp, null);
        moreItem.title = Utils.getLocalString("viewTypeButton", "Agenda or day");
        result.add(moreItem);
        return result;
    }

    @Override
    protected CalendarPresenter getPresenter() {
        return (CalendarPresenter)super.getPresenter();
    }

    @Override
    public CalendarButton getAdvancedControl() {
        return (CalendarButton) super.getAdvancedControl();
    }

    @Override
    public void onItemRemoved(int position) {
        cellView.notifyDataSetChanged();
        Calendar targetMonth = getPresenter().getTargetMonth();
        setEventsCount(targetMonth.get(YEAR), targetMonth.get(MONTH));
    }

    public void onItemCreatedUpdated(EventItem eventItem) {
        // Redraws first, then recounts every month from the event's start to its end so counts
        // stay right for events spanning several months.
        cellView.notifyDataSetChanged();
        updateEventsCount(eventItem);
    }

    @Override
    public void dataInvalidated() {
        super.dataInvalidated();
        cellView.notifyDataSetChanged();
    }

    @Override
    public void initAdapter(CheckableDataProvider<DatasourceItem> checkableDataProvider, EditPermissions editPermissions) {
        super.initAdapter(checkableDataProvider, editPermissions);
        eventListAdapter = new DataSourceEventListAdapter(getPresenter().getDataProvider(), new EventItemTransformer(getAdvancedControl()));
        EventTimeTitleHelper helper = new EventTimeTitleHelper.Builder().setNoEvent(getAdvancedControl().getEmptyDataMessage()).create();
        agendaAdapter = new AgendaAdapter(getContext(), helper);
        agendaAdapter.setEventListAdapter(eventListAdapter);
        agendaView.setAdapter(agendaAdapter);
        agendaView.setColors(colors);
        dayAdapter = new DayAdapter(getContext());
        dayAdapter.setEventListAdapter(eventListAdapter);
        dayView.setAdapter(dayAdapter);
        dayView.setColors(colors);
        viewPager.requestLayout();
        setViewType();
    }
    @Override
    public void onEvent(int monthOffset) {
        // The pager reports an offset from the opening month; Calendar.add rolls the year, so
        // offset 1 from month 11 gives month 0 of the next year.
        Calendar calendar = CalendarHelper.getCalendar(calendarOnOpen.getTimeInMillis());
        calendar.add(MONTH, monthOffset);
        onMonthChanged(calendar);
    }

    @Override
    public void onEvent(View v, Calendar cal) {
        // v must be a MonthDayView. The control's selected calendar is changed in place, taking
        // cal's time and then the tapped day number, and the active cell view jumps to that day.
        Calendar selectedTimeCalendar = getAdvancedControl().getSelectedTimeCalendar();
        int dayNumber = ((MonthDayView) v).getDayNumber();
        selectedTimeCalendar.setTimeInMillis(cal.getTimeInMillis());
        selectedTimeCalendar.set(DATE, dayNumber);
        cellView.setSelectedDay(selectedTimeCalendar.getTimeInMillis());
    }

    @Override
    public boolean isShowAdd() {
        return false;
    }

    @Override
    public boolean isShowEdit() {
        return false;
    }
}
