/*
 * SOAP-over-HTTP(S) protocol handler that plugs web-services types into the base HTTP handler's
 * hooks. Request BOs are cast to WSABusObjTLORequest, whose SOAP configuration object supplies the
 * body name, body namespace and document style. The first getter call resolves and caches that
 * object. The SOAPAction travels from the request BO's ASI into a WSAConsumeBo, and from there
 * into the outgoing message properties unless a SOAPAction header or property is already present.
 * Configuration failures become verb-processing failures on the request side and
 * PAGetBoFromStringException on the response side.
 */
package com.ibm.adapters.webservices.protocolhandlers.soap.httphttps;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.datahandlers.soap.SOAPBOWrapper;
import com.ibm.adapters.datahandlers.soap.SOAPProperty;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.bos.PABusObjTLOBoAttribute;
import com.ibm.adapters.protocol.bos.PAConsumeBo;
import com.ibm.adapters.protocol.exceptions.PAGetBoFromStringException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PARequestFailureException;
import com.ibm.adapters.protocol.protocolhandlers.http.PABaseHandler;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.http.PAHttpMTEngineIn;
import com.ibm.adapters.protocol.util.http.PAHttpMTEngineOut;
import com.ibm.adapters.protocol.util.http.PATransportMessage;
import com.ibm.adapters.webservices.WSAAgent;
import com.ibm.adapters.webservices.bos.WSABusObjTLO;
import com.ibm.adapters.webservices.bos.WSABusObjTLORequest;
import com.ibm.adapters.webservices.bos.WSAConsumeBo;
import com.ibm.adapters.webservices.exceptions.WSASOAPConfigMOProcessingException;
import com.ibm.adapters.webservices.util.WSAAgentUtil;
import com.ibm.adapters.webservices.util.WSAEventConfig;
import com.ibm.adapters.webservices.util.http.WSAHttpMTEngineIn;
import com.ibm.adapters.webservices.util.http.WSAHttpMTEngineOut;

import java.util.HashMap;

public class Handler extends PABaseHandler {
    public static final String COPYRIGHT =
        "(C) Copyright Example Vendor 2003.";

    //Constants
    private static final String SOAP_ACTION = "SOAPAction";

    /**
     * WSABusObjTLO builds its request child as a WSABusObjTLORequest, which is the type the casts
     * in this class expect.
     */
    protected PABusObjTLO createTLO(CWConnectorBusObj busObjWrapper) {
        return new WSABusObjTLO(busObjWrapper);
    }

    protected PAAgentUtil getAgentUtil() {
        return WSAAgent.getAgentUtilInstance();
    }

    protected void traceRequest(PABusObjTLOBoAttribute boAtt)
        throws VerbProcessingFailedException {
        WSABusObjTLORequest requestBo = (WSABusObjTLORequest) boAtt;

        String docStyle = null;

        try {
            // Besides tracing, this first call resolves and caches the SOAP configuration object
            // on the request BO. The getBodyName and getBodyNS calls below therefore do not
            // resolve it again.
            docStyle = requestBo.getDocumentStyle();

            if (CWConnectorUtil.isTraceEnabled(4))
                CWConnectorUtil.generateAndTraceMsg(4, 30000 + 37,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, docStyle, requestBo.getBoRef().getName());
        } catch (WSASOAPConfigMOProcessingException e) {
            String msg =
                CWConnectorUtil.generateMsg(
                    30038,
                    6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    requestBo.getBoRef().getName(),
                    PAAgentUtil.getDetailedInfo(e));
            // The exception built by generateDoVerbForFailure is thrown here, so a configuration
            // error aborts the request. The BO name and the detail text appear in the message.
            throw PAAgentUtil.generateDoVerbForFailure(msg);
        }

        //For tracing purpose, get or log the values for the BodyName and BodyNS 
        String bodyName = null;
        try {
            // BodyName is optional, so a null value is not treated as an error here.
            bodyName = requestBo.getBodyName();
            if (CWConnectorUtil.isTraceEnabled(4))
                CWConnectorUtil.generateAndTraceMsg(4, 30000 + 26,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, bodyName, requestBo.getBoRef().getName());
        } catch (WSASOAPConfigMOProcessingException e) {
            String msg =
                CWConnectorUtil.generateMsg(
                    30027,
                    6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    requestBo.getBoRef().getName(),
                    PAAgentUtil.getDetailedInfo(e));
            throw PAAgentUtil.generateDoVerbForFailure(msg);
        }

        String bodyNS = null;
        try {
            bodyNS = requestBo.getBodyNS();
            if (CWConnectorUtil.isTraceEnabled(4))
                CWConnectorUtil.generateAndTraceMsg(4, 30000 + 28,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, bodyNS, requestBo.getBoRef().getName());
        } catch (WSASOAPConfigMOProcessingException e) {
            String msg =
                CWConnectorUtil.generateMsg(
                    30029,
                    6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    requestBo.getBoRef().getName(),
                    PAAgentUtil.getDetailedInfo(e));
            throw PAAgentUtil.generateDoVerbForFailure(msg);
        }
    }

    protected PAConsumeBo generateConsumeBo(
        PABusObjTLO tlo,
        PABusObjTLOBoAttribute requestBo,
        byte[] busObjData) {
        // The serialized BO bytes go straight into the consume BO, and only the SOAPAction is
        // taken from the request BO. When that value is longer than two characters, getSoapAction
        // first removes one pair of enclosing quotes.
        WSAConsumeBo consumeBo = new WSAConsumeBo(busObjData);
        consumeBo.setSoapAction(((WSABusObjTLORequest) requestBo).getSoapAction());
        return consumeBo;
    }

    protected void setRequestProperties(
        PATransportMessage requestMsg,
        PAConsumeBo consumeBo)
        throws PARequestFailureException {
        super.setRequestProperties(requestMsg, consumeBo);

        HashMap headers = consumeBo.getRequestProtocolHeaders();
        HashMap props = consumeBo.getRequestProtocolProperties();

        // Missing maps are replaced with empty ones only so the lookups below cannot throw. They
        // are not stored back on the consume BO.
        if (headers == null)
            headers = new HashMap();
        if (props == null)
            props = new HashMap();

        // A SOAPAction already supplied as a request header or property takes priority. The value
        // from the BO's ASI is used only when neither is set.
        if (headers.get(SOAP_ACTION) == null
            && props.get(SOAP_ACTION) == null) {
            // This cast relies on consumeBo having been built by generateConsumeBo.
            String soapAction = ((WSAConsumeBo) consumeBo).getSoapAction();
            if (soapAction != null) {
                // The value goes through PAAgentUtil.trim with the quote character and is then
                // wrapped in double quotes, so the property always starts and ends with a quote.
                soapAction = PAAgentUtil.trim(soapAction, '"');
                soapAction = '"' + soapAction + '"';

                requestMsg.setProperty(SOAP_ACTION, soapAction);
                if (CWConnectorUtil.isTraceEnabled(5))
                    CWConnectorUtil.generateAndTraceMsg(5, 45000,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, SOAP_ACTION, soapAction);
            }
        }
    }

    protected Object getRequestConfigObject(
        PABusObjTLO tlo,
        PABusObjTLOBoAttribute requestBo)
        throws VerbProcessingFailedException {

        // The request-side config carries only the body name and namespace, and the other two
        // SOAPBOWrapper arguments stay null. Either value may be null when its optional attribute
        // is empty.
        WSABusObjTLORequest operationBo = (WSABusObjTLORequest) requestBo;

        String bodyName = null;
        String bodyNS = null;

        Object ssdhm_wrapper = null;

        try {
            bodyName = operationBo.getBodyName();
            bodyNS = operationBo.getBodyNS();
            ssdhm_wrapper = new SOAPBOWrapper(bodyName, bodyNS, null, null);
        } catch (WSASOAPConfigMOProcessingException e) {
            String msg =
                CWConnectorUtil.generateMsg(
                    45006,
                    6,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    requestBo.getBoRef().getName(),
                    PAAgentUtil.getDetailedInfo(e));
            throw PAAgentUtil.generateDoVerbForFailure(msg);
        }

        return ssdhm_wrapper;
    }

    protected Object getResponseConfigObject(
        PABusObjTLO tlo,
        PABusObjTLOBoAttribute requestBo,
        PAConsumeBo consumeBo)
        throws PAGetBoFromStringException {

        Object ssdhm_wrapper = null;
        String style = null;

        try {
            WSABusObjTLORequest operationBo = (WSABusObjTLORequest) requestBo;
            // Only the style is needed on the response side. It is passed together with the TLO to
            // WSAEventConfig.getDHConfig.
            style = operationBo.getDocumentStyle();
        } catch (WSASOAPConfigMOProcessingException e) {
            // Only the message text is carried into PAGetBoFromStringException; the original
            // exception is not attached.
            throw new PAGetBoFromStringException(e.getMessage());
        }

        WSAAgentUtil.logBenchmarkMessage(
            "Handler.getResponseConfigObject(...)",
            "Calling getDHConfig(...) method");
        SOAPProperty dhConfig = WSAEventConfig.getDHConfig(tlo, style);
        WSAAgentUtil.logBenchmarkMessage(
            "Handler.getResponseConfigObject(...)",
            "Call to getDHConfig(...) method returned");

        // This mirrors the request side: here only the fourth SOAPBOWrapper argument, the
        // data-handler config, is set.
        ssdhm_wrapper = new SOAPBOWrapper(null, null, null, dhConfig);

        return ssdhm_wrapper;
    }

    protected PAHttpMTEngineOut createMTEngineOut(PABusObjTLO tlo)
        throws PAInitializationException {
        // Both engines are the web-services variants, built on the TLO's underlying BO. The
        // inbound one also receives the consume BO's request MTR value.
        return new WSAHttpMTEngineOut(tlo.getBoRef());
    }

    protected PAHttpMTEngineIn createMTEngineIn(
        PABusObjTLO tlo,
        PAConsumeBo consumeBo)
        throws PAInitializationException {
        return new WSAHttpMTEngineIn(tlo.getBoRef(), consumeBo.getRequestMTR());
    }
}
