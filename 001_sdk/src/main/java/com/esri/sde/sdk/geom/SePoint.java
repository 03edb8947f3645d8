/*
 * Models a single point that keeps x and y in an SgShapePoint, plus separate z and m values whose
 * presence is recorded by the hasZ and hasM flags. The constructors that take a coordinate
 * reference also build a backing SgSDEShape in a fixed order: setCoordRef, getShape,
 * generatePoint, calculateExtent, setShape. The other constructors only set fields. The spatial
 * operations fetch the shape through getShape, run one shape operation and wrap the result with
 * SeGeometry.fromShape. When those calls throw, the exception is printed and the method returns
 * null instead of propagating it.
 */
package com.esri.sde.sdk.geom;

import java.io.Serializable;

public class SePoint
        extends SeGeometry
        implements Point, Cloneable, Serializable
{
    /**
     * Holds the z value, which counts only while hasZ is true; otherwise it keeps the default 0.0
     * or whatever setZ last stored.
     */
    protected double z;
    protected double m;
    /**
     * Stays null only after the no-argument constructor; isEmpty, numPoints, boundary, buffer,
     * envelope and toString treat that null as an empty point.
     */
    protected SgShapePoint point;
    protected boolean hasZ = false;
    protected boolean hasM = false;

    /**
     * Leaves point null, so X, Y, setX and setY would throw NullPointerException on this instance.
     */
    public SePoint() {}

    public SePoint(double x, double y)
    {
        this.point = new SgShapePoint(x, y);
    }

    /**
     * Marks the point as measured but not 3D, so toString prints m and no z.
     */
    public SePoint(double x, double y, double m)
    {
        this.point = new SgShapePoint(x, y);
        this.m = m;
        this.hasM = true;
    }

    /**
     * For example, (1, 2, 3, NaN) gives hasZ true and hasM false, and m keeps 0.0, so the NaN
     * itself is never stored.
     */
    public SePoint(double x, double y, double z, double m)
    {
        // a NaN measure means the point carries only a z value
        if (Double.isNaN(m))
        {
            this.point = new SgShapePoint(x, y);
            this.z = z;
            this.hasZ = true;
            this.hasM = false;
        }
        else
        {
            this.point = new SgShapePoint(x, y);
            this.z = z;
            this.m = m;
            this.hasZ = true;
            this.hasM = true;
        }
    }

    public SePoint(SeCoordRef coordRef, double x, double y)
    {
        // Set before the shape is built; convexhull compares this inherited count against 3.
        this.pointCount = 1;
        this.point = new SgShapePoint(x, y);
        // The shape gets its own SgShapePoint, separate from this.point, so setX and setY
        // afterwards change only the field copy.
        SgShapePoint[] points = new SgShapePoint[1];
        points[0] = new SgShapePoint(x, y);
        SgSDEShape shape;
        try
        {
            // The coordinate reference is set first, and the shape is fetched, filled, given its
            // extent and then stored with setShape. If any step throws, the fields above are
            // already set but the later steps are skipped.
            setCoordRef(coordRef);
            shape = getShape();
            shape.generatePoint(1, points, true);
            shape.calculateExtent();
            setShape(shape, true);
        }
        catch (SgShapeException e) {
            e.printStackTrace();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public SePoint(SeCoordRef coordRef, double x, double y, double m)
    {
        this.pointCount = 1;
        this.point = new SgShapePoint(x, y);
        this.m = m;
        this.hasM = true;
        SgShapePoint[] points = new SgShapePoint[1];
        points[0] = new SgShapePoint(x, y);
        double[] measures = new double[1];
        measures[0] = m;
        try
        {
            setCoordRef(coordRef);
            SgSDEShape shape = getShape();
            // Passes null for the z array and a one-element measure array, so the stored shape
            // carries m but no z.
            shape.generatePoint(1, points, null, measures, true);
            shape.calculateExtent();
            setShape(shape, true);
        }
        catch (SgShapeException e) {
            e.printStackTrace();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public SePoint(SeCoordRef coordRef, double x, double y, double z, double m)
    {
        // a NaN measure means the point carries only a z value
        if (Double.isNaN(m)) {
            // This branch passes only z values to generatePoint and null for measures, matching
            // hasM false.
            this.pointCount = 1;
            this.point = new SgShapePoint(x, y);
            this.z = z;
            this.hasM = false;
            this.hasZ = true;
            SgShapePoint[] points = new SgShapePoint[1];
            points[0] = new SgShapePoint(x, y);
            double[] zValues = new double[1];
            zValues[0] = z;
            try {
                setCoordRef(coordRef);
                SgSDEShape shape = getShape();
                shape.generatePoint(1, points, zValues, null, true);
                shape.calculateExtent();
                setShape(shape, true);
            }
            catch (SgShapeException e) {
                e.printStackTrace();
            }
            catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        else
        {
            this.pointCount = 1;
            this.point = new SgShapePoint(x, y);
            this.z = z;
            this.m = m;
            this.hasZ = true;
            this.hasM = true;
            SgShapePoint[] points = new SgShapePoint[1];
            points[0] = new SgShapePoint(x, y);
            double[] zValues = new double[1];
            zValues[0] = z;
            double[] measures = new double[1];
            measures[0] = m;
            try {
                setCoordRef(coordRef);
                SgSDEShape shape = getShape();
                // Passes both one-element arrays, so the shape carries z and m for its single
                // point.
                shape.generatePoint(1, points, zValues, measures, true);
                shape.calculateExtent();
                setShape(shape, true);
            }
            catch (SgShapeException e) {
                e.printStackTrace();
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the live field, which reflects setX even when the backing shape still holds the
     * constructor's value.
     */
    public double X()
    {
        return this.point.dx;
    }

    public double Y()
    {
        return this.point.dy;
    }

    /**
     * Returns the stored measure whether or not hasM is set, so check isMeasured first.
     */
    public double getM()
    {
        return this.m;
    }

    public double getZ()
    {
        return this.z;
    }

    /**
     * Changes only the field copy and does not rebuild the backing shape.
     */
    public void setX(double x)
    {
        this.point.dx = x;
    }

    public void setY(double y)
    {
        this.point.dy = y;
    }

    public void setZ(double z)
    {
        this.z = z;
    }

    public void setM(double m)
    {
        this.m = m;
    }

    /**
     * Returns the constant 0.0 regardless of the m field; getM is the accessor that reads it.
     */
    public double m()
    {
        return 0.0D;
    }

    public Geometry interior()
    {
        return null;
    }

    public Geometry exterior()
    {
        return null;
    }

    /**
     * Empties the shape returned by getShape and sets its entity to 0 before wrapping it, so a
     * non-empty point yields an empty geometry as its boundary.
     */
    public Geometry boundary()
    {
        Geometry[] geometries = new Geometry[1];
        geometries[0] = null;
        if (this.point == null) {
            return geometries[0];
        }
        try {
            SgSDEShape shape = getShape();
            shape.makeEmpty();
            shape.setEntity(0);
            geometries[0] = SeGeometry.fromShape(shape);
        }
        catch (SgShapeException e) {
            e.printStackTrace();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return geometries[0];
    }

    public Geometry buffer(double distance)
    {
        Geometry[] geometries = new Geometry[1];
        geometries[0] = null;
        if (this.point == null) {
            return geometries[0];
        }
        try {
            SgSDEShape shape = getShape();
            // The distance goes straight to the shape's buffer operation; the resulting shape, not
            // the point, is wrapped.
            shape = shape.buffer(distance);

            geometries[0] = SeGeometry.fromShape(shape);
        }
        catch (SgShapeException e)
        {
            e.printStackTrace();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return geometries[0];
    }

    public boolean isSimple()
    {
        return true;
    }

    /**
     * Emptiness depends only on point being null, not on whether a backing shape exists.
     */
    public boolean isEmpty()
    {
        boolean empty = false;
        if (this.point == null) {
            empty = true;
        }
        return empty;
    }

    public int numPoints()
    {
        // Gives 1 for any non-empty point, because a point holds a single coordinate.
        return (this.point == null) ? 0 : 1;
    }

    /**
     * The envelope is built from the current x and y only, so it reflects setX and setY but
     * carries no z or m; its coordinate reference comes from the shape returned by getShape().
     */
    public Geometry envelope()
    {
        Geometry[] geometries = new Geometry[1];
        geometries[0] = null;
        if (this.point == null) {
            return geometries[0];
        }
        try {
            SgSDEShape shape = getShape();
            SgSDEShape envelopeShape = new SgSDEShape();
            envelopeShape.setCoordRef(shape.coordref);
            SgShapePoint[] points = new SgShapePoint[1];
            // Uses the current field values, not the coordinates stored in the shape.
            points[0] = new SgShapePoint(this.point.dx,this.point.dy);
            envelopeShape.generatePoint(1, points, true);
            geometries[0] = SeGeometry.fromShape(envelopeShape);
        }
        catch (SgShapeException e) {
            e.printStackTrace();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return geometries[0];
    }

    public int dimension()
    {
        return 0;
    }

    /**
     * Reports hasZ, which only the constructors set; setZ alone does not make a point 3D.
     */
    public boolean is3D()
    {
        return this.hasZ;
    }

    public String geometryType()
    {
        return "Point";
    }

    public Geometry convexhull()
    {
        SePoint hull = null;
        // For example, the coordinate-reference constructors set pointCount to 1, so such a point
        // returns null here before any shape work.
        if (this.pointCount < 3) {
            return hull;
        }
        try {
            SgSDEShape shape = getShape();
            shape.calculateExtent();
            shape.setChecked(true);
            SgSDEShape hullShape = shape.convexHull();
            hullShape.getEntity();
            hull = new SePoint();
            // The hull is a fresh SePoint with only typeCode set; the geometry built from
            // hullShape is not assigned to it.
            hull.typeCode = 4;
            SeGeometry.fromShape(hullShape);
        }
        catch (SgShapeException e) {
            e.printStackTrace();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return hull;
    }

    public Geometry locateAlong(double measure)
    {
        Geometry[] geometries = new Geometry[1];
        geometries[0] = null;
        try {
            SgSDEShape shape = getShape();
            // A null array from the shape layer ends the search with a null result.
            SgSDEShape[] shapes = shape.locateAlong(measure);
            if (shapes == null) {
                return geometries[0];
            }
            // prefer the first shape with flag 2 or 4 set, else take the last one
            Object found = null;
            // Trace: entity flags [0, 4, 2] stop at index 1, because bit 4 is set there. Flags [0,
            // 0] run to the end and keep the last shape. An empty array leaves found null.
            for (int i = 0; i < shapes.length; i++)
            {
                int flags = shapes[i].getEntity();
                if (((flags & 0x2) == 0) && ((flags & 0x4) == 0)) {
                    found = shapes[i];
                    continue;
                }
                found = shapes[i];
                break;
            }
            if (found != null)
            {
                geometries[0] = SeGeometry.fromShape((SgSDEShape)found);
            }
        }
        catch (SgShapeException e) {
            e.printStackTrace();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return geometries[0];
    }

    public Geometry locateBetween(double fromMeasure, double toMeasure)
    {
        Geometry[] geometries = new Geometry[1];
        geometries[0] = null;
        try {
            SgSDEShape shape = getShape();
            SgSDEShape[] shapes = shape.locateBetween(fromMeasure, toMeasure);
            if (shapes == null) {
                return geometries[0];
            }
            // prefer the first shape with flag 2 or 4 set, else take the last one
            Object found = null;
            // Guards the loop, although an empty array would also leave found null without it.
            if (shapes.length > 0) {
                for (int i = 0; i < shapes.length; i++)
                {
                    int flags = shapes[i].getEntity();
                    // Uses the same selection as locateAlong: the first shape with bit 2 or 4 set
                    // in its entity, else the last shape.
                    if (((flags & 0x2) == 0) && ((flags & 0x4) == 0)) {
                        found = shapes[i];
                        continue;
                    }
                    found = shapes[i];
                    break;
                }
            }
            if (found != null)
            {
                geometries[0] = SeGeometry.fromShape((SgSDEShape)found);
            }
        }
        catch (SgShapeException e) {
            e.printStackTrace();
        }
        catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return geometries[0];
    }

    public boolean isMeasured()
    {
        return this.hasM;
    }

    public String toString()
    {
        // Builds a one-line coordinate text after a header line, printing only the components
        // whose flags are set.
        StringBuffer buffer = new StringBuffer(256);
        if (this.point == null) {
            buffer.append("SePoint Empty");
        }
        else {
            buffer.append("SePoint:\n");
            if ((this.hasM) && (this.hasZ)) {
                buffer.append("(dx=").append(this.point.dx).append(",dy=").append(this.point.dy).append(",z=").append(this.z).append(",m=").append(this.m).append(")");
            }
            else if (this.hasM) {
                // For example, x 1, y 2 and m 5 with no z print as
                // "SePoint:\n(dx=1.0,dy=2.0,m=5.0)".
                buffer.append("(dx=").append(this.point.dx).append(",dy=").append(this.point.dy).append(",m=").append(this.m).append(")");
            }
            else if (this.hasZ) {
                buffer.append("(dx=").append(this.point.dx).append(",dy=").append(this.point.dy).append(",z=").append(this.z).append(")");
            }
            else {
                buffer.append("(dx=").append(this.point.dx).append(",dy=").append(this.point.dy).append(")");
            }
        }
        return new String(buffer);
    }
}
