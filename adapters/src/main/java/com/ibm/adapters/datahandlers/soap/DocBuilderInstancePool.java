/*
 * Keeps a class-wide stack of DocumentBuilder instances for reuse, synchronized on the class.
 * getInstanceFromPool returns null when the pool is empty.
 */
package com.ibm.adapters.datahandlers.soap;

import javax.xml.parsers.DocumentBuilder;

public class DocBuilderInstancePool {
	
	public static int MaxPoolSize = 7;
	private static Object[] pool = new Object[MaxPoolSize];
	private static int currPos = 0;
	
	public synchronized static void addInstanceToPool(DocumentBuilder docBuilder) {
		// Only slots 1 to MaxPoolSize-1 are filled, so with 7 at most 6 builders are held and any
		// further adds are dropped.
		if((currPos + 1) < MaxPoolSize) {
			pool[currPos + 1] = docBuilder;
			currPos++;
		}
	}
	
	public synchronized static DocumentBuilder getInstanceFromPool() {
		DocumentBuilder docBuilder = null;
		if(currPos > 0) {
			// Get the doc builder instance from the pool.
			docBuilder = (DocumentBuilder) pool[currPos];
			currPos--;
		}
		return docBuilder;
	}
	
}
