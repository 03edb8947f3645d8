/*
 * Tests SeQuery's preparation paths, fetching, spatial filtering, logfiles and statistics against
 * a local SdeServer shared by every test in the class. The expected values follow from the PARCELS
 * rows Meadow, Orchard, Pond, Wood and Yard, with Wood as id 4 and Yard as id 5. Each test uses
 * its own SeQuery and prepares it before executing.
 */
package com.esri.sde.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.pelvitra.stubs.sdeserver.SdeServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SeQuery against the stand-in server (stubs/sdeserver), started on a free port. Its PARCELS
 * table has rows 1 to 5 with envelopes; see the server's data.sql.
 */
public class SeQueryTest {

    private static final String[] TABLES = {"PARCELS"};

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

    /** Executes the prepared query and gives the first value of each row. */
    private static List<Object> firstValues(SeQuery q) throws SeException {
        // The query must already be prepared; the loop ends at the first null fetch, and the query
        // is closed before returning.
        q.execute();
        List<Object> values = new ArrayList<>();
        for (SeRow row = q.fetch(); row != null; row = q.fetch()) {
            values.add(row.getObject(0));
        }
        q.close();
        return values;
    }

    /**
     * Builds a one-column query description over PARCELS with the given where clause, null meaning
     * no clause.
     */
    private static SeQueryInfo info(String column, String where) {
        SeQueryInfo info = new SeQueryInfo();
        info.setColumns(new String[] {column});
        info.setConstruct(new SeSqlConstruct(TABLES, where));
        return info;
    }

    @Test
    public void prepareQueryFetchesEveryRow() throws Exception {
        SeQuery q = new SeQuery(conn, new String[] {"NAME", "AREA"},
            new SeSqlConstruct(TABLES, "AREA >= 250"));
        q.prepareQuery();
        q.execute();
        SeRow first = q.fetch();
        assertEquals("Meadow", first.getObject(0));
        // AREA values come back as Double, so the comparison is with 1200.0, not an int.
        assertEquals(1200.0, first.getObject(1));
        List<Object> names = new ArrayList<>();
        for (SeRow row = q.fetch(); row != null; row = q.fetch()) {
            names.add(row.getObject(0));
        }
        assertEquals(Arrays.asList("Orchard", "Pond", "Wood"), names);
    }

    @Test
    public void fetchRowReadsOneRowById() throws Exception {
        SeRow row = new SeQuery(conn).fetchRow("PARCELS", new SeObjectId(4),
            new String[] {"NAME", "AREA"});
        assertEquals("Wood", row.getObject(0));
        assertEquals(5000.0, row.getObject(1));
        // No row 9 exists, so fetchRow gives null rather than raising.
        assertNull(new SeQuery(conn).fetchRow("PARCELS", new SeObjectId(9), new String[] {"NAME"}));
    }

    @Test
    public void getNumColumnsCountsTheColumnsOfGivenSql() throws Exception {
        SeQuery q = new SeQuery(conn);
        q.prepareSql("SELECT OBJECTID, NAME, MINX FROM PARCELS");
        // The column count is known from the prepared SQL, before execute.
        assertEquals(3, q.getNumColumns());
    }

    @Test
    public void prepareSqlRunsTheStatementAsGiven() throws Exception {
        SeQuery q = new SeQuery(conn);
        // Only Wood (5000) and Meadow (1200) exceed 1000, and the statement's own ORDER BY DESC
        // puts Wood first.
        q.prepareSql("SELECT NAME FROM PARCELS WHERE AREA > 1000 ORDER BY NAME DESC");
        assertEquals(Arrays.asList("Wood", "Meadow"), firstValues(q));
    }

    @Test
    public void prepareQueryInfoTakesColumnsAndConstruct() throws Exception {
        SeQuery q = new SeQuery(conn);
        q.prepareQueryInfo(info("NAME", "OBJECTID = 5"));
        assertEquals(1, q.getNumColumns());
        assertEquals(Arrays.asList("Yard"), firstValues(q));
    }

    @Test
    public void prepareQueryLogfileReceivesTheSelectedIds() throws Exception {
        File log = File.createTempFile("sdelog", ".txt");
        log.deleteOnExit();
        SeQuery q = new SeQuery(conn, new String[] {"NAME"},
            new SeSqlConstruct(TABLES, "AREA < 1000"));
        // The log gets one line per selected row holding its OBJECTID as text: ids 2, 3 and 5 have
        // AREA below 1000.
        q.prepareQueryLogfile(log.getPath());
        assertEquals(Arrays.asList("Orchard", "Pond", "Yard"), firstValues(q));
        assertEquals(Arrays.asList("2", "3", "5"), Files.readAllLines(log.toPath()));
    }

    @Test
    public void spatialConstraintsKeepEnvelopesMeetingTheFilterOrderedByArea() throws Exception {
        SeQuery q = new SeQuery(conn, new String[] {"OBJECTID"},
            new SeSqlConstruct(TABLES, null));
        q.prepareQuery();
        // Only rows 5 and 2 have envelopes meeting the extent, and they come back 5 first rather
        // than in id order.
        q.setSpatialConstraints(SeQuery.SE_SPATIAL_FIRST, true,
            new SeFilter[] {new SeFilter(new SeExtent(50, 65, 0, 15))});
        assertEquals(Arrays.asList(5, 2), firstValues(q));
    }

    @Test
    public void layerExtentAndStatisticsCoverTheSelectedRows() throws Exception {
        SeQuery q = new SeQuery(conn);
        // Excluding row 4 gives the union of the other four envelopes, 0 to 70 in X and 0 to 40 in
        // Y.
        SeExtent e = q.calculateLayerExtent(info("NAME", "OBJECTID <> 4"));
        assertEquals(Arrays.asList(0.0, 70.0, 0.0, 40.0),
            Arrays.asList(e.getMinX(), e.getMaxX(), e.getMinY(), e.getMaxY()));

        // Rows 4 and 5 only: count 2 and their combined envelope 60 to 200 by 10 to 150.
        SeLayer.SeLayerStats stats = q.calculateLayerStatistics(info("NAME", "OBJECTID >= 4"));
        e = stats.getExtent();
        assertEquals(2, stats.getCount());
        assertEquals(Arrays.asList(60.0, 200.0, 10.0, 150.0),
            Arrays.asList(e.getMinX(), e.getMaxX(), e.getMinY(), e.getMaxY()));
    }

    @Test
    public void tableStatisticsOfAColumn() throws Exception {
        // All five AREA values are summarized: the average 1430 means a total of 7150.
        SeTable.SeTableStats stats = new SeQuery(conn).calculateTableStatistics("AREA", 0,
            info("AREA", null), 0);
        assertEquals(5, stats.getCount());
        assertEquals(100.0, stats.getMin(), 0);
        assertEquals(5000.0, stats.getMax(), 0);
        assertEquals(1430.0, stats.getAverage(), 1e-9);
    }

    @Test
    public void nullColumnRaises66() throws Exception {
        try {
            // A null entry in the column list is rejected at construction with -66.
            new SeQuery(conn, new String[] {"NAME", null}, new SeSqlConstruct(TABLES, null));
            fail();
        } catch (SeException e) {
            assertEquals(-66, e.getSeError().getCode());
        }
    }

    @Test
    public void serverErrorLeavesTheConnectionUsable() throws Exception {
        SeQuery q = new SeQuery(conn);
        // The bad column is not caught by prepareSql; the failure comes at execute with
        // SE_FAILURE.
        q.prepareSql("SELECT NO_SUCH_COLUMN FROM PARCELS");
        try {
            q.execute();
            fail();
        } catch (SeException e) {
            assertEquals(SeDefs.SE_FAILURE, e.getSeError().getCode());
        }
        // Reusing the same SeQuery for a new statement on the shared connection shows the error
        // left the connection working.
        q.prepareSql("SELECT COUNT(*) FROM PARCELS");
        assertEquals(Arrays.asList(5), firstValues(q));
    }
}
