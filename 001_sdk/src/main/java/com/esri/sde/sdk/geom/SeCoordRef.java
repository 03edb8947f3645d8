package com.esri.sde.sdk.geom;

/**
 * Public name of the coordinate reference: a thin alias of SgCoordRef, which holds the state.
 */
public class SeCoordRef extends SgCoordRef {

	public SeCoordRef() {}

	/** The underlying coordref handed to shapes. */
	SgCoordRef getSgCoordRef() {
		return this;
	}

	public SeCoordRef duplicate() throws SgShapeException {
		SeCoordRef copy = new SeCoordRef();
		copy.copyFrom(this);
		return copy;
	}

	public boolean isEqual(SeCoordRef other) {
		return sameAs(other);
	}
}
