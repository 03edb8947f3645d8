package com.esri.sde.sdk.client;

/**
 * A rectangle given by its minimum and maximum x and y.
 */
public class SeExtent {

    private double minX;
    private double maxX;
    private double minY;
    private double maxY;

    /**
     * Creates an extent. The arguments come in the order minX, maxX, minY, maxY.
     */
    public SeExtent(double minX, double maxX, double minY, double maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public double getMinX() {
        return minX;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxY() {
        return maxY;
    }
}
