/*
 * Converts business objects to and from message text for a TCP/IP protocol adapter, and reads
 * socket input streams into byte data. On first use, appBOHandler builds a shared data handler
 * from connector properties and parses the RequestMethodFormat default with analyzeMethodFormat to
 * pick the handler method. It then serializes a BO and splits the text into BIA_ContentBO children
 * with setNCardContent. stringMsgToBo runs the reverse path, using EventMethodFormat and a handler
 * made by setDataHandler. getAttrInfoFromServiceMO finds those format defaults by walking a chain
 * of meta-object types and caches the final BO in a static field for later calls. map runs a PIMO
 * map found through subscription meta-objects, and readBlocking and readNonBlocking gather stream
 * chunks with retries decided by retryOnReadFailure.
 */
package com.ibm.adapters.protocol.util;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.BusObjInvalidVerbException;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.valredor.DataHandlers.DataHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.CWUtilExtension;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.ProtocolAdapterConstants;
import com.ibm.adapters.protocol.ProtocolAdapterDefaults;
import com.ibm.adapters.tcpip.exceptions.TCPIPException;
import com.ibm.adapters.tcpip.messagehandlers.MessageProcessor;
import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.PIMOException;
import com.ibm.adapters.utils.pimovm.Program;
import com.ibm.adapters.utils.pimovm.ProgramLoader;
import com.ibm.adapters.utils.pimovm.VirtualMachine;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A common utility class for converting a java object to a BO and to a string
 */

public class PABoUtil implements ProtocolAdapterConstants, ProtocolAdapterDefaults {
    public static final String copyright = "\n\nLicensed Materials - Property of Example Vendor\n" + "5724-i47\n" +
            "(C) Copyright Example Vendor 2004. All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
            "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    /**
     * Keys of the map returned by analyzeMethodFormat: the return code, the method code and the
     * Vector of parameter codes.
     */
    public final static String MethodReturn = "methodReturn";
    public final static String MethodName = "methodName";
    public final static String MethodParams = "methodParams";
    /**
     * Method-name prefixes searched for in a method format string. analyzeMethodFormat matches
     * them with startsWith, so a token such as "getBO(String," still matches GetBOStr.
     */
    public final static String GetBOStr = "getBO";
    public final static String GetStreamFromBOStr = "getStreamFromBO";
    public final static String GetStringFromBOStr = "getStringFromBO";
    /**
     * Type names used in method format strings. Parameter names must equal one of these exactly
     * after trimming. Return types are matched by prefix, so a return token of "String" or
     * "StringX" both give ReturnString.
     */
    public final static String ParamByteArrStr = "byte[]";
    public final static String ParamStreamStr = "InputStream";
    public final static String ParamReaderStr = "Reader";
    public final static String ParamStringStr = "String";
    public final static String ParamObjectStr = "Object";
    public final static String ParamBOIStr = "BusinessObjectInterface";
    /**
     * Method codes stored under MethodName. appBOHandler and stringMsgToBo compare against these
     * rather than against the strings.
     */
    public final static int GetBO = 0;
    public final static int GetStringFromBO = 1;
    public final static int GetStreamFromBO = 2;
    /**
     * Return codes stored under MethodReturn. ReturnVoid is also chosen when the method token
     * comes before any recognised return type.
     */
    public final static int ReturnVoid = 0;
    public final static int ReturnBOI = 1;
    public final static int ReturnString = 2;
    public final static int ReturnStream = 3;
    /**
     * Parameter codes stored, in declared order, in the MethodParams Vector. stringMsgToBo
     * dispatches on the code at index 0.
     */
    public final static int ParamByteArr = 0;
    public final static int ParamStream = 1;
    public final static int ParamReader = 2;
    public final static int ParamBOI = 3;
    public final static int ParamObject = 4;
    public final static int ParamString = 5;
    /**
     * Final BO of the service registration chain, set once by getAttrInfoFromServiceMO. Every
     * later attribute lookup reads defaults from it without rebuilding the chain, so property
     * changes after the first successful lookup are not seen.
     */
    private static BusinessObjectInterface mimeBO = null;
    /**
     * Data handler shared by all appBOHandler calls; it is created in the setup block together
     * with methodName and then reused.
     */
    private static DataHandler dh = null;
    /**
     * Method code parsed from RequestMethodFormat. It stays -1 until appBOHandler finishes its
     * setup block.
     */
    private static int methodName = -1;
    /**
     * Set only after analyzeMethodFormat succeeds. If parsing fails after dh was created, the next
     * call runs the whole setup block again.
     */
    private static boolean methodNameSetIndicator = false;
    /**
     * Configuration BO created by setDataHandler on its first successful run and kept for later
     * calls.
     */
    private static CWConnectorBusObj dataHandlerConfigMOValue = null;
    /**
     * DataHandlerMetaObjectName value read by setDataHandler. It is read from connector properties
     * only while this field is still null.
     */
    private static String dataHandlerConfigMO = null;

    /** converts a bo into an application message bo holding its content and character set
     *
     * @param boi the business object to be converted
     * @exception TCPIPException
     * @return BusinessObjectInterface
     */
    public static BusinessObjectInterface appBOHandler(BusinessObjectInterface boi) throws TCPIPException {
        CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                "PABoUtil:appBOHandler");

        CWConnectorBusObj conConfigMO = null;
        InputStream streamData = null;
        String input = null;
        String mimeType = null;
        BusinessObjectInterface boiVal = null;
        HashMap result = null;

        int methodReturnVal;

        String inputEvtMethodFormat = null;
        // Read on every call. A null or blank value falls back to US-ASCII, which is then used
        // both to decode stream output and as the CharSet attribute of the returned BO.
        String charSet = getAttrInfoFromServiceMO("CharSet");

        if ((charSet == null) || (charSet.trim().length() == 0)) {
            charSet = "US-ASCII";
        }

        /*
         * check if DHandler is created
         */

        if ((dh == null) || (!methodNameSetIndicator)) {
            // Setup runs on the first call, or again while methodNameSetIndicator is false. Later
            // calls skip it and reuse the static dh and methodName.
            String handlerName = null;
            int shutDownIndicator = 0;
            String encoding = null;

            // A missing or blank DataHandlerMetaObjectName stops setup with an exception before
            // any handler is made.
            String configMOName = (String)PAAgent.cachedConnectorProperties.get("DataHandlerMetaObjectName");

            if ((configMOName == null) || (configMOName.trim().length() == 0)) {
                String errMsg = CWConnectorUtil.generateMsg(40009, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, shutDownIndicator);
            }

            try {
                // The meta-object name is set on the DataHandler class before createHandler is
                // called below. Any failure here is logged and wrapped in a TCPIPException.
                DataHandler.setConfigMOName(configMOName);

                CWConnectorUtil.generateAndTraceMsg(2, 40024, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, configMOName);
            }
            catch (Exception e) {
                String errMsg = CWConnectorUtil.generateMsg(40008, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e);
            }

            /*
             * create conConfigMO BO using the MO name
             */

            try {
                // An unknown spec name is reported together with the property that supplied it, so
                // the log points at the connector setting to correct.
                conConfigMO = CWConnectorUtil.createBusObj(configMOName);
            }
            catch (SpecNameNotFoundException e) {
                String errMsg = CWConnectorUtil.generateMsg(40013, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "DataHandlerMetaObjectName", configMOName);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e, shutDownIndicator);
            }

            // The mime type selects the handler passed to createHandler. A missing or blank value
            // fails the same way as a missing meta-object name.
            mimeType = (String)PAAgent.cachedConnectorProperties.get("DataHandlerMimeType");

            if ((mimeType == null) || (mimeType.trim().length() == 0)) {
                String errMsg = CWConnectorUtil.generateMsg(40010, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, shutDownIndicator);
            }

            CWConnectorUtil.generateAndTraceMsg(2, 40011, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, mimeType);

            try {
                // handlerName and encoding are both null at this point, so only the mime type
                // selects the handler.
                dh = DataHandler.createHandler(handlerName, mimeType, encoding);

            }
            catch (Exception e) {
                String errMsg = CWConnectorUtil.generateMsg(40014, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, mimeType);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e);
            }

            /*
             * analyze RequestMethodFormat To get the methodParams
             */
            inputEvtMethodFormat = getAttrInfoFromServiceMO("RequestMethodFormat");
            // Example: "String getStringFromBO(BusinessObjectInterface, Object)" yields
            // MethodReturn ReturnString, MethodName GetStringFromBO (1) and params [ParamBOI,
            // ParamObject]. A format that fails to parse throws here, before
            // methodNameSetIndicator is set.
            result = analyzeMethodFormat(inputEvtMethodFormat);

            // Only the method code is kept in a static. The parsed return code and parameter list
            // are not used further by this method.
            methodReturnVal = ((Integer)result.get(MethodReturn)).intValue();
            methodName = ((Integer)result.get(MethodName)).intValue();
            methodNameSetIndicator = true;

            Vector methodparams = (Vector)result.get(MethodParams);
        }

        String content;

        // Stream form: the handler's stream is read to its end and decoded with charSet, so the
        // content text is the same for either serializing method.
        if (methodName == GetStreamFromBO) {
            InputStream strStream = null;

            try {
                CWConnectorUtil.generateAndTraceMsg(5, 51054, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        GetStreamFromBOStr);

                streamData = dh.getStreamFromBO(boi, conConfigMO);
            }
            catch (Exception e) {
                String errMsg = CWConnectorUtil.generateMsg(40012, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, GetStreamFromBOStr, mimeType);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e);
            }

            // do a conversion routine to convert input stream to string
            content = convertInputStreamToString(streamData,charSet);
        } else if (methodName == GetStringFromBO) {

            try {
                CWConnectorUtil.generateAndTraceMsg(5, 51054, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        GetStringFromBOStr);

                content = dh.getStringFromBO(boi, conConfigMO);
            }
            catch (Exception e) {
                String errMsg = CWConnectorUtil.generateMsg(40012, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, GetStringFromBOStr, mimeType);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e);
            }
        } else {
            // GetBO, or any other method code, ends here. Only getStreamFromBO and getStringFromBO
            // can turn a request BO into text.
            String errMsg = CWConnectorUtil.generateMsg(51055, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, 0);
        }

        // create BO referenced
        try {
            // The result BO type is fixed. If its spec is missing, the call fails after the
            // content was already produced.
            boiVal = CWConnectorUtil.createBusinessObject("BIA_ApplicationMessage");
        }
        catch (BusObjSpecNameNotFoundException e) {
            String errMsg = CWConnectorUtil.generateMsg(40017, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "BIA_ApplicationMessage");

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, 0);
        }

        CxObjectContainerInterface strConv = null;

        // Content is split into BIA_ContentBO children no longer than their Content attribute's
        // maximum length. Example: 10 characters with a maximum of 4 give children of 4, 4 and 2
        // characters.
        strConv = setNCardContent(content, "BIA_ContentBO", "Content");

        try {
            // CharSet is set first. Either setter failing is reported against the Content
            // attribute, whichever of the two raised the exception.
            boiVal.setAttrValue("CharSet", charSet);
            boiVal.setAttrValue("Content", strConv);

            CWConnectorUtil.generateAndTraceMsg(3, 40068, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "BIA_ApplicationMessage",
                    "CharSet", charSet);

            CWConnectorUtil.generateAndTraceMsg(3, 40068, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "BIA_ApplicationMessage",
                    "Content", content);
        }
        catch (CxObjectNoSuchAttributeException e) {
            String errMsg = CWConnectorUtil.generateMsg(40016, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "BIA_ApplicationMessage", "Content");

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, 0);
        }
        catch (CxObjectInvalidAttrException e) {
            String errMsg = CWConnectorUtil.generateMsg(40016, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "BIA_ApplicationMessage", "Content");

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, 0);
        }

        CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                "PABoUtil:appBOHandler");

        return boiVal;
    }

    /** reads an input stream up to its end and converts the bytes to a string
     *
     * @param str the stream to be read
     * @param charSet the character set of the stream data
     * @exception TCPIPException
     * @return String
     */
    public static String convertInputStreamToString(InputStream str, String charSet) throws TCPIPException {
        // ReadBufferSize comes from the implemented constants interface and sets how many bytes
        // each read may return.
        byte[] barray = new byte[ReadBufferSize];
        StringBuffer sbuffer = new StringBuffer();
        BufferedInputStream buf = null;

        int nerror = 0;

        try {
            // A null stream is reported as a failure of getStreamFromBO, since that handler call
            // is the one that produced the stream.
            if (str == null) {
                String errMsg = CWConnectorUtil.generateMsg(51065, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, GetStreamFromBOStr);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg);
            }

            try {

                // Read until we get EOF - then return what we read
                int br;
                ByteArrayOutputStream bout = new ByteArrayOutputStream();

                // All bytes are collected before any decoding, so a multi-byte character split
                // across two reads still decodes correctly. The stream is read to end of stream
                // but not closed here.
                while ((br = str.read(barray)) != -1)
                    bout.write(barray, 0, br);
                // toString throws UnsupportedEncodingException for an unknown charSet. That is an
                // IOException, so it reaches the outer catch and is reported as a read failure.
                sbuffer.append(bout.toString(charSet));
            }
            catch (NullPointerException e) {
                String errMsg = CWConnectorUtil.generateMsg(51066, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, GetStreamFromBOStr);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e);
            }
        }
        catch (IOException e) {
            String errMsg = CWConnectorUtil.generateMsg(51066, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, GetStreamFromBOStr);

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, e);
        }

        return sbuffer.toString();
    }

    /** creates a data handler for the given mime type and sets its encoding and locale
     *
     * @param mimeType the mime type of the data handler
     * @param handlerName passed on to the data handler factory after the mime type
     * @param encoding the encoding of the data handler
     * @param loc the locale of the data handler
     * @exception TCPIPException
     * @return DataHandler
     */
    public static DataHandler setDataHandler(String mimeType, String handlerName, String encoding,
            Locale loc) throws TCPIPException {
        // This local shadows the static dh field. Each call therefore builds a new handler and
        // leaves the handler used by appBOHandler untouched.
        DataHandler dh = null;

        if (dh == null) {

            /* get static MO */
            /* is this first time call of this method ???? */
            if (dataHandlerConfigMO == null) {

                /* check if DataHandlerMetaObjectName is set or not */
                if (!PAAgent.cachedConnectorProperties.containsKey("DataHandlerMetaObjectName")) {
                    String errMsg = CWConnectorUtil.generateMsg(40002, 6,
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "DataHandlerMetaObjectName", "");

                    CWConnectorUtil.logMsg(errMsg);
                    throw new TCPIPException(errMsg, 0);
                }

                // The name is read from properties only while the cached field is null. Once a
                // value is stored, later property changes are not picked up.
                dataHandlerConfigMO = (String)PAAgent.cachedConnectorProperties.get("DataHandlerMetaObjectName");
            }

            // Checked on every call, so a blank cached name keeps failing rather than being read
            // again.
            if ((dataHandlerConfigMO == null) || (dataHandlerConfigMO.trim().length() == 0)) {
                String errMsg = CWConnectorUtil.generateMsg(40009, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg);
            }

            try {
                // The class-level meta-object name is set again on each call, right before the
                // handler is created.
                DataHandler.setConfigMOName(dataHandlerConfigMO);
            }
            catch (Exception e) {
                String errMsg = CWConnectorUtil.generateMsg(40008, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e);
            }

            try {
                // The configuration BO is built only once; later calls reuse it even when the mime
                // type differs.
                if (dataHandlerConfigMOValue == null) // set it once
                    dataHandlerConfigMOValue = CWConnectorUtil.createBusObj(dataHandlerConfigMO);
            }
            catch (SpecNameNotFoundException e) {
                String errMsg = CWConnectorUtil.generateMsg(40013, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "DataHandlerMetaObjectName", dataHandlerConfigMO);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e);
            }

            try {
                // Encoding and locale are applied after creation. A failure in either is logged
                // and wrapped the same way as a creation failure.
                dh = DataHandler.createHandler(null, mimeType, handlerName);

                CWUtilExtension.setEncoding(dh, encoding);
                CWUtilExtension.setLocale(dh, loc);
            }
            catch (Exception e) {
                String errMsg = CWConnectorUtil.generateMsg(40014, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, mimeType);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e);
            }
        } // end of if

        return dh;
    } // end of setdataHandler

    /** Analyzes methodFormat string to extract datahandler method name
     *  and its arguments and return type
     *
     * @param methodFormat string naming the return type, the data handler method
     *        and its parameter types in brackets
     * @return HashMap map containg methodReturn value, methodName,methodParams
     */
    public static HashMap analyzeMethodFormat(String methodFormat) throws TCPIPException {
        // Example input "BusinessObjectInterface getBO(String, Object)" gives MethodReturn
        // ReturnBOI (1), MethodName GetBO (0) and MethodParams [ParamString (5), ParamObject (4)].
        HashMap map = new HashMap();
        StringTokenizer  strTokenizer;
        int methodReturn =-1;
        int methodName = -1;
        String methodNameStr = null;
        String methodParam = null;
        Vector v = new Vector();
        int leftBracket = -1;
        int rightBracket = -1;
        /* method format string can look like this:
         * BusinessObjectInterface getBO(String, Object)
         */

        /*check to see if methodFormat is set to null or emty string */
        if ((methodFormat == null) || (methodFormat.trim().equals(""))) {
            String errMsg = CWConnectorUtil.generateMsg(51067, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "");

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, 0);
        }

        // The tokenizer splits the whole string on whitespace, parameter list included. Only
        // tokens up to and including the method token are examined.
        strTokenizer = new StringTokenizer(methodFormat);
        // Only the first "(" and first ")" are used. Nested or repeated brackets are not
        // interpreted.
        leftBracket = methodFormat.indexOf("(");
        rightBracket = methodFormat.indexOf(")");
        /* check if method format string is in a valid format */
        /* at least it should contain ( and ) */
        if ((leftBracket == -1) || (rightBracket == -1)) {
            String errMsg = CWConnectorUtil.generateMsg(51067, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, methodFormat);

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, 0);

        }
        // Example: for "void getBO(String, Object, Object)" the parameter text is "String, Object,
        // Object".
        String methodParams = methodFormat.substring(leftBracket+1, rightBracket);
        while (strTokenizer.hasMoreTokens()) {
            String tokens = strTokenizer.nextToken();
            // Only the first recognised return type is kept, because each test also requires
            // methodReturn to still be -1.
            if ((tokens.startsWith("void")) && (methodReturn == -1))
                   methodReturn = ReturnVoid;
            if ((tokens.startsWith(ParamBOIStr)) && (methodReturn == -1))
                   methodReturn = ReturnBOI;
            if ((tokens.startsWith(ParamStringStr)) && (methodReturn == -1))
                   methodReturn = ReturnString;
            if ((tokens.startsWith(ParamStreamStr)) && (methodReturn == -1))
                   methodReturn = ReturnStream;
            // A method token is recognised by prefix, so "getBO(String," matches even with the
            // bracket attached.
            if (tokens.startsWith(GetBOStr) || tokens.startsWith(GetStreamFromBOStr)
                   || tokens.startsWith(GetStringFromBOStr)) {
                // When no return type came before the method token, for example "getBO(String,
                // Object)", the return code defaults to ReturnVoid.
                if (methodReturn == -1) methodReturn = ReturnVoid;
                if (tokens.startsWith(GetBOStr) && (methodName == -1)) methodName = GetBO;
                if (tokens.startsWith(GetStreamFromBOStr) && (methodName == -1))
                      methodName = GetStreamFromBO;
                if (tokens.startsWith(GetStringFromBOStr) && (methodName == -1))
                      methodName = GetStringFromBO;
            }
            // The scan stops at the method token, so tokens inside the brackets cannot change the
            // return code.
            if (methodName != -1) break;
        }

        // Both a return code and a method code must have been found. A string with brackets but no
        // known method prefix is rejected here.
        if ((methodReturn == -1) || (methodName == -1)) {
            String errMsg = CWConnectorUtil.generateMsg(51067, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,methodFormat);

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, 0);
        }

        map.put(MethodReturn,new Integer(methodReturn));

        map.put(MethodName,new Integer(methodName));

        StringTokenizer paramTokens = new StringTokenizer(methodParams,",");

        while (paramTokens.hasMoreTokens()) {
            String params = ((paramTokens.nextToken()).trim());
            // Names must match exactly after trimming. An unknown name such as "int", or a named
            // parameter such as "String s", is skipped and not counted.
            if (params.equals(ParamByteArrStr)) v.add(new Integer(ParamByteArr));
            if (params.equals(ParamStreamStr)) v.add(new Integer(ParamStream));
            if (params.equals(ParamReaderStr)) v.add(new Integer(ParamReader));
            if (params.equals(ParamBOIStr))  v.add(new Integer(ParamBOI));
            if (params.equals(ParamObjectStr)) v.add(new Integer(ParamObject));
            if (params.equals(ParamStringStr)) v.add(new Integer(ParamString));
            }

        /* if there are fewer than two method parameters, print error message and throw exception */
        if (v.size() <2) {
            String errMsg = CWConnectorUtil.generateMsg(51067, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,methodFormat);

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, 0);
         }
        // Codes keep their declared order; stringMsgToBo checks the size and the code at index 0.
        map.put(MethodParams,v);
        return map;
     }
     /** This helper method helps in getting stack trace of a throwable object
      *
      * @param exception - object of type exception
      * @return String - String containing stack trace.
      */
     public static String printStackTraceAsString(Exception exception){
        // A null exception gives null rather than an empty string.
        String str = null;
        if (exception != null){
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        exception.printStackTrace(pw);
        pw.close();
        str = sw.toString();
        }
        return str;
     }

     /** convert string to BO
     * @param inputMsg - string to be converted
     * @param mimeType - mime type of the data handler
     * @param handlerName - passed on to the data handler factory after the mime type
     * @param charSet - character set to use
     * @param loc - locale of the data handler
     * @param triggerObj - not used
     * @return BusinessObjectInterface
     * @throws TCPIPException
     */
    public static BusinessObjectInterface stringMsgToBo (String inputMsg, String mimeType, String handlerName, String charSet, Locale loc, Object triggerObj) throws TCPIPException {

        CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                "PABoUtil:stringMsgToBo");

        InputStream strm = null;
        byte[] barray=null;
        BusinessObjectInterface boVal = null;
        String eventMethodFormatStr = null;
        Vector methodParams = null;
        HashMap dhInfo = null;
        int methodParamType = -1;
        int methodReturn = -1;
        int methodName = -1;

        /* set datahandler properties in dataHandler object */
        DataHandler dataHandler = setDataHandler(mimeType, handlerName, charSet, loc);

        /* convert input string to byte array */
        try {

              // The byte form of the message is used for the byte[] and InputStream handler calls,
              // and as the error data given to the event error handler.
              barray = inputMsg.getBytes(charSet);

          }
        catch (UnsupportedEncodingException e) {
              String errMsg = CWConnectorUtil.generateMsg(40098, 6,
                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,charSet);

              CWConnectorUtil.logMsg(errMsg);
              TCPIPException exception = new TCPIPException(errMsg, e);

              exception.setShutDownIndicator(0);
              throw exception;
        }

        // Unlike appBOHandler, this method parses the format anew on every call and caches
        // nothing.
        eventMethodFormatStr = getAttrInfoFromServiceMO("EventMethodFormat");
        // Only null is rejected here. A blank format is rejected inside analyzeMethodFormat.
        if (eventMethodFormatStr == null) {
              String errMsg = CWConnectorUtil.generateMsg(40097, 6,
                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"",GetBOStr);

              CWConnectorUtil.logMsg(errMsg);
              TCPIPException exception = new TCPIPException(errMsg);

              exception.setShutDownIndicator(0);
              throw exception;
          }

          try {
            // Only an exception whose shutdown indicator is 0 is rethrown by the catch below.
            dhInfo = analyzeMethodFormat(eventMethodFormatStr);
          }
          catch (TCPIPException tcpip) {
             if (tcpip.getShutDownIndicator() == 0) {
                throw tcpip;
             }
          }

        methodReturn = ((Integer)dhInfo.get(MethodReturn)).intValue();

        methodName = ((Integer)dhInfo.get(MethodName)).intValue();

        methodParams = (Vector)dhInfo.get(MethodParams);

        try {

          // Void form: the format must declare exactly three parameters, and the first must be
          // String or Reader.
          if (methodReturn == ReturnVoid) {
            if (methodParams.size() != 3) {
              String errMsg = CWConnectorUtil.generateMsg(40097, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,eventMethodFormatStr,GetBOStr);

              CWConnectorUtil.logMsg(errMsg);
              TCPIPException exception = new TCPIPException(errMsg);

              exception.setShutDownIndicator(0);
              throw exception;
            }
            if (((Integer)methodParams.get(0)).intValue() == ParamString) {
                  dataHandler.getBO(inputMsg,boVal,null);
                } else if (((Integer)methodParams.get(0)).intValue() == ParamReader) {
                      dataHandler.getBO(new StringReader(inputMsg),boVal,null);
                       } else {
                          String errMsg = CWConnectorUtil.generateMsg(40097, 6,
                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,eventMethodFormatStr,GetBOStr);

                          CWConnectorUtil.logMsg(errMsg);

                          TCPIPException exception = new TCPIPException(errMsg);

                          exception.setShutDownIndicator(0);
                          throw exception;
                         }
            }
          // BOI form: exactly two parameters. The first parameter code picks the input: byte[]
          // uses barray, String or Object uses inputMsg, InputStream wraps barray in a
          // ByteArrayInputStream, and Reader wraps inputMsg in a StringReader.
          if (methodReturn == ReturnBOI) {
            if (methodParams.size() != 2) {
                   String errMsg = CWConnectorUtil.generateMsg(40097, 6,
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,eventMethodFormatStr,GetBOStr);

                   CWConnectorUtil.logMsg(errMsg);
                   TCPIPException exception = new TCPIPException(errMsg);

                   exception.setShutDownIndicator(0);
                   throw exception;
                }
              if (((Integer)methodParams.get(0)).intValue() == ParamByteArr) {
                  boVal =  dataHandler.getBO(barray,null);
                  }
                else if (((Integer)methodParams.get(0)).intValue() == ParamString) {
                      boVal =  dataHandler.getBO(inputMsg,null);
                    }
                  else if (((Integer)methodParams.get(0)).intValue() == ParamStream) {
                        boVal =  dataHandler.getBO(new ByteArrayInputStream(barray),null);

                  }
                    else if (((Integer)methodParams.get(0)).intValue() == ParamObject) {
                          boVal =  dataHandler.getBO(inputMsg,null);
                        }
                    else if (((Integer)methodParams.get(0)).intValue() == ParamReader) {
                          boVal = dataHandler.getBO(new StringReader(inputMsg),null);
                      }
                    else {
                            String errMsg = CWConnectorUtil.generateMsg(40097, 6,
                                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,eventMethodFormatStr,GetBOStr);

                            CWConnectorUtil.logMsg(errMsg);
                            TCPIPException exception = new TCPIPException(errMsg);

                            exception.setShutDownIndicator(0);
                            throw exception;
                          }
              }

            }
         catch (Exception getBOException) {

            // This catch also receives the TCPIPExceptions thrown above inside this try. Every
            // failure here therefore leaves with shutdown indicator -1, after the error class has
            // been invoked.
            getBOException.printStackTrace();
            String errMsg = CWConnectorUtil.generateMsg(40012, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,GetBOStr,mimeType);

            CWConnectorUtil.logMsg(errMsg);
            TCPIPException exception = new TCPIPException(errMsg);
            String rspData = null;
            // The current event's information comes from MessageProcessor and supplies the
            // original event bytes and the output stream for the error handler.
            EventInformation eInfo = (EventInformation)MessageProcessor.eventInfo.get();

            eInfo.direction = "In";

            // The error handler gets the original event, the converted bytes and the cause. Any
            // reply it returns is written to eInfo.oStrm inside invokeEventErrorClass.
            rspData = invokeEventErrorClass(eInfo.originalEvent,barray,"DataHandler",getBOException,"event", eInfo.oStrm);

            exception.setShutDownIndicator(-1);
            throw exception;
          }
            CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    "PABoUtil:stringMsgToBo");

        return boVal;
    }

  /** This method extracts asi value corrosponding to a given key from ASI string
     *
     * @param asiString the string to search for a key
     * @param key the key to search
     * @param delim -- the daliiter used to break the asi string
     * @return String - the value of key.
     */
    public static String getASIValue(String asiString, String key, String delim) {
          String str = null;
          String token = null;
          String name = null;
          // Any null argument gives null, just as a key that is not found does.
          if ((delim == null) || (asiString == null) || (key == null)) {
            return null;
          }
          // Example with delim ";": "Key1=A; Key2 = B" splits into "Key1=A" and " Key2 = B". A key
          // of "key2" matches "Key2" ignoring case, and " B" is trimmed to "B".
          StringTokenizer strTokens = new StringTokenizer(asiString, delim);

          while (strTokens.hasMoreTokens()) {
            token = strTokens.nextToken();
            token.trim();
            // The '=' must not be the first character, so a token such as "=x" is skipped.
            if (token.indexOf('=') > 0) {
                // Splitting on "=" drops further '=' characters from the value: "url=a=b" returns
                // "a". Runs of '=' count as a single separator.
                StringTokenizer tokens = new StringTokenizer(token,"=");
                if (tokens.hasMoreTokens()) {
                    name = tokens.nextToken();
                    if (name != null) {
                        name = name.trim();
                        if (name.compareToIgnoreCase(key) == 0) {
                            // A key with no value, such as "Key=", yields no second token. The
                            // search then moves on to later tokens and may return null.
                            if (tokens.hasMoreTokens()) {
                                token = tokens.nextToken();
                                if (token != null) {
                                    token = token.trim();
                                }
                                return token;
                            }
                        }
                    }
                }
            }
          }
        return null;
    }
    /** converts bo to bo using maps
     *
     * @param mapName the name of the map
     * @param iPortBO the business object to be converted
     * @exception TCPIPException
     * @return CWConnectorBusObj
     */
    private static CWConnectorBusObj getBOUsingMap(String mapName, BusinessObjectInterface iPortBO) throws TCPIPException {
          CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            "PABoUtil:getBOUsingMap");

          VirtualMachine vm    = null;
          BusinessObjectInterface boi = null;
          Program prog;
          String opPortName = null;
          ProgramLoader pLoader;

          JavaConnectorUtil.traceWrite(1, "Entering Map Engine");
          if ( JavaConnectorUtil.isTraceEnabled(5) )
                JavaConnectorUtil.traceWrite(5,"IPOrt BO: \n" + iPortBO.dump());
            try {
                JavaConnectorUtil.traceWrite(3,"Creating BusObj:" + mapName);
                // The map is compiled from the business object named by mapName, which the
                // ProgramLoader below turns into programs.
                boi = JavaConnectorUtil.createBusinessObject(mapName);

                JavaConnectorUtil.traceWrite(3, "IPort:\n" + iPortBO.dump() + "\n\n");
                JavaConnectorUtil.traceWrite(3, "Starting PIMO Compilation:\n");

                // A compilation error is logged and traced and gives null instead of an exception,
                // so map passes null on to its caller.
                pLoader = new ProgramLoader(boi);
            }
            catch (PIMOCompilationException e) {
                e.append("\n\nMap Compilation Error: ", false);
                JavaConnectorUtil.logMsg(e.toString() + "\n\n");
                JavaConnectorUtil.traceWrite(3, e.getPIMOStackTrack());
                return null;
            }
            catch (BusObjSpecNameNotFoundException e) {
                String errMsg = CWConnectorUtil.generateMsg(51058, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,mapName);
                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg,e,0);
            }

          try {
              vm  = new VirtualMachine(pLoader);
              prog = pLoader.getProgram(mapName);
              // IPort receives the caller's BO. OPort's declared type name is then used to create
              // a fresh output BO before execution.
              prog.setPortValue("IPort", iPortBO);
              opPortName = prog.getVariableTypeName("OPort");

              JavaConnectorUtil.traceWrite(5,"Creating BusObj:" + opPortName);
              BusinessObjectInterface opBO = JavaConnectorUtil.createBusinessObject(opPortName);

              prog.setPortValue("OPort", opBO);

              // The map runs on the VM built from the same loader, so the values set on prog are
              // the ones it sees.
              vm.execute(mapName); // Execute the map

              // OPort is read back after execution, and its verb is copied from the input BO
              // before wrapping.
              BusinessObjectInterface ret = (BusinessObjectInterface) prog.getVariableValue("OPort");

              JavaConnectorUtil.traceWrite(1, "Leaving Map Engine");
              JavaConnectorUtil.traceWrite(5,"OPort BO: \n" + opBO.dump());
              ret.setVerb(iPortBO.getVerb());

              JavaConnectorUtil.traceWrite(1, "Leaving Map Engine: null");

              CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
              "PABoUtil:getBOUsingMap");
              return new CWConnectorBusObj(ret);
          }
          catch (PIMOException e) {
              if (vm != null)
                  JavaConnectorUtil.traceWrite(1, vm.printStackTrace());
              JavaConnectorUtil.traceWrite(5, "\nStack Trace:\n" + e.toString());
              String errMsg = CWConnectorUtil.generateMsg(51059, 6,
                      CWConnectorUtil.CONNECTOR_MESSAGE_FILE,opPortName);
              CWConnectorUtil.logMsg(errMsg);
              throw new TCPIPException(errMsg,e,0);

          }
          catch (BusObjInvalidVerbException e) {
              JavaConnectorUtil.traceWrite(5, "\nInvalid verb:\n" + e.toString());
              String errMsg = CWConnectorUtil.generateMsg(51060, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,opPortName);
              CWConnectorUtil.logMsg(errMsg);
              throw new TCPIPException(errMsg,e,0);
          } catch (BusObjSpecNameNotFoundException e) {
             String errMsg = CWConnectorUtil.generateMsg(51058, 6,
                     CWConnectorUtil.CONNECTOR_MESSAGE_FILE,opPortName);
             CWConnectorUtil.logMsg(errMsg);
             throw new TCPIPException(errMsg,e,0);
          }
    }

    /** converts bo to bo
     *
     * @param iPortBO the business object to be converted
     * @param direction the attribute of the map subscriptions MO naming the subscriptions for this direction
     * @exception TCPIPException
     * @return CWConnectorBusObj
     */
    public static CWConnectorBusObj map(CWConnectorBusObj iPortBO,String direction) throws TCPIPException {
            CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            "PABoUtil:map");

            BusinessObjectInterface boVal = null;
            CxObjectContainerInterface strConv = null;
            String mimeType = null;
            String mapName = null;

            // A null input BO is logged and rejected with its own error.
            if (iPortBO !=null) {
                String objName =  iPortBO.getName();
			    try{
                    String attrValue = "BIA_MO_Tcpip_MapSubscriptions";
                    if (attrValue != null) {
                        // Two-level lookup: in BIA_MO_Tcpip_MapSubscriptions, the attribute named
                        // by direction gives a subscriptions BO type. In that type, the attribute
                        // named like the input BO gives the map name. Example: direction "Out" and
                        // BO "Order" read attribute "Out", then attribute "Order" of that type.
                        String mapSubscriptionsBO =  CWConnectorUtil.createBusObj(attrValue).getTypeName(direction);
                        mapName = CWConnectorUtil.createBusObj(mapSubscriptionsBO).getTypeName(objName);
                        CWConnectorUtil.generateAndTraceMsg(3, 51056, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, mapName);

               } else {
			   String errMsg = CWConnectorUtil.generateMsg(51069, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				CWConnectorUtil.logMsg(errMsg);
				throw new TCPIPException(errMsg, 0);
			   }
			   }catch( SpecNameNotFoundException ex) {
					String errMsg = CWConnectorUtil.generateMsg(51058, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"BIA_MO_Tcpip_MapSubscriptions");
					CWConnectorUtil.logMsg(errMsg);
				throw new TCPIPException(errMsg,ex,0);
            }catch( AttributeNotFoundException attrNotFoundEx) {
                // A missing attribute is wrapped without a log entry, unlike the other failures in
                // this method.
                throw new TCPIPException(attrNotFoundEx);
            }

		  // Only names starting with BIA_Map_ are run as maps. A missing subscription leaves mapName
		  // null and fails here.
		  if (( mapName == null) || (!mapName.startsWith("BIA_Map_"))){
                String errMsg = CWConnectorUtil.generateMsg(40020, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, mapName);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, 0);

            }
            CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                "PABoUtil:map");
            // The connector BO is unwrapped to a BusinessObjectInterface for the map engine. The
            // result can be null when map compilation fails.
            return getBOUsingMap(mapName, iPortBO.getBOIForWSConn());
          }
          else {
                String errMsg = CWConnectorUtil.generateMsg(51068, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg);
          }
    }

     /** Fetch assumed attr info from definite asi Value
     *  asi comes from the specified static MO of this connector
     * @param attrName
     * @param dhName attribute of the static MO to read, "Default" when null
     * @return String value
     * @exception TCPIPException
     */
    public static String getAsiInfoFromStaticMO(String attrName, String dhName) throws TCPIPException {
        String configMOName = null;
        BusinessObjectInterface configMO = null;
        CxObjectAttr objectAttr = null;
        String asiStr = null;

        try {
            // ConfigurationMetaObject must be present among the cached connector properties. A
            // missing key is logged and rejected before any BO is created.
            if (!PAAgent.cachedConnectorProperties.containsKey("ConfigurationMetaObject")) {/* check if ConfigurationMetaObject is set or not */
                String errMsg = CWConnectorUtil.generateMsg(40002, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        "ConfigurationMetaObject", "");

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, 0);
            } else {
                configMOName = (String)PAAgent.cachedConnectorProperties.get("ConfigurationMetaObject");
                configMO = JavaConnectorUtil.createBusinessObject(configMOName);
                // A null dhName reads the attribute named "Default".
                if (dhName == null) objectAttr = configMO.getAttrDesc("Default");
                else
                  objectAttr = configMO.getAttrDesc(dhName);

                // The attribute's application-specific text is parsed as ";"-separated key=value
                // pairs. A key that is absent gives null rather than an error.
                asiStr = getASIValue(objectAttr.getAppText(),attrName,";");
            }
        }
        catch (BusObjSpecNameNotFoundException e) {
            String errMsg = CWConnectorUtil.generateMsg(40013, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    "staticMOName", configMOName);

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, e);
        }
        catch (CxObjectNoSuchAttributeException e) {
            String errMsg = CWConnectorUtil.generateMsg(40016, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, configMOName, dhName);

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, e);
        }

        CWConnectorUtil.generateAndTraceMsg(3, 40068, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                configMOName + dhName, attrName, asiStr);

        return asiStr;
    }

    /**
     * Example: "text/xml" becomes "text_xml". Null stays null.
     */
    public static String convertSlashToUnderscore(String mimeTypeWithSlash) {
       String mimeType = null;
       if (mimeTypeWithSlash != null) mimeType =  mimeTypeWithSlash.replace('/','_');
       return mimeType;
    }
     /** Fetch dynamic attr info from demanded service mo for the dynamic mime type
     *  the value is the default of the attribute in the mime type BO found via the service registration MO
     * @param attrName
     * @return String value
     * @exception TCPIPException
     */
    public static String getAttrInfoFromServiceMO(String attrName) throws TCPIPException {
      BusinessObjectInterface serviceRegMO = null;
      BusinessObjectInterface dataHandlerBO = null;
      BusinessObjectInterface serviceInfoBO = null;
      String serviceRegMOName = null;
      String attrValue = null;
      String serviceRegMOTypeName = null;
      String dataHandlerBOTypeName = null;
      String serviceInfoBOTypeName = null;
      String mimeTypeBOTypeName = null;

      // The registration chain is built only while mimeBO is null. If any step throws, mimeBO
      // stays null and the next call starts over.
      if (mimeBO == null) {

        /* check if DataHandlerMimeType is set or not */
        if (!PAAgent.cachedConnectorProperties.containsKey("DataHandlerMimeType")) {
              String errMsg = CWConnectorUtil.generateMsg(40002, 6,
                      CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                      "ConfigurationMetaObject", "");

              CWConnectorUtil.logMsg(errMsg);
              throw new TCPIPException(errMsg, 0);

          } else {
                // A mime type with slashes is converted so it can be used as an attribute name,
                // for example "text/xml" becomes "text_xml".
                String dhName = (String)PAAgent.cachedConnectorProperties.get("DataHandlerMimeType");

                if (dhName.indexOf("/") != -1) {
                   dhName = convertSlashToUnderscore(dhName);
                  }

                serviceRegMOName = (String)PAAgent.cachedConnectorProperties.get("ServiceRegistrationMO");
                try {
                serviceRegMO = JavaConnectorUtil.createBusinessObject(serviceRegMOName);
            }
            catch (BusObjSpecNameNotFoundException e) {
                String errMsg = CWConnectorUtil.generateMsg(40013, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        "ServiceRegistrationMO", serviceRegMOName);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e, 0);
            }
            try
            {
                // The type of the DataHandlerService attribute of the registration MO names the
                // next BO in the chain.
                dataHandlerBOTypeName = serviceRegMO.getAttrDesc("DataHandlerService").getTypeName();
                dataHandlerBO = JavaConnectorUtil.createBusinessObject(dataHandlerBOTypeName);
            }
            catch (BusObjSpecNameNotFoundException e)
            {
                String errMsg = CWConnectorUtil.generateMsg(40017, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, dataHandlerBOTypeName);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e, 0);
            }
            catch (CxObjectNoSuchAttributeException e)
            {
                String errMsg = CWConnectorUtil.generateMsg(40016, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, serviceRegMOName, "DataHandlerService");

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e, 0);
            }
            try
            {
                // The type of the ServiceInformation attribute names the BO whose attributes are
                // keyed by mime type.
                serviceInfoBOTypeName = dataHandlerBO.getAttrDesc("ServiceInformation")
                        .getTypeName();
                serviceInfoBO = JavaConnectorUtil.createBusinessObject(serviceInfoBOTypeName);
            }
            catch (BusObjSpecNameNotFoundException e)
            {
                String errMsg = CWConnectorUtil.generateMsg(40017, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, serviceInfoBOTypeName);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e, 0);
            }
            catch (CxObjectNoSuchAttributeException e)
            {
                String errMsg = CWConnectorUtil.generateMsg(40016, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, dataHandlerBO.getName(),
                        "ServiceInformation");

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e, 0);
            }

            try {
                // The type of the attribute named after the mime type names the final BO, which is
                // cached in mimeBO.
                mimeTypeBOTypeName = serviceInfoBO.getAttrDesc(dhName).getTypeName();
                mimeBO = JavaConnectorUtil.createBusinessObject(mimeTypeBOTypeName);
            }
            catch (BusObjSpecNameNotFoundException e) {
                String errMsg = CWConnectorUtil.generateMsg(40017, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, mimeTypeBOTypeName);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e, 0);
            }
            catch (CxObjectNoSuchAttributeException e) {
                String errMsg = CWConnectorUtil.generateMsg(40016, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, serviceInfoBO.getName(),
                        dhName);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e, 0);
            }
         }
      }

      try {
            // The value is the attribute's declared default from the BO definition, not a value
            // set on an instance.
            attrValue = mimeBO.getAttrDesc(attrName).getDefault();
      }
      catch (CxObjectNoSuchAttributeException e) {
                String errMsg = CWConnectorUtil.generateMsg(40016, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, mimeBO.getName(),
                        attrName);

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, e, 0);
      }

      CWConnectorUtil.generateAndTraceMsg(3, 40068, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            serviceRegMOName, attrName, attrValue);
      return attrValue;
    }

  /**
   * Writes a fixed list of status names and values to the trace at level 5. The values are literal
   * text here and are not read from constants.
   */
  public static void printGotApplEventCodes() {

      CWConnectorUtil.traceWrite(5, "***STATUS VALUES FOR CONSTNS****");

      CWConnectorUtil.traceWrite(5, "SUCCEED:0");
      CWConnectorUtil.traceWrite(5, "FAIL:-1");
      CWConnectorUtil.traceWrite(5, "APPRESPONSETIMEOUT:-2");
      CWConnectorUtil.traceWrite(5, "BO_DOES_NOT_EXIST:-7");
      CWConnectorUtil.traceWrite(5, "CONNECTOR_NOT_ACTIVE:-9");
      CWConnectorUtil.traceWrite(5, "MULTIPLE_HITS:-5");
      CWConnectorUtil.traceWrite(5, "NO_SUBSCRIPTION_FOUND:-10");
      CWConnectorUtil.traceWrite(5, "RETRIEVEBYCONTENT_FAILED:-4");
      CWConnectorUtil.traceWrite(5, "UNABLETOLOGIN:-3");
      CWConnectorUtil.traceWrite(5, "VALCHANGE:1");
      CWConnectorUtil.traceWrite(5, "VALDUPES:2");

      CWConnectorUtil.traceWrite(5, "***STATUS VALUES FOR CONSTNS****");
  }

    /**
     * Return String with content is string of all NCard contents of passed BO using the defined contentKey
     *
     * @param coci - container of the BOs holding the content cards
     * @param contentKey - key of content BO attribute to be used in parsing to get values from ncards
     * @exception TCPIPException
     */
    public static String getNCardContent(CxObjectContainerInterface coci, String contentKey) throws TCPIPException {
        // Concatenates the contentKey attribute of every child in container order, as the inverse
        // of setNCardContent. Null arguments give null and an empty container gives "". A null
        // attribute value is appended as the text "null" by string concatenation.
        String NCardContents = "";
        int i = 0;
        int objCount = 0;
        BusinessObjectInterface bObj = null;

        if ((coci == null) || (contentKey == null)) return null;

        try {
            if (coci != null) {
                objCount = coci.getObjectCount();
            }

            for (int j = 0; j < objCount; j++) {
                bObj = coci.getBusinessObject(j);
                // A child without contentKey is reported by that child's name and key.
                String ncardVal = (String)bObj.getAttrValue(contentKey);

                NCardContents = NCardContents + ncardVal;
            }
        }
        catch (CxObjectNoSuchAttributeException e) {
            String errMsg = CWConnectorUtil.generateMsg(40016, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, bObj.getName(), contentKey);

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, e);
        }

        return NCardContents;
    }
    /**
     * Splits inputMsg into chunks no longer than the max length of contentKey in priBOName and
     * stores each chunk in a new BO inserted into a container of that type. An empty message gives
     * an empty container.
     */
    public static CxObjectContainerInterface setNCardContent(String inputMsg,String priBOName, String contentKey)
            throws TCPIPException {
         String inputMsgLocal = inputMsg; 
		 String boName = priBOName; 
         String key = contentKey; 
         int maxLength = 0;
         String subMsg = "";
         CxObjectContainerInterface coci = null;
         BusinessObjectInterface bo = null;

        try {
            if (inputMsgLocal == null) {
				CWConnectorUtil.traceWrite(5, "InputMsg is null");
                // A null message is reported to the caller as an exception.
                throw new TCPIPException("InputMsg is null", 0);

            }

            /* get coci of main BO -- */
            coci = JavaConnectorUtil.createContainer(boName);
            bo = JavaConnectorUtil.createBusinessObject(boName);
			// The chunk size comes from the attribute definition, so changing that attribute's max
			// length changes how many children a message produces.
			maxLength = bo.getAttrDesc(key).getMaxLength();

            /*
             * cut the input message up to fill the key field
             */
			while (inputMsgLocal.length() > 0) {
                // maxLength only shrinks, and only for the final shorter chunk. Example: 10
                // characters with max 4 give chunks of 4, 4, then 2, at which point the string is
                // empty.
                if ((inputMsgLocal != null) && (inputMsgLocal.length() < maxLength)) {
                    maxLength = inputMsgLocal.length();
                }

                subMsg = inputMsgLocal.substring(0, maxLength);
                bo.setAttrValue(key,subMsg);
                // The BO is inserted before a new one is created on the next line, so each child
                // holds its own chunk.
                coci.insertBusinessObject (bo);
                inputMsgLocal = inputMsgLocal.substring(maxLength);
                bo = JavaConnectorUtil.createBusinessObject(boName);
            }

        }
        catch (BusObjSpecNameNotFoundException e) {
            String errMsg = CWConnectorUtil.generateMsg(40017, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, boName);

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, e);
        }
        catch (CxObjectNoSuchAttributeException e) {
            String errMsg = CWConnectorUtil.generateMsg(40016, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, bo.getName(), key);

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, e);
        }
        catch (CxObjectInvalidAttrException e) {
            String errMsg = CWConnectorUtil.generateMsg(40075, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, key, bo.getName());

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, e);
        }

        return coci;

    } // end of setNCardContent

    /**
     * Builds a BO of type boName whose Content holds the BIA_ContentBO chunks of the message and
     * whose CharSet holds transCode. Any null argument gives null.
     */
    public static BusinessObjectInterface setInputMessageBO(String inputMsgLocal, String transCode,String boName)
            throws TCPIPException {
        String content = inputMsgLocal;
        String bOName = "BIA_ContentBO";
        String attrName = "Content";
        CxObjectContainerInterface coci = null;
        BusinessObjectInterface bo = null;

        try {
            if ((content == null) || (transCode == null) || (boName == null)) return null;

            /* create BO of the specified type */
            bo = JavaConnectorUtil.createBusinessObject(boName);
            coci = setNCardContent(content,bOName,attrName);

            try {
                // A ClassCastException while storing the container is wrapped with shutdown
                // indicator 0 instead of being logged.
                bo.setAttrValue(attrName,coci);
            }
            catch (ClassCastException e) {
                TCPIPException exception = new TCPIPException(e);
                exception.setShutDownIndicator(0);
                throw exception;
            }

            bo.setAttrValue("CharSet",transCode);

        }
        catch (BusObjSpecNameNotFoundException e) {
            String errMsg = CWConnectorUtil.generateMsg(40017, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, bOName);

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, e);
        }
        catch (CxObjectNoSuchAttributeException e) {
            String errMsg = CWConnectorUtil.generateMsg(40016, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, bOName, attrName);

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, e);
        }
        catch (CxObjectInvalidAttrException e) {
            String errMsg = CWConnectorUtil.generateMsg(40075, 6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName, bOName);

            CWConnectorUtil.logMsg(errMsg);
            throw new TCPIPException(errMsg, e);
        }

        return bo;
    } // end of setInputMessageBO
    /**
     * get the default value for given listener property
     *
     * @param propertyName
     * @return String - the default value
     *
     */

    public static String getDefaultValueForListenerProperty(String propertyName) {

        // Names not listed below, and null, give null. Values are returned as text exactly as
        // written.
        String defaultValue = null;

        if (propertyName == null) return null;

        if (propertyName.equals("NumberOfRetries"))
            defaultValue = "0";
        if (propertyName.equals("RetryInterval"))
            defaultValue = "0";
        if (propertyName.equals("SocketTimeout"))
            defaultValue = "100";
        if (propertyName.equals("ServerSocketTimeout"))
            defaultValue = "60000";
        if (propertyName.equals("EnableBase64Encoding"))
            defaultValue = "false";
        return defaultValue;
    }

    /**
     * Reads istream to end of stream in chunks of at most 4000 bytes, then decodes the bytes read
     * with the CharacterEncoding property. Returns a map with ReadResult ("readSuccess" or "readFail") and,
     * when text was read, ByteData. A null stream gives null.
     */
    public static HashMap readBlocking(InputStream istream,int waitIntr,int numRetries)
    throws TCPIPException {
       String charSet = null;
       String reason = null;
       BufferedInputStream buff = null;
       byte[] byteData = null;
       StringBuffer inputStringBuff = new StringBuffer();
       ByteArrayOutputStream readBytes = new ByteArrayOutputStream();
	   int returnCode = 0;
       HashMap data =  new HashMap();
	   // Integer is immutable, so the retry count is advanced by replacing the object.
	   // retryOnReadFailure only compares the value.
	   Integer retriesDone = new Integer(0);

        // The result starts as success. Only a SocketException after retries run out changes it to
        // readFail.
        data.put("ReadResult","readSuccess");

        if (istream == null) {

              return null;
           }
        else
          buff = new BufferedInputStream(istream);

        // CharacterEncoding is required. Without it the method logs and throws instead of reading.
        if ( PAAgent.cachedConnectorProperties.containsKey("CharacterEncoding")) {

              charSet= (String)PAAgent.cachedConnectorProperties.get("CharacterEncoding");

            synchronized(buff) {
              // The outer loop runs again only after an interrupted sleep or an I/O error with
              // retries left. Bytes already read are kept.
              while (true) {
                  try {
                       int chunksize = BufferReadSize;
                       /*
                        * read chunks of at most 4000 bytes until the end of the stream
                        */
                       while (true) {
                          byteData = new byte[chunksize];
                          // Each read may block until data or end of stream. Only end of stream
                          // (-1) ends the inner loop normally.
                          returnCode = buff.read (byteData);
                          if (returnCode == -1) break;
                          // A short read is copied into an array of exactly the bytes read, so the
                          // bytes kept below hold no unread data.
                          if (returnCode < chunksize) {
                                byte [] tempByteArray = new byte[returnCode];
                                System.arraycopy(byteData, 0, tempByteArray, 0, returnCode);
                                byteData = null;
                                byteData = tempByteArray;
                          }

                          // Each chunk is kept before the 100 ms wait, so an interrupt during
                          // this pause restarts the read loop without losing it.
                          readBytes.write(byteData, 0, returnCode);
                          // The 100 ms pause comes after each chunk. An interrupt here is caught
                          // below and restarts reading with the bytes kept so far.
                          Thread.sleep(100);
                          CWConnectorUtil.traceWrite(5, "After read retcode:"+returnCode);
					  }
                  }
                  catch (java.lang.InterruptedException ie) {
                          CWConnectorUtil.traceWrite(5, "INTERRUPTED in read");
                          continue;
                       }
                       catch (IOException ioe) {
                              // Example with numRetries 2: the first two I/O errors each wait
                              // waitIntr milliseconds and read again, and a third error gives up.
                              // A non-socket I/O error still returns readSuccess with whatever
                              // bytes were read.
                              if( retryOnReadFailure(numRetries,retriesDone) == 0 ) {
                                retriesDone = new Integer(retriesDone.intValue() + 1);
                                try {
                                     Thread.sleep(waitIntr);
                                  }
                                  catch (InterruptedException we) {
                                        /* Do nothing on purpose*/
                                  }
                                continue;
                             }
                                CWConnectorUtil.traceWrite(5, "MSG IS:::" + ioe.getMessage() + ":" + ioe.getClass().getName());

                                 if (ioe.getClass().getName().indexOf("SocketException") != -1) {
                                       data.put("ReadResult","readFail");
                                    }
                         }
                  // Reached after end of stream or once retries are used up, and ends the outer
                  // loop.
                  break;
              } // end of while(true)
            } // synchronized block end

            try {

                  // All bytes are decoded together. ByteData then holds that text encoded again in
                  // charSet, not the raw bytes read.
                  inputStringBuff.append(new String(readBytes.toByteArray(), charSet));
                  // When nothing was read, the map carries only ReadResult and has no ByteData
                  // key.
                  if ((inputStringBuff != null) && (inputStringBuff.toString().length() != 0)) {
                       CWConnectorUtil.traceWrite(5, "COMPLETE I/P byte arr:"+inputStringBuff.toString());

                       data.put("ByteData",inputStringBuff.toString().getBytes(charSet));
                       }
                  return data;

                  }
             catch (UnsupportedEncodingException ei) {
                   CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40098, 6,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE));
                   // An unknown CharacterEncoding is logged and gives null, the same result as a
                   // null stream.
                   return null;
            }
        }

        else {
              String errMsg = CWConnectorUtil.generateMsg(40002, 6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "CharSet", "");

                CWConnectorUtil.logMsg(errMsg);
                throw new TCPIPException(errMsg, 0);
        }
    }

    /**
     * Gives 0 (retry) while retrycount is below maxRetryCount and -1 otherwise, including for
     * null. Example: with max 3, counts 0, 1 and 2 retry and 3 stops. The count is not changed
     * here; callers advance it.
     */
    public static int retryOnReadFailure(int maxRetryCount,Integer retrycount) {

    int  RETRY = 0;

    int  DONOTRETRY = -1;

    int returnValue=0;
    if(retrycount != null) {
        int src = retrycount.intValue();
        if (src < maxRetryCount) {
            src++;
            Integer y =  new Integer(src);
            return RETRY;
            }
        else
           return DONOTRETRY;
        }
     else
        return DONOTRETRY;

   }

  /**
   * Reads only the bytes that available() reports, stopping as soon as none are available rather
   * than waiting for end of stream. Retries, result map and decoding work as in readBlocking.
   */
  public static HashMap readNonBlocking(InputStream istream,OutputStream outToSocket,int waitIntr,int numRetries)
      throws TCPIPException {
        String charSet = null;
        String reason = null;
        BufferedInputStream buff = null;
        byte[] byteData = null;
        StringBuffer inputStringBuff = new StringBuffer();
        ByteArrayOutputStream readBytes = new ByteArrayOutputStream();
        int returnCode = 0;
        HashMap data =  new HashMap();

        data.put("ReadResult","readSuccess");

        Integer retriesDone = new Integer(0);

  /* Check if it is a null stream, if so return*/
  if (istream == null) {
        return null;
  }
  else
        buff = new BufferedInputStream(istream);


  /*
   * check the attribute characterencoding is available or not. If it is not available, throws a exception
   * if available reades data else exits method
   */

  if ( PAAgent.cachedConnectorProperties.containsKey("CharacterEncoding")) {
      charSet = (String)PAAgent.cachedConnectorProperties.get("CharacterEncoding");

      synchronized(buff) {               // synchronization block
       while (true) {
        try {
              int chunksize = BufferReadSize;
              while (true) {
                             // When nothing is available and an output stream is given, one zero
                             // byte is written to it before the read stops.
                             if (buff.available() == 0) {
                                           if(outToSocket!= null) {
                                                 byteData = new byte[1];
                                                 outToSocket.write(byteData);
                                              }
                                      break;
                                }
                              // The chunk is sized to what is available, capped at BufferReadSize.
                              // Example: 1500 bytes available with a 4000-byte cap reads into a
                              // 1500-byte array.
                              if ((buff.available()<chunksize) && (buff.available() > 0)) byteData = new byte[buff.available()];

                              else byteData = new byte[chunksize];   // chunk allocation

                              returnCode = buff.read(byteData);
                              if (returnCode == -1) break;
                              readBytes.write(byteData, 0, returnCode);
                              // The 100 ms pause between chunks lets more data arrive before the
                              // next available() check.
                              Thread.sleep(100);
                              }
            }
            catch (InterruptedException ie) {
                   CWConnectorUtil.traceWrite(5, "INTERRUPTED in read");
                   continue;
             }
             catch(IOException ioe)
             {
                   // An I/O error, including one from the one-byte write above, follows the same
                   // retry rule as readBlocking.
                   if( retryOnReadFailure(numRetries,retriesDone) == 0 ) {
                            retriesDone = new Integer(retriesDone.intValue() + 1);
                            try {Thread.sleep(waitIntr);
                           }
                        catch (InterruptedException we) {/* Do nothing on purpose*/ }
                        continue;
                   }
                                  CWConnectorUtil.traceWrite(5, "MSG IS:::" + ioe.getMessage() + ":" + ioe.getClass().getName());

                                  if (ioe.getClass().getName().indexOf("SocketException") != -1) {
                                        data.put("ReadResult","readFail");
                                  }
               } // catch
        break;
       } // end of while(true)
      } // synchronized

        try {
              inputStringBuff.append(new String(readBytes.toByteArray(), charSet));
              if ((inputStringBuff != null) && (inputStringBuff.toString().length() != 0)) {
                     CWConnectorUtil.traceWrite(5, "COMPLETE I/P byte arr:"+inputStringBuff.toString());
                     data.put("ByteData",inputStringBuff.toString().getBytes(charSet));
              }
              return data;

          } // try

        catch (UnsupportedEncodingException ei) {
              CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40098, 6,
              CWConnectorUtil.CONNECTOR_MESSAGE_FILE));
              return null;
          } // catch

   }
 else {
              String errMsg = CWConnectorUtil.generateMsg(40002, 6,
              CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "CharSet", "");
              CWConnectorUtil.logMsg(errMsg);

              throw new TCPIPException(errMsg, 0);
        }
  }

    /**
     * Flattens only the direct children of cwProperty into name-to-value entries. Children with a
     * null or empty name are skipped, only the first string value is kept, and a missing value
     * becomes "". When trim is true, both name and value are trimmed. A later child with the same
     * name replaces an earlier one, and a null property gives an empty map.
     */
    public static HashMap cwPropertyToHashMap(CWProperty cwProperty, boolean trim) {
        HashMap propertyMap = new HashMap();
        if (cwProperty == null) {
            return propertyMap;
        }

        CWProperty[] hierProps = cwProperty.getHierChildProps();

        for (int i = 0; hierProps != null && i < hierProps.length; i++) {

            String sPropName = hierProps[i].getName();
            if (sPropName == null) {
               continue;
            }
            sPropName = (!trim) ? sPropName : sPropName.trim() ;
            if (sPropName.length() == 0) {
               continue;
            }

            String sPropValue = hierProps[i].getStringValues() == null ? null : hierProps[i].getStringValues()[0];
            sPropValue = (sPropValue == null) ? "" : sPropValue;

            //add the property into hashMap
            propertyMap.put(sPropName, !trim ? sPropValue : sPropValue.trim());
         }
        return propertyMap;
    }
    /**
     * Starts the recursive dump at level 0, with no indentation.
     */
    public static String cwPropertyToString(CWProperty cwProperty) {
        return cwPropertyToString(cwProperty, 0);
    }

    /**
     * Each property becomes one line that begins with LINE_SEPARATOR, is indented two spaces per
     * level and shows its first value. Children are appended recursively at level+1. Example: a
     * property at hierLevel 2 is indented four spaces.
     */
    public static String cwPropertyToString(CWProperty cwProperty, int hierLevel) {
        StringBuffer sb = new StringBuffer();
        if (cwProperty == null) {
            return "";
        }

        CWProperty[] hierProps = cwProperty.getHierChildProps();

        String sPropName = cwProperty.getName();
        String sPropValue = cwProperty.getStringValues() == null ?
                            "" :
                            objectToString(cwProperty.getStringValues()[0]);

        sb.append(LINE_SEPARATOR + repeatString("  ", hierLevel) +
                  "Name: " + sPropName +
                  "; " +
                  "Value: " + sPropValue
                 );

        //if no hierarchical children, just return the string built so far
        if (hierProps == null || hierProps.length == 0) {
            return sb.toString();
        }

        //call this method recursively, increment the hierLevel for better printing
        for (int i = 0; i < hierProps.length; i++) {
            sb.append(cwPropertyToString(hierProps[i], hierLevel+1));
        }
        return sb.toString();
    }

    /**
     * A count of zero or less gives "".
     */
    public static String repeatString(String strRepeat, int count) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(strRepeat);
        }
        return sb.length() == 0 ? "" : sb.toString();
    }
    /**
     * Null gives "" instead of "null".
     */
    public static String objectToString(Object object) {
        return (object == null) ? "" : object.toString();
    }
    /**
     * A null prefix, object or postfix each contributes "".
     */
    public static String objectToString(Object object, String sPrefix, String sPostfix) {
        StringBuffer sb = new StringBuffer();
        sb.append(objectToString(sPrefix));
        sb.append(objectToString(object));
        sb.append(objectToString(sPostfix));
        return sb.toString();
    }
	/**
	 * Creates an instance through the no-argument constructor. Only the three exceptions caught
	 * below are turned into null.
	 */
	public static Object getObjectForClassName(String className){
	    java.lang.Object ob = null;
	   try {
		   Class cl = Class.forName(className);// create class
		   ob = cl.newInstance();   // create class object
	   }
	   catch(IllegalAccessException iae){
		   ob = null;
	   }
	   catch(InstantiationException ie){
		   ob = null;
	   }
	   catch(ClassNotFoundException  cnfe){
		   ob = null;
	   }
	return ob;
	}
	/**
	 * Passes a failed request to the error class held by PAAgent. An exception from the handler is
	 * only traced, and the method returns true on every path.
	 */
	public static boolean invokeRequestErrorClass(CWConnectorBusObj obj,String methodName,
		Exception ex,String openRequest){
		boolean isSuccess = true;
		ErrorHandler errorClass = (ErrorHandler)PAAgent.errorClass;
		if(errorClass != null){
		 try{
             errorClass.handleRequestError(obj, methodName, ex, openRequest);

           }
           catch(Exception e){
              CWConnectorUtil.generateAndTraceMsg(5,51074,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
          }
		}
		return isSuccess;
	}
	/**
	 * Traces the event and error data decoded with MessageProcessor.charset, calls the error class
	 * and writes its reply to strm. Returns the reply, or null when no error class is set or any
	 * step throws, including a null reply.
	 */
	public static String invokeEventErrorClass(byte[] eventData, byte[] errorData,String dh,
	Object ex,String eventType,OutputStream strm){
	String bytearrStr = null;
	ErrorHandler errorClass = (ErrorHandler)PAAgent.errorClass;
		if(errorClass != null){
		  try{
            	try{
					// ex is cast to Exception for its message, so a non-Exception object lands in
					// the catch below and gives null.
					CWConnectorUtil.traceWrite(5,"event:"+new String(eventData,MessageProcessor.charset)+","+"errorData:"+new String(errorData,MessageProcessor.charset)+","+dh+","+eventType+":e:"+((Exception)ex).getMessage());
					bytearrStr = errorClass.handleEventError(eventData,errorData,dh,ex,eventType);
					// A write failure does not discard the reply: an unknown encoding is ignored
					// and an IOException is logged, and the reply is still returned.
					try {strm.write(bytearrStr.getBytes(MessageProcessor.charset));}
                   			catch(java.io.UnsupportedEncodingException re) {}
                  			catch(java.io.IOException ioe) {CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(51075, 6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE));
				}
            	}
            	catch(Exception ex1){
                  bytearrStr = null;
              	}	
         }
         catch(Exception e){
			 bytearrStr = null;
         }
		}
		return bytearrStr;
	}
}
