// Stand-in for Google Play services (com.google.android.gms), which Maven Central does not serve: a plain local replacement of the members this app calls, so its code runs without Google.
package com.google.android.gms.fitness.data;

/**
 * A value of a data point.
 */
public class Field {
    public static final Field FIELD_WEIGHT = new Field("weight");
    public static final Field FIELD_BPM = new Field("bpm");
    public static final Field FIELD_PERCENTAGE = new Field("percentage");
    public static final Field FIELD_CALORIES = new Field("calories");
    private final String name;

    private Field(String name) {
        this.name = name;
    }
}
