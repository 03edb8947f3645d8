// Stand-in for oracle.sdoapi.geom.Geometry: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

import oracle.sdoapi.sref.SpatialReference;

/**
 * A geometry of the model: its dimension (2 to 4 ordinates per point) and the spatial reference
 * that was current when it was made.
 */
public interface Geometry {
    int getDimensionality();

    SpatialReference getSpatialReference();
}
