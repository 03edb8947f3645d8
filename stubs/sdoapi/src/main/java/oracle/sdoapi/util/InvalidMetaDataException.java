// Stand-in for oracle.sdoapi.util.InvalidMetaDataException: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.util;

/**
 * Metadata such as a geometry's dimension is unusable.
 */
public class InvalidMetaDataException extends Exception {
}
