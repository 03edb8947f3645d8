// Stand-in for oracle.sdoapi.util.OraCG: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.util;

import java.util.Arrays;

import oracle.sdoapi.geom.CoordPoint;
import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.geom.InvalidGeometryException;
import oracle.sdoapi.geom.impl.CircularArcImpl;
import oracle.sdoapi.geom.impl.CurveStringImpl;

/**
 * Computational geometry on the model.
 */
public class OraCG {
    // a point this close to the ring lies on it
    private static final double TOLERANCE = 1e-9;

    /**
     * Where p lies against a closed ring of line and arc steps: 1 inside, 0 outside, -1 on the
     * ring. The ring's inside is that of the polygon of its steps' chords, flipped where p lies
     * between an arc and its chord (even-odd rule).
     */
    public static int pointRing(CoordPoint p, CurveString ring) throws InvalidGeometryException {
        CurveStringImpl curve = (CurveStringImpl) ring;
        int nDim = curve.getDimensionality();
        double[] coords = curve.getCoordArray();
        int[] itpr = curve.getItprArray();
        double x = p.getX(), y = p.getY();
        boolean inside = false;
        for (int i = 0; i + 1 < itpr.length; i++) {
            boolean arcStep = itpr[i] == 2 && i + 2 < itpr.length;
            int m = i + 1, b = arcStep ? i + 2 : i + 1;
            double ax = coords[i * nDim], ay = coords[i * nDim + 1];
            double bx = coords[b * nDim], by = coords[b * nDim + 1];
            if (arcStep) {
                CircularArcImpl arc = new CircularArcImpl(nDim,
                        Arrays.copyOfRange(coords, i * nDim, (i + 3) * nDim));
                double d = Math.hypot(x - arc.getCenterX(), y - arc.getCenterY());
                // > 0 when p lies on the side of the chord a -> b that the arc bulges to
                double side = side(ax, ay, bx, by, x, y) *
                        side(ax, ay, bx, by, coords[m * nDim], coords[m * nDim + 1]);
                if (Math.abs(d - arc.getRadius()) <= TOLERANCE && side >= 0) {
                    return -1;
                }
                if (d < arc.getRadius() && side > 0) {
                    inside = !inside;
                }
                i++;
            } else if (onSegment(ax, ay, bx, by, x, y)) {
                return -1;
            }
            // the ray from p towards +x crosses the chord a -> b
            if ((ay > y) != (by > y) && x < ax + (y - ay) * (bx - ax) / (by - ay)) {
                inside = !inside;
            }
        }
        return inside ? 1 : 0;
    }

    // > 0 when (x, y) lies left of the line a -> b
    private static double side(double ax, double ay, double bx, double by, double x, double y) {
        return (bx - ax) * (y - ay) - (by - ay) * (x - ax);
    }

    private static boolean onSegment(double ax, double ay, double bx, double by, double x,
                                     double y) {
        double dx = bx - ax, dy = by - ay, len2 = dx * dx + dy * dy;
        double t = (len2 == 0) ? 0 :
                Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / len2));
        return Math.hypot(ax + t * dx - x, ay + t * dy - y) <= TOLERANCE;
    }
}
