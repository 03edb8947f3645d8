package com.esri.sde.sdk.geom;

/**
 * Rectangle in user units, with its integer (system-unit) form for shapes.
 */
public class SeEnvelope {

	private double minX, minY, maxX, maxY;
	private SgEnvelope system = new SgEnvelope();

	public SeEnvelope() {}

	public SeEnvelope(double minX, double minY, double maxX, double maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public double getMinX() { return minX; }
	public double getMinY() { return minY; }
	public double getMaxX() { return maxX; }
	public double getMaxY() { return maxY; }

	/** Converts the user-unit extent to system units through the coordref. */
	void toSystem(SgCoordRef coordRef) throws SgShapeException {
		system = new SgEnvelope(coordRef.xToSystem(minX), coordRef.yToSystem(minY),
				coordRef.xToSystem(maxX), coordRef.yToSystem(maxY));
	}

	/** The system-unit extent. */
	SgEnvelope getSystemEnvelope() {
		return system;
	}

	/** Loads a system-unit extent. */
	void setSystemEnvelope(SgEnvelope env) {
		system = new SgEnvelope(env.minx, env.miny, env.maxx, env.maxy);
	}

	/** Converts the loaded system-unit extent to user units through the coordref. */
	void fromSystem(SgCoordRef coordRef) {
		minX = coordRef.xFromSystem(system.minx);
		minY = coordRef.yFromSystem(system.miny);
		maxX = coordRef.xFromSystem(system.maxx);
		maxY = coordRef.yFromSystem(system.maxy);
	}
}
