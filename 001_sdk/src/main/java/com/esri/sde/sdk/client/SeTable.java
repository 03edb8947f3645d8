package com.esri.sde.sdk.client;

/**
 * A table.
 */
public class SeTable {

    /**
     * Statistics of a column: the count of its non-null values, their minimum, maximum and
     * average.
     */
    public static class SeTableStats {

        private final int count;
        private final double min;
        private final double max;
        private final double average;

        SeTableStats(int count, double min, double max, double average) {
            this.count = count;
            this.min = min;
            this.max = max;
            this.average = average;
        }

        public int getCount() {
            return count;
        }

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }

        public double getAverage() {
            return average;
        }
    }
}
