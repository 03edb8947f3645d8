package oracle.sdoapi.adapter;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Enumeration;

import oracle.sdoapi.OraSpatialManager;
import oracle.sdoapi.geom.Geometry;
import oracle.sdoapi.geom.LineString;
import oracle.sdoapi.geom.Polygon;
import oracle.sdoapi.sref.SRException;
import oracle.sdoapi.sref.SRManager;
import oracle.sdoapi.sref.SpatialReferenceImpl;
import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * Example: a polygon with a hole goes as an SDO_GEOMETRY STRUCT to the geometry model and back.
 * As a caller of SDOGeometry it hands in its own SDOTemplateFactory and SRManager; as a subclass
 * it reads the arrays that come back.
 */
public class RoundTripExample extends SDOGeometry {

    // builds the database values directly from their entries, so no database is needed
    static final SDOTemplateFactory TEMPLATES = new SDOTemplateFactory() {
        public STRUCT getSdoGeometryTemplate(Datum[] attributes) {
            return new STRUCT(attributes);
        }

        public STRUCT getSdoPointTemplate(NUMBER[] xyz) {
            return (xyz == null) ? null : new STRUCT(xyz);
        }

        public ARRAY getSdoElemInfoArrayTemplate(NUMBER[] elemInfo) {
            return new ARRAY(elemInfo);
        }

        public ARRAY getSdoOrdinateArrayTemplate(NUMBER[] ordinates) {
            return new ARRAY(ordinates);
        }
    };

    // the spatial references this caller knows: SRID 8307, 2-D
    static final SRManager REFS = srid -> {
        if (srid != 8307) {
            throw new SRException("unknown SRID " + srid);
        }
        return new SpatialReferenceImpl(srid, 2);
    };

    static NUMBER[] numbers(double... values) throws SQLException {
        NUMBER[] numbers = new NUMBER[values.length];
        for (int i = 0; i < values.length; i++) {
            numbers[i] = new NUMBER(values[i]);
        }
        return numbers;
    }

    public static void main(String[] args) throws Exception {
        // a 10 x 10 square, counter-clockwise, with a clockwise 2 x 2 hole
        STRUCT in = TEMPLATES.getSdoGeometryTemplate(new Datum[] {new NUMBER(2003),
                new NUMBER(8307), null,
                TEMPLATES.getSdoElemInfoArrayTemplate(numbers(1, 1003, 1, 11, 2003, 1)),
                TEMPLATES.getSdoOrdinateArrayTemplate(numbers(0, 0, 10, 0, 10, 10, 0, 10, 0, 0,
                        2, 2, 2, 4, 4, 4, 4, 2, 2, 2))});

        Geometry geometry = STRUCTtoGeometry(in, OraSpatialManager.getGeometryFactory(), REFS);
        Polygon polygon = (Polygon) geometry;
        System.out.println("geometry type: " +
                geometry.getClass().getInterfaces()[0].getSimpleName() + ", SRID " +
                geometry.getSpatialReference().getID());
        System.out.println("exterior ring: " +
                Arrays.toString(((LineString) polygon.getExteriorRing()).getCoordArray()));
        for (Enumeration e = polygon.getInteriorRings(); e.hasMoreElements(); ) {
            System.out.println("interior ring: " +
                    Arrays.toString(((LineString) e.nextElement()).getCoordArray()));
        }

        Datum[] out = geometryToSTRUCT(geometry, TEMPLATES).getOracleAttributes();
        System.out.println("SDO_GTYPE " + out[0].intValue() + ", SDO_SRID " + out[1].intValue());
        System.out.println("SDO_ELEM_INFO " + Arrays.toString(getElemInfoArray(out)));
        System.out.println("SDO_ORDINATES " + Arrays.toString(getOrdinateArray(out)));
    }
}
