// Stand-in for oracle.sdoapi.geom.impl.GeometryCollectionImpl: a small working replacement, written for this
// project from its callers.
package oracle.sdoapi.geom.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.GeometryCollection;
import oracle.sdoapi.sref.SpatialReference;

/**
 * Geometries in order; the dimension is the largest of the members'.
 */
public class GeometryCollectionImpl extends GeometryImpl implements GeometryCollection {
    private final Geometry[] m_members;

    public GeometryCollectionImpl(SpatialReference sref, Geometry[] members) {
        super(sref, Arrays.stream(members).mapToInt(Geometry::getDimensionality).max().orElse(0));
        m_members = members;
    }

    public Enumeration getGeometries() {
        return Collections.enumeration(Arrays.asList(m_members));
    }

    public int getNumGeometries() {
        return m_members.length;
    }
}
