// Stand-in for oracle.sdoapi.geom.CurvePolygon: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

import java.util.Enumeration;

/**
 * A surface bounded by an exterior ring, with interior rings (holes) that may hold arcs.
 */
public interface CurvePolygon extends Surface {
    CurveString getExteriorRing();

    /**
     * The holes, in order; empty when there are none.
     */
    Enumeration getInteriorRings();
}
