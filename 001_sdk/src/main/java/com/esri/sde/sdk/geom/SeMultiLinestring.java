package com.esri.sde.sdk.geom;

/**
 * Several lines; line i starts at point partStarts[i].
 */
public class SeMultiLinestring extends SeGeometryCollection {

	protected int[] partStarts;

	SeMultiLinestring(int[] partStarts, SgShapePoint[] points) {
		this.partStarts = partStarts.clone();
		this.points = SeMultiPoint.copy(points);
	}
}
