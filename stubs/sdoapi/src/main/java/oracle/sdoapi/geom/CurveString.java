// Stand-in for oracle.sdoapi.geom.CurveString: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

/**
 * A curve of line and arc steps.
 */
public interface CurveString extends Curve {
    /**
     * The model interface of this curve: LineString for a curve of line steps only.
     */
    Class getGeometryType();
}
