package com.esri.sde.sdk.geom;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.io.InputStreamInStream;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;

/**
 * Reads shapes from bytes.
 *
 * Binary shape layout, all little-endian: int32 shape type; for a point, x and y as doubles, then
 * z when the type has Z and m when it has M; for the other types, the bounding box (minX, minY,
 * maxX, maxY as doubles), the int32 part count (not for multipoints), the int32 point count, one
 * int32 start per part, the x, y pairs, then when the type has Z the Z block (min, max, one double
 * per point) and when it has M the M block laid out the same way. A polygon's parts are its rings.
 *
 * Type codes (plain, Z, ZM, M): point 1, 9, 11, 21; line 3, 10, 13, 23; polygon 5, 19, 15, 25;
 * multipoint 8, 20, 18, 28; 0 is the nil shape.
 */
class SgBinaryShape {

	private static final int[][] TYPES = {
		{ 1, 9, 11, 21 }, { 3, 10, 13, 23 }, { 5, 19, 15, 25 }, { 8, 20, 18, 28 } };

	// fields of the shape last read
	private int type;
	private int family;
	private boolean hasZ, hasM;
	private double[] box = new double[4];
	private int[] partStarts;
	private SgShapePoint[] points;
	private double[] zValues, mValues;

	SgBinaryShape() throws SgShapeException {}

	/**
	 * Drives the factory with the shape in the bytes: init, envelope, newPart per part,
	 * partOffsets, then newPoint per point.
	 */
	void getGeometry(GeometryFactory factory, byte[] bytes) throws SgShapeException {
		read(bytes);
		factory.init(type, points.length);
		factory.envelope(box[0], box[1], box[2], box[3]);
		for (int p = 0; p < partStarts.length; p++) {
			int end = (p + 1 < partStarts.length) ? partStarts[p + 1] : points.length;
			factory.newPart(end - partStarts[p]);
		}
		factory.partOffsets(partStarts.clone());
		for (int i = 0; i < points.length; i++) {
			factory.newPoint(points[i].dx, points[i].dy);
		}
	}

	/** The shape in the stream, bound to the coordref. */
	SgSDEShape shapeFromBinary(ByteArrayInputStream stream, SgCoordRef coordRef)
			throws IOException, SgShapeException {
		read(stream.readAllBytes());
		SgSDEShape shape = new SgSDEShape();
		shape.setCoordRef(coordRef);
		int n = points.length;
		switch (family) {
		case 0:
			shape.generatePoint(n, points, zValues, mValues);
			break;
		case 1:
			shape.generateLine(n, partStarts.length, partStarts, points, zValues, mValues);
			break;
		case 2:
			int[] polygons = SgSDEShape.groupRings(points, partStarts);
			for (int p = 0; p < polygons.length; p++) {
				polygons[p] = partStarts[polygons[p]];
			}
			shape.generatePolygons(n, polygons.length, polygons, points, zValues, mValues, 0);
			break;
		case 3:
			shape.generatePoint(n, points, zValues, mValues);
			shape.setEntity(0x101);
			break;
		default:
			shape.makeEmpty();
			break;
		}
		return shape;
	}

	/**
	 * The shape in OGC WKB, bound to a new coordref with the srid whose origins and units fit the
	 * geometry's extent (and its Z and M ranges).
	 */
	SgSDEShape shapeFromWKB(InputStream stream, int srid) throws SgShapeException {
		org.locationtech.jts.geom.Geometry g = null;
		try {
			g = new WKBReader().read(new InputStreamInStream(stream));
		} catch (IOException e) {
			SgShapeException.raiseError(SgShapeException.SG_INVALID_SHAPE);
		} catch (ParseException e) {
			SgShapeException.raiseError(SgShapeException.SG_INVALID_SHAPE);
		}
		double[] range = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		Coordinate[] cs = g.getCoordinates();
		for (int i = 0; i < cs.length; i++) {
			if (!Double.isNaN(cs[i].getZ())) {
				range[0] = Math.min(range[0], cs[i].getZ());
				range[1] = Math.max(range[1], cs[i].getZ());
			}
			if (!Double.isNaN(cs[i].getM())) {
				range[2] = Math.min(range[2], cs[i].getM());
				range[3] = Math.max(range[3], cs[i].getM());
			}
		}
		org.locationtech.jts.geom.Envelope env = g.getEnvelopeInternal();
		SgCoordRef coordRef = new SgCoordRef();
		coordRef.setSrid(srid);
		if (!env.isNull()) {
			double span = fit(env.getWidth(), env.getHeight());
			coordRef.setXY(env.getMinX() - span, env.getMinY() - span, units(span));
		}
		if (range[0] <= range[1]) {
			double span = fit(range[1] - range[0], 0);
			coordRef.setZ(range[0] - span, units(span));
		}
		if (range[2] <= range[3]) {
			double span = fit(range[3] - range[2], 0);
			coordRef.setM(range[2] - span, units(span));
		}
		return SgSDEShape.fromJts(g, coordRef);
	}

	/** The largest power of ten that fits three spans into the system-unit range. */
	private static double units(double span) {
		return Math.pow(10, Math.floor(Math.log10(SgCoordRef.MAX_SYSTEM / (3 * span))));
	}

	private static double fit(double a, double b) {
		double span = Math.max(a, b);
		return (span > 0) ? span : 1.0;
	}

	/** Parses the binary layout into the fields. */
	private void read(byte[] bytes) throws SgShapeException {
		try {
			ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
			type = buf.getInt();
			family = -1;
			hasZ = hasM = false;
			for (int f = 0; f < TYPES.length; f++) {
				for (int v = 0; v < 4; v++) {
					if (TYPES[f][v] == type) {
						family = f;
						hasZ = (v == 1 || v == 2);
						hasM = (v == 2 || v == 3);
					}
				}
			}
			zValues = mValues = null;
			if (type == 0) {
				box = new double[4];
				partStarts = new int[0];
				points = new SgShapePoint[0];
				return;
			}
			if (family < 0) {
				SgShapeException.raiseError(SgShapeException.SG_INVALID_GEOMETRY_TYPE);
			}
			if (family == 0) {
				points = new SgShapePoint[] { new SgShapePoint(buf.getDouble(), buf.getDouble()) };
				box = new double[] { points[0].dx, points[0].dy, points[0].dx, points[0].dy };
				partStarts = new int[] { 0 };
				zValues = hasZ ? new double[] { buf.getDouble() } : null;
				mValues = hasM ? new double[] { buf.getDouble() } : null;
				return;
			}
			box = new double[] { buf.getDouble(), buf.getDouble(), buf.getDouble(), buf.getDouble() };
			int numParts = (family == 3) ? -1 : buf.getInt();
			int numPoints = buf.getInt();
			if (numParts < 0) {
				numParts = numPoints;
				partStarts = new int[numParts];
				for (int p = 0; p < numParts; p++) {
					partStarts[p] = p;
				}
			} else {
				partStarts = new int[numParts];
				for (int p = 0; p < numParts; p++) {
					partStarts[p] = buf.getInt();
				}
			}
			points = new SgShapePoint[numPoints];
			for (int i = 0; i < numPoints; i++) {
				points[i] = new SgShapePoint(buf.getDouble(), buf.getDouble());
			}
			zValues = hasZ ? block(buf, numPoints) : null;
			mValues = hasM ? block(buf, numPoints) : null;
		} catch (BufferUnderflowException e) {
			SgShapeException.raiseError(SgShapeException.SG_BINARY_TOO_SMALL);
		}
	}

	/** A Z or M block: min, max, then one value per point. */
	private static double[] block(ByteBuffer buf, int numPoints) {
		buf.getDouble();
		buf.getDouble();
		double[] values = new double[numPoints];
		for (int i = 0; i < numPoints; i++) {
			values[i] = buf.getDouble();
		}
		return values;
	}
}
