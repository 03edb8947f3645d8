/*
 * Tests how SDOGeometry converts SDO_GEOMETRY STRUCT values into the geometry model and back,
 * calling its static methods without a class name by extending it. The helpers build each STRUCT
 * straight from a gtype, an SRID, elem-info triplets and ordinates (sdo), or from an SDO_POINT
 * (sdoPoint). They read it through one shared FACTORY and the example's REFS, and turn a STRUCT
 * back into a line of text that can be compared. Reading tests cast the result to the interface
 * they expect and check its coordinates, interpretation arrays and how rings are grouped. Writing
 * tests read a STRUCT, write it with the example's TEMPLATES and compare the text before and
 * after. All tests share FACTORY, and two of them assert that its spatial reference still has ID 0
 * after a read.
 */
package oracle.sdoapi.adapter;

import static oracle.sdoapi.adapter.RoundTripExample.REFS;
import static oracle.sdoapi.adapter.RoundTripExample.TEMPLATES;
import static oracle.sdoapi.adapter.RoundTripExample.numbers;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.sdoapi.OraSpatialManager;
import oracle.sdoapi.geom.CurvePolygon;
import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.GeometryCollection;
import oracle.sdoapi.geom.GeometryFactory;
import oracle.sdoapi.geom.InvalidGeometryException;
import oracle.sdoapi.geom.LineString;
import oracle.sdoapi.geom.MultiCurve;
import oracle.sdoapi.geom.MultiPoint;
import oracle.sdoapi.geom.MultiSurface;
import oracle.sdoapi.geom.Point;
import oracle.sdoapi.geom.Polygon;
import oracle.sdoapi.geom.impl.CurveStringImpl;
import oracle.sdoapi.sref.SRException;
import oracle.sdoapi.util.ErrorMsg;
import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;
import org.junit.Test;

public class SDOGeometryTest extends SDOGeometry {
    private static final GeometryFactory FACTORY = OraSpatialManager.getGeometryFactory();
    /**
     * Passed as z to sdoPoint to mean that the point has no z; the z entry is then left null.
     */
    private static final double NONE = Double.NaN;
    // a 10 x 10 square and a 2 x 2 square inside it
    private static final double[] SQUARE = {0, 0, 10, 0, 10, 10, 0, 10, 0, 0};
    /**
     * SQUARE runs counter-clockwise, (0, 0) to (10, 0) to (10, 10); INNER runs clockwise, (2, 2)
     * to (2, 4) to (4, 4).
     */
    private static final double[] INNER = {2, 2, 2, 4, 4, 4, 4, 2, 2, 2};
    // a ring of a line, an arc bulging right (centre (4, 2), radius 2) and two lines
    private static final int[] COMPOUND = {1, 1005, 3, 1, 2, 1, 3, 2, 2, 7, 2, 1};
    /**
     * Offsets are 1-based ordinate positions: 3 is the x of (4, 0), where the arc starts, and 7 is
     * the x of (4, 4), where the arc ends and the lines begin, so the pieces share their end
     * points.
     */
    private static final double[] COMPOUND_ORDS = {0, 0, 4, 0, 6, 2, 4, 4, 0, 4, 0, 0};

    /**
     * Lets an int array be written inline as varargs.
     */
    private static int[] ints(int... values) {
        return values;
    }

    /**
     * Joins the arrays in order; for example, SQUARE then INNER gives 20 ordinates, with INNER
     * starting at ordinate 11, which matches an elem-info offset of 11.
     */
    private static double[] join(double[]... parts) {
        return Arrays.stream(parts).flatMapToDouble(Arrays::stream).toArray();
    }

    /**
     * Builds the five attributes in the order gtype, SRID, SDO_POINT (null), elem info and
     * ordinates; the elem info goes through doubles only because numbers takes doubles.
     */
    private static STRUCT sdo(int gtype, int srid, int[] elemInfo, double... ordinates)
            throws Exception {
        NUMBER[] info = numbers(Arrays.stream(elemInfo).asDoubleStream().toArray());
        // Any srid of 0 or less leaves SDO_SRID null, so REFS is asked only for positive SRIDs
        // given here.
        return new STRUCT(new Datum[] {new NUMBER(gtype), (srid > 0) ? new NUMBER(srid) : null,
                null, new ARRAY(info), new ARRAY(numbers(ordinates))});
    }

    // an SDO_POINT form point; a NaN z is left NULL
    private static STRUCT sdoPoint(int gtype, int srid, double x, double y, double z)
            throws Exception {
        // Elem info and ordinates are left null below, so a reader must take this point from the
        // SDO_POINT attribute alone.
        NUMBER[] xyz = {new NUMBER(x), new NUMBER(y), Double.isNaN(z) ? null : new NUMBER(z)};
        return new STRUCT(new Datum[] {new NUMBER(gtype), (srid > 0) ? new NUMBER(srid) : null,
                new STRUCT(xyz), null, null});
    }

    /**
     * REFS knows only SRID 8307 and throws SRException for any other value it is asked for.
     */
    private static Geometry read(STRUCT sdoGeometry) throws Exception {
        return STRUCTtoGeometry(sdoGeometry, FACTORY, REFS);
    }

    // gtype, srid, SDO_POINT, elem info and ordinates of a SDO_GEOMETRY
    private static String text(STRUCT sdoGeometry) throws Exception {
        // For example, sdoPoint(2001, 8307, 1, 2, NONE) gives "2001 8307 [1.0, 2.0, -] null null":
        // the decoders return null for a point-form geometry, and Arrays.toString prints null as
        // "null".
        Datum[] a = sdoGeometry.getOracleAttributes();
        STRUCT point = (STRUCT) a[2];
        return a[0].intValue() + " " + (a[1] == null ? "-" : a[1].intValue()) + " " +
                (point == null ? "-" : Arrays.stream(point.getOracleAttributes())
                        .map(d -> d == null ? "-" : "" + ((NUMBER) d).doubleValue()).toList()) + " " +
                Arrays.toString(getElemInfoArray(a)) + " " + Arrays.toString(getOrdinateArray(a));
    }

    /**
     * Collects the enumeration into a list so tests can index it and stream over it.
     */
    private static List<?> members(GeometryCollection collection) {
        return Collections.list(collection.getGeometries());
    }

    /**
     * Throws ClassCastException if the reader returns a CurveString of another implementation.
     */
    private static double[] coords(CurveString curve) {
        return ((CurveStringImpl) curve).getCoordArray();
    }

    /**
     * Results that are Polygons also go through this CurvePolygon cast, so every polygon the
     * reader returns must implement CurvePolygon.
     */
    private static List<?> holes(Geometry polygon) {
        return Collections.list(((CurvePolygon) polygon).getInteriorRings());
    }

    @Test
    public void readsPointsFromSdoPointOrFromTheirElement() throws Exception {
        // Gtype 2001 is a 2-D point: the dimension comes from the leading digit, and the null z
        // does not make it 3-D.
        Point p = (Point) read(sdoPoint(2001, 0, 1, 2, NONE));
        assertEquals(2, p.getDimensionality());
        assertEquals("1.0 2.0", p.getX() + " " + p.getY());
        p = (Point) read(sdoPoint(3001, 0, 1, 2, 3));
        assertEquals("3 3.0", p.getDimensionality() + " " + p.getZ());
        // With no SDO_POINT, the point comes from elem info (1, 1, 1) and ordinates 5, 6.
        p = (Point) read(sdo(2001, 0, ints(1, 1, 1), 5, 6));
        assertEquals("2 5.0 6.0", p.getDimensionality() + " " + p.getX() + " " + p.getY());
    }

    @Test
    public void readsLineString() throws Exception {
        // Elem info (1, 2, 1) means offset 1, a line element, and straight segments, so three
        // points give a LineString.
        LineString line = (LineString) read(sdo(2002, 0, ints(1, 2, 1), 0, 0, 1, 1, 2, 0));
        assertEquals(LineString.class, line.getGeometryType());
        assertArrayEquals(new double[] {0, 0, 1, 1, 2, 0}, line.getCoordArray(), 0);
    }

    @Test
    public void readsArcStringWithArcSteps() throws Exception {
        // Interpretation 2 makes five points into two arcs that share (2, 0). The expected itpr
        // array puts 2 at the start of each arc and 0 on the middle points and the final point.
        Geometry arcs = read(sdo(2002, 0, ints(1, 2, 2), 0, 0, 1, 1, 2, 0, 3, -1, 4, 0));
        assertFalse(arcs instanceof LineString);
        assertArrayEquals(ints(2, 0, 2, 0, 0), ((CurveStringImpl) arcs).getItprArray());
    }

    @Test
    public void readsPolygonWithHole() throws Exception {
        // The exterior ring (1003) takes ordinates 1 to 10, and the interior ring (2003) takes
        // ordinates 11 to 20.
        Polygon polygon = (Polygon) read(sdo(2003, 0, ints(1, 1003, 1, 11, 2003, 1),
                join(SQUARE, INNER)));
        assertArrayEquals(SQUARE, coords(polygon.getExteriorRing()), 0);
        assertEquals(1, holes(polygon).size());
        assertArrayEquals(INNER, coords((CurveString) holes(polygon).get(0)), 0);
    }

    @Test
    public void readsRectangleAndCircleRings() throws Exception {
        // Interpretation 3 gives two corners, (0, 0) and (4, 3), which become a closed five-point
        // ring starting at the first corner and running counter-clockwise.
        Polygon rectangle = (Polygon) read(sdo(2003, 0, ints(1, 1003, 3), 0, 0, 4, 3));
        assertArrayEquals(new double[] {0, 0, 4, 0, 4, 3, 0, 3, 0, 0},
                coords(rectangle.getExteriorRing()), 0);
        // three points on the circle of centre (5, 5), radius 2 give two arcs
        CurvePolygon circle = (CurvePolygon) read(sdo(2003, 0, ints(1, 1003, 4), 5, 3, 7, 5, 5, 7));
        assertFalse(circle instanceof Polygon);
        CurveStringImpl ring = (CurveStringImpl) circle.getExteriorRing();
        // The ring gains (3, 5), which lies opposite (7, 5) through the centre, and closes at (5,
        // 3). These values are compared within 1e-12, unlike the exact ring comparisons in the
        // other tests.
        assertArrayEquals(new double[] {5, 3, 7, 5, 5, 7, 3, 5, 5, 3}, ring.getCoordArray(), 1e-12);
        assertArrayEquals(ints(2, 0, 2, 0, 0), ring.getItprArray());
    }

    @Test
    public void readsCompoundRing() throws Exception {
        CurvePolygon polygon = (CurvePolygon) read(sdo(2003, 0, COMPOUND, COMPOUND_ORDS));
        CurveStringImpl ring = (CurveStringImpl) polygon.getExteriorRing();
        assertArrayEquals(COMPOUND_ORDS, ring.getCoordArray(), 0);
        // Per point: (0, 0) starts a line (1), (4, 0) starts the arc (2), (6, 2) is its middle
        // point (0), (4, 4) and (0, 4) start lines (1), and the closing (0, 0) is 0.
        assertArrayEquals(ints(1, 2, 0, 1, 1, 0), ring.getItprArray());
    }

    @Test
    public void groupsRingsWithoutRoleByContainment() throws Exception {
        // a triangle inside the square, touching it at (0, 0), becomes its hole
        Geometry g = read(sdo(2003, 0, ints(1, 3, 1, 11, 3, 1), join(SQUARE,
                new double[] {0, 0, 5, 2, 2, 5, 0, 0})));
        // Etype 3 rings carry no exterior or interior role, so they are grouped by containment
        // alone.
        assertTrue(g instanceof Polygon);
        assertEquals(1, holes(g).size());
        // a triangle in the bulge of an arc between (3, -4) and (-3, 4) through (4, 3), beyond
        // its chord and beyond the arc's three points, lies inside the ring, either way round
        double[] triangle = {4, 0, 4.5, 0.5, 4, 1, 4, 0};
        // A compound ring (1, 5, 2): an arc from offset 1, (3, -4) through (4, 3) to (-3, 4), then
        // lines from offset 5 back to (3, -4). The triangle starts at ordinate 11.
        g = read(sdo(2003, 0, ints(1, 5, 2, 1, 2, 2, 5, 2, 1, 11, 3, 1),
                join(new double[] {3, -4, 4, 3, -3, 4, -3, -4, 3, -4}, triangle)));
        assertTrue(g instanceof CurvePolygon);
        assertEquals(1, holes(g).size());
        // The same ring traversed the other way: lines from offset 1 through (-3, -4) to (-3, 4),
        // then the arc from offset 5 back through (4, 3).
        g = read(sdo(2003, 0, ints(1, 5, 2, 1, 2, 1, 5, 2, 2, 11, 3, 1),
                join(new double[] {3, -4, -3, -4, -3, 4, 4, 3, 3, -4}, triangle)));
        assertEquals(1, holes(g).size());
        // rings side by side stay two polygons
        g = read(sdo(2003, 0, ints(1, 3, 1, 11, 3, 1), join(SQUARE,
                new double[] {20, 0, 30, 0, 30, 10, 20, 10, 20, 0})));
        assertEquals(2, members((MultiSurface) g).size());
    }

    @Test
    public void placesLastRingWithoutRoleByContainment() throws Exception {
        // A role-less ring after an exterior ring that contains it becomes that exterior ring's
        // hole.
        Geometry g = read(sdo(2003, 0, ints(1, 1003, 1, 11, 3, 1), join(SQUARE, INNER)));
        assertTrue(g instanceof Polygon);
        assertEquals(1, holes(g).size());
    }

    @Test
    public void readsCollections() throws Exception {
        // Interpretation 3 on a point element holds three points in one element; member 2 is (2,
        // 2).
        MultiPoint points = (MultiPoint) read(sdo(2005, 0, ints(1, 1, 3), 0, 0, 1, 1, 2, 2));
        assertEquals(3, points.getNumGeometries());
        assertEquals(2.0, ((Point) members(points).get(2)).getX(), 0);
        MultiCurve lines = (MultiCurve) read(sdo(2006, 0, ints(1, 2, 1, 5, 2, 1),
                0, 0, 1, 1, 5, 5, 6, 6));
        assertTrue(members(lines).stream().allMatch(m -> m instanceof LineString));
        assertEquals(2, lines.getNumGeometries());
        // Both rings have the exterior role 1003, so INNER becomes a second polygon rather than a
        // hole, even though it lies inside SQUARE.
        MultiSurface polygons = (MultiSurface) read(sdo(2007, 0, ints(1, 1003, 1, 11, 1003, 1),
                join(SQUARE, INNER)));
        assertTrue(members(polygons).stream().allMatch(m -> m instanceof Polygon));
        assertEquals(2, polygons.getNumGeometries());
        // Elements start at offsets 1 (point), 3 (line) and 7 (polygon); mixed member types must
        // give a plain collection, not one of the Multi types.
        GeometryCollection mixed = (GeometryCollection) read(sdo(2004, 0,
                ints(1, 1, 1, 3, 2, 1, 7, 1003, 1), join(new double[] {5, 5, 0, 0, 1, 1}, SQUARE)));
        assertFalse(mixed instanceof MultiPoint || mixed instanceof MultiCurve ||
                mixed instanceof MultiSurface);
        List<?> m = members(mixed);
        assertTrue(m.get(0) instanceof Point && m.get(1) instanceof LineString &&
                m.get(2) instanceof Polygon);
    }

    @Test
    public void looksSridUpThroughCallersManager() throws Exception {
        // The SRID is looked up through REFS and attached to the geometry, while the shared
        // FACTORY's own reference keeps ID 0. SRID 99 makes REFS throw.
        Geometry line = read(sdo(2002, 8307, ints(1, 2, 1), 0, 0, 1, 1));
        assertEquals(8307, line.getSpatialReference().getID());
        assertEquals(0, FACTORY.getSpatialReference().getID());
        assertThrows(SRException.class, () -> read(sdoPoint(2001, 99, 1, 2, NONE)));
    }

    @Test
    public void failedReadPutsFactoryReferenceBack() throws Exception {
        // Gtype 2009 is rejected after SRID 8307 has been resolved; the check that follows
        // requires that the failed read leave FACTORY's reference at ID 0.
        assertThrows(InvalidGeometryException.class,
                () -> read(sdo(2009, 8307, ints(1, 2, 1), 0, 0, 1, 1)));
        assertEquals(0, FACTORY.getSpatialReference().getID());
    }

    @Test
    public void rejectsBadDimensionAndGtype() throws Exception {
        // Each case compares the exact message: the ErrorMsg text for the key, followed by the
        // offending value where there is one, such as dimension 5 for gtype 5003. The 3002 case
        // asks for dimension 2 through the fourth argument.
        assertRejected(ErrorMsg.get("GEOM-001") + 5, sdo(5003, 0, ints(1, 1003, 1), SQUARE), 0);
        assertRejected(ErrorMsg.get("GEOM-003"), sdo(3002, 0, ints(1, 2, 1), 0, 0, 0, 1, 1, 1), 2);
        assertRejected(ErrorMsg.get("GEOM-002") + 0, sdo(2000, 0, ints(1, 2, 1), 0, 0, 1, 1), 0);
        assertRejected(ErrorMsg.get("GEOM-020") + "(30)", sdo(2009, 0, ints(1, 2, 1), 0, 0, 1, 1),
                0);
    }

    /**
     * assertThrows returns the thrown exception, so its message can be compared with the expected
     * text.
     */
    private static void assertRejected(String message, STRUCT sdoGeometry, int nDim) {
        assertEquals(message, assertThrows(InvalidGeometryException.class,
                () -> STRUCTtoGeometry(sdoGeometry, nDim, FACTORY, REFS)).getMessage());
    }

    @Test
    public void writesShapesBackAsRead() throws Exception {
        // Each shape must come back with identical text: gtype, SRID, SDO_POINT, elem info and
        // ordinates. Point-form points must therefore be written back in SDO_POINT form, and
        // elem-info points as elements.
        STRUCT[] shapes = {sdoPoint(2001, 8307, 1, 2, NONE), sdoPoint(3001, 0, 1, 2, 3),
                sdo(2002, 8307, ints(1, 2, 1), 0, 0, 1, 1, 2, 0),
                sdo(3002, 0, ints(1, 2, 1), 0, 0, 0, 1, 1, 1),
                sdo(2003, 0, ints(1, 1003, 1, 11, 2003, 1), join(SQUARE, INNER)),
                sdo(2003, 0, COMPOUND, COMPOUND_ORDS),
                sdo(2005, 0, ints(1, 1, 3), 0, 0, 1, 1, 2, 2),
                sdo(2006, 0, ints(1, 2, 1, 5, 2, 1), 0, 0, 1, 1, 5, 5, 6, 6),
                sdo(2007, 0, ints(1, 1003, 1, 11, 1003, 1), join(SQUARE, INNER)),
                sdo(2004, 0, ints(1, 1, 1, 3, 2, 1, 7, 1003, 1),
                        join(new double[] {5, 5, 0, 0, 1, 1}, SQUARE))};
        for (STRUCT shape : shapes) {
            assertEquals(text(shape), text(geometryToSTRUCT(read(shape), TEMPLATES)));
        }
    }

    @Test
    public void writesCircleRingsAsCompoundRingsWithTheirRole() throws Exception {
        STRUCT out = geometryToSTRUCT(read(sdo(2003, 0, ints(1, 1003, 4), 5, 3, 7, 5, 5, 7)),
                TEMPLATES);
        // A circle ring (interpretation 4) is written as a compound ring: header (1, 1005, 1),
        // then one arc sub-element (1, 2, 2).
        assertArrayEquals(ints(1, 1005, 1, 1, 2, 2), getElemInfoArray(out.getOracleAttributes()));
        out = geometryToSTRUCT(read(sdo(2003, 0, ints(1, 1003, 1, 11, 2003, 4),
                join(SQUARE, new double[] {5, 3, 7, 5, 5, 7}))), TEMPLATES);
        // A circle hole keeps its interior role as 2005 and starts at offset 11, after the ten
        // ordinates of the square.
        assertArrayEquals(ints(1, 1003, 1, 11, 2005, 1, 11, 2, 2),
                getElemInfoArray(out.getOracleAttributes()));
    }

    @Test
    public void fourDimensionsKeepEveryOrdinate() throws Exception {
        // a point in a 4-D collection is written with four ordinates (its M is lost on reading)
        STRUCT out = geometryToSTRUCT(read(sdo(4004, 0, ints(1, 1, 1, 5, 2, 1),
                1, 2, 3, 4, 0, 0, 0, 0, 1, 1, 1, 1)), TEMPLATES);
        // The point comes back as 1, 2, 3, 0: x, y and z are kept and the fourth ordinate becomes
        // 0, while the line's four ordinates per point are unchanged.
        assertEquals(text(sdo(4004, 0, ints(1, 1, 1, 5, 2, 1), 1, 2, 3, 0, 0, 0, 0, 0, 1, 1, 1, 1)),
                text(out));
        // The corners are (1, 1) with 5, 9 and (5, 7) with 6, 9; the generated corners (5, 1) and
        // (1, 7) take 5, 9 from the first corner.
        Polygon rectangle = (Polygon) read(sdo(4003, 0, ints(1, 1003, 3), 1, 1, 5, 9, 5, 7, 6, 9));
        assertArrayEquals(new double[] {1, 1, 5, 9, 5, 1, 5, 9, 5, 7, 6, 9, 1, 7, 5, 9, 1, 1, 5, 9},
                coords(rectangle.getExteriorRing()), 0);
        CurvePolygon circle = (CurvePolygon) read(sdo(4003, 0, ints(1, 1003, 4),
                5, 3, 1, 9, 7, 5, 1, 9, 5, 7, 1, 9));
        // The generated point (3, 5) takes its third and fourth ordinates, 1 and 9, from the given
        // points.
        assertArrayEquals(new double[] {5, 3, 1, 9, 7, 5, 1, 9, 5, 7, 1, 9, 3, 5, 1, 9, 5, 3, 1, 9},
                coords(circle.getExteriorRing()), 1e-12);
    }

    @Test
    public void decodesElemInfoAndOrdinateArrays() throws Exception {
        Datum[] a = sdo(2002, 0, ints(1, 2, 1), 0.5, 1, 2, 3).getOracleAttributes();
        assertArrayEquals(ints(1, 2, 1), getElemInfoArray(a));
        assertArrayEquals(new double[] {0.5, 1, 2, 3}, getOrdinateArray(a), 0);
        Datum[] point = sdoPoint(2001, 0, 1, 2, NONE).getOracleAttributes();
        // A point-form geometry has no elem info or ordinates, so both decoders return null rather
        // than throw.
        assertNull(getElemInfoArray(point));
        assertNull(getOrdinateArray(point));
        // Each array holds one null entry, which both decoders reject, each with its own message.
        Datum[] gaps = {null, null, null, new ARRAY(new Datum[1]), new ARRAY(new Datum[1])};
        assertEquals(ErrorMsg.get("GEOM-020") + "(23)",
                assertThrows(InvalidGeometryException.class, () -> getElemInfoArray(gaps))
                        .getMessage());
        assertEquals(ErrorMsg.get("GEOM-020") + "(25)",
                assertThrows(InvalidGeometryException.class, () -> getOrdinateArray(gaps))
                        .getMessage());
    }

    @Test
    public void examplePrintsRoundTripOfPolygonWithHole() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for an autoflushing stream so the example's printing is captured;
        // the finally block restores it even when main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            RoundTripExample.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        // The empty last string adds the line separator that follows the example's final println.
        assertEquals(String.join(System.lineSeparator(),
                "geometry type: Polygon, SRID 8307",
                "exterior ring: " + Arrays.toString(SQUARE),
                "interior ring: " + Arrays.toString(INNER),
                "SDO_GTYPE 2003, SDO_SRID 8307",
                "SDO_ELEM_INFO [1, 1003, 1, 11, 2003, 1]",
                "SDO_ORDINATES " + Arrays.toString(join(SQUARE, INNER)), ""), printed.toString());
    }
}
