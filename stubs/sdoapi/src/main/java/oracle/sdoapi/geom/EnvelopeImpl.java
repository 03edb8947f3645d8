// Stand-in for oracle.sdoapi.geom.EnvelopeImpl: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

/**
 * A bounding box; empty (min above max) until a point is added.
 */
public class EnvelopeImpl implements Envelope {
    private double m_minX = Double.POSITIVE_INFINITY, m_minY = Double.POSITIVE_INFINITY;
    private double m_maxX = Double.NEGATIVE_INFINITY, m_maxY = Double.NEGATIVE_INFINITY;

    public EnvelopeImpl() {
    }

    public EnvelopeImpl(double minX, double minY, double maxX, double maxY) {
        expand(minX, minY);
        expand(maxX, maxY);
    }

    public void expand(double x, double y) {
        m_minX = Math.min(m_minX, x);
        m_minY = Math.min(m_minY, y);
        m_maxX = Math.max(m_maxX, x);
        m_maxY = Math.max(m_maxY, y);
    }

    public void expand(Envelope other) {
        EnvelopeImpl o = (EnvelopeImpl) other;
        if (o.m_minX <= o.m_maxX) {
            expand(o.m_minX, o.m_minY);
            expand(o.m_maxX, o.m_maxY);
        }
    }

    public boolean contains(Envelope other) {
        EnvelopeImpl o = (EnvelopeImpl) other;
        return o.m_minX >= m_minX && o.m_minY >= m_minY && o.m_maxX <= m_maxX &&
                o.m_maxY <= m_maxY;
    }
}
