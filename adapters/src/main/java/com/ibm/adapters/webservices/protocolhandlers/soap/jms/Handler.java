/*
 * Converts SOAP business objects to and from JMS message payloads for the PABaseHandler it
 * extends. Outgoing requests are serialized to text or bytes, and raw replies are wrapped together
 * with the request's SOAPAction, which is later copied onto published JMS messages as a string
 * property. Replies are parsed back into a business object. Every conversion reads the MIME type,
 * charset and type prefix from the top-level object, using "xml/soap" and "utf-8" when they are
 * blank, and takes its locale from CxContext. Several methods cast the request attribute to
 * WSABusObjTLORequest, so callers must pass that subtype.
 */
package com.ibm.adapters.webservices.protocolhandlers.soap.jms;

import CxCommon.CxContext;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.datahandlers.soap.SOAPBOWrapper;
import com.ibm.adapters.datahandlers.soap.SOAPProperty;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.bos.PABusObjTLOBoAttribute;
import com.ibm.adapters.protocol.bos.PAConsumeBo;
import com.ibm.adapters.protocol.exceptions.PAGetBoFromStringException;
import com.ibm.adapters.protocol.exceptions.PAMessageProcessingException;
import com.ibm.adapters.protocol.protocolhandlers.jms.PABaseHandler;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.webservices.WSAAgent;
import com.ibm.adapters.webservices.bos.WSABusObjTLO;
import com.ibm.adapters.webservices.bos.WSABusObjTLORequest;
import com.ibm.adapters.webservices.bos.WSAConsumeBo;
import com.ibm.adapters.webservices.exceptions.WSASOAPConfigMOProcessingException;
import com.ibm.adapters.webservices.util.WSAAgentUtil;
import com.ibm.adapters.webservices.util.WSAEventConfig;

import java.util.Locale;

import javax.jms.JMSException;
import javax.jms.TextMessage;
import javax.mail.internet.MimeUtility;

/**
 * This is the WSA JMS protocol handler.
 *
 */
public class Handler extends PABaseHandler
{
  /**
   * Copyright statement for this class.
   */
  public static final String   COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

  /**
   * Returns the web-service variant of the top-level wrapper, whose MIME type, charset and prefix
   * attributes drive every conversion below.
   */
  protected PABusObjTLO createTLOInstance( CWConnectorBusObj data )
  {
    return new WSABusObjTLO( data );
  }

  /**
   * Serializes the request's business object to a String through CWConnectorUtil.boToString. Any
   * exception, including a data-handler failure, is rethrown as the failure built by
   * PAAgentUtil.generateDoVerbForFailure from message 33008, carrying the object name and
   * exception details.
   */
  protected String generateRequestMsgAsString( PABusObjTLO tlo, PABusObjTLOBoAttribute reqPayload )
    throws VerbProcessingFailedException
  {
    String boName = null;

    // Call boToString(...).
    String mimeType = tlo.getMimeTypeAttribute();
    String iMIMECharset = tlo.getCharsetAttribute();
    String iJavaCharset;
    // use default values if the cw controlling attributes are not set
    if ( (mimeType == null) || mimeType.equals( "" ) )
      mimeType = "xml/soap";
    if ( (iMIMECharset == null) || iMIMECharset.equals( "" ) )
      iMIMECharset = "utf-8";
    // The data handler takes a Java charset name, so the MIME charset name, default included, is
    // mapped by JavaMail's MimeUtility before use.
    iJavaCharset = MimeUtility.javaCharset( iMIMECharset );

    String iBOTypePrefix = tlo.getBoPrefixAttribute();
    // Built before any tracing or serialization, so unreadable body name or namespace settings
    // fail the verb before conversion starts.
    Object iDHConfig = getRequestConfigObject( tlo, reqPayload );
    
    // The dump() argument is only evaluated inside this guard, so the cost of dumping the whole
    // object is paid only at trace level 5.
    if (CWConnectorUtil.isTraceEnabled(5)) {
	    	CWConnectorUtil.generateAndTraceMsg( 5, 33036, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, reqPayload.getBoRef().dump());
	    }
        

    
    
    // This benchmark entry and the one after the conversion bracket the boToString call so its
    // duration can be measured.
    PAAgentUtil.logBenchmarkMessage( "Handler.generateRequest(...)", "Calling boToString(...) method");
    String payloadMsgObj = null; 
    // Fetch locale from context
    Locale iLocale = CxContext.getLocale();
    try {

        payloadMsgObj = CWConnectorUtil.boToString( reqPayload.getBoRef(), mimeType, iBOTypePrefix, iJavaCharset,iLocale, iDHConfig );
    
    } catch (Exception e) {
    	// The detailed exception text goes into the error message, so the cause is not lost when
    	// the original exception is replaced.
    	String detailedErrorMsg = PAAgentUtil.getDetailedInfo(e);
    	String errorMsg = CWConnectorUtil.generateMsg(33008, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,reqPayload.getBoRef().getName(),detailedErrorMsg);
		throw PAAgentUtil.generateDoVerbForFailure(errorMsg);
    } 
    //Trace request message as String 
    if(CWConnectorUtil.isTraceEnabled(5)){
		// At trace level 5 the produced request text is also traced, with line separators passed
		// for formatting.
		String encodedRequest = WSAAgentUtil.objectToString(payloadMsgObj,WSAAgentUtil.LINE_SEPARATOR,WSAAgentUtil.LINE_SEPARATOR);
    	CWConnectorUtil.generateAndTraceMsg(5, 33007, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,reqPayload.getBoRef().getName(), encodedRequest);
    }

    PAAgentUtil.logBenchmarkMessage( "Handler.generateRequest(...)", "Call to boToString(...) method returned" );
 return payloadMsgObj;     
  }

  /**
   * Same steps and defaults as the String variant, but it serializes through
   * PABoUtil.boToByteArray and does not trace the resulting bytes.
   */
  protected byte[] generateRequestMsgAsBytes( PABusObjTLO tlo, PABusObjTLOBoAttribute reqPayload )
    throws VerbProcessingFailedException
  {
    String boName = null;

    // Call boToBytes(...).
    String mimeType = tlo.getMimeTypeAttribute();
    String iMIMECharset = tlo.getCharsetAttribute();
    String iJavaCharset;
    // use default values if the cw controlling attributes are not set
    if ( (mimeType == null) || mimeType.equals( "" ) )
      mimeType = "xml/soap";
    if ( (iMIMECharset == null) || iMIMECharset.equals( "" ) )
      iMIMECharset = "utf-8";
    iJavaCharset = MimeUtility.javaCharset( iMIMECharset );

    String iBOTypePrefix = tlo.getBoPrefixAttribute();
    Object iDHConfig = getRequestConfigObject( tlo, reqPayload );

    if (CWConnectorUtil.isTraceEnabled(5)) {	    
    	CWConnectorUtil.generateAndTraceMsg( 5, 33036, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, reqPayload.getBoRef().dump());
    }
    PAAgentUtil.logBenchmarkMessage( "Handler.generateRequest(...)", "Calling boToBytes(...) method" );
    byte[] b = null;
    // Fetch locale from context
    Locale iLocale = CxContext.getLocale();
    try {
    
        b = PABoUtil.boToByteArray( reqPayload.getBoRef(), mimeType, iBOTypePrefix, iJavaCharset, iLocale, iDHConfig );
    
    } catch (Exception e) {
    	String detailedErrorMsg = PAAgentUtil.getDetailedInfo(e);
    	String errorMsg = CWConnectorUtil.generateMsg(33008, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,reqPayload.getBoRef().getName(),detailedErrorMsg);
    	throw PAAgentUtil.generateDoVerbForFailure(errorMsg);
    } 
    PAAgentUtil.logBenchmarkMessage( "Handler.generateRequest(...)", "Call to boToBytes(...) method returned" );
    return b;
  }

  /**
   * Wraps a text reply and copies the request's SOAPAction onto it. A request attribute that is
   * not a WSABusObjTLORequest causes a ClassCastException here.
   */
  protected PAConsumeBo generateConsumeBo( PABusObjTLO ccp,
                                           PABusObjTLOBoAttribute reqBo, String mulitContainedResponse )
  {
    WSAConsumeBo cbo = new WSAConsumeBo( mulitContainedResponse );
    cbo.setSoapAction(((WSABusObjTLORequest) reqBo).getSoapAction());
    return cbo;
  }

  /**
   * Byte-array counterpart of the overload above, with the same SOAPAction copy and the same cast
   * requirement.
   */
  protected PAConsumeBo generateConsumeBo( PABusObjTLO ccp,
                                           PABusObjTLOBoAttribute reqBo, byte[] response )
  {
    WSAConsumeBo cbo = new WSAConsumeBo( response );
    cbo.setSoapAction(((WSABusObjTLORequest) reqBo).getSoapAction());
    return cbo;
  }

  /**
   * The base properties are set first. SOAPAction is added only when it is non-null and non-empty,
   * so an empty action leaves the property absent rather than set to "".
   */
  protected void setJMSCustomProperties( WSAConsumeBo bo, TextMessage pubMsg )
    throws PAMessageProcessingException, JMSException
  {
    super.setJMSCustomProperties( bo, pubMsg );
    String soapAction=bo.getSoapAction();
    if((soapAction != null) && (!"".equals(soapAction))) {
      pubMsg.setStringProperty("SOAPAction",soapAction);
    }
      
  }

  /**
   * Parses the reply into a business object. Text is used when it is non-empty; otherwise the
   * bytes are used. For example, an empty string with 10 bytes goes through byteArrayToBo. A reply
   * that is empty in both forms returns null rather than failing.
   */
  protected PABusObjTLOBoAttribute generateResponseBo( PABusObjTLO ccp, 
                                                       PAConsumeBo resultMessage, 
                                                       PABusObjTLOBoAttribute reqBo )
    throws PAGetBoFromStringException
  {
    CWConnectorBusObj oRespBO = null;
    String responseText = resultMessage.getResponseStr();
    byte[] responseBytes = resultMessage.getResponse();

    // Check the top-level object
    if (ccp==null || ccp.getBoRef()==null) {
        // Checked before any other use of ccp, because the later error and trace messages all read
        // ccp.getBoRef().getName().
        String errorMsg = CWConnectorUtil.generateMsg(33063, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
		throw new PAGetBoFromStringException(errorMsg);
    }
    
    
    if( ((responseText == null) || (responseText.length() == 0)) && 
    (	(responseBytes == null) || (responseBytes.length == 0)))
    {
        // An empty reply is only traced at level 3 with message 45009, and the caller receives
        // null instead of a response attribute.
        CWConnectorUtil.generateAndTraceMsg(3, 45009, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString( ccp.getBoRef().getName()));
        return null;
    }

    // Call payloadToBo(...).
    String mimeType = ccp.getMimeTypeAttribute();
    String iMIMECharset = ccp.getCharsetAttribute();
    String iJavaCharset;
    // use default values if the cw controlling attributes are not set
    if ( (mimeType == null) || mimeType.equals( "" ) )
      mimeType = "xml/soap";
    if ( (iMIMECharset == null) || iMIMECharset.equals( "" ) )
      iMIMECharset = "utf-8";
    iJavaCharset = MimeUtility.javaCharset( iMIMECharset );

    String iBOTypePrefix = ccp.getBoPrefixAttribute();
    
    // Fetch locale from context
    Locale iLocale = CxContext.getLocale();
        
    // The response configuration is built only after the empty-reply check, so an empty reply
    // never reads the request's document style.
    Object iDHConfig = getResponseConfigObject(ccp, reqBo, resultMessage);
    PAAgentUtil.logBenchmarkMessage( "Handler.generateResponseBo(...)", "Calling payloadToBo(...) method" );
    try {
       // This uses the same non-empty test as the empty-reply check above, so text is preferred
       // whenever both forms are present.
       if ((responseText != null) && (responseText.length() != 0)) {
            oRespBO = PABoUtil.stringToBo( responseText, mimeType, iBOTypePrefix, iJavaCharset,iLocale,  iDHConfig );
       } else {
            oRespBO = PABoUtil.byteArrayToBo( responseBytes, mimeType, iBOTypePrefix, iJavaCharset,iLocale,  iDHConfig );
       }
    } catch (Exception e) {
        // Any parsing exception becomes a PAGetBoFromStringException with message 45010, naming
        // the top-level object and the cause.
        String errorMsg = CWConnectorUtil.generateMsg(45010, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString( ccp.getBoRef().getName()),  PAAgentUtil.getDetailedInfo(e));
        throw new PAGetBoFromStringException(errorMsg);
    } 
    
    PAAgentUtil.logBenchmarkMessage( "Handler.generateResponseBo(...)", "Call to payloadToBo(...) method returned" );

    
    // A missing configuration or a parser that returns no object is treated as a failure (message
    // 33017), not as an empty reply.
    if (iDHConfig==null || oRespBO==null) {
        String errorMsg = CWConnectorUtil.generateMsg(33017, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString( ccp.getBoRef().getName()));
		throw new PAGetBoFromStringException(errorMsg);
    }
    // Initialize the response BO attribute.
    PABusObjTLOBoAttribute ret = new PABusObjTLOBoAttribute( oRespBO );
    
    if (CWConnectorUtil.isTraceEnabled(5)) { 
    	// The level-5 trace names both the parsed object and the top-level object, and dumps the
    	// parsed one.
    	CWConnectorUtil.generateAndTraceMsg(5, 33019, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,PAAgentUtil.objectToString( ret.getBoRef().getName()), ccp.getBoRef().getName(),ret.getBoRef().dump());    	
    }
    return ret;
  }

  protected PAAgentUtil getAgentUtil()
  {
	  // Supplies the web-services agent's utility instance in place of whatever the base class
	  // would use.
	  return WSAAgent.getAgentUtilInstance();
  }

  /**
   * Logs the document style, body name and body namespace of the request.
   */
  protected void traceRequest(PABusObjTLOBoAttribute reqPayload) throws VerbProcessingFailedException {
    	// The document style, body name and namespace are each read in their own try block, so the
    	// failure message (30038, 30027 or 30029) identifies which setting could not be read. The
    	// reads run even when level 4 tracing is off, so a bad configuration fails the verb
    	// regardless of the trace level.
    	String methodName = null;
    	WSABusObjTLORequest req = (WSABusObjTLORequest)reqPayload;
        try {
            methodName = req.getDocumentStyle();

            if(CWConnectorUtil.isTraceEnabled(4)){
            	CWConnectorUtil.generateAndTraceMsg(4, 30037, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,methodName,req.getBoRef().getName());
            }

        } catch ( WSASOAPConfigMOProcessingException e) {
            String errorMsg = CWConnectorUtil.generateMsg(30038, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,req.getBoRef().getName(),PAAgentUtil.getDetailedInfo(e));
            throw PAAgentUtil.generateDoVerbForFailure(errorMsg);
        }

        try {
            methodName = req.getBodyName();

            if(CWConnectorUtil.isTraceEnabled(4)){
            	CWConnectorUtil.generateAndTraceMsg(4, 30026, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,methodName,req.getBoRef().getName());
            }

        } catch ( WSASOAPConfigMOProcessingException e) {
            String errorMsg = CWConnectorUtil.generateMsg(30027, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,req.getBoRef().getName(),PAAgentUtil.getDetailedInfo(e));
            throw PAAgentUtil.generateDoVerbForFailure(errorMsg);
        }

        try {
            methodName = req.getBodyNS();

            if(CWConnectorUtil.isTraceEnabled(4)){
            	CWConnectorUtil.generateAndTraceMsg(4, 30028, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,methodName,req.getBoRef().getName());
            }

        } catch ( WSASOAPConfigMOProcessingException e) {
            String errorMsg = CWConnectorUtil.generateMsg(30029, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,req.getBoRef().getName(),PAAgentUtil.getDetailedInfo(e));
            throw PAAgentUtil.generateDoVerbForFailure(errorMsg);
        }
    }

  /**
   * Creates the response data handler configuration object based on the document style of the request.
   */
  protected Object getResponseConfigObject(PABusObjTLO ccp, PABusObjTLOBoAttribute reqPayload,PAConsumeBo resultMessage)
    throws PAGetBoFromStringException
  {
       
    SOAPProperty rspDataHandlerConfObj = null;

    
    String docStyle = null;
    
    try {
	    
         // Only the configuration exception's message is kept when it is rethrown as
         // PAGetBoFromStringException; its cause is dropped.
         docStyle = ((WSABusObjTLORequest)reqPayload).getDocumentStyle();
    
    } catch ( WSASOAPConfigMOProcessingException e ) {
        throw new PAGetBoFromStringException( e.getMessage());
    }
 
    WSAAgentUtil.logBenchmarkMessage( "Handler.getResponseConfigObject(...)", "Calling getDHConfig(...) method" );
    // The SOAPProperty is chosen from the top-level object and the request's document style, and
    // the two benchmark entries bracket this lookup.
    rspDataHandlerConfObj = WSAEventConfig.getDHConfig( ccp, docStyle );
    WSAAgentUtil.logBenchmarkMessage( "Handler.getResponseConfigObject(...)", "Call to getDHConfig(...) method returned" );
    // Only the fourth wrapper slot is filled on the response side, which mirrors the request side
    // where only the name and namespace are filled.
    return new SOAPBOWrapper( null, null, null, rspDataHandlerConfObj );
  }

  /**
   * Creates the request data handler configuration object from the body name and namespace of the request.
   */
  protected Object getRequestConfigObject( PABusObjTLO ccp,PABusObjTLOBoAttribute reqPayload )
    throws VerbProcessingFailedException
  {
    String methodName = null;
    String namespace = null;
    // This cast assumes the request attribute is a WSABusObjTLORequest. Any other type causes a
    // ClassCastException before the try block is reached.
    WSABusObjTLORequest req = (WSABusObjTLORequest)reqPayload;

    try {
        // Body name and namespace of the request.
        methodName = req.getBodyName();
        namespace=req.getBodyNS();
    	
    }
    catch ( WSASOAPConfigMOProcessingException e ) {
        // A failure to read either the body name or the namespace produces the same message,
        // 45006, naming the request object.
        String errorMsg = CWConnectorUtil.generateMsg(45006, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,reqPayload.getBoRef().getName(),	        					PAAgentUtil.getDetailedInfo(e));
        throw PAAgentUtil.generateDoVerbForFailure(errorMsg);
    }
    
    // The body name and namespace tell the data handler how to name the SOAP body element; the two
    // configuration slots left null are the ones the response side fills.
    return new SOAPBOWrapper( methodName, namespace, null, null );
  }  
  

}
