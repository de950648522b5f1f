/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi;

import CxCommon.BusinessObject;
import CxCommon.BusinessObjectInterface;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.IllegalLocaleException;
import com.valredor.DataHandlers.DataHandler;
import com.valredor.cwconnectorapi.exceptions.*;
import java.io.*;
import java.util.Locale;
import stubhost.Host;

/** The connector API's services: properties, business objects, messages, tracing and data handler conversions. */
public class CWConnectorUtil {
    public static final int CONNECTOR_MESSAGE_FILE = 0;

    public static String getConfigProp(String name) { return Host.get().getProperty(name); }

    public static CWProperty getHierarchicalConfigProp(String name) throws WrongPropertyException {
        for (CWProperty p : Host.get().propertyTree()) if (p.getName().equals(name)) return p;
        return null;
    }

    public static CWProperty[] getAllConfigProperties() { return Host.get().propertyTree(); }
    public static String getGlobalLocale() { return Locale.getDefault().toString(); }
    public static String[] getSupportedBONames() throws NotSupportedException { return Host.get().repository().names(); }
    public static String[] getSupportedBusObjNames() { return Host.get().repository().names(); }
    public static String getBlankValue() { return BusinessObject.BLANK; }
    public static boolean isBlankValue(String v) { return BusinessObject.BLANK.equals(v); }
    public static boolean isIgnoreValue(String v) { return BusinessObject.IGNORE.equals(v); }

    public static CWConnectorBusObj createBusObj(String boName) throws SpecNameNotFoundException {
        if (Host.get().repository().get(boName) == null) throw new SpecNameNotFoundException("No business object definition " + boName);
        return new CWConnectorBusObj(new BusinessObject(boName));
    }

    public static CWConnectorBusObj createBusObj(String boName, String locale) throws IllegalLocaleException, SpecNameNotFoundException {
        CWConnectorBusObj bo = createBusObj(boName);
        if (locale != null) ((BusinessObject) bo.getBOIForWSConn()).setLocale(locale);
        return bo;
    }

    public static BusinessObjectInterface createBusinessObject(String boName) throws BusObjSpecNameNotFoundException {
        if (Host.get().repository().get(boName) == null) throw new BusObjSpecNameNotFoundException("No business object definition " + boName);
        return new BusinessObject(boName);
    }

    /**
     * This stub only fills in default values and never throws DefaultSettingFailedException,
     * whereas the framework's version also validates the attributes against their definitions.
     */
    public static void initAndValidateAttributes(CWConnectorBusObj bo) throws DefaultSettingFailedException, SpecNameNotFoundException {
        bo.setDefaultAttrValues();
    }

    public static boolean isTraceEnabled(int level) { return level <= Host.get().traceLevel(); }
    public static void traceWrite(int level, String msg) { Host.get().trace(level, msg); }
    /**
     * Traces a fixed version text in this stub, where the framework traces the version of the
     * connector API actually running.
     */
    public static void traceCWConnectorAPIVersion() { Host.get().trace(1, "Connector API stand-in 1.0"); }
    public static void logMsg(String msg) { Host.get().log(msg); }
    /**
     * The severity is ignored in this stub, unlike the framework, which logs the message with its
     * severity.
     */
    public static void logMsg(String msg, int severity) { Host.get().log(msg); }
    public static void printStackTrace(Throwable t) { t.printStackTrace(Host.get().out); }

    /**
     * The msgFile argument is ignored in this stub, while the framework uses it to choose the
     * message file the message number is looked up in.
     */
    public static String generateMsg(int msgNum, int msgType, int msgFile, Object... args) { return Host.message(msgNum, msgType, args); }
    public static void generateAndLogMsg(int msgNum, int msgType, int msgFile, Object... args) { logMsg(Host.message(msgNum, msgType, args)); }

    public static void generateAndTraceMsg(int traceLevel, int msgNum, int msgFile, Object... args) {
        if (isTraceEnabled(traceLevel)) traceWrite(traceLevel, Host.message(msgNum, 0, args));
    }

    /** The handler for a MIME type, from the data handler meta-object. */
    static DataHandler handler(String mimeType, String boPrefix, String charset, Locale loc) throws PropertyNotSetException, DataHandlerCreateException {
        if (DataHandler.getConfigMOName() == null) {
            String mo = getConfigProp("DataHandlerConfigMO");
            if (mo == null) mo = getConfigProp("DataHandlerMetaObjectName");
            if (mo == null) throw new PropertyNotSetException("No data handler meta-object is configured");
            DataHandler.setConfigMOName(mo);
        }
        DataHandler dh = DataHandler.createHandler(null, mimeType, charset);
        if (dh == null) throw new DataHandlerCreateException("No data handler for MIME type " + mimeType);
        if (boPrefix != null) dh.setOption("BOPrefix", boPrefix);
        if (loc != null) dh.setLocale(loc);
        return dh;
    }

    private static ParseException parseFailure(Exception e) {
        return new ParseException(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    public static String boToString(CWConnectorBusObj bo, String mimeType) throws PropertyNotSetException, DataHandlerCreateException, ParseException {
        return boToString(bo, mimeType, null, null, null, null);
    }

    public static String boToString(CWConnectorBusObj bo, String mimeType, String boPrefix, String charset, Locale loc, Object config)
            throws PropertyNotSetException, DataHandlerCreateException, ParseException {
        DataHandler dh = handler(mimeType, boPrefix, charset, loc);
        try {
            return dh.getStringFromBO(bo.getBOIForWSConn(), config);
        } catch (Exception e) {
            throw parseFailure(e);
        }
    }

    public static byte[] boToByteArray(CWConnectorBusObj bo, String mimeType, String boPrefix, String charset, Locale loc, Object config)
            throws PropertyNotSetException, DataHandlerCreateException, ParseException {
        DataHandler dh = handler(mimeType, boPrefix, charset, loc);
        try {
            return dh.getByteArrayFromBO(bo.getBOIForWSConn(), config);
        } catch (Exception e) {
            throw parseFailure(e);
        }
    }

    public static InputStream boToStream(CWConnectorBusObj bo, String mimeType, String boPrefix, String charset, Locale loc, Object config)
            throws PropertyNotSetException, DataHandlerCreateException, ParseException {
        DataHandler dh = handler(mimeType, boPrefix, charset, loc);
        try {
            return dh.getStreamFromBO(bo.getBOIForWSConn(), config);
        } catch (Exception e) {
            throw parseFailure(e);
        }
    }

    public static CWConnectorBusObj stringToBo(CWConnectorBusObj bo, String data, String mimeType)
            throws PropertyNotSetException, DataHandlerCreateException, ParseException {
        return stringToBo(bo, data, mimeType, null, null, null, null);
    }

    public static CWConnectorBusObj stringToBo(CWConnectorBusObj bo, String data, String mimeType, Object config)
            throws PropertyNotSetException, DataHandlerCreateException, ParseException {
        return stringToBo(bo, data, mimeType, null, null, null, config);
    }

    public static CWConnectorBusObj stringToBo(CWConnectorBusObj bo, String data, String mimeType, String boPrefix, String charset,
            Locale loc, Object config) throws PropertyNotSetException, DataHandlerCreateException, ParseException {
        return readerToBo(bo, new StringReader(data), handler(mimeType, boPrefix, charset, loc), config);
    }

    public static CWConnectorBusObj byteArrayToBO(byte[] data, String mimeType, String boPrefix, String charset, Locale loc, Object config)
            throws PropertyNotSetException, DataHandlerCreateException, ParseException {
        DataHandler dh = handler(mimeType, boPrefix, charset, loc);
        try {
            return new CWConnectorBusObj(dh.getBO(data, config));
        } catch (Exception e) {
            throw parseFailure(e);
        }
    }

    public static CWConnectorBusObj streamToBO(CWConnectorBusObj bo, InputStream in, String mimeType, String boPrefix, String charset,
            Locale loc, Object config) throws PropertyNotSetException, DataHandlerCreateException, ParseException {
        DataHandler dh = handler(mimeType, boPrefix, charset, loc);
        try {
            return readerToBo(bo, new InputStreamReader(in, dh.getEncoding()), dh, config);
        } catch (UnsupportedEncodingException e) {
            throw parseFailure(e);
        }
    }

    private static CWConnectorBusObj readerToBo(CWConnectorBusObj bo, Reader r, DataHandler dh, Object config) throws ParseException {
        try {
            if (bo == null) return new CWConnectorBusObj(dh.getBO(r, config));
            dh.getBO(r, bo.getBOIForWSConn(), config);
            return bo;
        } catch (Exception e) {
            throw parseFailure(e);
        }
    }
}
