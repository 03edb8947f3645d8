// Stand-in for oracle.sdoapi.geom.impl.MultiPointImpl: a small working replacement, written for this
// project from its callers.
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.MultiPoint;
import oracle.sdoapi.sref.SpatialReference;

public class MultiPointImpl extends GeometryCollectionImpl implements MultiPoint {

    public MultiPointImpl(SpatialReference sref, Geometry[] members) {
        super(sref, members);
    }
}
