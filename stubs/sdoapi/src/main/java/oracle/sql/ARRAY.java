// Stand-in for oracle.sql.ARRAY: a small working replacement, written for this project from its
// callers.
package oracle.sql;

/**
 * A database array value, built directly from its elements (entries may be null).
 */
public class ARRAY extends Datum {
    private final Datum[] m_elements;

    public ARRAY(Datum[] elements) {
        m_elements = elements;
    }

    public Datum[] getOracleArray() {
        return m_elements;
    }
}
