package com.esri.sde.sdk.client;

import com.esri.sde.sdk.geom.SeSDEPoint;

/**
 * A point that wraps SDE's low-level point structure.
 */
public class SDEPoint
{

    /**
     * Every constructor fills this field, so it is null only if setPoint is given null.
     */
    private SeSDEPoint m_point;
    
    /** Constructs an empty SDEPoint. */
    SDEPoint()
    {
        m_point = new SeSDEPoint();
    }

    /** 
     *Constructs an SDEPoint with the given x and y coordinates.
     * 
     * @param x The x coordinate.
     * @param y The y coordinate.
     */
    public SDEPoint(double x, double y)
    {
        m_point = new SeSDEPoint(x, y);
    }

    /** 
     * Constructs an SDEPoint with the given x, y, and z coordinates.
     * 
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param z The z coordinate.
     */
    public SDEPoint(double x, double y, double z)
    {
        m_point = new SeSDEPoint(x, y, z);
    }

    /** 
     * Constructs an SDEPoint with the given x, y, z, and m coordinates.
     * 
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param z The z coordinate.
     * @param m The m coordinate.
     */
    public SDEPoint(double x, double y, double z, double m)
    {
        m_point = new SeSDEPoint(x, y, z, m);
    }

    /**
     * Package-private constructor for internal use only.
     */
    SDEPoint(int x, int y)
    {
        // Inside the package, a call with two int arguments picks this constructor over the public
        // double one, by Java overload resolution.
        m_point = new SeSDEPoint(x, y);
    }

    /**
     * Get the M coordinate.
     *
     * @return The value of M.
     * @exception SeException If there is no M coordinate.  
     */
    public double getM() throws SeException
    {
        // Asking for M on an unmeasured point raises SeException with code -199 instead of
        // returning a default value.
        if (isMeasured())
            return m_point.getm();
        else
            SeExceptionFactory.throwException(null, -199, "");
        // The compiler needs a return after the factory call; 0.0 comes back only if that call
        // returns instead of throwing.
        return 0.0;
    }

    /** 
     * Package-private accessor for internal use.
     */
    SeSDEPoint getPoint()
    {
        // Hands out the wrapped structure itself, so changes made through it alter this point.
        return m_point;
    }

    /**
     * Get the X coordinate.
     *
     * @return The value of X.
     */
    public double getX()
    {
        return m_point.getx();
    }

    /** 
     * Get the Y coordinate.
     *
     * @return The value of Y.
     */
    public double getY()
    {
        return m_point.gety();
    }

    /** 
     * Get the Z coordinate.
     *
     * @return The value of Z.
     * @exception SeException If the point does not have a Z coordinate.
     */
    public double getZ() throws SeException
    {
        // Same rule as getM: a point without Z raises SeException with code -199.
        if (is3D())
            return m_point.getz();
        else
            SeExceptionFactory.throwException(null, -199, "");
        return 0.0;
    }

    /** 
    * Checks whether the point has a Z coordinate.
    *
    * @return true if the point is 3D, false otherwise.
    */
    public boolean is3D()
    {
        return m_point.hasZ();
    }

    /** 
     * Tests for the existence of M coordinate value.
     *
     * @return true if the point has an M value, false otherwise.
     */
    public boolean isMeasured()
    {
        return m_point.hasM();
    }

    /**
     * Sets the M (measure) value.
     *
     * @param value -  M value.
     */
    public void setM(double value)
    {
        m_point.setdm(value);
    }

    /**
     * Package-private mutator for internal use.
     */
    void setPoint(SeSDEPoint pt)
    {
        // Stores the reference as given, with no copy, so the caller and this point then share one
        // structure.
        m_point = pt;
    }

    /**
     * Sets the X coordinate.
     *
     * @param value -  X value.
     */
    public void setX(double value)
    {
        m_point.setdx(value);
    }

    /**
     * Sets the Y coordinate.
     *
     * @param value -  Y value.
     */
    public void setY(double value)
    {
        m_point.setdy(value);
    }

    /**
     * Sets the Z coordinate.
     *
     * @param value -  Z value.
     */
    public void setZ(double value)
    {
        m_point.setdz(value);
    }

}
