/*
 * Robolectric tests of DataSourceAdapter reading a "lessons" source 10 rows per page. Every
 * listener callback is recorded in order in events, and each delivered batch in loaded. The tests
 * cover filtering of deleted rows, two resets in a row and a select that fails.
 */
package com.solrafen.snappii.ui.activities;

import android.os.Looper;

import com.solrafen.snappii.database.DataSourceManager;
import com.solrafen.snappii.database.DatasourceItem;
import com.solrafen.snappii.database.query.SelectDataQuery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataSourceAdapterTest {
    /**
     * JUnit creates a new instance for each test, so these start empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private final List<List<DatasourceItem>> loaded = new ArrayList<>();

    /** 25 items, every fourth flagged deleted, so each page of 10 comes back short. */
    @Before
    public void fillStore() {
        for (int i = 0; i < 25; i++) {
            DatasourceItem item = new DatasourceItem();
            item.setValue("title", "Lesson " + i);
            item.setSnappiiIsDeleted(i % 4 == 0);
            DataSourceManager.getInstance().insert("lessons", item);
        }
    }

    private DataSourceAdapter adapter(String dataSource) {
        // Page size is 10; the second argument is passed as null.
        DataSourceAdapter adapter = new DataSourceAdapter(new SelectDataQuery(dataSource, 10), null);
        adapter.setListener(new DataSourceAdapter.Listener() {
            @Override
            public void onDataLoadingStarted(DataSourceAdapter adapter) {
                events.add("started");
            }

            @Override
            public void onDataLoaded(DataSourceAdapter adapter, List<DatasourceItem> loadedItems) {
                events.add("loaded");
                loaded.add(loadedItems);
            }

            @Override
            public void onDataLoadingError(Exception e) {
                events.add("error");
            }

            @Override
            public void onCacheReset(DataSourceAdapter adapter) {
                events.add("reset");
            }
        });
        return adapter;
    }

    private void awaitEnd() throws InterruptedException {
        // Polls up to 200 times at 10 ms, about 2 s, until a load or an error is recorded. The
        // extra 100 ms lets any late callback, such as a second load, be seen too.
        for (int i = 0; i < 200 && !events.contains("loaded") && !events.contains("error"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsEveryItemNotDeletedOverShortPages() throws Exception {
        DataSourceAdapter adapter = adapter("lessons");
        adapter.doQuery(true);
        awaitEnd();
        assertEquals("[started, reset, loaded]", events.toString());
        // 25 rows minus the 7 flagged deleted (0, 4, 8, 12, 16, 20, 24) leaves 18. They are
        // gathered across short pages into one onDataLoaded call.
        assertEquals(18, loaded.get(0).size());
        assertEquals(18, adapter.getCurrentCount());
        Set<String> keys = new HashSet<>();
        for (int i = 0; i < adapter.getCurrentCount(); i++) {
            // keys.add returns false for a repeated primary key, so this also proves no row came
            // twice across pages.
            assertTrue(!adapter.getItem(i).isSnappiiIsDeleted() && keys.add(adapter.getItem(i).getPrimaryKey()));
        }
        adapter.remove(adapter.getItem(0));
        assertEquals(17, adapter.getCurrentCount());
    }

    @Test
    public void laterResetWinsOverLoadStillRunning() throws Exception {
        DataSourceAdapter adapter = adapter("lessons");
        adapter.doQuery(true);
        // The second reset starts while the first is still running. Only one batch may be
        // delivered, and the count must not double.
        adapter.doQuery(true);
        awaitEnd();
        assertEquals(1, loaded.size());
        assertEquals(18, loaded.get(0).size());
        assertEquals(18, adapter.getCurrentCount());
    }

    @Test
    public void failedSelectReportsError() throws Exception {
        // A null source name makes the select fail, which must end in onDataLoadingError.
        adapter(null).doQuery(true);
        awaitEnd();
        assertEquals("error", events.get(events.size() - 1));
    }
}
