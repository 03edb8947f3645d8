/*
 * Covers geometry corner cases using the helpers and shapes from GeometryEntryPointsTest. The
 * cases are Z and M surviving a round trip through the shape, point counts of measured and empty
 * points, extent calculation on raw SgSDEShape objects, and text parsing with loose spacing or
 * malformed input. calculateExtent does more than compute a box. It drops repeated consecutive
 * points together with their M values, and it changes the entity value of a multi-part line.
 */
package com.esri.sde.sdk.geom;

import static com.esri.sde.sdk.geom.GeometryEntryPointsTest.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Edge cases of polygon Z and M, point counts, extents and text parsing. */
public class GeometryEdgeCasesTest {

	@Test
	public void polygonsKeepZAndMOfTheirPoints() throws Exception {
		// ring gives the shell Z 50..54 and M 100..104, and the hole Z 60..64 and M 200..204, one
		// step per point.
		SePolygon rings = new SePolygon(coordRef(), new SePoint[][] { ring(SQUARE, 50, 100), ring(HOLE, 60, 200) });
		assertTrue(rings.is3D());
		SePolygon back = (SePolygon) SeGeometry.fromShape(rings.getShape());
		assertEquals(51.0, back.getZs()[1], 0);
		// The five shell points fill indices 0 to 4, so index 6 is the hole's second point, with M
		// 201.
		assertEquals(201.0, back.getMs()[6], 0);
		// 48 is the shell's 40 plus the hole's 8, here computed for a polygon built without a
		// coordref.
		assertEquals(48.0, new SePolygon(new SePoint[][] { ring(SQUARE, 50, 100), ring(HOLE, 60, 200) }).perimeter(), 1e-9);
		SePolygon ring = new SePolygon(coordRef(), ring(SQUARE, 50, 100));
		back = (SePolygon) SeGeometry.fromShape(ring.getShape());
		assertEquals(52.0, back.getZs()[2], 0);
		assertEquals(102.0, back.getMs()[2], 0);
	}

	@Test
	public void measuredPointCountsAsOnePoint() {
		SePoint p = new SePoint(coordRef(), 1, 2, 7);
		assertTrue(p.isMeasured());
		assertEquals(1, p.numPoints());
		assertEquals(0, new SePoint().numPoints());
	}

	/**
	 * Builds a line shape from flat x y pairs; z and m may be null, and offs gives each part's
	 * first point index or is null for a single part.
	 */
	static SgSDEShape line(int parts, int[] offs, double[] xy, double[] z, double[] m) throws Exception {
		SgShapePoint[] pts = new SgShapePoint[xy.length / 2];
		for (int i = 0; i < pts.length; i++) {
			pts[i] = new SgShapePoint(xy[2 * i], xy[2 * i + 1]);
		}
		SgSDEShape shape = new SgSDEShape();
		shape.setCoordRef(coordRef().getSgCoordRef());
		shape.generateLine(pts.length, parts, offs, pts, z, m);
		return shape;
	}

	@Test
	public void extentCheckRangesCompactionAndParts() throws Exception {
		SgSDEShape nil = new SgSDEShape();
		nil.setCoordRef(coordRef().getSgCoordRef());
		assertTrue(nil.calculateExtent().isEmpty());

		SgCoordRef cr = coordRef().getSgCoordRef();
		SgSDEShape shape = line(1, null, new double[] { 0, 0, 1, 1, 2, 2, 3, 3 },
				new double[] { 50, 60, 70, 80 }, new double[] { 400, 200, 300, 100 });
		shape.calculateExtent();
		// Extents are kept in system units, so the expected values go through the same coordref
		// conversion.
		assertEquals(cr.zToSystem(50), shape.minZ);
		assertEquals(cr.zToSystem(80), shape.maxZ);
		// The M values 400, 200, 300 and 100 are unsorted, so min and max come from scanning all
		// of them.
		assertEquals(cr.mToSystem(100), shape.minM);
		assertEquals(cr.mToSystem(400), shape.maxM);

		// Points (0,0),(0,0),(1,1),(1,1),(2,2) with M 1,1,2,2,3 collapse to three points; the
		// point array, the count and the M array all shrink to match, leaving M 3 on the last
		// point.
		shape = line(1, null, new double[] { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2 }, null, new double[] { 1, 1, 2, 2, 3 });
		shape.calculateExtent();
		assertEquals(3, shape.point.length);
		assertEquals(3, shape.numPoints);
		assertEquals(cr.mToSystem(3), shape.mval[2]);
		assertEquals(3, shape.mval.length);

		shape = line(3, new int[] { 0, 2, 4 }, new double[] { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5 }, null, null);
		// Three parts of two points each start at offsets 0, 2 and 4; calculateExtent replaces the
		// entity 2 set here with 0x102.
		shape.setEntity(2);
		shape.calculateExtent();
		assertEquals(0x102, shape.getEntity());
	}

	@Test
	public void textParsingAnySpacing() throws Exception {
		assertEquals(100.0, ((SePolygon) wkt("POLYGON((0 0,10 0,10 10,0 10,0 0))")).area(), 1e-9);
		SeMultiLinestring lines = (SeMultiLinestring) wkt("MULTILINESTRING ( (1 2, 3 4), (5 6, 7 8) )");
		assertArrayEquals(new int[] { 0, 2 }, lines.partStarts);
		SeGeometry polys = (SeGeometry) wkt(
				"MULTIPOLYGON (((0 0, 10 0, 10 10, 0 10, 0 0), (2 2, 4 2, 4 4, 2 2)), ((20 20, 30 20, 30 30, 20 20)))");
		// The shell has area 100, the triangular hole (2,2),(4,2),(4,4) removes 2, and the second
		// polygon's triangle adds 50.
		assertEquals(100.0 - 2.0 + 50.0, polys.getShape().area(), 1e-9);
		// polygonStarts counts rings: the first polygon owns rings 0 and 1, so the second starts
		// at ring 2.
		assertArrayEquals(new int[] { 0, 2 }, ((SeMultiPolygon) polys).polygonStarts);
		// Coordinates without parentheses are rejected with the general text error.
		assertEquals(SgShapeException.SG_SHAPE_TEXT_ERROR, textError("POINT 1 2"));
		assertEquals(SgShapeException.SG_SHAPE_TEXT_ERROR, textError("LINESTRING 1 2, 3 4"));
		// A single point inside MULTIPOINT still yields a multipoint.
		assertTrue(wkt("MULTIPOINT (1 2)") instanceof SeMultiPoint);
	}

	@Test
	public void extentWithoutWindowAndZOfMovedPoints() throws Exception {
		SgSDEShape nil = new SgSDEShape();
		// The static form works on a shape that has no coordref and leaves it with an empty
		// window.
		SgEnvelope.calculateExtent(nil);
		assertTrue(nil.win.isEmpty());

		// Each pair of repeated points with equal Z collapses to one, leaving two points.
		SgSDEShape shape = line(1, null, new double[] { 0, 0, 0, 0, 1, 1, 1, 1 }, new double[] { 1, 1, 5, 5 }, null);
		shape.calculateExtent();
		assertEquals(2, shape.numPoints);
	}
}
