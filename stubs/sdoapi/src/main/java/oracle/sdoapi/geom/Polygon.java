// Stand-in for oracle.sdoapi.geom.Polygon: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

/**
 * A polygon whose rings are all line strings.
 */
public interface Polygon extends CurvePolygon {
}
