// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no Maven registry serves: the members this app calls, over Android SQLite. No annotation processor runs.
package com.raizlabs.android.dbflow.sql;

/**
 * SQL text helpers.
 */
public class QueryBuilder {

    /**
     * A column name in back quotes, e.g. "fat" and "`fat`" both give "`fat`".
     */
    public static String quoteIfNeeded(String name) {
        if (name != null && !name.startsWith("`")) {
            return "`" + name + "`";
        }
        return name;
    }
}
