/*
 * Holds the second column layout, which updateConstants loads with the key "RPGMBR". Like the
 * other layout class, it gives zero-based substring bounds, start inclusive and end exclusive, and
 * its field names must match RPGSourceParsingConstants.
 */
package com.ibm.oda.iSeries.iSeriesODA.Utilities.RPGParsingUtilities;

public class RPGMBRSourceParsingConstants {
	public static final String COPYRIGHT = "\n\n" +
			"Licensed Materials - Property of IBM\n" +
			"5724-H19\n" +
			"(C) Copyright IBM Corporation 2004. All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	static final int SPECCODEPOSITION=5;
	static final int ENTRYKEYWORDPOSITIONSTART=17;
	static final int ENTRYKEYWORDPOSITIONEND=23;
	static final int PLISTKEYWORDPOSITIONSTART=27;
	static final int PLISTKEYWORDPOSITIONEND=32;
	static final int PARMKEYWORDPOSITIONSTART=27;
	static final int PARMKEYWORDPOSITIONEND=31;
	/**
	 * Its fields are narrower than in the default layout: the name is 6 characters (42 to 48), the
	 * length 3 and the decimal length 1, and the PARM span is exactly 4.
	 */
	static final int PARMNAMEPOSTIONSTART=42;
	static final int PARMNAMEPOSTIONEND=48;
	static final int PARMLENGTHPOSTIONSTART=48;
	static final int PARMLENGTHPOSTIONEND=51;
	static final int PARMDECLENGTHPOSTIONSTART=51;
	static final int PARMDECLENGTHPOSTIONEND=52;
	
	static final char RPGSPECCODEC='C';
	static final String RPGPARMKEYWORD="PARM";
	static final String RPGPARAMENTRYTOKEN="*ENTRY";
	static final String RPGPARAMLISTTOKEN="PLIST";


}
