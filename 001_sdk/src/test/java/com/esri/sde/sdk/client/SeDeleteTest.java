/*
 * Runs SeDelete's three deletion forms against a local SdeServer and checks the remaining
 * OBJECTIDs through a query. It then restores rows and checks again. The server and connection are
 * shared by the class and closed after the last test.
 */
package com.esri.sde.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.pelvitra.stubs.sdeserver.SdeServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SeDelete against the stand-in server (stubs/sdeserver), started on a free port.
 */
public class SeDeleteTest {

    private static SdeServer server;
    private static SeConnection conn;

    @BeforeClass
    public static void start() throws Exception {
        server = SdeServer.start(0, 1);
        conn = new SeConnection("127.0.0.1", server.getPort(), "tester");
    }

    @AfterClass
    public static void stop() throws Exception {
        conn.close();
        server.close();
    }

    /**
     * Returns the OBJECTIDs of PARCELS matching the where clause, or all rows when it is null, in
     * fetch order.
     */
    static List<Integer> ids(SeConnection c, String where) throws SeException {
        SeQuery q = new SeQuery(c, new String[] {"OBJECTID"},
            new SeSqlConstruct(new String[] {"PARCELS"}, where));
        q.prepareQuery();
        q.execute();
        List<Integer> ids = new ArrayList<>();
        for (SeRow row = q.fetch(); row != null; row = q.fetch()) {
            ids.add((Integer)row.getObject(0));
        }
        q.close();
        return ids;
    }

    @Test
    public void deletesByIdByListAndByClauseThenRestores() throws Exception {
        SeDelete delete = new SeDelete(conn);
        delete.byId("PARCELS", new SeObjectId(1));
        delete.byIdList("PARCELS", new SeObjectId[] {new SeObjectId(2), new SeObjectId(3)});
        delete.fromTable("PARCELS", "NAME = 'Yard'");
        // Deleting 1, then 2 and 3, then every row named Yard leaves only 4, so row 5 is the Yard
        // row.
        assertEquals(Arrays.asList(4), ids(conn, null));

        // Restoring is selective: only the listed ids return, and the query lists them in
        // ascending order.
        delete.restoreRows("PARCELS", new SeObjectId[] {new SeObjectId(1), new SeObjectId(5)});
        assertEquals(Arrays.asList(1, 4, 5), ids(conn, null));
        delete.restoreRows("PARCELS", new SeObjectId[] {new SeObjectId(2), new SeObjectId(3)});
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids(conn, null));
    }

    @Test
    public void nullConnectionRaises66() {
        try {
            // A null connection is rejected in the constructor with code -66.
            new SeDelete(null);
            fail();
        } catch (SeException e) {
            assertEquals(-66, e.getSeError().getCode());
        }
    }
}
