package com.esri.sde.sdk.client;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

/**
 * Holds a projection name and four function references. Parsing and toString handle only the
 * PROJECTION["name"] form.
 */
public class SePEProjection
	implements Cloneable
{
	SePEProjectionFunction forward;
	SePEProjectionFunction inverse;
	SePEHorizonFunction horizon;
	SePEPCSConstFunction pcsConstFunc;
	/**
	 * Every projection built by the package constructor or by a successful parse gets this id.
	 */
	private static final int defaultId = 64;
	private int id;
	private String name;
	
	/**
	 * If the string has no leading word, fromString changes nothing, so id stays 0 and name stays
	 * null.
	 */
	public SePEProjection(String projectionToParseTest)
	{
		if (projectionToParseTest == null)
		{
			throw new IllegalArgumentException();
		}

		fromString(projectionToParseTest);
	}
	
	SePEProjection(
		String projName,
		SePEProjectionFunction fwd,
		SePEProjectionFunction inv,
		SePEHorizonFunction hrzn,
		SePEPCSConstFunction pcsConstFn)
	{
		if (projName == null)
		{
			throw new IllegalArgumentException();
		}

		id = defaultId;
		name = projName;

		forward = fwd;
		inverse = inv;
		horizon = (hrzn == null) ? null : hrzn;
		pcsConstFunc = pcsConstFn;
	}
	
	/**
	* Copies the projection; the function objects are shared with the copy.
	*/
	public Object clone()
	{
		try
		{
			SePEProjection cloned = (SePEProjection)super.clone();

			cloned.forward = forward;
			cloned.inverse = inverse;
			cloned.horizon = horizon;
			cloned.pcsConstFunc = pcsConstFunc;
		
			return cloned;
		}
		catch (CloneNotSupportedException e)
		{
			/*
			* This should never ever happen
			*/
			throw new InternalError(e.toString());
	    }
	}
	
	/*
	 * Parses a PROJECTION["name"] string; only the name is kept and
	 * the function objects are cleared.
	 */
	public void fromString(String projStringToParse)
	{
		if (projStringToParse == null)
		{
			throw new IllegalArgumentException();
		}

		// Tokens are stored by position. For example, PROJECTION["Mercator"] gives key0
		// "PROJECTION" and key1 "Mercator".
		Hashtable table = new Hashtable();
		try
		{
			StringReader sr = new StringReader(projStringToParse);
			StreamTokenizer st = new StreamTokenizer(sr);
			// After resetSyntax every character is ordinary, so spaces and anything outside the
			// word and number classes are ignored by the loop. A quoted name is one word, spaces
			// included.
			st.resetSyntax();
			st.wordChars('0','Z');
			st.wordChars('0','z');
			st.wordChars('_','_');
			// These calls must come after wordChars, because '[' and ']' lie inside '0'..'z' and
			// would otherwise become part of words.
			st.whitespaceChars(',',',');
			st.whitespaceChars('[','[');
			st.whitespaceChars(']',']');
			// Digits, '.' and '-' start numeric tokens. Digits that follow a letter stay in the
			// word, so "WGS_1984" is one word.
			st.parseNumbers();
			st.quoteChar('"');
		
			int i = 0;
			String key = "key0";  // always first one
			while (st.nextToken() != StreamTokenizer.TT_EOF)
			{
				if (st.ttype == StreamTokenizer.TT_WORD || st.ttype == '"')
                {
					table.put("key"+i++, st.sval);
				}

				if (st.ttype == StreamTokenizer.TT_NUMBER)
                {
					table.put("key"+i++, new Double(st.nval));
				}
			}
			sr.close();
		}
		catch (IOException e)
		{
			// If reading fails, the tokens read so far are still used below.
			System.err.println(e);
		}

		// The first two tokens must be words, or the String casts throw ClassCastException. Only
		// the name is kept, and any later tokens are ignored.
		if ((String) table.get("key0") != null)
		{
			String projName = (String) table.get("key1");
			id = defaultId;
			name = projName;
			forward = null;
			inverse = null;
			horizon = null;
			pcsConstFunc = null;
		}
	}
	
	/**
	* Access to forward function.
	*
	*/
	public SePEProjectionFunction fwd()
	{
		// Returns a new wrapper bound to this projection, not the stored forward field. Its func
		// returns 0.
		return new Forward();
	}

	/**
	* Get raw forward function. 
	*
	*@return Projection forward function
	*/
	public SePEProjectionFunction getForward()
	{
		// Unlike fwd(), this returns the reference given to the package constructor, or null after
		// fromString.
		return forward;
	}

	/**
	* Get raw horizon function. 
	*
	*@return Projection horizon function
	*/
	public SePEHorizonFunction getHorizon()
	{
		return horizon;
	}

	/**
	* Get projection id
	*/
	public int getID()
	{
		return id;
	}

	/**
	* Get raw inverse function. 
	*
	*@return Projection inverse function
	*/
	public SePEProjectionFunction getInverse()
	{
		return inverse;
	}

	/**
	* Get projection name
	*/
	public String getName()
	{
		return name;
	}
	
	/**
	* Get PCS const function.
	*
	*/
	public SePEPCSConstFunction getPCSConstFunc()
	{
		return pcsConstFunc;
	}
	
	/**
	* Access to horizon function.
	*
	*/
	public SePEHorizonFunction horizon()
	{
		// Returns a new Horizon bound to this projection, not the stored horizon field. Its func
		// returns null.
		return new Horizon();
	}
	
	/**
	* Access to inverse function.
	*
	*/
	public SePEProjectionFunction inv()
	{
		return new Inverse();
	}
	
	static void runSelfTest(String[] args)
	{
		String toBeParsed = new String("PROJECTION[\"Mercator\"]");
		System.out.println("\nTest for SePEProjection: \n");
		System.out.println("input = " + toBeParsed);
		SePEProjection proj = new SePEProjection(toBeParsed);
		String testOutput = proj.toString();
		System.out.println("output = " + testOutput);
	}

	/**
	* Access to PCS const function.
	*
	*/
	public SePEPCSConstFunction pcsconstfunc()
	{
		return new PCSConstFunc();
	}
	
	public String toString()
	{
		// A null name is written as the text null, giving PROJECTION["null"].
		StringBuffer sb = new StringBuffer("PROJECTION[\"");
		sb.append(name).append("\"]");
		return sb.toString();
	}
	
	public class	Forward implements SePEProjectionFunction
	{
		/**
		 * Keeps the enclosing projection reachable from the function object.
		 */
		private final SePEProjection projection = SePEProjection.this;
		
		public Object clone()
		{
			try
			{
				Forward cloned = (Forward)super.clone();
			
				return cloned;
			}
			catch (CloneNotSupportedException e)
			{
				/*
				* This should never ever happen
				*/
				throw new InternalError(e.toString());
		    }
		}
	
		public int

		func(
			double[]     fromCoords,      
			double[]     toCoords,        
			int      flags,           
			double[][]   inArray,         
			int[]      outFlags, 
			double[]     seExtentInCoords)
		{
			// Not implemented yet
			return 0;
		}
	}
	
	public class	Horizon implements SePEHorizonFunction
	{
		private final SePEProjection projection = SePEProjection.this;
		
		public Object clone()
		{
			try
			{
				Horizon cloned = (Horizon)super.clone();
			
				return cloned;
			}
			catch (CloneNotSupportedException e)
			{
				/*
				* This should never ever happen
				*/
				throw new InternalError(e.toString());
		    }
		}
	
		public SePEHorizon 

		func(
			double[]    inCoords,    
			double[]    outCoords)
		{
			// Not implemented yet
			return null;
		}
	}
	
	public class	Inverse implements SePEProjectionFunction
	{
		private final SePEProjection projection = SePEProjection.this;
		
		public Object clone()
		{
			try
			{
				Inverse cloned = (Inverse)super.clone();
			
				return cloned;
			}
			catch (CloneNotSupportedException e)
			{
				/*
				* This should never ever happen
				*/
				throw new InternalError(e.toString());
		    }
		}
	
		public int 

		func(
			double[]     fromCoords,    
			double[]     toCoords,            
			int      flags,   
			double[][]   inArray,   
			int[]      outFlags,  
			double[]     seExtentInCoords)
		{
			// Not implemented yet
			return 0;
		}
	}
	
	public class	PCSConstFunc  implements SePEPCSConstFunction
	{
		private final SePEProjection projection = SePEProjection.this;
	
		public int
		func(
			SePEPCSConstants pcsConst,         
			double[]     pcsCoords,       
			double[]     carClassCoords)
		{
			// Not implemented yet
			return 0;
		}
	}
}
