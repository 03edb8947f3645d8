package com.esri.sde.sdk.geom;

/**
 * Base of area geometries.
 */
public abstract class SeSurface extends SeGeometry {
}
