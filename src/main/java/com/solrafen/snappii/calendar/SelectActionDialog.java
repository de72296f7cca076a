/*
 * Shows a list dialog of up to two actions, edit and delete, and calls the matching
 * OnActionSelectListener method when one is tapped. An action is listed only if the Builder marked
 * it available and its setter has not hidden it; available defaults to false and visible to true.
 */
package com.solrafen.snappii.calendar;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.solrafen.snappii.calendar.CalendarListeners.OnActionSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SelectActionDialog {
    private final Context context;
    private String editText;
    private String deleteText;
    private boolean editAvailable;
    private boolean deleteAvailable;
    private boolean editVisible = true;
    private boolean deleteVisible = true;
    private OnActionSelectListener listener;

    private SelectActionDialog(Context context) {
        this.context = context;
    }

    public void setEditVisible(boolean editVisible) {
        this.editVisible = editVisible;
    }

    public void setDeleteVisible(boolean deleteVisible) {
        this.deleteVisible = deleteVisible;
    }

    public void addSelectActionEvent(OnActionSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // show takes the listener added before it and clears the field, so each show needs its own
        // addSelectActionEvent call; the dialog built here keeps the taken listener.
        OnActionSelectListener shown = listener;
        listener = null;
        List<String> labels = new ArrayList<>();
        // Filled alongside labels so the tapped index selects the action at the same index: with
        // edit hidden, delete is index 0.
        List<Runnable> actions = new ArrayList<>();
        if (editAvailable && editVisible) {
            labels.add(editText);
            actions.add(shown::onEditSelected);
        }
        if (deleteAvailable && deleteVisible) {
            labels.add(deleteText);
            actions.add(shown::onDeleteSelected);
        }
        new AlertDialog.Builder(context)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .show();
    }

    /**
     * Every setter writes into the single dialog created here, and create returns that same
     * object.
     */
    public static class Builder {
        private final SelectActionDialog dialog;

        public Builder(Context context) {
            dialog = new SelectActionDialog(context);
        }

        public Builder setEditText(String editText) {
            dialog.editText = editText;
            return this;
        }

        public Builder setDeleteText(String deleteText) {
            dialog.deleteText = deleteText;
            return this;
        }

        public Builder setEditAvailable(boolean editAvailable) {
            dialog.editAvailable = editAvailable;
            return this;
        }

        public Builder setDeleteAvailable(boolean deleteAvailable) {
            dialog.deleteAvailable = deleteAvailable;
            return this;
        }

        public SelectActionDialog create() {
            return dialog;
        }
    }
}
