package com.esri.sde.sdk.client;

import com.esri.sde.sdk.geom.SeCoordRef;
import com.esri.sde.sdk.geom.SgShapeException;

import java.io.IOException;

/**
 * Holds the false origins, units and coordinate system used to
 * convert coordinates to SDE's integer space.
 */

public class SeCoordinateReference extends SeTransmittableObject implements Cloneable
{
    // The coordinate reference class.
    private SeCoordRef coordRef;
    // The coordinate system
    private SePECoordinateSystem coordSys;

    // Private Help Methods /////////////////////////////////////////
    static SeCoordRef coordRefOf(SeCoordinateReference o)
    {
       // Gives the transmitter the live coordRef. getCoordRef returns a duplicate instead, so
       // values set on it in read() would not reach this object.
       return o.coordRef;
    }

    //	Subtracts a resolution unit.
    private double minusResolution(double minVal, double units)
    {
        // One resolution step below minVal: with units 1000, 5.0 becomes 4.999.
        return minVal - ( 1.0 / units );
    }

    // Adds the full integer range, expressed in units, to the value.
    private double plusFullRange(double minVal, double units)
    {
        // With minVal 0 and units 1000 this gives 2147483.645.
        return ( minVal + ( 2.147483645E09 / units ) );
    }

    // Returns the units that fit the given range into the integer space.
    private double unitsFromRange(double maxMinusMin )
    {
        // Turns a span into units: a span of 1000 gives 2147483.645. A span of 0.0 gives infinity,
        // and a negative span gives negative units.
        return ( 2.147483645E09 / maxMinusMin );
    }
    
    /**
     * Constructs an empty SeCoordinateReference
     */
    public SeCoordinateReference()
    {
        coordRef = new SeCoordRef();
    }

    /**
     * Overrides Object. Returns a clone of the SeCoordinateReference.
     *
     * @exception CloneNotSupportedException if there is a problem
     * with the clone method.
     *
     * @return A copy of the SeCoordinateReference.
     */
    public Object clone() throws CloneNotSupportedException
    {
        // coordRef goes through duplicate() and coordSys through clone(); a null coordSys stays
        // null in the copy.
        SeCoordinateReference tmpCoordRef = new SeCoordinateReference();
        try
        {
            tmpCoordRef.setCoordRef(coordRef.duplicate());
            if (coordSys != null)
            {
                tmpCoordRef.coordSys = (SePECoordinateSystem)coordSys.clone();
            }
        }
        catch (SgShapeException e)
        {
            // A shape error is first turned into an SeException by its code, then rewrapped so
            // clone keeps its declared exception type.
            try
            {
                SeShape.throwShapeException(e.getErrorCode());
            }
            catch (SeException se)
            {
                throw new CloneNotSupportedException(se.getMessage());
            }
        }
        catch (SeException e)
        {
            throw new CloneNotSupportedException(e.getMessage());
        }
        return tmpCoordRef;
    }

    /**
     * Converts a single value to SDE's integer space.
     *
     * @param value the value to be converted to SDE's integer space.
     *
     * @exception SeException Value had a problem being converted to
     * SDE's int space.
     *
     * @return the integer representation of the value.
     *
     */
    int convertToSystem(double value) throws SeException
    {
        int rv = 0;
        try
        {
            // A shape error is rethrown as SeException, built from the shape error's code.
            rv = coordRef.convertValueToSystem(value);
        }
        catch (SgShapeException e)
        {
            SeShape.throwShapeException(e.getErrorCode());
        }
        return rv;
    }

    /**
     * Converts a pair of values to SDE's integer space.
     *
     * @param x the first value.
     * @param y the second value.
     *
     * @exception SeException the values had a problem being
     * converted to SDE's int space.
     *
     */
    int convertToSystem(double x, double y) throws SeException
    {
        int rv = 0;
        try
        {
            rv = coordRef.convertValueToSystem(x, y);
        }
        catch (SgShapeException e)
        {
            SeShape.throwShapeException(e.getErrorCode());
        }
        return rv;
    }

    /**
     * Returns a duplicate of the coordRef associate to the
     * SeCoordinateReference.
     */
    SeCoordRef getCoordRef() throws SeException
    {
        SeCoordRef tmpCoordRef = null;
        try
        {
            // Returns the result of duplicate(), not the field itself. A failure is reported with
            // code -2023 rather than the shape error's own code.
            tmpCoordRef = coordRef.duplicate();
        }
        catch (SgShapeException e)
        {
            SeShape.throwShapeException(SgShapeException.SG_INVALID_COORDREF_OBJECT);
        }
        return tmpCoordRef;
    }

    /**
     * Returns the projection description string.
     * @return the projection string. If the SeCoordinateReference's
     *   coordinate system has been defined, the SePECoordinateSystem
     *   toString method will be used. Otherwise, and "UNKNOWN"
     *   string is returned.
     */
    public String getCoordSysDescription()
    {
        // Reads coordSys, while getProjectionDescription reads the string held in coordRef;
        // syncProjectionStr copies the former into the latter.
        if (coordSys != null)
        {
            return coordSys.toString();
        }
        return "UNKNOWN";
    }

    public double getFalseM()
    {
        return coordRef.getFalseM();
    }

    public double getFalseX()
    {
        return coordRef.getFalseX();
    }

    public double getFalseY()
    {
        return coordRef.getFalseY();
    }

    public double getFalseZ()
    {
        return coordRef.getFalseZ();
    }

    /**
     * Returns the m units, the multiplier used to convert m double
     * precision values to 32-bit integers.
     */
    public double getMUnits()
    {
        return coordRef.getMUnits();
    }

    /**
     * Returns the maximum possible m-value for this
     * SeCoordinateReference.
     * @return the max m value (double).
     */
    public double getMaxMValue()
    {
        // The maximum is the false M plus the full integer span in M units: with false M -1 and
        // units 1000 it is 2147482.645.
        return plusFullRange(getMinMValue(), getMUnits());
    }

    /**
     * Returns the maximum possible z-value for this
     * SeCoordinateReference.
     * @return the max z value (double).
     */
    public double getMaxZValue()
    {
        return plusFullRange(getMinZValue(), getZUnits());
    }

    /**
     * Return the minimum possible m-value for this
     * SeCoordinateReference.
     * @return the min m value.
     */
    public double getMinMValue()
    {
        return coordRef.getFalseM();
    }

    /**
     * Return the minimum possible z-value for this
     * SeCoordinateReference.
     * @return the min z value.
     */
    public double getMinZValue()
    {
        return coordRef.getFalseZ();
    }

    /**
     * Returns the projection string.
     * @return the projection string
     */
    public String getProjectionDescription()
    {
        return coordRef.getProjectionStr();
    }

    /**
     * Returns the srid associated to the
     * SeCoordinateReference.
     * @return an SeObjectId comprised of the srid value.
     */
    public SeObjectId getSrid()
    {
        return new SeObjectId(coordRef.getSrid());
    }

    /**
     * Returns the extent of the coordinate bounds.
     */
    public SeExtent getXYEnvelope() throws SeException
    {
        // Both axes use the one xyUnits, so the extent is as wide on X as on Y. With false origin
        // (0, 0) and units 1000, each axis reaches 2147483.645.
        double xyUnits = getXYUnits();
        double minX = getFalseX();
        double maxX = plusFullRange(minX, xyUnits);
        double minY = getFalseY();
        double maxY = plusFullRange(minY, xyUnits);
        return new SeExtent(minX, maxX, minY, maxY);
    }

    /**
     * Returns the x,y units, the multiplier used to convert
     * double precision values to 32-bit integers.
     */
    public double getXYUnits()
    {
        return coordRef.getXYUnits();
    }

    public double getZUnits() 
    {
        return coordRef.getZUnits();
    }

    /**
     * Tests for equality with given coordinate reference.
     *
     * @param coordrefToCompare  coordinate reference to test
     * against.
     */
    public boolean isEqual(SeCoordinateReference coordrefToCompare)
        throws SeException
    {
        // Only the SeCoordRef parts are compared, and coordSys is not consulted. The other side is
        // read through its duplicate.
        return coordRef.isEqual(coordrefToCompare.getCoordRef());
    }

    //Writes the coordinate system description into the projection
    //string, or "UNKNOWN" when no coordinate system is set.
    void syncProjectionStr() throws SeException
    {
        // A null coordSys writes the literal UNKNOWN, matching what getCoordSysDescription
        // reports.
        if (coordSys != null)
        {
            String descrip = coordSys.toString();
            coordRef.setProjectionStr(descrip);
        }
        else
        {
            coordRef.setProjectionStr("UNKNOWN");
        }
    }

    //This method is called when a projection type description
    //string is received. It creates a coorSys object.
    void parseProjectionStr() throws SeException
    {
        String descrip = coordRef.getProjectionStr();

        // The prefix test is case-sensitive, and any other string, including an empty one, clears
        // coordSys. The projection string itself is left as it is, and a null string throws
        // NullPointerException.
        if (descrip.startsWith("PROJCS["))
            coordSys = new SePEProjectedCS(descrip);
        else if (descrip.startsWith("GEOGCS["))
            coordSys = new SePEGeographicCS(descrip);
        else
            coordSys = null;
    }


    void setCoordRef(SeCoordRef cref) throws SeException
    {
        try
        {
            // Stores cref.duplicate(), not cref itself.
            coordRef = cref.duplicate();
        }
        catch (SgShapeException ex)
        {
            SeShape.throwShapeException(ex.getErrorCode());
        }
    }

    /**
     * Set the projection string.
     * @param projectionDesc the projection string
     */
    public void setCoordSysByDescription(String projectionDesc)
    {
        // An unrecognised description clears coordSys but leaves the projection string in coordRef
        // unchanged. A null description throws NullPointerException.
        if (projectionDesc.startsWith("PROJCS["))
        {
            coordSys = new SePEProjectedCS(projectionDesc);
        }
        else if (projectionDesc.startsWith("GEOGCS["))
        {
            coordSys = new SePEGeographicCS(projectionDesc);
        }
        else
        {
            coordSys = null;
        }

        if ((coordSys != null) && (coordRef != null))
        {
            coordRef.setProjectionStr(projectionDesc);
        }

    }

    /**
     * Sets the m values computed from the the falseM and value
     * range.
     * @param minValue minimum m value.
     * @param mUnits m units for computation
     */
    public void setM(double minValue, double mUnits)
    {
        coordRef.setM(minValue, mUnits);
    }

    /**
     * Sets the m value computed from the given range parameter.
     * The false M value is set to (min - 1/mUnits).
     * @param minValue minimum m value.
     * @param maxValue maximum m value
     */
    public void setMByRange(double minValue, double maxValue)
    {
        // The span sets the units, and the false M sits one step below the minimum: 0 to 100 gives
        // units 21474836.45 and a false M of about -4.66e-8.
        double mUnits = unitsFromRange(maxValue - minValue);
        setM(minusResolution(minValue, mUnits), mUnits);
    }

    /**
     * Sets the x,y precision values computed from the
     * parameters
     * @param minX minimum x value.
     * @param minY minimum y value
     * @param xyUnits xy units for computation
     */
    public void setXY(double minX, double minY, double xyUnits)
    {
        coordRef.setXY(minX, minY, xyUnits);
    }


    /**
     * Sets the x,y precision values computed from the given
     * extent. This validate method ensures the min x,y are
     * less than the max x,y values.
     * @param ext The extent whose min and max x,y values are used
     * in the computation.
     * @exception SeException thrown if validation fails.
     */
    public void setXYByEnvelope(SeExtent ext) throws SeException
    {
        // Empty or inverted extents are rejected with code -58 before any division, so a zero span
        // never reaches unitsFromRange.
        if ((ext.getMinX() >= ext.getMaxX()) || (ext.getMinY() >= ext.getMaxY()))
        {
            SeExceptionFactory.throwException(null, -58, "");
        }

        // The larger of the two spans sets the units, so both axes fit the integer space: X 0..1000
        // and Y 0..500 give units 2147483.645 and false origins about 4.66e-7 below each minimum.
        double  maxDelta  = Math.max(ext.getMaxX()-ext.getMinX(),
                                     ext.getMaxY()-ext.getMinY());
        double  xyUnits = unitsFromRange(maxDelta);
        double  minX = minusResolution(ext.getMinX(),xyUnits);
        double  minY = minusResolution(ext.getMinY(),xyUnits);
        setXY(minX, minY, xyUnits);
    }

    /**
     * Sets the z value computed from the given parameters.
     * @param minValue minimum z value.
     * @param zUnits z units for computation
     */
    public void setZ(double minValue, double zUnits)
    {
        coordRef.setZ(minValue, zUnits);
    }

    /**
     * Sets the z value computed from the given range parameter.
     * The false Z value is set to (min - 1/zUnits).
     * @param minValue minimum z value.
     * @param maxValue maximum z value
     */
    public void setZByRange(double minValue, double maxValue)
    {
        // Same scheme as setMByRange, so equal min and max give infinite units.
        double zUnits = unitsFromRange(maxValue - minValue);
        setZ(minusResolution(minValue, zUnits), zUnits);
    }


    SeTransmittable transmitter()
    {
        // Each call makes a new transmitter, and every one reads and writes this same object.
        return new TransmittableImpl();
    }

    //Write SeCoordinateReference Transmittable
    //inner class
    protected final class TransmittableImpl implements SeTransmittable
    {
        private final SeCoordinateReference owner;

        protected TransmittableImpl()
        {
            owner = SeCoordinateReference.this;
        }

        /**
         * The field order must match write(): thirteen doubles, a length, the projection string
         * only when the length is positive, then the srid only when serverVer is above 3020.
         */
        public void read(XdrInputStream in, int serverVer) throws IOException
        {
            coordRefOf(owner).setFalseX(in.readDouble());
            coordRefOf(owner).setFalseY(in.readDouble());
            coordRefOf(owner).setFalseZ(in.readDouble());
            coordRefOf(owner).setFalseM(in.readDouble());
            coordRefOf(owner).setXYUnits(in.readDouble());
            coordRefOf(owner).setZUnits(in.readDouble());
            coordRefOf(owner).setMUnits(in.readDouble());
            coordRefOf(owner).setXYCRound(in.readDouble());
            coordRefOf(owner).setZCRound(in.readDouble());
            coordRefOf(owner).setMCRound(in.readDouble());
            coordRefOf(owner).setXYHalfSU(in.readDouble());
            coordRefOf(owner).setZHalfSU(in.readDouble());
            coordRefOf(owner).setMHalfSU(in.readDouble());

            int len = in.readInt();
            // When the length is 0, the projection string keeps whatever coordRef already held.
            if( len > 0 )
            {
              coordRefOf(owner).setProjectionStr(in.readCString());
            }

            // Rebuilds coordSys from the string just received, so coordSys reflects the new
            // projection string.
            owner.setCoordSysByDescription(coordRefOf(owner).getProjectionStr());

            if (serverVer > 3020)
            {
              coordRefOf(owner).setSrid(in.readInt());
            }

        }

        public int size(int serverVer)
        {
            int size = 0;
            // Thirteen 8-byte doubles make 104 bytes.
            size += 104; // thirteen doubles
		    // The length int written ahead of the string.
		    size += 4;
		    size += XdrStringSizes.sizeOf(coordRefOf(owner).getProjectionStr());
		    // Must mirror write(), which sends the srid int only for these server versions.
		    if (serverVer > 3020)
              size += 4;
            return size;
        }

        public void write(XdrOutputStream out, int serverVer) throws IOException
        {
            out.writeDouble(coordRefOf(owner).getFalseX() );
            out.writeDouble(coordRefOf(owner).getFalseY() );
            out.writeDouble(coordRefOf(owner).getFalseZ());
            out.writeDouble(coordRefOf(owner).getFalseM());
            out.writeDouble(coordRefOf(owner).getXYUnits());
            out.writeDouble(coordRefOf(owner).getZUnits());
            out.writeDouble(coordRefOf(owner).getMUnits());
            out.writeDouble(coordRefOf(owner).getXYCRound());
            out.writeDouble(coordRefOf(owner).getZCRound());
            out.writeDouble(coordRefOf(owner).getMCRound());

            out.writeDouble(coordRefOf(owner).getXYHalfSU());
            out.writeDouble(coordRefOf(owner).getZHalfSU());
            out.writeDouble(coordRefOf(owner).getMHalfSU());
            String descrip = coordRefOf(owner).getProjectionStr();

            // A null projection string throws NullPointerException here. An empty one sends length
            // 0 and no string.
            int len = descrip.length();
            out.writeInt(len);
            if (len > 0)
            {
                out.writeString(descrip);
            }

            if (serverVer > 3020)
            {
              out.writeInt(coordRefOf(owner).getSrid());
            }
        }
    } //end inner class


}
