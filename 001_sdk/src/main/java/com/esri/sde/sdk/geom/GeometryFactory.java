package com.esri.sde.sdk.geom;

/**
 * Callbacks through which SgBinaryShape hands one shape to a builder, in this order: init,
 * envelope, newPart once per part, partOffsets, then newPoint once per point.
 */
public interface GeometryFactory {

	void init(int type, int numPoints);

	void newPart(int pointCount);

	void newSubPart(int pointCount);

	void envelope(double minX, double minY, double maxX, double maxY);

	void partOffsets(int[] offsets);

	void newPoint(double x, double y);

	Object getGeometry();
}
