package com.esri.sde.sdk.client;

/**                                  
* Structures and methods for defining and representing horizons                             
*/                                                
public final class SePEHorizon
{
    /** 						
    * Number of vertices    						
    */                                          
    public int mNump;                                   
    /**							
    * Horizon kind                         				
    */
    public int mKind;                                   
   /**					
   *  Inclusiveness of horizon                          
   */                                                    
    public int mInclusive;
   /**                                                   
   * Meridian replication condition.
   */                                                   
    public int mReplicate;                                
   /**                                                   
   * Number of vertices                                  
   */                                                  
    public int msize;                                   
    /**                                                 
   * Coordinates of horizon vertices                 
   */                                                   
    public double [][] mCoord;                          
                                                        
                                                        
     /**                                                
     * Memory allocator over horizon vertices            
     */                                                 
     public int generate( )                             
     {                                                  
        // TODO                                         
        return 0;                                       
     }                                                  
     /**                                                
     * memory deallocator                            
     */                                                 
     public int delete( )                              
     {                                                  
       // TODO                                         
        return 0;                                       
     }


}
