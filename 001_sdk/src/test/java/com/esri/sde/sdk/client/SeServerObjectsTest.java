/*
 * Checks metadata lookup, object locking between two connections and date formatting against an
 * SdeServer started once for the whole class. The connections alice and bob are static and shared
 * by every test. A test that takes a lock must release it before it ends, or later lock listings
 * would still see it. The date test opens its own connection, so changing that connection's DBMS
 * id leaves alice's untouched.
 */
package com.esri.sde.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import nl.pelvitra.stubs.sdeserver.SdeServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SeMetaData, SeObjectLock and SeDate against the stand-in server (stubs/sdeserver), started on a
 * free port and reporting DBMS id 1.
 */
public class SeServerObjectsTest {

    private static SdeServer server;
    private static SeConnection alice;
    private static SeConnection bob;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the server pick a port; getPort then reports the bound port, which both
        // connections use.
        server = SdeServer.start(0, 1);
        alice = new SeConnection("127.0.0.1", server.getPort(), "alice");
        bob = new SeConnection("127.0.0.1", server.getPort(), "bob");
    }

    @AfterClass
    public static void stop() throws Exception {
        // Connections are closed before the server they talk to.
        alice.close();
        bob.close();
        server.close();
    }

    @Test
    public void metaDataFetchedById() throws Exception {
        SeMetaData m = new SeMetaData(alice, new SeObjectId(1));
        assertEquals("PARCELS", m.getObjectName());
        assertEquals("SURVEY", m.getObjectOwner());
        assertEquals("Parcels with their envelopes", m.getDescription());
        // The expected value is given in epoch milliseconds, so the check does not depend on the
        // local time zone.
        assertEquals(new Date(1000000000000L), m.getDate());
        try {
            // For an id the server has no metadata for, the constructor throws with code
            // SE_FINISHED instead of returning an empty object.
            new SeMetaData(alice, new SeObjectId(2));
            fail();
        } catch (SeException e) {
            assertEquals(SeDefs.SE_FINISHED, e.getSeError().getCode());
        }
    }

    @Test
    public void metaDataBuiltLocally() throws Exception {
        SeMetaData m = new SeMetaData(alice, "PARCELS", SeMetaData.SE_METADATA_OBJECT_TYPE_TABLE);
        assertEquals("PARCELS", m.getObjectName());
        assertEquals(SeMetaData.SE_METADATA_OBJECT_TYPE_TABLE, m.getObjectType());
    }

    @Test
    public void objectLockIsListedAndRefusedToAnotherConnectionUntilUnlocked() throws Exception {
        SeObjectLock mine = new SeObjectLock(alice);
        mine.setObjectId(new SeObjectId(7));
        mine.setObjectType(1);
        mine.lock(SeObjectLock.SE_OBJECTLOCK_EXCLUSIVE_LOCK);

        // Listing goes through a fresh SeObjectLock on the same connection and reports locks held
        // on the server, so the one just taken shows up with its id and owner name.
        SeObjectLock[] held = new SeObjectLock(alice).getObjectLocksList();
        assertEquals(1, held.length);
        assertEquals(7, held[0].getObjectId().longValue());
        assertEquals("alice", held[0].getOwner());

        SeObjectLock theirs = new SeObjectLock(bob);
        theirs.setObjectId(new SeObjectId(7));
        theirs.setObjectType(1);
        try {
            // Bob's shared lock on object 7 cannot join the exclusive lock alice holds, so the
            // server refuses it with code -100.
            theirs.lock(SeObjectLock.SE_OBJECTLOCK_SHARED_LOCK);
            fail();
        } catch (SeException e) {
            assertEquals(-100, e.getSeError().getCode());
        }
        // The refused request gave the connection back: another thread can use it.
        CompletableFuture.supplyAsync(() -> {
            try {
                return new SeObjectLock(bob).getObjectLocksList();
            } catch (SeException e) {
                throw new RuntimeException(e);
            }
        }).get(10, TimeUnit.SECONDS);

        held[0].unlock(); // the listed lock goes through the connection that listed it
        theirs.lock(SeObjectLock.SE_OBJECTLOCK_SHARED_LOCK);
        // Once alice's exclusive lock is gone, bob's shared lock is granted and becomes the only
        // listed entry.
        assertEquals("bob", new SeObjectLock(alice).getObjectLocksList()[0].getOwner());
        theirs.unlock();
        // When no locks are held, the list is null rather than an empty array.
        assertNull(new SeObjectLock(alice).getObjectLocksList());
    }

    @Test
    public void lockSizeIsWhatWriteSends() throws Exception {
        SeObjectLock lock = new SeObjectLock(alice);
        lock.setObjectId(new SeObjectId(7));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XdrOutputStream out = new XdrOutputStream(bytes);
        // The same 3021 is passed to both write and size, so any count that depends on it is
        // compared like for like.
        out.write(lock, 3021);
        // Flushing pushes any bytes held in the XDR stream into the byte array before its size is
        // read.
        out.flush();
        assertEquals(lock.transmitter().size(3021), bytes.size());
    }

    @Test
    public void dateFromTheServerGivesWhereStringsAndTheDate() throws Exception {
        SeRow row = new SeQuery(alice).fetchRow("PARCELS", new SeObjectId(1),
            new String[] {"SURVEYED"});
        SeDate date = (SeDate)row.getObject(0);
        Calendar gmt = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // clear zeroes the milliseconds and every other field, so getTime matches the server's
        // date exactly.
        gmt.clear();
        gmt.set(2000, Calendar.NOVEMBER, 5, 15, 5, 5);
        assertEquals(gmt.getTime(), date.toDate());

        // Month, day, minute and second are written without leading zeros, so 5 November 15:05:05
        // appears as 2000-11-5 15:5:5.
        assertEquals("TO_DATE('2000-11-5 15:5:5','YYYY-MM-DD HH24:MI:SS')", date.toWhereStr(alice));
        SeConnection conn = new SeConnection("127.0.0.1", server.getPort(), "carol");
        // Each pair is a DBMS id followed by the text toWhereStr must give for it; only id 4 pads
        // minutes and seconds and adds a fraction.
        String[] expected = {
            "2", "'2000-11-5 15:5:5'",
            "3", "'2000-11-5 15:5:5'",
            "4", "'2000-11-5-15.05.05.0'",
            "6", "11/5/2000",
            "9", "'2000-11-5'"};
        for (int i = 0; i < expected.length; i += 2) {
            // dbmsId is set directly on the object getDBMSInfo returns, so the next toWhereStr
            // call on this connection sees the new id.
            conn.getDBMSInfo().dbmsId = Integer.parseInt(expected[i]);
            assertEquals(expected[i + 1], date.toWhereStr(conn));
        }
        conn.close();
    }
}
