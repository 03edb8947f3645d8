/*
 * Collects one shape's type code, points, part offsets and envelope through callbacks, then builds
 * a single SeGeometry from them. init must come first: it sizes the point array and clears the
 * counters, offsets and envelope. newPoint fills points in call order, newPart counts parts, and
 * partOffsets and envelope store their values. getGeometry chooses the class from the type code
 * and part count, then copies the envelope and point count onto the result.
 */
package com.esri.sde.sdk.geom;

/**
 * The SeGeometryFactory is used to create instances of the SeGeometry object
 * from the binary shape representation
 *
 */

public class SeGeometryFactory implements GeometryFactory {

	private int geometryType;
	private SgShapePoint[] points;
	private int pointIndex = 0;
	private int partCount = 0;
	private int[] partStarts;
	private int numPoints;
	private double[] envelopeValues;
	private int[] subPartStarts;

	public SeGeometryFactory() {
	}

	/**
	 * Initalizes the factory with the type of Geometry and number of points in the
	 * geometry
	 */
	public void init(int type, int numPoints) {

		this.numPoints = numPoints;
		partCount = 0;
		pointIndex = 0;
		this.geometryType = type;
		// Only numPoints calls to newPoint fit before the array index runs out.
		this.points = new SgShapePoint[numPoints];
		partStarts = null;
		envelopeValues = null;
	}

	public void newPart(int pointCount) {
		// Only the count is kept; getGeometry builds the single form when it is exactly 1, else
		// the multi form.
		partCount++;
	}

	public void newSubPart(int pointCount) {
	}

	public void envelope(double minX, double minY, double maxX, double maxY) {

		envelopeValues = new double[] { minX, minY, maxX, maxY };

	}

	public void partOffsets(int[] offsets) {
		int numParts = offsets.length;
		int curPart = 0;
		partStarts = new int[numParts];

		for (int i = 0; i < numParts; i++) {
			partStarts[curPart] = offsets[i];
			curPart++;
		}
	}

	public void newPoint(double x, double y) {
		points[pointIndex++] = new SgShapePoint(x, y);
	}

	/**
	 * This method should return the full GeometryObject
	 */
	public Object getGeometry() {

		SeGeometry[] geom = new SeGeometry[1];

		switch (geometryType) {
		case 1:
		case 9:
		case 11:
		case 21:
			// Needs at least one newPoint call beforehand.
			geom[0] = new SePoint(points[0].dx, points[0].dy);
			break;
		case 3:
		case 10:
		case 13:
		case 23:
			if (partCount == 1) {
				geom[0] = new SeLinestring(points);
			} else {
				geom[0] = new SeMultiLinestring(partStarts, points);
			}
			break;
		case 5:
		case 15:
		case 19:
		case 25:
			if (partCount == 1) {
				geom[0] = new SePolygon(points);
			} else {
				geom[0] = new SeMultiPolygon(partStarts, points);
			}
			break;
		case 8:
		case 18:
		case 20:
		case 28:
			geom[0] = new SeMultiPoint(points);
			break;
		case 0:
		default:
			// Type 0 and unlisted codes return null and skip the envelope copy.
			geom[0] = null;
			break;
		}

		// envelope must have been called after init, since init leaves envelopeValues null.
		if (geom[0] != null) {
			geom[0].minX = envelopeValues[0];
			geom[0].minY = envelopeValues[1];
			geom[0].maxX = envelopeValues[2];
			geom[0].maxY = envelopeValues[3];
			geom[0].pointCount = numPoints;
		}

		return geom[0];
	}

}
