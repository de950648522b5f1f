package com.ibm.adapters.exchange;

/**
 * A wrapper class for the Exchange event types
 */
public class ExchangeEventType {

	public static final String
	COPYRIGHT = "(C) Copyright Sample Vendor 2003."; //$NON-NLS-1$

    private String name;

    /**
     * The private constructor limits instances to the three constants below. Because equals is not
     * overridden, types compare by identity.
     */
    private ExchangeEventType(String name)
    {
      this.name = name;
    }
    
    /**
     * This is the means by which any Exchange event can be converted to String form.
     * (eg. myEventType.toString()). The string format of the Exchange event type is the 
     * Exchange event name (eg. Folder_OnMessageCreated).
     */
    public String toString()
    {
      // Traces at level 4 on every call, including implicit string conversion.
      ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventType.toString()");  //$NON-NLS-1$//$NON-NLS-2$
      return name;
    }

    /**
     * Represents the Exchange OnMessageCreated event for a folder.
     */
    public static final ExchangeEventType FOLDER_ON_MESSAGE_CREATED = new ExchangeEventType ("Folder_OnMessageCreated"); //$NON-NLS-1$

    /**
     * Represents the Exchange OnChange event for a message.
     */
    public static final ExchangeEventType MESSAGE_ON_CHANGE = new ExchangeEventType ("Message_OnChange"); //$NON-NLS-1$

    /**
     * Represents the Exchange OnMessageDeleted event for a folder.
     */
    public static final ExchangeEventType FOLDER_ON_MESSAGE_DELETED = new ExchangeEventType ("Folder_OnMessageDeleted"); //$NON-NLS-1$
}
