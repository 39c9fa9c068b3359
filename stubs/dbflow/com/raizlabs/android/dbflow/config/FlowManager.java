// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no Maven registry serves: the members this app calls, over Android SQLite. No annotation processor runs.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the context, one DatabaseDefinition per @Database class and one adapter per model. A
 * model's adapter is its "_Table" class; its table is created on first use.
 */
public class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
        for (DatabaseDefinition definition : databases.values()) {
            definition.close();
        }
        databases.clear();
        adapters.clear();
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        DatabaseDefinition definition = databases.get(databaseClass);
        if (definition == null) {
            definition = new DatabaseDefinition(context, databaseClass);
            databases.put(databaseClass, definition);
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(modelClass);
        if (adapter == null) {
            Table table = modelClass.getAnnotation(Table.class);
            if (table == null) {
                throw new IllegalArgumentException(modelClass + " has no @Table");
            }
            DatabaseDefinition definition = getDatabase(table.database());
            try {
                adapter = (ModelAdapter<T>) Class.forName(modelClass.getName() + "_Table")
                        .getConstructor(DatabaseDefinition.class).newInstance(definition);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no adapter for " + modelClass, e);
            }
            definition.getWritableDatabase().execSQL(adapter.getCreationQuery());
            adapters.put(modelClass, adapter);
        }
        return adapter;
    }
}
