// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no Maven registry serves: the members this app calls, over Android SQLite. No annotation processor runs.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A query with its conditions (AND-ed); the values go in as parameters.
 */
public class Where<T> {
    private final ModelAdapter<T> adapter;
    private final String condition;
    private final String[] args;

    Where(Class<T> table, SQLOperator[] conditions) {
        adapter = FlowManager.getModelAdapter(table);
        StringBuilder query = new StringBuilder();
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < conditions.length; i++) {
            query.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendConditionToQuery(query, values);
        }
        condition = query.toString();
        args = new String[values.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = values.get(i) == null ? null : String.valueOf(values.get(i));
        }
    }

    /**
     * The first row found, or null.
     */
    public T querySingle() {
        FlowCursor cursor = adapter.getWritableDatabase()
                .rawQuery("SELECT * FROM " + adapter.getTableName() + condition + " LIMIT 1", args);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    /**
     * Whether any row matches.
     */
    public boolean hasData(DatabaseWrapper wrapper) {
        FlowCursor cursor = wrapper.rawQuery("SELECT COUNT(*) FROM " + adapter.getTableName() + condition, args);
        try {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
