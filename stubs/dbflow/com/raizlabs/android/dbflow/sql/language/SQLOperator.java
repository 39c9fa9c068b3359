// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no Maven registry serves: the members this app calls, over Android SQLite. No annotation processor runs.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * A WHERE condition: appends its SQL with "?" for each value and adds the values in order.
 */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
