/*
 * Builds log text from numbered templates in per-level resource bundles and writes it through one
 * shared static log category. The int-id overloads pack up to three strings into an array, and
 * genMessage resolves the bundle and key and fills in the placeholders. The result then passes to
 * the matching String overload. The error and info variants also return the text they logged,
 * while trace returns nothing. Lookup failures never throw: the text explaining the failure is
 * logged in place of the message.
 */
package com.ibm.adapters.buyer.common;

import ariba.util.log.Log;
import ariba.util.log.LogMessageCategory;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Implementation of Integration Program logging facilities as a wrapper for Ariba Log
 */
public class ABLog
    extends Log {
    /** Contains copyright statement. */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    /**
     * Name of the single category that every level in this class writes through.
     */
    private static final String LOGCATEGORYNAME = "integrationChannel_IBM";

    /**
     * Base names of the info, error and debug bundles; each is appended to PACKAGENAME to form the
     * full bundle name.
     */
    private static final String ABINFOMESSAGES = "ABInfoMessages";

    private static final String ABERRORMESSAGES = "ABErrorMessages";

    private static final String ABDEBUGMESSAGES = "ABDebugMessages";

    /**
     * The trailing dot is needed so that concatenation yields a qualified name such as PACKAGENAME
     * followed by ABErrorMessages.
     */
    private static final String PACKAGENAME = "com.ibm.adapters.buyer.common.";

    /** create the category and save it for all classes to use */
    public static final LogMessageCategory integrationVendor_IBM = new LogMessageCategory(LOGCATEGORYNAME,
            0);

    public final static String CLASS_NAME = "com.ibm.adapters.buyer.common.ABLog";

    public ABLog() {
    }

    /**
     * Passes null rather than an empty array, so genMessage returns the template without applying
     * MessageFormat, unlike error(int) and info(int).
     */
    public static void trace(int msgID) {
        trace(msgID,
                (String[]) null);
    }

    public static void trace(int msgID, String msgComponent1) {
        trace(msgID,
                new String[]{msgComponent1});
    }

    public static void trace(int msgID, String msgComponent1, String msgComponent2) {
        trace(msgID,
                new String[]{msgComponent1, msgComponent2});
    }

    public static void trace(int msgID,
                             String msgComponent1,
                             String msgComponent2,
                             String msgComponent3) {
        trace(msgID,
                new String[]{msgComponent1, msgComponent2, msgComponent3});
    }

    /**
     * Templates come from the debug bundle; if the bundle or key is missing, the explanatory text
     * is what gets traced.
     */
    public static void trace(int msgID, String[] msgComponents) {
        String genMsg =
                genMessage(ABDEBUGMESSAGES,
                        msgID, msgComponents);

        trace(genMsg);
    }

    /**
     * Written at debug level, so whether it appears depends on the category's debug setting
     * reported by isDebugOn.
     */
    public static void trace(String msg) {
        integrationVendor_IBM.debug(msg);
    }

    /**
     * Looks up the message with the given id in the named resource bundle of this package
     * and fills in the components; on a missing bundle or key a description of the problem is returned.
     */
    public static String genMessage(String messageSource,
                                    int msgID,
                                    String[] msgComponents) {
        ResourceBundle messageBundle = null;
        MessageFormat formatter = new MessageFormat("");
        String msgTemplate =
                "";
        // The key is the decimal text of the id, for example 2023 becomes "2023".
        String messageAllKey = Integer.toString(msgID);
        String messageSourceFull =
                ABLog.PACKAGENAME
                        + messageSource;

        // The bundle is resolved on every call for the current default locale.
        try {
            messageBundle =
                    ResourceBundle.getBundle(messageSourceFull
                            , Locale.getDefault());
        } catch (MissingResourceException e) {
            return
                    new StringBuffer("MissingResourceException has occured in ABLog::getMessage(): Could not find resource bundle ")
                            .append(messageSourceFull).toString();
        }

        try {
            msgTemplate = messageBundle.getString(messageAllKey);
        } catch (MissingResourceException e) {
            return
                    new
                            StringBuffer("MissingResourceException has occured in ABLog::getMessage(): Could not find key ")
                            .append(messageAllKey).append(" in resource bundle ").append(messageSourceFull).toString();
        }

        // Formatting happens only for a non-null array, so quoting differs by caller. A template
        // "can''t" is returned as "can't" when formatted with an empty array, but stays "can''t"
        // when components are null.
        if (msgComponents != null) {
            formatter.applyPattern(msgTemplate);
            // Placeholders {0}, {1} and so on take the array entries. A null entry prints as
            // "null", and a placeholder past the array's end is left as literal text such as
            // "{1}".
            msgTemplate = formatter.format(msgComponents);
        }

        return msgTemplate;
    }

    public static String error(int msgID) {
        return error(msgID,
                new String[0]);
    }

    public static String error(int msgID, String msgComponent1) {
        return error(msgID,
                new String[]{msgComponent1});
    }

    public static String error(int msgID, String msgComponent1, String msgComponent2) {
        return error(msgID,
                new String[]{msgComponent1, msgComponent2});
    }

    public static String error(int msgID,
                               String msgComponent1,
                               String msgComponent2,
                               String msgComponent3) {
        return error(msgID,
                new String[]{msgComponent1, msgComponent2, msgComponent3});
    }

    /**
     * Returns exactly the text that was logged, including any lookup-failure text.
     */
    public static String error(int msgID, String[] msgComponents) {
        String genMsg =
                genMessage(ABERRORMESSAGES,
                        msgID, msgComponents);

        error(genMsg);

        return genMsg;
    }

    public static void error(String msg) {
        // Only the error path substitutes text for null; info(String) passes its argument through
        // unchanged.
        if (msg == null) {
            msg = "Error log message is null";
        }
        // Logged under the fixed id 2001, which info(String) also uses.
        integrationVendor_IBM.error(2001,
                msg);
    }

    public static String info(int msgID) {
        return info(msgID,
                new String[0]);
    }

    public static String info(int msgID, String msgComponent1) {
        return info(msgID,
                new String[]{msgComponent1});
    }

    public static String info(int msgID, String msgComponent1, String msgComponent2) {
        return info(msgID,
                new String[]{msgComponent1, msgComponent2});
    }

    public static String info(int msgID,
                              String msgComponent1,
                              String msgComponent2,
                              String msgComponent3) {
        return info(msgID,
                new String[]{msgComponent1, msgComponent2, msgComponent3});
    }

    public static String info(int msgID, String[] msgComponents) {
        String genMsg =
                genMessage(ABINFOMESSAGES,
                        msgID, msgComponents);

        info(genMsg);

        return genMsg;
    }

    public static void info(String msg) {
        integrationVendor_IBM.info(2001,
                msg);
    }

    /**
     * Lets callers skip building costly trace strings when debug output is off.
     */
    public static boolean isDebugOn() {
        return (integrationVendor_IBM.debugOn
        );

    }

}
