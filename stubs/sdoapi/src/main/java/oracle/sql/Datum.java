// Stand-in for oracle.sql.Datum: a small working replacement, written for this project from its
// callers.
package oracle.sql;

import java.sql.SQLException;

/**
 * A database value. Only numbers convert to int and double; other values refuse.
 */
public abstract class Datum {

    public int intValue() throws SQLException {
        throw new SQLException(getClass().getSimpleName() + " is not a number");
    }

    public double doubleValue() throws SQLException {
        throw new SQLException(getClass().getSimpleName() + " is not a number");
    }
}
