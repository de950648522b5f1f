/*
 * Holds the context of one event for message handling: the output stream, two charset names and
 * the original event bytes; the constructor leaves direction unset.
 */
package com.ibm.adapters.protocol.util;

import java.io.OutputStream;

public class EventInformation {
public OutputStream oStrm = null;
public String dhCharSet = null;
public String connCharSet = null;
public byte[] originalEvent = null;
public String direction;

public EventInformation(OutputStream p_outStream, String p_dhCharSet, String p_connCharSet, byte[] p_originalEvent) {
	oStrm = p_outStream;
	dhCharSet = p_dhCharSet;
	connCharSet = p_connCharSet;
	originalEvent = p_originalEvent;
}
}
