// Stand-in for oracle.sdoapi.geom.CoordPointImpl: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

/**
 * A plain coordinate holder; Z is NaN until set.
 */
public class CoordPointImpl implements CoordPoint {
    public double m_x, m_y, m_z = Double.NaN;

    public CoordPointImpl() {
    }

    public CoordPointImpl(double x, double y) {
        m_x = x;
        m_y = y;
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

    public void setZ(double z) {
        m_z = z;
    }
}
