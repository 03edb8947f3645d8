/*
 * Opens a connection as user "example", lists the PARCELS rows a where clause selects, deletes row
 * 2 by id list, lists the rows, restores row 2 and lists them again. It ends by fitting a
 * coordinate reference to the layer's extent and printing that envelope. printRows prepares,
 * executes, fetches and closes its own query for each listing.
 */
package com.esri.sde.sdk.client.example;

import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeCoordinateReference;
import com.esri.sde.sdk.client.SeDate;
import com.esri.sde.sdk.client.SeDelete;
import com.esri.sde.sdk.client.SeExtent;
import com.esri.sde.sdk.client.SeObjectId;
import com.esri.sde.sdk.client.SeQuery;
import com.esri.sde.sdk.client.SeQueryInfo;
import com.esri.sde.sdk.client.SeRow;
import com.esri.sde.sdk.client.SeSqlConstruct;

/**
 * Example: connects to a server (e.g. the stand-in in stubs/sdeserver), prints the PARCELS rows
 * that a where clause selects, deletes one row and restores it, and prints the envelope of a
 * coordinate reference fitted to the layer's extent.
 * Arguments: HOST PORT [WHERE], e.g. 127.0.0.1 5151 "AREA > 500".
 */
public class ServerExample {

    public static void main(String[] args) throws Exception {
        SeConnection conn = new SeConnection(args[0], Integer.parseInt(args[1]), "example");
        // Without a third argument the filter is "AREA > 500"; the server runs the clause as
        // given.
        String where = args.length > 2 ? args[2] : "AREA > 500";
        String[] tables = {"PARCELS"};
        String[] columns = {"OBJECTID", "NAME", "AREA", "SURVEYED"};

        System.out.println("PARCELS where " + where + ":");
        printRows(conn, new SeSqlConstruct(tables, where), columns);

        SeDelete delete = new SeDelete(conn);
        SeObjectId[] ids = {new SeObjectId(2)};
        delete.byIdList("PARCELS", ids);
        System.out.println("after deleting row 2:");
        printRows(conn, new SeSqlConstruct(tables, null), columns);
        // Passing the same ids array restores exactly the row deleted above.
        delete.restoreRows("PARCELS", ids);
        System.out.println("after restoring row 2:");
        printRows(conn, new SeSqlConstruct(tables, null), columns);

        SeQueryInfo info = new SeQueryInfo();
        info.setColumns(columns);
        info.setConstruct(new SeSqlConstruct(tables, null));
        SeCoordinateReference coordRef = new SeCoordinateReference();
        // calculateLayerExtent sends only the construct, not the columns; it reads minX, minY,
        // maxX, maxY and reorders them into SeExtent's minX, maxX, minY, maxY constructor.
        coordRef.setXYByEnvelope(new SeQuery(conn).calculateLayerExtent(info));
        SeExtent e = coordRef.getXYEnvelope();
        System.out.println("coordinate reference envelope: x " + e.getMinX() + " .. " + e.getMaxX()
            + ", y " + e.getMinY() + " .. " + e.getMaxY());
        conn.close();
    }

    private static void printRows(SeConnection conn, SeSqlConstruct construct, String[] columns)
        throws Exception {
        SeQuery query = new SeQuery(conn, columns, construct);
        query.prepareQuery();
        query.execute();
        // fetch returns null on SE_FINISHED, which ends the loop; any other non-zero status
        // throws.
        for (SeRow row = query.fetch(); row != null; row = query.fetch()) {
            StringBuilder line = new StringBuilder(" ");
            for (int i = 0; i < columns.length; i++) {
                Object value = row.getObject(i);
                // Dates print in the where-clause syntax chosen by the connection's DBMS id; a
                // null value prints as "null".
                line.append(' ').append(value instanceof SeDate
                    ? ((SeDate)value).toWhereStr(conn) : value);
            }
            System.out.println(line);
        }
        // Frees this stream's query on the server.
        query.close();
    }
}
