// Stand-in for oracle.sdoapi.sref.SpatialReference: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.sref;

/**
 * A spatial reference system: its SRID (0 or less for none) and its number of dimensions.
 */
public interface SpatialReference {
    int getID();

    int getDimension();
}
