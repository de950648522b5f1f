/*
 * Validates the data handler's required options and loads two mapping files into a static table
 * shared by every instance. The checks and loads in init run under the class lock, and initDone is
 * set only after every step succeeds, so a failed init can be retried and a successful one is not
 * repeated. prepareCash reads a "file=<name>" option, parses each line with ASIProcessor and
 * stores one HashMap per property in LookUp. getBOName and getHL7toISOcharSetMap then read those
 * maps, so they depend on init having run with a DataHandler.
 */
package com.ibm.adapters.datahandlers.hl7.util;

import com.valredor.DataHandlers.DataHandler;
import com.valredor.DataHandlers.Exceptions.ConfigurationException;
import com.valredor.connectors.utils.ConnectorUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Vector;

public class ConfigrationManager {
  /**
   * Names of data handler options; init and prepareCash look up most of them through dh.getOption.
   */
  public final static String ClassName = "ClassName";
  public final static String BOPrefix = "BOPrefix";
  public final static String FieldDelimiter = "FieldDelimiter";
  public final static String RepetitionDelimiter = "RepetitionDelimiter";
  public final static String ComponentDelimiter = "ComponentDelimiter";
  public final static String SubcomponentDelimiter = "SubcomponentDelimiter";
  public final static String Representation = "Representation";
  public final static String DummyKey = "DummyKey";
  public final static String DefaultVerb = "DefaultVerb";
  public final static String EnableStackTrace = "EnableStackTrace";
  public final static String SegmentFragmentLength = "SegmentFragmentLength";
  public final static String MTEventMap = "MTEventMap";
  public final static String I18N = "I18N";

  /**
   * ISOCharacterSet, CSCanonicalName, Event, MT and BOName are keys read from the lines of the
   * mapping files, not data handler options.
   */
  public final static String ISOCharacterSet = "ISOCharacterSet";
  public final static String EscapeSequence = "EscapeSequence";
  public final static String CSCanonicalName = "CSCanonicalName";
  public final static String Event = "Event";
  public final static String MessageType = "MT";

  public final static String BOName = "BOName";
  /**
   * Static, so any instance, even one built without a DataHandler, reads the maps that the first
   * successful init loaded.
   */
  static HashMap LookUp = new HashMap();
  public static Vector configPropList = new Vector();
  static boolean initDone = false;

  private DataHandler dh = null;;
  public ConfigrationManager(DataHandler dh) {
    this.dh = dh;
  }
  public ConfigrationManager() {
  }
  /**
   * The instance lock alone would not stop two instances from initializing at once; the inner
   * class lock serializes all of them around the shared initDone flag and LookUp.
   */
  public synchronized void init() throws ConfigurationException {
    synchronized (ConfigrationManager.class) {

    if (initDone) { // all is done
      return;
    }

    String opt = null;
    // Needs the DataHandler constructor, since dh is null otherwise. Each required option must be
    // present and non-empty, or init stops with a ConfigurationException naming it and initDone
    // stays false.
    opt = dh.getOption(BOPrefix);
    if (opt != null && !opt.equals("")) {
    } else {
      throw new ConfigurationException("Option '" + BOPrefix + "' missing");
    }

    opt = dh.getOption(ClassName);
    if (opt != null && !opt.equals("")) {
    } else {
      throw new ConfigurationException("Option '" + ClassName + "' missing");
    }

    opt = dh.getOption(FieldDelimiter);
    if (opt != null && !opt.equals("")) {
    } else {
      throw new ConfigurationException(
        "Option '" + FieldDelimiter + "' missing");
    }

    opt = dh.getOption(RepetitionDelimiter);
    if (opt != null && !opt.equals("")) {
    } else {
      throw new ConfigurationException(
        "Option '" + RepetitionDelimiter + "' missing");
    }

    opt = dh.getOption(ComponentDelimiter);
    if (opt != null && !opt.equals("")) {
    } else {
      throw new ConfigurationException(
        "Option '" + ComponentDelimiter + "' missing");
    }

    opt = dh.getOption(SubcomponentDelimiter);
    if (opt != null && !opt.equals("")) {
    } else {
      throw new ConfigurationException(
        "Option '" + SubcomponentDelimiter + "' missing");
    }

    opt = dh.getOption(Representation);
    if (opt != null && !opt.equals("")) {
    } else {
      throw new ConfigurationException(
        "Option '" + Representation + "' missing");
    }

    opt = dh.getOption(EnableStackTrace);
    if (opt != null && !opt.equals("")) {
    } else {
      throw new ConfigurationException(
        "Option '" + EnableStackTrace + "' missing");
    }

    opt = dh.getOption(SegmentFragmentLength);
    if (opt != null && !opt.equals("")) {
    } else {
      throw new ConfigurationException(
        "Option '" + SegmentFragmentLength + "' missing");
    }

    try {
      // validate
      int value = Integer.parseInt(opt);
    } catch (Exception e) {
      throw new ConfigurationException(
        "Option '" + SegmentFragmentLength + "' have invalid number");
    }

    // process mapping files
    prepareCash(I18N);
    prepareCash(MTEventMap);

    opt = dh.getOption(DefaultVerb);
    if (opt != null && opt.length() != 0) {
    } else {
      throw new ConfigurationException(
        "Required property " + DefaultVerb + " is not populated!");
    }

    initDone = true;
    }
  }

  public void prepareCash(String propertyName) throws ConfigurationException {
    String strVal = dh.getOption(propertyName);
    Object[] retObj = null;
    try {
      String key = "file=%s";
      // The first element returned is taken as the file name. Any exception from here on is caught
      // below and reported with the same generic format message: the format check, a missing file,
      // or a line lacking a required key.
      retObj = ConnectorUtil.scanf(key, strVal);

      String fileName = (String) retObj[0];
      if (fileName == null || fileName.equals("")) {
        throw new ConfigurationException(
          "Value for configuration property "
          + propertyName
          + " must be in the 'file=< file name> format!");
      }

      BufferedReader in = new BufferedReader(new FileReader(fileName));
      try {
      String line = null;
      int lineCount = 1;

      HashMap mt = new HashMap();
      while ((line = in.readLine()) != null) {
        // Comment lines and lines shorter than two characters are skipped.
        if (line.startsWith("#") || line.length() < 2)
          continue;

        ASIProcessor ap = new ASIProcessor(line);
        ap.process();
        if (propertyName.equalsIgnoreCase(MTEventMap)) {
          String eventName = ap.getProperty(Event).trim();
          String msgType = ap.getProperty(MessageType).trim();
          // Example: "Event=R01;MT=ORU;BOName=X" maps "R01.ORU" to "X". A missing key makes
          // getProperty return null and trim throw, which aborts the whole file.
          mt.put(eventName + "." + msgType, ap.getProperty(BOName).trim());

        } else if (propertyName.equalsIgnoreCase(I18N)) {
          String isoCharSet = ap.getProperty(ISOCharacterSet).trim();
          String canonicalName = ap.getProperty(CSCanonicalName).trim();
          // Example: "ISOCharacterSet=A;CSCanonicalName=B" maps A to B.
          mt.put(isoCharSet, canonicalName);
        }

      }// while
      // The map is stored only after the whole file reads cleanly, so a failed load leaves any
      // earlier map for this property in place. A property name other than the two stores an empty
      // map.
      LookUp.put(propertyName, mt);
      } finally {
        in.close();
      }

    } // try
    catch (Exception dex) {
      throw new ConfigurationException(
        "Value for configuration property "
          + " must be in the 'file=< file name> format!");
    }

  }

  public String getBOName(String event, String messageType)
    throws ConfigurationException {
    HashMap map = (HashMap) LookUp.get(MTEventMap);
    StringBuffer sb = new StringBuffer();
    sb.append(event);
    // With a null or empty messageType only the event forms the key: ("R01", "") looks up "R01",
    // while ("R01", "ORU") looks up "R01.ORU".
    if (messageType != null && messageType.length() > 0) {
      sb.append(".");
      sb.append(messageType);
    }

    String boName = "";
    try {
      // A key missing from the map gives null rather than an exception. The catch fires when the
      // MTEventMap map was never loaded and map is null.
      boName = (String) map.get(sb.toString());
    } catch (Exception e) {
      throw new ConfigurationException(
        "Missing property for " + sb.toString());
    }
    return boName;
  }

  public String getHL7toISOcharSetMap(String hl7CharSetName) {
    HashMap map = (HashMap) LookUp.get(I18N);

    // Returns null for an unmapped name, and throws NullPointerException if the I18N map has not
    // been loaded.
    return (String) map.get(hl7CharSetName);
  }

  public static void main(String[] args) {
    ConfigrationManager cf = new ConfigrationManager();
    try {
      System.out.println(cf.getBOName("R01", "ORU"));
      System.out.println(cf.getHL7toISOcharSetMap("ASCII"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
