/*
 * Maps HistoryMesureData objects to and from rows of the SQLite table `HistoryMesureData`, as a
 * DBFlow ModelAdapter. Each column has a static Property that queries are built from, and
 * getProperty turns a column name into one of them. Writes pair an SQL string with a bind method:
 * the insert, compiled insert, update and delete queries each have a binder, and each binder must
 * fill the query's placeholders in the same column order. loadFromCursor reads a row back into a
 * model. Because `id` is an autoincrement key, plain inserts leave it out, and the saver stores
 * the generated key on the model through updateAutoIncrement.
 */
package com.ralmevo.bodyfatscale.moudules.db.beans;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class HistoryMesureData_Table extends ModelAdapter<HistoryMesureData> {
  /**
   * Primary key column. A value of 0 or less counts as not yet saved, because exists() returns
   * false for it without running a query.
   */
  public static final Property<Long> id = new Property<Long>(HistoryMesureData.class, "id");

  public static final Property<Long> userID = new Property<Long>(HistoryMesureData.class, "userID");

  public static final Property<String> measureTime = new Property<String>(HistoryMesureData.class, "measureTime");

  public static final Property<Float> resistance = new Property<Float>(HistoryMesureData.class, "resistance");

  public static final Property<Float> fat = new Property<Float>(HistoryMesureData.class, "fat");

  public static final Property<Float> weight = new Property<Float>(HistoryMesureData.class, "weight");

  public static final Property<Float> waterRate = new Property<Float>(HistoryMesureData.class, "waterRate");

  public static final Property<Float> bmr = new Property<Float>(HistoryMesureData.class, "bmr");

  public static final Property<Float> visceralFat = new Property<Float>(HistoryMesureData.class, "visceralFat");

  public static final Property<Float> muscleVolume = new Property<Float>(HistoryMesureData.class, "muscleVolume");

  public static final Property<Float> skeletalMuscle = new Property<Float>(HistoryMesureData.class, "skeletalMuscle");

  public static final Property<Float> boneVolume = new Property<Float>(HistoryMesureData.class, "boneVolume");

  public static final Property<Float> bmi = new Property<Float>(HistoryMesureData.class, "bmi");

  public static final Property<Float> protein = new Property<Float>(HistoryMesureData.class, "protein");

  public static final Property<Integer> bodyScore = new Property<Integer>(HistoryMesureData.class, "bodyScore");

  public static final Property<Integer> bodyAge = new Property<Integer>(HistoryMesureData.class, "bodyAge");

  public static final Property<Integer> bpm = new Property<Integer>(HistoryMesureData.class, "bpm");

  /**
   * Listed in the same order as the columns in getCreationQuery. getAllColumnProperties returns
   * this same array instance on every call, so callers must not change its contents.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, userID, measureTime, resistance, fat, weight, waterRate, bmr, visceralFat, muscleVolume, skeletalMuscle, boneVolume, bmi, protein, bodyScore, bodyAge, bpm};

  public HistoryMesureData_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HistoryMesureData> getModelClass() {
    return HistoryMesureData.class;
  }

  @Override
  public final String getTableName() {
    return "`HistoryMesureData`";
  }

  @Override
  public final HistoryMesureData newInstance() {
    return new HistoryMesureData();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks and leaves an already quoted name as it is. So
    // both "fat" and "`fat`" reach the "`fat`" case.
    String type = QueryBuilder.quoteIfNeeded(name);
    switch (type) {
      case "`id`": {
        return id;
      }
      case "`userID`": {
        return userID;
      }
      case "`measureTime`": {
        return measureTime;
      }
      case "`resistance`": {
        return resistance;
      }
      case "`fat`": {
        return fat;
      }
      case "`weight`": {
        return weight;
      }
      case "`waterRate`": {
        return waterRate;
      }
      case "`bmr`": {
        return bmr;
      }
      case "`visceralFat`": {
        return visceralFat;
      }
      case "`muscleVolume`": {
        return muscleVolume;
      }
      case "`skeletalMuscle`": {
        return skeletalMuscle;
      }
      case "`boneVolume`": {
        return boneVolume;
      }
      case "`bmi`": {
        return bmi;
      }
      case "`protein`": {
        return protein;
      }
      case "`bodyScore`": {
        return bodyScore;
      }
      case "`bodyAge`": {
        return bodyAge;
      }
      case "`bpm`": {
        return bpm;
      }
      default: {
        // A name that matches no column throws instead of returning null. This includes a
        // misspelled name or a column from another table.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(HistoryMesureData model, Number id) {
    // The saver passes the new row id as a Number, and it is narrowed to long here. After this
    // call the in-memory model carries the key that SQLite assigned.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(HistoryMesureData model) {
    // The primitive long is boxed into a Long so the library can read the key in a general way.
    return model.id;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, HistoryMesureData model) {
    // Leaves out `id` so that SQLite assigns it. The keys carry backticks so they match the quoted
    // column names in the table.
    contentValues.put("`userID`", model.userID);
    contentValues.put("`measureTime`", model.measureTime);
    contentValues.put("`resistance`", model.resistance);
    contentValues.put("`fat`", model.fat);
    contentValues.put("`weight`", model.weight);
    contentValues.put("`waterRate`", model.waterRate);
    contentValues.put("`bmr`", model.bmr);
    contentValues.put("`visceralFat`", model.visceralFat);
    contentValues.put("`muscleVolume`", model.muscleVolume);
    contentValues.put("`skeletalMuscle`", model.skeletalMuscle);
    contentValues.put("`boneVolume`", model.boneVolume);
    contentValues.put("`bmi`", model.bmi);
    contentValues.put("`protein`", model.protein);
    contentValues.put("`bodyScore`", model.bodyScore);
    contentValues.put("`bodyAge`", model.bodyAge);
    contentValues.put("`bpm`", model.bpm);
  }

  @Override
  public final void bindToContentValues(ContentValues contentValues, HistoryMesureData model) {
    // Puts `id` first and then reuses the insert values, which gives a full-row set of content
    // values.
    contentValues.put("`id`", model.id);
    bindToInsertValues(contentValues, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, HistoryMesureData model,
      int start) {
    // Each position is shifted by start. With start 0, userID binds to ?1 of
    // getInsertStatementQuery. With start 1, which bindToStatement uses, userID binds to ?2 of
    // getCompiledStatementQuery, after id at ?1.
    statement.bindLong(1 + start, model.userID);
    // measureTime is the only reference-typed column here. A null value is bound as SQL NULL
    // instead of failing.
    statement.bindStringOrNull(2 + start, model.measureTime);
    statement.bindDouble(3 + start, model.resistance);
    statement.bindDouble(4 + start, model.fat);
    statement.bindDouble(5 + start, model.weight);
    statement.bindDouble(6 + start, model.waterRate);
    statement.bindDouble(7 + start, model.bmr);
    statement.bindDouble(8 + start, model.visceralFat);
    statement.bindDouble(9 + start, model.muscleVolume);
    statement.bindDouble(10 + start, model.skeletalMuscle);
    statement.bindDouble(11 + start, model.boneVolume);
    statement.bindDouble(12 + start, model.bmi);
    statement.bindDouble(13 + start, model.protein);
    statement.bindLong(14 + start, model.bodyScore);
    statement.bindLong(15 + start, model.bodyAge);
    statement.bindLong(16 + start, model.bpm);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, HistoryMesureData model) {
    // id fills ?1, and the shifted insert binding fills ?2 to ?17. This covers the 17 placeholders
    // of getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, HistoryMesureData model) {
    // The update binds 18 values in total. Positions 1 to 17 fill the SET list in column order,
    // including id setting itself.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.userID);
    statement.bindStringOrNull(3, model.measureTime);
    statement.bindDouble(4, model.resistance);
    statement.bindDouble(5, model.fat);
    statement.bindDouble(6, model.weight);
    statement.bindDouble(7, model.waterRate);
    statement.bindDouble(8, model.bmr);
    statement.bindDouble(9, model.visceralFat);
    statement.bindDouble(10, model.muscleVolume);
    statement.bindDouble(11, model.skeletalMuscle);
    statement.bindDouble(12, model.boneVolume);
    statement.bindDouble(13, model.bmi);
    statement.bindDouble(14, model.protein);
    statement.bindLong(15, model.bodyScore);
    statement.bindLong(16, model.bodyAge);
    statement.bindLong(17, model.bpm);
    // The 18th placeholder belongs to the WHERE clause. It selects the row by its current id.
    statement.bindLong(18, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, HistoryMesureData model) {
    // A delete needs only the primary key for its single placeholder.
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, HistoryMesureData model) {
    // Each OrDefault getter returns the type's default when the column is missing from the cursor
    // or holds NULL. For example, a row with NULL fat loads as 0.0f, and NULL measureTime loads as
    // null.
    model.id = cursor.getLongOrDefault("id");
    model.userID = cursor.getLongOrDefault("userID");
    model.measureTime = cursor.getStringOrDefault("measureTime");
    model.resistance = cursor.getFloatOrDefault("resistance");
    model.fat = cursor.getFloatOrDefault("fat");
    model.weight = cursor.getFloatOrDefault("weight");
    model.waterRate = cursor.getFloatOrDefault("waterRate");
    model.bmr = cursor.getFloatOrDefault("bmr");
    model.visceralFat = cursor.getFloatOrDefault("visceralFat");
    model.muscleVolume = cursor.getFloatOrDefault("muscleVolume");
    model.skeletalMuscle = cursor.getFloatOrDefault("skeletalMuscle");
    model.boneVolume = cursor.getFloatOrDefault("boneVolume");
    model.bmi = cursor.getFloatOrDefault("bmi");
    model.protein = cursor.getFloatOrDefault("protein");
    model.bodyScore = cursor.getIntOrDefault("bodyScore");
    model.bodyAge = cursor.getIntOrDefault("bodyAge");
    model.bpm = cursor.getIntOrDefault("bpm");
  }

  @Override
  public final boolean exists(HistoryMesureData model, DatabaseWrapper wrapper) {
    // The && short-circuits, so a model with id 0 never queries the database. Otherwise it counts
    // the rows whose id matches and reports whether that count is more than zero.
    return model.id > 0 && SQLite.selectCountOf()
    .from(HistoryMesureData.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(HistoryMesureData model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only the primary key identifies a row. Two models with equal measurements but different ids
    // are different rows.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    // Sixteen placeholders, with `id` left out so SQLite generates it. The order must match
    // bindToInsertStatement with start 0.
    return "INSERT INTO `HistoryMesureData`(`userID`,`measureTime`,`resistance`,`fat`,`weight`,`waterRate`,`bmr`,`visceralFat`,`muscleVolume`,`skeletalMuscle`,`boneVolume`,`bmi`,`protein`,`bodyScore`,`bodyAge`,`bpm`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // `id` is set to the bound value as well as used in WHERE. With bindToUpdateStatement binding
    // the same id to both, the key stays unchanged.
    return "UPDATE `HistoryMesureData` SET `id`=?,`userID`=?,`measureTime`=?,`resistance`=?,`fat`=?,`weight`=?,`waterRate`=?,`bmr`=?,`visceralFat`=?,`muscleVolume`=?,`skeletalMuscle`=?,`boneVolume`=?,`bmi`=?,`protein`=?,`bodyScore`=?,`bodyAge`=?,`bpm`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery(
  ) {
    return "DELETE FROM `HistoryMesureData` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table. With
    // AUTOINCREMENT, SQLite does not hand out an id again after it has been used, even if its row
    // was deleted.
    return "CREATE TABLE IF NOT EXISTS `HistoryMesureData`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `userID` INTEGER, `measureTime` TEXT, `resistance` REAL, `fat` REAL, `weight` REAL, `waterRate` REAL, `bmr` REAL, `visceralFat` REAL, `muscleVolume` REAL, `skeletalMuscle` REAL, `boneVolume` REAL, `bmi` REAL, `protein` REAL, `bodyScore` INTEGER, `bodyAge` INTEGER, `bpm` INTEGER)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Unlike getInsertStatementQuery, this statement names `id` explicitly. It is paired with
    // bindToStatement, which binds the id at position 1.
    return "INSERT INTO `HistoryMesureData`(`id`,`userID`,`measureTime`,`resistance`,`fat`,`weight`,`waterRate`,`bmr`,`visceralFat`,`muscleVolume`,`skeletalMuscle`,`boneVolume`,`bmi`,`protein`,`bodyScore`,`bodyAge`,`bpm`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Given without backticks, unlike the quoted names used in the statements and content values.
    return "id";
  }

  @Override
  public final ModelSaver<HistoryMesureData> createSingleModelSaver() {
    // This saver is chosen because `id` autoincrements. It lets an insert hand the generated key
    // back to the model through updateAutoIncrement.
    return new AutoIncrementModelSaver<HistoryMesureData>();
  }
}
