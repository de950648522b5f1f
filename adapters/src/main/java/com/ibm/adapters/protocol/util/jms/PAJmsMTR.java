package com.ibm.adapters.protocol.util.jms;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAMTR;

/**
 * This is the MTR for jms. Besides mime type and charset it carries the JMS message body type,
 * and it is keyed by the "MessageType" attribute or property.
 */
public class PAJmsMTR extends PAMTR
{

   public PAJmsMTR(String mimeType, String charset, String description, String messageBodyType)
			throws PAInitializationException
	{
		super(mimeType, charset, description, null);
			// The body type is stored as given. Both engines compare it to the requested type
			// ignoring case.
			this.messageBodyType = messageBodyType;
	}

	public PAJmsMTR(CWProperty mtrProp, String messageBodyType)	throws PAInitializationException
	{
		super(mtrProp);
		this.messageBodyType = messageBodyType;
	}
	
	public PAJmsMTR(CWConnectorBusObj mtrBO, String messageBodyType) throws PAInitializationException, AttributeNotFoundException, WrongAttributeException
	{
		super(mtrBO);
		this.messageBodyType = messageBodyType;
	}
	

	/**
	 * The JMS message body type this MTR applies to.
	 */
	
	protected String messageBodyType;
	
	
	/**
	 * The key is the value of the "MessageType" child property.
	 */
	public String extractKeyFromProperty(CWProperty mtrProp)
		throws PAInitializationException
	{
		return PAAgentUtil.getChildPropStringValue(mtrProp, "MessageType");
	}
	
	public String extractKeyFromBO(CWConnectorBusObj mtrBO)
		throws PAInitializationException, AttributeNotFoundException, WrongAttributeException
	{
		// The key comes from the "MessageType" attribute. A BO without it fails with message
		// 30193, naming the attribute and the BO.
		if(mtrBO.isAttrPresent("MessageType"))
			return mtrBO.getStringValue("MessageType");
		else
		{	
			String message = CWConnectorUtil.generateMsg(
			30193,
			4,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"MessageType", mtrBO.getName());
			throw new PAInitializationException(message);
		}
	}



	/**
	 * @return Returns the messageBodyType.
	 */
	public String getMessageBodyType() 
	{
		return messageBodyType;
	}
}
