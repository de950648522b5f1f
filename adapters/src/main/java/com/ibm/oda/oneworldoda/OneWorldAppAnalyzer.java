/*
 * Reads a jar or zip of EnterpriseOne business function classes with reflection and turns them
 * into business object definitions kept in specList, keyed by the application prefix plus a simple
 * class name. In mode 0, getObjects registers one object per class that implements no interface,
 * and one per method whose return type's first interface is DSInterface, or DSInterfaceExtend when
 * that class exists; it returns display names for both. In any other mode, getObjects lists the
 * nested return types of a class already registered, so mode 0 must run first for the same
 * instance. getBOAttributes then fills attributes from getters and setters, or from business
 * function methods with recursion into their return-type objects. The appInfo strings in
 * "key=value;" form carry class names between these steps and are parsed by getHashtable.
 */
package com.ibm.oda.oneworldoda;

import com.valredor.ODK.BusObjAttr;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.BusObjInvalidDefException;
import com.valredor.ODK.BusObjNoSuchAttrException;
import com.valredor.ODK.BusObjVerb;
import com.valredor.ODK.ODKUtility;
import com.ibm.oda.oneworldoda.exceptions.OneWorldAppAnalyzerException;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipFile;

/**
 * Analyze the metadata in the EnterpriseOne Server for application specification.
 * This includes BOs and BO attributes of EnterpriseOne.
 */

public class OneWorldAppAnalyzer {
    /**
     * Shared utility used for detail traces (level 3, message 5), error traces and status
     * messages; it is read from OneWorldOda when this class is initialized.
     */
    private static ODKUtility odkUtil = OneWorldOda.odkUtil;

    /**
     * Application name placed in front of every business object name, so specList keys look like
     * prefix + "MyDS" and getBO adds it back to a bare name.
     */
    private String prefix = null;
    /**
     * Stays true only when DSInterfaceExtend could be loaded; when false, the DSInterfaceExtend
     * comparisons are short-circuited, so loadClass is never asked for that class.
     */
    private boolean versionFlag = true;
    /**
     * Maps the full object name (prefix plus simple class name) to its BusObjDef; getObjects fills
     * it, and getBO, getAttrTypeBO and the recursion in getBOAttributes read it; a later put with
     * the same name replaces the earlier definition.
     */
    private Hashtable specList = new Hashtable(); //Store BOs temporarily
    /**
     * These three Class references are static caches shared by all instances; each is null until
     * the first comparison that needs it calls loadClass.
     */
    static Class dsInterfaceClass;
    static Class dsInterfaceExtendClass;
    /**
     * Filled only when a setter with three short parameters is met, and then used as that
     * attribute's type.
     */
    static Class jdeDateClass;

    /**
     * Only sets the prefix and probes once for DSInterfaceExtend.
     */
    public OneWorldAppAnalyzer(String appName) {
        prefix = appName;
        // The empty if body means the probe matters only through its exception: a
        // ClassNotFoundException switches off the DSInterfaceExtend checks for this instance.
        try {
            if (Class
                .forName("com.jdedwards.system.connector.DSInterfaceExtend")
                == null) {
            }
        } catch (ClassNotFoundException ce) {
            // From here on, return types are matched against DSInterface alone.
            versionFlag = false;
        }
    }

    /**
     * This retrieves list of objects.
     * @param source Jar or zip file with the business functions when the mode
     * is 0, otherwise the name of the business function whose nested objects
     * are listed
     * @param dataSourceMode 0 to list the business functions of the file,
     * otherwise list the nested objects of the given business function
     * @param boName Kind of objects to list
     * @return Vector - Vector containing list of objects
     */

    public Vector getObjects(String source, int dataSourceMode, String boName)
        throws OneWorldAppAnalyzerException {

        // getCallingMethod reads the fourth stack-trace line (Throwable, getCallingMethod,
        // traceMethodEntrance, then this method), so the call must sit directly in getObjects for
        // the trace to show "OneWorldAppAnalyzer.getObjects".
        LogAndTrace.traceMethodEntrance();
        // In mode 0 the entries are bare class names such as "MyBfn", or "MyDS (Calc) true" for a
        // business function; other modes add "MyDS (Calc)" without the trailing flag.
        Vector dataSourceNames = new Vector();

        // Any boName other than "Business Functions" skips every branch below and returns the
        // empty vector.
        odkUtil.trace(3, 5, boName);

        String bfn_methodName, returnType_name, element;

        try {

            // equals is called on boName, so a null kind throws here and is reported through
            // message 3002.
            if (boName.equals("Business Functions")) {
                // Mode 0 reads the archive named by source; any other value treats source as a
                // class name already registered by an earlier mode 0 call.
                if (dataSourceMode == 0) {

                    //Obtain the classes from the jar or zip file.
                    ZipFile zip = new ZipFile(source);
                    // The finally block closes the archive even when a class cannot be loaded or a
                    // substring fails partway through the scan.
                    try {
                    // Entries include directories and resources, which the suffix test below
                    // filters out.
                    Enumeration entries = zip.entries();

                    //For every class that is found, check if it implements an interface or not.
                    while (entries.hasMoreElements()) {
                        // The entry's string form is its path inside the archive, for example
                        // "a/b/MyBfn.class".
                        element = entries.nextElement().toString();
                        // The test below keeps only ".class" entries; other paths are traced here
                        // and skipped.
                        odkUtil.trace(3, 5, element);

                        // Class.forName resolves through this class's own loader, so the archive's
                        // classes must also be on that classpath; otherwise the
                        // ClassNotFoundException ends the scan with message 3002.
                        if (element.endsWith(".class")) {
                            /* The class name is the entry path without the
                             * extension, with every '/' replaced by '.'
                             */
                            Class type =
                                Class.forName(
                                    element
                                        .substring(
                                            0,
                                            element.length()
                                                - 6)
                                        .replace('/', '.'));

                            // Classes that implement an interface, such as the data-structure
                            // return types themselves, are not registered as business function
                            // classes here.
                            Class[] interFaces = type.getInterfaces();
                            // only list classes that implement no interface
                            if ((interFaces == null)
                                || (interFaces.length == 0)) {
                                // The fully qualified name, for example "a.b.MyBfn", is reused for
                                // the BO name, the appInfo string and the display entry.
                                String business_function = type.getName();

                                // Traces the fully qualified business function class name.
                                odkUtil.trace(
                                    3,
                                    5,
                                    business_function);

                                // pos is -1 for a class in the default package; substring(pos + 1)
                                // then gives the whole name, but substring(0, pos) below throws
                                // and the call fails with message 3002.
                                int pos =
                                    business_function.lastIndexOf(
                                        ".");
                                /* The BO name is the prefix followed by the
                                 	class name without its package. */
                                BusObjDef aBO =
                                    new BusObjDef(
                                        prefix
                                            + business_function.substring(
                                                pos + 1));
                                // The package part, "a.b" in the example, is only traced.
                                String res =
                                    business_function.substring(0, pos);

                                // Traces the package part taken from the class name.
                                odkUtil.trace(3, 5, res);

                                /* Application Info contains class name of the business function */

                                String appInfo =
                                    "type=BFN;class_name="
                                        + business_function;
                                // For "a.b.MyBfn" the text is "type=BFN;class_name=a.b.MyBfn"; the
                                // non-zero mode reads class_name back from it through
                                // getHashtable.
                                odkUtil.trace(3, 5, appInfo);

                                // The class-level object gets no verb list; only the return-type
                                // objects below get the Execute verb.
                                aBO.setAppInfo(appInfo);

                                /** Stored the name of the data source in the vector*/

                                dataSourceNames.add(business_function.substring(pos + 1));
                            
                                // Traces the full object name that is used as the map key.
                                odkUtil.trace(3, 5, aBO.getName());
                                // Two classes with the same simple name in different packages
                                // share one key, so the last one scanned wins.
                                specList.put(aBO.getName(), aBO);

                                // getMethods also returns inherited public methods; they pass only
                                // if their return type meets the interface test below.
                                Method[] methods = type.getMethods();
                                for (int i = 0; i < methods.length; i++) {

                                    /* Obtain the return type of the funciton. If the return type
                                     * is DataSerivceInterface or DataSerivceInterfaceExtend then
                                     * that is an EnterpriseOne bussiness function
                                     */

                                    Class returnType = methods[i].getReturnType();

                                    // getReturnType gives void.class for void methods, whose
                                    // interface array is empty, so they fall out at the length
                                    // check.
                                    if (returnType != null) {
                                        // Traces the return type's fully qualified name.
                                        odkUtil.trace(3, 5, returnType.getName());

                                        // Only the return type's own interfaces are listed;
                                        // interfaces it gets from a superclass are not seen, and
                                        // only index 0 is compared.
                                        Class[] methodInterfaces =
                                            returnType.getInterfaces();
                                        // The comparison is by Class identity, so the return type
                                        // must implement the very DSInterface loaded through this
                                        // class's loader; loadClass failing raises
                                        // NoClassDefFoundError, which the catch blocks below do
                                        // not catch.
                                        if ((methodInterfaces != null)
                                            && (methodInterfaces.length > 0)) {
                                            /* Only the first super interface is checked */

                                            if ((methodInterfaces[0]
                                                == (dsInterfaceClass == null
                                                ? (dsInterfaceClass =
                                                  loadClass("com.jdedwards.system.kernel.DSInterface"))
                                                  : dsInterfaceClass))
                                                || ((versionFlag)
                                                && (methodInterfaces[0]
                                                == (dsInterfaceExtendClass == null
				                                    ? (dsInterfaceExtendClass 
				                                        = loadClass("com.jdedwards.system.connector.DSInterfaceExtend"))
				                                    : dsInterfaceExtendClass)))) {

                                                /* The BFN name is the method name without its
                                                 * first 6 and last 12 characters.
                                                 */
                                                bfn_methodName =
                                                    methods[i].getName().substring(
                                                        6,
                                                        methods[i].getName().length()
                                                            - 12);

                                                /* Get the return type name. This name will be
                                                 * used as a key and later used to populate the
                                                 * attributes of the business function. Also figure out the
                                                 * package info of the return type.
                                                 */
                                                
                                                pos =
                                                    returnType.getName().lastIndexOf(
                                                        ".");
                                                // The name substring above needs at least 18
                                                // characters; a shorter method name makes substring
                                                // throw, ending the scan with 3002, and exactly 18
                                                // gives an empty bfn name.
                                                returnType_name =
                                                    returnType.getName().substring(
                                                        pos + 1);
                                                
                                                // Traces the simple return type name.
                                                odkUtil.trace(
                                                    3,
                                                    5,
                                                    returnType_name);
                                                // The package of the return type is only traced; the
                                                // full name goes into appInfo instead.
                                                String returnType_pkg =
                                                    returnType.getName().substring(
                                                        0,
                                                        pos);
                                                // Traces the return type's package name.
                                                odkUtil.trace(
                                                    3,
                                                    5,
                                                    returnType_pkg);
                           
                                                /* With the return type create a BusObject;
                 								 * the prefix is added to the class name to create the full name 
                 								 * of the BO.
                 								 */
                                                
                                                aBO =
                                                    new BusObjDef(
                                                        prefix
                                                            + returnType_name);

                                                // Business object specification.
                                                appInfo =
                                                    "type=BFN;name="
                                                        + returnType.getName()
                                                        + ";"
                                                        + "bfn_name"
                                                        + "="
                                                        + bfn_methodName
                                                        + ";";

                                                // Example text:
                                                // "type=BFN;name=a.b.MyDS;bfn_name=Calc;";
                                                // getBOAttributes reads name to find the class and
                                                // uses the presence of bfn_name to choose the
                                                // getter/setter branch.
                                                odkUtil.trace(
                                                    3,
                                                    5,
                                                    appInfo);
                    
                                                // Attaches the text so later steps can find the
                                                // return type class and its bfn name.
                                                aBO.setAppInfo(appInfo);
                                                
                                                // Each return-type object gets exactly one verb,
                                                // "Execute", built with an empty second argument.
                                                Vector verbList = new Vector();

                                                BusObjVerb verb =
                                                    new BusObjVerb(
                                                        "Execute",
                                                        "");

                                                // The one-element verb list replaces whatever verb
                                                // list the new object had.
                                                verbList.add(verb);
                                                // Stores the verb list on the return-type object.
                                                aBO.setVerbList(verbList);
                                                
                                                // Example entry "MyDS (Calc) true"; the trailing
                                                // flag appears only in mode 0, while the non-zero
                                                // mode lists the same pair without it.
                                                dataSourceNames.add(
                                                    returnType_name
                                                        + " "
                                                    + "("
                                                    + bfn_methodName + ")" 
                                                    + " "
                                                        + true);
                                                    
                                                // Traces the return type name after it is added to
                                                // the result.
                                                odkUtil.trace(3,5,returnType_name);    
                                                // When two methods return the same data-structure
                                                // type, both map to prefix + "MyDS", and the later
                                                // method's bfn_name overwrites the earlier one.
                                                specList.put(aBO.getName(), aBO);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    } finally {
                        // Closes the archive on both normal and exceptional exit.
                        zip.close();
                    }
                } else {
                    // Here source is the simple class name such as "MyBfn", without the prefix.
                    odkUtil.trace(3,5,source);
                    // getBO returns null when mode 0 never registered this name, and the
                    // getAppInfo call then throws a NullPointerException reported as 3002.
                    String appInfo = getBO(source).getAppInfo();
                    // Splits the stored "type=BFN;class_name=..." text into a table.
                    Hashtable table = getHashtable(appInfo);
                    // class_name holds the fully qualified name written by mode 0, for example
                    // "a.b.MyBfn".
                    String className =
                        (String) table.get("class_name");
                    // Traces the class name before it is loaded.
                    odkUtil.trace(3,5,className);

                    // The class is loaded again rather than taken from a cache; the same classpath
                    // rule as in mode 0 applies.
                    Class type = Class.forName(className);
                    // Public methods, inherited ones included, are scanned with the same
                    // return-type test as mode 0.
                    Method[] methods = type.getMethods();

                    // Each matching method adds one entry, so two methods returning the same type
                    // give two entries with different bfn names.
                    for (int i = 0; i < methods.length; i++) {
                        // void methods yield void.class here, which has no interfaces and is
                        // skipped.
                        Class returnType = methods[i].getReturnType();
                        // Traces the return type name before the interface test.
                        odkUtil.trace(3,5,returnType.getName());
                        
                        // The same first-interface identity test as in mode 0 decides which
                        // methods count as business functions.
                        if (returnType != null) {
                            // Only the return type's own interfaces are read here.
                            Class[] methodInterfaces =
                                returnType.getInterfaces();
                            // An empty array drops void and plain return types before any class
                            // loading.
                            if ((methodInterfaces != null)
                                && (methodInterfaces.length > 0)) {

                                // DSInterfaceExtend is compared only when versionFlag is set; a
                                // failed loadClass raises an error that is not caught below.
                                if ((methodInterfaces[0]
                                    == (dsInterfaceClass == null
                                    ? (dsInterfaceClass =
                                        loadClass("com.jdedwards.system.kernel.DSInterface"))
                                    : dsInterfaceClass))
                                    || ((versionFlag)
                                        && (methodInterfaces[0]
                                            == (dsInterfaceExtendClass == null
                                            ? (dsInterfaceExtendClass =
                                                loadClass("com.jdedwards.system.connector.DSInterfaceExtend"))
                                            : dsInterfaceExtendClass)))) {

                                    // The same simple-name extraction as mode 0 gives "MyDS" from
                                    // "a.b.MyDS".
                                    int pos =
                                        returnType.getName().lastIndexOf(
                                            ".");
                                    // Keeps only the simple return type name.
                                    returnType_name =
                                        returnType.getName().substring(pos + 1);
                                    // Traces the simple return type name.
                                    odkUtil.trace(3,5,returnType_name);

                                    // Entries look like "MyDS (Calc)"; getBOAttributes rebuilds
                                    // exactly this string when it checks its nestedBOs keys.
                                    dataSourceNames.add(
                                        returnType_name
                                            + " "
                                            + "("
                                            + methods[i]
                                                .getName()
                                                .substring(
                                                    6,
                                                    methods[i]
                                                        .getName()
                                                        .length()
                                                        - 12)
                                            + ")");
                                }
                            }
                        }
                    }
                }
            }
        } catch (BusObjInvalidDefException e) {
            // Thrown by the BusObjDef constructor or its setters; it is reported as message 3004
            // without the exception text.
            e.printStackTrace();
            // Traces message 3004 at level 0.
            odkUtil.trace(0, 3004, 6);
            // The same message 3004 is also sent as a status message with the flag 64L.
            odkUtil.sendStatusMsg(odkUtil.getMsg(3004, 6), 64L);
            // Callers receive a wrapped exception carrying only message 3004.
            throw new OneWorldAppAnalyzerException(
                odkUtil.getMsg(3004, 6));
        } catch (Exception e) {
            // Prints the stack trace before tracing the failure.
            e.printStackTrace();
            // The failure is traced twice, once as message 3002 and once as plain text.
            odkUtil.trace(0,3002,6,e.getMessage());
            odkUtil.trace(0,6,e.getMessage());
            // The formatted 3002 message also goes out as a status message with flag 64L.
            odkUtil.sendStatusMsg(odkUtil.getMsg(3002,6,e.getMessage()),64L);
            // The thrown exception carries the same formatted 3002 text.
            throw new OneWorldAppAnalyzerException(
                odkUtil.getMsg(3002,6,e.getMessage()));

        }
        // Reached only on success; a thrown exception skips the exit trace.
        LogAndTrace.traceMethodExit();
        return dataSourceNames;
    }

    /**
     * Takes the bare simple name and adds the prefix itself; returns null for a name that was
     * never registered.
     */
    public BusObjDef getBO(String boName) {
        return (BusObjDef) specList.get(prefix + boName);
    }

    /**
     * boClassName is the fully qualified class to inspect; when it is null nothing is done. A business
     * object whose appInfo holds bfn_name gets one attribute per getter or setter property; any
     * other gets one attribute per business function method, and each referenced return type
     * object is filled in turn. Every failure is rethrown as message 3003.
     */
    public void getBOAttributes(
        BusObjDef aBO,
        String boClassName,
        Hashtable nestedBOs) throws OneWorldAppAnalyzerException {
        // Every Exception inside, including a wrapped one from the recursive call, is turned into
        // message 3003 at the end.
        try {
            /* Obtain the type. For BFN objects, the type is equal to the return type of the BFN.
             * For these cases, use the properties of the application-specific info. */
            if (boClassName != null) {

                // Holds a method name, later cut down to a property name or a bfn name.
                String methodName;
                // The class is loaded by name each time the method is called.
                Class aClass = Class.forName(boClassName);
                // Traces the loaded class name.
                odkUtil.trace(3,5,aClass.getName());

                /* To obtain global properties embedded in the application specific text
                 * at the time of population. */

                if (getHashtable(aBO.getAppInfo()).containsKey(
                    "bfn_name")) {

                    // getterName and setterName are reused across iterations and always reassigned
                    // before use.
                    String getterName = "";
                    String setterName = "";
                    // Reset on every iteration by the lookup below, so a stale index is never
                    // carried over.
                    int getIndex = -1;
                    String type = "";
                    // Declared outside the loop but assigned before each use.
                    Class returnType = null;

                    // Public inherited methods are also scanned, so get or set methods from
                    // superclasses can become attributes.
                    Method[] methods = aClass.getMethods();

                    // Getter and setter of one property may come in either order; whichever comes
                    // first creates the attribute and the second adds its accessor to it.
                    for (int i = 0; i < methods.length; i++) {
                        // Takes the raw method name for the tests below.
                        methodName = methods[i].getName();
                        // Traces each method name as it is scanned.
                        odkUtil.trace(3,5,methodName);

                        /* getFieldName and getFormatString are not attribute accessors. */

                        if (methodName
                            .equals("getFieldName") == false
                            && (methodName
                                .equals("getFormatString") == false)) {
                            // Drops the first three characters, so "getAmount" and "setAmount"
                            // both become "Amount"; methods that are neither get nor set are
                            // shortened too but ignored below, and a name under three characters
                            // would throw and end as 3003.
                            methodName = methods[i].getName().substring(3);
                            // Traces the property name after the cut.
                            odkUtil.trace(3,5,methodName);
                        
                            // The lookup runs before the get/set test so both branches know
                            // whether the property already has an attribute.
                            try {
                                // Looks up an existing attribute by the property name.
                                getIndex = aBO.getAttributeIndex(methodName);
                            } catch (BusObjNoSuchAttrException nse) {
                                // A missing attribute is signalled by the exception, mapped here
                                // to -1.
                                getIndex = -1;
                            }

                            // Only names starting with "get" take this branch; "set" names are
                            // handled below and any other name adds nothing.
                            if (methods[i].getName().startsWith(
                                "get")) {
                                // -1 means this property has no attribute yet, so one is created
                                // from the getter.
                                if (getIndex == -1) {
                                    /* Create a BusinessObjectAttribute based on
                                     * the getter method.
                                     */

                                    returnType = methods[i].getReturnType();
                                    // -1 from getType marks an unsupported type, and such getters
                                    // add no attribute.
                                    int type_value = getType(returnType);
                                    // Traces the getter's return type name.
                                    odkUtil.trace(3,5,returnType.getName());

                                    // Only attributes of a supported type are added.
                                    if ((type_value != -1)) {
                                        // The attribute is named after the property, for example
                                        // "Amount", with the type number from getType.
                                        BusObjAttr aBOA =
                                            new BusObjAttr(methodName, type_value);
                                        // Example text: "name=Amount;type=<ASI
                                        // type>;getter=getAmount;"; a setter found later appends
                                        // "setter=setAmount;" to it.
                                        getterName =
                                            "name"
                                                + "="
                                                + methodName
                                                + ";"
                                                + "type"
                                                + "="
                                                + OneWorldOdaTypes.getASIType(
                                                    returnType)
                                                + ";"
                                                + "getter"
                                                + "="
                                                + methods[i].getName()
                                                + ";";
                                        // Traces the finished getter text.
                                        odkUtil.trace(
                                            3,
                                            5,
                                            getterName);

                                        // Stores the getter text on the new attribute.
                                        aBOA.setAppText(getterName);

                                        // The list is edited and then set back on the object.
                                        Vector attribsList =
                                            aBO.getAttributeList();
                                        // The last element is dropped before the new attribute is
                                        // appended, so this needs a non-empty list; an empty one
                                        // throws and the call ends with 3003.
                                        attribsList.removeElementAt(
                                            attribsList.size()-1);
                                        // The new attribute takes the last slot of the list.
                                        attribsList.add(aBOA);
                                        // Writes the edited list back to the object.
                                        aBO.setAttributeList(attribsList);
                                    }
                                } else {
                                    // The property already exists, for example from its setter, so
                                    // only the getter name is added to its text.
                                    BusObjAttr aBOA = aBO.getAttribute(getIndex);
                                    // Reads the attribute's current text before checking it.
                                    getterName = aBOA.getAppText();

                                    // The check is a plain substring search, so any text already
                                    // containing "getter" is left unchanged.
                                    if (getterName
                                        .indexOf("getter")
                                        == -1) {
                                        // Appends the getter name to the existing attribute text.
                                        getterName =
                                            getterName
                                                + "getter"
                                                + "="
                                                + methods[i].getName()
                                                + ";";
                                        // Saves the extended text on the existing attribute.
                                        aBOA.setAppText(getterName);
                                        // Traces the extended getter text.
                                        odkUtil.trace(
                                            3,
                                            5,
                                            getterName);
                                    }
                                }
                            }
                            /*Create a BusinessObjectAttributes based on the setter methods. */

                            else if (
                                methods[i].getName().startsWith(
                                    "set"))

                            {
                                // Only a setter for a property without an attribute creates one;
                                // setters with no parameters add nothing.
                                if (getIndex == -1) {
                                    // The parameter types decide the attribute type.
                                    Class[] paramTypes =
                                        methods[i].getParameterTypes();
                                    // Stays null when the setter takes no parameters, and then
                                    // nothing is added.
                                    Class paramType = null;
                                    // Setters with no parameters are skipped entirely.
                                    if (paramTypes.length > 0) {
                                        // The first parameter's type is used unless the
                                        // three-short case below replaces it.
                                        paramType = paramTypes[0];

                                        // Three short parameters are treated as a JDEDate
                                        if (paramTypes.length
                                            == 3
                                            && paramTypes[0] == short.class
                                            && paramTypes[1] == short.class
                                            && paramTypes[2] == short.class) {
                                            // A setter such as setDate(short, short, short) is
                                            // typed as JDEDate; the class is loaded once and
                                            // cached, and a missing class raises an uncaught
                                            // NoClassDefFoundError.
                                            paramType = jdeDateClass == null
                                                ? (jdeDateClass =
                                                loadClass("com.jdedwards.system.connector.JDEDate"))
                                                : jdeDateClass;
                                        }
                                        // -1 again means unsupported, so such setters add nothing.
                                        int type_value = getType(paramType);
                                        // Traces the parameter type name.
                                        odkUtil.trace(
                                            3,
                                            5,
                                            paramType.getName());

                                        // Only supported types become attributes.
                                        if ((type_value != -1)) {
                                            // The attribute is named after the property, with the
                                            // type number from getType.
                                            BusObjAttr aBOA =
                                                new BusObjAttr(
                                                    methodName,
                                                    type_value);
                                            // Example text: "name=Amount;type=<ASI
                                            // type>;setter=setAmount;"; a later getter adds
                                            // "getter=getAmount;".
                                            setterName =
                                                "name"
                                                    + "="
                                                    + methodName
                                                    + ";"
                                                    + "type"
                                                    + "="
                                                    + OneWorldOdaTypes
                                                        .getASIType(
                                                        paramType)
                                                    + ";"
                                                    + "setter"
                                                    + "="
                                                    + methods[i].getName()
                                                    + ";";
                                            // Traces the finished setter text.
                                            odkUtil.trace(
                                                3,
                                                5,
                                                setterName);

                                            // Stores the setter text on the new attribute.
                                            aBOA.setAppText(setterName);

                                            // The list is edited and then set back on the object.
                                            Vector attribsList =
                                                aBO.getAttributeList();
                                            // As in the getter branch, the last element is removed
                                            // first, so the list must not be empty here.
                                            attribsList.removeElementAt(
                                                attribsList.size() -1);
                                            // The new attribute takes the last slot of the list.
                                            attribsList.add(aBOA);
                                            // Writes the edited list back to the object.
                                            aBO.setAttributeList(attribsList);
                                        }
                                    }

                                } else {
                                    // The property exists already, usually from its getter, so the
                                    // setter name is appended to that attribute's text.
                                    BusObjAttr aBOA = aBO.getAttribute(getIndex);
                                    // Reads the attribute's current text before checking it.
                                    setterName = aBOA.getAppText();

                                    // The check is a plain substring search, so text already
                                    // containing "setter" is left unchanged.
                                    if (setterName
                                        .indexOf("setter")
                                        == -1) {
                                        // Appends the setter name to the existing attribute text.
                                        setterName =
                                            setterName
                                                + "setter"
                                                + "="
                                                + methods[i].getName()
                                                + ";";
                                        // Traces the extended setter text.
                                        odkUtil.trace(
                                            3,
                                            5,
                                            setterName);
                                        // Saves the extended text on the existing attribute.
                                        aBOA.setAppText(setterName);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // simpleAttrs gathers business functions named in nestedBOs, and moreAttrs
                    // gathers all others; doubleBFN records whether any matched.
                    Vector simpleAttrs = new Vector();
                    // Holds business functions not named in nestedBOs.
                    Vector moreAttrs = new Vector();
                    // Set once any business function matches a nestedBOs key.
                    boolean doubleBFN = false;

                    // Public inherited methods are also checked against the interface test.
                    Method[] methods = aClass.getMethods();
                    // Each business function method becomes one attribute of the class-level
                    // object.
                    for (int i = 0; i < methods.length; i++) {

                        // void methods give void.class, which has no interfaces and is skipped.
                        Class returnType = methods[i].getReturnType();
                        // Traces each method name as it is scanned.
                        odkUtil.trace(
                            3,
                            5,
                            methods[i].getName());

                        // The same first-interface identity test as getObjects picks business
                        // function methods.
                        if (returnType != null) {
                            // Only the return type's own interfaces are read.
                            Class[] methodInterfaces =
                                returnType.getInterfaces();
                            // An empty array drops void and plain return types.
                            if ((methodInterfaces != null)
                                && (methodInterfaces.length > 0)) {
                                // Same identity test as in getObjects; DSInterfaceExtend is
                                // checked only when versionFlag is set.
                                if ((methodInterfaces[0]
                                    == (dsInterfaceClass == null
                                    ? (dsInterfaceClass =
                                        loadClass("com.jdedwards.system.kernel.DSInterface"))
                                    : dsInterfaceClass))
                                    || ((versionFlag)
                                        && (methodInterfaces[0]
                                            == (dsInterfaceExtendClass == null
                                            ? (dsInterfaceExtendClass =
                                                loadClass("com.jdedwards.system.connector.DSInterfaceExtend"))
                                            : dsInterfaceExtendClass)))) {

                                    // The simple return type name becomes part of the attribute's
                                    // type name and of the nestedBOs key.
                                    int pos =
                                        returnType.getName().lastIndexOf(
                                            ".");
                                    // Keeps only the simple return type name.
                                    String returnType_name =
                                        returnType.getName().substring(pos + 1);
                                    // Uses the same 6- and 12-character cut as getObjects, so
                                    // "Calc" here matches the bfn part of the listed names; names
                                    // under 18 characters throw and end as 3003.
                                    methodName =
                                        methods[i].getName().substring(
                                            6,
                                            methods[i].getName().length()
                                                - 12);
                                    // The type name is the full map key, prefix plus "MyDS", so
                                    // the loop below can pass getAttrTypeName straight to
                                    // specList.
                                    BusObjAttr aBOA =
                                        new BusObjAttr(
                                            methodName,
                                            0,
                                            prefix + returnType_name);
                                        // The attribute text records only the business function
                                        // name, as "bfn_name=Calc".
                                        aBOA.setAppText("bfn_name"
                                                + "="
                                                + methodName);
                                    
                                    
                                    
                                    // Traces the simple return type name.
                                    odkUtil.trace(
                                        3,
                                        5,
                                        returnType_name);

                                    // Rebuilds the "MyDS (Calc)" form produced by getObjects in
                                    // non-zero mode; entries carrying the " true" flag from mode 0
                                    // do not match this key.
                                    if (nestedBOs
                                        .containsKey(
                                            returnType_name
                                                + " "
                                                + "("
                                                + methods[i]
                                                    .getName()
                                                    .substring(
                                                        6,
                                                        methods[i]
                                                            .getName()
                                                            .length()
                                                            - 12)
                                                + ")")) {
                                        // Once any method matches, the else branch below is
                                        // skipped entirely.
                                        doubleBFN = true;
                                        
                                        // Matched business functions are kept for the short
                                        // attribute list.
                                        simpleAttrs.add(aBOA);
                                    } else {
                                        // Unmatched business functions wait for the recursive fill
                                        // below.
                                        moreAttrs.add(aBOA);
                                    }
                                }
                            }
                        }
                    }

                    // Example: nestedBOs holds "MyDS (Calc)" and the class also has Post; the list
                    // becomes only the Calc attribute, Post is dropped and nothing is filled
                    // recursively.
                    if (doubleBFN) {
                        // Only the matched attributes are kept.
                        aBO.setAttributeList(simpleAttrs);
                    } else {
                        // Used as the loop variable for the attributes still to be filled.
                        BusObjAttr aBOA;
                        
                        
                        // With no match, every business function attribute is kept and its
                        // return-type object is filled in place.
                        for (int i = 0; i < moreAttrs.size(); i++) {
                            // Each element is an attribute created above.
                            aBOA = (BusObjAttr) moreAttrs.elementAt(i);
                            // Traces the attribute name before its object is filled.
                            odkUtil.trace(
                                3,
                                5,
                                aBOA.getName());

                            
                            // This is prefix + "MyDS", which getObjects mode 0 used as the
                            // specList key.
                            String returnType_name = aBOA.getAttrTypeName();
                            // Null when mode 0 did not register that return type, which makes the
                            // next line throw and end the call with 3003.
                            BusObjDef manyBO =
                                (BusObjDef) specList.get(returnType_name);

                            // name in the return-type appInfo is the fully qualified class, for
                            // example "a.b.MyDS".
                            String className =
                                (String) getHashtable(manyBO.getAppInfo()).get(
                                    "name");
                            // That object's appInfo holds bfn_name, so the recursive call takes
                            // the getter/setter branch and goes no deeper; an empty table is
                            // passed because that branch does not read it.
                            getBOAttributes(manyBO, className, new Hashtable());
                        }

                        // All business function attributes replace the object's previous attribute
                        // list.
                        aBO.setAttributeList(moreAttrs);
                    }
                }
            }

        } catch (Exception e) {
            // Unlike getObjects, no status message is sent; the failure is traced and rethrown as
            // 3003 with the exception text.
            odkUtil.trace(0,3003,6,e.getMessage());
            // Prints the stack trace after the trace call.
            e.printStackTrace();
            // Callers receive a wrapped exception with the formatted 3003 text.
            throw new OneWorldAppAnalyzerException(
                odkUtil.getMsg(3003,6,e.getMessage()));
        }
    }
    /**
     * Return an integer representing the type of the attribute
     * @param classType the Class object with the attribute or method return type as the primary type.
     * @return The type that best represents the Attribute or return type.
     * @exception Exception if the type lookup fails.
     */
    private int getType(Class classType) throws Exception {

        // Callers treat -1 as an unsupported type and add no attribute.
        int returnType = -1;

        // The entrance and exit traces name "OneWorldAppAnalyzer.getType", since this method calls
        // the trace helpers directly.
        LogAndTrace.traceMethodEntrance();

        /* return the WBIA attribute type. */
        returnType = OneWorldOdaTypes.getWBIAType(classType);
        
        // Not reached when getWBIAType throws; the exception goes on to the caller.
        LogAndTrace.traceMethodExit();
        // Returns the type number from OneWorldOdaTypes.
        return returnType;
    }

    /**
     * Example: "type=BFN;name=a.b.MyDS;bfn_name=Calc;" gives {type=BFN, name=a.b.MyDS,
     * bfn_name=Calc}; empty text gives an empty table, and a repeated key keeps its last value.
     */
    public Hashtable getHashtable(String text) throws Exception {

        // A new table is built on each call, so callers may change it freely.
        Hashtable table = new Hashtable();

        // Traces entry under this method's name.
        LogAndTrace.traceMethodEntrance();

        // Empty segments such as the one after a trailing ";" are not returned as tokens and add
        // nothing.
        StringTokenizer tokens =
            new StringTokenizer(text, ";");
        // Scratch variables reused for every pair.
        String token, key, value;
        // Initial value only; each loop pass reassigns it.
        token = "";
        // Each segment is split on "=" separately.
        while (tokens.hasMoreTokens()) {
            // Takes the next segment.
            token = tokens.nextToken();
            // Splits the segment on "=".
            StringTokenizer pairTokens =
                new StringTokenizer(token, "=");
            // A segment with more than one "=", such as "a=b=c", yields three parts and is
            // dropped.
            if (pairTokens.countTokens() == 2) {
                // The part before "=" is the key.
                key = pairTokens.nextToken();
                // The part after "=" is the value.
                value = pairTokens.nextToken();
                // A later segment with the same key replaces this value.
                table.put(key, value);
            }
            //A key without a value is kept with an empty value.
            else if (pairTokens.countTokens() == 1) {
                // "=x" also lands here, because the tokenizer skips the leading "=", giving key
                // "x" with an empty value.
                key = pairTokens.nextToken();
                // An empty string rather than null is stored, since a Hashtable cannot hold null
                // values.
                table.put(key, "");
            }
        }

        // Traces exit under this method's name.
        LogAndTrace.traceMethodExit();
        // Returns the parsed pairs.
        return table;
    }

    /**
     * Unlike getBO, the name must already include the prefix, as in the type name of the
     * attributes built by getBOAttributes.
     */
    public BusObjDef getAttrTypeBO(String returnType_name) {

        // Returns null when nothing is registered under that full name.
        return (BusObjDef) specList.get(returnType_name);
    }


   /**
    * Turns the checked ClassNotFoundException into a NoClassDefFoundError, which needs no throws
    * clause and is not caught by the catch (Exception) blocks in this class.
    */
   static Class loadClass(String className){
            // Loads through Class.forName with this class's loader.
            try {
                // Returns the loaded class.
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // The error keeps only the original message text.
                throw new NoClassDefFoundError(e.getMessage());
            }
   }
}
