package com.ibm.adapters.iSeries;

import com.ibm.adapters.iSeries.exceptions.iSeriesDataQPropertiesException;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.BaseDataQueue;
import com.ibm.as400.access.DataQueue;
import com.ibm.as400.access.IllegalObjectTypeException;
import com.ibm.as400.access.KeyedDataQueue;

/**
 * This class is used to return all necessary information about a DataQueue
 */

public class iSeriesDataQProperties {
    //Data Queue name
    public String QName;    
    //Data Queue type (IsDataQ, IsKeyedDataQ) 
    public String QType;
    //Boolean flag - if underlying object is a dataQueue
    public boolean isDataQ = false;
    //Boolean flag - if underlying object is a keyedDataQueue
    public boolean isKeyedDataQ = false;
    /*Max Entry Length of Data Queue
       - youcan directly use DataQueue.getMaxEntryLength() -if needed */
    public int QMaxEntryLength = 0;
    //key entry  length of data Queue
    public int QKeyEntryLength = 0;
    /*The underlying data queue object : This can be a dataqueue or keyeddataqueue
       depending on the value of properties isDataQ and isKeyedDataQ
       The reason we are abstracting this to class BaseDataQueue , coz we want the user
       of this class to access behavior defined in interface for either a dataqueue or
       keyeddataqueue . e.g receive data on queue, start reading in server job etc
     */
    public BaseDataQueue bdq;
    
    /**
     * The queue is first probed as a plain DataQueue. An IllegalObjectTypeException means the
     * object is keyed, so it is probed again as a KeyedDataQueue. Any other failure is rethrown as
     * iSeriesDataQPropertiesException with the same message.
     */
    public iSeriesDataQProperties (AS400 as400, String QPathName) 
    throws iSeriesDataQPropertiesException
    {
        String QCategory = " ";
        //get queu to interface object 
       BaseDataQueue dataqueue = new DataQueue (as400, QPathName);
       try {
          //to detect if a Q was of type DataQueue or KeyedDataQueue
      	  isDataQ = dataqueue.exists();
      	  QMaxEntryLength = dataqueue.getMaxEntryLength();
      	} catch (IllegalObjectTypeException e) {
		    dataqueue = new KeyedDataQueue(as400, QPathName);
		} catch (Exception e) 
		{
		   throw new iSeriesDataQPropertiesException(e.getMessage());
		}		   	
		    
       // For a plain queue, QKeyEntryLength stays 0 and isKeyedDataQ stays false.
       if (isDataQ == true) {
    	   QName = dataqueue.getName();
           bdq =  dataqueue;          
              } 
       else {
    	      try {
	               isKeyedDataQ = dataqueue.exists();
	               QMaxEntryLength = dataqueue.getMaxEntryLength();
	               QKeyEntryLength = ((KeyedDataQueue)dataqueue).getKeyLength();
	          }catch (Exception e) 
		    {
		       throw new iSeriesDataQPropertiesException(e.getMessage());
		    }
             
    	  // A keyed queue sets both flags, so isKeyedDataQ is the flag that tells the two apart.
    	  // If neither check succeeds, QName and bdq stay null.
    	  if (isKeyedDataQ == true) {
    		 //specifically makes isDataQ==true coz KeyedDataQ is subclass of DataQ
    		 isDataQ = true;
    		 QName = dataqueue.getName();
    		 //typecast keyeddataqueue to basedataQ object
    		 bdq = dataqueue;
    		 }         
        } 
    }

    //From a QPathName, this routine will return whether the underlying object is a DataQueue 
    //or KeyedDataQueue.
    static public String getDataQueueType (AS400 as400, String QPathName) 
    throws iSeriesDataQPropertiesException {
        String QType = " ";
        boolean isDataQ = false;
        boolean isKeyedDataQ = false;
        
        //to retrieve the data queue
    	DataQueue dtaQ = new DataQueue (as400, QPathName);  
    	BaseDataQueue bdq = null;
    	try {
	      //to detect if a Q was of type DataQueue
    	  bdq = (BaseDataQueue) dtaQ;
      	  isDataQ = bdq.exists();
      	} catch (IllegalObjectTypeException e) {
		    KeyedDataQueue keyedDQ = new KeyedDataQueue(as400, QPathName);
     	    bdq = (BaseDataQueue) keyedDQ;
		} catch (Exception e) 
		{
		   throw new iSeriesDataQPropertiesException(e.getMessage());
		}		   	
		    
    	  if (isDataQ == true) {
    		 QType = AS400Constants.ISERIES_DTAQ;
          } 
    	  else {
    	            try {
      	                isKeyedDataQ = bdq.exists();
		          }catch (Exception e) 
		          {
		             throw new iSeriesDataQPropertiesException(e.getMessage());
		          }
      
      	         if (isKeyedDataQ == true) {
      				 QType =  AS400Constants.ISERIES_KEYED_DTAQ;
      			 } 
    		}
        // This is ISERIES_DTAQ or ISERIES_KEYED_DTAQ, or a single space when neither exists() call
        // returns true.
        return QType;
    }
   }
