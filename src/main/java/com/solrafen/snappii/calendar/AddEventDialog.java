/*
 * Shows an editable form for one event in an alert dialog and reports the result to an
 * OnEditEventListener. A Builder sets the button labels, updateData fills the title, description
 * and times, and show builds four text fields and the dialog. Saving passes the edited text and
 * the parsed times; cancelling passes back the values given to updateData, not the edited ones.
 */
package com.solrafen.snappii.calendar;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrafen.snappii.calendar.CalendarListeners.OnEditEventListener;
import com.solrafen.snappii.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import timber.log.Timber;

public class AddEventDialog {
    private final Context context;
    /**
     * Times are shown and read back as "yyyy-MM-dd HH:mm" with the US locale, so digits and layout
     * do not change with the device language; minutes are the finest unit, so a saved time has
     * zero seconds.
     */
    private final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private String okText;
    private String cancelText;
    private OnEditEventListener listener;
    private String title;
    private String description;
    private long startTime;
    private long endTime;

    private AddEventDialog(Context context) {
        this.context = context;
    }

    public void setOnEditListener(OnEditEventListener listener) {
        this.listener = listener;
    }

    public void updateData(String title, String description, long startTime, long endTime, boolean editable) {
        this.title = title;
        this.description = description;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void show() {
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        EditText titleField = field(fields, Utils.getLocalString("eventTitle", "Title"), title);
        EditText descriptionField = field(fields, Utils.getLocalString("eventDescription", "Description"), description);
        // DateFormat.format accepts a Number as epoch milliseconds, so the long is boxed and
        // formatted directly.
        EditText startField = field(fields, Utils.getLocalString("eventStart", "Start"), format.format(startTime));
        EditText endField = field(fields, Utils.getLocalString("eventEnd", "End"), format.format(endTime));
        // The button lambdas read the fields only when pressed, so they capture whatever the user
        // has typed by then.
        new AlertDialog.Builder(context)
                .setView(fields)
                .setPositiveButton(okText, (dialog, which) -> listener.onSave(titleField.getText().toString(),
                        descriptionField.getText().toString(), parse(startField, startTime), parse(endField, endTime)))
                .setNegativeButton(cancelText, (dialog, which) -> listener.onCancel(title, description, startTime, endTime))
                .show();
    }

    private EditText field(LinearLayout fields, String hint, String text) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setText(text);
        fields.addView(field);
        return field;
    }

    /**
     * Falls back to the time given to updateData when the field does not parse, so a mistyped
     * start or end keeps its old value instead of failing the save; the error is only logged.
     */
    private long parse(EditText field, long earlier) {
        try {
            return format.parse(field.getText().toString()).getTime();
        } catch (ParseException e) {
            Timber.e(e);
            return earlier;
        }
    }

    public static class Builder {
        private final AddEventDialog dialog;

        public Builder(Context context) {
            dialog = new AddEventDialog(context);
        }

        public Builder setOkText(String okText) {
            dialog.okText = okText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            dialog.cancelText = cancelText;
            return this;
        }

        public AddEventDialog create() {
            return dialog;
        }
    }
}
