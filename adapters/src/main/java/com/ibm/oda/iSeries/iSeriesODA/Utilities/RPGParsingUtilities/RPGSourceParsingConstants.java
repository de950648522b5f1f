/*
 * Holds the column positions and keywords that RPGLine2Parms and RPGSourceLineParser read, as
 * mutable statics shared across the whole JVM. They start with the RPGLEMBR layout.
 * updateConstants replaces them all with the values of RPGLEMBRSourceParsingConstants or
 * RPGMBRSourceParsingConstants, chosen by a key, and it must run before any line of that layout is
 * parsed. Positions are zero-based substring bounds, start inclusive and end exclusive.
 */
package com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities;

import com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities.RPGParsingException.RPGInvalidVersionException;

public class RPGSourceParsingConstants {
	public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of IBM\n" +
			"5724-H19\n" +
			"(C) Copyright IBM Corporation 2004. All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * Index 5 is column 6 of the source line, where the spec type letter sits.
	 */
	public static int SPECCODEPOSITION=5;
	/**
	 * "*ENTRY" has six characters, so this span must be exactly six wide for the untrimmed equals
	 * test to match.
	 */
	public static int ENTRYKEYWORDPOSITIONSTART=11;
	public static int ENTRYKEYWORDPOSITIONEND=17;
	/**
	 * The PLIST span is five wide and compared untrimmed. The PARM span is trimmed before its
	 * comparison, so it may be wider than four.
	 */
	public static int PLISTKEYWORDPOSITIONSTART=25;
	public static int PLISTKEYWORDPOSITIONEND=30;
	public static int PARMKEYWORDPOSITIONSTART=25;
	public static int PARMKEYWORDPOSITIONEND=30;
	public static int PARMNAMEPOSTIONSTART=49;
	public static int PARMNAMEPOSTIONEND=63;
	public static int PARMLENGTHPOSTIONSTART=63;
	public static int PARMLENGTHPOSTIONEND=68;
	public static int PARMDECLENGTHPOSTIONSTART=68;
	public static int PARMDECLENGTHPOSTIONEND=70;

	public static char RPGSPECCODEC='C';

	public static String RPGPARMKEYWORD="PARM";
	public static String RPGPARAMENTRYTOKEN="*ENTRY";
	public static String RPGPARAMLISTTOKEN="PLIST";

	/**
	 * Any key other than "RPGLEMBR" or "RPGMBR" throws RPGInvalidVersionException before a field
	 * changes, and a null key throws NullPointerException. The layout fields are package-private,
	 * and reading them works without setAccessible because both classes share this package.
	 */
	public static void updateConstants( String VersionKey)
			throws ClassNotFoundException, RPGInvalidVersionException,IllegalAccessException,NoSuchFieldException{
		Class classDefinition;
		System.out.println("INSIDE***\n\t**\n"+VersionKey+"\n");
		if(VersionKey.equals("RPGLEMBR")) {
			classDefinition = Class.forName(
					"com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities.RPGLEMBRSourceParsingConstants");
		}else if(VersionKey.equals("RPGMBR")) {
			classDefinition = Class.forName(
					"com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities.RPGMBRSourceParsingConstants");
		}else
			throw new RPGInvalidVersionException("Unknown RPG Version:"+ VersionKey );

		// getInt(null) is valid because each field is static. Fields are copied one at a time, so
		// a NoSuchFieldException partway through leaves earlier fields on the new layout and later
		// ones on the old.
		SPECCODEPOSITION=classDefinition.getDeclaredField("SPECCODEPOSITION").getInt(null);
		ENTRYKEYWORDPOSITIONSTART=classDefinition.getDeclaredField("ENTRYKEYWORDPOSITIONSTART").getInt(null);
		ENTRYKEYWORDPOSITIONEND=classDefinition.getDeclaredField("ENTRYKEYWORDPOSITIONEND").getInt(null);
		PLISTKEYWORDPOSITIONSTART=classDefinition.getDeclaredField("PLISTKEYWORDPOSITIONSTART").getInt(null);
		PLISTKEYWORDPOSITIONEND=classDefinition.getDeclaredField("PLISTKEYWORDPOSITIONEND").getInt(null);
		PARMKEYWORDPOSITIONSTART=classDefinition.getDeclaredField("PARMKEYWORDPOSITIONSTART").getInt(null);
		PARMKEYWORDPOSITIONEND=classDefinition.getDeclaredField("PARMKEYWORDPOSITIONEND").getInt(null);
		PARMNAMEPOSTIONSTART=classDefinition.getDeclaredField("PARMNAMEPOSTIONSTART").getInt(null);
		PARMNAMEPOSTIONEND=classDefinition.getDeclaredField("PARMNAMEPOSTIONEND").getInt(null);
		PARMLENGTHPOSTIONSTART=classDefinition.getDeclaredField("PARMLENGTHPOSTIONSTART").getInt(null);
		PARMLENGTHPOSTIONEND=classDefinition.getDeclaredField("PARMLENGTHPOSTIONEND").getInt(null);
		PARMDECLENGTHPOSTIONSTART=classDefinition.getDeclaredField("PARMDECLENGTHPOSTIONSTART").getInt(null);
		PARMDECLENGTHPOSTIONEND=classDefinition.getDeclaredField("PARMDECLENGTHPOSTIONEND").getInt(null);



		RPGSPECCODEC=classDefinition.getDeclaredField("RPGSPECCODEC").getChar(null);
		// For a static field, Field.get ignores its argument, so the String Class passed here does
		// not change the value read. The call only fills the stringClass cache on first use.
		RPGPARMKEYWORD=(String)classDefinition.getDeclaredField("RPGPARMKEYWORD").get(
				stringClass == null ?
						(stringClass = classForName("java.lang.String")) :
						stringClass);
		RPGPARAMENTRYTOKEN=(String)classDefinition.getDeclaredField("RPGPARAMENTRYTOKEN").get(
				stringClass == null ?
						(stringClass = classForName("java.lang.String")) :
						stringClass);
		RPGPARAMLISTTOKEN=(String)classDefinition.getDeclaredField("RPGPARAMLISTTOKEN").get(
				stringClass == null ?
						(stringClass = classForName("java.lang.String")) :
						stringClass);
	}
	/**
	 * Prints the values now in force, to check which layout updateConstants loaded.
	 */
	public static void printCurrentVals(){
		System.out.println("SPECCODEPOSITION  :"+SPECCODEPOSITION);
		System.out.println("ENTRYKEYWORDPOSITIONSTART :"+ENTRYKEYWORDPOSITIONSTART);
		System.out.println("ENTRYKEYWORDPOSITIONEND :"+ENTRYKEYWORDPOSITIONEND);
		System.out.println("PLISTKEYWORDPOSITIONSTART :"+PLISTKEYWORDPOSITIONSTART);
		System.out.println("PLISTKEYWORDPOSITIONEND :"+PLISTKEYWORDPOSITIONEND);
		System.out.println(" PARMKEYWORDPOSITIONSTART  :"+PARMKEYWORDPOSITIONSTART);
		System.out.println(" PARMKEYWORDPOSITIONEND :"+PARMKEYWORDPOSITIONEND);
		System.out.println(" PARMNAMEPOSTIONSTART  :"+PARMNAMEPOSTIONSTART);
		System.out.println(" PARMNAMEPOSTIONEND  :"+PARMNAMEPOSTIONEND);
		System.out.println(" PARMLENGTHPOSTIONSTART  :"+PARMLENGTHPOSTIONSTART);
		System.out.println(" PARMLENGTHPOSTIONEND  :"+PARMLENGTHPOSTIONEND);
		System.out.println(" PARMDECLENGTHPOSTIONSTART  :"+PARMDECLENGTHPOSTIONSTART);
		System.out.println(" PARMDECLENGTHPOSTIONEND  :"+PARMDECLENGTHPOSTIONEND);
		System.out.println("RPGSPECCODEC :"+RPGSPECCODEC);
		System.out.println("RPGPARMKEYWORD :"+RPGPARMKEYWORD);
		System.out.println("RPGPARAMENTRYTOKEN  :"+RPGPARAMENTRYTOKEN);
		System.out.println("RPGPARAMLISTTOKEN   :"+RPGPARAMLISTTOKEN);
		   }

	/**
	 * Rethrows ClassNotFoundException as NoClassDefFoundError, an unchecked Error, so the lookup
	 * can sit inside an expression without a try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException classNotFoundException) {
			throw new NoClassDefFoundError(classNotFoundException.getMessage());
		}
	}
	/**
	 * Holds the String Class once updateConstants first reads a String field, and stays null until
	 * then.
	 */
	static Class stringClass;

}
