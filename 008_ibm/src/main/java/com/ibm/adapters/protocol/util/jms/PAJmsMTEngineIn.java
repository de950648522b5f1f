/*
 * Resolves the MIME type and charset for an inbound JMS message body type and returns them as a
 * new PAJmsMTR. The constructor builds a map of default MTRs from the subclass's getDefaultMTRs,
 * keyed by each entry's key. The other constructors may also keep a request MTR and read MIME type
 * and charset attributes from a connector business object. getMTR then fills each value from the
 * first source that has it: the business object's attributes, then the request MTR, then the
 * matching default entry.
 */
package com.ibm.adapters.protocol.util.jms;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAMTRProcessingException;
import com.ibm.adapters.protocol.util.PAMTR;

import java.util.HashMap;

/**
 * Base EngineIn class for the PAAgent
 * 
 */
public abstract class PAJmsMTEngineIn {
  
  /**
   * Maps each default MTR's getKey() value to that MTR. It is null when getDefaultMTRs returns
   * null, and then lookups find nothing.
   */
  protected java.util.HashMap defaultMtm;
  protected PAMTR handlerRequestMtr;
  
  /**
   * Read from the connector business object's TLO. When set, these take precedence over every
   * other source in getMTR.
   */
  protected String tloMimeType;
  protected String tloCharset;
  
  protected abstract PAJmsMTR[] getDefaultMTRs();
  
  protected PAJmsMTEngineIn()  throws PAInitializationException {
    super();
    
    // If two default MTRs share a key, the later one in the array replaces the earlier one in the
    // map.
    PAJmsMTR[] defMtrArr = getDefaultMTRs();
    if (defMtrArr != null) {
      defaultMtm = new java.util.HashMap();
      for (int i = 0; i < defMtrArr.length; i++) {
        defaultMtm.put(defMtrArr[i].getKey(), defMtrArr[i]);
      }
    }
    else {
      defaultMtm = null;
    }
  }
  
  public PAJmsMTEngineIn(CWProperty trnPropHandler)  throws PAInitializationException {
    this();

  }

  public PAJmsMTEngineIn(CWConnectorBusObj connectorBO, PAMTR agentRequestMTR)  throws PAInitializationException {
    this();
    handlerRequestMtr = agentRequestMTR;

    // Without a business object both TLO values stay null, so getMTR relies on the request MTR and
    // the defaults.
    if (connectorBO == null) return;
    
    PABusObjTLO tlo = new PABusObjTLO(connectorBO);
    tloMimeType = tlo.getMimeTypeAttribute();
    tloCharset = tlo.getCharsetAttribute();
  }


  protected abstract PAMTR createMTR(CWProperty scProp, String key) throws Exception;

  protected abstract PAMTR createMTR(CWConnectorBusObj mtrBO, String key) throws Exception;

  public PAMTR getMTR(String messageBodyType) throws PAMTRProcessingException {
    String mimeType = null;
    String charset = null;
    PAMTR mtr = null;
    
    if (messageBodyType == null) {
      String msg = CWConnectorUtil.generateMsg(44020, 4, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
      throw new PAMTRProcessingException(msg);
    }

    mimeType = tloMimeType;
    charset = tloCharset;

    // The request MTR must be a PAJmsMTR or the cast fails. It is used only when its body type
    // matches ignoring case, and it fills only values that are still null.
    if (handlerRequestMtr != null) {
      //Cast to PAJmsMTR
      if (((PAJmsMTR)handlerRequestMtr).getMessageBodyType().equalsIgnoreCase(messageBodyType)) {
        if (mimeType == null) {
          mimeType = handlerRequestMtr.getMimeType();
        }
        if (charset == null) {
          charset = handlerRequestMtr.getCharset();
        }
      }
    }

    // For example, if "Text" has no entry but "*" maps to an MTR with charset UTF-8, a still-null
    // charset becomes UTF-8.
    mtr = getMTRFromMTMHash(defaultMtm, messageBodyType);
    if (mtr != null) {
      if (charset == null) {
        charset = mtr.getCharset();
      }
      if (mimeType == null) {
        mimeType = mtr.getMimeType();
      }
    }

    // Charset may stay null; only the MIME type is required.
    if (mimeType == null) {
      String msg = CWConnectorUtil.generateMsg(44021, 4, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
      throw new PAMTRProcessingException(msg);
    }

    try {
      mtr = new PAJmsMTR(mimeType, charset, "Not Used Now", messageBodyType);
    }
    catch (PAInitializationException e) {
      e.printStackTrace();
      throw new PAMTRProcessingException(e);
    }

    return mtr;
  }
  
  /**
   * The key is looked up exactly as given, so case matters. The "*" entry is used only when the
   * exact lookup misses.
   */
  protected PAMTR getMTRFromMTMHash(HashMap mtm, Object key) {
    PAMTR mtr = null;
    if (mtm != null) {
      mtr = (PAMTR) mtm.get(key);
      if (mtr != null) return mtr;
      
      // fall back to the default entry
      mtr = (PAMTR) mtm.get("*");
      if (mtr != null) return mtr;
    }
    return null;
  }

  
}
