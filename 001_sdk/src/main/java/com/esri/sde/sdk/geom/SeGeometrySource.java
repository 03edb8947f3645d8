package com.esri.sde.sdk.geom;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * This class creates Geometry objects from various other representations.
 */
public class SeGeometrySource implements GeometrySource {

	/**
	 * Constructs a new Geometry from a Well Know Binary (WKB) representation
	 * 
	 * @param blob WKB representationi
	 * @param srid spatial reference ID
	 * @return the Geometry, or null if it could not be built
	 */
	public Geometry geometryFromWKB(InputStream blob, int srid) {

		SeGeometry result = null;

		// Shape and clone failures are printed and turned into a null result. Unchecked exceptions
		// are not caught.
		try {
			SgBinaryShape binaryShape = new SgBinaryShape();
			result = SeGeometry.fromShape(binaryShape.shapeFromWKB(blob, srid));
		} catch (SgShapeException e) {
			e.printStackTrace();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param wkt WKT representation
	 * @param srid spatial reference ID
	 * @return null
	 */
	public Geometry geometryFromWKT(String wkt, int srid) {
		return null;
	}

	/**
	 * Constructs a new Geometry from a Well Know Text (WKT) representation.
	 * 
	 * @param coordref the coordinate reference
	 * @param wkt WKT representation
	 * @return the Geometry, or null if it could not be built
	 */
	public Geometry geometryFromWKT(String wkt, SeCoordRef coordref) {

		SeGeometry result = null;

		// Any caught failure leaves the result null. A null coordref throws NullPointerException,
		// which is not caught here.
		try {
			SgTextShape shapeFromText = new SgTextShape();
			SgCoordRef coordRef = coordref.getSgCoordRef();
			SgSDEShape shape = new SgSDEShape();
			shape.setCoordRef(coordRef);
			// The text is parsed into the shape prepared just above, so the preparation must come
			// first.
			shapeFromText.shapeFromText(wkt, 0, shape);
			result = SeGeometry.fromShape(shape);
		} catch (SgShapeException e) {
			e.printStackTrace();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Constructs a new Geometry from a binary shape representation.
	 * 
	 * @param coordref the coordinate reference
	 * @return the Geometry, or null if it could not be built
	 */
	public static Geometry geometryFromShape(ByteArrayInputStream wkt, SeCoordRef coordref) {
		// Although named wkt, the stream is read as a binary shape, not text.
		SeGeometry result = null;

		// IOException from reading the stream is caught as well; every caught failure yields null.
		try {
			SgCoordRef coordRef = coordref.getSgCoordRef();

			SgSDEShape shape = new SgBinaryShape().shapeFromBinary(wkt, coordRef);

			result = SeGeometry.fromShape(shape);
		} catch (SgShapeException e) {
			e.printStackTrace();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Does nothing and never throws, despite the declared SQLException.
	 */
	public void enableGeometry(Connection connection) throws SQLException {
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param geomClass      the class of the Geometry
	 * @param childGeometrys the array of Geometry objects
	 * @return null
	 */
	public Geometry geometry(Class geomClass, Geometry[] childGeometrys) throws GeometryException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param geomClass      the class of the Geometry
	 * @param childGeometrys the Geometry objects
	 * @return null
	 */
	public Geometry geometry(Class geomClass, Vector childGeometrys) throws GeometryException {
		return null;
	}

	/**
	 * Not supported; always returns null.
	 * 
	 * @param srid spatial reference ID
	 * @return null
	 */
	public String sridToWKT(int srid) throws SQLException, GeometryException.InvalidSrid {
		return null;
	}

	public static void geometryFactory(GeometryFactory geomFactory, byte[] shapeBytes) {
		// Only SgShapeException is caught. After a failure the caller gets no signal beyond the
		// printed trace.
		try {
			// First we need to get a handle to the binaryShape
			SgBinaryShape binaryShape = new SgBinaryShape();
			binaryShape.getGeometry(geomFactory, shapeBytes);
		} catch (SgShapeException e) {
			e.printStackTrace();
		}
	}
}
