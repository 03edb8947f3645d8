// Stand-in for oracle.sdoapi.util.ErrorMsg: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.util;

/**
 * The messages of the error keys; a caller appends the detail (a number or "(n)").
 */
public class ErrorMsg {

    public static String get(String key) {
        String text = switch (key) {
            case "GEOM-001" -> "invalid dimension: ";
            case "GEOM-002" -> "unknown geometry type: ";
            case "GEOM-003" -> "the dimension asked for differs from the one in SDO_GTYPE";
            case "GEOM-004" -> "invalid point element";
            case "GEOM-005" -> "point index out of range";
            case "GEOM-006" -> "invalid element type for a curve: ";
            case "GEOM-007" -> "no coordinates";
            case "GEOM-008" -> "interpretation array missing or of wrong length";
            case "GEOM-011" -> "elements differ in dimension";
            case "GEOM-014" -> "a MultiPoint must be exactly one element";
            case "GEOM-020" -> "invalid SDO_GEOMETRY ";
            default -> null;
        };
        return (text == null) ? key : key + ": " + text;
    }
}
