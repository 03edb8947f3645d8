// Stand-in for oracle.sdoapi.geom.impl.GeometryImpl: a small working replacement, written for this
// project from its callers.
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.sref.SpatialReference;

/**
 * What every geometry keeps: its spatial reference and dimension.
 */
public abstract class GeometryImpl implements Geometry {
    private final SpatialReference m_sref;
    private final int m_nDim;

    protected GeometryImpl(SpatialReference sref, int nDim) {
        m_sref = sref;
        m_nDim = nDim;
    }

    public int getDimensionality() {
        return m_nDim;
    }

    public SpatialReference getSpatialReference() {
        return m_sref;
    }
}
