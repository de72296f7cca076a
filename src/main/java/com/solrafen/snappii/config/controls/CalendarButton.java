/*
 * Holds the calendar control's settings, read from a bundled JSON resource: the data source and
 * the field names for title, description, start and end, form ids, permissions, the detail view
 * id, the empty-data message and the view type. Only viewType and the shared selected-time
 * Calendar change after construction.
 */
package com.solrafen.snappii.config.controls;

import android.content.Context;

import com.apped.my_driving_school.R;

import java.util.Calendar;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarButton {
    public final String dataSource;
    public final String titleField;
    public final String descriptionField;
    public final String startField;
    public final String endField;
    public final String addFormId;
    public final String updateFormId;
    private final boolean addPermission;
    private final boolean updatePermission;
    private final boolean deletePermission;
    private final String detailViewControlId;
    private final String emptyDataMessage;
    private final Calendar selectedTimeCalendar = Calendar.getInstance();
    private int viewType;

    public CalendarButton(JSONObject settings) {
        // optString gives an empty string for a missing key, so absent settings read as "" rather
        // than null.
        dataSource = settings.optString("dataSource");
        titleField = settings.optString("titleField");
        descriptionField = settings.optString("descriptionField");
        startField = settings.optString("startField");
        endField = settings.optString("endField");
        addFormId = settings.optString("addFormId");
        updateFormId = settings.optString("updateFormId");
        // optBoolean gives false for a missing key, so a permission must be present and true to be
        // granted.
        addPermission = settings.optBoolean("addPermission");
        updatePermission = settings.optBoolean("updatePermission");
        deletePermission = settings.optBoolean("deletePermission");
        detailViewControlId = settings.optString("detailViewControlId");
        emptyDataMessage = settings.optString("emptyDataMessage");
        // Defaults to 1 when the key is missing.
        viewType = settings.optInt("viewType", 1);
    }

    public static CalendarButton read(Context context) {
        // The "\A" delimiter makes the whole stream one token, so next() reads the entire
        // resource; an empty resource makes next() throw NoSuchElementException.
        // try-with-resources closes the scanner and its stream.
        try (Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.calendar_button), "UTF-8")) {
            return new CalendarButton(new JSONObject(scanner.useDelimiter("\\A").next()));
        } catch (JSONException e) {
            // Malformed JSON becomes an unchecked IllegalStateException, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    // The same Calendar on each call: the calendar view moves it.
    public Calendar getSelectedTimeCalendar() {
        return selectedTimeCalendar;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isUserHasAddPermission() {
        return addPermission;
    }

    public boolean isUserHasUpdatePermission() {
        return updatePermission;
    }

    public boolean isUserHasDeletePermission() {
        return deletePermission;
    }

    public boolean isCustomAddForm() {
        // True only for a non-empty id; a missing key gives "" and therefore false.
        return StringUtils.isNotEmpty(addFormId);
    }

    public boolean isCustomUpdateForm() {
        return StringUtils.isNotEmpty(updateFormId);
    }

    public String getDetailViewControlId() {
        return detailViewControlId;
    }

    public String getEmptyDataMessage() {
        return emptyDataMessage;
    }
}
