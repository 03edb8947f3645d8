// Stand-in for oracle.sdoapi.geom.impl.MultiCurveImpl: a small working replacement, written for this
// project from its callers.
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.MultiCurve;
import oracle.sdoapi.sref.SpatialReference;

public class MultiCurveImpl extends GeometryCollectionImpl implements MultiCurve {

    public MultiCurveImpl(SpatialReference sref, Geometry[] members) {
        super(sref, members);
    }
}
