/*
 * Converts geometry between a well-known-text style string such as "LINESTRING Z (1 2 3, 4 5 6)"
 * and an SgSDEShape, in both directions. Reading runs shapeFromText, then parseHeader, which
 * tokenizes the text twice to set shapeType, pointCount, partCount and partOffsets. shapeFromText
 * then sizes the points array and the optional z and m arrays, and parseBody fills them through
 * parseSimpleBody and parsePoint for single-list types or parseRings for nested types.
 * applyToShape then hands everything to the shape. The instance fields are the state those steps
 * share, so parseHeader must run before the arrays are sized and parseBody after. Writing runs
 * shapeToText, which uses typeCodeOf and typeKeyword for the header and formatBody, which nests
 * putPointList output through formatMultiPart, for the body.
 */
package com.esri.sde.sdk.geom;

import java.io.IOException;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Instances carry the results of one shapeFromText call in their fields; shapeToText works only
 * from the shape it is given and reads none of those fields.
 */
class SgTextShape
	implements Cloneable, Serializable {

    /**
     * Each geometry family takes four codes starting at a multiple of four: the base for XY, +1
     * with M, +2 with Z and +3 with ZM, e.g. 12 LINESTRING, 13 M, 14 Z, 15 ZM; 0 means no type has
     * been parsed yet.
     */
    public static final int SG_UNSPECIFIED_TYPE    = 0;
    public static final int SG_POINT_TYPE          = 4;
    public static final int SG_POINTM_TYPE         = 5;
    public static final int SG_POINTZ_TYPE         = 6;
    public static final int SG_POINTZM_TYPE        = 7;
    public static final int SG_MULTIPOINT_TYPE     = 8;
    public static final int SG_MULTIPOINTM_TYPE    = 9;
    public static final int SG_MULTIPOINTZ_TYPE    = 10;
    public static final int SG_MULTIPOINTZM_TYPE   = 11;
    public static final int SG_LINESTRING_TYPE     = 12;
    public static final int SG_LINESTRINGM_TYPE    = 13;
    public static final int SG_LINESTRINGZ_TYPE    = 14;
    public static final int SG_LINESTRINGZM_TYPE   = 15;
    public static final int SG_POLYGON_TYPE        = 16;
    public static final int SG_POLYGONM_TYPE       = 17;
    public static final int SG_POLYGONZ_TYPE       = 18;
    public static final int SG_POLYGONZM_TYPE      = 19;
    public static final int SG_MULTILINESTRING_TYPE      = 20;
    public static final int SG_MULTILINESTRINGM_TYPE     = 21;
    public static final int SG_MULTILINESTRINGZ_TYPE     = 22;
    public static final int SG_MULTILINESTRINGZM_TYPE    = 23;
    public static final int SG_MULTIPOLYGON_TYPE         = 24;
    public static final int SG_MULTIPOLYGONM_TYPE        = 25;
    public static final int SG_MULTIPOLYGONZ_TYPE        = 26;
    public static final int SG_MULTIPOLYGONZM_TYPE       = 27;

    /**
     * Stored by the one-argument constructor; shapeFromText parses its own text argument, which
     * shadows this field.
     */
    private String text;
    /**
     * One of the SG_*_TYPE codes, set by parseHeader from the first word and any Z or M marker.
     */
    private short shapeType;
    /**
     * Number of points, computed in parseHeader as the count of numbers divided by the numbers per
     * point; 0 for EMPTY text.
     */
    private int pointCount;
    /**
     * Number of parts as parseHeader settles it per family: 1 for point, line and polygon, the
     * point count for multipoints, one per counted opening parenthesis for multilines and
     * multipolygons.
     */
    private int partCount;
    /**
     * For each part, the index in points of its first point; entries with no recorded opening
     * parenthesis stay 0.
     */
    private int[] partOffsets;
    /**
     * Sized to pointCount by shapeFromText, and filled by parseSimpleBody or parseRings.
     */
    private SgShapePoint[] points;
    /**
     * Null unless the type has Z; the parsers use this nullness to decide whether a third number
     * is z or m.
     */
    private double[] zValues;
    /**
     * Null unless the type has M; with ZM the fourth number of each point lands here, otherwise
     * the third.
     */
    private double[] mValues;

	/**
	 * Starts with no type, no points and null arrays, keeping textShape only in the text field.
	 */
	public SgTextShape(String textShape){
		this.text = textShape;
		this.shapeType = SgTextShape.SG_UNSPECIFIED_TYPE;
		this.pointCount = 0;
		this.partCount = 0;
		this.partOffsets = null;
		this.points = null;
		this.zValues = null;
		this.mValues = null;
	}
	
	/**
	 * Same empty state as the other constructor, with text left null.
	 */
	public SgTextShape(){
		this.shapeType = SgTextShape.SG_UNSPECIFIED_TYPE;
		this.pointCount = 0;
		this.partCount = 0;
		this.partOffsets = null;
		this.points = null;
		this.zValues = null;
		this.mValues = null;		
	}

    /**
     * typeCode names a family to enforce. Only the six base codes 4, 8, 12, 16, 20 and 24 are
     * checked against the parsed type, so any other value, such as 0 or a Z/M variant like 5, lets
     * every family through.
     */
    public void shapeFromText(String text, int typeCode, SgSDEShape shape)
    throws SgShapeException {

        /*
         * Precondition detection.  An exception is raised if the shape
         * fails its validity checks or a null text shape string was passed.
         */
        if (shape.isReadOnly()) {
            // The checks run in this order, so a shape whose isReadOnly() is true raises
            // SG_READ_ONLY_SHAPE even when text is null.
            SgShapeException.raiseError(SgShapeException.SG_READ_ONLY_SHAPE);
        } else if (text == null) {
            SgShapeException.raiseError(SgShapeException.SG_INVALID_POINTER);
        } else if (!shape.hasValidCoordRef()) {
            SgShapeException.raiseError(SgShapeException.SG_INVALID_COORDREF_OBJECT);
        }

		// Sets shapeType, pointCount, partCount and partOffsets; the type check and the array
		// sizes below depend on them.
		parseHeader(text);
		
		// The parsed type may be any of the four Z/M variants of the requested family, e.g.
		// typeCode 12 accepts "LINESTRING M (1 2 3, 4 5 6)", while a POLYGON text raises
		// SG_TYPE_MISMATCH.
		switch(typeCode){
			case SgTextShape.SG_POINT_TYPE:
				if( !(	shapeType == SgTextShape.SG_POINT_TYPE ||
						shapeType == SgTextShape.SG_POINTM_TYPE ||
						shapeType == SgTextShape.SG_POINTZ_TYPE ||
						shapeType == SgTextShape.SG_POINTZM_TYPE	) ){
					SgShapeException.raiseError(SgShapeException.SG_TYPE_MISMATCH);
				}
				break;
			case SgTextShape.SG_LINESTRING_TYPE:
				if( !(	shapeType == SgTextShape.SG_LINESTRING_TYPE ||
						shapeType == SgTextShape.SG_LINESTRINGM_TYPE ||
						shapeType == SgTextShape.SG_LINESTRINGZ_TYPE ||
						shapeType == SgTextShape.SG_LINESTRINGZM_TYPE	) ){
					SgShapeException.raiseError(SgShapeException.SG_TYPE_MISMATCH);
				}
				break;
			case SgTextShape.SG_MULTILINESTRING_TYPE:
				if( !(	shapeType == SgTextShape.SG_MULTILINESTRING_TYPE ||
						shapeType == SgTextShape.SG_MULTILINESTRINGM_TYPE ||
						shapeType == SgTextShape.SG_MULTILINESTRINGZ_TYPE ||
						shapeType == SgTextShape.SG_MULTILINESTRINGZM_TYPE	) ){
					SgShapeException.raiseError(SgShapeException.SG_TYPE_MISMATCH);
				}
				break;
			case SgTextShape.SG_POLYGON_TYPE:
				if( !(	shapeType == SgTextShape.SG_POLYGON_TYPE ||
						shapeType == SgTextShape.SG_POLYGONM_TYPE ||
						shapeType == SgTextShape.SG_POLYGONZ_TYPE ||
						shapeType == SgTextShape.SG_POLYGONZM_TYPE	) ){
					SgShapeException.raiseError(SgShapeException.SG_TYPE_MISMATCH);
				}
				break;
			case SgTextShape.SG_MULTIPOLYGON_TYPE:
				if( !(	shapeType == SgTextShape.SG_MULTIPOLYGON_TYPE ||
						shapeType == SgTextShape.SG_MULTIPOLYGONM_TYPE ||
						shapeType == SgTextShape.SG_MULTIPOLYGONZ_TYPE ||
						shapeType == SgTextShape.SG_MULTIPOLYGONZM_TYPE	) ){
					SgShapeException.raiseError(SgShapeException.SG_TYPE_MISMATCH);
				}
				break;
			case SgTextShape.SG_MULTIPOINT_TYPE:
				if( !(	shapeType == SgTextShape.SG_MULTIPOINT_TYPE ||
						shapeType == SgTextShape.SG_MULTIPOINTM_TYPE ||
						shapeType == SgTextShape.SG_MULTIPOINTZ_TYPE ||
						shapeType == SgTextShape.SG_MULTIPOINTZM_TYPE	) ){
					SgShapeException.raiseError(SgShapeException.SG_TYPE_MISMATCH);
				}
				break;
		}
		
		/*
		 * Initialize point, z and m arrays (if any)
		 */
		if( this.pointCount > 0 ){
			// EMPTY text leaves pointCount 0, so no arrays are made here and applyToShape passes
			// nothing to the shape.
			this.points = new SgShapePoint[pointCount];
			if( shapeType == SgTextShape.SG_POINTZ_TYPE ||
				shapeType == SgTextShape.SG_POINTZM_TYPE ||
				shapeType == SgTextShape.SG_MULTIPOINTZ_TYPE ||
				shapeType == SgTextShape.SG_MULTIPOINTZM_TYPE ||
				shapeType == SgTextShape.SG_LINESTRINGZ_TYPE ||
				shapeType == SgTextShape.SG_LINESTRINGZM_TYPE ||
				shapeType == SgTextShape.SG_MULTILINESTRINGZ_TYPE ||
				shapeType == SgTextShape.SG_MULTILINESTRINGZM_TYPE ||
				shapeType == SgTextShape.SG_MULTIPOLYGONZ_TYPE ||
				shapeType == SgTextShape.SG_MULTIPOLYGONZM_TYPE ||
				shapeType == SgTextShape.SG_POLYGONZ_TYPE ||
				shapeType == SgTextShape.SG_POLYGONZM_TYPE ) {
				// Allocated for every Z and ZM code; its presence makes parseRings and parsePoint
				// read the third number of a point as z.
				this.zValues = new double[pointCount];
			}
			if( shapeType == SgTextShape.SG_POINTM_TYPE ||
				shapeType == SgTextShape.SG_POINTZM_TYPE ||
				shapeType == SgTextShape.SG_MULTIPOINTM_TYPE ||
				shapeType == SgTextShape.SG_MULTIPOINTZM_TYPE ||
				shapeType == SgTextShape.SG_LINESTRINGM_TYPE ||
				shapeType == SgTextShape.SG_LINESTRINGZM_TYPE ||
				shapeType == SgTextShape.SG_MULTILINESTRINGM_TYPE ||
				shapeType == SgTextShape.SG_MULTILINESTRINGZM_TYPE ||
				shapeType == SgTextShape.SG_MULTIPOLYGONM_TYPE ||
				shapeType == SgTextShape.SG_MULTIPOLYGONZM_TYPE ||
				shapeType == SgTextShape.SG_POLYGONM_TYPE ||
				shapeType == SgTextShape.SG_POLYGONZM_TYPE ) {
				// Allocated for every M and ZM code; with M alone the third number is stored here,
				// with ZM the fourth.
				this.mValues = new double[pointCount];
			}
		}
		
		/*
		 * Parse and fill in the point array (and the z and m arrays if present)
		 */
		parseBody(text);
		
		/*
		 * Apply all parsed data to the SgSDEShape.
		 */
		applyToShape(shape);
	
    }

	/**
	 * Only typeCode 0, meaning derive the type from the shape, produces text; any other value
	 * returns null, and so does an SgShapeException inside, which is printed rather than passed
	 * on. Example: an XY point at (1, 2) gives "POINT " + " " + "(1.0 2.0)", i.e. "POINT  (1.0
	 * 2.0)".
	 */
	public String shapeToText(SgSDEShape shape, long typeCode) throws SgShapeException {
		if( shape == null ){ 
			SgShapeException.raiseError(SgShapeException.SG_INVALID_SHAPE_OBJECT);
		}
		String stext = null;
		if(typeCode == 0){
			/*
			 * Determine the text type code from the shape
			 */
			try{
				// Deriving the code from the entity and the Z/M flags keeps the header keyword and
				// the body's per-point numbers in agreement.
				long newTypeCode = this.typeCodeOf(shape);
				String type = this.typeKeyword(newTypeCode);
				if(shape.getEntity() != 0){
					stext = type + " " + this.formatBody(shape, newTypeCode);
				}else{
					stext = "EMPTY";
				}
			}catch(SgShapeException se){
				se.printStackTrace();
			}
		}
		return stext;
	}
	public long ShapeGetTextSize(){
		long size = 0;
		
		return size;
	}
    
    /*
     * Maps the shape's type and its Z/M flags to a text type code.
     */
	private long typeCodeOf(SgSDEShape shape) throws SgShapeException {
		// Entity codes handled: 1 point, 2 or 4 line, 8 polygon, and each multi form is its single
		// code plus 256 (257, 258, 260, 264). Z is tested before M, so a shape with both gets the
		// ZM code, e.g. entity 8 with Z and M gives 19.
		long sgCode = 0;
		boolean hasM = shape.hasMeasures();
		boolean hasZ = shape.hasZ();
		switch( shape.getEntity() ) {
			case 0:
				SgShapeException.raiseError(SgShapeException.SG_AMBIGUOUS_NIL_SHAPE);
				break;
			case 1:
				if(hasZ){
					if(hasM){
						sgCode = SG_POINTZM_TYPE;
					}else{
						sgCode = SG_POINTZ_TYPE;
					}
				}else if(hasM){
					sgCode = SG_POINTM_TYPE;
				}else{
					sgCode = SG_POINT_TYPE;
				}
				break;
			case 2:
			case 4:
				if(hasZ){
					if(hasM){
						sgCode = SG_LINESTRINGZM_TYPE;
					}else{
						sgCode = SG_LINESTRINGZ_TYPE;
					}
				}else if(hasM){
					sgCode = SG_LINESTRINGM_TYPE;
				}else{
					sgCode = SG_LINESTRING_TYPE;
				}
				break;
			case 8:
				if(hasZ){
					if(hasM){
						sgCode = SG_POLYGONZM_TYPE;
					}else{
						sgCode = SG_POLYGONZ_TYPE;
					}
				}else if(hasM){
					sgCode = SG_POLYGONM_TYPE;
				}else{
					sgCode = SG_POLYGON_TYPE;
				}
				break;
			case 257:
				if(hasZ){
					if(hasM){
						sgCode = SG_MULTIPOINTZM_TYPE;
					}else{
						sgCode = SG_MULTIPOINTZ_TYPE;
					}
				}else if(hasM){
					sgCode = SG_MULTIPOINTM_TYPE;
				}else{
					sgCode = SG_MULTIPOINT_TYPE;
				}
				break;
			case 258: 
			case 260:
				if(hasZ){
					if(hasM){
						sgCode = SG_MULTILINESTRINGZM_TYPE;
					}else{
						sgCode = SG_MULTILINESTRINGZ_TYPE;
					}
				}else if(hasM){
					sgCode = SG_MULTILINESTRINGM_TYPE;
				}else{
					sgCode = SG_MULTILINESTRING_TYPE;
				}
				break;
			case 264:
				if(hasZ){
					if(hasM){
						sgCode = SG_MULTIPOLYGONZM_TYPE;
					}else{
						sgCode = SG_MULTIPOLYGONZ_TYPE;
					}
				}else if(hasM){
					sgCode = SG_MULTIPOLYGONM_TYPE;
				}else{
					sgCode = SG_MULTIPOLYGON_TYPE;
				}
				break;
			default:
				// Any entity outside the listed codes raises SG_INVALID_ENTITY_TYPE and leaves
				// sgCode 0.
				SgShapeException.raiseError(SgShapeException.SG_INVALID_ENTITY_TYPE);
				break;
		}	
		return sgCode;
	}
	
	/*
	 * Returns the text keyword for a text type code.
	 */
    private String typeKeyword( long shapeTypeCode ) throws SgShapeException {
        // Each keyword keeps a trailing space; an unknown code raises SG_INVALID_GEOMETRY_TYPE and
        // leaves " ".
        String keyword = " ";
        // The cast is needed because a switch cannot take a long; the codes produced by typeCodeOf
        // all fit in an int.
        switch ((int) shapeTypeCode) {
            case SG_POINT_TYPE:
                keyword = "POINT ";
                break;
            case SG_POINTM_TYPE:
                keyword = "POINT M ";
                break;
            case SG_POINTZ_TYPE:
                keyword = "POINT Z ";
                break;
            case SG_POINTZM_TYPE:
                keyword = "POINT ZM ";
                break;
            case SG_MULTIPOINT_TYPE:
                keyword = "MULTIPOINT ";
                break;
            case SG_MULTIPOINTM_TYPE:
                keyword = "MULTIPOINT M ";
                break;
            case SG_MULTIPOINTZ_TYPE:
                keyword = "MULTIPOINT Z ";
                break;
            case SG_MULTIPOINTZM_TYPE:
                keyword = "MULTIPOINT ZM ";
                break;
            case SG_LINESTRING_TYPE:
                keyword = "LINESTRING ";
                break;
            case SG_LINESTRINGM_TYPE:
                keyword = "LINESTRING M ";
                break;
            case SG_LINESTRINGZ_TYPE:
                keyword = "LINESTRING Z ";
                break;
            case SG_LINESTRINGZM_TYPE:
                keyword = "LINESTRING ZM ";
                break;
            case SG_POLYGON_TYPE:
                keyword = "POLYGON ";
                break;
            case SG_POLYGONM_TYPE:
                keyword = "POLYGON M ";
                break;
            case SG_POLYGONZ_TYPE:
                keyword = "POLYGON Z ";
                break;
            case SG_POLYGONZM_TYPE:
                keyword = "POLYGON ZM ";
                break;
            case SG_MULTILINESTRING_TYPE:
                keyword = "MULTILINESTRING ";
                break;
            case SG_MULTILINESTRINGM_TYPE:
                keyword = "MULTILINESTRING M ";
                break;
            case SG_MULTILINESTRINGZ_TYPE:
                keyword = "MULTILINESTRING Z ";
                break;
            case SG_MULTILINESTRINGZM_TYPE:
                keyword = "MULTILINESTRING ZM ";
                break;
            case SG_MULTIPOLYGON_TYPE:
                keyword = "MULTIPOLYGON ";
                break;
            case SG_MULTIPOLYGONM_TYPE:
                keyword = "MULTIPOLYGON M ";
                break;
            case SG_MULTIPOLYGONZ_TYPE:
                keyword = "MULTIPOLYGON Z ";
                break;
            case SG_MULTIPOLYGONZM_TYPE:
                keyword = "MULTIPOLYGON ZM ";
                break;
            default:
                SgShapeException.raiseError(SgShapeException.SG_INVALID_GEOMETRY_TYPE);
                break;
        }
        return keyword;
    }
    /**
     * Builds only the parenthesised coordinate body for typeCode from the shape's exported
     * coordinates; shapeToText adds the keyword in front.
     */
    private String formatBody(SgSDEShape shape, long typeCode)
    throws SgShapeException {
        // Returned unchanged for a typeCode outside the listed families.
        String outStr = " ";
        int[] parts = null;
        int[] rings = null;
        double[] zvals = null;
        double[] mvals = null;
        Object shpObj = null;
        int[] partCnt = new int[1];
        int[] ringCnt = new int[1];

		if( shape.getEntity() == 0 ){
			outStr = "EMPTY";
		}else{
	        try {
	        	
	            // partCnt and ringCnt are one-element arrays that countParts fills with the part and ring
	            // counts.
	            shape.countParts(partCnt, ringCnt);
	            // totalPoints becomes the closing sentinel for the last ring or part below.
	            int totalPoints = shape.countPoints();
	            boolean hasRings = false;
	            if (ringCnt[0] > 0) {
	                hasRings = true;
	            }
	            // The returned list is read by position: 0 points, 1 z values, 2 measures, 4 part
	            // offsets, 5 ring offsets. Slots 1, 2, 4 and 5 are read only when the shape has Z,
	            // M, parts or rings.
	            ArrayList coords = shape.exportCoords(1, hasRings);
	            SgShapePoint[] pnts = (SgShapePoint[])coords.get(0);
	            if (shape.hasZ()) {
	                zvals = (double[])coords.get(1);
	            }
	            if (shape.hasMeasures()) {
	                mvals = (double[])coords.get(2);
	            }
	            if (partCnt[0] > 0) {
	                /*
	                 * Shape with one or more parts - get part offsets
	                 */
	                parts = (int[])coords.get(4);
	            }

	            if (hasRings) {
	                /*
	                 * Shape with one or more rings - get ring offsets
	                 */
					rings = (int[])coords.get(5);
	            }
	            /*
	             * Now parts[], rings[], pnts[], zvals[], and mvals[] are
	             * filled in for whatever exists in the shape.
	             */

	            /*
	             * Each geography type has its own block of text that
	             * is returned in outStr.
	             */
	            switch((int) typeCode){
					case SG_POINT_TYPE:
					case SG_POINTM_TYPE:
					case SG_POINTZ_TYPE:
					case SG_POINTZM_TYPE:
						// Only the first point is written, as "(x y ...)".
						outStr = putPointList(0, 1, pnts, zvals, mvals );
						break;
					case SG_LINESTRING_TYPE:
					case SG_LINESTRINGM_TYPE:
					case SG_LINESTRINGZ_TYPE:
					case SG_LINESTRINGZM_TYPE:
					case SG_MULTIPOINT_TYPE:
					case SG_MULTIPOINTM_TYPE:
					case SG_MULTIPOINTZ_TYPE:
					case SG_MULTIPOINTZM_TYPE:
						// A line and a multipoint share the same flat text, one list of all
						// points, e.g. "(1.0 2.0, 3.0 4.0)".
						outStr = putPointList(0, totalPoints, pnts, zvals, mvals);
						break;
					case SG_POLYGON_TYPE:
					case SG_POLYGONM_TYPE:
					case SG_POLYGONZ_TYPE:
					case SG_POLYGONZM_TYPE:
						// close the last ring at the total point count
						rings[ringCnt[0]] = totalPoints;
						// formatMultiPart reads rings[i+1] as the end of ring i, so the sentinel
						// written just above makes the last ring run to totalPoints; rings
						// therefore needs a slot at index ringCnt. Example: rings [0, 5] with 9
						// points becomes [0, 5, 9] and yields "((5 points), (4 points))".
						outStr = formatMultiPart( 0, ringCnt[0], totalPoints, rings, pnts, zvals, mvals);
						break;
					case SG_MULTILINESTRING_TYPE:
					case SG_MULTILINESTRINGM_TYPE:
					case SG_MULTILINESTRINGZ_TYPE:
					case SG_MULTILINESTRINGZM_TYPE:
						// close the last part at the total point count
						parts[partCnt[0]] = totalPoints;
						
						// Same scheme as the polygon case, with part offsets in place of ring
						// offsets: each part becomes one parenthesised point list.
						outStr = formatMultiPart( 0, partCnt[0], totalPoints, parts, pnts, zvals, mvals);
						break;
					case SG_MULTIPOLYGON_TYPE:
					case SG_MULTIPOLYGONM_TYPE:
					case SG_MULTIPOLYGONZ_TYPE:
					case SG_MULTIPOLYGONZM_TYPE:
						// Here parts[k] is used as the index of part k's first ring. The sentinel
						// parts[partCnt] = ringCnt closes the last part, and rings[ringCnt] =
						// totalPoints closes the last ring.
						parts[partCnt[0]] = ringCnt[0];
	                	rings[ringCnt[0]] = totalPoints;

						outStr = "(";
						// Example: 2 parts with 2 and 1 rings and 13 points: parts [0, 2, 3] and
						// rings [0, 5, 9, 13] give "(((0..5), (5..9)),((9..13)))". Parts are
						// joined by a bare comma.
						for (int k=0; k < partCnt[0]; k++) {
							int x,y;
							x = parts[k];
							y = parts[k+1];
							outStr += formatMultiPart( x, y, totalPoints, rings, pnts, zvals, mvals);
							if (k + 1 < partCnt[0])
								outStr += ",";
						}
						outStr += ")";
						
						break;
					default:
						break;
	            }

	        } catch (SgShapeException se) {
	            // Errors go to the caller, so no partial text is returned as if it were whole.
	            throw se;
	        }
		}
        return outStr;
    }


    /*
    * Returns the text for a range of vertexes, enclosed in parentheses.
    *
    * i1    -- index for point to start
    * i2    -- index for point to end (exclusive)
    * pnt   -- array of points;
    * z     -- array of z values;
    * m     -- array of measure values;
    *
    */
     public String putPointList(int i1, int i2, SgShapePoint[] pnt, double[] z, double[] m ){
	    // Points i1 up to but excluding i2 are written; i1 == i2 gives "()".
	    String str = "";
	    StringBuffer g = new StringBuffer("(");

	    int i;
	    for( i = i1; i < i2; i++ ) {
	        
	    	/*
	        *  Z  M  Added string
	        *  N  N     nx ny
	        *  Y  N     nx ny nz
	        *  N  Y     nx ny nm
	        *  Y  Y     nx ny nz nm
	        */
	        if (z == null && m == null) {
	            // Doubles are joined by string concatenation, so they print in Double.toString
	            // form, such as 1.0.
	            g.append(str + pnt[i].dx + " " + pnt[i].dy);
	            str = ", ";
	        } else {
	            if (z != null) {
	                if (m != null) {
	                    g.append(str + pnt[i].dx + " " + pnt[i].dy + " " + z[i] + " " + m[i]);
	                } else {
	                    g.append(str + pnt[i].dx + " " + pnt[i].dy + " " + z[i]);
	                }
	            } else {
	                // Reached only when z is null and m is not, so the third number written is the
	                // measure.
	                g.append(str + pnt[i].dx + " " + pnt[i].dy + " " + m[i]);
	            }
	            str = ", ";
	        }
	    }


	    // Finish off a multipoint region by enclosing it in parenthesis.
	    g.append(")");
	    return g.toString();
	}
	     
	/**
	 * Writes one parenthesised group for each i from startpos up to endpos, covering the points
	 * from mpoints[i] to mpoints[i+1]; mpoints therefore needs an entry at index endpos.
	 */
	private String formatMultiPart(int startpos, int endpos, int tpoints, int[] mpoints, SgShapePoint[] pnt, double[] z, double[] m){
		
		String nStr = "";
    	StringBuffer g = new StringBuffer("(");

		for(int i=startpos; i< endpos; i++){
			g.append(nStr + putPointList(mpoints[i], mpoints[i+1], pnt, z, m));
			nStr = ", ";
		}
		g.append(")");
		return g.toString();
	}
	
    /**
     * The first pass counts numbers and finds the type name and the Z/M/EMPTY markers. The second
     * pass treats parentheses as tokens to count parts and record each part's first point index.
     * The checks that follow then fix partCount per family and copy the offsets.
     */
    private void parseHeader(String text) throws SgShapeException {
    	
    	boolean hasZ, hasM, hasEmpty;
    	hasM = hasZ = hasEmpty = false;
    	
    	int tokenType = 0;
    	int countNumber = 0;
    	int countPOpen = 0;
    	int countPClose = 0;
    	StringBuffer shapestr = new StringBuffer("");
    	
		try{
		    StringReader reader = new StringReader(text);
	        StreamTokenizer tokenizer = new StreamTokenizer(reader);
	        // After resetSyntax every character is ordinary, so each space comes back as a
	        // one-character token, which the loop ignores; only words and numbers matter in this
	        // pass.
	        tokenizer.resetSyntax();            
	        /*
	         * The following lines turn tokenizing 'on'
	         * for certain characters:
	         */
	        
	        /* word chars are the range 0-z (digits and letters among them) and _ */
	        tokenizer.wordChars('0', 'Z'); 
	        tokenizer.wordChars('0', 'z'); 
	        tokenizer.wordChars('_','_'); 
	        /* whitespace Chars are comma and parentheses */
	        tokenizer.whitespaceChars(',', ','); 	        
	        tokenizer.whitespaceChars('(', '('); 
	        tokenizer.whitespaceChars(')', ')'); 
	        // parseNumbers marks digits, '.' and '-' as numeric, and StreamTokenizer tests that
	        // before word status, so "-1.5" is one number while "POINT" and "ZM" are words. The
	        // marker must stand apart from the name: "POINTZ" is a single word and matches no
	        // type.
	        tokenizer.parseNumbers();
	        
	        int i = 0;
	        pointCount=0;
	        while ((tokenType =  tokenizer.nextToken()) != StreamTokenizer.TT_EOF) {
	            // Z, M, ZM, MZ and EMPTY are recognised as any word, in any position and in any
	            // case.
	            if (tokenType ==  StreamTokenizer.TT_WORD) {
                    // found word; the first one is the type name
                    if( 0 == i){
                    	shapestr = new StringBuffer(tokenizer.sval);
                	}
                	i++;                	
                    // check for Z or M
	                if((0==tokenizer.sval.compareToIgnoreCase("ZM")) || (0==tokenizer.sval.compareToIgnoreCase("MZ")) ){
                    	hasZ=true;
                    	hasM=true; //has both Z and M
                    	
                	}else if( 0==tokenizer.sval.compareToIgnoreCase("Z")) {
                    	hasZ=true;
                	}else if( 0==tokenizer.sval.compareToIgnoreCase("M")) {
                    	hasM=true;
                	}else if( 0==tokenizer.sval.compareToIgnoreCase("empty")) {
						hasEmpty=true;
	                	
                	}
	            }
	            // Every number counts, whatever its nesting.
	            if (tokenType == StreamTokenizer.TT_NUMBER){	
					countNumber += 1;
				}
			}
			reader.close();
		}catch(IOException ioe){
			System.err.println(ioe);
		}
		// pointCount uses integer division, e.g. "LINESTRING Z (1 2 3, 4 5 6)" has 6 numbers at 3
		// per point, giving 2; a leftover number is dropped.
		int numTokensPerPt = 2;
		if( hasEmpty == true ){
			pointCount=0;
		}else if( hasZ==true && hasM==true ) {
        	numTokensPerPt = 4;
        	pointCount = countNumber / numTokensPerPt;
    	}else if( hasM==false && hasZ==false){
	        numTokensPerPt = 2;
	        pointCount = countNumber / numTokensPerPt;
		}else{
        	numTokensPerPt = 3;
        	pointCount = countNumber / numTokensPerPt;
		} 
		
		StringBuffer shapeName = new StringBuffer(shapestr.toString());
		// Only the first word names the type; a name outside the six families raises
		// SG_INVALID_GEOMETRY_TYPE.
		String shapeTypeName = shapeName.toString().trim();
		if(shapeTypeName.equalsIgnoreCase("point")){
			if(hasZ==true && hasM==true)
				this.shapeType = SgTextShape.SG_POINTZM_TYPE;
			else if(hasZ==true)			
				this.shapeType = SgTextShape.SG_POINTZ_TYPE;
			else if(hasM==true)			
				this.shapeType = SgTextShape.SG_POINTM_TYPE;
			else
				this.shapeType = SgTextShape.SG_POINT_TYPE;
		}else if(shapeTypeName.equalsIgnoreCase("multipoint")){ 
			if(hasZ==true && hasM==true)
				this.shapeType = SgTextShape.SG_MULTIPOINTZM_TYPE;
			else if(hasZ==true)			
				this.shapeType = SgTextShape.SG_MULTIPOINTZ_TYPE;
			else if(hasM==true)				
				this.shapeType = SgTextShape.SG_MULTIPOINTM_TYPE;
			else
				this.shapeType = SgTextShape.SG_MULTIPOINT_TYPE;
		}else if(shapeTypeName.equalsIgnoreCase("linestring")){
			if(hasZ==true && hasM==true) 
				this.shapeType = SgTextShape.SG_LINESTRINGZM_TYPE;
			else if(hasZ==true)
				this.shapeType = SgTextShape.SG_LINESTRINGZ_TYPE;
			else if(hasM==true)
				this.shapeType = SgTextShape.SG_LINESTRINGM_TYPE;
			else 
				this.shapeType = SgTextShape.SG_LINESTRING_TYPE;
		}else if(shapeTypeName.equalsIgnoreCase("polygon")){
			if(hasZ==true && hasM==true) 
				this.shapeType = SgTextShape.SG_POLYGONZM_TYPE;
			else if(hasZ==true)
				this.shapeType = SgTextShape.SG_POLYGONZ_TYPE;
			else if(hasM==true)
				this.shapeType = SgTextShape.SG_POLYGONM_TYPE;
			else
				this.shapeType = SgTextShape.SG_POLYGON_TYPE;
		}else if(shapeTypeName.equalsIgnoreCase("multilinestring")){
			if(hasZ==true && hasM==true)
				this.shapeType = SgTextShape.SG_MULTILINESTRINGZM_TYPE;
			else if(hasZ==true)			
				this.shapeType = SgTextShape.SG_MULTILINESTRINGZ_TYPE;
			else if(hasM==true)				
				this.shapeType = SgTextShape.SG_MULTILINESTRINGM_TYPE;
			else
				this.shapeType = SgTextShape.SG_MULTILINESTRING_TYPE;
		}else if(shapeTypeName.equalsIgnoreCase("multipolygon")){
			if(hasZ==true && hasM==true)
				this.shapeType = SgTextShape.SG_MULTIPOLYGONZM_TYPE;
			else if(hasZ==true)			
				this.shapeType = SgTextShape.SG_MULTIPOLYGONZ_TYPE;
			else if(hasM==true)				
				this.shapeType = SgTextShape.SG_MULTIPOLYGONM_TYPE;
			else
				this.shapeType = SgTextShape.SG_MULTIPOLYGON_TYPE;
		}else{ 
			SgShapeException.raiseError(SgShapeException.SG_INVALID_GEOMETRY_TYPE);
		}
		
		if(hasEmpty == true){
			// EMPTY returns before the parenthesis pass, leaving partOffsets as it was.
			pointCount=0;
			partCount=1;
			return;
		}
		
		// This local table shadows the field of the same name; the field is written through
		// this.partOffsets at the end.
		Hashtable partOffsets = new Hashtable(); // maps "offset<part>" to the index of the part's first point
		try{
		    StringReader reader = new StringReader(text);
	        StreamTokenizer tokenizer = new StreamTokenizer(reader);
	        // This second pass tokenizes differently from the first: each parenthesis comes back
	        // as a token of its own, whatever the spacing, so runs such as "((" or ") )" can be
	        // counted.
	        tokenizer.resetSyntax();            
	        /*
	         * The following lines turn tokenizing 'on'
	         * for certain characters:
	         */
	        /* word chars are the range 0-z and _ */
	        tokenizer.wordChars('0', 'Z'); 
	        tokenizer.wordChars('0', 'z'); 
	        tokenizer.wordChars('_','_'); 
	        /* parentheses are ordinary chars, so their runs can be counted */
	        tokenizer.ordinaryChar(')'); 
	        tokenizer.ordinaryChar('('); 
	        tokenizer.whitespaceChars(',', ',');
	        /* spaces are whitespace here, so they do not break a run */
	        tokenizer.whitespaceChars(0, ' ');
	        tokenizer.parseNumbers();
	        
			String prevToken="offset0";
			int anyNum = 0;
			int prevTokenType = 0;
			int runLength = 0;
			partCount = 0;
			int pointNum = 0;
	        while ((tokenType =  tokenizer.nextToken()) != StreamTokenizer.TT_EOF) {
	            if (tokenType == '(' || tokenType == ')') {
	            	// runLength counts the parentheses of one kind in a row, spaces between them
	            	// allowed.
	            	runLength = (tokenType == prevTokenType) ? runLength + 1 : 1;
	            	// partRun is the length of parenthesis run that marks a part: 1 for most
	            	// types, and 2 for multipolygons, whose parts open with "((".
	            	int partRun = shapeTypeName.equalsIgnoreCase("multipolygon") ? 2 : 1;
	            	// Example, "MULTIPOLYGON (((0 0, 1 0, 1 1, 0 0)), ((5 5, 6 5, 6 6, 5 5)))":
	            	// the second '(' of each run opens a part (offset0 = 0, offset1 = 4) and the
	            	// second ')' of each run closes it, giving countPOpen = countPClose = 2; the
	            	// final third ')' is past partRun and ignored.
	            	if( tokenType == ')' && runLength == partRun ){
	            		countPClose++;
						if( countPOpen == countPClose )
	            			partCount++;
	            	}
	            	if( tokenType == '(' && runLength == partRun ){
	            		countPOpen++;
	            		// The key uses partCount, the number of parts already closed, so each
	            		// opening records the first point index of the next part; pointNum counts
	            		// the points completed before it.
	            		partOffsets.put("offset"+partCount, new Integer(pointNum));
	            	}
	        	}
	        	prevTokenType = tokenType;
	        	if (tokenType ==  StreamTokenizer.TT_NUMBER) {
					anyNum++;
					
					// pointNum advances once per numTokensPerPt numbers, the count fixed in the
					// first pass.
					if(anyNum == numTokensPerPt){
						pointNum++; 
						anyNum=0; 
					}
				}
			}
			reader.close();
		}catch(IOException ioe){
			System.err.println(ioe);
		}
		
		// Unbalanced parenthesis runs raise SG_SQL_PARENTHESIS_MISMATCH; a point type must hold
		// exactly one point, so "POINT (1 2, 3 4)" raises SG_TOO_MANY_PARTS.
		if( countPOpen != countPClose)
			SgShapeException.raiseError(SgShapeException.SG_SQL_PARENTHESIS_MISMATCH);
	    else if(	(this.shapeType == SgTextShape.SG_POINT_TYPE) ||	
					(this.shapeType ==  SgTextShape.SG_POINTM_TYPE) ||	
					( this.shapeType == SgTextShape.SG_POINTZ_TYPE) ||	
					( this.shapeType ==  SgTextShape.SG_POINTZM_TYPE)  	){	
			// Uses the pointCount from the first pass, so "POINT (1 2 3)" under plain POINT (1
			// point, one number left over) passes, while "POINT ()" gives 0 and raises.
			if(pointCount != 1){
				SgShapeException.raiseError(SgShapeException.SG_TOO_MANY_PARTS);
			}
		}
		
		if(countPOpen==0){
			// EMPTY text returned above, so text without parentheses is a syntax error.
        	SgShapeException.raiseError(SgShapeException.SG_SHAPE_TEXT_ERROR);
		}else{
			// partCount is set again per family from countPOpen. A polygon is one part whatever
			// its ring count, so only offset0 is copied below.
			switch(this.shapeType){
				case SgTextShape.SG_POINT_TYPE:
				case SgTextShape.SG_POINTM_TYPE:
				case SgTextShape.SG_POINTZ_TYPE:
				case SgTextShape.SG_POINTZM_TYPE:
					if(countPOpen > 1){
						SgShapeException.raiseError(SgShapeException.SG_TOO_MANY_PARTS);
					}else{
					 	partCount =1;
					}
					break;
				case SgTextShape.SG_LINESTRING_TYPE:
				case SgTextShape.SG_LINESTRINGM_TYPE:
				case SgTextShape.SG_LINESTRINGZ_TYPE:
				case SgTextShape.SG_LINESTRINGZM_TYPE:
					if(countPOpen > 1){
						SgShapeException.raiseError(SgShapeException.SG_TOO_MANY_PARTS);
					}else{
	                 	partCount =1;
	                }
					break;
				case SgTextShape.SG_MULTIPOINT_TYPE:
				case SgTextShape.SG_MULTIPOINTM_TYPE:
				case SgTextShape.SG_MULTIPOINTZ_TYPE:
				case SgTextShape.SG_MULTIPOINTZM_TYPE:
					/*
					 * Multipoint partCounts are created for each point
					 */
					if(countPOpen > 1){
						SgShapeException.raiseError(SgShapeException.SG_SHAPE_TEXT_ERROR);
					}else {
						// Each point is its own part; only offset0 was recorded, so the other
						// offsets stay 0.
						partCount = pointCount;
					}
					break;
				case SgTextShape.SG_POLYGON_TYPE:
				case SgTextShape.SG_POLYGONM_TYPE:
				case SgTextShape.SG_POLYGONZ_TYPE:
				case SgTextShape.SG_POLYGONZM_TYPE:
					/*
					 * Polygon partCount is 1
					 */
					if( countPOpen > 0){
						partCount = 1;
					}else{
						SgShapeException.raiseError(SgShapeException.SG_SHAPE_TEXT_ERROR);
					}
					break;
				case SgTextShape.SG_MULTILINESTRING_TYPE:
				case SgTextShape.SG_MULTILINESTRINGM_TYPE: 
				case SgTextShape.SG_MULTILINESTRINGZ_TYPE:
				case SgTextShape.SG_MULTILINESTRINGZM_TYPE:
					if( countPOpen > 0){
						// One part per counted opening, e.g. "MULTILINESTRING ((1 2, 3 4), (5 6, 7
						// 8))" gives 2 parts with offsets [0, 2].
						partCount = countPOpen;
					}else{
						SgShapeException.raiseError(SgShapeException.SG_SHAPE_TEXT_ERROR);
					}
					break;
				case SgTextShape.SG_MULTIPOLYGON_TYPE:
				case SgTextShape.SG_MULTIPOLYGONM_TYPE:
				case SgTextShape.SG_MULTIPOLYGONZ_TYPE: 
				case SgTextShape.SG_MULTIPOLYGONZM_TYPE:
					/*
					 * Multipart. partCount is the number of opening parenthesis groups
					 */
					if( countPOpen > 0){
						// With partRun 2, countPOpen counts polygons, not rings, e.g. 2 for the
						// example traced above.
						partCount = countPOpen;
					}else{
						SgShapeException.raiseError(SgShapeException.SG_SHAPE_TEXT_ERROR);
					}
					break;
				
				default:
					SgShapeException.raiseError(SgShapeException.SG_SHAPE_TEXT_ERROR);
					break;
			}
		}	
		
		/*
		 * PARTOFFSETS initialization
		 */
		if(partCount > 0){
			this.partOffsets = new int[partCount];
			
			String prevToken = "offset0";
			// The update clause increments k before rebuilding the key, so entry k always comes
			// from "offset"+k; a key that was never stored leaves 0.
			for (int k=0; k < partCount; k++, prevToken="offset"+k) {
				Integer offset = (Integer)partOffsets.get(prevToken);
				if(offset!=null){
					this.partOffsets[k] = offset.intValue();
				}
			}
		}else{
			this.partOffsets = null;
		}
    }
    /**
     * Point, multipoint and linestring bodies are one list, which parseSimpleBody splits as text.
     * All nested types go to parseRings, which reads numbers in order and ignores grouping; their
     * structure comes from partOffsets set in parseHeader.
     */
    private void parseBody(String text) throws SgShapeException {
    	
		switch( this.shapeType ) {
			case SgTextShape.SG_POINT_TYPE:
			case SgTextShape.SG_POINTM_TYPE:
			case SgTextShape.SG_POINTZ_TYPE:
			case SgTextShape.SG_POINTZM_TYPE:
			case SgTextShape.SG_MULTIPOINT_TYPE:
			case SgTextShape.SG_MULTIPOINTM_TYPE:
			case SgTextShape.SG_MULTIPOINTZ_TYPE:
			case SgTextShape.SG_MULTIPOINTZM_TYPE:
			case SgTextShape.SG_LINESTRING_TYPE:
			case SgTextShape.SG_LINESTRINGM_TYPE:
			case SgTextShape.SG_LINESTRINGZ_TYPE:
			case SgTextShape.SG_LINESTRINGZM_TYPE:

				parseSimpleBody(text);
				break;
			case SgTextShape.SG_POLYGON_TYPE:
			case SgTextShape.SG_POLYGONM_TYPE:
			case SgTextShape.SG_POLYGONZ_TYPE:
			case SgTextShape.SG_POLYGONZM_TYPE:
			case SgTextShape.SG_MULTILINESTRING_TYPE:
			case SgTextShape.SG_MULTILINESTRINGM_TYPE:
			case SgTextShape.SG_MULTILINESTRINGZ_TYPE:
			case SgTextShape.SG_MULTILINESTRINGZM_TYPE:
			case SgTextShape.SG_MULTIPOLYGON_TYPE:
			case SgTextShape.SG_MULTIPOLYGONM_TYPE:
			case SgTextShape.SG_MULTIPOLYGONZ_TYPE:
			case SgTextShape.SG_MULTIPOLYGONZM_TYPE:
				parseRings(text);
				break;
			default:
				SgShapeException.raiseError(SgShapeException.SG_SHAPE_TEXT_ERROR);
				break;
		}
		return;
	}
private void parseRings(String text) throws SgShapeException {
	
		/* 
		 * Reads all numbers in order as x, y, then z and/or m
		 * per point, ignoring parentheses and commas.
		 */

			try{
			    StringReader reader = new StringReader(text);
		        StreamTokenizer tokenizer = new StreamTokenizer(reader);
		        // Only ',', '(' and ')' are whitespace here; spaces come back as ordinary tokens
		        // and, like words such as "POLYGON" or "Z", are skipped because only numbers are
		        // handled.
		        tokenizer.resetSyntax();            
		        /*
		         * The following lines turn tokenizing 'on'
		         * for certain characters:
		         */
		        /* word chars are the range 0-z and _ */
		        tokenizer.wordChars('0', 'Z'); 
		        tokenizer.wordChars('0', 'z'); 
		        tokenizer.wordChars('_','_'); 
		        tokenizer.whitespaceChars(',', ','); 	        
		        /* parentheses are whitespace here */
		        tokenizer.whitespaceChars('(', '('); 
		        tokenizer.whitespaceChars(')', ')'); 
		        tokenizer.parseNumbers();
		        
				int pointState = 0;
				int pointNum = 0;
				String prevToken="key0";
				String token = "";
				int anyNum = 0;
				
				/*
			        * Z  M  Numbers per point
			        *	F  F     x y
			        *	T  F     x y z
			        *	F  T     x y m
			        *	T  T     x y z m
		 		*/
				int numTokensPerPt = 2;
				
				// The number of values per point follows from which arrays shapeFromText
				// allocated, matching parseHeader's choice.
				if( (mValues!=null) && (zValues!=null) )
		        	numTokensPerPt = 4;
		        else if( (mValues==null) && (zValues==null) )
			        numTokensPerPt = 2;
			    else
		        	numTokensPerPt = 3;
		        
				double x = 0.0;
				int tokenType;
		        while ((tokenType =  tokenizer.nextToken()) != StreamTokenizer.TT_EOF) {
		            if (tokenType ==  StreamTokenizer.TT_NUMBER) {
						
						// pointState counts the numbers read for the current point: 0 expects x, 1
						// y, 2 z (or m when zValues is null), 3 m. Example under POLYGON M: "0 0
						// 5" creates point (0, 0), sets mValues[0] to 5, and pointState 3 equals 3
						// per point, so it resets for the next point.
						if( 0==pointState ){
							x = tokenizer.nval;
		            		pointState = 1;
		            	}else if(1==pointState) {
		            		double y=tokenizer.nval;
							// The point object is created once y is known; z and m are stored
							// afterwards at the same pointNum.
							points[pointNum] = new SgShapePoint(x,y);
		            		
		            		pointState = 2;
		            	}else if(2==pointState){
		            		if(zValues != null)
		            			zValues[pointNum]=tokenizer.nval;
		            		else
		            			mValues[pointNum]=tokenizer.nval;
		            		pointState = 3;
		            	}else if(3==pointState){
		            		mValues[pointNum]=tokenizer.nval;
		            		pointState = 4;
		            	}
						if(pointState == numTokensPerPt){
							pointState = 0;
							pointNum++; 
						}
							
					}
				}
				reader.close();
			}catch(IOException ioe){
				System.err.println(ioe);
			}
		}
    /**
     * Splits the text at each '(' and every group at its first ')', so the text between an opening
     * and the next closing parenthesis forms one group. The points read are counted in state,
     * which also serves as the index written.
     */
    private void parseSimpleBody(String text) throws SgShapeException {
    	int state = 0; // number of points read;
	    // the text before the first open paren is the type name only.
    	StringTokenizer groups = new StringTokenizer(text,"(");
    	groups.nextToken();
    	String groupToken;
		StringTokenizer st = null;
    	
    	while( groups.hasMoreTokens() ){
    		groupToken = groups.nextToken();
    		st = new StringTokenizer(groupToken, ")");
    		String pointsToken = st.nextToken();
    		
    		// With more than one point, each comma-separated entry is one point at index state,
    		// e.g. "1 2, 3 4" writes indexes 0 and 1; with a single point the whole group goes to
    		// index 0 without splitting.
    		if( pointCount > 1 ){
    			st = new StringTokenizer(pointsToken, ",");
    			while( st.hasMoreTokens() ){
    				parsePoint(st.nextToken(), state);
    				state++;
    			}
    			// Raised when no point has been read across the groups so far.
    			if( state == 0 ){
    				SgShapeException.raiseError(SgShapeException.SG_SHAPE_TEXT_ERROR);
    			}
    		}else{
    			// For a single point the group is one coordinate tuple, e.g. "1 2 3" under POINT
    			// Z.
    			parsePoint(pointsToken, 0);
    			state++;
    		}
    		
        }

    	// The points read must equal the count from the header, else SG_SHAPE_TEXT_ERROR.
    	if( this.pointCount != state ){
			SgShapeException.raiseError(SgShapeException.SG_SHAPE_TEXT_ERROR);
    	}
    	return;
	}
private void parsePoint(String pnt, int numPoints) throws SgShapeException {
    	int i = 0;
    	double x,y;
    	x=y=0;
    	// Splits on whitespace: x, y, then z if zValues exists or else m, then m after a z; any
    	// further number ends the loop. numPoints is the index written, not a count; no tokens at
    	// all raises SG_SHAPE_TEXT_ERROR.
    	StringTokenizer st = new StringTokenizer(pnt);
    	while( st.hasMoreTokens() ){
    		if( i == 0 ){
    			x=parseDouble(st.nextToken());
    			i++;
    		}else if( i == 1 ){
    			y=parseDouble(st.nextToken());
    			i++;
    		}else if( i == 2 ){
    			if(zValues!=null)
    				zValues[numPoints] = parseDouble(st.nextToken());
    			else if(mValues!=null)
    				mValues[numPoints] = parseDouble(st.nextToken());
    			
    			i++;
    		}else if( (i == 3) && (zValues!=null) && (mValues!=null) ){
                mValues[numPoints] = parseDouble(st.nextToken());
                i++;
    		}else{
    			break;
    		}
    	}
    	
    	if( i == 0 ){
    		SgShapeException.raiseError(SgShapeException.SG_SHAPE_TEXT_ERROR);
    	}else{
				// A single number still makes a point, with y left at 0.
				points[numPoints] = new SgShapePoint(x,y);
    	}
    }
    /**
     * Keeps only sign, '.' and digit characters. Other printable characters before the first kept
     * one are skipped, and any after it end the scan, e.g. "x-12.5y3" gives -12.5; spaces, commas
     * and parentheses are skipped anywhere.
     */
    private double parseDouble(String val){
    	
		StringBuffer dStr = new StringBuffer();
		char ch;
		int c = 0;
		StringCharacterIterator iter = new StringCharacterIterator(val);

		for (ch= iter.first(); ch!= CharacterIterator.DONE; ch= iter.next()) {
			if( (ch > ' ') && (ch != '(') && (ch != ',') && (ch != ')') ){
				if ((ch == '+') || (ch == '-') || (ch == '.') || ((ch >= '0') && (ch <= '9'))) {
					if (ch == '-') {
						dStr.append(ch);
					}
					if (ch == '+') {
						dStr.append(ch);
					}
					if (ch == '.') {
						dStr.append(ch);
					}
					if ((ch >= '0') && (ch <= '9')) {
						dStr.append(ch);
					}
					c++;
				}else if (c > 0) {
					break;
				}
			}
		}
		return Double.parseDouble(dStr.toString());
	}
    /**
     * Nothing is applied when pointCount is 0, so EMPTY text leaves the shape as it was.
     */
    private void applyToShape(SgSDEShape shape) throws SgShapeException {   	
        /*
         * Apply all parsed data to the SgSDEShape
         */
    	 
        if (this.pointCount > 0) {
            // Points and multipoints go in without parts, multipoints then get their own type;
            // polygons and multipolygons also pass shapeType.
            switch (this.shapeType) {
            	case SgTextShape.SG_POINT_TYPE:
            	case SgTextShape.SG_POINTM_TYPE:
            	case SgTextShape.SG_POINTZ_TYPE:
            	case SgTextShape.SG_POINTZM_TYPE:
            		shape.generatePoint( this.pointCount, this.points, this.zValues, this.mValues ); 
           			break;
            	case SgTextShape.SG_MULTIPOINT_TYPE:
            	case SgTextShape.SG_MULTIPOINTM_TYPE:
            	case SgTextShape.SG_MULTIPOINTZ_TYPE:
            	case SgTextShape.SG_MULTIPOINTZM_TYPE:
            		// marked as a multipoint, even with one point
            		shape.generatePoint( this.pointCount, this.points, this.zValues, this.mValues ); 
            		// 0x101 is 257, the entity code that typeCodeOf maps back to the multipoint
            		// types.
            		shape.setEntity(0x101);
           			break;
            	case SgTextShape.SG_LINESTRING_TYPE:
				case SgTextShape.SG_LINESTRINGM_TYPE:
				case SgTextShape.SG_LINESTRINGZ_TYPE:
				case SgTextShape.SG_LINESTRINGZM_TYPE:				
				case SgTextShape.SG_MULTILINESTRING_TYPE:
				case SgTextShape.SG_MULTILINESTRINGM_TYPE:
				case SgTextShape.SG_MULTILINESTRINGZ_TYPE:
				case SgTextShape.SG_MULTILINESTRINGZM_TYPE:
    			 // If generateSimpleLine raises SgShapeException the same data is passed to generateLine instead.
    			 try{
				 	shape.generateSimpleLine(this.pointCount, this.partCount, this.partOffsets, this.points, this.zValues, this.mValues);
                 }catch(SgShapeException se){
				 	shape.generateLine(this.pointCount, this.partCount, this.partOffsets, this.points, this.zValues, this.mValues);
                 }
                 break;
            	case SgTextShape.SG_POLYGON_TYPE:
				case SgTextShape.SG_POLYGONM_TYPE:
				case SgTextShape.SG_POLYGONZ_TYPE:
				case SgTextShape.SG_POLYGONZM_TYPE:
            	case SgTextShape.SG_MULTIPOLYGON_TYPE:
				case SgTextShape.SG_MULTIPOLYGONM_TYPE:
				case SgTextShape.SG_MULTIPOLYGONZ_TYPE:
				case SgTextShape.SG_MULTIPOLYGONZM_TYPE:
            		// Polygons arrive with partCount 1 and partOffsets [0]; multipolygons arrive
            		// with one offset per part, e.g. [0, 4] for the two squares traced in
            		// parseHeader.
            		shape.generatePolygons( this.pointCount, this.partCount, this.partOffsets, this.points, this.zValues, this.mValues, this.shapeType );
            		break;
            	default:
            		// Raises SG_INVALID_GEOMETRY_TYPE for a shapeType outside the six families.
            		SgShapeException.raiseError(SgShapeException.SG_INVALID_GEOMETRY_TYPE);
            		break;
        	}
		}
    	return;
    }
}
