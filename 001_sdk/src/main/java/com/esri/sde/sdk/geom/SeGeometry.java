package com.esri.sde.sdk.geom;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base of all geometries. A geometry holds its shape (SgSDEShape, in system units) once one is
 * built, or the coordinate reference a shape is to be built with.
 */
public abstract class SeGeometry implements Geometry, Cloneable, Serializable {

	/** Number of points. */
	protected int pointCount;
	/** Geometry type code; set by callers that need one. */
	protected int typeCode;
	/** Envelope in user units: minX, minY, maxX, maxY. */
	protected double minX, minY, maxX, maxY;

	private SgSDEShape shape;
	private SgCoordRef coordRef;

	/** Keeps the coordref for the shape that getShape() builds next. */
	void setCoordRef(SeCoordRef coordRef) {
		this.coordRef = (coordRef == null) ? null : coordRef.getSgCoordRef();
	}

	/**
	 * A copy of this geometry's shape or, without one, a new empty shape bound to the coordref.
	 * A geometry with neither raises SG_INVALID_SHAPE_OBJECT.
	 */
	SgSDEShape getShape() throws SgShapeException, CloneNotSupportedException {
		if (shape != null) {
			return (SgSDEShape) shape.clone();
		}
		if (coordRef == null) {
			SgShapeException.raiseError(SgShapeException.SG_INVALID_SHAPE_OBJECT);
		}
		SgSDEShape empty = new SgSDEShape();
		empty.setCoordRef(coordRef);
		return empty;
	}

	/**
	 * Stores the shape (as given when take is true, else a copy) and sets the envelope from it.
	 */
	void setShape(SgSDEShape sgShape, boolean take) throws SgShapeException, CloneNotSupportedException {
		shape = take ? sgShape : (SgSDEShape) sgShape.clone();
		coordRef = sgShape.coordref;
		if (sgShape.countPoints() > 0) {
			int[] env = new int[4];
			sgShape.fillEnvelope(env);
			minX = coordRef.xFromSystem(env[0]);
			maxX = coordRef.xFromSystem(env[1]);
			minY = coordRef.yFromSystem(env[2]);
			maxY = coordRef.yFromSystem(env[3]);
		}
	}

	/**
	 * Builds the geometry that matches the shape's type and keeps the shape. A nil shape gives an
	 * empty collection.
	 */
	static SeGeometry fromShape(SgSDEShape sgShape) throws SgShapeException, CloneNotSupportedException {
		ArrayList coords = sgShape.exportCoords(1, true);
		SgShapePoint[] pts = (SgShapePoint[]) coords.get(0);
		double[] z = (double[]) coords.get(1);
		double[] ms = (double[]) coords.get(2);
		int[] counts = new int[1];
		int[] rings = new int[1];
		sgShape.countParts(counts, rings);
		SeGeometry geometry;
		switch (sgShape.getEntity()) {
		case 1:
			SePoint point = new SePoint(pts[0].dx, pts[0].dy);
			point.hasZ = (z != null);
			point.hasM = (ms != null);
			point.z = (z != null) ? z[0] : 0.0;
			point.m = (ms != null) ? ms[0] : 0.0;
			geometry = point;
			break;
		case 2:
		case 4:
			geometry = new SeLinestring(pts);
			break;
		case 8:
			SePolygon polygon = new SePolygon(pts);
			polygon.ringStarts = java.util.Arrays.copyOf((int[]) coords.get(5), rings[0]);
			polygon.measures = ms;
			polygon.zValues = z;
			geometry = polygon;
			break;
		case 0x101:
			geometry = new SeMultiPoint(pts);
			break;
		case 0x102:
		case 0x104:
			geometry = new SeMultiLinestring(java.util.Arrays.copyOf((int[]) coords.get(4), counts[0]), pts);
			break;
		case 0x108:
			geometry = new SeMultiPolygon(java.util.Arrays.copyOf((int[]) coords.get(5), rings[0]), pts);
			break;
		case 0:
			geometry = new SeGeometryCollection();
			break;
		default:
			SgShapeException.raiseError(SgShapeException.SG_INVALID_ENTITY_TYPE);
			return null;
		}
		geometry.setShape(sgShape, true);
		geometry.pointCount = pts.length;
		return geometry;
	}
}
