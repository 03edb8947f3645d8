// Stand-in for oracle.sdoapi.geom.Point: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

/**
 * A single point; a 2-D point has a NaN Z.
 */
public interface Point extends Geometry {
    double getX();

    double getY();

    double getZ();

    CoordPoint getLabelPoint();
}
