/*
 * Constants for framing LLP messages: start and end block bytes, a carriage return, and
 * one-character codes that tell data blocks from negative-acknowledgement blocks.
 */
package com.ibm.adapters.tcpip.messagehandlers;

/**
 * Classes that implement this interface can use these constants without qualifying them, since
 * interface fields are implicitly public, static and final.
 */
public interface LLPConstants {
	public static final String copyright = "\n\nLicensed Materials - Property of Example Vendor\n5724-i47\n(C) Copyright Example Vendor Corporation 2004. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	// various bytes of note for the LLP protocol
	public static final byte SOB = (byte) 0x0b;
	public static final byte CR = (byte) 0x0d;
	public static final byte EOB = (byte) 0x1c;

	// correlation characters for LLP message
	public static final char DATABLOCK = 'D';
	public static final char NAKBLOCK = 'N';

}
