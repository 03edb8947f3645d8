// Stand-in for oracle.sdoapi.geom.MultiCurve: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

public interface MultiCurve extends GeometryCollection {
}
