/*
 * Converts spatial data between Oracle SDO_GEOMETRY structs and the geometry object model. The
 * struct's five attributes are, in order, SDO_GTYPE, SDO_SRID, SDO_POINT, SDO_ELEM_INFO and
 * SDO_ORDINATES. When reading, STRUCTtoGeometry decodes the header and briefly installs the
 * matching spatial reference on the shared factory. It then turns the element-info triplets into
 * GeomElement records, giving each ordinates, per-point interpretations and an envelope, and nests
 * the rings before createGeometry builds the objects. When writing, geometryToSTRUCT breaks a
 * Geometry into the same records, places each exterior ring before its holes and serializes
 * triplets and ordinates through SDOTemplateFactory. GeomElement is the shared intermediate:
 * coordinates packed with a stride of m_nDim, optional per-point interpretation codes and interior
 * rings in m_auxParts.
 */
package oracle.sdoapi.adapter;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.sdoapi.OraSpatialManager;
import oracle.sdoapi.geom.CircularArc;
import oracle.sdoapi.geom.CoordPoint;
import oracle.sdoapi.geom.CoordPointImpl;
import oracle.sdoapi.geom.Curve;
import oracle.sdoapi.geom.CurvePolygon;
import oracle.sdoapi.geom.CurveString;
import oracle.sdoapi.geom.Envelope;
import oracle.sdoapi.geom.EnvelopeImpl;
import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.GeometryCollection;
import oracle.sdoapi.geom.GeometryFactory;
import oracle.sdoapi.geom.InvalidGeometryException;
import oracle.sdoapi.geom.LineString;
import oracle.sdoapi.geom.MultiCurve;
import oracle.sdoapi.geom.MultiPoint;
import oracle.sdoapi.geom.MultiSurface;
import oracle.sdoapi.geom.Point;
import oracle.sdoapi.geom.Polygon;
import oracle.sdoapi.geom.Surface;
import oracle.sdoapi.geom.impl.CurveStringImpl;
import oracle.sdoapi.sref.SRException;
import oracle.sdoapi.sref.SRManager;
import oracle.sdoapi.sref.SpatialReference;
import oracle.sdoapi.util.ErrorMsg;
import oracle.sdoapi.util.InvalidMetaDataException;
import oracle.sdoapi.util.OraCG;
import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * <p/>
 * SDOGeometry class provides methods converting geometry objects between Type
 * Model and SDO geometry formats.
 * </p>
 */
public class SDOGeometry {

    // SDO_GTYPE constants
    public static final int GTYPE_UNKNOWN = 0;
    /**
     * The geometry type sits in the last digit of SDO_GTYPE. Readers take it with % 10, so 2003
     * yields GTYPE_POLYGON, and writers add nDim * 1000 when is816Gtype is set.
     */
    public static final int GTYPE_POINT = 1;
    public static final int GTYPE_CURVE = 2;
    public static final int GTYPE_POLYGON = 3;
    public static final int GTYPE_COLLECTION = 4;
    public static final int GTYPE_MULTIPOINT = 5;
    public static final int GTYPE_MULTICURVE = 6;
    public static final int GTYPE_MULTIPOLYGON = 7;

    // SDO_ELEM_INFO constants

    // element types
    public static final int ETYPE_UNKNOWN = 0;
    /**
     * Element types are read from the last digit of an SDO_ETYPE value, and the thousands digit
     * carries the ring topology. So 1003 is read as an exterior ring (topo 1) and 2003 as an
     * interior ring (topo 2).
     */
    public static final int ETYPE_POINT = 1;
    public static final int ETYPE_CURVE = 2;
    public static final int ETYPE_RING = 3;
    public static final int ETYPE_COMPOUNDCURVE = 4;
    public static final int ETYPE_COMPOUNDRING = 5;

    //interpretation
    public static final int EITPR_UNKNOWN = 0;
    /**
     * Codes for the third value of a triplet. For compound types 4 and 5 that field holds the
     * number of subelement triplets instead, as getElements and populateRegularGeom use it.
     */
    public static final int EITPR_LINEAR = 1;
    public static final int EITPR_ARC = 2;
    public static final int EITPR_RECTANGLE = 3;
    public static final int EITPR_CIRCLE = 4;

    //topological significance
    public static final int ETOPO_NA = 0;
    /**
     * ETOPO_NA and ETOPO_UNKNOWN share the value 0. A ring written with ETOPO_NA is therefore read
     * back as having unknown topology and nested by geometric testing.
     */
    public static final int ETOPO_UNKNOWN = 0;
    public static final int ETOPO_EXTERIOR = 1;
    public static final int ETOPO_INTERIOR = 2;

    // whether SDO_GTYPE carries the dimension and SDO_ETYPE carries the ring topology
    private static boolean is816Gtype = true;
    private static boolean is816Etype = true;

    /**
     * Intermediate record for one SDO element in either direction. Ordinates are packed point by
     * point with m_nDim values each. Compound elements also keep one interpretation code per point
     * in m_itprArray: 1 starts a line segment, 2 starts an arc, and 0 marks arc midpoints and the
     * last point.
     */
    private static class GeomElement {
        /**
         * m_itpr has several meanings. For point elements it is the point count that
         * processOrdinates uses to size the slice; for compound elements it is the number of
         * subelements; otherwise it is the SDO interpretation.
         */
        int m_type, m_itpr, m_topo, m_nDim;
        double[] m_coordArray;
        int[] m_itprArray;
        /**
         * Interior rings hanging off an exterior ring. organizeRingElements fills it when reading
         * and toGeomElements when writing; createCurvePolygon and flattenRingElements consume it.
         */
        Vector m_auxParts;
        /**
         * Set by computeEnvelope. organizeRingElements uses it as a cheap containment pretest, so
         * envelopes must be computed before rings are organized, as getElements does.
         */
        Envelope m_envelope;

        /**
         * Used only to build CircularArc segments, from which centres, radii and arc envelopes are
         * taken.
         */
        private static final GeometryFactory gFactory = OraSpatialManager.getGeometryFactory();

        public GeomElement(int type, int itpr) {
            this(type, itpr, ETOPO_UNKNOWN);
        }

        /**
         * Starts as an empty 2D element with no per-point codes and an empty envelope.
         * processOrdinates, toCurveElement or toGeomElements later replace m_coordArray and, where
         * needed, m_nDim.
         */
        public GeomElement(int type, int itpr, int topo) {

            m_type = type;
            m_itpr = itpr;
            m_topo = topo;
            m_nDim = 2;
            m_coordArray = new double[0];
            m_itprArray = null;
            m_auxParts = new Vector();
            m_envelope = new EnvelopeImpl();
        }

        /**
         * A NaN Z marks the point as two-dimensional in the three-argument constructor.
         */
        public GeomElement(double x, double y) {
            this(x, y, Double.NaN);
        }

        /**
         * Builds a one-point element straight from SDO_POINT values. Its envelope is the
         * degenerate box at that point, so no computeEnvelope call is needed for it.
         */
        public GeomElement(double x, double y, double z) {
            m_type = ETYPE_POINT;
            m_itpr = EITPR_UNKNOWN;
            m_topo = ETOPO_UNKNOWN;
            m_nDim = (Double.isNaN(z)) ? 2 : 3;
            m_coordArray = new double[m_nDim];
            m_coordArray[0] = x;
            m_coordArray[1] = y;
            if (m_nDim > 2)
                m_coordArray[2] = z;
            m_itprArray = null;
            m_auxParts = new Vector();
            m_envelope = new EnvelopeImpl(x, y, x, y);
        }

        /**
         * Computes an XY bounding box, ignoring Z, stores it in m_envelope and returns it. Each
         * arc is replaced by the arc's own envelope rather than its three vertices, so a bulge
         * beyond the vertices is included. Rectangle and circle rings of etype 3 have already been
         * rewritten by processOrdinates before getElements calls this.
         */
        public Envelope computeEnvelope()
                throws InvalidMetaDataException, InvalidGeometryException {
            try {
                // Scratch buffer for three XY pairs. Only X and Y are copied, which is why the
                // factory is asked for a 2D segment even for 3D data.
                double[] segCoords = new double[6];

                if (m_itpr == EITPR_RECTANGLE) {
                    // The two corners sit at index 0 and index m_nDim. For 2D corners (1,2) and
                    // (5,7), the box spans x 1..5 and y 2..7.
                    if ((m_coordArray.length / 2) < 2) {
                        throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                                "(1)");
                    }
                    // two opposite corners
                    m_envelope = new EnvelopeImpl(m_coordArray[0], m_coordArray[1],
                            m_coordArray[m_nDim],
                            m_coordArray[m_nDim + 1]);
                } else if (m_itpr == EITPR_CIRCLE) {
                    // The three stored points lie on the circle. For (0,1), (1,0) and (0,-1), the
                    // arc's centre is (0,0) with radius 1, so the box is -1..1 in both axes.
                    if ((m_coordArray.length / m_nDim) < 3) {
                        throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                                "(2)");
                    }

                    // compute the envelope through 3 points
                    segCoords[0] = m_coordArray[0];
                    segCoords[1] = m_coordArray[1];
                    segCoords[2] = m_coordArray[m_nDim];
                    segCoords[3] = m_coordArray[m_nDim + 1];
                    segCoords[4] = m_coordArray[2 * m_nDim];
                    segCoords[5] = m_coordArray[2 * m_nDim + 1];
                    CircularArc circle = (CircularArc) gFactory.createSegment(
                            Class.forName("oracle.sdoapi.geom.CircularArc"),
                            2, segCoords);
                    double cx = circle.getCenterX();
                    double cy = circle.getCenterY();
                    double radius = circle.getRadius();
                    m_envelope = new EnvelopeImpl(cx - radius, cy - radius,
                            cx + radius, cy + radius);
                } else {
                    // General case: the loop visits segment start points 0 to nPoints-2. Each line
                    // start adds its point and each arc adds its envelope; the last point is added
                    // after the loop.
                    int nPoints = m_coordArray.length / m_nDim;
                    boolean isCompound = false;

                    m_envelope = new EnvelopeImpl();
                    // Compound elements read the interpretation of each point from m_itprArray,
                    // because their m_itpr holds the subelement count rather than a code.
                    if (m_type == ETYPE_COMPOUNDCURVE ||
                            m_type == ETYPE_COMPOUNDRING) {
                        isCompound = true;
                    }
                    for (int i = 0; i < nPoints - 1; i++) {
                        // A point counts as an arc start either when a simple element has
                        // interpretation 2 or when a compound element's per-point code is 2.
                        if ((m_type != ETYPE_POINT) &&
                                ((!isCompound && m_itpr == EITPR_ARC) ||
                                (isCompound && m_itprArray[i] == EITPR_ARC))) {
                            // arc segment
                            if (i == nPoints - 2) // need at least 3 pts to define ARC segment
                                break;
                            try {
                                segCoords[0] = m_coordArray[m_nDim * i];
                                segCoords[1] = m_coordArray[m_nDim * i + 1];
                                segCoords[2] = m_coordArray[m_nDim * (i + 1)];
                                segCoords[3] = m_coordArray[m_nDim * (i + 1) + 1];
                                segCoords[4] = m_coordArray[m_nDim * (i + 2)];
                                segCoords[5] = m_coordArray[m_nDim * (i + 2) + 1];
                                CircularArc arc = (CircularArc) gFactory.createSegment(
                                        Class.forName("oracle.sdoapi.geom.CircularArc"),
                                        2, segCoords);
                                // The envelope of a CircularArc covers the actual curve between
                                // its ends, which can reach beyond all three defining points.
                                m_envelope.expand(arc.getEnvelope());
                            } catch (InvalidGeometryException ige) {
                                // In 'oracle.sdoapi.geom' package, a CircularArc can not be colinear.
                                // Here it is regarded as a special case: covered by the segment's
                                // two end points
                                m_envelope.expand(m_coordArray[m_nDim * i],
                                        m_coordArray[m_nDim * i + 1]);
                                m_envelope.expand(m_coordArray[m_nDim * (i + 2)],
                                        m_coordArray[m_nDim * (i + 2) + 1]);
                            }
                            // Skips the arc's middle point. Together with the loop increment, the
                            // next iteration starts at the arc's end point; for example, an arc on
                            // points 0, 1, 2 moves i from 0 to 2.
                            i++;
                        } else if ((m_type == ETYPE_POINT) ||
                                (!isCompound && m_itpr == EITPR_LINEAR) ||
                                (isCompound && m_itprArray[i] == EITPR_LINEAR)) {
                            // line segment
                            m_envelope.expand(m_coordArray[m_nDim * i],
                                    m_coordArray[m_nDim * i + 1]);
                        } else {
                            // invalid gtype, etype, itpr combination found
                            throw new InvalidGeometryException(ErrorMsg.get(
                                    "GEOM-020") + "(3)");
                        }
                    }
                    // Adds the last point, which no iteration covers. An empty coordinate array
                    // makes this index negative, so the method expects at least one point.
                    m_envelope.expand(m_coordArray[m_nDim * (nPoints - 1)],
                            m_coordArray[m_nDim * (nPoints - 1) + 1]);
                }
                return m_envelope;
            } catch (ClassNotFoundException cnfe) {
                // The ClassNotFoundException from Class.forName is rethrown unchecked, so the
                // method does not have to declare it.
                throw sneakyThrow(cnfe);
            }
        }
    }

    // prohibit creation of the class instances
    protected SDOGeometry() {
    }

    /**
     * Passing 0 as nDim lets the dimension come from SDO_GTYPE or, for an old-style gtype, from
     * the spatial reference.
     */
    public static Geometry STRUCTtoGeometry(STRUCT sdoGeometry,
                                            GeometryFactory gFactory,
                                            SRManager srManager)
            throws SRException, SQLException, InvalidMetaDataException,
            InvalidGeometryException {
        return STRUCTtoGeometry(sdoGeometry, 0, gFactory, srManager);
    }

    /**
     * Returns null for a null struct. A requested nDim outside 2..4 is replaced by the dimension
     * encoded in SDO_GTYPE, or by the spatial reference's dimension when SDO_GTYPE has none.
     */
    public static Geometry STRUCTtoGeometry(STRUCT sdoGeometry, int nDim,
                                            GeometryFactory gFactory,
                                            SRManager srManager)
            throws SRException, SQLException, InvalidMetaDataException,
            InvalidGeometryException {
        if (sdoGeometry == null) {
            return null;
        }
        Datum[] attributes = sdoGeometry.getOracleAttributes();
        int geomType = getGtype(attributes);
        // Splits the raw value: SDO_GTYPE 3002 gives nDim816 3 and geometry type 2. A value below
        // 1000 gives nDim816 0, meaning no dimension is encoded.
        int nDim816 = geomType / 1000;
        geomType %= 10;             //geometry type

        // An encoded dimension must be 2, 3 or 4, so 1002 is rejected. Gtypes below 1000 skip this
        // check.
        if (nDim816 > 0 && (nDim816 < 2 || nDim816 > 4)) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-001") +
                    nDim816);
        }
        // A caller-given dimension that contradicts the encoded one is an error. For example, nDim
        // 2 with SDO_GTYPE 3003 throws.
        if (nDim816 > 0 && nDim > 0 && nDim816 != nDim) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-003"));
        }
        int srID = getSrid(attributes);
        // A null or zero SRID falls back to the factory's current reference. A positive SRID is
        // looked up in srManager, and a lookup failure surfaces as SRException.
        SpatialReference sref = (srID > 0) ? srManager.retrieve(srID) :
                gFactory.getSpatialReference();
        if (nDim < 2 || nDim > 4) {
            nDim = (nDim816 > 0) ? nDim816 : sref.getDimension();
        }

        Geometry geom = null;
        SpatialReference sref0 = gFactory.getSpatialReference();
        // The factory is shared, so its reference is swapped in only for this conversion and put
        // back afterwards, also when the conversion fails.
        gFactory.setSpatialReference(sref);
        try {
            // Single points go to the struct-based createPoint, which reads either a one-point
            // ordinate array or SDO_POINT. Every other type goes through element parsing.
            if (geomType == GTYPE_POINT) {
                geom = createPoint(attributes, gFactory);
            } else { // multi point case is handled here
                GeomElement[] geomElements = getElements(attributes, geomType, nDim,
                        gFactory);
                geom = createGeometry(geomType, geomElements, gFactory);
            }
        } finally {
            gFactory.setSpatialReference(sref0);
        }

        return geom;
    }

    /**
     * Returns null for null input. Points go through pointToSTRUCT and are stored in SDO_POINT;
     * all other geometries get a header with no SDO_POINT plus element-info and ordinate arrays
     * built from GeomElement records.
     */
    public static STRUCT geometryToSTRUCT(Geometry geometry, SDOTemplateFactory sOTF)
            throws SQLException, InvalidMetaDataException,
            InvalidGeometryException {
        if (geometry == null) {
            return null;
        }

        if (geometry instanceof Point) {
            return pointToSTRUCT((Point) geometry, sOTF);
        }

        Datum[] attributes = new Datum[5];

        // Dimensionality below 2 is rejected with InvalidMetaDataException before anything else is
        // built.
        int nDim = geometry.getDimensionality();

        if (nDim < 2) {
            throw new InvalidMetaDataException();
        }
        int geomType = getGtype(geometry);
        // The SRID is taken from the geometry's own spatial reference. createGeomHeader writes
        // values of 0 or below as a null SDO_SRID.
        int geomSrid = geometry.getSpatialReference().getID();
        CoordPoint labelPoint = null;
        // labelPoint is always null here

        createGeomHeader(attributes, geomType, geomSrid, labelPoint, nDim, sOTF);

        // A MultiPoint yields one element that holds all its points. Curves and polygons yield one
        // element each, with a polygon's holes kept in m_auxParts.
        GeomElement[] geomElements = toGeomElements(geometry, nDim);
        // A geometry that produces no elements, such as an empty collection, has nothing to
        // serialize and is rejected.
        if (labelPoint == null &&
                (geomElements == null || geomElements.length == 0)) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(17)");
        }
        if (geometry instanceof Point) {
            populatePointGeom(attributes, geomElements[0], nDim, sOTF);
        } else if (geometry instanceof MultiPoint) {
            // MultiPoint gets its own writer because its single element must become one (1, 1, n)
            // triplet rather than a generic element.
            populateMultiPointGeom(attributes, geomElements, nDim, sOTF);
        } else {
            // Holes are lifted out of m_auxParts so that each exterior ring is immediately
            // followed by its interior rings in SDO_ELEM_INFO and SDO_ORDINATES.
            GeomElement[] elements = flattenRingElements(geomElements);
            populateRegularGeom(attributes, elements, nDim, sOTF);
        }

        return sOTF.getSdoGeometryTemplate(attributes);
    }

    // convert SDO_GEOMETRY data to Shape(Point)
    private static Point createPoint(Datum[] attributes,
                                     GeometryFactory gFactory)
            throws SRException, InvalidMetaDataException, SQLException,
            InvalidGeometryException {

        if (attributes == null || attributes.length < 5 ||
                attributes[0] == null) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(9)");
        }

        // Only the last digit of SDO_GTYPE is checked, so both 1 and 2001 pass.
        int geomType = ((NUMBER) attributes[0]).intValue() % 10;

        if (geomType != GTYPE_POINT &&
                geomType != GTYPE_MULTIPOINT) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(10)");
        }

        int gSrid = (attributes[1] == null) ? 0 :
                ((NUMBER) attributes[1]).intValue();

        ARRAY elemInfo = (ARRAY) (attributes[3]);
        ARRAY ordinates = (ARRAY) (attributes[4]);

        if (elemInfo != null && ordinates != null) { // ordinates

            Datum[] elemInfoArray = elemInfo.getOracleArray();
            Datum[] ordinatesArray = ordinates.getOracleArray();

            // Only the first triplet is examined. It must start at offset 1, have an etype whose
            // value modulo 1000 is 1, and have interpretation 1, meaning a single point.
            if (elemInfoArray[0].intValue() != 1) {
                throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                        "(13)");
            }
            if (elemInfoArray[1].intValue() % 1000 != ETYPE_POINT) {
                throw new InvalidGeometryException("(14)");
            }
            if (elemInfoArray[2].intValue() != 1) {
                throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                        "(15)");
            }
            // The ordinate count decides the dimension: 3 values give an XYZ point and 2 give an
            // XY point. Any other count, including a 4-value point, throws.
            if (ordinatesArray.length == 3) {
                return gFactory.createPoint(ordinatesArray[0].doubleValue(),
                        ordinatesArray[1].doubleValue(),
                        ordinatesArray[2].doubleValue());
            } else if (ordinatesArray.length == 2) {
                return gFactory.createPoint(ordinatesArray[0].doubleValue(),
                        ordinatesArray[1].doubleValue());
            } else {
                throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                        "(16)");
            }
        }

        // Reached only when either array is missing; SDO_POINT then has to carry the coordinates.
        STRUCT sdoPoint = (STRUCT) attributes[2];
        if (sdoPoint == null) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(11)");
        }
        Datum[] xyz = sdoPoint.getOracleAttributes();

        if (xyz[0] == null || xyz[1] == null) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(12)");
        } else if (xyz[2] != null) { // nDim == 3
            return gFactory.createPoint(xyz[0].doubleValue(),
                    xyz[1].doubleValue(),
                    xyz[2].doubleValue());
        }

        return gFactory.createPoint(xyz[0].doubleValue(), xyz[1].doubleValue());
    }

    /**
     * Writes a point entirely into SDO_POINT and leaves both arrays null. For example, a 3D point
     * gives SDO_GTYPE 3001 with SDO_POINT (x, y, z). The coordinates come from getLabelPoint; when
     * it is null, the template factory receives a null coordinate array.
     */
    private static STRUCT pointToSTRUCT(Point geometry, SDOTemplateFactory sOTF)
            throws SQLException, InvalidMetaDataException,
            InvalidGeometryException {
        if (geometry == null) {
            return null;
        }
        Datum[] attributes = new Datum[5];
        int nDim = geometry.getDimensionality();

        if (nDim < 2) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(5)");
        }
        int geomSrid = geometry.getSpatialReference().getID();
        CoordPoint labelPoint = geometry.getLabelPoint();

        NUMBER sdoGtype = (is816Gtype) ?
                new NUMBER(nDim * 1000 + GTYPE_POINT) :
                new NUMBER(GTYPE_POINT);
        // A non-positive SRID is stored as SQL NULL, which readers turn back into 0 and the
        // factory's default reference.
        NUMBER sdoSrid = (geomSrid > 0) ? new NUMBER(geomSrid) : null;
        NUMBER[] xyz = null;
        if (labelPoint != null) {
            xyz = new NUMBER[3];
            xyz[0] = new NUMBER(labelPoint.getX());
            xyz[1] = new NUMBER(labelPoint.getY());
            xyz[2] = null;
            // Z is written only for nDim above 2. Even a 4D point fills just X, Y and Z, because
            // SDO_POINT has three slots.
            if (nDim > 2) {
                xyz[2] = new NUMBER(labelPoint.getZ());
            }
        }

        attributes[0] = sdoGtype;
        attributes[1] = sdoSrid;
        attributes[2] = sOTF.getSdoPointTemplate(xyz);
        attributes[3] = null;
        attributes[4] = null;

        return sOTF.getSdoGeometryTemplate(attributes);
    }

    /**
     * Returns the raw SDO_GTYPE, dimension digits included. Callers split it with / 1000 and % 10.
     * A null array, fewer than five attributes or a null gtype throws.
     */
    private static int getGtype(Datum[] attributes)
            throws SQLException, InvalidGeometryException {
        if (attributes == null || attributes.length < 5 ||
                attributes[0] == null) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(18)");
        }
        return ((NUMBER) attributes[0]).intValue();
    }

    /**
     * A null SDO_SRID reads as 0, which STRUCTtoGeometry treats as using the factory's current
     * reference.
     */
    private static int getSrid(Datum[] attributes)
            throws SQLException, InvalidGeometryException {
        if (attributes == null || attributes.length < 5) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(20)");
        }
        return (attributes[1] == null) ? 0 :
                ((NUMBER) attributes[1]).intValue();
    }


    /**
     * Reads SDO_POINT as a CoordPoint. Returns null when SDO_POINT itself, its X or its Y is null;
     * Z is set only when present.
     */
    private static CoordPoint getLabelPoint(Datum[] attributes)
            throws SQLException, InvalidGeometryException {
        if (attributes == null || attributes.length < 5) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(21)");
        }
        STRUCT point = (STRUCT) attributes[2];

        if (point == null) {
            return null;
        }
        NUMBER[] xyz = (NUMBER[]) point.getOracleAttributes();
        NUMBER x = xyz[0];
        NUMBER y = xyz[1];
        NUMBER z = xyz[2];
        if (x == null || y == null) {
            return null;
        }
        CoordPoint labelPoint = new CoordPointImpl(x.doubleValue(),
                y.doubleValue());
        if (z != null) {
            labelPoint.setZ(z.doubleValue());
        }

        return labelPoint;
    }

    /**
     * Converts SDO_ELEM_INFO to ints. A null array gives null, while a null entry throws, since
     * triplets cannot have gaps.
     */
    protected static int[] getElemInfoArray(Datum[] attributes)
            throws SQLException, InvalidGeometryException {
        if (attributes == null || attributes.length < 5) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(22)");
        }
        ARRAY elemInfo = (ARRAY) attributes[3];

        if (elemInfo == null) {
            return null;
        }
        Datum[] sdoElemInfoArray = elemInfo.getOracleArray();
        int[] elemInfoArray = new int[sdoElemInfoArray.length];

        for (int i = 0; i < sdoElemInfoArray.length; i++) {
            if (sdoElemInfoArray[i] == null) {
                throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                        "(23)");
            }
            elemInfoArray[i] = ((NUMBER) sdoElemInfoArray[i]).intValue();
        }
        return elemInfoArray;
    }

    /**
     * Converts SDO_ORDINATES to doubles. A null array gives null. Unlike processOrdinates, which
     * reads a null ordinate as 0, a null entry here throws.
     */
    protected static double[] getOrdinateArray(Datum[] attributes)
            throws SQLException, InvalidGeometryException {
        if (attributes == null || attributes.length < 5) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(24)");
        }
        ARRAY ordinates = (ARRAY) attributes[4];

        if (ordinates == null) {
            return null;
        }
        Datum[] sdoOrdinateArray = ordinates.getOracleArray();
        double[] ordinateArray = new double[sdoOrdinateArray.length];

        for (int i = 0; i < sdoOrdinateArray.length; i++) {
            if (sdoOrdinateArray[i] == null) {
                throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                        "(25)");
            }
            ordinateArray[i] = ((NUMBER) sdoOrdinateArray[i]).doubleValue();
        }
        return ordinateArray;
    }

    /**
     * Parses SDO_ELEM_INFO into GeomElement records and keeps only the etypes that suit the
     * geometry type. A compound element consumes its subelement triplets, which do not become
     * records of their own. For polygon, multipolygon and collection types, interior rings are
     * then nested into their containers.
     */
    private static GeomElement[] getElements(Datum[] attributes,
                                             int sdoGeometryType,
                                             int nDim,
                                             GeometryFactory gFactory)
            throws SQLException, InvalidMetaDataException,
            InvalidGeometryException {
        GeomElement[] elementArray = null;
        int nEIUnits = 0;
        int elemCount = 0;
        int nSegs = 0;

        if (nDim < 2) {
            throw new InvalidMetaDataException();
        }
        // GTYPE_UNKNOWN carries no geometry, so there are no elements and null is returned.
        if (sdoGeometryType == GTYPE_UNKNOWN) {
            // none actual geometry
            return null;
        }

        ARRAY sdoElemInfo = (ARRAY) attributes[3];
        ARRAY sdoOrdinates = (ARRAY) attributes[4];

        // Without element info or ordinates, only point and collection types are accepted. The
        // geometry is then read from SDO_POINT as a single point element.
        if (sdoElemInfo == null || sdoOrdinates == null) {
            if (sdoGeometryType != GTYPE_POINT &&
                    sdoGeometryType != GTYPE_COLLECTION) {
                throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                        "(26)");
            }
            // only the SDO_POINT attribute is set
            STRUCT sdoPoint = (STRUCT) attributes[2];

            if (sdoPoint == null) {
                throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                        "(27)");
            }
            Datum[] xyz = sdoPoint.getOracleAttributes();
            NUMBER x = (NUMBER) xyz[0];
            NUMBER y = (NUMBER) xyz[1];
            NUMBER z = (NUMBER) xyz[2];
            if (x == null || y == null) {
                throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                        "(28)");
            }
            GeomElement element = null;
            if (z != null) {
                element = new GeomElement(x.doubleValue(), y.doubleValue(),
                        z.doubleValue());
            } else {
                element = new GeomElement(x.doubleValue(), y.doubleValue());
            }
            elementArray = new GeomElement[1];
            elementArray[0] = element;
            return elementArray;
        }

        Datum[] elemInfoArray = sdoElemInfo.getOracleArray();

        nEIUnits = elemInfoArray.length;

        // Element info must consist of whole triplets. Nine entries give three elements, while
        // zero or ten entries throw.
        if (nEIUnits == 0 || nEIUnits % 3 != 0) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(29)");
        }
        nEIUnits /= 3;

        // each unit in elemInfoArray holds its interpretation (linear, arc, straight segment, circle)
        Vector elements = new Vector();

        for (int thisIndex = 0; thisIndex < nEIUnits; thisIndex++) {
            // SDO_ELEM_INFO entry is the set of following
            // 0 NUMBER->Offset
            // 1 NUMBER->Eleme type
            // 2 NUMBER->interpretation
            int startOffset = ((NUMBER) elemInfoArray[thisIndex * 3]).intValue();
            int type = ((NUMBER) elemInfoArray[thisIndex * 3 + 1]).intValue();
            // Splits the etype. 2003 gives topology 2 and type 3; a bare 5 gives topology 0
            // (unknown) and type 5.
            int topo = (type / 1000);       // floor
            type %= 10;
            int itpr = ((NUMBER) elemInfoArray[thisIndex * 3 + 2]).intValue();

            GeomElement element = new GeomElement(type, itpr, topo);

            if (type == ETYPE_COMPOUNDCURVE || type == ETYPE_COMPOUNDRING) { //compound case
                // For a compound element, the interpretation field is the number of subelement
                // triplets that follow it.
                nSegs = itpr;                   // number of segments
            } else {
                nSegs = 0;
            }
            // Index of the next top-level triplet, which marks where this element's ordinates end.
            // For a compound ring with interpretation 2 at triplet 0, the subelements are triplets
            // 1 and 2 and nextIndex is 3.
            int nextIndex = thisIndex + nSegs + 1; // exclude aux elements
            boolean ignoreElement = false;

            // Elements of an unsuitable etype are skipped rather than rejected; for example, a
            // point element inside a polygon geometry is ignored. A geometry type of 8 or 9
            // throws.
            switch (sdoGeometryType) {
                case GTYPE_UNKNOWN:
                    ignoreElement = true;
                    break;

                case GTYPE_COLLECTION:
                    ignoreElement = (type == ETYPE_UNKNOWN);
                    break;

                case GTYPE_CURVE:
                case GTYPE_MULTICURVE:
                    ignoreElement = (type != ETYPE_CURVE &&
                            type != ETYPE_COMPOUNDCURVE);
                    break;

                case GTYPE_POLYGON:
                case GTYPE_MULTIPOLYGON:
                    ignoreElement = (type != ETYPE_RING &&
                            type != ETYPE_COMPOUNDRING);
                    break;

                case GTYPE_POINT:
                case GTYPE_MULTIPOINT:
                    ignoreElement = (type != ETYPE_POINT);
                    break;

                default:
                    throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                            "(30)");
            }

            if (!ignoreElement) {
                processOrdinates(attributes,
                        nEIUnits, startOffset, thisIndex, nextIndex,
                        element, nDim, gFactory);
                // Only compound elements need per-point codes. Simple elements are described fully
                // by m_itpr.
                if (element.m_type == ETYPE_COMPOUNDCURVE || element.m_type == ETYPE_COMPOUNDRING) {
                    processItprs(attributes,
                            startOffset, thisIndex, nextIndex,
                            element, nDim);
                }
                // The envelope must exist before organizeRingElements runs, because its geometric
                // nesting starts with envelope containment.
                element.computeEnvelope();
                elements.addElement(element);
            }
            // now advance to the next, skipping the compound's subelements
            thisIndex += nSegs;
            elemCount++;
        }

        // If every triplet was filtered out, the geometry has nothing usable and is rejected.
        if (elements.size() == 0) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(31)");
        }

        // Only these types can contain rings that need nesting. Curves and multipoints stay as a
        // flat list.
        if (sdoGeometryType == GTYPE_POLYGON ||
                sdoGeometryType == GTYPE_MULTIPOLYGON ||
                sdoGeometryType == GTYPE_COLLECTION) {
            organizeRingElements(elements, gFactory);
        }

        elementArray = new GeomElement[elements.size()];
        elements.copyInto(elementArray);
        elements = null;

        return elementArray;
    }

    /**
     * Copies this element's ordinates into m_coordArray. The slice ends where the next top-level
     * element starts, or at the end of the array for the last element. Point elements instead take
     * exactly m_itpr points; for example, the triplet (1, 1, 3) in 2D reads ordinates 0 to 5.
     */
    private static void processOrdinates(Datum[] attributes,
                                         int nEIUnits,
                                         int startOffset,
                                         int thisIndex,
                                         int nextIndex,
                                         GeomElement element,
                                         int nDim,
                                         GeometryFactory gFactory)
            throws SQLException, InvalidGeometryException {
        int endOffset = 0;
        int nextStart = 0;

        Datum[] elemInfoArray = ((ARRAY) attributes[3]).getOracleArray();
        Datum[] ordinateArray = ((ARRAY) attributes[4]).getOracleArray();
        int nOrds = ordinateArray.length;

        // Makes the offset 0-based, so offset 1 becomes index 0.
        startOffset--;                      // offset starts with 1

        if (nextIndex >= nEIUnits) {
            if (element.m_type == ETYPE_POINT) {
                // A point cluster has an explicit size, nDim * count ordinates, and may not run
                // past the ordinate array.
                endOffset = startOffset + nDim * element.m_itpr;
                if (endOffset > nOrds) {
                    throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                            "(32)");
                }
            } else {
                endOffset = nOrds;
            }
        } else {
            nextStart = ((NUMBER) elemInfoArray[nextIndex * 3]).intValue();
            if (element.m_type == ETYPE_POINT) {
                endOffset = startOffset + nDim * element.m_itpr;
                // A point cluster that would spill into the next element's ordinates throws.
                if (endOffset > nOrds || endOffset > (nextStart - 1)) {
                    throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                            "(33)");
                }
            } else {
                // nextStart is 1-based, so nextStart - 1 is both the next element's 0-based start
                // and this element's exclusive end. Offsets 1 and 11 give ordinates 0 to 9 here.
                endOffset = (nextStart - 1);
            }
        }
        // Integer division drops a trailing partial point, so 7 ordinates in 2D give 3 points.
        int nPoints = (endOffset - startOffset) / nDim;

        element.m_nDim = nDim;
        double[] coordArray = new double[nDim * nPoints];
        for (int i = 0; i < nPoints; i++) {
            for (int k = 0; k < nDim; k++) {
                int j = startOffset + i * nDim + k;
                // Guards against a slice that claims more ordinates than exist, for example a
                // point count larger than the remaining data.
                if (j >= nOrds) {
                    throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                            "(34)");
                }
                // a null ordinate is read as 0
                double ordinate = 0.0;
                if (ordinateArray[j] != null) {
                    ordinate = ((NUMBER) ordinateArray[j]).doubleValue();
                }
                coordArray[nDim * i + k] = ordinate;
            }
        }

        // Set the coordinate array
        element.m_coordArray = coordArray;

        // Only simple rings are rewritten. Rectangles become five-point linear rings and circles
        // become two-arc rings, so all later code handles only linear and arc interpretations for
        // them.
        if (element.m_type == ETYPE_RING) {
            if (element.m_itpr == EITPR_RECTANGLE) {
                processRectangle(element);
            } else if (element.m_itpr == EITPR_CIRCLE) {
                processCircle(element, gFactory);
            }
        }
    }

    /**
     * Expands a two-corner rectangle into a closed linear ring in the order (x1,y1), (x2,y1),
     * (x2,y2), (x1,y2), (x1,y1). For example, corners (0,0) and (4,3) become (0,0), (4,0), (4,3),
     * (0,3), (0,0).
     */
    private static void processRectangle(GeomElement element)
            throws InvalidGeometryException {
        int nDim = element.m_nDim;
        double[] oldCoordArray = element.m_coordArray;
        // Exactly two points are required, since the ring is derived from two opposite corners.
        if ((oldCoordArray.length / nDim) != 2) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(35)");
        }
        // Switching to linear lets computeEnvelope and createCurveString treat the ring as a plain
        // line string.
        element.m_itpr = EITPR_LINEAR;
        double[] coordArray = new double[nDim * 5];

        // two opposite corners expanded to a closed ring of 5 points
        coordArray[4 * nDim] = coordArray[3 * nDim] = coordArray[0] =
                oldCoordArray[0];
        coordArray[4 * nDim + 1] = coordArray[nDim + 1] = coordArray[1] =
                oldCoordArray[1];
        for (int k = 2; k < nDim; k++) {
            coordArray[4 * nDim + k] = coordArray[k] = oldCoordArray[k];
        }
        coordArray[2 * nDim] = coordArray[nDim] =
                oldCoordArray[nDim];
        coordArray[3 * nDim + 1] = coordArray[2 * nDim + 1] =
                oldCoordArray[nDim + 1];
        // Ordinates beyond X and Y: the opposite corner, point 2, takes the second corner's
        // values, and every other point takes the first corner's values.
        for (int k = 2; k < nDim; k++) {
            coordArray[2 * nDim + k] = oldCoordArray[nDim + k];
        }
        for (int k = 2; k < nDim; k++) {
            coordArray[3 * nDim + k] = coordArray[nDim + k] = oldCoordArray[k];
        }

        // Set the coordinate array
        element.m_coordArray = coordArray;
    }

    /**
     * Replaces a circle given by three points on it with a closed ring of two arcs. The arcs pass
     * through the circle's bottom, right, top and left points and return to the bottom. Centre
     * (0,0) with radius 2 gives (0,-2), (2,0), (0,2), (-2,0), (0,-2), so the arcs are points 0-1-2
     * and 2-3-4.
     */
    private static void processCircle(GeomElement element,
                                      GeometryFactory gFactory)
            throws InvalidGeometryException {
        double[] segCoords = new double[6];

        int nDim = element.m_nDim;
        double[] oldCoordArray = element.m_coordArray;
        // A circle is defined by exactly three points; any other count throws.
        if ((oldCoordArray.length / nDim) != 3) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(36)");
        }
        // Arc interpretation makes computeEnvelope and createCurveString read the five points as
        // consecutive three-point arcs that share endpoints.
        element.m_itpr = EITPR_ARC;
        double[] coordArray = new double[5 * nDim];

        // compute the circle with the three points
        segCoords[0] = oldCoordArray[0];
        segCoords[1] = oldCoordArray[1];
        segCoords[2] = oldCoordArray[nDim];
        segCoords[3] = oldCoordArray[nDim + 1];
        segCoords[4] = oldCoordArray[2 * nDim];
        segCoords[5] = oldCoordArray[2 * nDim + 1];

        try {
            // Collinear input points make the factory throw InvalidGeometryException. Here it
            // propagates to the caller, unlike in computeEnvelope, which catches it.
            CircularArc circle = (CircularArc) gFactory.createSegment(
                    Class.forName("oracle.sdoapi.geom.CircularArc"),
                    2, segCoords);
            double centerX = circle.getCenterX();
            double centerY = circle.getCenterY();
            double radius = circle.getRadius();
            // two arcs through the bottom, right, top and left points of the circle
            coordArray[4 * nDim] = coordArray[0] = centerX;
            coordArray[4 * nDim + 1] = coordArray[1] = centerY - radius;
            coordArray[nDim] = centerX + radius;
            coordArray[nDim + 1] = centerY;
            coordArray[2 * nDim] = centerX;
            coordArray[2 * nDim + 1] = centerY + radius;
            coordArray[3 * nDim] = centerX - radius;
            coordArray[3 * nDim + 1] = centerY;

            // Every output point takes the Z (and M) of the first input point.
            for (int k = 2; k < nDim; k++) {
                for (int i = 0; i < 5; i++) {
                    coordArray[i * nDim + k] = oldCoordArray[k];
                }
            }

            // Set the coordinate array
            element.m_coordArray = coordArray;
        } catch (ClassNotFoundException cnfe) {
            throw sneakyThrow(cnfe);
        }
    }

    // builds the per-point interpretation array of a compound element
    private static void processItprs(Datum[] attributes, int startOffset,
                                     int thisIndex, int nextIndex,
                                     GeomElement element, int nDim)
            throws SQLException, InvalidGeometryException {
        int segType = 0; // subelement etype, must be 2
        int segItpr = 0; // 1=line, 2=arc
        int segOffset = 0;
        int prevOffset = 0;     // first point offset

        // Produces one code per point. For 5 points in 2D with subelements at offsets 1
        // (interpretation 1) and 5 (interpretation 2), the result is 1, 1, 2, 0, 0: line segments
        // 0-1 and 1-2, then an arc through points 2, 3 and 4.
        int nPoints = element.m_coordArray.length / nDim;
        int[] itprArray = new int[nPoints];

        // the first subelement must start at the compound's first point
        Datum[] elemInfoArray = ((ARRAY) attributes[3]).getOracleArray();
        // The first subelement triplet follows the compound triplet directly. Its interpretation
        // applies until the next subelement starts.
        prevOffset = ((NUMBER) elemInfoArray[(thisIndex + 1) * 3]).intValue();
        segType = ((NUMBER) elemInfoArray[(thisIndex + 1) * 3 + 1]).intValue();
        segItpr = ((NUMBER) elemInfoArray[(thisIndex + 1) * 3 + 2]).intValue();
        if (segType != ETYPE_CURVE) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(37)");
        }

        // Turns a 1-based ordinate offset into a point index within the element: (offset -
        // startOffset) / nDim. The first subelement must therefore yield 0.
        prevOffset -= startOffset;
        prevOffset /= nDim;

        if (prevOffset != 0) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(38)");
        }
        // Each later subelement closes the previous one. The points from prevOffset up to its
        // start get the previous subelement's interpretation.
        for (int i = (thisIndex + 2); i < nextIndex; i++) {
            // pick up segment type, offset, interpretation;
            segOffset = ((NUMBER) elemInfoArray[i * 3]).intValue();
            segType = ((NUMBER) elemInfoArray[i * 3 + 1]).intValue();
            if (segType != ETYPE_CURVE) {
                throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                        "(39)");
            }
            segOffset -= startOffset;
            segOffset /= nDim;

            // mark points in range [prevOffset, segOffset) with segItpr
            for (int j = prevOffset; j < segOffset; j++) {
                switch (segItpr) {
                    case EITPR_ARC:
                        itprArray[j] = EITPR_ARC;
                        // An arc marks its start with 2 and skips its middle point, which gets 0.
                        // The arc's end point is then the start of whatever follows.
                        itprArray[++j] = 0;
                        break;
                    default:
                        itprArray[j] = EITPR_LINEAR;
                }
            }

            // Now, update prevOffset and segItpr
            prevOffset = segOffset;
            segItpr = ((NUMBER) elemInfoArray[i * 3 + 2]).intValue();
        }

        // mark the points of the last subelement
        segOffset = nPoints - 1;

        for (int j = prevOffset; j < segOffset; j++) {
            switch (segItpr) {
                case EITPR_ARC:
                    itprArray[j] = EITPR_ARC;
                    itprArray[++j] = 0;
                    break;
                default:
                    itprArray[j] = EITPR_LINEAR;
            }
        }

        // The last point starts no segment, so it always gets 0.
        itprArray[nPoints - 1] = 0;

        element.m_itprArray = itprArray;
    }


    /**
     * Fills attributes 0 to 2: SDO_GTYPE, SDO_SRID and SDO_POINT. A 2D multipolygon gets SDO_GTYPE
     * 2007, and SDO_POINT stays null when no label point is given.
     */
    private static void createGeomHeader(Datum[] attributes,
                                         int geomType,
                                         int geomSrid,
                                         CoordPoint labelPoint,
                                         int nDim,
                                         SDOTemplateFactory sOTF)
            throws SQLException, InvalidGeometryException {
        NUMBER sdoGtype = (is816Gtype) ? new NUMBER(nDim * 1000 + geomType) : new NUMBER(geomType);
        NUMBER sdoSrid = (geomSrid > 0) ? new NUMBER(geomSrid) : null;
        NUMBER[] xyz = null;
        if (labelPoint != null) {
            xyz = new NUMBER[3];
            xyz[0] = new NUMBER(labelPoint.getX());
            xyz[1] = new NUMBER(labelPoint.getY());
            xyz[2] = null;
            if (nDim > 2) {
                xyz[2] = new NUMBER(labelPoint.getZ());
            }
        }

        attributes[0] = sdoGtype;
        attributes[1] = sdoSrid;
        attributes[2] = (xyz == null) ? null : sOTF.getSdoPointTemplate(xyz);
    }

    /**
     * Writes one point as the triplet (1, 1, 1) followed by its ordinates. Only 2D and 3D are
     * allowed, and a null element leaves both arrays null.
     */
    private static void populatePointGeom(Datum[] attributes,
                                          GeomElement geomElement,
                                          int nDim,
                                          SDOTemplateFactory sOTF)
            throws SQLException, InvalidMetaDataException,
            InvalidGeometryException {
        if (nDim < 2 || nDim > 3) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-001") +
                    nDim);
        }

        if (geomElement == null) {
            attributes[3] = null;
            attributes[4] = null;
            return;
        }

        // SDO_ELEM_INFO, SDO_ORDINATES
        NUMBER[] elemInfo = new NUMBER[3];
        elemInfo[0] = new NUMBER(1);    // start offset
        elemInfo[1] = new NUMBER(ETYPE_POINT);    // etype
        elemInfo[2] = new NUMBER(1);    // number of points

        NUMBER[] ordinates = new NUMBER[nDim];
        double[] coordArray = geomElement.m_coordArray;
        // The element has to be a point holding at least nDim values. Only the first nDim values
        // are written.
        if ((geomElement.m_type != ETYPE_POINT) ||
                (coordArray.length < nDim)) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-004"));
        }

        for (int k = 0; k < nDim; k++) {
            ordinates[k] = new NUMBER(coordArray[k]);
        }

        attributes[3] = sOTF.getSdoElemInfoArrayTemplate(elemInfo);
        attributes[4] = sOTF.getSdoOrdinateArrayTemplate(ordinates);
    }

    /**
     * Writes all points of a multipoint as one element. Three 2D points give the triplet (1, 1, 3)
     * and six ordinates.
     */
    private static void populateMultiPointGeom(Datum[] attributes,
                                               GeomElement[] geomElements,
                                               int nDim,
                                               SDOTemplateFactory sOTF)
            throws SQLException, InvalidMetaDataException,
            InvalidGeometryException {
        if (nDim < 2 || nDim > 3) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-001") +
                    nDim);
        }

        // Exactly one element is expected, matching the single point element that toCollElements
        // builds for a MultiPoint.
        if (geomElements == null || geomElements.length != 1) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-014"));
        }

        // SDO_ELEM_INFO, SDO_ORDINATES
        GeomElement geomElement = geomElements[0];
        double[] coordArray = geomElement.m_coordArray;
        if (geomElement.m_type != ETYPE_POINT ||
                coordArray.length < nDim) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                    "(40)");
        }
        // Integer division sets the point count, so trailing values short of a full point are not
        // written.
        int nPoints = coordArray.length / nDim;

        NUMBER[] elemInfo = new NUMBER[3];
        elemInfo[0] = new NUMBER(1);    // start offset
        elemInfo[1] = new NUMBER(ETYPE_POINT);    // etype
        elemInfo[2] = new NUMBER(nPoints); // number of points

        NUMBER[] ordinates = new NUMBER[nPoints * nDim];

        for (int i = 0; i < nPoints; i++) {
            for (int k = 0; k < nDim; k++) {
                ordinates[i * nDim + k] = new NUMBER(coordArray[i * nDim + k]);
            }
        }

        attributes[3] = sOTF.getSdoElemInfoArrayTemplate(elemInfo);
        attributes[4] = sOTF.getSdoOrdinateArrayTemplate(ordinates);
    }

    /**
     * Works in two passes. The first sizes the arrays, counting one triplet per element plus
     * m_itpr subelement triplets per compound element, and summing the points. The second pass
     * writes the triplets and ordinates in element order.
     */
    private static void populateRegularGeom(Datum[] attributes,
                                            GeomElement[] elements,
                                            int nDim,
                                            SDOTemplateFactory sOTF)
            throws SQLException, InvalidGeometryException {
        int nTriplets = 0; // number of SDO_ELEM_TRIPLETS
        int nPoints = 0; // number of points

        for (int i = 0; i < elements.length; i++) {
            GeomElement element = elements[i];

            if (element.m_type == ETYPE_COMPOUNDCURVE ||
                    element.m_type == ETYPE_COMPOUNDRING) {
                nTriplets += (1 + element.m_itpr);
            } else {
                nTriplets++;
            }

            if (element.m_coordArray == null) {
                throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                        "(41)");
            }
            nPoints += (element.m_coordArray.length / nDim);
        }
        // SDO_ELEM_INFO, SDO_ORDINATES
        NUMBER[] elemInfo = new NUMBER[nTriplets * 3];
        NUMBER[] ordinates = new NUMBER[nPoints * nDim];

        // index in elemInfo
        int infoIndex = 0;
        // index in ordinates
        int ordIndex = 1;       // since 1-based

        for (int i = 0; i < elements.length; i++) {
            GeomElement element = elements[i];

            int type = element.m_type;
            int topo = element.m_topo;
            int itpr = element.m_itpr;
            int[] itprArray = element.m_itprArray;
            double[] coordArray = element.m_coordArray;

            elemInfo[infoIndex * 3] = new NUMBER(ordIndex);
            // Topology goes into the thousands digit. An exterior ring with topology 1 is written
            // as 1003 and a curve with topology 0 as 2.
            elemInfo[infoIndex * 3 + 1] = new NUMBER(topo * 1000 + type);
            // For compound elements this is the subelement count taken from toCurveElement.
            elemInfo[infoIndex * 3 + 2] = new NUMBER(itpr);
            infoIndex++;

            nPoints = coordArray.length / nDim;
            if (type == ETYPE_COMPOUNDRING || type == ETYPE_COMPOUNDCURVE) {
                // fill in aux data for compound types
                if (itprArray == null || itprArray.length != nPoints) {
                    throw new InvalidGeometryException(ErrorMsg.get("GEOM-020") +
                            "(42)");
                }
                int prevItpr = 0;

                for (int j = 0; j < nPoints; j++) {
                    // A subelement starts where the code changes to 1 or 2 and enough points
                    // remain for that segment. This is the same rule toCurveElement uses, so the
                    // triplets written match the count sized in the first pass. Codes 1, 1, 2, 0,
                    // 0 give subelements at points 0 and 2; consecutive arcs 2, 0, 2, 0, 0 stay
                    // one subelement.
                    if (((itprArray[j] == EITPR_LINEAR && j + 1 < nPoints) ||
                            (itprArray[j] == EITPR_ARC && j + 2 < nPoints)) &&
                            prevItpr != itprArray[j]) {

                        // a new subelement starts at this point
                        elemInfo[infoIndex * 3] = new NUMBER(ordIndex + j * nDim);
                        elemInfo[infoIndex * 3 + 1] = new NUMBER(ETYPE_CURVE);
                        elemInfo[infoIndex * 3 + 2] = new NUMBER(itprArray[j]);
                        infoIndex++;
                        prevItpr = itprArray[j];
                    }
                }
            }
            // Ordinates are appended in element order, so each element's first offset equals the
            // running total of ordinates written before it plus 1.
            for (int j = 0; j < nPoints; j++) { // ordinates
                for (int k = 0; k < nDim; k++) {
                    ordinates[ordIndex - 1] = new NUMBER(coordArray[nDim * j + k]);
                    ordIndex++;
                }
            }
        }

        // SDO_ELEM_INFO, SDO_ORDINATES
        attributes[3] = sOTF.getSdoElemInfoArrayTemplate(elemInfo);
        attributes[4] = sOTF.getSdoOrdinateArrayTemplate(ordinates);
    }

    // method dispatches functional call
    private static Geometry createGeometry(int geomType,
                                           GeomElement[] geomElements,
                                           GeometryFactory gFactory)
            throws InvalidGeometryException {
        switch (geomType) {
            case GTYPE_POINT:
                if (geomElements.length == 1 &&
                        geomElements[0].m_coordArray.length == geomElements[0].m_nDim) {
                    return createPoint(geomElements[0], 0, gFactory);
                }
            case GTYPE_COLLECTION:
            case GTYPE_MULTIPOINT:
            case GTYPE_MULTICURVE:
            case GTYPE_MULTIPOLYGON:
                return createGeometryCollection(geomElements, gFactory);
            case GTYPE_CURVE:
                if (geomElements.length == 1) {
                    return createCurveString(geomElements[0], gFactory);
                }
                return createGeometryCollection(geomElements, gFactory);
            case GTYPE_POLYGON:
                if (geomElements.length == 1) {
                    return createCurvePolygon(geomElements[0], gFactory);
                }
                return createGeometryCollection(geomElements, gFactory);
            default:
                throw new InvalidGeometryException(ErrorMsg.get("GEOM-002") +
                        geomType);
        }
    }

    /**
     * Builds the point at position index within a point element. A 2D element passes NaN as Z to
     * the factory.
     */
    private static Point createPoint(GeomElement geomElement,
                                     int index,
                                     GeometryFactory gFactory)
            throws InvalidGeometryException {
        int nDim = geomElement.m_nDim;
        double x, y, z;
        double[] coordArray = geomElement.m_coordArray;
        // The element must hold at least (index + 1) * nDim values. Index 2 in 2D needs 6.
        if (coordArray.length < (index + 1) * nDim) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-005"));
        }
        x = coordArray[index * nDim];
        y = coordArray[index * nDim + 1];
        z = (nDim > 2) ? coordArray[index * nDim + 2] : Double.NaN;
        return gFactory.createPoint(x, y, z);
    }

    /**
     * A simple curve or ring with linear interpretation becomes a LineString from the factory. A
     * simple arc or a compound element becomes a CurveStringImpl with per-point codes, using the
     * factory's current spatial reference.
     */
    private static CurveString createCurveString(GeomElement geomElement,
                                                 GeometryFactory gFactory)
            throws InvalidGeometryException {
        int eType = geomElement.m_type;
        int eItpr = geomElement.m_itpr;

        if (eType != ETYPE_CURVE &&
                eType != ETYPE_COMPOUNDCURVE &&
                eType != ETYPE_RING &&
                eType != ETYPE_COMPOUNDRING) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-006") +
                    eType);
        }
        int nDim = geomElement.m_nDim;
        double[] coordArray = geomElement.m_coordArray;
        if (coordArray == null || coordArray.length == 0) {
            throw new InvalidGeometryException(ErrorMsg.get("GEOM-007"));
        }
        // True for every element that is not a simple linear curve or ring. Those elements take
        // one of the curve-string paths below.
        if (eType != ETYPE_CURVE &&
                eType != ETYPE_RING ||
                eItpr != EITPR_LINEAR) {

            // Anything other than a simple arc, including compound elements, must already carry
            // per-point codes.
            if (eType != ETYPE_CURVE && eType != ETYPE_RING || eItpr != EITPR_ARC) {
                // compound element
                int[] itprArray = geomElement.m_itprArray;
                if (itprArray == null ||
                        itprArray.length != coordArray.length / nDim) {
                    // each point needs an interpretation
                    throw new InvalidGeometryException(ErrorMsg.get("GEOM-008"));
                }
                SpatialReference sref = gFactory.getSpatialReference();
                return new CurveStringImpl(sref, nDim, coordArray, itprArray);
            }

            // simple arc element (itpr=2), converted to an arc string
            int[] itprArray = new int[coordArray.length / nDim];
            // A simple arc string marks every even point with 2 and the odd points with 0. For 5
            // points that gives 2, 0, 2, 0, 0, meaning arcs 0-1-2 and 2-3-4.
            for (int i = 0; i < itprArray.length - 1; i += 2) {
                itprArray[i] = EITPR_ARC;
                itprArray[i + 1] = 0;
            }
            itprArray[itprArray.length - 1] = 0;
            SpatialReference sref = gFactory.getSpatialReference();
            return new CurveStringImpl(sref, nDim, coordArray, itprArray);
        }
        // linestring case
        return gFactory.createLineString(nDim, coordArray);
    }

    /**
     * Builds a polygon from an exterior ring element and the interior rings in its m_auxParts. If
     * every ring came out as a LineString, the result is a plain Polygon; otherwise it is a
     * CurvePolygon.
     */
    private static CurvePolygon createCurvePolygon(GeomElement geomElement,
                                                   GeometryFactory gFactory)
            throws InvalidGeometryException {

        CurveString exteriorRing = null;
        CurveString[] interiorRings = null;

        boolean allLinear = true; // true if all rings are LineStrings

        // Exterior ring
        exteriorRing = createCurveString(geomElement, gFactory);
        if (!(exteriorRing instanceof LineString)) {
            // exterior ring is not a LineString
            allLinear = false;
        }

        // Interior rings
        Vector interiorRingVector = geomElement.m_auxParts;

        if (interiorRingVector != null) {
            interiorRings = new CurveString[interiorRingVector.size()];
            for (int i = 0; i < interiorRingVector.size(); i++) {
                GeomElement interiorRing = (GeomElement) interiorRingVector.elementAt(i);
                interiorRings[i] = createCurveString(interiorRing, gFactory);
                if (!(interiorRings[i] instanceof LineString)) {
                    allLinear = false;
                }
            }
        }

        if (allLinear) {
            // allLinear guarantees every interior ring is a LineString, so the copy into a
            // LineString array cannot fail on element type.
            LineString[] intRings = new LineString[interiorRings.length];
            System.arraycopy(interiorRings, 0, intRings, 0,
                    interiorRings.length);
            return gFactory.createPolygon((LineString) exteriorRing, intRings);
        }

        return gFactory.createCurvePolygon(exteriorRing, interiorRings);
    }

    /**
     * Builds the most specific collection the factory offers for the members' kind: points, line
     * strings, curve strings, polygons or curve polygons. Mixed kinds get a general collection. A
     * point element contributes one member per point.
     */
    private static GeometryCollection createGeometryCollection(GeomElement[] geomElements,
                                                               GeometryFactory gFactory)
            throws InvalidGeometryException {
        int nDim = 0;
        int i;

        // Check dimension for all the element
        // The dimension should be same for all the element, if any
        for (i = 0; i < geomElements.length; i++) {
            GeomElement geomElement = geomElements[i];
            if (nDim == 0) {
                nDim = geomElement.m_nDim;
            } else if (nDim != geomElement.m_nDim) {
                throw new InvalidGeometryException(ErrorMsg.get("GEOM-011"));
            }
        }
        // Only an empty element array leaves nDim at 0, and it yields null.
        if (nDim == 0) {
            // Treat as Null geometry
            return null;
        }

        // Create all the Geometry objects
        int nGeoms = geomElements.length;
        for (i = 0; i < geomElements.length; i++) {
            GeomElement geomElement = geomElements[i];
            if (geomElement.m_type == ETYPE_POINT) {
                // Each point element adds its extra points. A 3-point element plus one ring gives
                // 2 + 2 = 4 members.
                nGeoms += (geomElement.m_coordArray.length / nDim - 1); // add points
            }
        }

        Geometry[] geometries = new Geometry[nGeoms];

        boolean allPoints = true;
        boolean allCurves = true;
        boolean allPolygons = true;
        boolean allLinear = true;

        int index = 0;
        for (i = 0; i < geomElements.length; i++) {
            GeomElement geomElement = geomElements[i];
            if (geomElement.m_type == ETYPE_POINT) {
                for (int j = 0; j < geomElement.m_coordArray.length / nDim; j++) {
                    geometries[index++] = createPoint(geomElement, j, gFactory);
                }
                // Once a point is present, the result can be neither a curve collection nor a
                // polygon collection.
                allPolygons = allCurves = false;
            } else if (geomElement.m_type == ETYPE_CURVE ||
                    geomElement.m_type == ETYPE_COMPOUNDCURVE) {
                geometries[index] = createCurveString(geomElement, gFactory);
                allPolygons = allPoints = false;
                if (!(geometries[index++] instanceof LineString)) {
                    allLinear = false;
                }
            } else if (geomElement.m_type == ETYPE_RING ||
                    geomElement.m_type == ETYPE_COMPOUNDRING) {
                geometries[index] = createCurvePolygon(geomElement, gFactory);
                allCurves = allPoints = false;
                // createCurvePolygon returns a Polygon only when all its rings are linear, so this
                // also decides between polygon and curve-polygon collections.
                if (!(geometries[index++] instanceof Polygon)) {
                    allLinear = false;
                }
            } else {
                throw new InvalidGeometryException(ErrorMsg.get("GEOM-006") +
                        geomElement.m_type);
            }
        }

        // At most one of the three flags stays true once any member exists, and that flag picks
        // the typed array passed to the factory.
        if (allPoints) {
            Point points[] = new Point[geometries.length];
            System.arraycopy(geometries, 0, points, 0, geometries.length);
            return gFactory.createGeometryCollection(points);
        } else if (allCurves) {
            if (allLinear) {
                LineString lineStrings[] = new LineString[geometries.length];
                System.arraycopy(geometries, 0, lineStrings, 0,
                        geometries.length);
                return gFactory.createGeometryCollection(lineStrings);
            }
            CurveString curveStrings[] = new CurveString[geometries.length];
            System.arraycopy(geometries, 0, curveStrings, 0, geometries.length);
            return gFactory.createGeometryCollection(curveStrings);
        } else if (allPolygons) {
            if (allLinear) {
                Polygon polygons[] = new Polygon[geometries.length];
                System.arraycopy(geometries, 0, polygons, 0,
                        geometries.length);
                return gFactory.createGeometryCollection(polygons);
            }
            CurvePolygon curvePolygons[] = new CurvePolygon[geometries.length];
            System.arraycopy(geometries, 0, curvePolygons, 0,
                    geometries.length);
            return gFactory.createGeometryCollection(curvePolygons);
        }
        // Try the standard GeometryCollection
        return gFactory.createGeometryCollection(geometries);
    }

    /**
     * Single types are tested first, then MultiPoint, MultiCurve and MultiSurface before the
     * general GeometryCollection, because these multi-types are collections too. An unmatched type
     * gives 0, which is written as-is into SDO_GTYPE.
     */
    private static int getGtype(Geometry geometry) {
        if (geometry instanceof Point) {
            return GTYPE_POINT;
        } else if (geometry instanceof Curve) {
            return GTYPE_CURVE;
        } else if (geometry instanceof Surface) {
            return GTYPE_POLYGON;
        } else if (geometry instanceof MultiPoint) {
            return GTYPE_MULTIPOINT;
        } else if (geometry instanceof MultiCurve) {
            return GTYPE_MULTICURVE;
        } else if (geometry instanceof MultiSurface) {
            return GTYPE_MULTIPOLYGON;
        } else if (geometry instanceof GeometryCollection) {
            return GTYPE_COLLECTION;
        }
        return GTYPE_UNKNOWN;
    }

    // geometry -> element
    private static GeomElement[] toGeomElements(Geometry geometry, int nDim) {
        // if geometry is instance of
        //     GeometryCollection => it is CollectionType
        //     CurveString        => it is Curve
        //     CurvePolygon       => it is Polygon
        //     Point              => it is Point
        int ringTopo = ETOPO_UNKNOWN;

        // Collections are handled recursively by toCollElements. The nDim argument matters only
        // for the single-point case below.
        if (geometry instanceof GeometryCollection) {
            return toCollElements((GeometryCollection) geometry);
        }

        GeomElement geomElement = null;

        if (geometry instanceof Point) {
            // single point
            Point point = (Point) geometry;
            // Interpretation 1 here is the point count of a single point.
            geomElement = new GeomElement(ETYPE_POINT, 1);
            // The point holds nDim values, the stride of the collection that it is written in.
            double[] coordArray = new double[nDim];
            coordArray[0] = point.getX(); //x-coord
            coordArray[1] = point.getY(); //y-coord
            if (nDim > 2) {
                coordArray[2] = point.getZ(); //z-coord
            }
            geomElement.m_coordArray = coordArray;
        } else if (geometry instanceof CurveString) {
            CurveString curveString = (CurveString) geometry;
            // Curves get topology 0, so they are written as plain etype 2 or 4.
            ringTopo = ETOPO_NA;
            geomElement = toCurveElement(curveString, false, ringTopo);
        } else if (geometry instanceof CurvePolygon) {
            CurvePolygon curvePolygon = (CurvePolygon) geometry;
            // With is816Etype, the exterior ring gets topology 1 and is written as 1003 or 1005;
            // holes below get topology 2 and are written as 2003 or 2005.
            ringTopo = (is816Etype) ? ETOPO_EXTERIOR : ETOPO_NA;
            geomElement = toCurveElement(curvePolygon.getExteriorRing(), true, ringTopo);

            // interior rings become aux parts of the exterior ring
            Enumeration e = curvePolygon.getInteriorRings();

            while (e.hasMoreElements()) {
                CurveString curveString = (CurveString) e.nextElement();
                ringTopo = (is816Etype) ? ETOPO_INTERIOR : ETOPO_NA;
                // Holes go into the exterior ring's m_auxParts. flattenRingElements later places
                // them right after it.
                geomElement.m_auxParts.addElement(toCurveElement(curveString, true, ringTopo));
            }
        }

        GeomElement[] geomElements = new GeomElement[1];
        geomElements[0] = geomElement;

        return geomElements;
    }

    /**
     * A LineString becomes a simple curve or ring with interpretation 1. Any other CurveStringImpl
     * becomes a compound element whose m_itpr is its subelement count. A CurveString of any other
     * class gives null.
     */
    private static GeomElement toCurveElement(CurveString curveString,
                                              boolean isRing,
                                              int ringTopo) {

        try {
            GeomElement geomElement = null;
            // The geometry type is compared with the LineString class loaded by name. A missing
            // class surfaces as ClassNotFoundException, rethrown unchecked.
            if (curveString.getGeometryType() ==
                    Class.forName("oracle.sdoapi.geom.LineString")) {
                LineString lineString = (LineString) curveString;
                if (isRing) { // ring
                    geomElement = new GeomElement(ETYPE_RING, EITPR_LINEAR, ringTopo);
                } else {
                    geomElement = new GeomElement(ETYPE_CURVE, EITPR_LINEAR);
                }
                double[] coordArray = lineString.getCoordArray();
                geomElement.m_coordArray = coordArray;
            } else {
                CurveStringImpl curveStringImpl = null;
                if (curveString instanceof CurveStringImpl) {
                    curveStringImpl = (CurveStringImpl) curveString;
                } else {
                    return null;
                }
                int nDim = curveStringImpl.getDimensionality();
                double[] coordArray = curveStringImpl.getCoordArray();
                int nPoints = coordArray.length / nDim;
                int nSegs = 0;
                int prevItpr = 0;

                // count number of subsections and add it as the etype's interpretation
                int[] itprArray = curveStringImpl.getItprArray();
                // Counts subelements with the same rule that populateRegularGeom uses to write
                // them. Codes 1, 1, 2, 0, 0 change at points 0 and 2, giving 2 subelements.
                for (int i = 0; i < nPoints; i++) {
                    // a subsection starts where the interpretation changes
                    if (((itprArray[i] == EITPR_LINEAR && i + 1 < nPoints) ||
                            (itprArray[i] == EITPR_ARC && i + 2 < nPoints)) &&
                            prevItpr != itprArray[i]) {
                        nSegs++;
                        prevItpr = itprArray[i];
                    }
                }
                if (isRing) {
                    geomElement = new GeomElement(ETYPE_COMPOUNDRING, nSegs, ringTopo);
                } else {
                    geomElement = new GeomElement(ETYPE_COMPOUNDCURVE, nSegs);
                }
                geomElement.m_coordArray = coordArray;
                geomElement.m_itprArray = itprArray;
            }
            return geomElement;
        } catch (ClassNotFoundException cnfe) {
            throw sneakyThrow(cnfe);
        }
    }

    /**
     * A MultiPoint becomes a single point element whose m_itpr is its point count, which
     * populateMultiPointGeom writes as (1, 1, n). Other collections are flattened by recursion
     * into one list of their members' elements, in member order.
     */
    private static GeomElement[] toCollElements(GeometryCollection geomColl) {
        GeomElement[] geomElementArray = null;

        int nDim = geomColl.getDimensionality();
        if (geomColl instanceof MultiPoint) {
            // MultiPoint
            // All the points go to single gelement
            MultiPoint points = (MultiPoint) geomColl;
            int nPoints = points.getNumGeometries();
            GeomElement geomElement = new GeomElement(ETYPE_POINT, nPoints);
            // Points are packed at the collection's dimensionality. A 2D collection therefore
            // writes only X and Y even for a 3D member.
            double[] coordArray = new double[nDim * nPoints];
            int i = 0;
            // copy coordinates
            Enumeration e = points.getGeometries();
            while (e.hasMoreElements()) {
                Point point = (Point) e.nextElement();
                coordArray[nDim * i] = point.getX(); //x-coord
                coordArray[nDim * i + 1] = point.getY(); //y-coord
                if (nDim > 2) {
                    coordArray[nDim * i + 2] = point.getZ(); //z-coord
                }
                i++;
            }
            geomElement.m_coordArray = coordArray;
            geomElementArray = new GeomElement[1];
            geomElementArray[0] = geomElement;
        } else {
            // Other GeometryCollections
            // the elements of each member are collected in order
            Vector geomElements = new Vector();
            Enumeration e = geomColl.getGeometries();
            while (e.hasMoreElements()) {
                Geometry geom = (Geometry) e.nextElement();

                GeomElement[] elementArray = null;
                // Nested collections are flattened into this list. A nested MultiPoint contributes
                // a single multi-point element.
                if (geom instanceof GeometryCollection) {
                    elementArray = toCollElements((GeometryCollection) geom);
                } else {
                    // Members are converted with the collection's dimensionality, which sets the
                    // stride of single points.
                    elementArray = toGeomElements(geom, nDim);
                }
                for (int i = 0; i < elementArray.length; i++) {
                    geomElements.addElement(elementArray[i]);
                }
            }
            geomElementArray = new GeomElement[geomElements.size()];
            geomElements.copyInto(geomElementArray);
            geomElements = null;
        }
        return geomElementArray;
    }

    /**
     * Moves each interior ring into the m_auxParts of its containing ring and removes it from the
     * top-level list. When every ring carries exterior or interior topology, each interior ring
     * joins the nearest preceding exterior ring. Otherwise containment is worked out
     * geometrically.
     */
    private static void organizeRingElements(Vector elements,
                                             GeometryFactory gFactory)
            throws InvalidGeometryException {
        // Create this map: if array value is N, put ring element i
        // to ring element N i.e. ring element i will be an auxillary ring of Nth ring

        if (elements.size() <= 1) { //only one ring
            return;
        }

        int[] containingRingIndex = new int[elements.size()];

        for (int i = 0; i < elements.size(); i++) {
            containingRingIndex[i] = -1; // Initialize to NULL ( no parent, outermost )
        }

        // check if all etype_rings have their topological significance set
        // if it is ETOPO_UNKNOWN for at least one element do it the old way
        boolean isTopoValid = is816Etype;
        for (int i = 0; i < elements.size() && isTopoValid; i++) {
            GeomElement elementI = (GeomElement) elements.elementAt(i);
            if (elementI.m_type == ETYPE_RING || elementI.m_type == ETYPE_COMPOUNDRING) {
                if (elementI.m_topo != ETOPO_EXTERIOR &&
                        elementI.m_topo != ETOPO_INTERIOR) {
                    isTopoValid = false;
                }
            }
        }

        if (is816Etype && isTopoValid) {
            // build the inner rings using the topological significance

            int indexExt = 0;
            for (int i = 0; i < elements.size(); i++) {
                GeomElement elementI = (GeomElement) elements.elementAt(i);
                if (elementI.m_type == ETYPE_RING || elementI.m_type == ETYPE_COMPOUNDRING) {
                    if (elementI.m_topo == ETOPO_EXTERIOR) {
                        indexExt = i;
                    } else if (elementI.m_topo == ETOPO_INTERIOR) {
                        // For topologies 1, 2, 2, 1, 2, the parents become -1, 0, 0, -1, 3.
                        containingRingIndex[i] = indexExt;
                    }
                }
            }
        } else {
            // build the inner rings by testing whether a ring lies inside another ring
            for (int i = 0; i < elements.size(); i++) {
                GeomElement elementI = (GeomElement) elements.elementAt(i);
                if (elementI.m_type == ETYPE_RING || elementI.m_type == ETYPE_COMPOUNDRING) {
                    Envelope envelopeI = elementI.m_envelope;
                    // Ring i is built once as a curve string and reused for every point-in-ring
                    // test against the other rings.
                    CurveString ringI = createCurveString(elementI, gFactory);

                    for (int j = 0; j < elements.size(); j++) {
                        if (i == j) {
                            continue; // Don't compare with itself
                        }
                        GeomElement elementJ = (GeomElement) elements.elementAt(j);
                        if (elementJ.m_type == ETYPE_RING || elementJ.m_type == ETYPE_COMPOUNDRING) {

                            Envelope envelopeJ = elementJ.m_envelope;
                            // Envelope containment is a cheap pretest; only rings whose box lies
                            // inside ring i's box get point tests.
                            if (envelopeI.contains(envelopeJ)) {
                                int nPoints = elementJ.m_coordArray.length /
                                        elementJ.m_nDim;
                                int idx = 0;
                                CoordPointImpl p = new CoordPointImpl();
                                int prResult = 0;
                                // test the points of ring j until one is not on the boundary of ring i
                                do {
                                    p.m_x = elementJ.m_coordArray[elementJ.m_nDim * idx];
                                    p.m_y = elementJ.m_coordArray[elementJ.m_nDim * idx + 1];
                                    idx++;
                                    // Ring j counts as inside ring i when the first point not
                                    // reported as -1 gives 1, or when the loop reaches the last
                                    // point.
                                    prResult = OraCG.pointRing(p, ringI);
                                } while (prResult == -1 && idx < nPoints);
                                if (prResult == 1 || idx >= nPoints) {
                                    // The first container found is recorded, and a second resets
                                    // the entry to -1. A ring nested two deep, inside B which is
                                    // inside A, therefore stays at the top level as its own outer
                                    // ring.
                                    if (containingRingIndex[j] < 0) {
                                        containingRingIndex[j] = i;
                                    } else {
                                        // already contained in another ring
                                        containingRingIndex[j] = -1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Now, add each ring elements to their parents;
        for (int i = 0; i < elements.size(); i++) {
            if (containingRingIndex[i] >= 0) {
                GeomElement containingRing = (GeomElement) elements.elementAt(containingRingIndex[i]);
                containingRing.m_auxParts.addElement(elements.elementAt(i));
            }
        }

        // And remove the contained ring elements from top level, because they are "aux_ring" elements
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (containingRingIndex[i] >= 0) {
                elements.removeElementAt(i);
            }
        }
    }

    // For polygon types, flatten all rings: each element is followed by its aux parts
    private static GeomElement[] flattenRingElements(GeomElement[] geomElements) {
        // Counts each element plus its holes. Two polygons with 1 and 2 holes give 5 entries.
        int numElements = 0;

        for (int i = 0; i < geomElements.length; i++) {
            numElements += (1 + geomElements[i].m_auxParts.size());
        }

        GeomElement[] elements = new GeomElement[numElements];
        int index = 0;

        for (int i = 0; i < geomElements.length; i++) {
            GeomElement geomElement = geomElements[i];
            elements[index++] = geomElement;
            Vector auxParts = geomElement.m_auxParts;
            if (auxParts != null) {
                for (int j = 0; j < auxParts.size(); j++) {
                    elements[index++] = (GeomElement) auxParts.elementAt(j);
                }
            }
        }
        return elements;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original exception is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...) to end that
        // path.
        throw (T) thrown;
    }
}
