package com.esri.sde.sdk.client;

/**
 * A layer: a table whose rows carry an envelope.
 */
public class SeLayer {

    /**
     * The row count and the extent of a layer's rows.
     */
    public static class SeLayerStats {

        private final int count;
        private final SeExtent extent;

        SeLayerStats(int count, SeExtent extent) {
            this.count = count;
            this.extent = extent;
        }

        public int getCount() {
            return count;
        }

        public SeExtent getExtent() {
            return extent;
        }
    }
}
