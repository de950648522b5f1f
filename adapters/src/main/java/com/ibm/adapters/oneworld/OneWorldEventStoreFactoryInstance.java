/*
 * Gives the connector framework a new OneWorldEventStore on each call to getEventStore, returning
 * null after printing the stack trace if construction throws.
 */
package com.ibm.adapters.oneworld;

import com.valredor.cwconnectorapi.CWConnectorEventStoreFactory;

public class OneWorldEventStoreFactoryInstance
	implements CWConnectorEventStoreFactory {

	public static final String copyright = "(C) Copyright Sample Vendor 2003.";
	/*
	 * @see CWConnectorEventStoreFactory#getEventStore()
	 */
	public Object getEventStore() {
		Object es = null;
		try {
			es = new OneWorldEventStore();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return es;
	}

}
