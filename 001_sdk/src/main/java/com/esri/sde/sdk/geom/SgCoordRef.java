package com.esri.sde.sdk.geom;

import java.io.Serializable;

/**
 * Coordinate reference of a shape: false origins, units, rounding values, projection string and
 * srid, and the conversion between user units (double) and integer system units.
 * A user value v becomes floor((v - false origin) * units + round), which must lie in 0..MAX_SYSTEM.
 */
public class SgCoordRef implements Serializable {

	/** Largest system-unit value, the integer limit that SG_INVALID_SYSTEM_UNITS names. */
	static final double MAX_SYSTEM = 2.147483647E09;

	double falseX = 0.0, falseY = 0.0, falseZ = 0.0, falseM = 0.0;
	double xyUnits = 1.0, zUnits = 1.0, mUnits = 1.0;
	double xyCRound = 0.5, zCRound = 0.5, mCRound = 0.5;
	double xyHalfSU = 0.5, zHalfSU = 0.5, mHalfSU = 0.5;
	String projectionStr = "UNKNOWN";
	int srid = 0;

	public SgCoordRef() {}

	/** Copies every value of the given coordref into this one. */
	void copyFrom(SgCoordRef o) {
		falseX = o.falseX; falseY = o.falseY; falseZ = o.falseZ; falseM = o.falseM;
		xyUnits = o.xyUnits; zUnits = o.zUnits; mUnits = o.mUnits;
		xyCRound = o.xyCRound; zCRound = o.zCRound; mCRound = o.mCRound;
		xyHalfSU = o.xyHalfSU; zHalfSU = o.zHalfSU; mHalfSU = o.mHalfSU;
		projectionStr = o.projectionStr;
		srid = o.srid;
	}

	/** True when the units allow a conversion. */
	boolean isValid() {
		return xyUnits > 0.0 && zUnits > 0.0 && mUnits > 0.0;
	}

	boolean sameAs(SgCoordRef o) {
		return o != null && falseX == o.falseX && falseY == o.falseY && falseZ == o.falseZ
			&& falseM == o.falseM && xyUnits == o.xyUnits && zUnits == o.zUnits
			&& mUnits == o.mUnits && xyCRound == o.xyCRound && zCRound == o.zCRound
			&& mCRound == o.mCRound && xyHalfSU == o.xyHalfSU && zHalfSU == o.zHalfSU
			&& mHalfSU == o.mHalfSU && srid == o.srid
			&& (projectionStr == null ? o.projectionStr == null : projectionStr.equals(o.projectionStr));
	}

	static int toSystem(double v, double origin, double units, double round) throws SgShapeException {
		double s = Math.floor((v - origin) * units + round);
		if (Double.isNaN(s) || s < 0.0 || s > MAX_SYSTEM)
			SgShapeException.raiseError(SgShapeException.SG_COORD_OUT_OF_BOUNDS);
		return (int) s;
	}

	int xToSystem(double v) throws SgShapeException { return toSystem(v, falseX, xyUnits, xyCRound); }
	int yToSystem(double v) throws SgShapeException { return toSystem(v, falseY, xyUnits, xyCRound); }
	int zToSystem(double v) throws SgShapeException { return toSystem(v, falseZ, zUnits, zCRound); }
	int mToSystem(double v) throws SgShapeException { return toSystem(v, falseM, mUnits, mCRound); }

	double xFromSystem(int s) { return falseX + s / xyUnits; }
	double yFromSystem(int s) { return falseY + s / xyUnits; }
	double zFromSystem(int s) { return falseZ + s / zUnits; }
	double mFromSystem(int s) { return falseM + s / mUnits; }

	/** A length in user units as a system-unit length. */
	public int convertValueToSystem(double value) throws SgShapeException {
		return toSystem(value, 0.0, xyUnits, xyCRound);
	}

	/** A coordinate measured from the given origin, in system units. */
	public int convertValueToSystem(double value, double origin) throws SgShapeException {
		return toSystem(value, origin, xyUnits, xyCRound);
	}

	public double getFalseX() { return falseX; }
	public double getFalseY() { return falseY; }
	public double getFalseZ() { return falseZ; }
	public double getFalseM() { return falseM; }
	public double getXYUnits() { return xyUnits; }
	public double getZUnits() { return zUnits; }
	public double getMUnits() { return mUnits; }
	public double getXYCRound() { return xyCRound; }
	public double getZCRound() { return zCRound; }
	public double getMCRound() { return mCRound; }
	public double getXYHalfSU() { return xyHalfSU; }
	public double getZHalfSU() { return zHalfSU; }
	public double getMHalfSU() { return mHalfSU; }
	public String getProjectionStr() { return projectionStr; }
	public int getSrid() { return srid; }

	public void setFalseX(double v) { falseX = v; }
	public void setFalseY(double v) { falseY = v; }
	public void setFalseZ(double v) { falseZ = v; }
	public void setFalseM(double v) { falseM = v; }
	public void setXYUnits(double v) { xyUnits = v; }
	public void setZUnits(double v) { zUnits = v; }
	public void setMUnits(double v) { mUnits = v; }
	public void setXYCRound(double v) { xyCRound = v; }
	public void setZCRound(double v) { zCRound = v; }
	public void setMCRound(double v) { mCRound = v; }
	public void setXYHalfSU(double v) { xyHalfSU = v; }
	public void setZHalfSU(double v) { zHalfSU = v; }
	public void setMHalfSU(double v) { mHalfSU = v; }
	public void setProjectionStr(String s) { projectionStr = s; }
	public void setSrid(int id) { srid = id; }

	/** Sets the X/Y false origin and units; the half system unit follows the units. */
	public void setXY(double falseX, double falseY, double xyUnits) {
		this.falseX = falseX;
		this.falseY = falseY;
		this.xyUnits = xyUnits;
		this.xyHalfSU = 0.5 / xyUnits;
	}

	public void setZ(double falseZ, double zUnits) {
		this.falseZ = falseZ;
		this.zUnits = zUnits;
		this.zHalfSU = 0.5 / zUnits;
	}

	public void setM(double falseM, double mUnits) {
		this.falseM = falseM;
		this.mUnits = mUnits;
		this.mHalfSU = 0.5 / mUnits;
	}
}
