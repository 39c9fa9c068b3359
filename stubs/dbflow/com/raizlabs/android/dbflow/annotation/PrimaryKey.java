// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow), which no Maven registry serves: the members this app calls, over Android SQLite. No annotation processor runs.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the key field of a model (documentation only: the _Table adapter holds the mapping).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    boolean autoincrement() default false;
}
