// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no Maven registry serves: the members this app calls, over Android SQLite. No annotation processor runs.
package com.raizlabs.android.dbflow.sql.language;

/**
 * SELECT ... FROM a model's table.
 */
public class Select {

    public <T> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
