// Stand-in for oracle.sdoapi.geom.GeometryFactory: a small working replacement, written for this project
// from its callers.
package oracle.sdoapi.geom;

import oracle.sdoapi.sref.SpatialReference;

/**
 * Makes geometries; each one keeps the spatial reference that is current when it is made.
 */
public interface GeometryFactory {
    SpatialReference getSpatialReference();

    void setSpatialReference(SpatialReference sref);

    Point createPoint(double x, double y);

    /**
     * A NaN z gives a 2-D point.
     */
    Point createPoint(double x, double y, double z);

    /**
     * Only CircularArc segments are made: from start, middle and end point in coords (nDim
     * values each). Colinear or coincident points throw.
     */
    CircularArc createSegment(Class type, int nDim, double[] coords)
            throws InvalidGeometryException;

    LineString createLineString(int nDim, double[] coords);

    Polygon createPolygon(LineString exteriorRing, LineString[] interiorRings);

    CurvePolygon createCurvePolygon(CurveString exteriorRing, CurveString[] interiorRings);

    /**
     * The array's element type picks the kind: Point[] a MultiPoint, LineString[] or
     * CurveString[] a MultiCurve, Polygon[] or CurvePolygon[] a MultiSurface, any other a plain
     * collection.
     */
    GeometryCollection createGeometryCollection(Geometry[] geometries);
}
