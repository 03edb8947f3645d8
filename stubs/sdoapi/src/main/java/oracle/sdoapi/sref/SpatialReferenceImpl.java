// Stand-in for oracle.sdoapi.sref.SpatialReferenceImpl: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.sref;

/**
 * A spatial reference given by its SRID and dimension.
 */
public class SpatialReferenceImpl implements SpatialReference {
    private final int m_id, m_dimension;

    public SpatialReferenceImpl(int id, int dimension) {
        m_id = id;
        m_dimension = dimension;
    }

    public int getID() {
        return m_id;
    }

    public int getDimension() {
        return m_dimension;
    }
}
