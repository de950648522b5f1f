package com.ibm.adapters.exchange;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 *
 * This class contains assorted locale specific constants and methods.
 * 
 */

public class Locale {
  
  // Constants //
  public static final String COPYRIGHT = "(C) Copyright Example Corp 2003.";
  
  public static final String DEFAULT_DATEFORMAT = "MM/dd/yyyy HH:mm:ss";
  
  /**
   * Used for input that starts with a digit: hour, minute and AM/PM marker, then month/day/year.
   */
  public static final String DATEFORMAT1 = "h:m a, M/d/y";

  /**
   * Follows the layout of Date.toString(): day name, month name, day, time, zone, year.
   */
  public static final String DATEFORMAT2 = "EEE MMM d H:m:s z yyyy";

  /**
   * A Date equal to this instant is written out as an empty string.
   */
  public static final String EXCHANGE_NULL_DATE = "01/01/4501 00:00:00";

  public static final String CLASSCASTEXCEPTION = "ClassCastException";

  public static final String PARSEEXCEPTION = "ParseException";

  public static final String STRINGINDEXOUTOFBOUNDSEXCEPTION = 
      "StringIndexOutOfBoundsException";
  
  public static final String DATETOEXCHANGECONNECTORDATESTRING = 
      "Locale.dateToExchangeConnectorDateString";
  
  public static final String EXCHANGEDATESTRINGTODATE = "exchangeDateStringToDate";
  
  /**
   * 'T' and 'Z' are literals, so SimpleDateFormat applies no zone for them. Callers shift by the
   * local offset themselves.
   */
  public static final String WEBDAV_DATEFORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
  
  // Methods  //
  
  /**
   * This private constructor prevents instances of this class from being created.
   */
  private Locale() {
    
  }
  
  /**
   * A configured DateFormat always wins. Without one, the pattern is picked from the first
   * character of the input. An empty input is logged and gives null.
   */
  private static SimpleDateFormat getUserDateFormat(String exchangeConnectorDateString) {
    ExchangeConnectorAgent.trace(4,
        "Entering Locale.getUserDateFormat(String)");
    String dateFormat = JavaConnectorUtil.getConfigProp("DateFormat");
    SimpleDateFormat simpleDateFormat = null;
    if(dateFormat != null) {
      simpleDateFormat = new SimpleDateFormat(dateFormat);
    } else {
      char firstChar;
      try {
        firstChar = exchangeConnectorDateString.charAt(0);
      } catch (StringIndexOutOfBoundsException siooe) {
        Vector args = new Vector(3);
        args.add(STRINGINDEXOUTOFBOUNDSEXCEPTION);
        args.add(EXCHANGEDATESTRINGTODATE);
        args.add(siooe.getLocalizedMessage());
        JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(
          22057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
          1, args));
        return null;
      } catch (ClassCastException cce) {
        Vector args = new Vector(3);
        args.add(CLASSCASTEXCEPTION);
        args.add(EXCHANGEDATESTRINGTODATE);
        args.add(cce.getLocalizedMessage());
        JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(
          22057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
          1, args));
        return null;
      }

      if(java.lang.Character.isDigit(firstChar)) {
        simpleDateFormat = new SimpleDateFormat(DATEFORMAT1);
      } else {
        // This SimpleDateFormat could break depending on the locale.
        simpleDateFormat = new SimpleDateFormat(DATEFORMAT2);
      }
    }
    return simpleDateFormat;
	}

  /**
   * This method converts a Date object to a String containing a date 
   * formatted according to the default date format.
   * @param date The Date object to be converted to a recognizable String.
   * @return A String representation of the Date date.
   */
  public static String dateToExchangeConnectorDateString(Date date) {
    ExchangeConnectorAgent.trace(4,
        "Entering Locale.dateToExchangeConnectorDateString(Date)");
    String result = "";
    try {
      // The sentinel is parsed in the JVM's default time zone, so only a Date at that local
      // wall-clock instant counts as empty.
      if (date.equals(
          new SimpleDateFormat(DEFAULT_DATEFORMAT).parse(EXCHANGE_NULL_DATE))) {
        result = "";
      } else {
        String dateFormat = JavaConnectorUtil.getConfigProp("DateFormat");
        if(dateFormat != null) {
          SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
          result = simpleDateFormat.format(date);
        } else {
          result = new SimpleDateFormat(DEFAULT_DATEFORMAT).format(date);
        }
      }
    } catch (ParseException pe) {
      Vector args = new Vector(3);
      args.add(PARSEEXCEPTION);
      args.add(DATETOEXCHANGECONNECTORDATESTRING);
      args.add(pe.getLocalizedMessage());
      JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(22057,
          6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, args));
      // A parse failure gives an empty string, never null.
      result = "";
    }
    return result;
  }

  /**
   * This method converts a date String formatted according to the default 
   * WebDAV date format to a String formatted according to the user preferred date format.
   * @param webDAVDateStr The String to be converted.
   * @throws ParseException If the webDAVDateStr is not in a format which can be parsed by 
   * any of the underlying SimpleDateFormat objects.
   */
  public static String webDAVDateStrToUserDateStr(String webDAVDateStr) 
      throws ParseException {
    ExchangeConnectorAgent.trace(4,
        "Entering Locale.webDAVDateStrToUserDateStr(String)");
    SimpleDateFormat webDAVDateFormat = new SimpleDateFormat(WEBDAV_DATEFORMAT);
    Date date = webDAVDateFormat.parse(webDAVDateStr);
    Calendar calendar = new GregorianCalendar();
    calendar.setTime(date);
    // The zone and DST offsets are those of the default time zone at the parsed date.
    long adjust;  
    /* This inversion is necessary since
     * the default WebDAV date format GMT notation is being used.
     */ 
    adjust = -1*(calendar.get(Calendar.ZONE_OFFSET) + 
                 calendar.get(Calendar.DST_OFFSET));  
    // Subtracting adjust adds the offset. With a zone offset of 3600000 and a DST offset of
    // 3600000 ms, adjust is -7200000, so a time read as 10:00 local becomes 12:00 local, which is
    // the instant 10:00 GMT.
    date.setTime(date.getTime() - adjust);
    return dateToExchangeConnectorDateString(date);
  }
  
  /**
   * This method converts a date String formatted according to the user preferred date format 
   * to a String formatted according to the default WebDAV date format.
   * @param userDateStr The String to be converted.
   * @throws ParseException If the userDateStr is not in a format which can be parsed by 
   * any of the underlying SimpleDateFormat objects.
   */
  public static String userDateStrToWebDAVDateStr(String userDateStr) 
      throws ParseException {
    ExchangeConnectorAgent.trace(4,
        "Entering Locale.userDateStrToWebDAVDateStr(String)");
    SimpleDateFormat simpleDateFormat = getUserDateFormat(userDateStr);
    if (simpleDateFormat == null) {
      throw new ParseException("Unparseable date: \"" + userDateStr + "\"", 0);
    }
    Date date = simpleDateFormat.parse(userDateStr);
    Calendar calendar = new GregorianCalendar();
    calendar.setTime(date);
    long adjust;  
    /* This inversion is necessary since
     * the default WebDAV date format GMT notation is being used.
     */ 
    adjust = -1*(calendar.get(Calendar.ZONE_OFFSET) + 
                 calendar.get(Calendar.DST_OFFSET));  
    // This is the reverse shift: adding adjust subtracts the offset, so 12:00 local with a
    // +7200000 ms offset is written as 10:00 with a literal Z.
    date.setTime(date.getTime() + adjust);
    return new SimpleDateFormat(WEBDAV_DATEFORMAT).format(date);
  }
}
