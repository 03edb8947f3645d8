// Stand-in for oracle.sdoapi.geom.MultiPoint: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

public interface MultiPoint extends GeometryCollection {
}
