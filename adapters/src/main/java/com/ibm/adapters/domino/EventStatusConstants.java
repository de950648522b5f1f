/*
 * Holds the status strings shared as constants in this package; each status value is the same text
 * as its field name. The private constructor keeps the class from being instantiated.
 */
package com.ibm.adapters.domino;

public class EventStatusConstants 
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	private EventStatusConstants(){}

	public final static String READY_FOR_POLL					 = "READY_FOR_POLL";
	public final static String SUCCESS							 = "SUCCESS";
	public final static String UNSUBSCRIBED                     = "UNSUBSCRIBED";
	
	public static final String IN_PROGRESS						 = "IN_PROGRESS";
	public final static String ERROR_PROCESSING_EVENT			 = "ERROR_PROCESSING_EVENT";
	public final static String ERROR_POSTING_EVENT				 = "ERROR_POSTING_EVENT";
	public final static String ERROR_OBJECT_NOT_FOUND			 = "ERROR_OBJECT_NOT_FOUND";
}
