package com.ibm.adapters.NightFire;

import com.nightfire.framework.corba.PushConsumerCallBack;

/**
 *  NightFire Event.
 */
public class NightFireEvent implements PushConsumerCallBack
{
	private static final String copyright =
"(C) Copyright Example Vendor 2002, 2003.";

	// data
	NightFireEventStore eventStore = new NightFireEventStore();

	/**
	 * Constructor
	 */
	public NightFireEvent()
	{
	}

	/**
	 * Event is received from NightFire.
	 * @param requestXML Request XML.
	 */
	public void processEvent(String requestXML)
	{
		NFUtil.trace(2, 34020);

		NFUtil.trace(5, 34030, requestXML);
		// Null or empty requests are logged and dropped, so no event row is created for them.
		if (requestXML == null || requestXML.length() <= 0) {
			NFUtil.log(34000, 6, requestXML);
			return;
		}

		// request XML is set in event store
		eventStore.setEvent(requestXML);
	}
}
