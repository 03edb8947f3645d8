// Stand-in for oracle.sdoapi.geom.Surface: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

public interface Surface extends Geometry {
}
