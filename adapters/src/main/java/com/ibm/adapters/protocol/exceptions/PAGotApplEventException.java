package com.ibm.adapters.protocol.exceptions;

public class PAGotApplEventException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  private String faultCode = null;
  /**
   * These two fields stay null until set. The constructors fill only the message and the original
   * exception.
   */
  private String faultMessage = null;

  /**
   * Constructor.
   */
  private PAGotApplEventException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAGotApplEventException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAGotApplEventException(Exception originalException)
  {
    // getMessage() and getCause() both return null for this form. The detail is kept in
    // getOriginalException().
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAGotApplEventException(String message, Exception originalException)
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

	/**
	 * Overwrites any previous fault code without checking for null or an empty string.
	 */
	public void setFaultCode(String string) {
		faultCode = string;
	}

	public void setFaultMessage(String string) {
		faultMessage = string;
	}

} // end of com.ibm.adapters.protocol.exceptions.PAGotApplEventException
