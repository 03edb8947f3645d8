// Stand-in for oracle.sdoapi.geom.impl.CurvePolygonImpl: a small working replacement, written for this
// project from its callers.
package oracle.sdoapi.geom.impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;

import oracle.sdoapi.geom.CurvePolygon;
import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.sref.SpatialReference;

/**
 * A polygon whose rings may hold arcs; it takes the dimension of its exterior ring.
 */
public class CurvePolygonImpl extends GeometryImpl implements CurvePolygon {
    private final CurveString m_exterior;
    private final CurveString[] m_interiors;

    public CurvePolygonImpl(SpatialReference sref, CurveString exterior, CurveString[] interiors) {
        super(sref, exterior.getDimensionality());
        m_exterior = exterior;
        m_interiors = interiors;
    }

    public CurveString getExteriorRing() {
        return m_exterior;
    }

    public Enumeration getInteriorRings() {
        return Collections.enumeration(Arrays.asList(m_interiors));
    }
}
