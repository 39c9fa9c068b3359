// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no Maven registry serves: the members this app calls, over Android SQLite. No annotation processor runs.
package com.raizlabs.android.dbflow.sql.language;

/**
 * The table of a query.
 */
public class From<T> {
    private final Class<T> table;

    From(Class<T> table) {
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(table, conditions);
    }
}
