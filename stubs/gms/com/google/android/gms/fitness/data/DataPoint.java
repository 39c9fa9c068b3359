// Stand-in for Google Play services (com.google.android.gms), which Maven Central does not serve: a plain local replacement of the members this app calls, so its code runs without Google.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Values of one data source at one time.
 */
public class DataPoint {
    private final DataSource dataSource;
    private final Map<Field, Float> values = new HashMap<>();
    private long timestampMillis;

    private DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Value getValue(Field field) {
        return new Value(values.get(field));
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public static class Builder {
        private final DataPoint point;

        private Builder(DataSource dataSource) {
            point = new DataPoint(dataSource);
        }

        public Builder setField(Field field, float value) {
            point.values.put(field, value);
            return this;
        }

        public Builder setTimestamp(long timestamp, TimeUnit unit) {
            point.timestampMillis = unit.toMillis(timestamp);
            return this;
        }

        public DataPoint build() {
            return point;
        }
    }
}
