// Stand-in for Google Play services (com.google.android.gms), which Maven Central does not serve: a plain local replacement of the members this app calls, so its code runs without Google.
package com.google.android.gms.fitness.data;

/**
 * One field's value of a data point; not set reads as 0.
 */
public class Value {
    private final Float value;

    Value(Float value) {
        this.value = value;
    }

    public float asFloat() {
        return value == null ? 0 : value;
    }
}
