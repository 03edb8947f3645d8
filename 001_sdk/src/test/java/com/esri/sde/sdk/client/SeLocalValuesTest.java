/*
 * Tests client value types that work without a connection: optional Z and M on points, ordering of
 * object ids, and date conversion under a different default time zone.
 */
package com.esri.sde.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Points, object ids and dates, which need no server.
 */
public class SeLocalValuesTest {

    @Test
    public void pointKeepsZAndMWhenGiven() throws Exception {
        SDEPoint p = new SDEPoint(1, 2, 3, 4);
        assertTrue(p.is3D() && p.isMeasured());
        assertEquals(3, p.getZ(), 0);
        assertEquals(4, p.getM(), 0);
        // Setting M on a two-argument point makes it measured but not 3D.
        SDEPoint q = new SDEPoint(1, 2);
        q.setM(7);
        assertFalse(q.is3D());
        assertEquals(7, q.getM(), 0);
    }

    @Test
    public void missingZOrMRaises199() {
        SDEPoint p = new SDEPoint(1, 2);
        // Each getter on a point without that value raises -199.
        for (int i = 0; i < 2; i++) {
            try {
                if (i == 0) p.getZ(); else p.getM();
                fail();
            } catch (SeException e) {
                assertEquals(-199, e.getSeError().getCode());
            }
        }
    }

    @Test
    public void objectIdsOrderByValue() {
        // 5000000000 is beyond int range, so sorting must compare the full long values.
        SeObjectId[] ids = { new SeObjectId(5000000000L), new SeObjectId(-3), new SeObjectId(7) };
        Arrays.sort(ids);
        assertEquals(-3, ids[0].longValue());
        assertEquals(7, ids[1].longValue());
        assertEquals(5000000000L, ids[2].longValue());
        assertEquals(0, new SeObjectId(7).compareTo(ids[1]));
    }

    @Test
    public void toDateKeepsAfternoonHoursInAnyZone() throws Exception {
        Calendar gmt = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // clear zeroes the milliseconds so the Date comparison is exact.
        gmt.clear();
        gmt.set(2000, Calendar.NOVEMBER, 5, 15, 5, 6);
        TimeZone zone = TimeZone.getDefault();
        try {
            // New York lies behind GMT, so 15:05 GMT is an afternoon hour there; the finally block
            // restores the default so other tests keep their zone.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            assertEquals(gmt.getTime(), new SeDate(gmt.getTime()).toDate());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
