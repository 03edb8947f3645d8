/*
 * Holds a rectangular extent in two separate forms, integer bounds and double bounds, and checks
 * and normalizes the point lists of shapes. The static calculateExtent reads an SgSDEShape's
 * entity type, points, Z and M arrays and copies them into Vectors. It then compacts consecutive
 * coincident points in place, and for entity type 4 it also removes back-and-forth spikes. After
 * that it checks part separators and point counts. It writes the integer extent into the shape's
 * win, the Z and M ranges, the 0x100 multipart flag and the compacted arrays back onto the shape,
 * and it reports failures through SgShapeException.raiseError, which throws.
 */
package com.esri.sde.sdk.geom;

import java.io.Serializable;
import java.util.Vector;

class SgEnvelope
implements Cloneable, Serializable{
	
	/**
	 * Integer bounds, read by isEmpty, makeEmpty and calculateExtent.
	 */
	int minx, miny, maxx, maxy;
	/**
	 * Double bounds, stored apart from the integer ones, so setting one set never changes the
	 * other.
	 */
	double mindx, mindy, maxdx, maxdy;
	
	//constructors
	public SgEnvelope() {
		minx = 0;
		miny = 0;
		maxx = 0;
		maxy = 0;
		mindx = 0.0;
		mindy = 0.0;
		maxdx = 0.0;
		maxdy = 0.0;
		
	}
	
	/**
	 * The double bounds keep their default of 0.0.
	 */
	public SgEnvelope(int minx, int miny, int maxx, int maxy){
		this.minx = minx;
		this.miny = miny;
		this.maxx = maxx;
		this.maxy = maxy;
	}
  
	/**
	 * The integer bounds stay 0, so isEmpty reports false for an envelope built this way.
	 */
	public SgEnvelope(double minx, double miny, double maxx, double maxy){
		this.mindx = minx;
		this.mindy = miny;
		this.maxdx = maxx;
		this.maxdy = maxy;
	}
   
	//methods
	public void getExtent(int xMin, int yMin, int xMax, int yMax){
		xMin = this.minx; 
		yMin = this.miny;
		xMax = this.maxx;  
		yMax = this.maxy;  
	}
    
	public void setExtent(int minx, int miny, int maxx, int maxy){
		this.minx = minx; 
		this.miny = miny; 
		this.maxx = maxx;  
		this.maxy = maxy;  
	}
    
	public void getExtent(double xMin, double yMin, double xMax, double yMax){
		xMin = this.mindx; 
		yMin = this.mindy;
		xMax = this.maxdx;  
		yMax = this.maxdy;  
	}
    
	public void setExtent(double minx, double miny, double maxx, double maxy){
		this.mindx = minx; 
		this.mindy = miny; 
		this.maxdx = maxx;  
		this.maxdy = maxy;  
	}
    
	/**
	 * Only the integer bounds are tested; equal min and max on both axes, as for a single point,
	 * counts as not empty.
	 */
	public boolean isEmpty(){
		boolean rval = false;
		if((minx > maxx) || (miny > maxy)){
			rval = true;
		}
		return rval;
	}
    
	/**
	 * With min at Integer.MAX_VALUE and max at 0, minx > maxx, so isEmpty then returns true; the
	 * double bounds are left as they were.
	 */
	public void makeEmpty(){
		minx = Integer.MAX_VALUE;
		miny = Integer.MAX_VALUE;
		maxx = 0;
		maxy = 0;
	}
    
	public double getMinX(){ 
		return mindx;
	}
    
	public double getMinY(){ 
		return mindy;
	}
    
	public double getMaxX(){ 
		return maxdx;
	}
    
	public double getMaxY(){ 
		return maxdy;
	}
    
	public void setMinX(double minx){ 
		mindx = minx;
	}
    
	public void setMinY(double miny){ 
		mindy = miny;
	}
    
	public void setMaxX(double maxx){ 
		maxdx = maxx;
	}
    
	public void setMaxY(double maxy){ 
		maxdy = maxy;
	}
    
	/**
	 * Requires numPoints >= 1, a non-null point array whose first entry is not a separator, and an
	 * entity low byte of 0, 1, 2, 4 or 8; any other case throws. Z and M arrays are optional and
	 * are indexed in step with the points.
	 */
	public static void calculateExtent(SgSDEShape shape)
								throws SgShapeException{
                                    
		Vector points       = null;
        Vector zpt          = null;
        Vector mval         = null;
        int  part         = 0;
        int  n            = 0;
        int  i            = 0;
        boolean pipe_flag  = false;
        boolean have_mval  = false;
        int  pt_count     = (shape.point != null) ? shape.point.length : 0;
        
		// Only the low byte selects the type; high bits such as 0x100 are ignored here.
		switch(shape.entity & 0xff){
			case 0:
				// A nil shape clears all entity bits and gets an empty envelope without any point
				// checks.
				shape.entity    = 0;
				if(shape.win == null){
					shape.win = new SgEnvelope();
				}
				shape.win.makeEmpty();
				shape.numPoints = 0;
				return;
				
			case 4:
				// Type 4 falls through to the shared copy and also turns on spike removal in the
				// compaction loop.
				pipe_flag = true;
			case 1:
			case 2:
			case 8:
				if(shape.zpt != null){
					// Z and M are boxed into Vectors so they can be compacted in parallel with the
					// points.
					zpt = new Vector();
					for(i=0; i<(shape.zpt.length); i++){
						zpt.addElement(new Integer(shape.zpt[i]));
					}
				}
				if(shape.mval != null){
					mval = new Vector();
					have_mval  = true;
					for(i=0; i<(shape.mval.length); i++){
						mval.addElement(new Integer(shape.mval[i]));
					}
				}
				break;
				
			default:
				SgShapeException.raiseError(SgShapeException.SG_INVALID_ENTITY_TYPE);
		}
		
		if(shape.numPoints < 1){
			SgShapeException.raiseError(SgShapeException.SG_TOO_FEW_POINTS);
		}
		
		if(shape.point == null){
			SgShapeException.raiseError(SgShapeException.SG_INVALID_POINTER);
		}
		
		if(shape.point[0].isSeparator()){
			SgShapeException.raiseError(SgShapeException.SG_INVALID_PART_SEPARATOR);
		}
		
 		if(shape.point != null){
			points = new Vector();
		}
		
		for(i=0; i<shape.point.length; i++){
			points.addElement(shape.point[i]);
		}

		int pts = points.size();

		/* Calculate point geometry's artificial envelope */  
		if(shape.win == null){
			shape.win = new SgEnvelope();
		}
		
		// the shape fills env as minx, maxx, miny, maxy
		int[] env = new int[4];
		shape.fillEnvelope(env);
		// Reorders env into (minx, miny, maxx, maxy); geomEnv stays fixed and is the reference for
		// the bound checks and widening below.
		SgEnvelope geomEnv = new SgEnvelope(
			env[0],env[2],env[1],env[3]);
		shape.win.minx = geomEnv.minx;
		shape.win.miny = geomEnv.miny;
		shape.win.maxx = geomEnv.maxx;
		shape.win.maxy = geomEnv.maxy;
		
		if(zpt != null){
			// The Z range starts at the first point's Z (point 0 is never a separator).
			shape.maxZ = ((Integer)zpt.get(0)).intValue();
			shape.minZ = shape.maxZ;
		}else{
			shape.maxZ = 0;
			shape.minZ = 0;
		}
		
		// -1 is SG_M_NODATA and marks that no valid measure has been seen yet.
		shape.maxM = -1;
		shape.minM = -1;
		if(mval == null){
			have_mval  = false;
		}
		/* Verify point geomerty validity and eliminate duplicate*/
		/* points, if any                            */
		if(  ( shape.entity & 1 ) == 1){
			// A single point returns here with envelope and Z set and the M range at -1, or throws
			// SG_COORD_OUT_OF_BOUNDS if the envelope minimum is negative.
			if(shape.numPoints == 1){
				shape.entity    = 1;
				if(                 (geomEnv.minx >= 0) &&
									(geomEnv.miny >= 0) ){
					return; /* success */
				}else{
					SgShapeException.raiseError(SgShapeException.SG_COORD_OUT_OF_BOUNDS);
				}
			}else{
				shape.entity      |= 0x100;
			}
		}
		
		
		// Compaction is skipped only when entity equals exactly 0x101; lpp indexes the last kept
		// point while i scans ahead, and kept entries are copied down over dropped ones.
		if(shape.entity != (0x100 | 1)){
			int lpp=0;
			for(i=1; i<pt_count; i++){
				// Spike case: if the kept point lpp coincides with point i+1, point i is dropped.
				// When lpp > 0, lpp steps back so the returning point is compared again; otherwise
				// i++ also skips it. Example: A, B, A, C with lpp 0 moves i to 2, then C is kept
				// at slot 1, leaving A, C.
				if(                 (pipe_flag == true) &&
									(i < pt_count-1) &&
									( !((SgShapePoint)points.get(i)).isSeparator()) &&
									pointsCoincide( (SgShapePoint)points.get(lpp),
									(SgShapePoint)points.get(i+1),
									zpt,
									lpp, i+1)){
					if(lpp > 0){
						lpp--;
					}else{
						i++;
					}
				}else if(( (SgShapePoint)points.get(i)).isSubPartSeparator()){
					// Skips a run of consecutive sub-part separators; n stops at the first point
					// that is not one, or at the end of the list.
					for(n=i+1; 
								(n < pts) && (  ((SgShapePoint)points.get(n)).isSubPartSeparator()); 
								n++);       /* Intentionally Left Blank */
									
					if(                 (n < pts) &&
										( ++lpp < n  )){
						// The first point after the separator run goes to the next kept slot
						// without a coincidence check, and the separators themselves are not kept;
						// i = n makes the scan resume after that point.
						points.set(lpp, points.get(n) );
						if(zpt != null){
							zpt.set(lpp, zpt.get(n));
						}
						if(mval != null){
							mval.set(lpp, mval.get(n));
						}
					}
					i = n;
        } else if( !pointsCoincide( (SgShapePoint)points.get(lpp),
				(SgShapePoint)points.get(i),
				zpt, lpp, i) ){
					// Point i is kept unless it coincides with the last kept point.
					if( ++lpp < i ) {     /* overwrite duplicates */
						// Example: A, A, B skips i 1, copies B to slot 1, and setSize then leaves
						// A, B.
						points.set(lpp, points.get(i));
						if( zpt != null ) {
							zpt.set(lpp, zpt.get(i));
						}
						if( mval != null ) {
							mval.set(lpp, mval.get(i));
						}
                }
				}
			}
			// Drops the entries left behind by the compaction.
			points.setSize(lpp+1);
			if(zpt != null){
				zpt.setSize(lpp+1);
			}
			if(mval != null){
				mval.setSize(lpp+1);
			}
		}
		
		// On the multipoint path this is still the uncompacted count.
		shape.numPoints = points.size();
		
		/* Calculate artificial envlope and verify coordinates */
		// Index n, one past the last point, is the artificial last part separator.
		for (i = 0, n = points.size(); ; ++i){
			// The point-count checks use the size of the whole compacted list, not the size of the
			// current part.
			if( (i == n) || ( ( (SgShapePoint)points.elementAt(i) ) .isSeparator() )){
				switch(shape.entity & 0xff){
					case 1:
						if( i < n ){
							SgShapeException.raiseError(SgShapeException.SG_INVALID_PART_SEPARATOR);
						} 
						break;
					case 2:
					case 4:
						if(points.size() < 2){
							SgShapeException.raiseError(SgShapeException.SG_TOO_FEW_POINTS);
						} 
						break;
					case 8:
						if(points.size() < 4){
							SgShapeException.raiseError(SgShapeException.SG_TOO_FEW_POINTS);
						}
						break;
				} 
				
				if( i == n ){        /* this is an artificial last part separator */
					// pts is the count before compaction.
					if( ( shape.entity & 0xff ) == 1 ){
						shape.entity = ( pts > 1 )
								? ( 1 | 0x100 )
										: 1;
					}else{
						// Any separator seen, so part >= 1, marks a non-point type as multipart.
						if( part >= 1 ){
							shape.entity    |= 0x100;
						}
					}             /* else a simple part or sub part */
					
					// The test uses the envelope from fillEnvelope, not the widened win.
					if(                  (geomEnv.minx < 0) ||
										(geomEnv.miny < 0) ){
						SgShapeException.raiseError(SgShapeException.SG_COORD_OUT_OF_BOUNDS);
					}
					// Writes the compacted points and their Z and M back to the shape.
					shape.point = (SgShapePoint[])points.toArray(new SgShapePoint[n]);
					shape.zpt = (zpt != null) ? new int[n] : null;
					shape.mval = (mval != null) ? new int[n] : null;
					for(i=0; i<n; i++){
						if(zpt != null){
							shape.zpt[i] = ((Integer)zpt.elementAt(i)).intValue();
						}
						if(mval != null){
							shape.mval[i] = ((Integer)mval.elementAt(i)).intValue();
						}
					}
					return;         /* success */
					} else {
					if( zpt != null ) {  /* MUST set zpt of separator to zero */
						  zpt.setElementAt( new Integer(0), i );
					}
					if( mval != null ) {
						mval.setElementAt( new Integer(0), i );
					}
					part++;
				}
            } else {
				// Widens shape.win on each axis where the point lies outside geomEnv.
				if(((SgShapePoint)points.elementAt(i)).x < geomEnv.minx) {
					shape.win.minx = ((SgShapePoint)points.elementAt(i)).x;
				}else if(((SgShapePoint)points.elementAt(i)).x > geomEnv.maxx){
					shape.win.maxx = ((SgShapePoint)points.elementAt(i)).x;
				}
				if( ((SgShapePoint)points.elementAt(i)).y < geomEnv.miny ) {
					shape.win.miny = ((SgShapePoint)points.elementAt(i)).y;
				}else if((((SgShapePoint)points.elementAt(i)).y  > geomEnv.maxy)){
					shape.win.maxy = ((SgShapePoint)points.elementAt(i)).y ;
				}
				
				if((zpt != null) || (mval != null) ){
					if( zpt != null ) {
						if(( (Integer)zpt.elementAt(i) ) < shape.minZ ){
							shape.minZ = ((Integer)zpt.elementAt(i)).intValue();
						}else if( ((Integer)zpt.elementAt(i)) > shape.maxZ ){
							shape.maxZ = ((Integer)zpt.elementAt(i)).intValue();
						}
					}
					{
						if( have_mval ) {
							// Negative measures are skipped; the first non-negative one sets both
							// minM and maxM.
							if( ((Integer)mval.elementAt(i)) > -1 ) {  /* ok mval */
								if( shape.minM == -1 ) {
									shape.minM = shape.maxM = ((Integer)mval.elementAt(i)).intValue();
								}else if( ((Integer)mval.elementAt(i)) < shape.minM ){
									shape.minM = ((Integer)mval.elementAt(i)).intValue();
								}else if( ((Integer)mval.elementAt(i)) > shape.maxM ){
									shape.maxM = ((Integer)mval.elementAt(i)).intValue();
								}
        } 
      }
					}
				}
			}
		}
	}
  
		
	/**
	 * x and y must match. A separator then matches regardless of Z. Otherwise Z must match when
	 * zpt exists; i and j index the compacted zpt list.
	 */
	private static boolean pointsCoincide(SgShapePoint p, SgShapePoint q, Vector zpt, int i, int j)
								{
		if(                 (p.x != q.x) ||
							(p.y != q.y) ){
			return false;
		}
		
		if( p.isSeparator() ){
			return true;
		}
		
		// When zpt is present, i and j must be valid indexes into it.
		if(                 (zpt != null) &&
							( ((Integer)zpt.get( i )).intValue() != ((Integer)zpt.get( j )).intValue() ) ){
			return false;
		}
		return true;
	}
    /**
     * Copies all eight fields into a new envelope instead of calling super.clone, so the declared
     * exception is not thrown here.
     */
    public Object clone() throws CloneNotSupportedException  {
	   SgEnvelope e = new SgEnvelope();
	   e.minx=this.minx;
	   e.miny=this.miny;
	   e.maxx=this.maxx;
	   e.maxy=this.maxy;
	   e.mindx=this.mindx;
	   e.mindy=this.mindy;
	   e.maxdx=this.maxdx;
	   e.maxdy=this.maxdy;
	   return e;
    }
}
