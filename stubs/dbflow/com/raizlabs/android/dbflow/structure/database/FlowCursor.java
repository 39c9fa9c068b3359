// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no Maven registry serves: the members this app calls, over Android SQLite. No annotation processor runs.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;

/**
 * A query result read by column name; an absent or null column reads as 0 (or null for text).
 */
public class FlowCursor {
    private final Cursor cursor;

    FlowCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public boolean moveToFirst() {
        return cursor.moveToFirst();
    }

    public long getLong(int index) {
        return cursor.getLong(index);
    }

    public void close() {
        cursor.close();
    }

    private int column(String name) {
        int index = cursor.getColumnIndex(name);
        return index >= 0 && !cursor.isNull(index) ? index : -1;
    }

    public long getLongOrDefault(String name) {
        int index = column(name);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    public int getIntOrDefault(String name) {
        int index = column(name);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    public float getFloatOrDefault(String name) {
        int index = column(name);
        return index < 0 ? 0 : cursor.getFloat(index);
    }

    public String getStringOrDefault(String name) {
        int index = column(name);
        return index < 0 ? null : cursor.getString(index);
    }
}
