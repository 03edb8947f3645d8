// Stand-in for oracle.sdoapi.sref.SRManager: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.sref;

/**
 * Looks spatial references up by SRID; the caller of the adapter hands one in.
 */
public interface SRManager {
    /**
     * Throws SRException for an unknown SRID.
     */
    SpatialReference retrieve(int srid) throws SRException;
}
