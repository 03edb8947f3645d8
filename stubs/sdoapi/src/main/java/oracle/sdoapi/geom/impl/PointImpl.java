// Stand-in for oracle.sdoapi.geom.impl.PointImpl: a small working replacement, written for this
// project from its callers.
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.CoordPoint;
import oracle.sdoapi.geom.CoordPointImpl;
import oracle.sdoapi.geom.Point;
import oracle.sdoapi.sref.SpatialReference;

/**
 * A point; a NaN z makes it 2-D.
 */
public class PointImpl extends GeometryImpl implements Point {
    private final double m_x, m_y, m_z;

    public PointImpl(SpatialReference sref, double x, double y, double z) {
        super(sref, Double.isNaN(z) ? 2 : 3);
        m_x = x;
        m_y = y;
        m_z = z;
    }

    public double getX() {
        return m_x;
    }

    public double getY() {
        return m_y;
    }

    public double getZ() {
        return m_z;
    }

    /**
     * The label point of a point is the point itself.
     */
    public CoordPoint getLabelPoint() {
        CoordPointImpl p = new CoordPointImpl(m_x, m_y);
        p.setZ(m_z);
        return p;
    }
}
