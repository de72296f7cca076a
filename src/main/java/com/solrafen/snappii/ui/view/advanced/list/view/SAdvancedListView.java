/*
 * Base for list views driven by an AdvancedListPresenter. init stores the control and presenter,
 * adds the toolbar layout, and then attaches the presenter, which calls initAdapter and starts
 * loading. The callback hooks do nothing here, so subclasses override only the ones they need;
 * isShowAdd and isShowEdit must be supplied. Toolbar is a toggle whose checked state gives a mode,
 * and DetailView shows an item's fields in a dialog.
 */
package com.solrafen.snappii.ui.view.advanced.list.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.ui.view.advanced.list.presenter.AdvancedListPresenter;
import com.solrafen.snappii.ui.view.advanced.list.presenter.CheckableDataProvider;
import com.solrafen.snappii.ui.view.advanced.list.view.CellViewAdapter.EditPermissions;
import com.solrafen.snappii.utils.Utils;
import com.solrafen.snappii.values.SValue;

import java.util.Map;

public abstract class SAdvancedListView<T extends SValue> extends LinearLayout {
    private Object advancedControl;
    private AdvancedListPresenter presenter;
    private Toolbar toolbar;

    public SAdvancedListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    // Called after construction, so that the subclass's field initialisers have run.
    public void init(Object advancedControl, AdvancedListPresenter presenter) {
        this.advancedControl = advancedControl;
        this.presenter = presenter;
        // The toolbar is added before attach, so getToolbar is already set when the presenter
        // first calls back into the view.
        addView(getToolbarLayout(LayoutInflater.from(getContext())), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        presenter.attach(this);
    }

    protected View getToolbarLayout(LayoutInflater inflater) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(VERTICAL);
        toolbar = new Toolbar(getContext());
        layout.addView(toolbar);
        return layout;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public DetailView getDetailView() {
        // Returns a new inner DetailView on each call, and it builds its dialog from this view's
        // context.
        return new DetailView();
    }

    public Object getAdvancedControl() {
        return advancedControl;
    }

    protected AdvancedListPresenter getPresenter() {
        return presenter;
    }

    public void onDataLoaded() {
    }

    public void onItemRemoved(int position) {
    }

    public void dataInvalidated() {
    }

    public void initAdapter(CheckableDataProvider<DatasourceItem> checkableDataProvider, EditPermissions editPermissions) {
    }

    public abstract boolean isShowAdd();

    public abstract boolean isShowEdit();

    public static class Toolbar extends ToggleButton {

        Toolbar(Context context) {
            super(context);
            String select = Utils.getLocalString("selectButton", "Select");
            setTextOn(select);
            // The same label is used both ways, so the text never changes and only the checked
            // state tells the modes apart.
            setTextOff(select);
            setChecked(false);
        }

        public int getMode() {
            // 1 while checked, 0 otherwise.
            return isChecked() ? 1 : 0;
        }
    }

    public class DetailView {

        public void show(DatasourceItem item, String controlId) {
            StringBuilder text = new StringBuilder();
            // Writes one "name: value" line per field in the map's insertion order; trim then
            // drops the final newline.
            for (Map.Entry<String, String> value : item.getValues().entrySet()) {
                text.append(value.getKey()).append(": ").append(value.getValue()).append('\n');
            }
            // The OK button has no listener, so pressing it only dismisses the dialog.
            new AlertDialog.Builder(getContext())
                    .setMessage(text.toString().trim())
                    .setPositiveButton(Utils.getLocalString("okButton"), null)
                    .show();
        }
    }
}
