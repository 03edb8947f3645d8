package com.esri.sde.sdk.geom;

/**
 * Raised by geometry sources.
 */
public class GeometryException extends Exception {

	public GeometryException() {
		super();
	}

	public GeometryException(String s) {
		super(s);
	}

	/**
	 * The spatial reference id is unknown.
	 */
	public static class InvalidSrid extends GeometryException {

		public InvalidSrid() {
			super();
		}

		public InvalidSrid(String s) {
			super(s);
		}
	}
}
