// Stand-in for oracle.sql.STRUCT: a small working replacement, written for this project from its
// callers.
package oracle.sql;

/**
 * A database object value, built directly from its attributes (entries may be null).
 */
public class STRUCT extends Datum {
    private final Datum[] m_attributes;

    public STRUCT(Datum[] attributes) {
        m_attributes = attributes;
    }

    public Datum[] getOracleAttributes() {
        return m_attributes;
    }
}
