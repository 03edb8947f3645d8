package com.esri.sde.sdk.geom;

import java.io.Serializable;

/**
 * Most queries here return fixed defaults (0, null or false). Only isEmpty, convexhull,
 * locateAlong and locateBetween depend on state.
 */
public class SeGeometryCollection extends SeGeometry implements GeometryCollection,
		Cloneable, Serializable {

	protected SgShapePoint[] points;

	public SeGeometryCollection() {

	}

	/**
	 * Returns the number of geometries in this GeometryCollection. ST_NumGeometries
	 */
	public int numGeometries() {
		return 0;
	};

	/**
	 * Returns the geometry in this GeometryCollection at index geometryN, where
	 * geometryN is zero-based. ST_GeometryN
	 */
	public Geometry geometryN(int geometryIndex) {
		return null;
	};

	/**
	 * Returns the interior geometry of this geometry.
	 *
	 * @return A geometry representing the interior geometry | null.
	 */
	public Geometry interior() {
		return null;
	}

	/**
	 * Returns the exterior geometry.
	 *
	 * @return A geometry representing the exterior geometry, or null.
	 */
	public Geometry exterior() {
		return null;
	}

	/**
	 * Returns the boundary of this geometry.
	 *
	 * @return The boundary of this geometry.
	 */
	public Geometry boundary() {
		return null;
	}

	/**
	 * Returns a geometry that represents all points whose distance from this
	 * geometry is less than or equal to distance.
	 *
	 * @param distance
	 *            The buffer radius.
	 * @return A geometry representing the buffer region around this geometry or
	 *         null if the buffer geometry cannot be computed.
	 */
	public Geometry buffer(double distance) {
		return null;
	}

	/**
	 * Determines if this geometry has any anomalous geometric points, such as a
	 * self intersection or self tangency.
	 *
	 * @return <code>true</code> if and only if this Geometry is simple.
	 */
	public boolean isSimple() {
		return false;
	}

	/**
	 * Returns true if this geometry has no points.
	 *
	 * @return <code>true</code> if and only if this Geometry is empty.
	 */
	public boolean isEmpty() {
		boolean isEmpty = false;
		// Only a null points array counts as empty; a zero-length array reports non-empty.
		if (points == null) {
			isEmpty = true;
		}
		return isEmpty;
	}

	/**
	 * Returns the number of points in this Geometry.
	 *
	 * @return The number of points.
	 */
	public int numPoints() {
		return 0;
	}

	/**
	 * Returns a rectangular geometry that defines the minimum bounds of this
	 * geometry.
	 *
	 * @return The geometry that define the minimum bounds of this geometry.
	 */
	public Geometry envelope() {
		return null;
	}

	/**
	 * Returns the dimension of this geometry which is less than or equal to the
	 * coordinate dimension. For example, a point has a dimension value of 0, a
	 * line has a dimension of 1, and a polygon has a dimension of 2.
	 *
	 * @return The dimension of this geometry.
	 */
	public int dimension() {
		return 0;
	}

	/**
	 * Returns true if this Geometry is 3D - a 3D geometry contains a Z ordinate
	 * (height) for each vertex.
	 *
	 * @return <code>true</code> if and only if this Geometry is 3dimensional.
	 */
	public boolean is3D() {
		return false;
	}

	/**
	 * Returns true if all points in this Geometry are measured. If this Geometry
	 * is a heterogeneous GeometryCollection, returns true only if all points of
	 * all non-empty member Geometrys are measured.
	 *
	 * @return <code>true</code> if and only if all points in this Geometry are
	 *         measured
	 */
	public boolean isMeasured() {
		return false;
	}

	public String geometryType() {
		return null;
	}

	/**
	 * Returns a Geometry that represents the convex hull of this geometry, or
	 * null if it has fewer than three points.
	 *
	 * @return A geometry representing the convex hull of this geometry.
	 */
	public Geometry convexhull() {

		Geometry[] aGathered = new Geometry[1];
		aGathered[0] = null;

		// Values of pointCount below 3 return null before any shape is built.
		if (pointCount < 3) {
			return aGathered[0];
		}

		// Shape and clone failures are printed and swallowed, so callers get null rather than an
		// exception.
		try {
			SgSDEShape sdeShape = this.getShape();
			sdeShape.calculateExtent();
			sdeShape.setChecked(true);
			aGathered[0] = SeGeometry.fromShape(sdeShape.convexHull());

		} catch (SgShapeException e) {
			e.printStackTrace();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return aGathered[0];
	}

	/**
	 * Returns a geometry that represents the locations along this geometry that
	 * match measure.
	 *
	 * @param measure
	 *            The measure value at which the locations are found.
	 * @return The located geometry, or null if none is found.
	 */
	public Geometry locateAlong(double measure) {

		Geometry[] aGathered = new Geometry[1];
		aGathered[0] = null;

		// Any caught failure while locating leaves the result null.
		try {
			SgSDEShape shape = this.getShape();

			SgSDEShape[] aLocated = shape.locateAlong(measure);

			// A null array returns null at once. An empty array leaves sdeShape null, which also
			// yields null.
			if (aLocated == null) {
				return null;
			}

			// take the first located shape whose type has bit 2 or bit 4 set,
			// otherwise the last one
			SgSDEShape sdeShape = null;

			// Without a match for bit 2 or bit 4, the last element stays selected. For example,
			// types {1, 4, 2} pick index 1, because 4 has bit 4 set.
			for (int i = 0; i < aLocated.length; i++) {
				int nType = aLocated[i].getEntity();
				if (((nType & 2) != 0) || ((nType & 4) != 0)) {
					sdeShape = aLocated[i];
					break;
				}
				sdeShape = aLocated[i];
			}

			if (sdeShape != null) {
				aGathered[0] = SeGeometry.fromShape(sdeShape);
			}

		} catch (SgShapeException e) {
			e.printStackTrace();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return aGathered[0];
	}

	/**
	 * Returns a geometry that represents the locations along this geometry
	 * between the given measures.
	 *
	 * @param fromMeas
	 *            The measure value including which one of the locations are found.
	 * @param toMeas
	 *            The measure value until which one of the locations are found.
	 * @return The located geometry, or null if none is found.
	 */
	public Geometry locateBetween(double fromMeas, double toMeas) {

		Geometry[] aGathered = new Geometry[1];
		aGathered[0] = null;

		// Any caught failure while locating leaves the result null.
		try {
			SgSDEShape shape = this.getShape();

			SgSDEShape[] aLocated = shape.locateBetween(fromMeas, toMeas);

			// A null array returns null at once. An empty array leaves sdeShape null, which also
			// yields null.
			if (aLocated == null) {
				return null;
			}

			// take the first located shape whose type has bit 2 or bit 4 set,
			// otherwise the last one
			SgSDEShape sdeShape = null;

			// Same selection rule as locateAlong: the first element with bit 2 or bit 4 set, else
			// the last element.
			for (int i = 0; i < aLocated.length; i++) {
				int nType = aLocated[i].getEntity();
				if (((nType & 2) != 0) || ((nType & 4) != 0)) {
					sdeShape = aLocated[i];
					break;
				}
				sdeShape = aLocated[i];
			}

			if (sdeShape != null) {
				aGathered[0] = SeGeometry.fromShape(sdeShape);
			}

		} catch (SgShapeException e) {
			e.printStackTrace();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return aGathered[0];
	}

}
