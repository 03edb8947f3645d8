package com.esri.sde.sdk.geom;

import java.io.Serializable;
import java.util.ArrayList;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.CoordinateXYZM;
import org.locationtech.jts.geom.LinearRing;

/**
 * The shape engine: a shape in integer system units bound to a coordref.
 *
 * Layout: point holds the vertices; parts (the lines of a multiline, the polygons of a
 * multipolygon) are divided by one separator entry each, and the rings of a polygon follow each
 * other, a ring ending at the point that repeats its first point (the first ring is the shell, the
 * others are holes). A multipoint has no separators: each point is a part. zpt and mval hold Z
 * and M per entry (0 at separators) or are null. entity is 0 nil, 1 point, 2 line, 4 simple line,
 * 8 area, with 0x100 added for multipart shapes.
 *
 * Buffer, convex hull and point on surface are handed to JTS; toJts and fromJts are the one place
 * where shapes and JTS geometries are converted.
 */
class SgSDEShape implements Cloneable, Serializable {

	SgShapePoint[] point = new SgShapePoint[0];
	int entity = 0;
	SgEnvelope win;
	int numPoints = 0;
	int[] zpt;
	int[] mval;
	int minZ, maxZ, minM = -1, maxM = -1;
	SgCoordRef coordref;
	/** Set through setChecked; nothing in the engine depends on it. */
	boolean checked;

	SgSDEShape() {}

	public Object clone() throws CloneNotSupportedException {
		SgSDEShape copy = (SgSDEShape) super.clone();
		copy.point = new SgShapePoint[point.length];
		for (int i = 0; i < point.length; i++) {
			copy.point[i] = copyPoint(point[i]);
		}
		copy.zpt = (zpt == null) ? null : zpt.clone();
		copy.mval = (mval == null) ? null : mval.clone();
		copy.win = (win == null) ? null : (SgEnvelope) win.clone();
		return copy;
	}

	private static SgShapePoint copyPoint(SgShapePoint p) {
		SgShapePoint q = new SgShapePoint(p.dx, p.dy);
		q.x = p.x;
		q.y = p.y;
		q.kind = p.kind;
		return q;
	}

	// ---- state and accessors ----

	void setCoordRef(SgCoordRef coordRef) {
		this.coordref = coordRef;
	}

	SgCoordRef getCoordRef() {
		return coordref;
	}

	/** True if a usable coordref is bound. */
	boolean hasValidCoordRef() {
		return coordref != null && coordref.isValid();
	}

	/** Shapes of this engine are never read-only. */
	boolean isReadOnly() {
		return false;
	}

	int getEntity() {
		return entity;
	}

	void setEntity(int type) {
		entity = type;
	}

	/** Empties the shape. */
	void makeEmpty() {
		point = new SgShapePoint[0];
		numPoints = 0;
		zpt = null;
		mval = null;
		entity = 0;
		win = null;
	}

	boolean hasMeasures() {
		return mval != null;
	}

	boolean hasZ() {
		return zpt != null;
	}

	/** Number of points, separators not counted. */
	int countPoints() {
		int count = 0;
		for (int i = 0; i < point.length; i++) {
			if (!point[i].isSeparator()) {
				count++;
			}
		}
		return count;
	}

	void setChecked(boolean flag) {
		checked = flag;
	}

	/** The system-unit extent of the points as {minx, maxx, miny, maxy}; all 0 when empty. */
	void fillEnvelope(int[] env) throws SgShapeException {
		boolean first = true;
		for (int i = 0; i < point.length; i++) {
			SgShapePoint p = point[i];
			if (p.isSeparator()) {
				continue;
			}
			if (first) {
				env[0] = env[1] = p.x;
				env[2] = env[3] = p.y;
				first = false;
			}
			env[0] = Math.min(env[0], p.x);
			env[1] = Math.max(env[1], p.x);
			env[2] = Math.min(env[2], p.y);
			env[3] = Math.max(env[3], p.y);
		}
		if (first) {
			env[0] = env[1] = env[2] = env[3] = 0;
		}
	}

	/**
	 * Writes the number of parts into parts[0] (each point of a multipoint is a part) and, for
	 * areas, the number of rings of all parts into subparts[0] (0 for other shapes).
	 */
	void countParts(int[] parts, int[] subparts) throws SgShapeException {
		int[][] ranges = parts();
		parts[0] = ranges.length;
		subparts[0] = 0;
		if (isArea()) {
			subparts[0] = ringList().size();
		}
	}

	/**
	 * Exports the coordinates in user units, without separators: [0] the points, [1] Z or null,
	 * [2] M or null, [3] unused, [4] the part offsets (in rings for a multipolygon, in points
	 * otherwise), [5] the ring offsets in points for areas when wantRings, else null. Each offset
	 * array has one spare last slot.
	 */
	ArrayList exportCoords(int mode, boolean wantRings) throws SgShapeException {
		int count = countPoints();
		int[] index = new int[point.length];
		SgShapePoint[] pts = new SgShapePoint[count];
		double[] zs = (zpt == null) ? null : new double[count];
		double[] ms = (mval == null) ? null : new double[count];
		int c = 0;
		for (int i = 0; i < point.length; i++) {
			index[i] = c;
			if (point[i].isSeparator()) {
				continue;
			}
			pts[c] = copyPoint(point[i]);
			if (zs != null) {
				zs[c] = coordref.zFromSystem(zpt[i]);
			}
			if (ms != null) {
				ms[c] = coordref.mFromSystem(mval[i]);
			}
			c++;
		}
		int[][] ranges = parts();
		int[] partOffsets = new int[ranges.length + 1];
		int[] ringOffsets = null;
		ArrayList rings = isArea() ? ringList() : null;
		for (int p = 0; p < ranges.length; p++) {
			partOffsets[p] = index[ranges[p][0]];
		}
		if (rings != null) {
			if (entity == 0x108) {
				for (int p = 0, r = 0; r < rings.size(); r++) {
					if (p < ranges.length && ((int[]) rings.get(r))[0] == ranges[p][0]) {
						partOffsets[p++] = r;
					}
				}
			}
			if (wantRings) {
				ringOffsets = new int[rings.size() + 1];
				for (int r = 0; r < rings.size(); r++) {
					ringOffsets[r] = index[((int[]) rings.get(r))[0]];
				}
			}
		}
		ArrayList list = new ArrayList();
		list.add(pts);
		list.add(zs);
		list.add(ms);
		list.add(null);
		list.add(partOffsets);
		list.add(ringOffsets);
		return list;
	}

	private boolean isArea() {
		return (entity & 0xff) == 8;
	}

	/** Parts as {start, end} index ranges into point; each point of a multipoint is a part. */
	private int[][] parts() {
		ArrayList list = new ArrayList();
		if (entity == 0) {
			return new int[0][];
		}
		int start = 0;
		for (int i = 0; i <= point.length; i++) {
			boolean multipoint = (entity & 0xff) == 1 && i < point.length && i > start;
			if (i == point.length || point[i].isSeparator() || multipoint) {
				if (i > start) {
					list.add(new int[] { start, i });
				}
				start = (i < point.length && point[i].isSeparator()) ? i + 1 : i;
			}
		}
		return (int[][]) list.toArray(new int[list.size()][]);
	}

	/** Rings of an area as {start, end, part} index ranges; a ring ends where it closes. */
	private ArrayList ringList() {
		ArrayList list = new ArrayList();
		int[][] ranges = parts();
		for (int p = 0; p < ranges.length; p++) {
			int start = ranges[p][0];
			for (int i = start + 1; i < ranges[p][1]; i++) {
				if (i == ranges[p][1] - 1 || (i - start >= 2 && point[i].x == point[start].x
						&& point[i].y == point[start].y)) {
					list.add(new int[] { start, i + 1, p });
					start = i + 1;
					i = start;
				}
			}
		}
		return list;
	}

	/**
	 * Groups rings into polygons: a ring whose first point lies inside an odd number of the rings
	 * of the polygon before it (inside its shell, outside its holes) is a hole of that polygon, any
	 * other ring starts a polygon. Returns the index of each polygon's first ring.
	 */
	static int[] groupRings(SgShapePoint[] pts, int[] ringStarts) {
		ArrayList shells = new ArrayList();
		int shell = 0;
		for (int r = 0; r < ringStarts.length; r++) {
			int start = ringStarts[r];
			boolean hole = false;
			for (int q = shell; q < r; q++) {
				hole ^= inside(pts, ringStarts[q], ringStarts[q + 1], pts[start].dx, pts[start].dy);
			}
			if (!hole) {
				shells.add(Integer.valueOf(r));
				shell = r;
			}
		}
		int[] starts = new int[shells.size()];
		for (int i = 0; i < starts.length; i++) {
			starts[i] = ((Integer) shells.get(i)).intValue();
		}
		return starts;
	}

	/** Even-odd test of a point against the ring pts[start..end). */
	private static boolean inside(SgShapePoint[] pts, int start, int end, double x, double y) {
		boolean in = false;
		for (int i = start, j = end - 1; i < end; j = i++) {
			if ((pts[i].dy > y) != (pts[j].dy > y)
					&& x < (pts[j].dx - pts[i].dx) * (y - pts[i].dy) / (pts[j].dy - pts[i].dy) + pts[i].dx) {
				in = !in;
			}
		}
		return in;
	}

	// ---- generators ----

	/**
	 * Sets the shape from user-unit rows {x, y, z, m} (null for a separator), converting them to
	 * system units through the coordref. The shape is left unchecked (see calculateExtent()).
	 */
	private void store(int type, ArrayList rows, boolean hasZ, boolean hasM) throws SgShapeException {
		if (!hasValidCoordRef()) {
			SgShapeException.raiseError(SgShapeException.SG_INVALID_COORDREF_OBJECT);
		}
		SgShapePoint[] pts = new SgShapePoint[rows.size()];
		int[] zs = hasZ ? new int[pts.length] : null;
		int[] ms = hasM ? new int[pts.length] : null;
		for (int i = 0; i < pts.length; i++) {
			double[] row = (double[]) rows.get(i);
			if (row == null) {
				pts[i] = SgShapePoint.separator();
				continue;
			}
			int sx = coordref.xToSystem(row[0]);
			int sy = coordref.yToSystem(row[1]);
			pts[i] = new SgShapePoint(coordref.xFromSystem(sx), coordref.yFromSystem(sy));
			pts[i].x = sx;
			pts[i].y = sy;
			if (hasZ) {
				zs[i] = coordref.zToSystem(row[2]);
			}
			if (hasM) {
				ms[i] = coordref.mToSystem(row[3]);
			}
		}
		point = pts;
		numPoints = pts.length;
		zpt = zs;
		mval = ms;
		entity = (pts.length == 0) ? 0 : type;
		win = null;
	}

	private static double[] row(SgShapePoint[] pts, double[] z, double[] m, int i) {
		return new double[] { pts[i].dx, pts[i].dy, (z == null) ? 0.0 : z[i], (m == null) ? 0.0 : m[i] };
	}

	/** Rows of n points; with parts > 1 a separator goes before each part start after the first. */
	private static ArrayList rows(int n, int parts, int[] offs, SgShapePoint[] pts, double[] z, double[] m)
			throws SgShapeException {
		if (pts == null || n > pts.length || (parts > 1 && (offs == null || offs.length < parts))) {
			SgShapeException.raiseError(SgShapeException.SG_INVALID_POINTER);
		}
		ArrayList rows = new ArrayList();
		int part = 1;
		for (int i = 0; i < n; i++) {
			if (part < parts && offs[part] == i) {
				rows.add(null);
				part++;
			}
			rows.add(row(pts, z, m, i));
		}
		return rows;
	}

	/** A 2-D point, or a multipoint when n > 1. */
	void generatePoint(int n, SgShapePoint[] pts, boolean flag) throws SgShapeException {
		generatePoint(n, pts, null, null);
	}

	/** A point with Z and/or M (a null array means absent), or a multipoint when n > 1. */
	void generatePoint(int n, SgShapePoint[] pts, double[] z, double[] m, boolean flag) throws SgShapeException {
		generatePoint(n, pts, z, m);
	}

	/** A point, or a multipoint when n > 1. */
	void generatePoint(int n, SgShapePoint[] pts, double[] z, double[] m) throws SgShapeException {
		store((n == 1) ? 1 : 0x101, rows(n, 1, null, pts, z, m), z != null, m != null);
	}

	/** A 2-D line (multiline when parts > 1). */
	void generateLine(int n, int parts, int[] offs, SgShapePoint[] pts, boolean flag) throws SgShapeException {
		generateLine(n, parts, offs, pts, null, null);
	}

	/**
	 * A simple line (multiline when parts > 1): raises SG_SELF_INTERSECTING when two segments of one
	 * part that do not follow each other meet.
	 */
	void generateSimpleLine(int n, int parts, int[] offs, SgShapePoint[] pts, double[] z, double[] m) throws SgShapeException {
		ArrayList rows = rows(n, parts, offs, pts, z, m);
		for (int p = 0; p < parts; p++) {
			int start = (p == 0) ? 0 : offs[p];
			int end = (p + 1 < parts) ? offs[p + 1] : n;
			boolean closed = end - start > 2 && pts[start].dx == pts[end - 1].dx && pts[start].dy == pts[end - 1].dy;
			for (int i = start; i + 1 < end; i++) {
				for (int j = i + 2; j + 1 < end; j++) {
					if (!(closed && i == start && j == end - 2)
							&& segmentsMeet(pts[i], pts[i + 1], pts[j], pts[j + 1])) {
						SgShapeException.raiseError(SgShapeException.SG_SELF_INTERSECTING);
					}
				}
			}
		}
		store((parts > 1) ? 0x104 : 4, rows, z != null, m != null);
	}

	private static boolean segmentsMeet(SgShapePoint a, SgShapePoint b, SgShapePoint c, SgShapePoint d) {
		double d1 = cross(c, d, a), d2 = cross(c, d, b), d3 = cross(a, b, c), d4 = cross(a, b, d);
		if (((d1 > 0 && d2 < 0) || (d1 < 0 && d2 > 0)) && ((d3 > 0 && d4 < 0) || (d3 < 0 && d4 > 0))) {
			return true;
		}
		return (d1 == 0 && onSegment(c, d, a)) || (d2 == 0 && onSegment(c, d, b))
				|| (d3 == 0 && onSegment(a, b, c)) || (d4 == 0 && onSegment(a, b, d));
	}

	private static double cross(SgShapePoint a, SgShapePoint b, SgShapePoint c) {
		return (b.dx - a.dx) * (c.dy - a.dy) - (b.dy - a.dy) * (c.dx - a.dx);
	}

	private static boolean onSegment(SgShapePoint a, SgShapePoint b, SgShapePoint c) {
		return Math.min(a.dx, b.dx) <= c.dx && c.dx <= Math.max(a.dx, b.dx)
				&& Math.min(a.dy, b.dy) <= c.dy && c.dy <= Math.max(a.dy, b.dy);
	}

	/** A line (multiline when parts > 1), without the simplicity check. */
	void generateLine(int n, int parts, int[] offs, SgShapePoint[] pts, double[] z, double[] m) throws SgShapeException {
		store((parts > 1) ? 0x102 : 2, rows(n, parts, offs, pts, z, m), z != null, m != null);
	}

	/**
	 * A polygon or multipolygon from text: offs holds the first point of each polygon, whose rings
	 * follow each other closed.
	 */
	void generatePolygons(int n, int parts, int[] offs, SgShapePoint[] pts, double[] z, double[] m, int textType)
			throws SgShapeException {
		store((parts > 1) ? 0x108 : 8, rows(n, parts, offs, pts, z, m), z != null, m != null);
	}

	/**
	 * One polygon: offs holds the first point of each ring (null for a single ring). A ring that
	 * does not end on its first point is closed. The type code (8, or 16 to 19) is accepted as given.
	 */
	void generatePolygon(int n, int parts, int[] offs, SgShapePoint[] pts, double[] z, double[] m, int type, boolean flag)
			throws SgShapeException {
		if (pts == null || n > pts.length) {
			SgShapeException.raiseError(SgShapeException.SG_INVALID_POINTER);
		}
		ArrayList rows = new ArrayList();
		int rings = (offs == null) ? 1 : offs.length;
		for (int r = 0; r < rings; r++) {
			int start = (offs == null) ? 0 : offs[r];
			int end = (r + 1 < rings) ? offs[r + 1] : n;
			for (int i = start; i < end; i++) {
				rows.add(row(pts, z, m, i));
			}
			if (end > start && (pts[start].dx != pts[end - 1].dx || pts[start].dy != pts[end - 1].dy)) {
				rows.add(row(pts, z, m, start));
			}
		}
		store(8, rows, z != null, m != null);
	}

	/** A rectangle from a system-unit envelope. */
	void generateRectangle(SgEnvelope env, boolean flag) throws SgShapeException {
		if (!hasValidCoordRef()) {
			SgShapeException.raiseError(SgShapeException.SG_INVALID_COORDREF_OBJECT);
		}
		double x1 = coordref.xFromSystem(env.minx), y1 = coordref.yFromSystem(env.miny);
		double x2 = coordref.xFromSystem(env.maxx), y2 = coordref.yFromSystem(env.maxy);
		ArrayList rows = new ArrayList();
		rows.add(new double[] { x1, y1, 0, 0 });
		rows.add(new double[] { x2, y1, 0, 0 });
		rows.add(new double[] { x2, y2, 0, 0 });
		rows.add(new double[] { x1, y2, 0, 0 });
		rows.add(new double[] { x1, y1, 0, 0 });
		store(8, rows, false, false);
	}

	/** Checks and finishes the shape (see SgEnvelope.calculateExtent) and returns its extent. */
	SgEnvelope calculateExtent() throws SgShapeException {
		if (win == null) {
			win = new SgEnvelope();
		}
		SgEnvelope.calculateExtent(this);
		return win;
	}

	// ---- measurements and derived shapes ----

	/** Area in user units: each shell less its holes. */
	double area() throws SgShapeException {
		double area = 0.0;
		if (!isArea()) {
			return area;
		}
		ArrayList rings = ringList();
		int lastPart = -1;
		for (int r = 0; r < rings.size(); r++) {
			int[] ring = (int[]) rings.get(r);
			double ringArea = 0.0;
			for (int i = ring[0]; i + 1 < ring[1]; i++) {
				ringArea += point[i].dx * point[i + 1].dy - point[i + 1].dx * point[i].dy;
			}
			ringArea = Math.abs(ringArea) / 2.0;
			area += (ring[2] != lastPart) ? ringArea : -ringArea;
			lastPart = ring[2];
		}
		return area;
	}

	/** Number of holes of part partNo (from 1), or of all parts for 0. */
	int countHoles(int partNo) throws SgShapeException {
		int holes = 0;
		if (!isArea()) {
			return holes;
		}
		ArrayList rings = ringList();
		for (int r = 0; r < rings.size(); r++) {
			int[] ring = (int[]) rings.get(r);
			boolean shell = (r == 0) || ((int[]) rings.get(r - 1))[2] != ring[2];
			if (!shell && (partNo == 0 || ring[2] == partNo - 1)) {
				holes++;
			}
		}
		return holes;
	}

	/** A shape of the same coordref holding the given entries of this one; null for a separator. */
	private SgSDEShape subShape(int type, ArrayList indexes) throws SgShapeException {
		ArrayList rows = new ArrayList();
		for (int i = 0; i < indexes.size(); i++) {
			Integer at = (Integer) indexes.get(i);
			rows.add((at == null) ? null : userRow(at.intValue()));
		}
		SgSDEShape shape = new SgSDEShape();
		shape.setCoordRef(coordref);
		shape.store(type, rows, zpt != null, mval != null);
		return shape;
	}

	private double[] userRow(int i) {
		return new double[] { point[i].dx, point[i].dy,
				(zpt == null) ? 0.0 : coordref.zFromSystem(zpt[i]),
				(mval == null) ? 0.0 : coordref.mFromSystem(mval[i]) };
	}

	/** Boundary of an area: every ring as a closed line, one ring per part. */
	SgSDEShape boundary() throws SgShapeException {
		if (!isArea()) {
			SgShapeException.raiseError(SgShapeException.SG_INVALID_ENTITY_TYPE);
		}
		ArrayList rings = ringList();
		ArrayList indexes = new ArrayList();
		for (int r = 0; r < rings.size(); r++) {
			int[] ring = (int[]) rings.get(r);
			if (r > 0) {
				indexes.add(null);
			}
			for (int i = ring[0]; i < ring[1]; i++) {
				indexes.add(Integer.valueOf(i));
			}
		}
		return subShape((rings.size() > 1) ? 0x102 : 2, indexes);
	}

	/** Part partNo (from 1) as a shape of its own; the flag is accepted as given. */
	SgSDEShape getPart(int partNo, boolean flag) throws SgShapeException {
		int[][] ranges = parts();
		if (partNo < 1 || partNo > ranges.length) {
			SgShapeException.raiseError(SgShapeException.SG_INVALID_PARTNUM);
		}
		ArrayList indexes = new ArrayList();
		for (int i = ranges[partNo - 1][0]; i < ranges[partNo - 1][1]; i++) {
			indexes.add(Integer.valueOf(i));
		}
		return subShape(entity & 0xff, indexes);
	}

	/** A point that lies inside the shape (JTS interior point). */
	SgShapePoint pointOnSurface() throws SgShapeException {
		Coordinate c = toJts().getInteriorPoint().getCoordinate();
		if (c == null) {
			SgShapeException.raiseError(SgShapeException.SG_POINT_NO_EXIST);
		}
		SgShapePoint p = new SgShapePoint(c.x, c.y);
		p.x = coordref.xToSystem(c.x);
		p.y = coordref.yToSystem(c.y);
		return p;
	}

	/** Convex hull (JTS). */
	SgSDEShape convexHull() throws SgShapeException {
		return fromJts(toJts().convexHull(), coordref);
	}

	/** Buffer at the given distance in user units (JTS). */
	SgSDEShape buffer(double distance) throws SgShapeException {
		return fromJts(toJts().buffer(distance), coordref);
	}

	/** Locations whose measure equals the given one. */
	SgSDEShape[] locateAlong(double measure) throws SgShapeException {
		return locateBetween(measure, measure);
	}

	/**
	 * Locations with a measure between the two given ones: a (multi)line of the pieces of lines and
	 * rings within the range, then a (multi)point of the single points found. Empty without M.
	 */
	SgSDEShape[] locateBetween(double from, double to) throws SgShapeException {
		ArrayList result = new ArrayList();
		if (mval == null || entity == 0) {
			return new SgSDEShape[0];
		}
		double lo = Math.min(from, to), hi = Math.max(from, to);
		ArrayList lines = new ArrayList();
		ArrayList points = new ArrayList();
		if ((entity & 0xff) == 1) {
			for (int i = 0; i < point.length; i++) {
				double[] r = userRow(i);
				if (r[3] >= lo && r[3] <= hi) {
					points.add(r);
				}
			}
		} else {
			ArrayList runs = new ArrayList();
			if (isArea()) {
				runs = ringList();
			} else {
				int[][] ranges = parts();
				for (int p = 0; p < ranges.length; p++) {
					runs.add(ranges[p]);
				}
			}
			for (int r = 0; r < runs.size(); r++) {
				int[] run = (int[]) runs.get(r);
				locateRun(run[0], run[1], lo, hi, lines, points);
			}
		}
		if (!lines.isEmpty()) {
			ArrayList rows = new ArrayList();
			for (int i = 0; i < lines.size(); i++) {
				if (i > 0) {
					rows.add(null);
				}
				rows.addAll((ArrayList) lines.get(i));
			}
			SgSDEShape shape = new SgSDEShape();
			shape.setCoordRef(coordref);
			shape.store((lines.size() > 1) ? 0x102 : 2, rows, zpt != null, true);
			result.add(shape);
		}
		if (!points.isEmpty()) {
			SgSDEShape shape = new SgSDEShape();
			shape.setCoordRef(coordref);
			shape.store((points.size() > 1) ? 0x101 : 1, points, zpt != null, true);
			result.add(shape);
		}
		return (SgSDEShape[]) result.toArray(new SgSDEShape[result.size()]);
	}

	/**
	 * Clips each segment of point[start..end) to the measure range. Pieces that join at a vertex
	 * are kept together; a piece that shrinks to one location is a point.
	 */
	private void locateRun(int start, int end, double lo, double hi, ArrayList lines, ArrayList points) {
		ArrayList open = null;
		int openEnd = -1;
		for (int s = start; s + 1 < end; s++) {
			double[] a = userRow(s), b = userRow(s + 1);
			double ta = 0.0, tb = 1.0;
			if (a[3] == b[3]) {
				if (a[3] < lo || a[3] > hi) {
					ta = 2.0;
				}
			} else {
				ta = (lo - a[3]) / (b[3] - a[3]);
				tb = (hi - a[3]) / (b[3] - a[3]);
				if (ta > tb) {
					double t = ta;
					ta = tb;
					tb = t;
				}
				ta = Math.max(ta, 0.0);
				tb = Math.min(tb, 1.0);
			}
			if (ta > tb) {
				closePiece(open, lines, points);
				open = null;
				continue;
			}
			if (open == null || ta > 0.0 || openEnd != s) {
				closePiece(open, lines, points);
				open = new ArrayList();
				open.add(along(a, b, ta));
			}
			if (tb > ta) {
				open.add(along(a, b, tb));
			}
			openEnd = (tb == 1.0) ? s + 1 : -1;
			if (tb < 1.0) {
				closePiece(open, lines, points);
				open = null;
			}
		}
		closePiece(open, lines, points);
	}

	private static double[] along(double[] a, double[] b, double t) {
		double[] r = new double[4];
		for (int i = 0; i < 4; i++) {
			r[i] = (t == 1.0) ? b[i] : a[i] + t * (b[i] - a[i]);
		}
		return r;
	}

	private static void closePiece(ArrayList piece, ArrayList lines, ArrayList points) {
		if (piece == null) {
			return;
		}
		if (piece.size() > 1) {
			lines.add(piece);
			return;
		}
		double[] r = (double[]) piece.get(0);
		double[] last = points.isEmpty() ? null : (double[]) points.get(points.size() - 1);
		if (last == null || last[0] != r[0] || last[1] != r[1]) {
			points.add(r);
		}
	}

	// ---- conversion to and from JTS ----

	/** The shape as a JTS geometry in user units, with Z and M in the coordinates. */
	org.locationtech.jts.geom.Geometry toJts() throws SgShapeException {
		org.locationtech.jts.geom.GeometryFactory gf = new org.locationtech.jts.geom.GeometryFactory();
		int[][] ranges = parts();
		switch (entity & 0xff) {
		case 0:
			return gf.createGeometryCollection();
		case 1:
			return (ranges.length == 1 && entity == 1) ? gf.createPoint(coords(0, 1)[0])
					: gf.createMultiPointFromCoords(coords(0, point.length));
		case 2:
		case 4:
			org.locationtech.jts.geom.LineString[] lines = new org.locationtech.jts.geom.LineString[ranges.length];
			for (int p = 0; p < ranges.length; p++) {
				lines[p] = gf.createLineString(coords(ranges[p][0], ranges[p][1]));
			}
			return (entity > 0xff) ? gf.createMultiLineString(lines) : lines[0];
		case 8:
			ArrayList rings = ringList();
			org.locationtech.jts.geom.Polygon[] polygons = new org.locationtech.jts.geom.Polygon[ranges.length];
			for (int p = 0; p < ranges.length; p++) {
				LinearRing shell = null;
				ArrayList holes = new ArrayList();
				for (int r = 0; r < rings.size(); r++) {
					int[] ring = (int[]) rings.get(r);
					if (ring[2] != p) {
						continue;
					}
					LinearRing linear = gf.createLinearRing(coords(ring[0], ring[1]));
					if (shell == null) {
						shell = linear;
					} else {
						holes.add(linear);
					}
				}
				polygons[p] = gf.createPolygon(shell, (LinearRing[]) holes.toArray(new LinearRing[holes.size()]));
			}
			return (entity > 0xff) ? gf.createMultiPolygon(polygons) : polygons[0];
		default:
			SgShapeException.raiseError(SgShapeException.SG_INVALID_ENTITY_TYPE);
			return null;
		}
	}

	private Coordinate[] coords(int start, int end) {
		Coordinate[] cs = new Coordinate[end - start];
		for (int i = start; i < end; i++) {
			double[] r = userRow(i);
			cs[i - start] = new CoordinateXYZM(r[0], r[1], (zpt == null) ? Double.NaN : r[2],
					(mval == null) ? Double.NaN : r[3]);
		}
		return cs;
	}

	/** A shape bound to the coordref from a JTS point, line, polygon or their multi forms. */
	static SgSDEShape fromJts(org.locationtech.jts.geom.Geometry g, SgCoordRef coordRef) throws SgShapeException {
		SgSDEShape shape = new SgSDEShape();
		shape.setCoordRef(coordRef);
		ArrayList rows = new ArrayList();
		boolean[] zm = new boolean[2];
		int type = 0;
		boolean multi = g.getNumGeometries() > 1 || g.getGeometryType().startsWith("Multi");
		for (int p = 0; p < g.getNumGeometries() && !g.isEmpty(); p++) {
			org.locationtech.jts.geom.Geometry part = g.getGeometryN(p);
			if (part instanceof org.locationtech.jts.geom.Point) {
				type = 1;
				addRows(rows, part.getCoordinates(), zm);
				continue;
			}
			if (p > 0) {
				rows.add(null);
			}
			if (part instanceof org.locationtech.jts.geom.LineString) {
				type = 2;
				addRows(rows, part.getCoordinates(), zm);
			} else if (part instanceof org.locationtech.jts.geom.Polygon) {
				type = 8;
				org.locationtech.jts.geom.Polygon polygon = (org.locationtech.jts.geom.Polygon) part;
				addRows(rows, polygon.getExteriorRing().getCoordinates(), zm);
				for (int h = 0; h < polygon.getNumInteriorRing(); h++) {
					addRows(rows, polygon.getInteriorRingN(h).getCoordinates(), zm);
				}
			} else {
				SgShapeException.raiseError(SgShapeException.SG_INVALID_GEOMETRY_TYPE);
			}
		}
		if (!zm[0] || !zm[1]) {
			for (int i = 0; i < rows.size(); i++) {
				double[] r = (double[]) rows.get(i);
				if (r != null) {
					r[2] = zm[0] ? r[2] : 0.0;
					r[3] = zm[1] ? r[3] : 0.0;
				}
			}
		}
		shape.store(multi ? (type | 0x100) : type, rows, zm[0], zm[1]);
		return shape;
	}

	private static void addRows(ArrayList rows, Coordinate[] cs, boolean[] zm) {
		for (int i = 0; i < cs.length; i++) {
			double z = cs[i].getZ(), m = cs[i].getM();
			zm[0] |= !Double.isNaN(z);
			zm[1] |= !Double.isNaN(m);
			rows.add(new double[] { cs[i].x, cs[i].y, z, m });
		}
	}
}
