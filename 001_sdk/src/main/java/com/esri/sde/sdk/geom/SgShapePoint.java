package com.esri.sde.sdk.geom;

import java.io.Serializable;

/**
 * One entry of a shape's point array: user units in dx, dy and integer system units in x, y. A
 * separator entry between two parts has x = y = -1, which no real point has.
 */
class SgShapePoint implements Serializable {

	double dx, dy;
	int x, y;
	/** 0 for a point, 1 for a part separator, 2 for a sub-part separator. */
	int kind = 0;

	SgShapePoint(double dx, double dy) {
		this.dx = dx;
		this.dy = dy;
	}

	/** A part separator. */
	static SgShapePoint separator() {
		SgShapePoint sep = new SgShapePoint(0.0, 0.0);
		sep.x = sep.y = -1;
		sep.kind = 1;
		return sep;
	}

	boolean isSeparator() {
		return kind != 0;
	}

	boolean isSubPartSeparator() {
		return kind == 2;
	}
}
