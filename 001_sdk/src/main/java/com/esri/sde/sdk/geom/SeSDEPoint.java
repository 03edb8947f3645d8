/*
 * Holds one point in user units, where Z and M count as present only once setdz or setdm has run,
 * through either setter or the three- and four-argument constructors; no method clears the flags
 * again.
 */
package com.esri.sde.sdk.geom;

import java.io.Serializable;

/**
 * A point in user units with optional Z and M.
 */
public class SeSDEPoint implements Serializable {

	private double dx, dy, dz, dm;
	/**
	 * While a flag is false, getz or getm returns 0.0, so check hasZ or hasM first.
	 */
	private boolean hasZ = false;
	private boolean hasM = false;

	public SeSDEPoint() {}

	public SeSDEPoint(double x, double y) {
		dx = x;
		dy = y;
	}

	public SeSDEPoint(double x, double y, double z) {
		this(x, y);
		setdz(z);
	}

	public SeSDEPoint(double x, double y, double z, double m) {
		this(x, y, z);
		setdm(m);
	}

	public double getx() { return dx; }
	public double gety() { return dy; }
	public double getz() { return dz; }
	public double getm() { return dm; }
	public boolean hasZ() { return hasZ; }
	public boolean hasM() { return hasM; }

	public void setdx(double x) { dx = x; }
	public void setdy(double y) { dy = y; }
	public void setdz(double z) { dz = z; hasZ = true; }
	public void setdm(double m) { dm = m; hasM = true; }
}
