/*
 * Puts JavaConnectorUtil message formatting, logging and tracing behind static overloads.
 * Overloads with fixed arguments pack them into an Object array. formatMessage turns that array
 * into a Vector and an argument count for generateMsg. Each method that calls JavaConnectorUtil
 * catches its own exceptions and prints the stack trace, so a logging failure does not reach the
 * caller. exceptionObject formats a message, logs it, and returns it inside a connector exception
 * object.
 */
package com.ibm.adapters.domino;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

import java.util.Vector;

public class LogandTrace {
   public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

   private LogandTrace(){}

   public static String formatMessage(int msgno, int level, Object[] params) {
      try {
         // A null array is sent as zero arguments with a null Vector, which the zero-argument
         // overloads below rely on.
         if(params == null)
            return JavaConnectorUtil.generateMsg( msgno, level, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 0, null);
         // generateMsg takes a Vector and a separate count, so the array is copied element by
         // element and params.length is passed with it.
         Vector argsVector = new Vector(params.length);
         for(int i = 0; i < params.length; i++)
            argsVector.addElement(params[i]);
         return JavaConnectorUtil.generateMsg( msgno, level, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, params.length, argsVector);
         }catch(Exception e){
            // On failure an empty string is returned, so callers such as exceptionObject still get
            // a non-null message.
            e.printStackTrace();
            return "";
            }
   }

   /**
    * With no level given, messages are logged at level 2.
    */
   public static void logMsg(int msgno, Object[] params) {
      try {
         logMsg(msgno, 2, params);
         }catch(Exception e){
            e.printStackTrace();
            }
   }

   public static void logMsg(int msgno, int level) {
      logMsg(msgno, level, null);
   }

   public static void logMsg(int msgno, int level, Object[] params) {
      try {
         JavaConnectorUtil.logMsg(formatMessage(msgno, level, params));
         }catch(Exception e){
            e.printStackTrace();
            }
   }

   public static void logMsg(int msgno, int level, Object arg0) {
      logMsg(msgno, level, new Object[] {arg0});
   }

   public static void logMsg(int msgno, int level, Object arg0, Object arg1) {
      logMsg(msgno, level, new Object[] {arg0, arg1});
   }

   public static void logMsg(int msgno, int level, Object arg0, Object arg1, Object arg2) {
      logMsg(msgno, level, new Object[] {arg0, arg1, arg2});
   }

   public static void logMsg(int msgno, Object arg0) {
      logMsg(msgno, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, arg0);
   }

   public static void logMsg(int msgno, Object arg0, Object arg1) {
      logMsg(msgno, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, arg0, arg1);
   }

   public static void logMsg(int msgno, Object arg0, Object arg1, Object arg2) {
      logMsg(msgno, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, arg0, arg1, arg2);
   }

   public static void logMsg(String msg) {
      try {
         JavaConnectorUtil.logMsg(msg);
         }catch(Exception e){
            e.printStackTrace();
            }
   }

   public static void trace(int level, int msgno) {
      try {
         // Passes null params, so the message is formatted through the zero-argument branch of
         // formatMessage.
         trace(level, msgno, null);
         }catch(Exception e){
            e.printStackTrace();
            }
   }

   public static void trace(int level, int msgno, Object[] params) {
      try {
         // The trace level only decides whether traceWrite writes; the text itself is always
         // formatted at level 1.
         JavaConnectorUtil.traceWrite(level, formatMessage(msgno, 1, params));
         }catch(Exception e){
            e.printStackTrace();
            }
   }

   public static void trace(int level, int msgno, Object arg0) {
      trace(level, msgno, new Object[] {arg0});
   }

   public static void trace(int level, int msgno, Object arg0, Object arg1) {
      trace(level, msgno, new Object[] {arg0, arg1});
   }

   public static void trace(int level, int msgno, Object arg0, Object arg1, Object arg2) {
      trace(level, msgno, new Object[] {arg0, arg1, arg2});
   }

   public static void trace(int level, String msg) {
      try {
         JavaConnectorUtil.traceWrite(level, msg);
         }catch(Exception e){
            e.printStackTrace();
            }
   }

   public static CWConnectorExceptionObject exceptionObject(int msgno, int level, Object[] params) {
      try {
         CWConnectorExceptionObject wcE = new CWConnectorExceptionObject();
         // The message is logged here as well as stored, so each thrown DominoException built from
         // it also leaves a log entry.
         String err = formatMessage(msgno, level, params);
         JavaConnectorUtil.logMsg(err);
         wcE.setMsg(err);
         // The level becomes the status; DominoSession passes 6, so its exceptions carry status 6.
         wcE.setStatus(level);
         return wcE;
         }catch(Exception e){
            e.printStackTrace();
            // If building fails, the returned object has no message or status set.
            return new CWConnectorExceptionObject();
            }
   }

   //end of LogandTrace class--------------------------------------------------
}
