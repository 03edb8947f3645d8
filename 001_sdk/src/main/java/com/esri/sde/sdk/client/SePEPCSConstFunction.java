package com.esri.sde.sdk.client;

/**
* Interface for miscellaneous constant functions
*/
public interface SePEPCSConstFunction 
{
   /**
   * Applies the function to the input values using the given constants.
   */
   int func(SePEPCSConstants api_psc,double[] input,double[] output);
}
