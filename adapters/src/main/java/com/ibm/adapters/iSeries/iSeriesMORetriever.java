package com.ibm.adapters.iSeries;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;

/**
 * Reads the connection settings from the attribute defaults of a
 * business object and sets up the mapping for the named business object.
 **/
public class iSeriesMORetriever
{
  public static final String COPYRIGHT =
    "\n\nLicensed Materials - Property of Example Corp\n"
      + "5724-H19\n"
      + "(C) Copyright Example Corporation 2003. All Rights Reserved.\n"
      + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
      + "restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  // The following are the standard agent config keys
  private String user = null;
  private String password = null;
  private String host = null;
  private String verb = null;
  private String busObjName = null;
  private String dataqueueName = null;
  private CWConnectorBusObj pollMOBusObj = null;
  private String key = null;

  private iSeriesMapping imap = null;

  /**
   * Creates the named business object and reads the settings
   * from its attribute defaults
   *
   * @param pollSpecName Business Object Definition name
   *
   * @return int 0 for success AND -1 for failure
   */
  public int initialize(String pollSpecName)
  {

    CWConnectorUtil.traceWrite(
      4,
      "Entering MORetriever's initialize");

    try
    {
      pollMOBusObj = CWConnectorUtil.createBusObj(pollSpecName);
    }
    catch (SpecNameNotFoundException sne)
    {
      CWConnectorUtil.generateAndLogMsg(
        93050,
        6,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        pollSpecName);
      return -1;
    }

    // A null poll object fails initialization without logging a message.
    if (pollMOBusObj == null)
    {
      return -1;
    }

    try
    {
      // Names match case-insensitively, and if two attributes share a name, the later default
      // wins. Unmatched attributes are ignored, and a setting with no attribute stays null.
      for (int i = 0; i < pollMOBusObj.getAttrCount(); i++)
      {
          if (pollMOBusObj.getAttrName(i).equalsIgnoreCase("username"))
            user = pollMOBusObj.getDefault(i);
          if (pollMOBusObj.getAttrName(i).equalsIgnoreCase("password"))
            password = pollMOBusObj.getDefault(i);
          if (pollMOBusObj.getAttrName(i).equalsIgnoreCase("hostname"))
            host = pollMOBusObj.getDefault(i);
          if (pollMOBusObj.getAttrName(i).equalsIgnoreCase("busobjname"))
            busObjName = pollMOBusObj.getDefault(i);
          if (pollMOBusObj.getAttrName(i).equalsIgnoreCase("verb"))
            verb = pollMOBusObj.getDefault(i);
          if (pollMOBusObj.getAttrName(i).equalsIgnoreCase("dataqueuename"))
            dataqueueName = pollMOBusObj.getDefault(i);
          if (pollMOBusObj.getAttrName(i).equalsIgnoreCase("key"))
            key = pollMOBusObj.getDefault(i);
      }

      // Without a busobjname attribute, or if creating that object returns null, no mapping is
      // built: imap stays null and the method still returns 0.
      if (busObjName != null)
      {
        CWConnectorBusObj aMO =
          CWConnectorUtil.createBusObj(busObjName);

        if (aMO != null)
        {
          imap = new iSeriesMapping(aMO);
          if (imap != null)
          {
            CWConnectorUtil.traceWrite(
              4,
              "Before imap's initialize for " + busObjName);
            // The mapping's own result becomes the result here, so the exit trace below is written
            // only when no mapping was built.
            return imap.initialize();
          }
        }
      }
    }
    catch (AttributeNotFoundException ae)
    {
      CWConnectorUtil.generateAndLogMsg(
        93051,
        6,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      // Settings read before the exception keep their values even though initialize reports
      // failure.
      return -1;
    }
    catch (SpecNameNotFoundException sne)
    {
      CWConnectorUtil.generateAndLogMsg(
        93054,
        6,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        busObjName);
      return -1;
    }

    CWConnectorUtil.traceWrite(
      4,
      "Exiting MORetriever's initialize");
    return 0;
  }
  /**
   * @return User id to logon to iSeries
   */
  public String getUser()
  {
    return user;
  }
  /**
   * @return password for user id
   */
  public String getPassword()
  {
    return password;
  }
  /**
   * @return host name of iSeries
   */
  public String getHost()
  {
    return host;
  }
  /**
   * @return Verb
   */
  public String getVerb()
  {
    return verb;
  }
  /**
   * @return Business object name
   */
  public String getBusObjName()
  {
    return busObjName;
  }
  /**
   * @return Name of the dataqueue
   */
  public String getDataQueueName()
  {
    return dataqueueName;
  }
  /**
   * @return Key
   */
  public String getKey()
  {
    return key;
  }
  /**
   * @return The mapping object, iSeriesMapping
   */
  public iSeriesMapping getImap()
  {
    // Null until initialize has built a mapping.
    return imap;
  }
}
