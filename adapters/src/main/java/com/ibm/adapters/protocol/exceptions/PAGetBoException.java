package com.ibm.adapters.protocol.exceptions;

public class PAGetBoException extends PAException
{
  // data member declaration

  private String faultCode = null;
  /**
   * faultCode and faultMessage are separate from getMessage(). No constructor sets them, so both
   * stay null until their setters are called.
   */
  private String faultMessage = null;

  /**
   * Constructor.
   */
  private PAGetBoException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAGetBoException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAGetBoException(Exception originalException)
  {
    // Sets neither a message nor the fault fields. Only getOriginalException() carries detail.
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAGetBoException(String message, Exception originalException)
  {
    super(message, originalException);
  }

  /**
   * Returns the fault code text.
   * 
   * @return String - error code text
   */	 
  public String getFaultCode()
  {
  	// Can be null even when a message or an original exception is present, so check it before use.
  	return faultCode;
  }
  
    /**
     * Returns the fault message text.
     * 
     * @return String - message text
     */
   	public String getFaultMessage()
   	{
   		return faultMessage;
   	}

 	public void setFaultCode(String string)
 	{
 		faultCode = string;
 	}

	public void setFaultMessage(String string)
	{
		faultMessage = string;
	}

} // end of com.ibm.adapters.protocol.exceptions.PAGetBoException
