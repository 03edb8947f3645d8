// Stand-in for oracle.sdoapi.geom.LineString: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

/**
 * A curve of line steps only.
 */
public interface LineString extends CurveString {
    /**
     * The packed coordinates, getDimensionality() values per point.
     */
    double[] getCoordArray();
}
