// Stand-in for oracle.sdoapi.geom.impl.PolygonImpl: a small working replacement, written for this
// project from its callers.
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.LineString;
import oracle.sdoapi.geom.Polygon;
import oracle.sdoapi.sref.SpatialReference;

/**
 * A polygon whose rings are all line strings.
 */
public class PolygonImpl extends CurvePolygonImpl implements Polygon {

    public PolygonImpl(SpatialReference sref, LineString exterior, LineString[] interiors) {
        super(sref, exterior, interiors);
    }
}
