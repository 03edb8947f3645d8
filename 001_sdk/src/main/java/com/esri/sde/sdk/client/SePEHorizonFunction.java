package com.esri.sde.sdk.client;

/**
* Interface for generating a horizon from a span.                                    
*/
public interface SePEHorizonFunction
{	/**
     	*Constant that can be passed to the meridian functions to    
     	*indicate that there should <B>NOT</B> be any meridan       
     	*replication.
     	*/
    	int PE_HORIZON_REPLICATE_NONE   = 0;  
    		                        
    	/**
     	* Constant that can be passed to the meridian functions to    
     	* indicate that only the region to the right of 180        
     	* longitude should be replicated.
     	*/
    	int PE_HORIZON_REPLICATE_RIGHT  = 1;  
    		                              
	/**
     	* Constant that can be passed to the meridian functions to    
     	* indicate that only the region to the left of 180         
     	* longitude should be replicated.
     	*/
    	int PE_HORIZON_REPLICATE_LEFT   = 2;   
    			                             
    	/**
     	* Constant that can be passed to the meridian functions to    
     	* indicate that both sides of the 180 longitude line should    
     	* be replicated.
     	*/                                     
    	int PE_HORIZON_REPLICATE_BOTH   = 3;  
    		                                       
    	/**
     	* Smallest number in double tolerance 
     	*/       
    	double HORIZON_DELTA = 2.0e-7;      
    	/**
     	* Number of points on horizon   
     	*/              
    	int NULPT = 0;   
    	
    	/**
    	* Generates a horizon from the given span.
    	*/               
    	SePEHorizon func(double[] lt1, double[] lt2);                                                        
}
