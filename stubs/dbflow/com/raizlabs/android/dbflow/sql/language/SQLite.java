// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no Maven registry serves: the members this app calls, over Android SQLite. No annotation processor runs.
package com.raizlabs.android.dbflow.sql.language;

/**
 * Entry points of the query language.
 */
public class SQLite {

    /**
     * SELECT COUNT(*) ...; ends in Where.hasData.
     */
    public static Select selectCountOf() {
        return new Select();
    }
}
