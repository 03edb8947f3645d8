package com.esri.sde.sdk.geom;

/**
 * A set of points.
 */
public class SeMultiPoint extends SeGeometryCollection {

	SeMultiPoint(SgShapePoint[] points) {
		this.points = copy(points);
	}

	/** Copies the user-unit coordinates of the points. */
	static SgShapePoint[] copy(SgShapePoint[] points) {
		SgShapePoint[] copy = new SgShapePoint[points.length];
		for (int i = 0; i < points.length; i++) {
			copy[i] = new SgShapePoint(points[i].dx, points[i].dy);
		}
		return copy;
	}
}
