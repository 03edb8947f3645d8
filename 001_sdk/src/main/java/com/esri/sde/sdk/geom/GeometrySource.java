package com.esri.sde.sdk.geom;

/**
 * Marker for the geometry package; nothing calls a method through it.
 */
public interface GeometrySource {
}
