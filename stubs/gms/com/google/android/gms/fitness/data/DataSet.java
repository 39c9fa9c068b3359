// Stand-in for Google Play services (com.google.android.gms), which Maven Central does not serve: a plain local replacement of the members this app calls, so its code runs without Google.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Data points of one data source.
 */
public class DataSet {
    private final DataSource dataSource;
    private final List<DataPoint> dataPoints = new ArrayList<>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public List<DataPoint> getDataPoints() {
        return dataPoints;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public static class Builder {
        private final DataSet dataSet;

        private Builder(DataSource dataSource) {
            dataSet = new DataSet(dataSource);
        }

        public Builder add(DataPoint point) {
            dataSet.dataPoints.add(point);
            return this;
        }

        public DataSet build() {
            return dataSet;
        }
    }
}
