package com.ibm.adapters.exchange;

import java.util.Comparator;

/**
 * Orders WebDAVMessage objects by ascending event id.
 */
public class EventMessageComparator
	implements Comparator 
{

	/**
	 * Compares its two WebDAVMessage arguments for order. Returns a
	 * negative integer, zero, or a positive integer as the first
	 * argument is less than, equal to, or greater than the second. 
	 */	
	public int compare(Object o1, Object o2) {
		WebDAVMessage event1 = (WebDAVMessage)o1;
		WebDAVMessage event2 = (WebDAVMessage)o2;
		
		// Both arguments must be WebDAVMessage, or the cast throws ClassCastException.
		return event1.getEventID() - event2.getEventID();
	}

}
