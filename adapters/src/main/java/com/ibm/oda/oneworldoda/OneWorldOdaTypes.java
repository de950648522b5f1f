/*
 * Keeps two static lookup tables that map Java Class objects to an integer type id and to a short
 * type name. The keys are primitives, their wrappers, String and two connector classes.
 * loadGeneralDatabase fills both tables through loadRecord, and getWBIAType and getASIType only
 * read them. The getters must therefore run after loading, or they fall back to -1 and an empty
 * string. Wrapper and connector classes are resolved by name on the first load and cached in
 * package-visible static fields.
 */
package com.ibm.oda.oneworldoda;

import java.util.Hashtable;

/**
 * This class holds data mapping information for the JD Edwards OneWorld ODA
 */
public class OneWorldOdaTypes {

    public static final String COPYRIGHT = "(C) Copyright Example Corp 2003, 2004.";

    /**
     * Read by getWBIAType; each value is a boxed Integer because Hashtable stores objects only.
     */
    private static Hashtable oneWorldToWBIA = new Hashtable();
    /**
     * Read by getASIType; loadRecord writes it under the same keys as oneWorldToWBIA, so both
     * tables always hold the same key set.
     */
    private static Hashtable oneWorldToASI = new Hashtable();

    private final static String CHAR = "char";
    private final static String CHARACTER = "Character";
    private final static String INT = "int";
    private final static String INTEGER = "Integer";
    private final static String BYTE = "byte";
    private final static String B_BYTE = "Byte";
    private final static String FLOAT = "float";
    private final static String B_FLOAT = "Float";
    private final static String DOUBLE = "double";
    private final static String B_DOUBLE = "Double";
    private final static String LONG = "long";
    private final static String B_LONG = "Long";
    private final static String SHORT = "short";
    private final static String B_SHORT = "Short";
    private final static String BOOLEAN = "boolean";
    private final static String B_BOOLEAN = "Boolean";
    private final static String STRING = "String";

    private final static String JDEDATE = "JDEDate";
    private final static String JDEMATHNUMERIC = "JDEMathNumeric";

    /**
     * A null field means the class has not been resolved yet; loadGeneralDatabase fills each field
     * on first use and reuses it afterwards.
     */
    static Class characterClass;
    static Class integerClass;
    static Class byteClass;
    static Class floatClass;
    static Class doubleClass;
    static Class longClass;
    static Class shortClass;
    static Class booleanClass;
    static Class stringClass;

    static Class jdeDateClass;
    static Class jdeMathNumericClass;

    /**
     * A primitive and its wrapper get the same id, e.g. int.class and Integer both map to 2 and
     * Integer maps to the name "Integer". Calling this again overwrites every entry with an
     * identical value.
     */
    public static void loadGeneralDatabase() {
        loadRecord(char.class, CHAR, 5);
		loadRecord(characterClass == null ? (characterClass = classForName("java.lang.Character")) : characterClass, CHARACTER, 5);
		loadRecord(int.class, INT, 2);
		loadRecord(integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass, INTEGER, 2);
		loadRecord(byte.class, BYTE, 5);
		loadRecord(byteClass == null ? (byteClass = classForName("java.lang.Byte")) : byteClass, B_BYTE, 5);
		loadRecord(float.class, FLOAT, 3);
		loadRecord(floatClass == null ? (floatClass = classForName("java.lang.Float")) : floatClass, B_FLOAT, 3);
		loadRecord(double.class, DOUBLE, 4);
		loadRecord(doubleClass == null ? (doubleClass = classForName("java.lang.Double")) : doubleClass, B_DOUBLE, 4);
		loadRecord(long.class, LONG, 2);
		loadRecord(longClass == null ? (longClass = classForName("java.lang.Long")) : longClass, B_LONG, 2);
		loadRecord(short.class, SHORT, 2);
		loadRecord(shortClass == null ? (shortClass = classForName("java.lang.Short")) : shortClass, B_SHORT, 2);
		loadRecord(boolean.class, BOOLEAN, 1);
		loadRecord(booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass, B_BOOLEAN, 1);
        loadRecord(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, STRING, 5);
	    
		// This class lives in the connector library; if it cannot be found, classForName throws,
		// keeping the entries registered above and skipping JDEMathNumeric.
		loadRecord(
			jdeDateClass == null
				? (jdeDateClass = classForName("com.jdedwards.system.connector.JDEDate"))
				: jdeDateClass,
			JDEDATE,
			6);
	    
		loadRecord(
			jdeMathNumericClass == null
				? (jdeMathNumericClass =
					classForName("com.jdedwards.system.connector.JDEMathNumeric"))
				: jdeMathNumericClass,
			JDEMATHNUMERIC,
			2);
    }

    private static void loadRecord(Class theClass, String typeString, int id) {
        Integer wbiaId = new Integer(id);
        oneWorldToWBIA.put(theClass, wbiaId);
        oneWorldToASI.put(theClass, typeString);
    }

    /**
     * Hashtable rejects a null key with NullPointerException; any class never registered,
     * including every class before loadGeneralDatabase runs, yields -1.
     */
    protected static int getWBIAType(Class theClass) {
        if (oneWorldToWBIA.containsKey(theClass)) {
            return ((Integer) oneWorldToWBIA.get(theClass)).intValue();
        } else {
            return -1;
        }
    }

    /**
     * An unregistered class yields an empty string rather than null.
     */
    protected static String getASIType(Class theClass) {
        if (oneWorldToASI.containsKey(theClass)) {
            return (String) oneWorldToASI.get(theClass);
        } else {
            return "";
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so the inline conditional
     * lookups above need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
