package com.esri.sde.sdk.client;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

@SuppressWarnings("unchecked")
public class SePEDatum implements Cloneable {

    private static final int NAME_LENGTH = 200;

    private static final int DEFAULT_ID = 8;

    /*
     * The Datum id
     */
    private int id;

    /*
     * the Datum name
     */
    private String name;

    /*
     * the Spheroid
     */
    private SePESpheroid spheroid;

    /**
     * Creates an SePEDatum by giving a WKT description.
     * 
     * @param wktString
     *            A well-known text(WKT) string.
     */
    public SePEDatum(String wktString) {
        // Null is rejected here as well as in fromString.
        if (wktString == null) { throw new IllegalArgumentException(); }
        // always constructor fromString
        fromString(wktString);
    }

    /**
     * Creates an SePEDatum by giving Datum name and Spheroid
     * 
     * @param name
     *            The Datum Name
     * @param spheroid
     *            the SePESpheroid
     */
    public SePEDatum(String name, SePESpheroid spheroid) {

        // A null name or spheroid leaves id 0 with name and spheroid null. clone and toString then
        // throw NullPointerException on the spheroid.
        if (name == null || spheroid == null) { return; }

        this.id = DEFAULT_ID;
        this.name = name;
        // The spheroid is copied, so later changes to the caller's instance do not reach this
        // datum.
        this.spheroid = (SePESpheroid)spheroid.clone();
    }

    /**
     * Returns a new object with the same internal values than this object.
     */
    public Object clone() {
        // use the super class of all java classes for initial clone.
        try {
            // super.clone copies fields shallowly. The spheroid is deep-copied, and the strings
            // are shared because they are immutable.
            SePEDatum datumNew = (SePEDatum)super.clone();
            datumNew.id = id;
            datumNew.name = name;
            datumNew.spheroid = (SePESpheroid)spheroid.clone();
            return datumNew;
        } catch (CloneNotSupportedException excep) {
            // This shouldn't happen, since we are Cloneable
            throw new InternalError(excep.toString());
        }
    }

    /**
     * Parse a Datum in WKT (Well-Known Text). Fills this object with the IDs,
     * name and parameters described in the strings (a unique object can contain
     * an spheroid).
     * 
     * @param wktString
     *            a WKT string
     */
    public void fromString(String wktString) {

        if (wktString == null) { throw new IllegalArgumentException(); }

        // Tokens are stored as key0, key1, ... in input order, words as String and numbers as
        // Double. A quoted name is one word, spaces included. The sample in runTest gives key0
        // DATUM, key1 D_WGS_1984, key2 SPHEROID, key3 WGS_1984, key4 6378137.0, key5 298.257223563.
        Hashtable hTab = new Hashtable();
        int keyIndex = 0;
        String keyName = "key0";

        try {
            StringReader srt = new StringReader(wktString);
            StreamTokenizer st = new StreamTokenizer(srt);
            st.resetSyntax();
            st.wordChars('0', 'Z');
            st.wordChars('0', 'z');
            st.wordChars('_', '_');
            st.whitespaceChars(',', ',');
            st.whitespaceChars('[', '[');
            st.whitespaceChars(']', ']');
            st.parseNumbers();
            st.quoteChar('"');

            int token;
            while ((token = st.nextToken()) != StreamTokenizer.TT_EOF) {
                if (token == StreamTokenizer.TT_WORD || token == '"') {
                    hTab.put(new StringBuffer("key").append(keyIndex++).toString(), st.sval);
                }
                if (token == StreamTokenizer.TT_NUMBER) {
                    hTab.put(new StringBuffer("key").append(keyIndex++).toString(), new Double(st.nval));
                }
            }

            srt.close();

        } catch (IOException excep) {
            // A read failure is only printed. Parsing continues with whatever tokens were
            // collected.
            System.err.println(excep);
        }
        // Start the composition of the PE objects

        if ((String)hTab.get(keyName) == null) { return; }

        // key1 is the datum name.
        String nameTmp = (String)hTab.get("key1");

        // A token in key2 means a nested spheroid: key3 is its name, key4 the radius, key5 the
        // inverse flattening. A missing number becomes 0.0. Without key2 the spheroid field is
        // left unchanged.
        if ((String)hTab.get("key2") != null) {

            String spheroidName = (String)hTab.get("key3");

            Double dRadius = (Double)hTab.get("key4");
            double radius = 0.0D;
            if (dRadius != null) {
                radius = dRadius.doubleValue();
            }

            Double dInFlat = (Double)hTab.get("key5");
            double inFlat = 0.0D;
            if (dInFlat != null) {
                inFlat = dInFlat.doubleValue();
            }

            this.spheroid = new SePESpheroid(spheroidName, radius, inFlat);
        }

        // The id is always 8, whatever the input says.
        this.id = DEFAULT_ID;
        this.name = nameTmp;
    }

    /**
     * Returns the Datum ID.
     * 
     * @return Datum id
     */
    public int getID() {
        return this.id;
    }

    /**
     * Returns the Datum Name
     * 
     * @return Datum name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the SePESpheroid
     * 
     * @return the Spheroid
     */
    public SePESpheroid getSpheroid() {
        return this.spheroid;
    }

    /**
     * Parses a sample datum and prints the input and the result.
     * 
     * @param args
     *            default options
     */
    static void runTest(String[] args) {

        String wktString = new String("DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]]");

        System.out.println("\nTest for SePEDatum: \n");
        System.out.println(new StringBuffer("input = ").append(wktString).toString());
        SePEDatum pe = new SePEDatum(wktString);
        System.out.println(new StringBuffer("output = ").append(pe.toString()).toString());

        return;
    }

    /*
     * Returns the WKT string of the SePEDatum
     * 
     * @return Datum WKT description
     */
    public String toString() {

        // The output form is DATUM["name",<spheroid WKT>].
        StringBuffer sbWkt = new StringBuffer("DATUM[\"");
        sbWkt.append(name);
        sbWkt.append("\",");
        sbWkt.append(spheroid.toString());
        sbWkt.append("]");

        return sbWkt.toString();
    }
}
