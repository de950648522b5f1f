/*
 * Holds the column layout for one RPG source format as zero-based substring bounds, start
 * inclusive and end exclusive. RPGSourceParsingConstants.updateConstants copies these values by
 * reflection when given the key "RPGLEMBR", so each field name must match the one there exactly.
 */
package com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities;

public class RPGLEMBRSourceParsingConstants {
	public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of IBM\n" +
			"5724-H19\n" +
			"(C) Copyright IBM Corporation 2004. All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	static final int SPECCODEPOSITION=5;
	static final int ENTRYKEYWORDPOSITIONSTART=11;
	static final int ENTRYKEYWORDPOSITIONEND=17;
	static final int PLISTKEYWORDPOSITIONSTART=25;
	static final int PLISTKEYWORDPOSITIONEND=30;
	static final int PARMKEYWORDPOSITIONSTART=25;
	static final int PARMKEYWORDPOSITIONEND=30;
	/**
	 * These values equal the defaults in RPGSourceParsingConstants: name spans 14 characters,
	 * length 5 and decimal length 2.
	 */
	static final int PARMNAMEPOSTIONSTART=49;
	static final int PARMNAMEPOSTIONEND=63;
	static final int PARMLENGTHPOSTIONSTART=63;
	static final int PARMLENGTHPOSTIONEND=68;
	static final int PARMDECLENGTHPOSTIONSTART=68;
	static final int PARMDECLENGTHPOSTIONEND=70;
	
	static final char RPGSPECCODEC='C';
	static final String RPGPARMKEYWORD="PARM";
	static final String RPGPARAMENTRYTOKEN="*ENTRY";
	static final String RPGPARAMLISTTOKEN="PLIST";


}
