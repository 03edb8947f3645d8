package com.esri.sde.sdk.client;

/**
* Structures and methods for defining and working with PE constants
*/
public final class SePEPCSConstants 
{
   private static final int DEFAULT_SIZE = 4096;
   private int size;
   private int ivals;
   private double dvals;

   /**	
   * Default Constructor
   */
   public SePEPCSConstants() 
   {
      size = DEFAULT_SIZE;
      ivals = 0;
      dvals = 0;
   }    
   
   /**
    * Calls finalize directly so delete can release resources on demand. Any Throwable it raises is
    * printed to standard error and does not reach the caller.
    */
   private void finalizeQuietly()
   {
      try
      {
         finalize();
      }
      catch (Throwable t)
      {
         System.err.println(t);
      }
   }

   /**
   * Frees resources associated with an SePEConstants object
   * A call to this function is an explicit way of cleaning up memory used
   * by an Constants
   */
   public void delete()
   {
      finalizeQuietly();
   }
 
   
   /**
   * Returns (DUMMY) data associated with the object
   */
   public double getDvals()
   {
      return dvals;
   }
   /**
   * Returns (DUMMY) data associated with the object
   */
   public int getIvals()
   {
      return ivals;
   }
 
   
}
