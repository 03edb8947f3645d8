// Stand-in for oracle.sdoapi.geom.Curve: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

public interface Curve extends Geometry {
}
