package com.esri.sde.sdk.client;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

/**
* The SePEGeographicCS class is used to define a geographic coordinate system 
*
*/
public class SePEGeographicCS implements SePECoordinateSystem, Cloneable
{
   /**
    * Flag value set by both constructors; fromString and parseString leave flags as they are.
    */
   private static final int DEFAULT_FLAGS = 0x20;

   private String name;
   private SePEDatum datum;
   private SePEPrimeMeridian primeMeridian;
   private SePEUnit unit;
   private int flags;
   
   /**
   ************************************************************************
   * SePEGeographicCS Constructor
   * 
   * <P> Create a geographic coordinate system from WKT.
   * 
   * @param toPE (Input)    -- A String containing the PE Well Known Text (WKT) representation
   *                           of a geographic coordinate system.  For example:
   *                           GEOGCS["name",<datum>,<prime meridian>,<unit>] 
   * @throws IllegalArgumentException if toPE is null
   ************************************************************************
   */      
   public SePEGeographicCS( String toPE ) 
   {      
      if (toPE == null)
         throw new IllegalArgumentException(); 

      // Set here because parseString never touches flags. Text without a GEOGCS keyword assigns
      // nothing, so name, datum, primeMeridian and unit stay null.
      this.flags = DEFAULT_FLAGS;

      parseString(toPE);
   }

   /**
   ************************************************************************
   * SePEGeographicCS Constructor
   * 
   * <P> Create an geographic coordinate system from a datum, prime meridian and
   * unit specification.
   * 
   * @param coordinate (Input)   -- Name of the coordinate system
   * @param datum (Input)   -- The SePEDatum object
   * @param primeMeridian (Input) -- Prime meridian object
   * @param unit (Input)     -- Unit object that describes the unit of measure in use. 
   * @throws IllegalArgumentException if any argument is null
   ************************************************************************
   */ 

   public SePEGeographicCS( String coordinate, SePEDatum datum,
                            SePEPrimeMeridian primeMeridian, SePEUnit unit )
   {                             
      if(   coordinate == null 
         || datum == null 
         || primeMeridian == null 
         || unit == null)
         throw new IllegalArgumentException();
         
      this.flags = DEFAULT_FLAGS;
      this.name = coordinate;
      this.datum = datum;
      this.primeMeridian = primeMeridian;
      this.unit = unit;
   }          
   
   /**
   ************************************************************************
   * clone
   * 
   * <P> Create a deep copy of the current geographic coordinate system object.
   * 
   ************************************************************************
   */

   public Object clone()
   {
      try
      {
         // This cannot throw, since the class implements Cloneable. super.clone already copies
         // flags and the name reference, and sharing an immutable String is enough.
         SePEGeographicCS dst = (SePEGeographicCS)super.clone();

         dst.flags = flags;
         dst.name = name;
         // The three parts are cloned so the copy does not share them. Each must be non-null, or
         // this throws NullPointerException.
         dst.primeMeridian = (SePEPrimeMeridian)primeMeridian.clone();
         dst.unit = (SePEUnit)unit.clone();
         dst.datum = (SePEDatum)datum.clone();

         return dst;
      }
      catch (CloneNotSupportedException e)
      {
         throw new InternalError(e.toString());
      }
   }

   /**
   ************************************************************************
   * fromString
   * 
   * <P> Initializes the geographic coordinate system object with information 
   * from the specified well known text. The previous geographic coordinate system object
   * information will be lost.
   * 
   * @param toPE (Input)      -- The string containing the well known text of
   *                             the desired datum, prime meridian, coordinate system name and unit.
   * @throws IllegalArgumentException if toPE is null
   ************************************************************************
   */

   public void fromString(String toPE)
   {
      if (toPE == null)
         throw new IllegalArgumentException();
         
      parseString(toPE);
   }

   /**
   ************************************************************************
   * runSelfTest
   * 
   * <P> Test the SePEGeographicCS class
   * 
   * @param args (Input)     -- command line arguments
   *                            
   */
   static void runSelfTest(String[] args)
   {
      // No comma is needed between the DATUM section and PRIMEM, because ']' already separates
      // tokens.
      String input = new String( "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]]"  
                                            + "PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433]]" );
      System.out.println( "\nTest for SePEGeographicCS: \n" );
      System.out.println( "input = " + input );

      SePEGeographicCS gcs = new SePEGeographicCS( input );
      System.out.println( "output = " + gcs.toString() );
   }
   
   
   /**************************************************************************
    * parseString
    *
    * @param wktStr (Input)    -- The well known text including the datum, 
    *                             prime meridian, coordinate system name and unit.
    *
    **************************************************************************/      
   void parseString(String wktStr)
   {
      String s;
      Hashtable h = new Hashtable();

      try 
      {
         StringReader reader = new StringReader(wktStr);
         StreamTokenizer st = new StreamTokenizer( reader );
         // All characters start out ordinary. '[' and ']' lie inside '0'..'z', so they become word
         // characters first. The whitespaceChars calls must come after the wordChars calls to turn
         // them, and ',', back into separators.
         st.resetSyntax();
         st.wordChars('0', 'Z');
         st.wordChars('0', 'z');
         st.wordChars('_', '_');
         st.whitespaceChars(',', ',');
         st.whitespaceChars('[', '[');
         st.whitespaceChars(']', ']');
         // Digits, '.' and '-' start a number, but inside a word they continue it, so GCS_WGS_1984
         // stays one word. A quoted name is one word, spaces included; spaces outside quotes remain
         // ordinary characters, and the loop skips their tokens.
         st.parseNumbers();
         st.quoteChar('"');

         int idx=0;
         int idxUnit=0;
         String prefix = "";
         while(true)
         {
            int token = st.nextToken();
            if(token == StreamTokenizer.TT_EOF) break;
            if(token == StreamTokenizer.TT_WORD || token == '"')
            {
               // A known keyword opens a section: prefix changes and idx restarts at 0. Any other
               // word is stored under the current section at its next index.
               if(st.sval.compareTo("GEOGCS") == 0) 
               {
                  prefix = "GEOGCS";
                  idx = 0;
               }
               else if(st.sval.compareTo("DATUM") == 0) 
               {
                  prefix = "DATUM";
                  idx = 0;
               }
               else if(st.sval.compareTo("SPHEROID") == 0) 
               {
                  prefix = "SPHEROID";
                  idx = 0;
               }
               else if(st.sval.compareTo("UNIT") == 0) 
               {
                  // Units are numbered in order of appearance, so the first one is read from
                  // UNIT00, UNIT01 and UNIT02.
                  prefix = "UNIT" + (idxUnit++);
                  idx = 0;
               }
               else if(st.sval.compareTo("PRIMEM") == 0) 
               {
                  prefix = "PRIMEM";
                  idx = 0;
               }
               // Index 0 holds the keyword itself. Example:
               // SPHEROID["WGS_1984",6378137,298.257223563] gives SPHEROID0="SPHEROID",
               // SPHEROID1="WGS_1984", SPHEROID2=6378137.0 and SPHEROID3=298.257223563.
               s = prefix + (idx++);
               h.put(s,st.sval);
            }   
            if(token == StreamTokenizer.TT_NUMBER)
            {
               s = prefix + (idx++);
               h.put(s,Double.valueOf(st.nval));
            }
         }
         reader.close();

         String sgeocs = null;
         String sspheroid = null;
         String sdatum = null;
         String sprimem = null;
         String sunit = null;
         
         String s1;
         
         // Nothing is rebuilt unless a GEOGCS keyword was seen. Missing numbers below default to
         // 0.
         sgeocs = (String)h.get("GEOGCS0");

         if(sgeocs != null)
         {
            SePESpheroid spheroid = null;
            sspheroid = (String)h.get("SPHEROID0");
            if(sspheroid != null)
            {
               s1 = (String)h.get("SPHEROID1");
               
               double a = 0;
               Double da = (Double)h.get("SPHEROID2");
               if(da!=null) a = da.doubleValue();
               
               double fla = 0.0;
               Double dfla = (Double)h.get("SPHEROID3");
               if(dfla!=null) fla = dfla.doubleValue();
               
               spheroid = new SePESpheroid(s1,a,fla);
            }
            
            // Each part is cleared first, so a section missing from the text leaves its field null
            // rather than the old value.
            datum = null;
            sdatum = (String)h.get("DATUM0");
            if(sdatum != null)
            {
               s1 = (String)h.get("DATUM1");
               datum = new SePEDatum(s1,spheroid);
            }
            
            primeMeridian = null;
            sprimem = (String)h.get("PRIMEM0");
            if(sprimem != null)
            {
               s1 = (String)h.get("PRIMEM1");
               double meridian = 0;
               Double dprimemLongitude = (Double)h.get("PRIMEM2");
               if(dprimemLongitude != null) meridian = dprimemLongitude.doubleValue();
               // Throws IllegalArgumentException if the name is missing or the longitude lies
               // outside [-180, 180].
               primeMeridian = new SePEPrimeMeridian(s1,meridian);
            } 
            
            unit = null;
            sunit = (String)h.get("UNIT00");
            if(sunit != null)
            {
               s1 = (String)h.get("UNIT01");
               double unitValue = 0;
               Double d = (Double)h.get("UNIT02");
               if(d != null) unitValue = d.doubleValue();
               unit = new SePEUnit(s1,unitValue);
            }
            name = (String)h.get("GEOGCS1");
         } 
      }
      catch( IOException e) 
      {
         // The error is only printed. Since the fields are set inside the try, they keep their
         // previous values.
         System.err.println(e);
      }
   }
    
   /**
   ************************************************************************      
   * toString
   * 
   * <P> Return the well known text representation of the current geographic coordinate system.
   * 
   ************************************************************************/                                  
   public String toString()
   {
      StringBuffer buf = new StringBuffer(512);
      
      buf.append("GEOGCS[\"");
      // datum, primeMeridian and unit must be non-null or this throws NullPointerException; a null
      // name prints as "null".
      buf.append(name);
      buf.append("\",");
      buf.append(datum.toString());
      buf.append(",");
      buf.append(primeMeridian.toString());
      buf.append(",");
      buf.append(unit.toString()); 
      buf.append("]");
    
      return buf.toString();  
   }    
   
}
