// Stand-in for oracle.sdoapi.geom.impl.MultiSurfaceImpl: a small working replacement, written for this
// project from its callers.
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.MultiSurface;
import oracle.sdoapi.sref.SpatialReference;

public class MultiSurfaceImpl extends GeometryCollectionImpl implements MultiSurface {

    public MultiSurfaceImpl(SpatialReference sref, Geometry[] members) {
        super(sref, members);
    }
}
