/*
 * Holds a spheroid's name, semi-major axis and flattening value, set directly or parsed from a
 * SPHEROID["name",axis,value] string, and writes that same shape back in toString. fromString
 * tokenizes the text into numbered Hashtable keys: key0 the keyword, key1 the name, key2 and key3
 * the two numbers.
 */
package com.esri.sde.sdk.client;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

public class SePESpheroid implements Cloneable
{
	static final int defaultId = 4;
	private int id;
	private String name;
	private double axis;
	/**
	 * Holds exactly what was passed as invFlattening or parsed as the fourth token, e.g.
	 * 298.257223563 in the self test.
	 */
	private double flattening;
	
	public SePESpheroid(String initValues)
	{
		fromString(initValues);	
	}
	
	public SePESpheroid(
		String sphereName,
		double semiMajorAxis,
		double invFlattening)
	{
		id = defaultId;
		this.name = sphereName;
		this.axis = semiMajorAxis;
		this.flattening = invFlattening;
	}
	
	public Object clone()
    {
        try
        {
            // Object.clone copies every field; all are primitives or an immutable String, so the
            // copy shares nothing mutable with the original.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
	
	public void fromString(String parseThisString)
	{
		Hashtable h = new Hashtable();
		try
		{
			StringReader sr = new StringReader(parseThisString);
			StreamTokenizer st = new StreamTokenizer(sr);
			st.resetSyntax();
			st.wordChars('0','Z');
			st.wordChars('0','z');
			st.wordChars('_','_');
			st.whitespaceChars(',',',');
			st.whitespaceChars('[','[');
			st.whitespaceChars(']',']');
			st.parseNumbers();
			st.quoteChar('"');
		
			// i grows only for kept tokens, so keys stay consecutive; ordinary characters such as
			// spaces come back from nextToken and are dropped without using a key.
			int i = 0;
			String key = "key0";  // always first one
			while (st.nextToken() !=  StreamTokenizer.TT_EOF)
			{
				if (st.ttype ==  StreamTokenizer.TT_WORD || st.ttype == '"')
                {
					h.put("key"+i++, st.sval);
				}    

				if (st.ttype ==  StreamTokenizer.TT_NUMBER)
                {
					h.put("key"+i++, new Double(st.nval));
				}
			}
			sr.close();
		}

		catch (IOException e)
		{
			System.err.println(e);
		}

		// Fields change only when at least one token was kept; otherwise the previous values stay,
		// which after the String constructor are id 0, a null name and zeros.
		if ((String) h.get("key0") != null)
		{
			String sphereName = (String) h.get("key1");

			// For SPHEROID["WGS_1984",6378137,298.257223563], key2 is 6378137.0 and key3 is
			// 298.257223563; an absent number leaves 0.0.
			Double tmp = (Double) h.get("key2");
			double semiMajorAxis = 0.0;
			if (tmp != null)
            {
				semiMajorAxis = tmp.doubleValue();
			}

			tmp = (Double) h.get("key3");
			double invFlattening = 0.0;
			if (tmp != null)
            {
				invFlattening = tmp.doubleValue();
			}

			id = defaultId;
			this.name = sphereName;
			this.axis = semiMajorAxis;
			this.flattening = invFlattening;
		}
	}
	
	public double getAxis()
	{
		return axis;
	}
	
	public double getFlattening()
	{
		return flattening;
	}
	
	public int getID()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}

	static void runSelfTest(String[] args)
	{
		String toBeParsed = new String("SPHEROID[\"WGS_1984\",6378137,298.257223563]");
		System.out.println("\nTest for SePESpheroid: \n");
		System.out.println("input = " + toBeParsed);
		SePESpheroid spheroid = new SePESpheroid(toBeParsed);
		String testOutput = spheroid.toString();
		System.out.println("output = " + testOutput);
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("SPHEROID[\"");
		sb.append(name).append("\",").append(SePEParameters.wktNumber(axis)).append(",");
		sb.append(SePEParameters.wktNumber(flattening));
		sb.append("]");
		return sb.toString();
	}
}
