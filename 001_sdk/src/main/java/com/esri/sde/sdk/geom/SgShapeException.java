/*
 * Defines the checked exception used for shape errors, along with integer error codes and a lookup
 * that turns a code into a thrown exception. raiseError stores the code in the static
 * lastErrorCode and then throws an SgShapeException whose message is the code, ": " and a fixed
 * description. getErrorCode reads that same static field. It therefore reports the code of the
 * most recent raiseError call, shared by every instance, and not a value owned by the exception it
 * is called on. Exceptions built directly with a constructor leave the stored code unchanged.
 */
package com.esri.sde.sdk.geom;

/**
 * Shape exception class.
 */
public class SgShapeException
	extends Exception {

	/**
	 * Constructor
	 */
	 public SgShapeException() { super();}

	/**
	 * Constructor with a message
	 * @param s a <tt>String</tt> value
	 */
	 public SgShapeException(String s) {
		// The message passes through unchanged; raiseError builds it as the code, ": " and a
		// description.
		super(s);
	 }
	 
	 /* Shape error codes */
static int lastErrorCode = 0;

	/**
	 * Codes are 0 for success, -1 for no measure data, -2000 to -2049 for errors and -2999 for an
	 * unimplemented option; every code except -1 has a case in raiseError.
	 */
	public static final int SG_SUCCESS                    = 0;
	/**
	 * calculateExtent also stores -1 in minM and maxM when no valid measure exists.
	 */
	public static final int SG_M_NODATA                   = -1;
	public static final int SG_FAILURE                    = -2000;
	public static final int SG_INVALID_SHAPE_OBJECT       = -2001;
	/**
	 * calculateExtent raises this when the shape's point array is null.
	 */
	public static final int SG_INVALID_POINTER            = -2002;
	public static final int SG_INVALID_PARAM_VALUE        = -2003;
	public static final int SG_INVALID_SHAPE              = -2004;
	public static final int SG_INVALID_PARTNUM            = -2005;
	/**
	 * Raised by calculateExtent when the entity low byte is not 0, 1, 2, 4 or 8.
	 */
	public static final int SG_INVALID_ENTITY_TYPE        = -2006;
	public static final int SG_INCOMPATIBLE_SHAPES        = -2007;
	public static final int SG_SHAPE_INTEGRITY_ERROR      = -2008;
	public static final int SG_INVALID_SEARCH_METHOD      = -2009;
	public static final int SG_INVALID_END_POINT          = -2010;
	public static final int SG_INVALID_RADIUS             = -2011;
	public static final int SG_TOO_MANY_POINTS            = -2012;
	public static final int SG_ALL_SLIVERS                = -2013;
	public static final int SG_POINT_NO_EXIST             = -2014;
	public static final int SG_BUFFER_OUT_OF_BOUNDS       = -2015;
	public static final int SG_INVALID_SYSTEM_UNITS       = -2016;
	public static final int SG_PATH_NOT_FOUND             = -2017;
	public static final int SG_OUT_OF_MEMORY              = -2018;
	public static final int SG_INVALID_PART_OFFSET        = -2019;
	public static final int SG_INCOMPATIBLE_COORDREFS     = -2020;
	/**
	 * Raised by calculateExtent when the envelope minimum x or y is negative.
	 */
	public static final int SG_COORD_OUT_OF_BOUNDS        = -2021;
	public static final int SG_INVALID_ENVELOPE           = -2022;
	public static final int SG_INVALID_COORDREF_OBJECT    = -2023;
	public static final int SG_INVALID_COORDSYS_ID        = -2024;
	public static final int SG_INVALID_COORDSYS_DESC      = -2025;
	public static final int SG_PROJECTION_ERROR           = -2026;
	public static final int SG_POLY_SHELLS_OVERLAP        = -2027;
	/**
	 * Raised by calculateExtent for numPoints < 1, fewer than 2 points for types 2 and 4, or fewer
	 * than 4 for type 8.
	 */
	public static final int SG_TOO_FEW_POINTS             = -2028;
	/**
	 * Raised by calculateExtent when the first point is a separator, or when a type-1 shape has a
	 * separator before its end.
	 */
	public static final int SG_INVALID_PART_SEPARATOR     = -2029;
	public static final int SG_INVALID_POLYGON_CLOSURE    = -2030;
	public static final int SG_INVALID_OUTER_SHELL        = -2031;
	public static final int SG_ZERO_AREA_POLYGON          = -2032;
	public static final int SG_POLYGON_HAS_VERTICAL_LINE  = -2033;
	public static final int SG_OUTER_SHELLS_OVERLAP       = -2034;
	public static final int SG_SELF_INTERSECTING          = -2035;
	public static final int SG_READ_ONLY_SHAPE            = -2036;
	public static final int SG_INVALID_NUM_MEASURES       = -2037;
	public static final int SG_INVALID_NUM_PARTS          = -2038;
	public static final int SG_BINARY_TOO_SMALL           = -2039;
	public static final int SG_INVALID_BYTE_ORDER         = -2040;
	public static final int SG_INVALID_GEOMETRY_TYPE      = -2041;
	public static final int SG_SHAPE_TEXT_TOO_LONG        = -2042;
	public static final int SG_AMBIGUOUS_NIL_SHAPE        = -2043;
	public static final int SG_TYPE_MISMATCH              = -2044;
	public static final int SG_SQL_PARENTHESIS_MISMATCH   = -2045;
	public static final int SG_SHAPE_TEXT_ERROR           = -2046;
	public static final int SG_TOO_MANY_PARTS             = -2047;
	public static final int SG_NIL_SHAPE_NOT_ALLOWED      = -2048;
	public static final int SG_SCL_SYNTAX_ERROR           = -2049;
	public static final int SG_NOT_IMPLEMENTED_YET        = -2999;
	/**
	 * Returns the last error code
	 *
	 * @return     an <tt>int</tt> value
	 */ 	 
  	public int getErrorCode() {
  		// The static field is shared across threads and instances, so another raiseError call in
  		// between replaces the value.
  		return lastErrorCode;
  	}
    
  	/**
  	 * Raises exception by error code
  	 * @param errcode error code
  	 * @throws SgShapeException exception
  	 */
  	public static void raiseError(int errcode) throws SgShapeException {    
  		// The code is stored before the switch, so a code with no case is still recorded even
  		// though nothing is thrown.
  		lastErrorCode = errcode;
  		// Each listed code throws, so raiseError does not return for those codes; calculateExtent
  		// relies on this to stop after a failed check.
  		switch(errcode) {

            case SG_SUCCESS :
            	// Success is also thrown, and unlike the other cases its message has no code
            	// prefix.
            	throw new SgShapeException ("Success");

            case SG_FAILURE :
            	// Example: raiseError(-2000) sets lastErrorCode to -2000 and throws with the
            	// message "-2000: General failure error".
            	throw new SgShapeException(errcode+": "+"General failure error");

            case SG_INVALID_SHAPE_OBJECT :
            	throw new SgShapeException(errcode+": "+"Invalid shape object handle");

            case SG_INVALID_POINTER :
            	throw new SgShapeException(errcode+": "+"Specified pointer value is null or invalid");

            case SG_INVALID_PARAM_VALUE :
            	throw new SgShapeException(errcode+": "+"Specified parameter value is invalid");

            case SG_INVALID_SHAPE :
            	throw new SgShapeException(errcode+": "+"Invalid shape, can not be verified");

            case SG_INVALID_PARTNUM :
            	throw new SgShapeException(errcode+": "+"Specified part doesn't exist in the shape");

            case SG_INVALID_ENTITY_TYPE :
            	throw new SgShapeException(errcode+": "+"Invalid shape entity type");

            case SG_INCOMPATIBLE_SHAPES :
            	throw new SgShapeException(errcode+": "+"The shapes are of incompatible types");

            case SG_SHAPE_INTEGRITY_ERROR :
            	throw new SgShapeException(errcode+": "+"Model integrity error");

            case SG_INVALID_SEARCH_METHOD :
            	throw new SgShapeException(errcode+": "+"Invalid search method");

            case SG_INVALID_END_POINT :
            	throw new SgShapeException(errcode+": "+"Specified end point is invalid");

            case SG_INVALID_RADIUS :
            	throw new SgShapeException(errcode+": "+"Specified radius is invalid");
          
            case SG_TOO_MANY_POINTS :
            	throw new SgShapeException(errcode+": "+"Too many points generated by this operation");

            case SG_ALL_SLIVERS :
            	throw new SgShapeException(errcode+": "+"Sliver factor caused all results to be slivers");

            case SG_POINT_NO_EXIST :
            	throw new SgShapeException(errcode+": "+"Specified point doesn't exist in the shape");

            case SG_BUFFER_OUT_OF_BOUNDS :
            	throw new SgShapeException(errcode+": "+"Resulting buffer exceeds valid coordinate range");

            case SG_INVALID_SYSTEM_UNITS :
            	// The limits in the text match the range of a positive Java int.
            	throw new SgShapeException(errcode+": "+"Systems units < 1 or > 2147483647");

            case SG_PATH_NOT_FOUND :
            	throw new SgShapeException(errcode+": "+"Coord path not found in shape edit op");

            case SG_OUT_OF_MEMORY :
            	throw new SgShapeException(errcode+": "+"Out of memory");
            	
            case SG_INVALID_PART_OFFSET :
            	throw new SgShapeException(errcode+": "+"Part offset is invalid");
            case SG_INCOMPATIBLE_COORDREFS :
            	throw new SgShapeException(errcode+": "+"The given coordinate references are incompatible");
            case SG_COORD_OUT_OF_BOUNDS :
            	// Only the description changes from case to case; the prefix is always the numeric
            	// code.
            	throw new SgShapeException(errcode+": " + "The specified coordinate exceeds the valid coordinate range");
            case SG_INVALID_ENVELOPE :
            	throw new SgShapeException(errcode+": " + "The given envelope is NULL, has negative values, or min > max");
            case SG_INVALID_COORDREF_OBJECT :
				throw new SgShapeException(errcode+": "+"Invalid coordinate reference object handle");
			case SG_INVALID_COORDSYS_ID :
				throw new SgShapeException(errcode+": "+"Invalid identifier for a coordinate system");
			case SG_INVALID_COORDSYS_DESC :
				throw new SgShapeException(errcode+": "+"Invalid description for a coordinate system");
			case SG_PROJECTION_ERROR :
				throw new SgShapeException(errcode+": "+"Error projecting shape points");
			case SG_POLY_SHELLS_OVERLAP :
				throw new SgShapeException(errcode+": "+"2 donuts or 2 outer shells overlap");
			case SG_TOO_FEW_POINTS :
				// Example: -2028 yields "-2028: numofpts is less than required for feature".
				throw new SgShapeException(errcode+": "+"numofpts is less than required for feature");
			case SG_INVALID_PART_SEPARATOR :
				throw new SgShapeException(errcode+": "+"part separator in the wrong position");
			case SG_INVALID_POLYGON_CLOSURE :
				throw new SgShapeException(errcode+": "+"polygon does not close properly");
			case SG_INVALID_OUTER_SHELL :
				throw new SgShapeException(errcode+": "+"A polygon outer shell does not completely enclose all donuts for the part");
			case SG_ZERO_AREA_POLYGON :
				throw new SgShapeException(errcode+": "+"Polygon shell has no area");
			case SG_POLYGON_HAS_VERTICAL_LINE :
				throw new SgShapeException(errcode+": "+"Polygon shell contains a vertical line");
			case SG_OUTER_SHELLS_OVERLAP :
				throw new SgShapeException(errcode+": "+"Multipart area has overlapping parts");
			case SG_SELF_INTERSECTING :
				throw new SgShapeException(errcode+": "+"Linestring or poly boundary is self-intersecting");
			case SG_READ_ONLY_SHAPE :
				throw new SgShapeException(errcode+": "+"Attempted to modify read-only shape");
			case SG_INVALID_NUM_MEASURES :
				throw new SgShapeException(errcode+": "+"Number of measures in binary is invalid");
			case SG_INVALID_NUM_PARTS :
				throw new SgShapeException(errcode+": "+"Number of parts in binary is invalid");
			case SG_BINARY_TOO_SMALL :
				throw new SgShapeException(errcode+": "+"Shape won't fit in supplied binary");
			case SG_INVALID_BYTE_ORDER :
				throw new SgShapeException(errcode+": "+"WKB shape byte order is invalid");
			case SG_INVALID_GEOMETRY_TYPE :
				throw new SgShapeException(errcode+": "+"Invalid shape's geometry type");
			case SG_SHAPE_TEXT_TOO_LONG :
				throw new SgShapeException(errcode+": "+"Length of shape text exceeding the allocated buffer size");
			case SG_AMBIGUOUS_NIL_SHAPE :
				throw new SgShapeException(errcode+": "+"No SQL type provided when converting NIL shape to text");
			case SG_TYPE_MISMATCH :
				throw new SgShapeException(errcode+": "+"Unexpected shape SQL type");
			case SG_SQL_PARENTHESIS_MISMATCH :
				throw new SgShapeException(errcode+": "+"Parenthesis mismatches in shape text");
			case SG_SHAPE_TEXT_ERROR :
				throw new SgShapeException(errcode+": "+"Syntax error in shape text");
			case SG_TOO_MANY_PARTS :
				throw new SgShapeException(errcode+": "+"Shape has too many parts");
			case SG_NIL_SHAPE_NOT_ALLOWED :
				throw new SgShapeException(errcode+": "+"NIL shape is not allowed for WKB");
			case SG_SCL_SYNTAX_ERROR :
				throw new SgShapeException(errcode+": "+"SCL Language Syntax Error");
				
			case SG_NOT_IMPLEMENTED_YET : 
				// The description is fixed and carries no detail about which option was asked for.
				throw new SgShapeException(errcode+": "+"Function or option has not been implemented");

			// A code with no case, such as SG_M_NODATA or any unlisted number, returns without
			// throwing.
			default :
				break;
		}
	}
}
