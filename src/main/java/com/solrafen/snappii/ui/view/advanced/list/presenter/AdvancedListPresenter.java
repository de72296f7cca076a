/*
 * Connects a list view to a data-source adapter. The presenter listens to the adapter and copies
 * each load into a checkable provider that the view renders. It then tells the view when data
 * arrives or the cache resets, and shows a toast on failure. The view is attached once through
 * attach, which hands it the provider and permissions and starts the first load. reload can carry
 * a one-shot action that runs after the next completed load, so subclasses can react once their
 * change is back in the list.
 */
package com.solrafen.snappii.ui.view.advanced.list.presenter;

import android.widget.Toast;

import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.database.query.SelectDataQuery;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.ui.activities.DataSourceAdapter;
import com.solrafen.snappii.ui.view.advanced.list.view.CellViewAdapter.EditPermissions;
import com.solrafen.snappii.ui.view.advanced.list.view.SAdvancedListView;
import com.solrafen.snappii.utils.Utils;

import java.util.List;

public class AdvancedListPresenter implements DataSourceAdapter.Listener {
    protected final DataSourceAdapter dataSourceAdapter;
    protected final CheckableDataProvider<DatasourceItem> dataProvider = new CheckableDataProvider<>();
    private final EditPermissions editPermissions;
    protected SAdvancedListView<?> view;
    /**
     * Only one pending action is kept, so a second reload before the first load finishes replaces
     * it.
     */
    private Runnable afterLoad;

    public AdvancedListPresenter(SelectDataQuery query, EditPermissions editPermissions) {
        dataSourceAdapter = new DataSourceAdapter(query, new NewSnappiiRequestor());
        dataSourceAdapter.setListener(this);
        this.editPermissions = editPermissions;
    }

    public void attach(SAdvancedListView<?> view) {
        this.view = view;
        view.initAdapter(dataProvider, editPermissions);
        // The first load starts only after initAdapter, so the view has the provider before any
        // data arrives.
        reload(null);
    }

    public CheckableDataProvider<DatasourceItem> getDataProvider() {
        return dataProvider;
    }

    protected void reload(Runnable afterLoad) {
        this.afterLoad = afterLoad;
        dataSourceAdapter.doQuery(true);
    }

    @Override
    public void onDataLoadingStarted(DataSourceAdapter adapter) {
    }

    @Override
    public void onDataLoaded(DataSourceAdapter adapter, List<DatasourceItem> loadedItems) {
        // Rebuilds the provider from every item the adapter currently holds, not just loadedItems,
        // so the list always mirrors the adapter's whole cache.
        dataProvider.getItems().clear();
        for (int i = 0; i < adapter.getCurrentCount(); i++) {
            dataProvider.getItems().add(adapter.getItem(i));
        }
        view.onDataLoaded();
        if (afterLoad != null) {
            // Cleared before running, so an action that itself calls reload keeps the new pending
            // action it sets.
            Runnable action = afterLoad;
            afterLoad = null;
            action.run();
        }
    }

    @Override
    public void onDataLoadingError(Exception e) {
        // A failed load leaves any pending afterLoad action in place for the next successful load.
        Toast.makeText(view.getContext(), Utils.getLocalString("dataLoadingError", "Data failed to load"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCacheReset(DataSourceAdapter adapter) {
        view.dataInvalidated();
    }
}
