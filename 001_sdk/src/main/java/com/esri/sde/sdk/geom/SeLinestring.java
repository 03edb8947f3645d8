package com.esri.sde.sdk.geom;

import java.io.Serializable;

/**
 * A line through a sequence of points.
 */
public class SeLinestring extends SeGeometry implements Linestring, Cloneable, Serializable {

	protected SgShapePoint[] points;

	SeLinestring(SgShapePoint[] points) {
		this.points = SeMultiPoint.copy(points);
	}
}
