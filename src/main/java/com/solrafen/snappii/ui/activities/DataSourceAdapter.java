/*
 * Pages through a datasource query and collects the non-deleted items into an in-memory list that
 * callers read by position. doQuery marks the load as started and calls nextPage, which asks
 * DataSourceManager for one page. The page is filtered and merged by primary key on a background
 * AsyncTask. onPostExecute then either requests the next page or hands every item gathered during
 * this load to the Listener. A reset swaps in a fresh list, and each callback compares the list it
 * captured with the current one, so results from a superseded load are dropped.
 */
package com.solrafen.snappii.ui.activities;

import android.os.AsyncTask;

import com.solrafen.snappii.common.BaseAsyncHandler;
import com.solrafen.snappii.database.DataSourceManager;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.database.query.DataSourceSelectResult;
import com.solrafen.snappii.database.query.SelectDataQuery;
import com.solrafen.snappii.network.NewSnappiiRequestor;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DataSourceAdapter {
    private SelectDataQuery query;
    private List<DatasourceItem> availableItems;
    private final NewSnappiiRequestor requestor;
    private Listener listener;
    /**
     * Stays -1 until the first page or an error sets it. remove lowers it by one for each removed
     * item.
     */
    private int totalCount = -1;
    private int currentPage = -1;
    /**
     * Collects the items of every page in the current load. nextPage creates it on demand, and
     * onDataLoaded sets it back to null once the listener has received it.
     */
    private List<DatasourceItem> loadingPageItems;
    /**
     * True from onDataLoadingStarted until onDataLoaded or onDataLoadingError.
     */
    private boolean isLoading = false;

    public DataSourceAdapter(SelectDataQuery query, NewSnappiiRequestor requestor) {
        this.query = query;
        this.requestor = requestor;
        availableItems = new ArrayList<>();
    }

    public synchronized int getCurrentCount() {
        return availableItems.size();
    }

    public void doQuery(final SelectDataQuery query, final boolean reset) {
        onDataLoadingStarted();
        nextPage(query, reset);
    }

    /**
     * With reset, loading restarts at page 0 into a new list. Without reset, it continues from
     * whatever start the query already carries.
     */
    private void nextPage(final SelectDataQuery query, boolean reset) {
        if (reset) {
            currentPage = 0;
            // The start is a page index, not an item offset, matching the ++currentPage advance in
            // onPostExecute.
            query.setStart(currentPage);
            // The list is replaced rather than cleared, so callbacks still pending from an earlier
            // load see a different reference and discard their results.
            availableItems = new ArrayList<>();
            onCacheReset();
        }
        if (loadingPageItems == null) {
            loadingPageItems = new ArrayList<>();
        }
        // This reference ties the async callbacks below to the load that started them.
        final List<DatasourceItem> finalAvailableItems = availableItems;
        try {
            DataSourceManager.getInstance().select(query, new BaseAsyncHandler<DataSourceSelectResult>() {
                @Override
                public void onSuccess(final DataSourceSelectResult result) {
                    new AsyncTask<DataSourceSelectResult, Void, List<DatasourceItem>>() {
                        @Override
                        protected List<DatasourceItem> doInBackground(DataSourceSelectResult... results) {
                            DataSourceSelectResult result = results[0];
                            // Runs on the AsyncTask background thread. If a reset happened
                            // meanwhile, null is returned and onPostExecute does nothing.
                            if (availableItems == finalAvailableItems) {
                                List<DatasourceItem> items = result.getItems();
                                List<DatasourceItem> copy = new ArrayList<>();
                                for (DatasourceItem item : items) {
                                    if (!item.isSnappiiIsDeleted()) {
                                        copy.add(item);
                                    }
                                }
                                addDatasourceItemsToList(copy, finalAvailableItems);
                                // An empty page means nothing more is left, so the total becomes
                                // what was collected. Otherwise the server's total is used, e.g.
                                // 50.
                                if (result.getItems().size() == 0) {
                                    setTotalCount(finalAvailableItems.size());
                                } else {
                                    setTotalCount(result.getTotal());
                                }
                                return copy;
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(List<DatasourceItem> copy) {
                            if (copy == null) return;
                            fireRawPageLoaded(copy);
                            // Fetches another page when filtering left a short page and the total
                            // is not reached. Example: page size 20, 3 deleted items, 17 kept, 17
                            // < 20 and 17 < 50, so page 1 is requested. A full page ends this
                            // load.
                            if (copy.size() < query.getPageSize() && finalAvailableItems.size() < totalCount) {
                                query.setStart(++currentPage);
                                nextPage(query, false);
                            } else {
                                onDataLoaded();
                            }
                        }
                    }.execute(result);
                }

                @Override
                public void onError(Exception e) {
                    // Errors from a superseded load are ignored.
                    if (availableItems == finalAvailableItems) {
                        setTotalCount(0);
                        Timber.e(e);
                        onDataLoadingError(e);
                    }
                }
            });
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void fireRawPageLoaded(List<DatasourceItem> items) {
        // loadingPageItems is null once onDataLoaded has run, so late pages are not collected.
        if (loadingPageItems != null) {
            loadingPageItems.addAll(items);
        }
    }

    private void onCacheReset() {
        if (listener != null) {
            listener.onCacheReset(this);
        }
    }

    /**
     * A new SelectDataQuery is built from the stored query, so the setStart calls made while
     * paging go to that new object.
     */
    public void doQuery(boolean reset) {
        if (query != null) {
            doQuery(new SelectDataQuery(query), reset);
        }
    }

    private void onDataLoadingStarted() {
        isLoading = true;
        if (listener != null) {
            listener.onDataLoadingStarted(this);
        }
    }

    private void onDataLoaded() {
        isLoading = false;
        if (listener != null) {
            // The listener receives every item loaded across all pages of this load, after which
            // the collection is dropped.
            listener.onDataLoaded(this, loadingPageItems);
        }
        loadingPageItems = null;
    }

    private void onDataLoadingError(Exception e) {
        isLoading = false;
        if (listener != null) {
            listener.onDataLoadingError(e);
        }
    }

    public synchronized DatasourceItem getItem(int position) {
        return availableItems.get(position);
    }

    public synchronized void remove(DatasourceItem item) {
        availableItems.remove(item);
        totalCount--;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public SelectDataQuery getQuery() {
        return query;
    }

    /**
     * Replaces an item already in the list with the same primary key, then appends the new item at
     * the end. Example: list [A(k1), B(k2)] plus B'(k2) gives [A, B']. Items in the list with a
     * null key never match. Removing inside the loop is followed directly by break, so iteration
     * never continues after the change.
     */
    private void addDatasourceItemToList(DatasourceItem item, List<DatasourceItem> list) {
        String primaryKey = item.getPrimaryKey();
        for (DatasourceItem datasourceItem : list) {
            String itemKey = datasourceItem.getPrimaryKey();
            if (itemKey != null && itemKey.equals(primaryKey)) {
                list.remove(datasourceItem);
                break;
            }
        }
        list.add(item);
    }

    /**
     * Synchronized like getItem and remove, because the merge runs on the AsyncTask background
     * thread while readers may be on another thread.
     */
    private synchronized void addDatasourceItemsToList(List<DatasourceItem> addedItemsToList, List<DatasourceItem> listDest) {
        for (DatasourceItem item : addedItemsToList) {
            addDatasourceItemToList(item, listDest);
        }
    }

    public interface Listener {

        void onDataLoadingStarted(DataSourceAdapter adapter);

        void onDataLoaded(DataSourceAdapter adapter, List<DatasourceItem> loadedItems);

        void onDataLoadingError(Exception e);

        void onCacheReset(DataSourceAdapter adapter);
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
