// Stand-in for oracle.sdoapi.geom.InvalidGeometryException: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

public class InvalidGeometryException extends Exception {
    public InvalidGeometryException(String message) {
        super(message);
    }
}
