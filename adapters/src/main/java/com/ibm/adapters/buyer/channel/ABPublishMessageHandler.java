/*
 * A publish handler with empty hooks: initialize does nothing, and processRequest returns without
 * acting on the message or throwing.
 */
package com.ibm.adapters.buyer.channel;

import ariba.integration.channel.PublishMessageHandler;
import ariba.integration.core.Message;
import ariba.util.messaging.MessagingException;

public class ABPublishMessageHandler
		extends PublishMessageHandler
{
	public static final String COPYRIGHT =
			"(C) Copyright IBM Corporation 2003.";

	public void initialize()
	{}

	public void processRequest(Message message) throws MessagingException
	{};
}
