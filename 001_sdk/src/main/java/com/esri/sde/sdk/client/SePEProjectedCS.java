/*
 * Reads and writes the well known text of a projected coordinate system. The text constructor
 * passes it to fromString, which sets the flags, runs parseString and then clears the constants.
 * parseString tokenizes the whole string once into a table keyed by section keyword and position.
 * From that table it builds the geographic system, the parameter array, the projection and the
 * unit. toString writes the held parts back as PROJCS text, using each part's own toString, and
 * clone copies every part except the parameter objects, which the copy shares.
 */
package com.esri.sde.sdk.client;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

/**                                                          
* The SePEProjectedCS class is used to define a projected coordinate system 
*/
public class SePEProjectedCS implements SePECoordinateSystem, Cloneable
{

   /**
    * Assigned once in the static block below; each fromString call copies it into flags.
    */
   private static int DEFAULT_FLAGS;

   private String name; 
   private SePEGeographicCS geographicCS; 
   private SePEProjection projection;
   /**
    * One slot per PARAMETER keyword of the last parsed text, in text order; an empty array when
    * the text has none.
    */
   private SePEParameters[] parameters;
   /**
    * Taken from the second UNIT section of the text; the first UNIT section belongs to the
    * geographic system.
    */
   private SePEUnit unit;
    
   private int flags;
    
   static
   {
      DEFAULT_FLAGS = 0x100;
   }
    
   /**
    * Set to null on every parse; nothing in this class ever fills it.
    */
   private SePEPCSConstants constants;

   /**
   ************************************************************************
   * SePEProjectedCS Constructor
   * 
   * <P> Create a projected coordinate system from WKT.
   * 
   * @param toPE (Input)    -- A String containing the PE Well Known Text (WKT) representation
   *                           of a projected coordinate system.  For example:
   *                           PROJCS["name",GEOGCS[…],PROJECTION["projection_name"],PARAMETER[…],PARAMETER[…],…,UNIT[…]]
   * @throws IllegalArgumentException if toPE is null
   ************************************************************************
   */
    
   public SePEProjectedCS( String toPE )
   {
      if( toPE == null )
         throw new IllegalArgumentException();

      // All state comes from fromString; if the text has no PROJCS keyword, every object field
      // stays null.
      fromString(toPE);
   }

   /**
   ************************************************************************
   * clone
   * 
   * <P> Create a copy of the current projected coordinate system object.
   * The parameter array is copied, its elements are shared.
   * 
   ************************************************************************
   */

   public Object clone()
   {
      try
      {
         SePEProjectedCS dst = (SePEProjectedCS)super.clone();

         dst.name = name;
         // Needs geographicCS, projection, parameters and unit all set, as after a full parse;
         // cloning a null part throws NullPointerException.
         dst.geographicCS = (SePEGeographicCS)geographicCS.clone();
         dst.projection = (SePEProjection)projection.clone();
			// Only the array is copied, so setName or setValue on a parameter is seen through both
			// the original and the copy.
			dst.parameters = (SePEParameters[])parameters.clone();
         dst.unit = (SePEUnit)unit.clone();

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
   * <P> Initializes the projected coordinate system object with information 
   * from the specified well known text. The previous projected coordinate system object
   * information will be lost.
   * 
   * @param toPE (Input)      -- The string containing the well known text of
   *                             the desired geographic coordinate system, projection,
   *                             parameters, coordinate system name and unit.
   * @throws IllegalArgumentException if toPE is null
   ************************************************************************
   */

   public void fromString(String toPE)
   {
      if (toPE == null)
         throw new IllegalArgumentException();
      
      // Flags are set before parsing and constants are cleared after it, even when parseString
      // finds no PROJCS section and changes nothing else.
      flags = DEFAULT_FLAGS;
       
      parseString(toPE);
         
      constants = null;
      
   }

   /**
   ************************************************************************
   * runSelfTest
   * 
   * <P> Test the SePEProjectedCS class
   * 
   * @param args (Input)     -- command line arguments
   *                            
   */
   static void runSelfTest(String[] args)
   {
      // The GEOGCS text runs "]]PRIMEM" and "]]PROJECTION" with no comma, which parses the same
      // because brackets and commas both only separate tokens.
      String input = new String( "PROJCS[\"Test\","
                                            + "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]]"  
                                            + "PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433]]"
                                            +"PROJECTION[\"Mercator\"],"
                                            +"PARAMETER[\"false_easting\",1000000],"
                                            +"UNIT[\"Foot\",0.3048]]" );
      System.out.println( "\nTest for SePEProjectedCS: \n" );
      System.out.println( "input = " + input );

      SePEProjectedCS pcs = new SePEProjectedCS( input );
      System.out.println( "output = " + pcs.toString() );
   }
   
   
   /**************************************************************************
    * parseString
    *
    * @param wktStr (Input)    -- The well known text including the geographic
    *                             coordinate system, projection, parameters,
    *                             coordinate system name and unit.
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
         // Same tokenizer setup as SePEGeographicCS.parseString: brackets and commas separate
         // tokens, a quoted name is one word, and digits, '.' or '-' start a number.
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
         // Counts UNIT keywords: the first UNIT's entries are keyed UNIT00, UNIT01, UNIT02 and the
         // second's UNIT10, UNIT11, UNIT12. Which system a unit goes to therefore depends only on
         // its order in the text.
         int idxUnit=0;
         // Counts PARAMETER keywords; the n-th one's name and value land under PARAMETERn1 and
         // PARAMETERn2, and the final count sizes the parameter array.
         int idxParameter=0;
         String prefix = "";
         while(true)
         {
            int token = st.nextToken();
            if(token == StreamTokenizer.TT_EOF) break;
            // A keyword restarts idx under its own prefix and is itself stored at position 0. For
            // the self-test, PROJCS0 is "PROJCS", PROJCS1 is "Test" and SPHEROID3 is
            // 298.257223563. Quoted names pass through the same keyword checks as bare words.
            if(token == StreamTokenizer.TT_WORD || token == '"')
            {
               if(st.sval.compareTo("PROJCS") == 0) 
               {
                  prefix = "PROJCS";
                  idx = 0;
               }
               else if(st.sval.compareTo("GEOGCS") == 0) 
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
                  prefix = "UNIT" + (idxUnit++);
                  idx = 0;
               }
               else if(st.sval.compareTo("PRIMEM") == 0) 
               {
                  prefix = "PRIMEM";
                  idx = 0;
               }
               else if(st.sval.compareTo("PROJECTION") == 0) 
               {
                  prefix = "PROJECTION";
                  idx = 0;
               }
               else if(st.sval.compareTo("PARAMETER") == 0) 
               {
                  prefix = "PARAMETER" + (idxParameter++);
                  idx = 0;
               }
               s = prefix + (idx++);
               h.put(s,st.sval);
            }   
            // Numbers share the position counter with words, so in
            // PARAMETER["false_easting",1000000] the value is stored at PARAMETER02 as 1000000.0.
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
         
         String s0;
         String s1;
         String s2;
         
         // Without a PROJCS keyword nothing below runs, and every field keeps the value it had.
         sgeocs = (String)h.get("PROJCS0");
         if(sgeocs != null)
         {
            // The geographic part is rebuilt here from the same flat table rather than by
            // SePEGeographicCS.parseString, with the same key layout as that method.
            geographicCS = null;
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
               
               SePEDatum datum = null;
               sdatum = (String)h.get("DATUM0");
               if(sdatum != null)
               {
                  s1 = (String)h.get("DATUM1");
                  datum = new SePEDatum(s1,spheroid);
               }
               
               SePEPrimeMeridian pm =null;
               sprimem = (String)h.get("PRIMEM0");
               if(sprimem != null)
               {
                  s1 = (String)h.get("PRIMEM1");
                  double meridian = 0;
                  Double dprimemLongitude = (Double)h.get("PRIMEM2");
                  if(dprimemLongitude != null) meridian = dprimemLongitude.doubleValue();
                  // This constructor throws IllegalArgumentException when the PRIMEM name is
                  // missing or its longitude lies outside -180 to 180.
                  pm = new SePEPrimeMeridian(s1,meridian);
               } 
               
               SePEUnit unit = null;
               sunit = (String)h.get("UNIT00");
               if(sunit != null)
               {
                  s1 = (String)h.get("UNIT01");
                  double unitValue = 0;
                  Double d = (Double)h.get("UNIT02");
                  if(d != null) unitValue = d.doubleValue();
                  unit = new SePEUnit(s1,unitValue);
               }
               
               String sname = (String)h.get("GEOGCS1");
               
               // This constructor throws IllegalArgumentException if the GEOGCS name, DATUM,
               // PRIMEM or first UNIT section was missing, which ends the whole parse.
               geographicCS = new SePEGeographicCS(sname,datum,pm,unit);
            }
            
            // This is the field; the local unit declared inside the GEOGCS block above no longer
            // applies. A text with only one UNIT leaves the field null.
            unit = null;
            sunit = (String)h.get("UNIT10");
            if(sunit != null)
            {
               s1 = (String)h.get("UNIT11");
               double unitValue = 0;
               Double d = (Double)h.get("UNIT12");
               if(d != null) unitValue = d.doubleValue();
               unit = new SePEUnit(s1,unitValue);
            }
            
            String sparam = null;
            int nparams;

            parameters = null;

            nparams = idxParameter;
            s0 = "PARAMETER";
            Object obj = null;
            parameters = new SePEParameters[nparams];

            // Each slot gets a new SePEParameters with a value of 0.0 when no number follows the
            // name; objects from an earlier parse are not reused.
            for(int nn=0; nn<nparams; nn++)
            {
               sparam = (String)h.get(s0+nn+"0");
               if(sparam != null)
               {
                  s1 = (String)h.get(s0+nn+"1");
                  s2 = s0+nn+"2";
                  double dparam = 0.0;
                  Double d = (Double)h.get(s2);
                  if(d != null) dparam = d.doubleValue();
                  obj = new SePEParameters(s1,dparam);
                  parameters[nn] = (SePEParameters)obj;
               }
            }

            String sproj = null;
            projection = null;
            sproj = (String)h.get("PROJECTION0");
            if(sproj != null)
            {
               s1 = (String)h.get("PROJECTION1");
               // SePEProjection gets freshly built PROJECTION["name"] text, so only the name
               // reaches it. A number inside the PROJECTION brackets is stored in the table but
               // not passed on.
               projection = new SePEProjection("PROJECTION[\"" + s1 + "\"]");
            }

            name = (String)h.get("PROJCS1");
         } 
      }
      catch( IOException e) 
      {
         // The exception is only printed. Fields assigned before it keep their new values, and the
         // rest keep their old ones.
         System.err.println(e);
      }
   }
    
   /**
   ************************************************************************      
   * toString
   * 
   * <P> Return the well known text representation of the current projected coordinate system.
   * 
   ************************************************************************/                                  
   public String toString()
   {
      // Each part writes its own well known text, so all four parts and every array slot must be
      // set.
      String gcstr = geographicCS.toString();
      String projstr = projection.toString();
      
      String pstr = "";
      int nn;
      // Parameters are joined with commas and no leading comma. An empty array leaves pstr empty,
      // and then no field is written for it between the projection and the unit.
      for(nn=0; nn<parameters.length; nn++)
      {
         if(nn > 0)
         {
            pstr = pstr + "," + parameters[nn].toString(); 
         }
         
         else
         {
            pstr = parameters[nn].toString();
         }
      }
      
      String ustr = unit.toString();
       
      StringBuffer buf = new StringBuffer(512);
      
      buf.append("PROJCS[\"");
      buf.append(name);
      buf.append("\",");
      buf.append(gcstr);
      buf.append(",");
      buf.append(projstr);
      if(pstr.length() > 0)
      {
         buf.append(",");
         // For the self-test this writes PARAMETER["false_easting",1000000.0], since
         // SePEParameters prints each value with at least one fraction digit.
         buf.append(pstr);
      }
      buf.append(",");
      buf.append(ustr);
      buf.append("]");
      
      return buf.toString();
   }        
}
