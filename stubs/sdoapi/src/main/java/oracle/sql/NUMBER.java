// Stand-in for oracle.sql.NUMBER: a small working replacement, written for this project from its
// callers.
package oracle.sql;

import java.sql.SQLException;

/**
 * A database number. Like a column value it holds only finite numbers.
 */
public class NUMBER extends Datum {
    private final double m_value;

    public NUMBER(int value) {
        m_value = value;
    }

    public NUMBER(double value) throws SQLException {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new SQLException("not a finite number: " + value);
        }
        m_value = value;
    }

    public int intValue() {
        return (int) m_value;
    }

    public double doubleValue() {
        return m_value;
    }
}
