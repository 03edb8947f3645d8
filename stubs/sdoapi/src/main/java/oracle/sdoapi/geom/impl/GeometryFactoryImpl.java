// Stand-in for oracle.sdoapi.geom.impl.GeometryFactoryImpl: a small working replacement, written for this
// project from its callers.
package oracle.sdoapi.geom.impl;

import oracle.sdoapi.geom.CircularArc;
import oracle.sdoapi.geom.CurvePolygon;
import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.GeometryCollection;
import oracle.sdoapi.geom.GeometryFactory;
import oracle.sdoapi.geom.InvalidGeometryException;
import oracle.sdoapi.geom.LineString;
import oracle.sdoapi.geom.Point;
import oracle.sdoapi.geom.Polygon;
import oracle.sdoapi.sref.SpatialReference;

/**
 * Makes geometries with its current spatial reference.
 */
public class GeometryFactoryImpl implements GeometryFactory {
    private SpatialReference m_sref;

    public GeometryFactoryImpl(SpatialReference sref) {
        m_sref = sref;
    }

    public SpatialReference getSpatialReference() {
        return m_sref;
    }

    public void setSpatialReference(SpatialReference sref) {
        m_sref = sref;
    }

    public Point createPoint(double x, double y) {
        return createPoint(x, y, Double.NaN);
    }

    public Point createPoint(double x, double y, double z) {
        return new PointImpl(m_sref, x, y, z);
    }

    public CircularArc createSegment(Class type, int nDim, double[] coords)
            throws InvalidGeometryException {
        if (type != CircularArc.class) {
            throw new InvalidGeometryException("unsupported segment type: " + type.getName());
        }
        return new CircularArcImpl(nDim, coords);
    }

    public LineString createLineString(int nDim, double[] coords) {
        return new LineStringImpl(m_sref, nDim, coords);
    }

    public Polygon createPolygon(LineString exteriorRing, LineString[] interiorRings) {
        return new PolygonImpl(m_sref, exteriorRing, interiorRings);
    }

    public CurvePolygon createCurvePolygon(CurveString exteriorRing,
                                           CurveString[] interiorRings) {
        return new CurvePolygonImpl(m_sref, exteriorRing, interiorRings);
    }

    public GeometryCollection createGeometryCollection(Geometry[] geometries) {
        Class type = geometries.getClass().getComponentType();
        if (type == Point.class) {
            return new MultiPointImpl(m_sref, geometries);
        } else if (CurveString.class.isAssignableFrom(type)) {
            return new MultiCurveImpl(m_sref, geometries);
        } else if (CurvePolygon.class.isAssignableFrom(type)) {
            return new MultiSurfaceImpl(m_sref, geometries);
        }
        return new GeometryCollectionImpl(m_sref, geometries);
    }
}
