/*
 * Checks how SeCoordinateReference derives envelopes, system units and false origins from units,
 * from ranges or from an envelope. It also checks that its coordinate-system description survives
 * setting, cloning and transmission, and that the well-known-text element classes parse and print.
 * Each test builds fresh objects, so no test depends on another. Every expected upper limit
 * follows one pattern: the minimum plus SPAN divided by the units.
 */
package com.esri.sde.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import com.esri.sde.sdk.geom.SgShapeException;
import org.junit.Test;

/**
 * Coordinate references and the coordinate-system descriptions they carry.
 */
public class SeCoordinateReferenceTest {

    static final String GEOGCS = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\","
        + "SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],PRIMEM[\"Greenwich\",0.0],"
        + "UNIT[\"Degree\",0.0174532925199433]]";
    static final String PROJCS = "PROJCS[\"WGS_1984_UTM_Zone_31S\"," + GEOGCS
        + ",PROJECTION[\"Transverse_Mercator\"],PARAMETER[\"False_Easting\",500000.0],"
        + "PARAMETER[\"False_Northing\",10000000.0],PARAMETER[\"Scale_Factor\",0.9996],"
        + "UNIT[\"Meter\",1.0]]";
    /**
     * Width in system units that every derived limit is measured against; with units of 1000 the
     * XY reach is 2147483.645 user units.
     */
    static final double SPAN = 2.147483645E09;

    /**
     * Pulls the numeric error code out of an SeException so tests can compare it with constants or
     * literal codes.
     */
    static int code(SeException e) {
        return e.getSeError().getCode();
    }

    @Test
    public void setByValuesGivesEnvelopeLimitsAndSystemUnits() throws Exception {
        SeCoordinateReference cr = new SeCoordinateReference();
        // With min 10 and units 1000, max X is 10 + SPAN/1000 ≈ 2147493.645; Z with units 100 and
        // M with units 10 follow the same rule from their own minimums.
        cr.setXY(10, 20, 1000);
        cr.setZ(-5, 100);
        cr.setM(1, 10);
        SeExtent env = cr.getXYEnvelope();
        assertEquals(10, env.getMinX(), 0);
        assertEquals(10 + SPAN / 1000, env.getMaxX(), 1e-6);
        assertEquals(20, env.getMinY(), 0);
        assertEquals(20 + SPAN / 1000, env.getMaxY(), 1e-6);
        assertEquals(-5, cr.getMinZValue(), 0);
        assertEquals(-5 + SPAN / 100, cr.getMaxZValue(), 1e-6);
        assertEquals(1, cr.getMinMValue(), 0);
        assertEquals(1 + SPAN / 10, cr.getMaxMValue(), 1e-6);
        // The one-argument form multiplies by the units without subtracting the false X, so 1.5
        // gives 1500, whereas the two-argument form subtracts the given origin: (12 − 10) × 1000 =
        // 2000.
        assertEquals(1500, cr.convertToSystem(1.5));
        assertEquals(2000, cr.convertToSystem(12.0, cr.getFalseX()));
        // -1.0 scales to -1000, below zero, so it must fail with the out-of-bounds code.
        try {
            cr.convertToSystem(-1.0);
            fail();
        } catch (SeException e) {
            assertEquals(SgShapeException.SG_COORD_OUT_OF_BOUNDS, code(e));
        }
    }

    @Test
    public void setByRangeFitsTheRangeOneStepAboveTheFalseOrigin() {
        SeCoordinateReference cr = new SeCoordinateReference();
        cr.setZByRange(0, 100);
        cr.setMByRange(-50, 50);
        // For 0 to 100 the units are SPAN/100 and the false Z sits one system unit, 1/units =
        // 100/SPAN, below the minimum, so the range starts one step above the origin.
        assertEquals(SPAN / 100, cr.getZUnits(), 1e-6);
        assertEquals(-100 / SPAN, cr.getFalseZ(), 1e-15);
        assertEquals(SPAN / 100, cr.getMUnits(), 1e-6);
        // For -50 to 50 the origin is -50 minus one step, and the maximum is that origin plus
        // SPAN/units, which lands within 1e-6 of 50.
        assertEquals(-50 - 100 / SPAN, cr.getFalseM(), 1e-12);
        assertEquals(50, cr.getMaxMValue(), 1e-6);
    }

    @Test
    public void setByEnvelopeFitsTheLargerSpan() throws Exception {
        SeCoordinateReference cr = new SeCoordinateReference();
        cr.setXYByEnvelope(new SeExtent(0, 1000, 0, 500));
        // The 1000-wide X span outweighs the 500-high Y span, so units are SPAN/1000 and both axes
        // reach 1000.
        assertEquals(SPAN / 1000, cr.getXYUnits(), 1e-6);
        assertEquals(1000, cr.getXYEnvelope().getMaxX(), 1e-6);
        assertEquals(1000, cr.getXYEnvelope().getMaxY(), 1e-6);
        // The upper X edge itself must convert without raising.
        cr.convertToSystem(1000, cr.getFalseX());
    }

    @Test
    public void emptyOrInvertedEnvelopeRaises58() {
        // A zero-width extent and one whose Y limits are reversed both count as invalid.
        SeExtent[] bad = { new SeExtent(0, 0, 0, 10), new SeExtent(0, 10, 5, 1) };
        for (SeExtent ext : bad) {
            try {
                new SeCoordinateReference().setXYByEnvelope(ext);
                fail();
            } catch (SeException e) {
                assertEquals(-58, code(e));
            }
        }
    }

    @Test
    public void descriptionsSetAndReadBackUnchanged() {
        for (String desc : new String[] { PROJCS, GEOGCS }) {
            SeCoordinateReference cr = new SeCoordinateReference();
            // Both a projected and a geographic string must come back verbatim from both getters.
            cr.setCoordSysByDescription(desc);
            assertEquals(desc, cr.getCoordSysDescription());
            assertEquals(desc, cr.getProjectionDescription());
        }
    }

    @Test
    public void isEqualComparesUnitsAndOrigins() throws Exception {
        SeCoordinateReference a = new SeCoordinateReference();
        a.setXY(1, 2, 100);
        SeCoordinateReference b = (SeCoordinateReference) a.clone();
        assertTrue(a.isEqual(b));
        // Changing only the Z settings on the clone is enough to break equality, so isEqual looks
        // beyond XY.
        b.setZ(0, 10);
        assertFalse(a.isEqual(b));
    }

    @Test
    public void transmitterWritesWhatItReads() throws Exception {
        SeCoordinateReference a = new SeCoordinateReference();
        a.setXY(1, 2, 100);
        a.setCoordSysByDescription(GEOGCS);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XdrOutputStream out = new XdrOutputStream(bytes);
        // The same 3021 argument goes to write, size and read, and the size the transmitter
        // predicts must match the bytes actually written.
        out.write(a, 3021);
        out.flush();
        assertEquals(a.transmitter().size(3021), bytes.size());
        SeCoordinateReference b = new SeCoordinateReference();
        b.transmitter().read(new XdrInputStream(new ByteArrayInputStream(bytes.toByteArray())), 3021);
        // A fresh reference filled by read must equal the original and carry the same description.
        assertTrue(a.isEqual(b));
        assertEquals(GEOGCS, b.getCoordSysDescription());
    }

    @Test
    public void geographicDescriptionParsedAndPrinted() {
        SePEDatum datum = new SePEDatum("DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]]");
        assertEquals("D_WGS_1984", datum.getName());
        assertEquals("WGS_1984", datum.getSpheroid().getName());
        assertEquals(6378137.0, datum.getSpheroid().getAxis(), 0);
        assertEquals(298.257223563, datum.getSpheroid().getFlattening(), 0);
        SePEPrimeMeridian pm = new SePEPrimeMeridian("PRIMEM[\"Greenwich\",0.0]");
        assertEquals("Greenwich", pm.getName());
        assertEquals(0.0, pm.getLongitude(), 0);
        SePEUnit unit = new SePEUnit("UNIT[\"Degree\",0.0174532925199433]");
        assertEquals("Degree", unit.getName());
        assertEquals(0.0174532925199433, unit.getUnitFactor(), 0);
        // Printing the parsed GEOGCS must reproduce the input exactly, number formatting included.
        assertEquals(GEOGCS, new SePEGeographicCS(GEOGCS).toString());
    }

    @Test
    public void projectedDescriptionParsedAndPrinted() {
        assertEquals("Transverse_Mercator", new SePEProjection("PROJECTION[\"Transverse_Mercator\"]").getName());
        SePEParameters p = new SePEParameters("PARAMETER[\"Scale_Factor\",0.9996]");
        assertEquals("Scale_Factor", p.getName());
        assertEquals(0.9996, p.getValue(), 0);
        assertEquals(PROJCS, new SePEProjectedCS(PROJCS).toString());
    }

    @Test
    public void quotedNamesKeepTheirSpaces() {
        assertEquals("Greenwich Meridian", new SePEPrimeMeridian("PRIMEM[\"Greenwich Meridian\",0.0]").getName());
        SePEDatum datum = new SePEDatum("DATUM[\"D WGS 1984\",SPHEROID[\"WGS 1984\",6378137.0,298.257223563]]");
        assertEquals("D WGS 1984", datum.getName());
        assertEquals("WGS 1984", datum.getSpheroid().getName());
        assertEquals("WGS 1984", new SePESpheroid("SPHEROID[\"WGS 1984\",6378137.0,298.257223563]").getName());
        assertEquals("US Foot", new SePEUnit("UNIT[\"US Foot\",0.3048006096012192]").getName());
        assertEquals(500000.0, new SePEParameters("PARAMETER[\"False Easting\",500000.0]").getValue(), 0);
        // This replace also hits GCS_WGS_1984 and D_WGS_1984, so spaces appear in three names of
        // the string.
        String gcs = GEOGCS.replace("Greenwich", "Greenwich Meridian").replace("WGS_1984\"", "WGS 1984\"");
        assertEquals(gcs, new SePEGeographicCS(gcs).toString());
        // The projected variant nests the spaced geographic string and also puts spaces in the
        // projection and parameter names.
        String pcs = PROJCS.replace(GEOGCS, gcs).replace("_Mercator", " Mercator").replace("False_", "False ");
        assertEquals(pcs, new SePEProjectedCS(pcs).toString());
    }

    @Test
    public void printedNumbersReadBackAsTheSameValues() {
        // Large, tiny and negative values are printed, parsed again and compared with zero
        // tolerance.
        for (double v : new double[] { 1.0E7, 1.0E-4, -2.5E8, 6378137.0 }) {
            assertEquals(v, new SePEParameters(new SePEParameters("P", v).toString()).getValue(), 0);
            SePESpheroid s = new SePESpheroid(new SePESpheroid("S", v, v).toString());
            assertEquals(v, s.getAxis(), 0);
            assertEquals(v, s.getFlattening(), 0);
        }
        assertEquals(-1.0E-4, new SePEPrimeMeridian(new SePEPrimeMeridian("M", -1.0E-4).toString()).getLongitude(), 0);
        assertEquals(1.0E-4, new SePEUnit(new SePEUnit("U", 1.0E-4).toString()).getUnitFactor(), 0);
    }
}
