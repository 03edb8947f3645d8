// Stand-in for oracle.sdoapi.geom.impl.CurveStringImpl: a small working replacement, written for this
// project from its callers.
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.sref.SpatialReference;

/**
 * A curve string: packed coordinates (nDim values per point) and one interpretation per point: 1
 * starts a line step to the next point, 2 starts an arc step through the next point to the one
 * after, 0 marks an arc middle or the last point.
 */
public class CurveStringImpl extends GeometryImpl implements CurveString {
    private final double[] m_coords;
    private final int[] m_itpr;

    public CurveStringImpl(SpatialReference sref, int nDim, double[] coords, int[] itpr) {
        super(sref, nDim);
        m_coords = coords;
        m_itpr = itpr;
    }

    public double[] getCoordArray() {
        return m_coords;
    }

    public int[] getItprArray() {
        return m_itpr;
    }

    public Class getGeometryType() {
        return CurveString.class;
    }
}
