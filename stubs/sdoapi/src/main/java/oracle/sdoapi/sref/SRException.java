// Stand-in for oracle.sdoapi.sref.SRException: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.sref;

public class SRException extends Exception {
    public SRException(String message) {
        super(message);
    }
}
