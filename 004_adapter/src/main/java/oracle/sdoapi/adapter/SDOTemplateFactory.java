package oracle.sdoapi.adapter;

import java.sql.SQLException;

import oracle.sql.ARRAY;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * <p/>
 * Builds the database values that SDOGeometry.geometryToSTRUCT writes: SDO_GEOMETRY,
 * SDO_POINT_TYPE, SDO_ELEM_INFO_ARRAY and SDO_ORDINATE_ARRAY, from their entries. The caller
 * hands it in.
 * </p>
 */
public interface SDOTemplateFactory {

    // SDO_GEOMETRY from its 5 attributes: gtype, srid, point, elem info, ordinates (may be null)
    STRUCT getSdoGeometryTemplate(Datum[] attributes) throws SQLException;

    // SDO_POINT_TYPE from x, y and z (z may be null); null when xyz is null
    STRUCT getSdoPointTemplate(NUMBER[] xyz) throws SQLException;

    ARRAY getSdoElemInfoArrayTemplate(NUMBER[] elemInfo) throws SQLException;

    ARRAY getSdoOrdinateArrayTemplate(NUMBER[] ordinates) throws SQLException;
}
