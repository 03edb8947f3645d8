// Stand-in for oracle.sdoapi.OraSpatialManager: a small working replacement, written for this
// project from its callers.
package oracle.sdoapi;

import oracle.sdoapi.geom.GeometryFactory;
import oracle.sdoapi.geom.impl.GeometryFactoryImpl;
import oracle.sdoapi.sref.SpatialReferenceImpl;

public class OraSpatialManager {
    private static final GeometryFactory FACTORY =
            new GeometryFactoryImpl(new SpatialReferenceImpl(0, 2));

    /**
     * The shared default factory: spatial reference id 0, dimension 2.
     */
    public static GeometryFactory getGeometryFactory() {
        return FACTORY;
    }
}
