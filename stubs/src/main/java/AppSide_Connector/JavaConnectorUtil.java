/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package AppSide_Connector;

import CxCommon.BusObjContainer;
import CxCommon.BusinessObject;
import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.SetDefaultFailedException;
import java.util.Hashtable;
import java.util.Vector;
import stubhost.Host;

/** The older (application-side) connector API's services. */
public class JavaConnectorUtil {
    public static final int CONNECTOR_MESSAGE_FILE = 0;

    public static String getConfigProp(String name) { return Host.get().getProperty(name); }

    public static Hashtable getAllConnectorAgentProperties() {
        Hashtable<String, String> h = new Hashtable<>();
        Host.get().properties().forEach((k, v) -> { if (!v.isEmpty()) h.put(k, v.get(0)); });
        return h;
    }

    public static BusinessObjectInterface createBusinessObject(String boName) throws BusObjSpecNameNotFoundException {
        if (Host.get().repository().get(boName) == null) throw new BusObjSpecNameNotFoundException("No business object definition " + boName);
        return new BusinessObject(boName);
    }

    public static CxObjectContainerInterface createContainer(String boName) throws CxObjectInvalidAttrException {
        if (Host.get().repository().get(boName) == null) throw new CxObjectInvalidAttrException("No business object definition " + boName);
        return new BusObjContainer(boName);
    }

    public static void initAndValidateAttributes(BusinessObjectInterface bo) throws BusObjSpecNameNotFoundException, SetDefaultFailedException {
        bo.setDefaultAttrValues();
    }

    public static String getBlankValue() { return BusinessObject.BLANK; }
    /** An unset attribute (null): the HL7 parser stores it for every token a segment lacks and compares with ==. */
    public static String getIgnoreValue() { return null; }
    public static boolean isBlankValue(Object v) { return BusinessObject.BLANK.equals(v); }
    public static boolean isIgnoreValue(Object v) { return BusinessObject.IGNORE.equals(v); }
    public static boolean isTraceEnabled(int level) { return level <= Host.get().traceLevel(); }
    public static void traceWrite(int level, String msg) { Host.get().trace(level, msg); }
    public static void logMsg(String msg) { Host.get().log(msg); }
    /**
     * Here the severity is ignored; the framework's logMsg logs at that severity.
     */
    public static void logMsg(String msg, int severity) { Host.get().log(msg); }

    /**
     * Here msgFile and argCount are ignored and Host.message supplies the text; the framework
     * reads it from the named message file.
     */
    public static String generateMsg(int msgNum, int msgType, int msgFile, int argCount, Vector args) {
        return Host.message(msgNum, msgType, args == null ? new Object[0] : args.toArray());
    }

    public static String generateMsg(int traceLevel, int msgNum, int msgType, int msgFile, int argCount, Vector args) {
        return generateMsg(msgNum, msgType, msgFile, argCount, args);
    }
}
