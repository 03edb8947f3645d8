// Stand-in for oracle.sdoapi.geom.GeometryCollection: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

import java.util.Enumeration;

/**
 * Geometries taken together; the dimension is the largest of its members'.
 */
public interface GeometryCollection extends Geometry {
    Enumeration getGeometries();

    int getNumGeometries();
}
