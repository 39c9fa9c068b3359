// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no Maven registry serves: the members this app calls, over Android SQLite. No annotation processor runs.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Writes single models with the adapter's statements.
 */
public class ModelSaver<T> {
    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    /**
     * A failed update returns false here without trying an insert, unlike DBFlow 4, whose save
     * then falls back to insert. This stub also sends no model change notifications from save,
     * insert, update or delete.
     */
    public synchronized boolean save(T model) {
        DatabaseWrapper wrapper = modelAdapter.getWritableDatabase();
        if (modelAdapter.exists(model, wrapper)) {
            return update(model);
        }
        return insert(model) > -1;
    }

    /**
     * Inserts without the key; the new row id is written back to the model.
     */
    public synchronized long insert(T model) {
        DatabaseStatement statement = modelAdapter.getWritableDatabase().compileStatement(modelAdapter.getInsertStatementQuery());
        try {
            modelAdapter.bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > -1) {
                modelAdapter.updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    public synchronized boolean update(T model) {
        DatabaseStatement statement = modelAdapter.getWritableDatabase().compileStatement(modelAdapter.getUpdateStatementQuery());
        try {
            modelAdapter.bindToUpdateStatement(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    public synchronized boolean delete(T model) {
        DatabaseStatement statement = modelAdapter.getWritableDatabase().compileStatement(modelAdapter.getDeleteStatementQuery());
        try {
            modelAdapter.bindToDeleteStatement(statement, model);
            boolean deleted = statement.executeUpdateDelete() != 0;
            if (deleted) {
                modelAdapter.updateAutoIncrement(model, 0);
            }
            return deleted;
        } finally {
            statement.close();
        }
    }
}
