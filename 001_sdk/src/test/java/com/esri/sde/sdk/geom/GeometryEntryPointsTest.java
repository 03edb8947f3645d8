/*
 * Exercises the geometry package through its public entry points. It covers building points and
 * polygons, parsing WKT and WKB, decoding little-endian shape bytes, locating by M, floating-point
 * comparison and writing shapes back to text. The static helpers coordRef, wkt, ring and
 * textError, and the SQUARE and HOLE rings, are also imported by GeometryEdgeCasesTest. Shape
 * bytes take one of two paths. SeGeometrySource.geometryFactory fills an SeGeometryFactory that is
 * read back with getGeometry, while geometryFromShape returns a geometry that carries a coordref.
 */
package com.esri.sde.sdk.geom;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.locationtech.jts.io.WKBWriter;
import org.locationtech.jts.io.WKTReader;

/** One test per area of the geometry package, through its public entry points. */
public class GeometryEntryPointsTest {

	/**
	 * Returns a new SeCoordRef on each call, so no test can change another's through a shared
	 * instance.
	 */
	static SeCoordRef coordRef() {
		SeCoordRef cr = new SeCoordRef();
		cr.setXY(-1000, -1000, 1000);
		cr.setZ(-1000, 1000);
		cr.setM(-1000, 1000);
		return cr;
	}

	/**
	 * Parses with a fresh coordref; malformed text yields null rather than an exception, as the
	 * text test shows.
	 */
	static Geometry wkt(String text) {
		return new SeGeometrySource().geometryFromWKT(text, coordRef());
	}

	/**
	 * Point i gets Z z0 + i and M m0 + i, so ring(SQUARE, 50, 100) gives five points with Z 50..54
	 * and M 100..104.
	 */
	static SePoint[] ring(double[] xy, double z0, double m0) {
		SePoint[] pts = new SePoint[xy.length / 2];
		for (int i = 0; i < pts.length; i++) {
			pts[i] = new SePoint(xy[2 * i], xy[2 * i + 1], z0 + i, m0 + i);
		}
		return pts;
	}

	/**
	 * Both rings are closed, with the last x y pair repeating the first: SQUARE is 10 by 10 from
	 * the origin, and HOLE is 2 by 2 from (2,2), inside it.
	 */
	static final double[] SQUARE = { 0, 0, 10, 0, 10, 10, 0, 10, 0, 0 };
	static final double[] HOLE = { 2, 2, 4, 2, 4, 4, 2, 4, 2, 2 };

	@Test
	public void points() {
		SePoint p = new SePoint(coordRef(), 1, 2, 3, 4);
		// A point's envelope is the point itself.
		SePoint env = (SePoint) p.envelope();
		assertEquals(1.0, env.X(), 0);
		assertEquals(2.0, env.Y(), 0);
		assertTrue(((SeGeometryCollection) p.boundary()).isEmpty());
		SePolygon around = (SePolygon) p.buffer(1);
		// The buffer is a polygon approximating a unit circle, so its area is only close to pi.
		assertEquals(Math.PI, around.area(), 0.05);
		// The point has M 4, so locating M 4 returns it with its Z of 3, while M 5 returns null.
		SePoint at = (SePoint) p.locateAlong(4);
		assertEquals(1.0, at.X(), 0);
		assertEquals(3.0, at.getZ(), 0);
		assertNull(p.locateAlong(5));
		// A range returns the point only if its M lies inside, so 3.5..4.5 matches and 5..6 does
		// not.
		assertNotNull(p.locateBetween(3.5, 4.5));
		assertNull(p.locateBetween(5, 6));
		// without a coordref there is no shape, so the operations answer null
		assertNull(new SePoint(1, 2, 3).buffer(1));
	}

	@Test
	public void polygons() {
		SePolygon rect = new SePolygon(coordRef(), new SeEnvelope(0, 0, 10, 5));
		assertEquals(50.0, rect.area(), 1e-9);
		assertEquals(30.0, rect.perimeter(), 1e-9);
		// The centroid of the 10 by 5 rectangle is (5, 2.5).
		assertEquals(5.0, ((SePoint) rect.centroid()).X(), 1e-9);
		assertEquals(2.5, ((SePoint) rect.centroid()).Y(), 1e-9);
		// The points (0,0),(4,0),(4,3) are not closed, yet area and perimeter treat the ring as
		// closed: area 6 for the 3-4-5 triangle and perimeter 4 + 3 + 5 = 12.
		SePolygon open = new SePolygon(coordRef(), ring(new double[] { 0, 0, 4, 0, 4, 3 }, 0, 0));
		assertEquals(6.0, open.area(), 1e-9);
		assertEquals(12.0, open.perimeter(), 1e-9);

		SePolygon holed = new SePolygon(coordRef(), new SePoint[][] { ring(SQUARE, 0, 0), ring(HOLE, 0, 10) });
		// 100 minus the hole's 4 gives 96, and the perimeter counts both rings, 40 + 8.
		assertEquals(96.0, holed.area(), 1e-9);
		assertEquals(48.0, holed.perimeter(), 1e-9);
		assertEquals(1, holed.numInteriorRings());
		SeLinestring outer = (SeLinestring) holed.exteriorRing();
		SeLinestring inner = (SeLinestring) holed.interiorRingN(0);
		// points[1] is the second point of each ring: (10,0) on the shell and (4,2) on the hole.
		assertEquals(10.0, outer.points[1].dx, 0);
		assertEquals(4.0, inner.points[1].dx, 0);
		// An interior ring index beyond the last returns null.
		assertNull(holed.interiorRingN(1));
		SePoint inside = (SePoint) holed.pointOnSurface();
		// The point must lie inside the shell but outside the hole.
		assertTrue(inside.X() > 0 && inside.X() < 10 && inside.Y() > 0 && inside.Y() < 10);
		assertFalse(inside.X() >= 2 && inside.X() <= 4 && inside.Y() >= 2 && inside.Y() <= 4);
		assertEquals(2, ((SeMultiLinestring) holed.boundary()).partStarts.length);
		SePolygon box = (SePolygon) holed.envelope();
		assertEquals(100.0, box.area(), 1e-9);
		// A one-unit buffer grows the shell to 100 plus 4 sides of 10 plus a quarter circle at
		// each corner (pi), while the 2 by 2 hole shrinks by 1 on each side and vanishes.
		assertEquals(100.0 + 40 + Math.PI, ((SePolygon) holed.buffer(1)).area(), 0.1);
		assertEquals(100.0, ((SePolygon) holed.convexhull()).area(), 1e-9);
		// M runs 0..4 on the shell and 10..14 on the hole: M 12 lies on the hole only
		SePoint m12 = (SePoint) holed.locateAlong(12);
		// On the hole, M 10..14 runs along (2,2),(4,2),(4,4),(2,4),(2,2), so M 12 is its third
		// point, (4,4).
		assertEquals(4.0, m12.X(), 1e-9);
		assertEquals(4.0, m12.Y(), 1e-9);
		SeLinestring piece = (SeLinestring) holed.locateBetween(0.5, 1.5);
		// Shell M is 0 at (0,0), 1 at (10,0) and 2 at (10,10), so the range 0.5..1.5 starts at
		// (5,0), passes (10,0) and ends at (10,5).
		assertEquals(5.0, piece.points[0].dx, 1e-9);
		assertEquals(10.0, piece.points[1].dx, 1e-9);
		assertEquals(5.0, piece.points[2].dy, 1e-9);
	}

	@Test
	public void text() throws Exception {
		SePoint p = (SePoint) wkt("POINT ZM(1 2 3 4)");
		assertEquals(3.0, p.getZ(), 0);
		assertEquals(4.0, p.getM(), 0);
		assertEquals(2, ((SeLinestring) wkt("LINESTRING(1 2, 3 4)")).points.length);
		SePolygon poly = (SePolygon) wkt("POLYGON Z((0 0 1, 10 0 1, 10 10 1, 0 10 1, 0 0 1),(2 2 5, 4 2 5, 4 4 5, 2 2 5))");
		// The triangular hole of area 2 is subtracted from 100.
		assertEquals(98.0, poly.area(), 1e-9);
		// Index 6 is the hole's second point, whose Z is 5.
		assertEquals(5.0, poly.getZs()[6], 0);
		assertEquals(3, ((SeMultiPoint) wkt("MULTIPOINT M (1 2 7, 3 4 8, 5 6 9)")).points.length);
		SeMultiLinestring lines = (SeMultiLinestring) wkt("MULTILINESTRING ((1 2, 3 4), (5 6, 7 8, 9 9))");
		assertArrayEquals(new int[] { 0, 2 }, lines.partStarts);
		SeMultiPolygon polys = (SeMultiPolygon) wkt("MULTIPOLYGON(((0 0,1 0,1 1,0 0)),((5 5,6 5,6 6,5 5)))");
		// ringStarts are point indices: the first ring has four points, so the second begins at 4.
		assertArrayEquals(new int[] { 0, 4 }, polys.ringStarts);
		assertNull(wkt("POINT (1 2"));
		assertEquals(SgShapeException.SG_SQL_PARENTHESIS_MISMATCH, textError("POINT (1 2"));
		assertEquals(SgShapeException.SG_INVALID_GEOMETRY_TYPE, textError("CIRCLE (1 2)"));
		assertEquals(SgShapeException.SG_TOO_MANY_PARTS, textError("POINT (1 2, 3 4)"));
	}

	/**
	 * Runs the text parser directly and returns the SgShapeException error code, or 0 when the
	 * text parses.
	 */
	static int textError(String text) {
		SgSDEShape shape = new SgSDEShape();
		shape.setCoordRef(coordRef());
		try {
			new SgTextShape().shapeFromText(text, 0, shape);
		} catch (SgShapeException e) {
			return e.getErrorCode();
		}
		return 0;
	}

	/** Shape bytes: type, box, part count, point count, part starts, x y pairs. */
	static byte[] shapeBytes(int type, int[] parts, double... xy) {
		// The buffer takes 64 bytes plus 4 per part start and 8 per coordinate; the box is always
		// written as 0,0 to 10,10, whatever the points are.
		ByteBuffer b = ByteBuffer.allocate(64 + 4 * parts.length + 8 * xy.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(type).putDouble(0).putDouble(0).putDouble(10).putDouble(10);
		// The part count comes first, then the point count as half the number of coordinates.
		b.putInt(parts.length).putInt(xy.length / 2);
		for (int p : parts) {
			b.putInt(p);
		}
		for (double d : xy) {
			b.putDouble(d);
		}
		return b.array();
	}

	static Object factory(byte[] bytes) {
		SeGeometryFactory f = new SeGeometryFactory();
		// The static call fills the given factory, which then holds the built geometry.
		SeGeometrySource.geometryFactory(f, bytes);
		return f.getGeometry();
	}

	@Test
	public void binary() throws Exception {
		ByteBuffer pt = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
		// A point record is only a type and an x y pair: 4 + 8 + 8 = 20 bytes.
		pt.putInt(1).putDouble(3).putDouble(4);
		SePoint p = (SePoint) factory(pt.array());
		assertEquals(3.0, p.X(), 0);
		assertEquals(4.0, ((SeGeometry) p).maxY, 0);
		// Type 3 with one part gives a linestring and with two parts a multilinestring; type 5
		// with one ring gives a polygon.
		assertTrue(factory(shapeBytes(3, new int[] { 0 }, 0, 0, 5, 5)) instanceof SeLinestring);
		assertTrue(factory(shapeBytes(3, new int[] { 0, 2 }, 0, 0, 5, 5, 6, 6, 7, 7)) instanceof SeMultiLinestring);
		assertTrue(factory(shapeBytes(5, new int[] { 0 }, 0, 0, 10, 0, 10, 10, 0, 0)) instanceof SePolygon);
		// shell, lake in it, island in the lake: the island starts a second polygon
		double[] holed = { 0, 0, 0, 100, 100, 100, 100, 0, 0, 0, 10, 10, 90, 10, 90, 90, 10, 90, 10, 10,
				20, 20, 20, 80, 80, 80, 80, 20, 20, 20 };
		SeMultiPolygon mp = (SeMultiPolygon) factory(shapeBytes(5, new int[] { 0, 5, 10 }, holed));
		// Rings 0 (the shell) and 1 (the lake) form the first polygon, and the island at ring 2
		// starts the second.
		assertArrayEquals(new int[] { 0, 2 }, mp.polygonStarts);
		ByteBuffer multi = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN);
		// The type 8 layout is type, box, point count, then points: 4 + 32 + 4 + 32 = 72 bytes.
		multi.putInt(8).putDouble(0).putDouble(0).putDouble(1).putDouble(1).putInt(2).putDouble(0).putDouble(0).putDouble(1).putDouble(1);
		assertEquals(2, ((SeMultiPoint) factory(multi.array())).points.length);

		Geometry shape = SeGeometrySource.geometryFromShape(
				new ByteArrayInputStream(shapeBytes(5, new int[] { 0, 5, 10 }, holed)), coordRef());
		SeGeometry[] parts = { (SeGeometry) shape };
		// With a 100 by 100 shell, an 80 by 80 lake and a 60 by 60 island, the area is 10000 -
		// 6400 + 3600.
		assertEquals(10000.0 - 6400.0 + 3600.0, parts[0].getShape().area(), 1e-9);

		// 19 holds a Z block only, 15 a Z block and then an M block
		for (int type : new int[] { 19, 15 }) {
			// 48 header bytes (type, box, one part, four points, one part start) and 64 of x y
			// come first, then 48 for the Z range and four Zs, then 48 for the M range and four
			// Ms; type 19 is handed only the first 160 of the 208 bytes.
			ByteBuffer polyZ = ByteBuffer.allocate(208).order(ByteOrder.LITTLE_ENDIAN);
			polyZ.putInt(type).putDouble(0).putDouble(0).putDouble(1).putDouble(1).putInt(1).putInt(4).putInt(0);
			for (double d : new double[] { 0, 0, 1, 0, 1, 1, 0, 0, 6, 9, 6, 7, 8, 6, 1, 4, 1, 2, 3, 4 }) {
				polyZ.putDouble(d);
			}
			// In the list exportCoords returns, element 1 holds the Z values 6, 7, 8, 6, and
			// element 2 holds the M values, or null when the record has none.
			java.util.ArrayList zm = ((SeGeometry) SeGeometrySource.geometryFromShape(
					new ByteArrayInputStream(polyZ.array(), 0, type == 19 ? 160 : 208), coordRef())).getShape().exportCoords(1, false);
			assertEquals(7.0, ((double[]) zm.get(1))[1], 0);
			assertEquals(type == 15, zm.get(2) != null);
		}
		try {
			// Five bytes are too few for any record, so decoding fails with SG_BINARY_TOO_SMALL.
			new SgBinaryShape().getGeometry(new SeGeometryFactory(), new byte[] { 5, 0, 0, 0, 1 });
			fail();
		} catch (SgShapeException e) {
			assertEquals(SgShapeException.SG_BINARY_TOO_SMALL, e.getErrorCode());
		}

		byte[] wkb = new WKBWriter().write(new WKTReader().read("POLYGON ((100 100, 110 100, 110 110, 100 100))"));
		// The SRID passed in becomes the coordref SRID of the result; the triangle with legs of 10
		// has area 50.
		SePolygon fromWkb = (SePolygon) new SeGeometrySource().geometryFromWKB(new ByteArrayInputStream(wkb), 4326);
		assertEquals(50.0, fromWkb.area(), 1e-6);
		assertEquals(4326, fromWkb.getShape().getCoordRef().getSrid());
	}

	@Test
	public void collections() {
		SeGeometryCollection points = (SeGeometryCollection) wkt("MULTIPOINT M (0 0 1, 4 0 2, 4 4 3, 1 1 4)");
		// The hull of (0,0),(4,0),(4,4),(1,1) is a triangle of area 8, since (1,1) lies on its
		// long side.
		assertEquals(8.0, ((SePolygon) points.convexhull()).area(), 1e-9);
		// M 3 belongs to (4,4), and the range 1.5..3.5 holds the points with M 2 and 3.
		assertEquals(4.0, ((SePoint) points.locateAlong(3)).X(), 0);
		assertEquals(2, ((SeMultiPoint) points.locateBetween(1.5, 3.5)).points.length);
		SeGeometryCollection lines = (SeGeometryCollection) wkt("MULTILINESTRING M ((0 0 0, 10 0 10), (0 5 10, 10 5 20))");
		SePoint at = (SePoint) lines.locateAlong(5);
		// On the first line M 0..10 runs with x 0..10, so M 5 sits at x 5.
		assertEquals(5.0, at.X(), 1e-9);
		SeMultiLinestring between = (SeMultiLinestring) lines.locateBetween(8, 12);
		// The range 8..12 cuts x 8..10 from the first line and, because the second line starts at
		// M 10, x 0..2 from it: two parts of two points each.
		assertArrayEquals(new int[] { 0, 2 }, between.partStarts);
		assertEquals(8.0, between.points[0].dx, 1e-9);
		assertEquals(2.0, between.points[3].dx, 1e-9);
		// The hull of both lines is the 10 by 5 rectangle between them.
		assertEquals(50.0, ((SePolygon) lines.convexhull()).area(), 1e-9);
	}

	@Test
	public void floatingPointCompare() {
		// ge accepts a value smaller by less than the tolerance: 1.0 is within 0.1 of 1.05 but not
		// of 1.2.
		assertTrue(SgFloatingPointCompare.ge(1.0, 1.05, 0.1));
		assertFalse(SgFloatingPointCompare.ge(1.0, 1.2, 0.1));
		// A negative tolerance still works as a margin.
		assertTrue(SgFloatingPointCompare.ge(-1.0, -1.05, -0.1));
		assertTrue(SgFloatingPointCompare.isApproximatelyEqual(-5, -5));
		assertFalse(SgFloatingPointCompare.isNotApproximatelyEqual(-5, -5));
		// A difference of 1e-6 is judged the same way at +1e10 as at -1e10.
		assertEquals(SgFloatingPointCompare.isLessThan(1e10, 1e10 + 1e-6),
				SgFloatingPointCompare.isLessThan(-1e10 - 1e-6, -1e10));
	}

	@Test
	public void factoriesFilledTogether() {
		SeGeometryFactory one = new SeGeometryFactory();
		SeGeometryFactory two = new SeGeometryFactory();
		// The two factories are filled in interleaved order and each keeps its own point, so no
		// build state is shared between instances.
		one.init(1, 1);
		one.envelope(1, 2, 1, 2);
		two.init(1, 1);
		two.envelope(3, 4, 3, 4);
		one.newPoint(1, 2);
		two.newPoint(3, 4);
		assertEquals(1.0, ((SePoint) one.getGeometry()).X(), 0);
		assertEquals(3.0, ((SePoint) two.getGeometry()).X(), 0);
	}

	@Test
	public void shapesToText() throws Exception {
		SgTextShape text = new SgTextShape();
		// The output has two spaces after the type name, writes every coordinate with a decimal
		// part, and separates multipolygon members with a comma and no space.
		assertEquals("POLYGON  ((0.0 0.0, 10.0 0.0, 10.0 10.0, 0.0 0.0), (2.0 2.0, 4.0 2.0, 4.0 4.0, 2.0 2.0))",
				text.shapeToText(((SeGeometry) wkt("POLYGON ((0 0, 10 0, 10 10, 0 0), (2 2, 4 2, 4 4, 2 2))")).getShape(), 0));
		assertEquals("MULTILINESTRING  ((1.0 2.0, 3.0 4.0), (5.0 6.0, 7.0 8.0))",
				text.shapeToText(((SeGeometry) wkt("MULTILINESTRING ((1 2, 3 4), (5 6, 7 8))")).getShape(), 0));
		assertEquals("MULTIPOLYGON  (((0.0 0.0, 1.0 0.0, 1.0 1.0, 0.0 0.0)),((5.0 5.0, 6.0 5.0, 6.0 6.0, 5.0 5.0)))",
				text.shapeToText(((SeGeometry) wkt("MULTIPOLYGON (((0 0, 1 0, 1 1, 0 0)), ((5 5, 6 5, 6 6, 5 5)))")).getShape(), 0));
	}
}
