// Stand-in for oracle.sdoapi.geom.CoordPoint: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

public interface CoordPoint {
    double getX();

    double getY();

    double getZ();

    void setZ(double z);
}
