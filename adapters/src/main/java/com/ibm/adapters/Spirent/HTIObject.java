package com.ibm.adapters.Spirent;

import HtiServiceProviderInterface.EventError;
import HtiServiceProviderInterface.HtiServiceProviderFactory;
import HtiServiceProviderInterface.HtiServiceProviderFactoryHelper;
import HtiServiceProviderInterface.HtiServiceProviderFactoryOperations;
import HtiServiceProviderInterface.HtiTagValue;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Properties;
import java.util.Vector;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextHelper;

/**
 * Caches the factory reference for a named object resolved under a root naming context. Every
 * remote call goes through getHTIFactory, which binds on first use and rebinds when the provider
 * stops reporting alive.
 */
public class HTIObject {

  public static final String copyrights = "Licensed Material - Property of IBM "
      + "IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. "
      + "(C) Copyright IBM Corp. 2002 - All Rights Reserved. "
      + "US Government Users Restricted Rights - Use, duplication or "
      + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

// Parameter names used in Unexpected Null Object errors
  private static final String ERROR_IOR_FILE               = "IOR file name";
  private static final String ERROR_COS_NAMING_PRODUCT     = "Naming Context ProductNameID";
  private static final String ERROR_COS_NAMING_SITE        = "Naming Context SiteNameID";
  private static final String ERROR_COS_NAMING_OBJECT      = "Naming Context ObjectNameID";
  private static final String ERROR_TIME_OUT               = "HTIReadyTimeout";
  private static final String ERROR_SLEEP_TIME             = "LoopSleepTime";

  private HtiServiceProviderFactory htiFactory             = null;  
  private ORB                       sharedOrb              = null;
  private String                    iorFileName            = null;
  private String                    cosNamingProduct       = null;
  private String                    cosNamingSite          = null;
  private String                    cosNamingObject        = null;
  long                              sleepMsec              = 0;
  long                              timeout                = 0;

/**
 * Constructor with parameters
 * @param iorFile - file holding the IOR of the root naming context
 * @param productName - product naming context of hti factory
 * @param siteName - site naming context of hti factory
 * @param objectName - name of hti factory
 * @param timeoutValue - HTI bind timeout
 * @param sleepValue - time between attempt to bind when SP is not ready
(milliseconds)
 */  
  public HTIObject( 
    String iorFile,
    String productName,
    String siteName,
    String objectName,
    Long timeoutValue,
    Long sleepValue )
    throws UnexpectedNullObjectException
  {
    // Checks run in parameter order, so only the first null argument is reported, by its display
    // name.
    if (iorFile != null)
      iorFileName = iorFile;
    else
      throw new UnexpectedNullObjectException(ERROR_IOR_FILE); 
    if (productName != null)
      cosNamingProduct = productName;
    else
      throw new UnexpectedNullObjectException(ERROR_COS_NAMING_PRODUCT); 
    if (siteName != null)
      cosNamingSite = siteName;
    else
      throw new UnexpectedNullObjectException(ERROR_COS_NAMING_SITE); 
    if (objectName != null)
      cosNamingObject = objectName;
    else
      throw new UnexpectedNullObjectException(ERROR_COS_NAMING_OBJECT); 
    // timeout is in milliseconds as well, since bind adds sleepMsec to a counter compared against
    // it.
    if (timeoutValue != null)
      timeout = timeoutValue.longValue();
    else
      throw new UnexpectedNullObjectException(ERROR_TIME_OUT); 
    if (sleepValue != null)
      sleepMsec = sleepValue.longValue();
    else
      throw new UnexpectedNullObjectException(ERROR_SLEEP_TIME); 
  }  
  
/**
 * Register polling listener with hti factory
 * @param listener - SpirentEventListener for HTIEvents
 * @param runnebleName - listener name
 */
  public void registerListener(
    SpirentEventListener listener,
    String              runnebleName )
    throws EventError, HTIBindException
  {
    // A null listener is only logged under 8200; nothing is thrown and no bind is attempted.
    if (listener == null)
    {
      Log.writeLog(8200, 1, new String[]{runnebleName});
      Log.writeTrace(8200, 1, new String[]{runnebleName});        
    }
    else
     ( (HtiServiceProviderFactoryOperations) getHTIFactory() ).registerSpListener(listener, runnebleName);
  }

/**
 * Unregister polling listener with hti factory
 * @param listener - SpirentEventListener for HTIEvents
 * @param runnebleName - listener name
 */
  public void unregisterListener(
    SpirentEventListener listener,
    String              runnebleName )
    throws EventError, HTIBindException
  {
    // As in registerListener, a null listener is logged under 8201 and the call returns without
    // binding.
    if (listener == null)
    {
      Log.writeLog(8201, 1, new String[]{runnebleName});
      Log.writeTrace(8201, 1, new String[]{runnebleName});        
    }
    else    
     ( (HtiServiceProviderFactoryOperations) getHTIFactory() ).unRegisterSpListener(listener, runnebleName);
  }   

/**
 * Call receiveTrouble HTI call
 * @param vecTagsAndValues - request vector of HtiTagValue to pass
(can be null)
 * @exception EventError - input parameters have errors
 * @exception HTIBindException - an error occurs during bind
 */  
  public void requestTest(
    Vector vecTagsAndValues )
    throws EventError, HTIBindException
  {
    // Every element must be an HtiTagValue, or the cast throws ClassCastException before any bind
    // or remote call. Order is kept. An empty Vector sends a zero-length array, and a null Vector
    // sends null.
    if (vecTagsAndValues != null)
    {
      HtiTagValue[] tagsAndValues = new HtiTagValue[vecTagsAndValues.size()];     
      for (int i = 0; i < vecTagsAndValues.size(); i++)
      {
        tagsAndValues[i] = (HtiTagValue) vecTagsAndValues.get(i);
      }
      ( (HtiServiceProviderFactoryOperations) getHTIFactory() ).receiveTrouble(tagsAndValues); 
    }
    else
     ( (HtiServiceProviderFactoryOperations) getHTIFactory() ).receiveTrouble(null); 
  }

  /**
   * Binds lazily on first use and rebinds whenever the cached factory stops reporting alive.
   */
  private HtiServiceProviderFactory getHTIFactory() throws HTIBindException
  {
    if (htiFactory == null)
    {
      bind();
    }
    else
    {
      if ( !((HtiServiceProviderFactoryOperations) htiFactory).isAlive() )
      {
        Log.writeTrace(10010, 4, null);           
        bind();
      }  
    }  
    return htiFactory;
  }

  /**
   * Resolves product, then site, then object name below the root context read from the IOR file,
   * then waits for the provider to report alive. Every failure is logged and rethrown as
   * HTIBindException carrying the file name and the three names. htiFactory is assigned only at
   * the last resolve step, so a failed lookup leaves the earlier reference in place.
   */
  private void bind() throws HTIBindException
  {
    long loopTime = 0;
// Initialize the ORB.
    ORB orb = null;

    org.omg.CosNaming.NamingContext namingContext = null;
    String[] args = new String[0];
    Properties props = new Properties();    
    if (sharedOrb == null)
      sharedOrb = ORB.init(args, null);
    orb = sharedOrb;
// Locate the Naming Service.
    try 
    {
// Initializes the Root Naming Context.
      LineNumberReader lnr=new LineNumberReader (new FileReader(iorFileName));
      // Only the first line of the file is used as the stringified IOR.
      String ior;
      try
      {
        ior=lnr.readLine();
      }
      finally
      {
        lnr.close();
      }
      org.omg.CORBA.Object rootNamingContext = orb.string_to_object(ior);
      namingContext = NamingContextHelper.narrow (rootNamingContext);
// Compose a Naming context name
      NameComponent[] productToResolve = {new NameComponent(cosNamingProduct, "")};
      rootNamingContext = namingContext.resolve (productToResolve);
      namingContext = NamingContextHelper.narrow (rootNamingContext);
      NameComponent[] siteToResolve = {new NameComponent(cosNamingSite, "")};
      rootNamingContext = namingContext.resolve (siteToResolve);
      namingContext = NamingContextHelper.narrow (rootNamingContext);
      NameComponent[] objectToResolve = {new NameComponent(cosNamingObject, "")};
      rootNamingContext = namingContext.resolve (objectToResolve);
      htiFactory = HtiServiceProviderFactoryHelper.narrow (rootNamingContext);      
    } 
    catch (IOException oe) 
    {
      Log.writeLog(
        6007,
        6, 
        new String[] {iorFileName, oe.toString()});
      Log.writeTrace(
        6007,
        1, 
        new String[] {iorFileName, oe.toString()});
      throw new HTIBindException(iorFileName,
                                 cosNamingProduct,
                                 cosNamingSite,
                                 cosNamingObject);
    } 
    catch (Exception oe) 
    {
      Log.writeLog(
        6006,
        6, 
        new String[] {oe.toString()});
      Log.writeTrace(
        6006,
        1, 
        new String[] {oe.toString()});
      throw new HTIBindException(iorFileName,
                                 cosNamingProduct,
                                 cosNamingSite,
                                 cosNamingObject);
    }  
   
    // A null result from narrow is reported as its own bind failure, message 1002.
    if (htiFactory == null)
    {
      Log.writeLog(1002, 7, null);
      Log.writeTrace(1002, 1, null);      
      throw new HTIBindException(iorFileName,
                                 cosNamingProduct,
                                 cosNamingSite,
                                 cosNamingObject);
    }
    else
    {
// Wait until the service provider reports it is alive or the timeout expires
      while ( !((HtiServiceProviderFactoryOperations) htiFactory).isAlive() )
      {
        try
        {   
          Thread.sleep(sleepMsec);   
        }
        catch (InterruptedException ie)
        {          
          Thread.currentThread().interrupt();
          Log.writeLog(6006, 6, new String[] {ie.toString()});
          Log.writeTrace(6006, 1, new String[] {ie.toString()});
          throw new HTIBindException(iorFileName,
                                     cosNamingProduct,
                                     cosNamingSite,
                                     cosNamingObject);
        } 

        // Only sleep time is counted, not time spent in isAlive calls, and an interrupted sleep
        // ends the wait as a bind failure. With timeout 5000 and sleepMsec 1000 the bind fails
        // after the sixth sleep, when loopTime reaches 6000. With sleepMsec 0, loopTime never
        // grows and the loop ends only when the provider reports alive.
        loopTime += sleepMsec;
        if (loopTime > timeout) 
        {
          Log.writeLog(
            6001,
            6, 
            new String[] {Long.toString(timeout)});
          Log.writeTrace(
            6001,
            1, 
            new String[] {Long.toString(timeout)});
          throw new HTIBindException(iorFileName,
                                     cosNamingProduct,
                                     cosNamingSite,
                                     cosNamingObject);          
        }
        else
        {
          Log.writeTrace(
           10100,
           5, 
           new String[] {Long.toString(sleepMsec)});
        }    
      }
      Log.writeTrace(
        10107,
        5, 
        new String[] {iorFileName, cosNamingProduct + "." +  cosNamingSite + "." + cosNamingObject});                    
    } 
  }
 
  /**
   * Reports false when no bind has happened yet; unlike getHTIFactory, it never binds.
   */
  public boolean isAlive()
  {
    boolean ret = false;
    if (htiFactory != null)
      ret = ( (HtiServiceProviderFactoryOperations) htiFactory).isAlive();
    return ret;
  }
}
