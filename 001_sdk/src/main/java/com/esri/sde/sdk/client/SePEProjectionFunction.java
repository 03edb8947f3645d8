/*
 * Declares the coordinate conversion callback that SePEProjection's forward and inverse fields
 * hold.
 */
package com.esri.sde.sdk.client;

/**
 * used in SePEProjection
 */
public interface SePEProjectionFunction
{
	public int

	func(
		double[]     fromCoords,
		double[]     toCoords,
		int      flags,
		double[][]   inArray,
		int[]      outFlags,
		double[]     seExtentInCoords);
}
