// Stand-in for oracle.sdoapi.geom.impl.CircularArcImpl: a small working replacement, written for this
// project from its callers.
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.CircularArc;
import oracle.sdoapi.geom.Envelope;
import oracle.sdoapi.geom.EnvelopeImpl;
import oracle.sdoapi.geom.InvalidGeometryException;

/**
 * The arc through start a, middle m and end b (x and y of each). The centre is the circumcentre;
 * the sweep runs from a through m to b, counter-clockwise when a, m, b turn left.
 */
public class CircularArcImpl implements CircularArc {
    private static final double TWO_PI = 2 * Math.PI;
    private final double m_ax, m_ay, m_bx, m_by, m_cx, m_cy, m_radius;
    private final boolean m_ccw;

    /**
     * Reads a, m and b from coords, nDim values per point.
     */
    public CircularArcImpl(int nDim, double[] coords) throws InvalidGeometryException {
        m_ax = coords[0];
        m_ay = coords[1];
        m_bx = coords[2 * nDim];
        m_by = coords[2 * nDim + 1];
        double ux = coords[nDim] - m_ax, uy = coords[nDim + 1] - m_ay;
        double vx = m_bx - m_ax, vy = m_by - m_ay;
        double cross = ux * vy - uy * vx;
        double uu = ux * ux + uy * uy, vv = vx * vx + vy * vy;
        if (Math.abs(cross) <= 1e-12 * (uu + vv)) {
            throw new InvalidGeometryException("arc points are colinear or coincident");
        }
        m_cx = m_ax + (vy * uu - uy * vv) / (2 * cross);
        m_cy = m_ay + (ux * vv - vx * uu) / (2 * cross);
        m_radius = Math.hypot(m_ax - m_cx, m_ay - m_cy);
        m_ccw = cross > 0;
    }

    public double getCenterX() {
        return m_cx;
    }

    public double getCenterY() {
        return m_cy;
    }

    public double getRadius() {
        return m_radius;
    }

    /**
     * Both ends, plus each of the four axis extremes of the circle that the sweep passes.
     */
    public Envelope getEnvelope() {
        Envelope envelope = new EnvelopeImpl(m_ax, m_ay, m_bx, m_by);
        double start = Math.atan2(m_ay - m_cy, m_ax - m_cx);
        double sweep = turn(start, Math.atan2(m_by - m_cy, m_bx - m_cx));
        int[] dx = {1, 0, -1, 0};
        int[] dy = {0, 1, 0, -1};
        for (int k = 0; k < 4; k++) {
            if (turn(start, k * Math.PI / 2) <= sweep) {
                envelope.expand(m_cx + dx[k] * m_radius, m_cy + dy[k] * m_radius);
            }
        }
        return envelope;
    }

    // the angle from 'from' to 'to' in the arc's sense, in [0, 2 pi)
    private double turn(double from, double to) {
        double a = (m_ccw ? to - from : from - to) % TWO_PI;
        return a < 0 ? a + TWO_PI : a;
    }
}
