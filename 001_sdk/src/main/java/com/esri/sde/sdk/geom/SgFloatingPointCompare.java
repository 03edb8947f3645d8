package com.esri.sde.sdk.geom;

/**
 * A utility class for comparing floating point variables with a given tolerance.
 */
public final class SgFloatingPointCompare {
	/**
	 * Ten times the double machine epsilon of 2.220446049250313E-16.
	 */
	static final double EPSILON = 2.220446049250313E-15D;
	
	/**
	 * The sign of t is ignored, and a difference of exactly |t| counts as within.
	 */
	static boolean isWithinTolerance(double p1, double p2, double t) {
		double diff = (p1 - p2 >= 0) ? (p1 - p2) : (p2 - p1);
		double tolerance = (t >= 0) ? t : -t;
		return (diff <= tolerance) ? true : false;
	}
	
	static boolean isApproximatelyEqual(double p1, double p2) {
		// The bound scales with |p1|. For p1 = 1000 or -1000, values up to 1e-12 apart are equal.
		return (Math.abs(p1 - p2) <=  Math.abs(p1) / 1.0E15D)
		? true : false;
	}
	
	static boolean isBeyondTolerance(double p1, double p2, double t) {
		double diff = (p1 - p2 >= 0) ? (p1 - p2) : (p2 - p1);
		double tolerance = (t >= 0) ? t : -t;
		return (diff > tolerance) ? true : false;
	}
	
	static boolean isNotApproximatelyEqual(double p1, double p2) {
		return isApproximatelyEqual(p1, p2) ?
		false : true;
	}
	
	static boolean isLessThanTolerance(double p1, double p2, double t) {
		double tolerance = (t >= 0) ? t : -t;
		// True only when p1 is below p2 by more than |t|.
		return (p2 - p1 > tolerance) ? true : false;
	}
	
	static boolean isLessThan(double p1, double p2) {
		return isApproximatelyEqual(p1, p2) ?
		false : isLessThanTolerance(p1, p2, EPSILON);
	}
	
	static boolean isLessOrEqualTolerance(double p1, double p2, double t) {
		double tolerance = (t >= 0) ? t : -t;
		return ((p1 - p2) <= tolerance) ? true : false;
	}
	
	static boolean isLessOrEqual(double p1, double p2) {
		return isApproximatelyEqual(p1, p2) ?
		true : isLessOrEqualTolerance(p1, p2, EPSILON);
	}
	
	static boolean isGreaterThanTolerance(double p1, double p2, double t) {
		double tolerance = (t >= 0) ? t : -t;
		return (p1 - p2 > tolerance) ? true : false;
	}
	
	static boolean isGreaterThan(double p1, double p2) {
		return isApproximatelyEqual(p1, p2) ?
		false : isGreaterThanTolerance(p1, p2, EPSILON);
	}
	
	/**
	 * p1 may fall short of p2 by up to |t| and still count as greater or equal.
	 */
	public static boolean ge(double p1, double p2, double t) {
		double tolerance = (t >= 0) ? t : -t;
		return (p2 - p1 <= tolerance) ? true : false;
	}
	
	public static boolean ge(double p1, double p2) {
		return isApproximatelyEqual(p1, p2) ?
		true : ge(p1, p2, EPSILON);
	}
	
	/** Returns true if p1 and p2 both have the same sign, which may be
	 * positive, negative, or zero.
	 * @param p1 a double to test
	 * @param p2 a double to test
	 * @return <CODE>true</CODE> if p1 and p2 both have the same sign, else <CODE>false</CODE>
	 */
	final static boolean hasSameSign(double p1, double p2) {
		// simple case
		double pro = p1 * p2;
		if (pro > 0) return true;
		if (pro < 0) return false;
		// pro = 0, only 0 values satisfy this
		if (p1 != 0) return false;
		// Reached only with p1 == 0, so the signs match only if p2 is 0 too.
		if (p2 != 0) return false;
		return true;
	}
}
