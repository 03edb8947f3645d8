/*
 * Models a polygon for the geometry API by keeping its vertices in plain arrays and, in some
 * constructors, also building a backing SgSDEShape. Constructors copy the input into points, the
 * optional zValues and measures arrays, and, for input given as rings, the flat ring offsets in
 * ringStarts. The constructors that take a coordinate reference then call setCoordRef, getShape, a
 * generate method, calculateExtent and setShape in that order. Most geometric queries fetch the
 * shape through getShape and delegate to it; they print any SgShapeException or
 * CloneNotSupportedException and return null, NaN or 0 instead of throwing. perimeter, isEmpty,
 * numPoints, the coordinate getters and toString read the arrays alone.
 */
package com.esri.sde.sdk.geom;

import java.io.Serializable;

/**
 * Polygon kept as one flat vertex array in points, with ring start offsets in ringStarts and
 * optional per-vertex z values and measures; whether zValues and measures are null is what is3D
 * and isMeasured report.
 */
public class SePolygon extends SeSurface implements Polygon, Cloneable, Serializable
{
	// vertices of all rings, one after another
	protected SgShapePoint points[];
	// start offset of each ring within the vertices
	protected int ringStarts[];
	// measure values, one per vertex
	protected double measures[];
	// z values, one per vertex
	protected double zValues[];
	
	/**
	 * Leaves points null, so isEmpty returns true and the queries that test points first return
	 * null or 0 without touching the shape.
	 */
	public SePolygon() {}
	
	/**
	 * Builds one closed five-vertex ring around the envelope. For an envelope from (0,0) to (2,1)
	 * the vertices are (0,0), (2,0), (2,1), (0,1), (0,0). zValues, measures and ringStarts stay
	 * null.
	 */
	public SePolygon(SeCoordRef seCoordRef, SeEnvelope seEnvelope)
	{
		// These two points only carry the min and max corners used to lay out the ring below.
		SgShapePoint[] shapePointArray = new SgShapePoint[2];
		shapePointArray[0] = new SgShapePoint(seEnvelope.getMinX(), seEnvelope.getMinY());
		shapePointArray[1] = new SgShapePoint(seEnvelope.getMaxX(), seEnvelope.getMaxY());

		// Four corners plus a repeat of the first one, so the ring ends where it starts.
		pointCount = 5;
		points = new SgShapePoint[pointCount];
		points[0] = new SgShapePoint(shapePointArray[0].dx, shapePointArray[0].dy);
		points[1] = new SgShapePoint(shapePointArray[1].dx, shapePointArray[0].dy);
		points[2] = new SgShapePoint(shapePointArray[1].dx, shapePointArray[1].dy);
		points[3] = new SgShapePoint(shapePointArray[0].dx, shapePointArray[1].dy);
		points[4] = new SgShapePoint(shapePointArray[0].dx, shapePointArray[0].dy);

		// Failures are printed, not rethrown, so the caller still gets a polygon whose points are
		// filled in.
		try
		{
			setCoordRef(seCoordRef);
			SgSDEShape sgShape = getShape();
			// This is the caller's envelope object, not a copy, so anything toSystem changes on it
			// is seen by the caller.
			SeEnvelope envelope = seEnvelope;
			// The shape's rectangle is generated from this system-unit envelope, not from the
			// points array built above.
			envelope.toSystem(sgShape.getCoordRef());
			sgShape.generateRectangle(envelope.getSystemEnvelope(), false);
			sgShape.calculateExtent();
			setShape(sgShape, true);
		}
		catch (SgShapeException e)
		{
			e.printStackTrace();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The first point's flags decide which of zValues and measures exist, and every later point is read
	 * the same way. An empty array throws ArrayIndexOutOfBoundsException on shapePoints[0]. No
	 * shape is built here and pointCount is not set.
	 */
	public SePolygon(SePoint shapePoints[])
	{
		// The four branches differ only in which of zValues and measures get allocated. points
		// always receives one new vertex per input point, in input order. ringStarts stays null,
		// so perimeter treats the whole array as a single ring.
		if(shapePoints[0].is3D() && shapePoints[0].isMeasured())
		{
			points = new SgShapePoint[shapePoints.length];
			zValues = new double[shapePoints.length];
			measures = new double[shapePoints.length];
			for(int num = 0; num < shapePoints.length; num++)
			{
				points[num] = new SgShapePoint(shapePoints[num].X(), shapePoints[num].Y());
				zValues[num] = shapePoints[num].getZ();
				measures[num] = shapePoints[num].getM();
			}
		} 
		else if(shapePoints[0].isMeasured())
		{
			points = new SgShapePoint[shapePoints.length];
			measures = new double[shapePoints.length];
			for(int num = 0; num < shapePoints.length; num++)
			{
				points[num] = new SgShapePoint(shapePoints[num].X(), shapePoints[num].Y());
				measures[num] = shapePoints[num].getM();				
			}
		}
		else if(shapePoints[0].is3D())
		{
			points = new SgShapePoint[shapePoints.length];
			zValues = new double[shapePoints.length];
			for(int num = 0; num < shapePoints.length; num++)
			{
				points[num] = new SgShapePoint(shapePoints[num].X(), shapePoints[num].Y());
				zValues[num] = shapePoints[num].getZ();
			}
		} 
		else
		{
			points = new SgShapePoint[shapePoints.length];
			for(int num = 0; num < shapePoints.length; num++)
			{
				points[num] = new SgShapePoint(shapePoints[num].X(), shapePoints[num].Y());
			}
		}
	}

	/**
	 * Flattens the rings into one array and records where each ring starts, without setting
	 * pointCount or building a shape. For rings of 5 and 4 points, ringStarts is {0,5} and there
	 * are 9 vertices. An empty outer array or an empty first ring throws
	 * ArrayIndexOutOfBoundsException when shapePoints[0][0] is read.
	 */
	public SePolygon(SePoint[][] shapePoints)
	{
		if(shapePoints[0][0].is3D() && shapePoints[0][0].isMeasured())
		{
			int numRings = shapePoints.length;
			int numPoints = 0;
			ringStarts = new int[numRings];
			for(int i = 0; i < numRings; i++)
			{
				// The offset is the running total taken before this ring's length is added.
				ringStarts[i] = numPoints;
				numPoints += shapePoints[i].length;
			}
			points = new SgShapePoint[numPoints];
			zValues = new double[numPoints];
			measures = new double[numPoints];
			// loc runs across ring boundaries without resetting, so ring i fills slots
			// ringStarts[i] through ringStarts[i] + its length - 1.
			int loc = 0;
			for(int i = 0; i < numRings; i++)
			{
				int len = shapePoints[i].length;
				for(int i2 = 0; i2 < len; i2++)
				{
					points[loc] = new SgShapePoint(shapePoints[i][i2].X(), shapePoints[i][i2].Y());					
					zValues[loc] = shapePoints[i][i2].getZ();
					measures[loc] = shapePoints[i][i2].getM();
					loc++;					
				}
			}
		}
		else
		{
			// Both flags true was handled above, so testing measures before z here gives the same
			// outcome as the reverse order.
			if(shapePoints[0][0].isMeasured())
			{
				int numRings = shapePoints.length;
				int numPoints = 0;
				ringStarts = new int[numRings];
				for(int i = 0; i < numRings; i++)
				{
					ringStarts[i] = numPoints;
					numPoints += shapePoints[i].length;
				}
				points = new SgShapePoint[numPoints];
				measures = new double[numPoints];
				int loc = 0;
				for(int i = 0; i < numRings; i++)
				{
					int len = shapePoints[i].length;
					for(int i2 = 0; i2 < len; i2++)
					{
						points[loc] = new SgShapePoint(shapePoints[i][i2].X(), shapePoints[i][i2].Y());						
						measures[loc] = shapePoints[i][i2].getM();
						loc++;						
					}
				}
			} 
			else if(shapePoints[0][0].is3D())
			{
				int numRings = shapePoints.length;
				int numPoints = 0;
				ringStarts = new int[numRings];
				for(int i = 0; i < numRings; i++)
				{
					ringStarts[i] = numPoints;
					numPoints += shapePoints[i].length;
				}
				points = new SgShapePoint[numPoints];
				zValues = new double[numPoints];
				int loc = 0;
				for(int i = 0; i < numRings; i++)
				{
					int len = shapePoints[i].length;
					for(int i2 = 0; i2 < len; i2++)
					{
						points[loc] = new SgShapePoint(shapePoints[i][i2].X(), shapePoints[i][i2].Y());						
						zValues[loc] = shapePoints[i][i2].getZ();
						loc++;						
					}
				}
			} 
			else
			{
				int numRings = shapePoints.length;
				int numPoints = 0;
				ringStarts = new int[numRings];
				for(int i = 0; i < numRings; i++)
				{
					ringStarts[i] = numPoints;
					numPoints += shapePoints[i].length;
				}
				points = new SgShapePoint[numPoints];
				int loc = 0;
				for(int i = 0; i < numRings; i++)
				{
					int len = shapePoints[i].length;
					for(int i2 = 0; i2 < len; i2++)
					{
						points[loc] = new SgShapePoint(shapePoints[i][i2].X(), shapePoints[i][i2].Y());
						loc++;						
					}
				}
			}
		}
	}

	/**
	 * Unlike the constructors without a coordinate reference, this one sets pointCount to the
	 * vertex count and passes the single ring to the shape before returning.
	 */
	public SePolygon(SeCoordRef seCoordRef, SePoint[] shapePoints)
	{
		// Each branch allocates only the arrays it fills and passes null for the others to
		// generatePolygon, so the shape and the is3D and isMeasured checks agree.
		if(shapePoints[0].is3D() && shapePoints[0].isMeasured())
		{
			pointCount = shapePoints.length;
			points = new SgShapePoint[pointCount];
			zValues = new double[pointCount];
			measures = new double[pointCount];
			for(int num = 0; num < pointCount; num++)
			{
				points[num] = new SgShapePoint(shapePoints[num].X(), shapePoints[num].Y());
				zValues[num] = shapePoints[num].getZ();
				measures[num] = shapePoints[num].getM();
			}
			try
			{
				setCoordRef(seCoordRef);
				SgSDEShape sgSDEShape = getShape();
				// null goes where the ring constructor passes ringStarts. All four branches pass
				// the same literal 8 in the position where the ring constructor passes a type
				// constant chosen by z and measures.
				sgSDEShape.generatePolygon(pointCount, 1, null, points, zValues, measures, 8, true);
				sgSDEShape.calculateExtent();
				setShape(sgSDEShape, true);
			}
			catch (SgShapeException e)
			{
				e.printStackTrace();
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
		} 
		else if(shapePoints[0].isMeasured())
		{
			this.pointCount = shapePoints.length;
			points = new SgShapePoint[this.pointCount];
			measures = new double[this.pointCount];
			for(int i = 0; i < this.pointCount; i++)
			{
				points[i] = new SgShapePoint(shapePoints[i].X(), shapePoints[i].Y());
				this.measures[i] = shapePoints[i].getM();
			}
			try
			{
				setCoordRef(seCoordRef);
				SgSDEShape sgSDEShape = getShape();
				// zValues is never allocated in this branch, hence the explicit null.
				sgSDEShape.generatePolygon(pointCount, 1, null, points, null, this.measures, 8, true);
				sgSDEShape.calculateExtent();
				setShape(sgSDEShape, true);
			}
			catch (SgShapeException e)
			{
				e.printStackTrace();
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
		} 
		else if(shapePoints[0].is3D())
		{
			pointCount = shapePoints.length;
			points = new SgShapePoint[pointCount];
			zValues = new double[pointCount];
			for(int num = 0; num < pointCount; num++)
			{
				points[num] = new SgShapePoint(shapePoints[num].X(), shapePoints[num].Y());
				zValues[num] = shapePoints[num].getZ();
			}
			try
			{
				setCoordRef(seCoordRef);
				SgSDEShape sgSDEShape = getShape();
				sgSDEShape.generatePolygon(pointCount, 1, null, points, zValues, null, 8, true);
				sgSDEShape.calculateExtent();
				setShape(sgSDEShape, true);
			}
			catch (SgShapeException e)
			{
				e.printStackTrace();
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
		} 
		else
		{
			pointCount = shapePoints.length;
			points = new SgShapePoint[pointCount];
			for(int num = 0; num < pointCount; num++)
			{
				points[num] = new SgShapePoint(shapePoints[num].X(), shapePoints[num].Y());
			}
			try
			{
				setCoordRef(seCoordRef);
				SgSDEShape sgSDEShape = getShape();
				sgSDEShape.generatePolygon(pointCount, 1, null, points, null, null, 8, true);
				sgSDEShape.calculateExtent();
				setShape(sgSDEShape, true);
			}
			catch (SgShapeException e)
			{
				e.printStackTrace();
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * One ring per inner array. Offsets land in ringStarts, and the point flags of shapePoints[0][0] pick
	 * the branch for every ring.
	 */
	public SePolygon(SeCoordRef seCoordRef, SePoint[][] shapePoints)
	{
		// The offset and flattening steps match the constructor without a coordinate reference.
		// For rings of 5 and 4 points, ringStarts is {0,5} and 9 is passed as the point count.
		if(shapePoints[0][0].is3D() && shapePoints[0][0].isMeasured())
		{
			int numRings = shapePoints.length;
			int numPoints = 0;
			ringStarts = new int[numRings];
			for(int i = 0; i < numRings; i++)
			{
				ringStarts[i] = numPoints;
				numPoints += shapePoints[i].length;
			}
			// pointCount holds the total vertex count over all rings, the same value passed to the shape
			// below.
			pointCount = numPoints;
			points = new SgShapePoint[pointCount];
			zValues = new double[pointCount];
			measures = new double[pointCount];
			int loc = 0;
			for(int i = 0; i < numRings; i++)
			{
				int len = shapePoints[i].length;
				for(int i2 = 0; i2 < len; i2++)
				{
					points[loc] = new SgShapePoint(shapePoints[i][i2].X(), shapePoints[i][i2].Y());
					zValues[loc] = shapePoints[i][i2].getZ();
					measures[loc] = shapePoints[i][i2].getM();
					loc++;
				}
			}
			try
			{
				setCoordRef(seCoordRef);
				SgSDEShape sgSDEShape = getShape();
				// The type constant follows the arrays passed: ZM with both, Z with zValues only,
				// M with measures only, and the plain type with neither.
				sgSDEShape.generatePolygon(numPoints, 1, ringStarts, points, zValues, measures, SgTextShape.SG_POLYGONZM_TYPE, true);
				sgSDEShape.calculateExtent();
				setShape(sgSDEShape, true);
			}
			catch (SgShapeException e)
			{
				e.printStackTrace();
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
		}
		else if(shapePoints[0][0].is3D())
		{
			int numRings = shapePoints.length;
			int numPoints = 0;
			ringStarts = new int[numRings];
			for(int i = 0; i < numRings; i++)
			{
				ringStarts[i] = numPoints;
				numPoints += shapePoints[i].length;
			}
			this.pointCount = numPoints;
			points = new SgShapePoint[pointCount];
			zValues = new double[pointCount];
			int loc = 0;
			for(int i = 0; i < numRings; i++)
			{
				int len = shapePoints[i].length;
				for(int i2 = 0; i2 < len; i2++)
				{
					points[loc] = new SgShapePoint(shapePoints[i][i2].X(), shapePoints[i][i2].Y());
					zValues[loc] = shapePoints[i][i2].getZ();
					loc++;
				}
			}
			try
			{
				setCoordRef(seCoordRef);
				SgSDEShape sgSDEShape = getShape();
				sgSDEShape.generatePolygon(numPoints, 1, ringStarts, points, zValues, null, SgTextShape.SG_POLYGONZ_TYPE, true);
				sgSDEShape.calculateExtent();
				setShape(sgSDEShape, true);
			}
			catch (SgShapeException e)
			{
				e.printStackTrace();
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
		}
		else if(shapePoints[0][0].isMeasured())
		{
			int numRings = shapePoints.length;
			int numPoints = 0;
			ringStarts = new int[numRings];
			for(int i = 0; i < numRings; i++)
			{
				ringStarts[i] = numPoints;
				numPoints += shapePoints[i].length;
			}
			pointCount = numPoints;
			points = new SgShapePoint[pointCount];
			measures = new double[pointCount];
			int loc = 0;
			for(int i = 0; i < numRings; i++)
			{
				int len = shapePoints[i].length;
				for(int i2 = 0; i2 < len; i2++)
				{
					points[loc] = new SgShapePoint(shapePoints[i][i2].X(), shapePoints[i][i2].Y());					
					measures[loc] = shapePoints[i][i2].getM();
					loc++;
				}
			}
			try
			{
				setCoordRef(seCoordRef);
				SgSDEShape sgSDEShape = getShape();
				sgSDEShape.generatePolygon(numPoints, 1, ringStarts, points, null, measures, SgTextShape.SG_POLYGONM_TYPE, true);
				sgSDEShape.calculateExtent();
				setShape(sgSDEShape, true);
			}
			catch (SgShapeException e)
			{
				e.printStackTrace();
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			int numRings = shapePoints.length;
			int numPoints = 0;
			ringStarts = new int[numRings];
			for(int i = 0; i < numRings; i++)
			{
				ringStarts[i] = numPoints;
				numPoints += shapePoints[i].length;
			}
			pointCount = numPoints;
			points = new SgShapePoint[pointCount];
			int loc = 0;
			for(int i = 0; i < numRings; i++)
			{
				int len = shapePoints[i].length;
				for(int i2 = 0; i2 < len; i2++)
				{
					points[loc] = new SgShapePoint(shapePoints[i][i2].X(), shapePoints[i][i2].Y());
					loc++;
				}
			}
			try
			{
				setCoordRef(seCoordRef);
				SgSDEShape sgSDEShape = getShape();
				sgSDEShape.generatePolygon(numPoints, 1, ringStarts, points, null, null, SgTextShape.SG_POLYGON_TYPE, true);
				sgSDEShape.calculateExtent();
				setShape(sgSDEShape, true);
			}
			catch (SgShapeException e)
			{
				e.printStackTrace();
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every vertex is copied into a new SgShapePoint, so later changes to the caller's points do
	 * not reach this polygon. No ringStarts, pointCount or shape is set.
	 */
	SePolygon(SgShapePoint shapePoints[])
	{
		int len = shapePoints.length;
		points = new SgShapePoint[len];
		for(int i = 0; i < len; i++)
		{
			points[i] = new SgShapePoint(shapePoints[i].dx, shapePoints[i].dy);
		}
	}

	/**
	 * IMeasures must be at least as long as shapePoints, or the loop throws
	 * ArrayIndexOutOfBoundsException. A null IMeasures throws NullPointerException unless
	 * shapePoints is empty.
	 */
	SePolygon(SgShapePoint shapePoints[], double IMeasures[])
	{
		int len = shapePoints.length;
		points = new SgShapePoint[len];
		measures = new double[len];
		for(int i = 0; i < len; i++)
		{
			points[i] = new SgShapePoint(shapePoints[i].dx, shapePoints[i].dy);
			measures[i] = IMeasures[i];
		}
	}

	/**
	 * IZValues is always read and must not be null. A null IMeasures leaves measures null, so the polygon
	 * reports itself as not measured.
	 */
	SePolygon(SgShapePoint shapePoints[], double IZValues[], double IMeasures[])
	{
		// Both branches copy z values the same way. The null test only decides whether measures is
		// allocated and filled.
		if(IMeasures == null)
		{
			int len = shapePoints.length;
			points = new SgShapePoint[len];
			zValues = new double[len];
			for(int i = 0; i < len; i++)
			{
				points[i] = new SgShapePoint(shapePoints[i].dx, shapePoints[i].dy);
				zValues[i] = IZValues[i];
			}
		} 
		else
		{
			int len = shapePoints.length;
			points = new SgShapePoint[len];
			zValues = new double[len];
			measures = new double[len];
			for(int i = 0; i < len; i++)
			{
				points[i] = new SgShapePoint(shapePoints[i].dx, shapePoints[i].dy);
				zValues[i] = IZValues[i];
				measures[i] = IMeasures[i];
			}
		}
	}

	/**
	 * Returns NaN when the shape cannot be built, so a failure is not taken for a polygon with no
	 * area.
	 */
	public double area()
	{
		double area = Double.NaN;
		SgSDEShape sgSDEShape;
		try
		{
			// The area comes entirely from the shape, and points is not consulted. Unlike most
			// queries below, there is no early return when points is null.
			sgSDEShape = getShape();
			area = sgSDEShape.area();
		}
		catch (SgShapeException e)
		{
			e.printStackTrace();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
	    return area;
	}

	public double perimeter()
	{
		// Sum of the ring lengths; a ring that does not end on its first vertex is closed.
		double perimeter = 0;
		// With ringStarts null, the whole vertex array is measured as one ring.
		int rings = (ringStarts == null) ? 1 : ringStarts.length;
		// A null points array skips the loop and returns 0.
		for(int r = 0; points != null && r < rings; r++)
		{
			int start = (ringStarts == null) ? 0 : ringStarts[r];
			// A ring ends where the next one starts; the last ring ends at the array end.
			int end = (r + 1 < rings) ? ringStarts[r + 1] : points.length;
			for(int i = start; i < end; i++)
			{
				// The last vertex pairs with the ring's first vertex. For the closed square
				// (0,0),(1,0),(1,1),(0,1),(0,0) the edges sum to 1+1+1+1+0 = 4. The same square
				// without the repeated vertex also gives 4 through this wrap-around edge. Only x
				// and y are used; z values do not change the result.
				SgShapePoint next = points[(i + 1 < end) ? i + 1 : start];
				perimeter += Math.hypot(next.dx - points[i].dx, next.dy - points[i].dy);
			}
		}
		return perimeter;
	}

	public Linestring exteriorRing()
	{
		Linestring lineString = null;
		SgSDEShape out = null;
		try
		{
			out = getShape();
			SgSDEShape es = out;
			int numExterior[] = new int[1];
			int numInterior[] = new int[1];
			// countParts writes its two counts into the first slot of each one-element array.
			es.countParts(numExterior, numInterior);
			// With at least one ring counted, part 1 of the boundary is taken as the exterior ring.
			// Otherwise the shape itself is converted unchanged.
			if((numExterior[0] >= 1) || (numInterior[0] > 0))
			{
				es = es.boundary();
				es = es.getPart(1, true);
			}
			// The cast is not inside a type check, so a shape of another geometry type would raise
			// ClassCastException, which is not among the exceptions caught below.
			lineString = (Linestring) SeGeometry.fromShape(es);
		}
		catch (SgShapeException e)
		{
			e.printStackTrace();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return lineString;
	}

	public int numInteriorRings()
	{
		int numInteriorRings = 0;
		// Returns before any shape is fetched, so an empty polygon never reaches getShape here.
		if(points == null)
		{
	    	return 0;
	    }
		try
		{
			SgSDEShape sgSDEShape = getShape();
			// Any exception leaves the count at 0, the same value returned for a polygon without
			// holes.
			numInteriorRings = sgSDEShape.countHoles(0);
		}
		catch (SgShapeException e)
		{
			e.printStackTrace();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
	    return numInteriorRings;
	}

	/**
	 * index is zero-based; part index + 2 is asked for because part 1 is the exterior ring, as in
	 * exteriorRing, and the interior rings follow it.
	 */
	public Linestring interiorRingN(int index)
	{
		Linestring lineString = null;
	    if(index < 0)
	    {
	    	return lineString;
	    }
	    if(points == null)
	    {
	    	return null;
	    }
		try
		{
			SgSDEShape out = getShape();
			SgSDEShape es = out;
			int newNumExterior[] = new int[1];
			int newNumInterior[] = new int[1];
			es.countParts(newNumExterior, newNumInterior);
			// Only polygons with at most one exterior ring are searched. The second count holds
			// every ring, the exterior one included; null is returned when index is not below the
			// interior ring count.
			if(newNumExterior[0] <= 1)
			{
				// For index 0 the second count must exceed 1, and part 2 is read. With a second
				// count of 2, index 1 gives 2 > 2, which is false, so null is returned.
				if(newNumInterior[0] > index + 1)
				{
					out = out.boundary();
					out = out.getPart(index + 2, true);
					lineString = (Linestring) SeGeometry.fromShape(out);
				}
			}
		}
		catch (SgShapeException e)
		{
			e.printStackTrace();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return lineString;
	}

	public Point centroid()
	{
		SePoint seTmpPoint = null;
	    // An empty polygon yields null without building a shape.
	    if(points == null)
	    {
	    	return null;
	    }
		try
		{
			SgSDEShape shape = getShape();
			SgEnvelope extent = shape.calculateExtent();
			SeEnvelope newEnvelope = new SeEnvelope();
			newEnvelope.setSystemEnvelope(extent);
			newEnvelope.fromSystem(shape.getCoordRef());
			shape.setChecked(true);
			// The result is the middle of the extent, converted back from system units, not an
			// area-weighted centre. An extent from (0,0) to (4,2) gives (2,1).
			seTmpPoint = new SePoint((newEnvelope.getMaxX() - newEnvelope.getMinX()) / 2d + newEnvelope.getMinX(), (newEnvelope.getMaxY() - newEnvelope.getMinY()) / 2d + newEnvelope.getMinY());
		}
		catch (SgShapeException e)
		{
			e.printStackTrace();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
	    return seTmpPoint;
	}

	public Point pointOnSurface()
	{
		SePoint seTmpPoint = null;
		try
		{
			// Unlike centroid, there is no null check on points before the shape is fetched.
			SgSDEShape shape = getShape();
			SgEnvelope extent = shape.calculateExtent();
			SeEnvelope newEnvelope = new SeEnvelope();
			newEnvelope.setSystemEnvelope(extent);
			newEnvelope.fromSystem(shape.getCoordRef());
			shape.setChecked(true);
			// The returned point comes from pointOnSurface() on the shape, not from the envelope computed
			// above.
			SgShapePoint tempPoint1 = shape.pointOnSurface();
			seTmpPoint = new SePoint(tempPoint1.dx, tempPoint1.dy);
		}
		catch (SgShapeException e)
		{
			e.printStackTrace();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
	    return seTmpPoint;
	}

	public Geometry interior()
	{
		return null;
	}

	public Geometry exterior()
	{
		return null;
	}

	public Geometry boundary()
	{
		Geometry seGeometry = null;
	    if(points == null)
	    {
	    	return seGeometry;
	    }
		try
		{
			// The shape's boundary is turned back into a geometry by SeGeometry.fromShape. Failure
			// or an empty polygon gives null.
			seGeometry = SeGeometry.fromShape(getShape().boundary());
		}
		catch (SgShapeException e)
		{
			e.printStackTrace();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return seGeometry;
	}

	public Geometry buffer(double radius)
	{
		Geometry seGeometry = null;
	    if(points == null)
	    {
	    	return seGeometry;
	    }
		try
		{
			// radius is passed to the shape unchanged. Failure or an empty polygon gives null.
			seGeometry = SeGeometry.fromShape(getShape().buffer(radius));
		}
		catch (SgShapeException e)
		{
			e.printStackTrace();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return seGeometry;
	}

	public boolean isSimple()
	{
		return true;
	}

	public boolean isEmpty()
	{
		// Only a null points array counts as empty; a zero-length array does not.
		boolean isEmpty = false;
		if(points == null)
			isEmpty = true;
	    return isEmpty;
	}

	public int numPoints()
	{
	    // Throws NullPointerException when points is null. The count covers every ring, including each
	    // ring's repeated closing vertex.
	    return points.length;
	}

	public Geometry envelope()
	{
		SgSDEShape sdaBuffer = null;
		Geometry geometry = null;
	    if(points == null)
	    {
	    	return geometry;
	    }
		try
		{
			// The new shape takes the coordinate reference of the original, but its vertices come
			// from the minX, minY, maxX and maxY fields rather than from the original shape.
			SgSDEShape sdaOriginal = getShape();
			sdaBuffer = new SgSDEShape();
			sdaBuffer.setCoordRef(sdaOriginal.coordref);

			// When the x values or the y values match, a rectangle would have no width or height, so a
			// two-point shape from (minX,minY) to (maxX,maxY) is built instead.
			if(this.minX == this.maxX || this.minY == this.maxY)
			{
				// With minX = maxX = 3, minY = 0 and maxY = 5, the result is the line from (3,0)
				// to (3,5).
				SgShapePoint[] shapePointArray = new SgShapePoint[2];
				shapePointArray[0] = new SgShapePoint(this.minX, this.minY);
				shapePointArray[1] = new SgShapePoint(this.maxX, this.maxY);
				sdaBuffer.generateLine(2, 1, null, shapePointArray, true);
			} 
			else
			{
				// These bounds are converted to system units before the rectangle is generated
				// from them.
				SeEnvelope envelope = new SeEnvelope(this.minX, this.minY, this.maxX, this.maxY);
				envelope.toSystem(sdaBuffer.getCoordRef());
				sdaBuffer.generateRectangle(envelope.getSystemEnvelope(), true);
			}
			geometry = SeGeometry.fromShape(sdaBuffer);
		}
		catch (SgShapeException e)
		{
			e.printStackTrace();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
	    return geometry;
	}

	public int dimension()
	{
	    return 2;
	}

	public boolean isMeasured()
	{
	    return (this.measures != null);
	}

	public boolean is3D()
	{
	    return (this.zValues != null);
	}

	public String geometryType()
	{
	    return "Polygon";
	}

	public Geometry convexhull()
	{
		Geometry geometry = null;
	    if(points == null)
	    {
	    	return geometry;
	    }
	    // pointCount is set only by the constructors that take a coordinate reference. Fewer than
	    // three vertices gives null without building a shape.
	    if(pointCount < 3)
	    {
	    	return geometry;
	    }
		try
		{
			SgSDEShape sdaOriginal = getShape();
			SgEnvelope env = sdaOriginal.calculateExtent();
			SeEnvelope envelope = new SeEnvelope();
			envelope.setSystemEnvelope(env);
			envelope.fromSystem(sdaOriginal.getCoordRef());
			sdaOriginal.setChecked(true);

			// The hull is computed by the shape and turned back into a geometry by
			// SeGeometry.fromShape.
			geometry = SeGeometry.fromShape(sdaOriginal.convexHull());
		}
		catch (SgShapeException e)
		{
			e.printStackTrace();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
	    return geometry;
	}

	public Geometry locateAlong(double measure)
	{
		SgSDEShape gSDEShapeSubCell = null;
		Geometry geometry = null;
		try
		{
			SgSDEShape subCellArray[] = null;
			SgSDEShape shape = getShape();
			subCellArray = shape.locateAlong(measure);
			// A null result from the shape gives null. An empty array skips the loop and also ends
			// with geometry null.
			if(subCellArray == null)
			{
				return null;
			}
			// prefer the first flagged part, otherwise fall back to the last part
			for(int loc = 0; loc < subCellArray.length; loc++)
			{
				// Only bits 2 and 4 of getEntity() are tested; a part with either one set wins over all
				// later parts.
				int shapeType = subCellArray[loc].getEntity();
				if(((shapeType & 2) != 0) || ((shapeType & 4) != 0))
				{
					gSDEShapeSubCell = subCellArray[loc];
					break;
				}
				gSDEShapeSubCell = subCellArray[loc];
			}
			if(gSDEShapeSubCell != null)
				geometry = SeGeometry.fromShape(gSDEShapeSubCell);
		}
		catch (SgShapeException e)
		{
			e.printStackTrace();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return geometry;
	}

	public Geometry locateBetween(double start, double end)
	{
		SgSDEShape gSDEShapeSubCell = null;
		Geometry geometry = null;
		try
		{
			SgSDEShape subCellArray[] = null;
			SgSDEShape shape = getShape();
			// start and end are passed to the shape unchanged, and the part is chosen by the same
			// rule as in locateAlong.
			subCellArray = shape.locateBetween(start, end);
			if(subCellArray == null)
			{
				return null;
			}
			// prefer the first flagged part, otherwise fall back to the last part
			for(int loc = 0; loc < subCellArray.length; loc++)
			{
				int shapeType = subCellArray[loc].getEntity();
				if((shapeType & 2) != 0 || (shapeType & 4) != 0)
				{
					gSDEShapeSubCell = subCellArray[loc];
					break;
				}
				gSDEShapeSubCell = subCellArray[loc];
			}
			if(gSDEShapeSubCell != null)
				geometry = SeGeometry.fromShape(gSDEShapeSubCell);
		}
		catch (SgShapeException e)
		{
			e.printStackTrace();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return geometry;
	}

	public SePoint[] getXYs()
	{
		// Throws NullPointerException when points is null. The result is flat across all rings and
		// carries x and y only, with no z or measure.
		SePoint[] seGivenPoints = new SePoint[points.length];
		for(int loc = 0; loc < points.length; loc++)
		{
			seGivenPoints[loc] = new SePoint(points[loc].dx, points[loc].dy);
		}
		return seGivenPoints;
	}

	/**
	 * The array is copied, so changes by the caller do not reach measures. Throws NullPointerException
	 * when the polygon is not measured.
	 */
	public double[] getMs()
	{
		double[] xs = new double[measures.length];
		for(int loc = 0; loc < measures.length; loc++)
		{
			xs[loc] = measures[loc];
		}
		return xs;
	}

	public double[] getZs()
	{
		// Copies the array and throws NullPointerException when the polygon is not 3D, like getMs.
		double[] xs = new double[zValues.length];
		for(int loc = 0; loc < zValues.length; loc++)
		{
			xs[loc] = zValues[loc];
		}
		return xs;
	}

	public String toString()
	{
		StringBuffer strRep = new StringBuffer(256);
		// A null points array prints as "SePolygon Empty" instead of a vertex list.
		if(points != null)
		{
			strRep.append("SePolygon:\n");
			// The branches depend only on whether zValues and measures are null, and they index both by
			// vertex, so both must be as long as points.
			if(is3D() && isMeasured())
			{
				for(int loc = 0; loc < points.length; loc++)
					strRep.append("(SePoint : ").append(loc).append(" dx=").append(points[loc].dx).append(",dy=").append(points[loc].dy).append(",z=").append(zValues[loc]).append(" m=").append(measures[loc]).append(")\n");
			} 
			else if(is3D())
			{
				for(int loc = 0; loc < points.length; loc++)
				{
					strRep.append("(SePoint : ").append(loc).append(" dx=").append(points[loc].dx).append(",dy=").append(points[loc].dy).append(",z=").append(zValues[loc]).append(")\n");
				}
			} 
			else if(isMeasured())
			{
				for(int loc = 0; loc < points.length; loc++)
				{
					// Measured-only output labels the value ",ms=" while the z-and-measure branch
					// uses " m=", so text parsed from this output must allow for both.
					strRep.append("(SePoint : ").append(loc).append(" dx=").append(points[loc].dx).append(",dy=").append(points[loc].dy).append(",ms=").append(measures[loc]).append(")\n");
				}
			} 
			else
			{
				for(int loc = 0; loc < points.length; loc++)
				{
					strRep.append("(SePoint : ").append(loc).append(" dx=").append(points[loc].dx).append(",dy=").append(points[loc].dy).append(")\n");
				}
			}
		} 
		else
		{
			strRep.append("SePolygon Empty");
		}

		return new String(strRep);
	}
}
