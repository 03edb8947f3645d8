package com.esri.sde.sdk.client;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

/**
* The SePEParameters class is used to define a parameter
*/
public class SePEParameters implements Cloneable
{
   private static final int DEFAULT_TYPE_ID = 0x80;
   private int id;
   private String name;
   private double value;

   /**
   ************************************************************************
   * SePEParameters Constructor
   * 
   * <P> Create a parameter from WKT.
   * 
   * @param toPE (Input)    -- A String containing the PE Well Known Text (WKT) representation
   *                           of a parameter.  For example:
   *                           	PARAMETER["name",value] 
   * @throws IllegalArgumentException if toPE is null
   ************************************************************************
   */      
   public SePEParameters( String toPE ) 
   {      
      if (toPE == null)
         throw new IllegalArgumentException(); 

      fromString(toPE);
   }

   /**
   ************************************************************************
   * SePEParameters Constructor
   * 
   * <P> Create a parameter from a name and a value
   * 
   * @param name (Input)   -- Name of the parameter
   * @param d (Input)   	-- Value of the parameter
   ************************************************************************
   */ 

   public SePEParameters( String name, double d )
   {                             
      // Unlike the WKT constructor, neither argument is checked; a null name prints as "null" in
      // toString.
      this.id = DEFAULT_TYPE_ID;
      this.name = name;
      this.value = d;
   }          
  
   /**
   ************************************************************************
   * clone
   * 
   * <P> Create a copy of the current parameter object.
   * 
   ************************************************************************
   */

   public Object clone()
   {
      try
      {
			return (SePEParameters)super.clone();
			// The super.clone() is sufficient since the members of
			// SePEParameters are primitives or immutable strings.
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
   * <P> Initializes the parameter object with information 
   * from the specified well known text. The previous parameter object
   * information will be lost.
   * 
   * @param toPE (Input)      -- The string containing the well known text of
   *                             the desired parameter.
   ************************************************************************
   */

   public void fromString(String toPE)	
   {
         String sparam = null;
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
                  // Words and numbers share one counter, so PARAMETER["false_easting",1000000]
                  // yields key0="PARAMETER", key1="false_easting" and key2=1000000.0. Only
                  // positions count; the leading word is never compared with PARAMETER.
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
            // The error is only printed. Tokens collected before it are still applied below.
            System.err.println(e);
         }

         sparam = (String)h.get("key0");
         // Without any word token nothing is assigned, so after the WKT constructor id stays 0,
         // name stays null and value stays 0.
         if(sparam != null)
         {
            s1 = (String)h.get("key1");
            Double d = (Double)h.get("key2");
            double dd = 0.0;
            // A missing value becomes 0.0.
            if(d != null) dd = d.doubleValue();

            id = DEFAULT_TYPE_ID;
            name = s1;
            value = dd;
         } 
   }

   /**
   ************************************************************************
   * getID
   * 
   * <P> Return the ID of the parameter.
   * 
   ************************************************************************
   */

   public int getID()
   {
      return id;
   }

   /**
   ************************************************************************
   * getName
   * 
   * <P> Return the parameter name.
   * 
   ************************************************************************
   */

   public String getName()
   {
      return name;
   }

   /**
   ************************************************************************
   * getValue
   * 
   * <P> Return the parameter value.
   * 
   ************************************************************************
   */

   public double getValue()
   {
      return value;
   }

   /**
   ************************************************************************
   * runSelfTest
   * 
   * <P> Test the SePEParameters class
   * 
   * @param args (Input)     -- command line arguments
   *                            
   */
   static void runSelfTest(String[] args)
   {
      String input = new String( "PARAMETER[\"false_easting\",1000000]" );
      System.out.println( "\nTest for SePEParameters: \n" );
      System.out.println( "input = " + input );

      SePEParameters prm = new SePEParameters( input );
      System.out.println( "output = " + prm.toString() );
   }

   /**
   ************************************************************************
   * setName
   * 
   * <P> Sets the parameter name.
   * 
   * @param name    (Input)   -- parameter name
   *                            
   */
   public void setName(String name)
   {
   	this.name = name;
   }
   
   /**
   ************************************************************************
   * setValue
   * 
   * <P> Sets the value of the parameter.
   * 
   * @param value    (Input)  -- value of the parameter
   *                            
   */
   public void setValue(double value)
   {
   	this.value = value;
   }
   
   /**
   ************************************************************************      
   * toString
   * 
   * <P> Return the well known text representation of the current parameter.
   * 
   ************************************************************************/                                  
   public String toString()
   {
      StringBuffer buf = new StringBuffer(256);
      
      buf.append("PARAMETER[\"");
      buf.append(name);
      buf.append("\",");
      // Printed plain, never in exponent form, so the parser reads the same value back.
      buf.append(wktNumber(value));
      buf.append("]");
      
      return buf.toString();
   }        

   /**
    * Prints a number for WKT as a plain decimal with at least one fraction digit: 1.0E7 as
    * 10000000.0 and 1.0E-4 as 0.0001, since the PE parsers read no exponent.
    */
   static String wktNumber(double value)
   {
      java.math.BigDecimal d = java.math.BigDecimal.valueOf(value).stripTrailingZeros();
      return (d.scale() > 0 ? d : d.setScale(1)).toPlainString();
   }
}
