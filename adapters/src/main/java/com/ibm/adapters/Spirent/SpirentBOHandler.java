/*
 * Processes business objects that the connector framework hands in. It checks that each object has
 * the configured request name and the Create verb, turns its TagAndValue children into HtiTagValue
 * pairs, and sends all pairs to the shared HTIObject as one test request. Each rejection is
 * formatted with Log.generateMessage and thrown as a framework exception carrying that text. Bad
 * input gives VerbProcessingFailedException with status -1. Failures while talking to the HTI
 * factory give ConnectionFailureException with status -1 for a bind failure or -2 for an
 * EventError. doVerbFor returns 0 only when every check passes and requestTest returns normally.
 */
package com.ibm.adapters.Spirent;

import HtiServiceProviderInterface.EventError;
import HtiServiceProviderInterface.HtiTagValue;

import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;

import java.util.Vector;

public class SpirentBOHandler extends CWConnectorBOHandler {

  public static final String copyrights = "Licensed Material - Property of IBM "
      + "IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. "
      + "(C) Copyright IBM Corp. 2002 - All Rights Reserved. "
      + "US Government Users Restricted Rights - Use, duplication or "
      + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
   * Set once in the constructor; every accepted object goes to this one HTIObject, which binds on
   * first use and rebinds when the factory stops reporting alive.
   */
  private HTIObject                 htiObject        = null;
  /**
   * Only business objects whose name equals this value exactly, by case-sensitive String.equals,
   * are processed.
   */
  private String                    requestBOName    = null;

// Parameter names used in Unexpected Null Object errors
  private static final String       ERROR_HTI_OBJECT            = "HTI object";
  private static final String       ERROR_REQUEST_BO_NAME       = "Request business object name";
  private static final String       ERROR_NULL_BO               = "Null business object";   

/**
 * Construct the SpirentBOHandler.
 *
 */
  public SpirentBOHandler(
    HTIObject                     object,
    String                        name )
   throws UnexpectedNullObjectException
  {
    // Both arguments are checked here, so doVerbFor can use htiObject and requestBOName without
    // checking for null.
    if (object != null)
       htiObject = object;
    else
      throw new UnexpectedNullObjectException(ERROR_HTI_OBJECT);       
    if (name != null)
       requestBOName = name;
    else
      throw new UnexpectedNullObjectException(ERROR_REQUEST_BO_NAME);           
  }

/**
 * Called by framework to begin processing a created business object.
 * In case of success, status returned is 0.
 * In case of failure, an exception containing the status is thrown.
 */
  public int doVerbFor(
    CWConnectorBusObj busObj )
    throws ConnectionFailureException, VerbProcessingFailedException
  {
    // The closing trace 10005 is written only on the success path; every rejection throws before
    // reaching it.
    Log.writeTrace(10004, 2, null);
    int status = 0;

    // The object's name and dump are traced before any check, so even objects that are rejected
    // later leave their content in the trace.
    if (busObj != null)
    {
      Log.writeTrace(
        10090,
        5, 
        new String[] {Integer.toString(1), busObj.getName()});        
      Log.writeTrace(
        10307,
        5, 
        new String[] {busObj.dump()});        
    }
    
    if (busObj != null)
    {
      Log.writeLog(9003, 5, null);
      // A name that differs only in letter case still fails this check and is rejected with
      // message 2503, which gets the expected and actual names.
      if ( !busObj.getName().equals(requestBOName) )
      {
        Log.writeLog(
          2503,
          6, new String[] {requestBOName, busObj.getName()});
        Log.writeTrace(
          2503,
          1, new String[] {requestBOName, busObj.getName()});

        CWConnectorExceptionObject cwExcept = new CWConnectorExceptionObject();
        cwExcept.setMsg(Log.generateMessage(2503, 
     	                                    6,
                                            new String[] {requestBOName, busObj.getName()}));
        cwExcept.setStatus(-1);
        cwExcept.setMsgType(6);
        throw new VerbProcessingFailedException(cwExcept);          
      } 
      String busObjVerb = busObj.getVerb();
      // A null verb and any verb other than exactly "Create" both go to the else branch and fail
      // with message 2504.
      if (busObjVerb != null && busObjVerb.equals("Create"))
      {
// Create private business object and cursor variables
          CWConnectorBusObj privateBO;
          // Collects the HtiTagValue pairs in child order; requestTest copies them into an array
          // of the same size, so a request with no usable children is still sent, with an empty
          // array.
          Vector tagValuePairs = new Vector();
            
// Check the cardinality of TagAndValue
          try
          {
            // TagAndValue must be a multiple-cardinality attribute; if it is single-cardinality,
            // or missing (caught below), the object fails with message 2501 before any child is
            // read.
            if ( !busObj.isMultipleCard("TagAndValue") )
            {
              Log.writeLog(
                2501,
                6, 
                new String[] {requestBOName, "TagAndValue"});
              Log.writeTrace(
                2501,
                1, 
                new String[] {requestBOName, "TagAndValue"});

              CWConnectorExceptionObject cwExcept = new CWConnectorExceptionObject();
              cwExcept.setMsg(Log.generateMessage(2501,
                                                  6,
                                                  new String[] {requestBOName, "TagAndValue"}));
              cwExcept.setStatus(-1);
              cwExcept.setMsgType(6);
              throw new VerbProcessingFailedException(cwExcept);          
            } 
          }
          catch (AttributeNotFoundException anf)
          {
            // Unlike the other failures, a missing TagAndValue attribute at this point is only
            // turned into an exception; nothing is written to the log or trace here.
            CWConnectorExceptionObject cwExcept = new CWConnectorExceptionObject();
            cwExcept.setMsg(Log.generateMessage(2501,
                                                6,
                                                new String[] {requestBOName, "TagAndValue"}));
            cwExcept.setStatus(-1);
            cwExcept.setMsgType(6);
            throw new VerbProcessingFailedException(cwExcept);                        
          }
                 
// Get number of TagAndValue objects
          int numTagValuePair = 0;  
          try
          {
            // A count of zero skips the loop entirely, and the empty vector is still passed to
            // requestTest.
            numTagValuePair = busObj.getObjectCount("TagAndValue");                
            Log.writeTrace(
              10305,
              3, 
              new String[] {requestBOName, Integer.toString(numTagValuePair)});
// Loop through the TagAndValue objects            
            for (int i = 0; i < numTagValuePair; i++)
            {
              // Reset on each pass, so a child that the next call cannot return never keeps the
              // previous child's value.
              privateBO = null;
              try
              {
                privateBO = busObj.getBusObjValue("TagAndValue", i);                
                Log.writeTrace( 
                  10306,
                  3, 
                  new String[] {Integer.toString(i)});
              }
              catch (AttributeNotFoundException anf)
              {
                // A missing attribute reports 2500 and an attribute of the wrong type reports
                // 2502; either one aborts the whole business object, not just this child.
                Log.writeLog(
                  2500,
                  6, 
                  new String[] {requestBOName, "TagAndValue"});
                Log.writeTrace(
                  2500,
                  1, 
                  new String[] {requestBOName, "TagAndValue"});

                CWConnectorExceptionObject cwExcept = new CWConnectorExceptionObject();
                cwExcept.setMsg(Log.generateMessage(2500, 
                                                    6,
                                                    new String[] {requestBOName, "TagAndValue"}));
                cwExcept.setStatus(-1);
                cwExcept.setMsgType(6);
                throw new VerbProcessingFailedException(cwExcept);          
              }
              catch (WrongAttributeException anf)
              {
                Log.writeLog(
                  2502,
                  6, 
                  new String[] {requestBOName, "TagAndValue"});
                Log.writeTrace(
                  2502,
                  1, 
                  new String[] {requestBOName, "TagAndValue"});

                CWConnectorExceptionObject cwExcept = new CWConnectorExceptionObject();
                cwExcept.setMsg(Log.generateMessage(2502, 
                                                    6,
                                                    new String[] {requestBOName, "TagAndValue"}));
                cwExcept.setStatus(-1);
                cwExcept.setMsgType(6);
                throw new VerbProcessingFailedException(cwExcept);          
              }             
              // A null child is logged with 8003 and skipped; the loop goes on to the next index
              // and the request is still sent.
              if (privateBO != null)
              {
                Log.writeTrace( 
                  10302,
                  3, 
                  new String[] {privateBO.getName()});        
                Log.writeTrace( 
                  10307,
                  5, 
                  new String[] {privateBO.dump()});                        
// Extracting Tag attribute              
                String tag = null;
                try
                {
                  // Unlike a null Tag, which only skips the pair, a Tag that is missing or of the
                  // wrong type aborts processing with 2500 or 2502 and names "Tag" in the message.
                  tag = privateBO.getStringValue("Tag");
                  Log.writeTrace(
                    10303,
                    3, new String[] {tag});
                }
                catch (AttributeNotFoundException anf)
                {
                  Log.writeLog(
                    2500,
                    6, 
                    new String[] {requestBOName, "Tag"});
                  Log.writeTrace(
                    2500,
                    1, 
                    new String[] {requestBOName, "Tag"});

                  CWConnectorExceptionObject cwExcept = new CWConnectorExceptionObject();
                  cwExcept.setMsg(Log.generateMessage(2500, 
                                                      6,
                                                      new String[] {requestBOName, "Tag"}));
                  cwExcept.setStatus(-1);
                  cwExcept.setMsgType(6);
                  throw new VerbProcessingFailedException(cwExcept);                      
                }
                catch (WrongAttributeException anf)
                {
                  Log.writeLog(
                    2502,
                    6, 
                    new String[] {requestBOName, "Tag"});
                  Log.writeTrace(
                    2502,
                    1, 
                    new String[] {requestBOName, "Tag"});

                  CWConnectorExceptionObject cwExcept = new CWConnectorExceptionObject();
                  cwExcept.setMsg(Log.generateMessage(2502, 
                                                      6,
                                                      new String[] {requestBOName, "Tag"}));
                  cwExcept.setStatus(-1);
                  cwExcept.setMsgType(6);
                  throw new VerbProcessingFailedException(cwExcept);          
                }
// Extracting Value attribute
                String value = null;
                try
                {
                  // The same rules as for Tag apply, with "Value" named in the error message.
                  value = privateBO.getStringValue("Value");
                  Log.writeTrace(
                    10304,
                    3, 
                    new String[] {value});
                }
                catch (AttributeNotFoundException anf)
                {
                  Log.writeLog(
                    2500,
                    6, 
                    new String[] {requestBOName, "Value"});
                  Log.writeTrace(
                    2500,
                    1, 
                    new String[] {requestBOName, "Value"});

                  CWConnectorExceptionObject cwExcept = new CWConnectorExceptionObject();
                  cwExcept.setMsg(Log.generateMessage(2500, 
                                                      6,
                                                      new String[] {requestBOName, "Value"}));
                  cwExcept.setStatus(-1);
                  cwExcept.setMsgType(6);
                  throw new VerbProcessingFailedException(cwExcept);                      
                }
                catch (WrongAttributeException anf)
                {
                  Log.writeLog(
                    2502,
                    6, 
                    new String[] {requestBOName, "Value"});
                  Log.writeTrace(
                    2502,
                    1, 
                    new String[] {requestBOName, "Value"});

                  CWConnectorExceptionObject cwExcept = new CWConnectorExceptionObject();
                  cwExcept.setMsg(Log.generateMessage(2502, 
                                                      6,
                                                      new String[] {requestBOName, "Value"}));
                  cwExcept.setStatus(-1);
                  cwExcept.setMsgType(6);
                  throw new VerbProcessingFailedException(cwExcept);          
                }
// Check if Tag and Value are not null and then add them to Vector 
// of values  
                if ((tag != null) && (value != null))
                {
                  tagValuePairs.add(new HtiTagValue(tag, value));
                  Log.writeTrace(
                    10103,
                    4, 
                    new String[] {tag, value});
                }  
                else
                {
                  // For example, a child with Tag "A" and a null Value is logged with 8004 and
                  // left out of the request, and the remaining children are still read.
                  Log.writeLog(8004, 1, null);
                  Log.writeTrace(8004, 1, null);
                }  
              }
              else 
              {
                Log.writeLog(
                  8003,
                  1, 
                  new String[] {"TagAndValue", requestBOName});
                Log.writeTrace(
                  8003,
                  1, 
                  new String[] {"TagAndValue", requestBOName});
              }                 
            }         
          } 
          catch (AttributeNotFoundException anf)
          {
            // This handler covers getObjectCount failing; the same exception from getBusObjValue
            // is caught inside the loop first.
            Log.writeLog(
              2500,
              6, 
              new String[] {requestBOName, "TagAndValue"});
            Log.writeTrace(
              2500,
              1, 
              new String[] {requestBOName, "TagAndValue"});

            CWConnectorExceptionObject cwExcept = new CWConnectorExceptionObject();
            cwExcept.setMsg(Log.generateMessage(2500, 
                                                6,
                                                new String[] {requestBOName, "TagAndValue"}));
            cwExcept.setStatus(-1);
            cwExcept.setMsgType(6);
            throw new VerbProcessingFailedException(cwExcept);                        
          }

          try
          {
            // The first call, or a call after the factory stops reporting alive, binds through
            // CORBA naming and can block: HTIObject sleeps sleepMsec between isAlive checks until
            // the slept time passes its timeout.
            htiObject.requestTest(tagValuePairs);
            Log.writeTrace(10104, 4, null);                      
          }  
          catch(EventError ee)
          {
            // The EventError's text, numeric code and logEntry become the three message
            // parameters.
            Log.writeLog(
              6005,
              6, 
              new String[] {ee.toString(), Integer.toString(ee.code), ee.logEntry});
            Log.writeTrace(
              6005,
              1, 
              new String[] {ee.toString(), Integer.toString(ee.code), ee.logEntry});

            CWConnectorExceptionObject cwExcept = new CWConnectorExceptionObject();
            cwExcept.setMsg(Log.generateMessage(6005, 
                                                6,
                                                new String[] {ee.toString(), Integer.toString(ee.code), ee.logEntry}));
            // Status -2 marks an error reported by the service provider, while a bind failure
            // below uses -1; both are thrown as ConnectionFailureException rather than as verb
            // failures.
            cwExcept.setStatus(-2);
            cwExcept.setMsgType(6);
            throw new ConnectionFailureException(cwExcept);                        
          }
          catch (HTIBindException hbe) 
          {
            // The IOR file name and the naming context taken from the bind exception show which
            // lookup failed.
            Log.writeLog( 
              6000,
              6, 
              new String[] {hbe.getIORFileName(), hbe.getNamingContext()});
            Log.writeTrace( 
              6000,
              1, 
              new String[] {hbe.getIORFileName(), hbe.getNamingContext()});

            CWConnectorExceptionObject cwExcept = new CWConnectorExceptionObject();
            cwExcept.setMsg(Log.generateMessage(6000, 
                                                6,
                                                new String[] {hbe.getIORFileName(), hbe.getNamingContext()}));
            cwExcept.setStatus(-1);
            cwExcept.setMsgType(6);
            throw new ConnectionFailureException(cwExcept);                        
          }
      }  
      else
      {
          Log.writeLog(
            2504,
            6, 
            new String[] {busObjVerb});
          Log.writeTrace(
            2504,
            1, 
            new String[] {busObjVerb});

          CWConnectorExceptionObject cwExcept = new CWConnectorExceptionObject();
          cwExcept.setMsg(Log.generateMessage(2504, 
                                              6,
                                              new String[] {busObjVerb}));
          cwExcept.setStatus(-1);
          cwExcept.setMsgType(6);
          throw new VerbProcessingFailedException(cwExcept);                        
      }   
    }
    else
    {
      // A null object is traced as item 1 with ERROR_NULL_BO in place of a name, then rejected
      // with message 2505, which has no parameters.
      Log.writeTrace(
        10090,
        5, 
        new String[] {Integer.toString(1), ERROR_NULL_BO});        
      Log.writeLog(2505, 6, null);
      Log.writeTrace(2505, 1, null);    

      CWConnectorExceptionObject cwExcept = new CWConnectorExceptionObject();
      cwExcept.setMsg(Log.generateMessage(2505, 
                                          6,
                                          null));
      cwExcept.setStatus(-1);
      cwExcept.setMsgType(6);
      throw new VerbProcessingFailedException(cwExcept);                        
    }
    
    // status is always 0 here, because every failure path throws before this point.
    Log.writeTrace(
      10091,
      5, new String[] {Integer.toString(status)});
    Log.writeTrace(10005, 2, null);
    return status;
  }
}
