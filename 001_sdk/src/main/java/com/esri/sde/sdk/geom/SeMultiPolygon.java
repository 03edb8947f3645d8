package com.esri.sde.sdk.geom;

/**
 * Several polygons given as rings: ring i starts at point ringStarts[i], and polygon j is made of
 * the rings from polygonStarts[j] up to the next polygon's first ring. A ring whose first point
 * lies inside the shell of the polygon before it, and outside that polygon's holes, is a hole of
 * that polygon.
 */
public class SeMultiPolygon extends SeGeometryCollection {

	protected int[] ringStarts;
	protected int[] polygonStarts;

	SeMultiPolygon(int[] ringStarts, SgShapePoint[] points) {
		this.ringStarts = ringStarts.clone();
		this.points = SeMultiPoint.copy(points);
		this.polygonStarts = SgSDEShape.groupRings(this.points, this.ringStarts);
	}
}
