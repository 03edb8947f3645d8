/*
 * Holds a unit's name and conversion factor, set from a name and positive factor or parsed from a
 * UNIT["name",factor] string, and writes that shape back in toString. fromString splits the text
 * into numbered Hashtable keys, key1 the name and key2 the factor, then copies them into the
 * fields.
 */
package com.esri.sde.sdk.client;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

public class SePEUnit implements Cloneable
{
	private static final int defaultId = 2;
	private int id;
	private String name;
	private double unitFactor;
	
	public SePEUnit(String fromTmpString)
	{
		if (fromTmpString == null)
		{
			throw new IllegalArgumentException();
		}

		fromString(fromTmpString);
	}

	public SePEUnit(
		String unitName,
		double unitFact)
	{
		// invalid arguments leave the unit uninitialized
		if ((unitName != null) && (unitFact > 0))
		{
			// This is the only path here that sets defaultId; with a null name or a factor of 0 or
			// less, getID returns 0, getName null and getUnitFactor 0.0.
			id = defaultId;
			name = unitName;
			unitFactor = unitFact;
		}
	}
	
	/**
	* Copies the unit's id, name and factor.
	*/
	public Object clone()
	{
		try
		{
			SePEUnit cloned = (SePEUnit)super.clone();
			cloned.id = id;
			cloned.name = name;
			cloned.unitFactor = unitFactor;

			return cloned;
		}
		catch (CloneNotSupportedException e)
		{
			// This should never ever happen
			throw new InternalError(e.toString());
	    }
	}
	
	
	public void fromString(String stringFormatPEUnit)
	{
		if (stringFormatPEUnit == null)
		{
			throw new IllegalArgumentException();
		}

		Hashtable h = new Hashtable();
		
		try
		{			
			StringReader sr = new StringReader(stringFormatPEUnit);
			StreamTokenizer st = new StreamTokenizer(sr);
			st.resetSyntax();
			st.wordChars('0', 'Z');
			st.wordChars('0', 'z');
			st.wordChars('_', '_');
			st.whitespaceChars(',', ',');
			st.whitespaceChars('[', '[');
			st.whitespaceChars(']', ']');
			st.parseNumbers();
			st.quoteChar('"');
		
			// Keys are numbered only for word, quoted or number tokens, so the name is key1 and
			// the factor key2 whatever spaces surround them.
			int i = 0;
			String key = "key0";  // always first one
			while (st.nextToken() != StreamTokenizer.TT_EOF)
			{
				if (st.ttype == StreamTokenizer.TT_WORD || st.ttype == '"')
				{
					h.put("key" + i++, st.sval);
				}

				if (st.ttype == StreamTokenizer.TT_NUMBER)
				{
					h.put("key" + i++, new Double(st.nval));
				}
			}
			sr.close();

		}
		catch (IOException e)
		{
			System.err.println(e);
		}

		String unitKeyWord = (String) h.get("key0");
		String unitName = (String) h.get("key1");

		// For UNIT["Meter",1.0], key0 is UNIT, key1 Meter and key2 1.0; with no number the factor
		// becomes 0, a value the two-argument constructor would not accept.
		Double tmp = (Double) h.get("key2");
		double unitFact = 0;
		if (tmp != null)
        {
			unitFact = tmp.doubleValue();
		}

		// Unlike SePESpheroid, the fields are assigned even when nothing was parsed, so input with
		// no tokens sets the name to null and the factor to 0.
		id = defaultId;
		name = unitName;
		unitFactor = unitFact;
	}
	
	public int getID()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public double getUnitFactor()
	{
		return unitFactor;
	}

	static void runSelfTest(String[] args)
	{
		String toBeParsed = new String("UNIT[\"Meter\",1.0]");
		System.out.println("\nTest for SePEUnit: \n");
		System.out.println("input = " + toBeParsed);
		SePEUnit unit = new SePEUnit(toBeParsed);
		String testOutput = unit.toString();
		System.out.println("output = " + testOutput);
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer("UNIT[\"");
		sb.append(name).append("\",").append(SePEParameters.wktNumber(unitFactor)).append("]");
		return sb.toString();
	}
}
