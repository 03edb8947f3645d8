// Stand-in for oracle.sdoapi.geom.MultiSurface: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

public interface MultiSurface extends GeometryCollection {
}
