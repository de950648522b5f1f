package com.ibm.adapters.buyer.common;

import ariba.util.log.Log;
import ariba.util.log.LogMessageCategory;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Communication class for logging General to the various logs in the Adapter.
 */
public class ABLog extends Log {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	private static final String LOGCATEGORYNAME = "integrationChannel_IBM";

	private static final String ABINFOMESSAGES = "ABInfoMessages";

	private static final String ABERRORMESSAGES = "ABErrorMessages";

	private static final String ABDEBUGMESSAGES = "ABDebugMessages";

	private static final String PACKAGENAME = "com.ibm.adapters.buyer.common.";

	/**
	 * Every trace, info and error call in this class writes through this one category, so all
	 * adapter messages share the integrationChannel_IBM log category.
	 */
	public static final LogMessageCategory integrationVendor_IBM = new LogMessageCategory(LOGCATEGORYNAME, 0);

	public static final String CLASS_NAME = "com.ibm.adapters.buyer.common.ABLog";

	/**
	 * Write message to debug log. This version accepts just a static string.
	 * 
	 * @param resId -
	 *            the resource ID
	 */
	public static void trace(int resId) {
		// Passing null rather than an empty array makes genMessage return the bundle text as
		// stored, with no MessageFormat processing, so quotes and braces appear literally.
		trace(resId, (String[]) null);
	}

	/**
	 * Write message to debug log. This version accepts a single argument.
	 * 
	 * @param resId -
	 *            the resource ID
	 * @param var0 -
	 *            the first argument value
	 */
	public static void trace(int resId, String var0) {
		// A null argument is kept in the array, and MessageFormat then renders it as the text
		// null.
		String[] vars = { var0 };
		trace(resId, vars);
	}

	/**
	 * Write message to debug log. This version accepts two arguments.
	 * 
	 * @param resId -
	 *            the resource ID
	 * @param var0 -
	 *            the first argument value
	 * @param var1 -
	 *            the second argument value
	 */
	public static void trace(int resId, String var0, String var1) {
		String[] vars = { var0, var1 };
		trace(resId, vars);
	}

	/**
	 * Write message to debug log. This version accepts three arguments.
	 * 
	 * @param resId -
	 *            the resource ID
	 * @param var0 -
	 *            the first argument value
	 * @param var1 -
	 *            the second argument value
	 * @param var2 -
	 *            the third argument value
	 */
	public static void trace(int resId, String var0, String var1, String var2) {
		String[] vars = { var0, var1, var2 };
		trace(resId, vars);
	}

	/**
	 * Write message to debug log. This version accepts multiple arguments.
	 * 
	 * @param resId -
	 *            the resource ID
	 * @param vars -
	 *            the array or argument values
	 */
	public static void trace(int resId, String[] vars) {
		// The bundle lookup and formatting run on every call, before the debug category decides
		// whether to write anything.
		String msg = genMessage(ABDEBUGMESSAGES, resId, vars);
		// there is only a "debug category" in the LogMessageCategory class and
		// the ABLog uses that
		integrationVendor_IBM.debug(msg);
	}

	/**
	 * Write a message to the debug log with out looking up a message.
	 * 
	 * @param msg -
	 *            the message
	 */
	public static void trace(String msg) {
		integrationVendor_IBM.debug(msg);
	}

	/**
	 * This method generates a formatted message from the provided resource bundle.
	 * 
	 * @param resourceBundlePackageQualifiedName -
	 *            the prefix of the name of the resource bundle (must be the
	 *            package qualified resource bundle name minus the _xx _XX string)
	 * @param resId -
	 *            the resource identification number
	 * @param args -
	 *            the list of arguments for the bundle
	 * @return a formatted message
	 */
	public static String genMessage(String resourceBundlePackageQualifiedName, int resId, String[] args) {

		String msg = "";
		String logMsg = "";
		MessageFormat mf = new MessageFormat(logMsg);
		// For example, ABDebugMessages with resId 1001 looks up key "1001" in bundle
		// com.ibm.adapters.buyer.common.ABDebugMessages for the default locale.
		String rbName = PACKAGENAME + resourceBundlePackageQualifiedName;
		ResourceBundle rb;
		String key = Integer.toString(resId);

		// A missing bundle or key never throws to the caller. The diagnostic text is returned
		// instead, and the caller logs it as if it were the message.
		try {
			rb = ResourceBundle.getBundle(rbName, Locale.getDefault());
		}
		catch (MissingResourceException e) {
			msg = "MissingResourceException has occured in ABLog::getMessage(): Could not find resource bundle "
					+ rbName;
			return msg;
		}
		try {
			logMsg = rb.getString(key);
		}
		catch (MissingResourceException e) {
			msg = "MissingResourceException has occured in ABLog::getMessage(): Could not find key " + key
					+ " in resource bundle " + rbName;
			return msg;
		}

		// if args were null just return the string with out MessageFormat'ing it
		if (args != null) {
			mf.applyPattern(logMsg);
			msg = mf.format(args);
		}
		else {
			msg = logMsg;
		}
		return msg;
	}

	/**
	 * This error method is used when there are no arguments.
	 * 
	 * @param resId -
	 *            the resource ID
	 */
	public static String error(int resId) {
		// This is an empty array, not null, so unlike trace(int) the text is still run through
		// MessageFormat.
		String[] vars = {};
		return error(resId, vars);
	}

	/**
	 * This error method is used when there is one argument.
	 * 
	 * @param resId -
	 *            the resource ID
	 * @param var0 -
	 *            the first argument value
	 */
	public static String error(int resId, String var0) {
		String[] vars = { var0 };
		return error(resId, vars);
	}

	/**
	 * This error method is used when there are two arguments.
	 * 
	 * @param resId -
	 *            the resource ID
	 * @param var0 -
	 *            the first argument value
	 * @param var1 -
	 *            the second argument value
	 */
	public static String error(int resId, String var0, String var1) {
		String[] vars = { var0, var1 };
		return error(resId, vars);
	}

	/**
	 * This error method is used when there are three arguments.
	 * 
	 * @param resId -
	 *            the resource ID
	 * @param var0 -
	 *            the first argument value
	 * @param var1 -
	 *            the second argument value
	 * @param var2 -
	 *            the third argument value
	 */
	public static String error(int resId, String var0, String var1, String var2) {
		String[] vars = { var0, var1, var2 };
		return error(resId, vars);
	}

	/**
	 * This error method is used when there are multiple arguments.
	 * 
	 * @param resId -
	 *            the resource ID
	 * @param vars -
	 *            the array of arguments
	 */
	public static String error(int resId, String[] vars) {
		// The formatted text is returned so callers can reuse it as an exception message, as
		// ABUtil does.
		String msg = genMessage(ABERRORMESSAGES, resId, vars);
		error(msg);
        return msg;
	}

	/**
	 * Writes an already formatted message to the error log.
	 * 
	 * @param msg -
	 *            the message
	 */
	public static void error(String msg) {
		// A null message is replaced so the category always receives text.
		if (msg == null) {
			msg = "Error log message is null";
		}
		// Every error entry uses id 2001 whatever resId produced the text. The resId only selects
		// the bundle text.
		integrationVendor_IBM.error(2001, msg);
	}

	/**
	 * This info method is used when there are no arguments.
	 * 
	 * @param resId -
	 *            the resource ID
	 */
	public static String info(int resId) {
		String[] vars = {};
		return info(resId, vars);
	}

	/**
	 * This info method is used when there is one argument.
	 * 
	 * @param resId -
	 *            the resource ID
	 * @param var0 -
	 *            the first argument value
	 */
	public static String info(int resId, String var0) {
		String[] vars = { var0 };
		return info(resId, vars);
	}

	/**
	 * This info method is used when there are two arguments.
	 * 
	 * @param resId -
	 *            the resource ID
	 * @param var0 -
	 *            the first argument value
	 * @param var1 -
	 *            the second argument value
	 */
	public static String info(int resId, String var0, String var1) {
		String[] vars = { var0, var1 };
		return info(resId, vars);
	}

	/**
	 * This info method is used when there are three arguments.
	 * 
	 * @param resId -
	 *            the resource ID
	 * @param var0 -
	 *            the first argument value
	 * @param var1 -
	 *            the second argument value
	 * @param var2 -
	 *            the third argument value
	 */
	public static String info(int resId, String var0, String var1, String var2) {
		String[] vars = { var0, var1, var2 };
		return info(resId, vars);
	}

	/**
	 * This info method is used when there are multiple arguments.
	 * 
	 * @param resId -
	 *            the resource ID
	 * @param vars -
	 *            the array of arguments
	 */
	public static String info(int resId, String[] vars) {
		String msg = ABLog.genMessage(ABINFOMESSAGES, resId, vars);
		info(msg);
        return msg;
	}

	/**
	 * Writes an already formatted message to the info log.
	 * 
	 * @param msg -
	 *            the message
	 */
	public static void info(String msg) {
		integrationVendor_IBM.info(2001, msg);
	}
}
