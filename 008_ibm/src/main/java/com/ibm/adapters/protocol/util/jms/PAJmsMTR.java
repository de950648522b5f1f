/*
 * Carries the MIME type, charset and description handled by PAMTR, plus the JMS message body type.
 * It can be built from plain values, a connector property or a connector business object. It also
 * reads a key from the "MessageType" child property or attribute of a property or business object.
 */
package com.ibm.adapters.protocol.util.jms;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAMTR;

/**
 * Base MTR class for the JMS module
 * 
 */
public class PAJmsMTR extends PAMTR{
  
  /**
   * Compared ignoring case by the engines to decide whether this MTR's values apply to a message
   * type.
   */
  protected String messageBodyType;
  
  public PAJmsMTR(String mimeType, String charSet, String MTRDescription, String messageBodyType) throws PAInitializationException {
    // The last superclass argument is always null in this constructor.
    super(mimeType, charSet, MTRDescription, null);
    this.messageBodyType = messageBodyType;
  }
  
  public PAJmsMTR(CWProperty param, String messageBodyType) throws PAInitializationException {
    super(param);
    this.messageBodyType = messageBodyType;
  }

  public PAJmsMTR(CWConnectorBusObj param, String messageBodyType) throws PAInitializationException, AttributeNotFoundException, WrongAttributeException {
    super(param);
    this.messageBodyType = messageBodyType;
  }

  /**
   * Returns the "MessageType" child property value as the key, independent of this object's own
   * messageBodyType.
   */
  public String extractKeyFromProperty(CWProperty scParam) throws PAInitializationException {
    String keyAttr = "MessageType";
    return PAAgentUtil.getChildPropStringValue(scParam, keyAttr);
  }

  /**
   * Returns the business object's "MessageType" attribute. Missing or wrongly typed attributes
   * surface as the declared exceptions.
   */
  public String extractKeyFromBO(CWConnectorBusObj mtrBO) throws PAInitializationException, AttributeNotFoundException, WrongAttributeException {
    String attribute = "MessageType";
    return mtrBO.getStringValue(attribute);
  }

  public String getMessageBodyType() {
    return messageBodyType;
  }
  
}
