/*
 * Resolves the MIME type and charset for an outbound JMS message and returns them as a new
 * PAJmsMTR. It first reads the JMS protocol headers of the first populated business object in the
 * superclass's TLO. From those headers and a preferred body type it picks "Bytes" or "Text". It
 * then fills MIME type and charset from the TLO values, then the listener's request MTR, then the
 * default MTR map. Map lookups here also try lower-case forms of the key before the "*" entry.
 */
package com.ibm.adapters.protocol.util.jms;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.bos.PABusObjWrapper;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAMTRProcessingException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAMTEngineOut;
import com.ibm.adapters.protocol.util.PAMTR;

import java.util.HashMap;

/**
 *  MTM for the TP inbound.
 */
public abstract class PAJmsMTEngineOut extends PAMTEngineOut  {
  public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003.";
  
  protected abstract String getDefaultMessageBodyType();
  /**
   * These are the only message types determineMessageType may choose from for outbound messages.
   */
  protected static final String[] outSupportedMessageTypes = {"Bytes", "Text"};
  
  
  public PAJmsMTEngineOut(CWConnectorBusObj mtrBO, PAMTR requestMTR) throws PAInitializationException {
    super(mtrBO, requestMTR);
  }

  public PAJmsMTEngineOut(CWConnectorBusObj mtrBO) throws PAInitializationException {
    super(mtrBO);
  }

  public PAMTR getMTR() throws PAMTRProcessingException {

    String mimeType = null;
    String charset = null;

    HashMap jmsHeaders  = null;
    try {
      // When a listener created this engine, the outgoing message is a reply, so the first
      // populated response or fault object is used. Otherwise the first populated request object
      // is used.
      PABusObjWrapper respBO = instantiatedByListener ? paTLO.getFirstPopulatedResponseOrFaultBo() : paTLO.getFirstPopulatedRequestBo();
      boolean isRequestJmsMsg = instantiatedByListener ? false : true;
      // If no object is populated the headers stay null, and the message type is decided from the
      // preferred body type alone.
      jmsHeaders = respBO != null ? respBO.getProtocolHeaders(PAAgent.getAgentUtilInstance().getProtocolSimpleId(2), isRequestJmsMsg) : null;
    }
    catch (Exception e) {
      // Any failure while locating the object or reading its headers is wrapped so callers see
      // only PAMTRProcessingException.
      throw new PAMTRProcessingException(e);
    }

    // The listener request's body type is preferred, so a reply keeps the request's body type.
    // Without a listener request the subclass default is used.
    String messageBodyType = listenerRequestMtr != null ? ((PAJmsMTR)listenerRequestMtr).getMessageBodyType() : getDefaultMessageBodyType(); 

    String messageType = PAJMSUtils.determineMessageType(jmsHeaders, outSupportedMessageTypes, messageBodyType);
    if (messageType == null) {
      String msg = CWConnectorUtil.generateMsg(44018, 4, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
      throw new PAMTRProcessingException(msg);
    }

    mimeType = tloMimeType;
    charset = tloCharset;

    if (listenerRequestMtr != null) {
      //Cast to PAJmsMTR
      if (((PAJmsMTR)listenerRequestMtr).getMessageBodyType().equalsIgnoreCase(messageType)) {
        if (mimeType == null) {
          mimeType = listenerRequestMtr.getMimeType();
        }
        if (charset == null) {
          charset = listenerRequestMtr.getCharset();
        }
      }
    }
    
    PAMTR mtrFromMTM = getMTRFromMTMHash(defaultMtm, messageType);
    if (mtrFromMTM != null) {
      if (charset == null) {
        charset = mtrFromMTM.getCharset();
      }
      if (mimeType == null) {
        mimeType = mtrFromMTM.getMimeType();
      }
    }
    
    if (mimeType == null) {
      String msg = CWConnectorUtil.generateMsg(44019, 4, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
      throw new PAMTRProcessingException(msg);
    }
    
    try {
      mtrFromMTM = new PAJmsMTR(mimeType, charset, "Not Used For Now", messageType);
    }
    catch (PAInitializationException e) {
      e.printStackTrace();
      throw new PAMTRProcessingException(e);
    }
    
    return mtrFromMTM;
  }
  
  

  /**
   * The lookup order is: exact key, then the lower-cased key, then the lower-cased key against a
   * copy made by PAAgentUtil.cloneHtForTLCSearch, and finally "*". For example, "Text" against
   * keys {"text"} misses exactly and then hits on "text".
   */
  protected PAMTR getMTRFromMTMHash(HashMap mtm, Object key) {
    PAMTR mtr = null;
    if (mtm != null) {
      mtr = (PAMTR)mtm.get(key);
      if (mtr != null) return mtr;
      //Search for the key in lower case as well
      if (key instanceof String) {
        mtr = (PAMTR)mtm.get(((String)key).toLowerCase());
        if (mtr != null) return mtr;
        //Now lower the case of htms keys
        java.util.HashMap lowHtm = PAAgentUtil.cloneHtForTLCSearch(mtm);
        mtr = (PAMTR)lowHtm.get(((String)key).toLowerCase());
        
        if (mtr != null) return mtr;
      }
      
      // fall back to the default entry
      mtr = (PAMTR)mtm.get("*");
      if (mtr != null) return mtr;
    }
    return null;
  }

}
