/*
 * Stores data-source items in one SQLite table, one row per item, holding the source name, the
 * item's fields as a JSON object string and a soft-delete flag. Callers reach the shared instance
 * through getInstance. The asynchronous select runs the paged query on a pool thread and posts
 * either the result or the exception to the main looper. insert, update and delete write
 * synchronously on the calling thread, and each turns a DatasourceItem into a row through toRow.
 * delete never removes a row; it only sets the flag.
 */
package com.solrafen.snappii.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.common.BaseAsyncHandler;
import com.solrafen.snappii.database.query.DataSourceSelectResult;
import com.solrafen.snappii.database.query.SelectDataQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceManager extends SQLiteOpenHelper {
    /**
     * Shared by every caller and replaced only when getInstance sees a different application
     * object.
     */
    private static DataSourceManager instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DataSourceManager(Context context) {
        super(context, "datasources.db", null, 1);
        this.context = context;
    }

    public static synchronized DataSourceManager getInstance() {
        // Each test makes a new application.
        if (instance == null || instance.context != SnappiiApplication.getInstance()) {
            instance = new DataSourceManager(SnappiiApplication.getInstance());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses ids, so ORDER BY id in select returns items in insertion
        // order and earlier pages stay stable as rows are added.
        db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY AUTOINCREMENT, source TEXT NOT NULL, item_values TEXT NOT NULL, deleted INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Answers on the main thread; the total counts the items that are not deleted.
    public void select(SelectDataQuery query, BaseAsyncHandler<DataSourceSelectResult> handler) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                DataSourceSelectResult result = select(query);
                // Posted to the main looper, so handler code may touch views directly.
                mainHandler.post(() -> handler.onSuccess(result));
            } catch (Exception e) {
                // Any exception goes here, whether from a malformed JSON row or from the database,
                // and onSuccess is not called.
                mainHandler.post(() -> handler.onError(e));
            }
        });
    }

    private DataSourceSelectResult select(SelectDataQuery query) throws JSONException {
        SQLiteDatabase db = getReadableDatabase();
        // start is a page index, so start 2 with page size 20 gives offset 40 and reads rows 41 to
        // 60 in id order.
        String offset = String.valueOf(query.getStart() * query.getPageSize());
        List<DatasourceItem> items = new ArrayList<>();
        // Rows flagged as deleted are still returned on a page, with the flag copied onto the
        // item; only the count below leaves them out.
        try (Cursor cursor = db.rawQuery("SELECT id, item_values, deleted FROM items WHERE source = ? ORDER BY id LIMIT ? OFFSET ?",
                new String[]{query.getDataSource(), String.valueOf(query.getPageSize()), offset})) {
            while (cursor.moveToNext()) {
                DatasourceItem item = new DatasourceItem();
                item.setPrimaryKey(cursor.getString(0));
                // A row whose item_values is not a valid JSON object throws JSONException, which
                // the asynchronous select hands to onError.
                JSONObject values = new JSONObject(cursor.getString(1));
                for (Iterator<String> names = values.keys(); names.hasNext(); ) {
                    String name = names.next();
                    item.setValue(name, values.getString(name));
                }
                item.setSnappiiIsDeleted(cursor.getInt(2) != 0);
                items.add(item);
            }
        }
        // Counted in a second query over the whole source, so with 45 live items and page size 20
        // the total is 45 on every page.
        long total = DatabaseUtils.longForQuery(db,
                "SELECT COUNT(*) FROM items WHERE source = ? AND deleted = 0", new String[]{query.getDataSource()});
        return new DataSourceSelectResult(items, (int) total);
    }

    public void insert(String dataSource, DatasourceItem item) {
        ContentValues row = toRow(item);
        row.put("source", dataSource);
        // insertOrThrow returns the new row id, which becomes the item's primary key as text, and
        // it throws SQLException instead of returning -1 on failure.
        item.setPrimaryKey(String.valueOf(getWritableDatabase().insertOrThrow("items", null, row)));
    }

    public void update(DatasourceItem item) {
        // Matches by id only; toRow never writes the source column, so an item keeps the source it
        // was inserted with.
        getWritableDatabase().update("items", toRow(item), "id = ?", new String[]{item.getPrimaryKey()});
    }

    public void delete(DatasourceItem item) {
        // The flag is set on the caller's object before the write, so the item already reads as
        // deleted in memory, and the row stays for later pages.
        item.setSnappiiIsDeleted(true);
        update(item);
    }

    private static ContentValues toRow(DatasourceItem item) {
        ContentValues row = new ContentValues();
        // All fields go into one JSON object built from the item's map, so every value is stored
        // as a string.
        row.put("item_values", new JSONObject(item.getValues()).toString());
        row.put("deleted", item.isSnappiiIsDeleted() ? 1 : 0);
        return row;
    }
}
