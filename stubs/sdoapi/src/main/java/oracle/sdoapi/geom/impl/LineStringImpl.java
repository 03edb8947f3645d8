// Stand-in for oracle.sdoapi.geom.impl.LineStringImpl: a small working replacement, written for this
// project from its callers.
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.LineString;
import oracle.sdoapi.sref.SpatialReference;

/**
 * A curve string of line steps only.
 */
public class LineStringImpl extends CurveStringImpl implements LineString {

    public LineStringImpl(SpatialReference sref, int nDim, double[] coords) {
        super(sref, nDim, coords, lineSteps(coords.length / nDim));
    }

    private static int[] lineSteps(int nPoints) {
        int[] itpr = new int[nPoints];
        for (int i = 0; i < nPoints - 1; i++) {
            itpr[i] = 1;
        }
        return itpr;
    }

    public Class getGeometryType() {
        return LineString.class;
    }
}
