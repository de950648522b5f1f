/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.DataHandlers;

import CxCommon.BusinessObject;
import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import java.io.*;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Properties;
import stubhost.BOSpec;
import stubhost.Host;

/**
 * The base of a data handler: turns serialized data into business objects and back. Handlers are made from
 * the data handler meta-object named by setConfigMOName: its attribute for a MIME type ("text/xml" or
 * "text_xml") names a child meta-object whose attribute defaults are the handler's options, ClassName among them.
 */
public abstract class DataHandler {
    private static String configMOName;
    private final Properties options = new Properties();
    private String encoding = "UTF-8";
    private Locale locale = Locale.getDefault();

    public static void setConfigMOName(String name) { configMOName = name; }
    public static String getConfigMOName() { return configMOName; }

    /** A configured handler, or null (the reason is logged) when none can be made. */
    public static DataHandler createHandler(String className, String mimeType, String encoding) {
        try {
            BOSpec child = childMetaObject(mimeType);
            if (className == null && child != null) {
                int i = child.indexOf("ClassName");
                if (i >= 0) className = child.attrs.get(i).getDefault();
            }
            if (className == null) {
                Host.get().log("No data handler class for MIME type " + mimeType + " in meta-object " + configMOName);
                return null;
            }
            DataHandler dh = (DataHandler) Class.forName(className).getDeclaredConstructor().newInstance();
            if (encoding != null && Charset.isSupported(encoding)) dh.setEncoding(encoding);
            if (child != null) dh.setupOptions(new BusinessObject(child.name));
            return dh;
        } catch (Exception e) {
            Host.get().log("Data handler for " + mimeType + " not created: " + e);
            return null;
        }
    }

    private static BOSpec childMetaObject(String mimeType) {
        BOSpec top = Host.get().repository().get(configMOName);
        if (top == null || mimeType == null) return null;
        int i = top.indexOf(mimeType);
        if (i < 0) i = top.indexOf(mimeType.replaceAll("[^A-Za-z0-9]", "_"));
        if (i < 0) return null;
        CxObjectAttr a = top.attrs.get(i);
        return Host.get().repository().get(a.isObjectType() ? a.getTypeName() : a.getDefault());
    }

    public String getOption(String name) { return options.getProperty(name); }

    public void setOption(String name, String value) {
        if (value == null) options.remove(name);
        else options.setProperty(name, value);
    }

    public String getEncoding() { return encoding; }
    public void setEncoding(String enc) { encoding = enc; }
    public Locale getLocale() { return locale; }
    public void setLocale(Locale loc) { locale = loc; }

    public void traceWrite(String msg, int level) { Host.get().trace(level, msg); }

    /** Takes the options from the prototype's attribute values, or their defaults. */
    protected void setupOptions(BusinessObjectInterface prototype) throws Exception {
        if (prototype == null) return;
        for (int i = 0; i < prototype.getAttrCount(); i++) {
            CxObjectAttr a = prototype.getAttrDesc(i);
            if (a.isObjectType()) continue;
            Object v = prototype.getAttrValue(i);
            String s = v != null && !prototype.isIgnore(i) ? v.toString() : a.getDefault();
            if (s != null) setOption(a.getName(), s);
        }
    }

    public abstract BusinessObjectInterface getBO(Reader r, Object config) throws Exception;
    public abstract void getBO(Reader r, BusinessObjectInterface bo, Object config) throws Exception;
    public abstract String getStringFromBO(BusinessObjectInterface bo, Object config) throws Exception;
    public abstract InputStream getStreamFromBO(BusinessObjectInterface bo, Object config) throws Exception;

    public BusinessObjectInterface getBO(String s, Object config) throws Exception { return getBO(new StringReader(s), config); }
    public void getBO(String s, BusinessObjectInterface bo, Object config) throws Exception { getBO(new StringReader(s), bo, config); }
    public BusinessObjectInterface getBO(byte[] b, Object config) throws Exception { return getBO(new String(b, encoding), config); }

    public BusinessObjectInterface getBO(InputStream in, Object config) throws Exception {
        return getBO(new InputStreamReader(in, encoding), config);
    }

    public BusinessObjectInterface getBO(Object data, Object config) throws Exception {
        if (data instanceof String) return getBO((String) data, config);
        if (data instanceof byte[]) return getBO((byte[]) data, config);
        if (data instanceof InputStream) return getBO((InputStream) data, config);
        if (data instanceof Reader) return getBO((Reader) data, config);
        throw new com.valredor.DataHandlers.Exceptions.NotImplementedException("Data of type " + data.getClass().getName() + " is not supported");
    }

    public void getBO(Object data, BusinessObjectInterface bo, Object config) throws Exception {
        if (data instanceof String) getBO((String) data, bo, config);
        else if (data instanceof byte[]) getBO(new String((byte[]) data, encoding), bo, config);
        else if (data instanceof InputStream) getBO(new InputStreamReader((InputStream) data, encoding), bo, config);
        else if (data instanceof Reader) getBO((Reader) data, bo, config);
        else throw new com.valredor.DataHandlers.Exceptions.NotImplementedException("Data of type " + data.getClass().getName() + " is not supported");
    }

    public byte[] getByteArrayFromBO(BusinessObjectInterface bo, Object config) throws Exception {
        return getStringFromBO(bo, config).getBytes(encoding);
    }
}
