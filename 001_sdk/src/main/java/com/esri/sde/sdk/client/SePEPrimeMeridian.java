package com.esri.sde.sdk.client;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

/**
* The SePEPrimeMeridian class is used to define a prime meridian
*/
public class SePEPrimeMeridian implements Cloneable
{
   private static final int DEFAULT_TYPE_ID = 16;
   private int id;
   private String name;
   private double longitude;

   /**
   ************************************************************************
   * SePEPrimeMeridian Constructor
   * 
   * <P> Create a prime meridian from WKT.
   * 
   * @param toPE (Input)    -- A String containing the PE Well Known Text (WKT) representation
   *                           of a prime meridian.  For example:
   *                           	PRIMEM["name",longitude] 
   * @throws IllegalArgumentException if toPE is null
   ************************************************************************
   */      
   public SePEPrimeMeridian( String toPE ) 
   {      
      if (toPE == null)
         throw new IllegalArgumentException(); 

      fromString(toPE);
   }

   /**
   ************************************************************************
   * SePEPrimeMeridian Constructor
   * 
   * <P> Create a prime meridian from a name and longitude.
   * 
   * @param name (Input)   -- Name of the prime meridian
   * @param longitude (Input)   	-- Longitude of the prime meridian
   * @throws IllegalArgumentException if name is null or the longitude
   *                                  is not within [-180, 180]
   ************************************************************************
   */ 

   public SePEPrimeMeridian( String name, double longitude )
   {                             
	   // Written as a negated <= so that NaN, which fails every comparison, is rejected along with
	   // infinities and values beyond ±180.
	   if(   name == null 
	      || !(Math.abs(longitude) <= 180.0))
	      throw new IllegalArgumentException();
      this.id = DEFAULT_TYPE_ID;
      this.name = name;
      this.longitude = longitude;
   }          
   
   /**
   ************************************************************************
   * clone
   * 
   * <P> Create a copy of the current prime meridian object.
   * 
   ************************************************************************
   */

   public Object clone()
   {
      try
      {
			return (SePEPrimeMeridian)super.clone();
			// The super.clone() is sufficient since the members of
			// SePEPrimeMeridian are primitives or immutable strings.
      }
      catch (CloneNotSupportedException e)
      {
         // Reached only if Cloneable were removed from the class declaration.
         throw new InternalError(e.toString());
      }
   }

   /**
   ************************************************************************
   * fromString
   * 
   * <P> Initializes the prime meridian object with information 
   * from the specified well known text. The previous prime meridian object
   * information will be lost.
   * 
   * @param toPE (Input)      -- The string containing the well known text of
   *                             the desired prime meridian.
   * @throws IllegalArgumentException if toPE is null
   ************************************************************************
   */

   public void fromString(String toPE)	
   {
         if (toPE == null)
            throw new IllegalArgumentException(); 

         String sprimem = null;
         String s1;

         Hashtable h = new Hashtable();

         try 
         {
            StringReader s1typ = new StringReader(toPE);
            StreamTokenizer st = new StreamTokenizer( s1typ );
            // The text is tokenized as in SePEGeographicCS.parseString: brackets and commas
            // separate tokens, a quoted name is one word, and digits, '.' or '-' start a number.
            st.resetSyntax();
            st.wordChars('0', 'Z');
            st.wordChars('0', 'z');
            st.wordChars('_', '_');
            st.whitespaceChars(',', ',');
            st.whitespaceChars('[', '[');
            st.whitespaceChars(']', ']');
            st.parseNumbers();
            st.quoteChar('"');

            int idx=0;
            String s;
            while(true)
            {
               int token = st.nextToken();
               if(token == StreamTokenizer.TT_EOF) break;
               if(token == StreamTokenizer.TT_WORD || token == '"')
               {
                  // PRIMEM["Greenwich",0] yields key0="PRIMEM", key1="Greenwich" and key2=0.0. The
                  // word at key0 is not checked against PRIMEM.
                  s = "key" + (idx++);
                  h.put(s,st.sval);
               }   
               if(token == StreamTokenizer.TT_NUMBER)
               {
                  s = "key" + (idx++);
                  h.put(s,Double.valueOf(st.nval));
               }
             }
             s1typ.close();
         }
         catch( IOException e) 
         {
            // The error is only printed. Tokens read before it are still applied below.
            System.err.println(e);
         }

         sprimem = (String)h.get("key0");
         // Without a word token the fields keep their previous values.
         if(sprimem != null)
         {
            s1 = (String)h.get("key1");
            double dfla = 0.0;
            Double d = (Double)h.get("key2");
            // A missing longitude becomes 0.0.
            if(d != null) dfla = d.doubleValue();

            // Values stored here bypass the constructor's checks, so a null name or a longitude
            // outside [-180, 180] is kept as given.
            id = DEFAULT_TYPE_ID;
            name = s1;
            longitude = dfla;
         } 
   }

   /**
   ************************************************************************
   * getID
   * 
   * <P> Return the ID of the prime meridian.
   * 
   ************************************************************************
   */

   public int getID()
   {
      return id;
   }

   /**
   ************************************************************************
   * getLongitude
   * 
   * <P> Return the longitude of the prime meridian.
   * 
   ************************************************************************
   */

   public double getLongitude()
   {
      return longitude;
   }

   /**
   ************************************************************************
   * getName
   * 
   * <P> Return the prime meridian name.
   * 
   ************************************************************************
   */

   public String getName()
   {
      return name;
   }

   /**
   ************************************************************************
   * runSelfTest
   * 
   * <P> Test the SePEPrimeMeridian class
   * 
   * @param args (Input)     -- command line arguments
   *                            
   */
   static void runSelfTest(String[] args)
   {
      String input = new String( "PRIMEM[\"Greenwich\",0]" );
      System.out.println( "\nTest for SePEPrimeMeridian: \n" );
      System.out.println( "input = " + input );

      SePEPrimeMeridian pmd = new SePEPrimeMeridian( input );
      System.out.println( "output = " + pmd.toString() );

   }

   
   /**
   ************************************************************************      
   * toString
   * 
   * <P> Return the well known text representation of the current prime meridian.
   * 
   ************************************************************************/                                  
   public String toString()
   {
      StringBuffer buf = new StringBuffer(128);
      
		buf.append("PRIMEM[\"");
		buf.append(name);
		buf.append("\",");
		// Longitude prints as a plain decimal, so the self-test's 0 comes back as 0.0.
		buf.append(SePEParameters.wktNumber(longitude));
		buf.append("]");
      
      return buf.toString();
   }        
}
