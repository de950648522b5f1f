package com.ibm.adapters.buyer.common;

/**
 * This class holds static helpers only, and the private constructor prevents instances.
 */
public class ABStringUtil {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    public static final String UPDATE = "Update";

    public static final String ABUPDATE = "ABUpdate";

    public static final String LOADANDDELETE = "Load And Delete";

    /**
     * Constructor for ABStringUtil.
     */
    private ABStringUtil() {
        super();
    }

    /**
     * 
     * This method converts a schema name to a business object name by
     * replacing '.' and ':' with '_'.
     */
    public static String toBOName(String in) {

        in = in.replace('.', '_');
        // For example, "Order.Line:Export" becomes "Order_Line_Export".
        return in.replace(':', '_');
    }

    /**
     * This method creates a new filename or XML schema name, replacing ":"
     * characters with "_".
     */
    public static String newFileName(String in) {

        // Unlike toBOName, '.' is kept, so "a.b:c" becomes "a.b_c".
        return in.replace(':', '_');
    }

    /**
     * This method modifies a filename, replacing ":" characters with "_".
     */
    public static String toFileName(String in) {

        return in.replace(':', '_');
    }

    /**
     * This method converts the provided array of objects into a string that presents
     * the objects as an array.
     * 
     * Note: the components of the array must be able to be converted into a string. There is
     * no exception handling here or protection supplied for converting to a string only for
     * creating the component chain.
     */
    public static String arrayToString(Object[] array) {
        StringBuffer sb = new StringBuffer();
        sb.append("{"); //$NON-NLS-1$
        // Every element, including the last, is followed by ", ". Elements a and b give "{a, b,
        // }", and an empty array gives "{}".
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) {
                sb.append("null, "); //$NON-NLS-1$
            }
            else {
                sb.append(array[i].toString() + ", "); //$NON-NLS-1$
            }
        }
        sb.append("}"); //$NON-NLS-1$
        return sb.toString();
    }

    /**
     * This method converts an AMF verb to an operation name.
     */
    public static String verbToOperation(String verb) {
        // Underscores become spaces, e.g. "Object_Delete" gives "Object Delete". The exact,
        // case-sensitive verbs Update and ABUpdate are instead mapped to Load And Delete and
        // Update.
        String operation = verb.replace('_', ' ');
        if (verb.equals(UPDATE)) {
            operation = LOADANDDELETE;
        }
        else {
            if (verb.equals(ABUPDATE)) {
                operation = UPDATE;
            }
        }
        return operation;
    }
}
