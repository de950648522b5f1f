package com.ibm.adapters.webservices.util;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.util.HashMap;

/**
 * Builds SOAP 1.1 or 1.2 fault messages, fault codes and content type headers. The version for a
 * response MIME type comes from the SOAPVersion default of the matching child business object in
 * the MIME list dynamic association. Anything that cannot be resolved falls back to 1.1.
 */
public class WSASoapFaultGenerator
{
    // name of the attribute holding the soap version in each mime type business object
    private static final String SOAP_VERSION = "SOAPVersion";

    // supported soap version strings
    private static final String SOAP_VERSION_11 = "1.1";
    private static final String SOAP_VERSION_12 = "1.2";

    // (soap) 1.1 format constants
    private static final String SV11_OPENING_TAGS =
    "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/'>\n" +
    "\t<SOAP-ENV:Body>\n" +
    "\t\t<SOAP-ENV:Fault>\n";

    private static final String SV11_CLOSING_TAGS =
    "\t\t</SOAP-ENV:Fault>\n" +
    "\t</SOAP-ENV:Body>\n" +
    "</SOAP-ENV:Envelope>";

    private static final String SV11_FAULT_CODE_OPENING_TAG   = "\t\t\t<faultcode>";
    private static final String SV11_FAULT_CODE_CLOSING_TAG   = "</faultcode>\n";

    private static final String SV11_FAULT_STRING_OPENING_TAG = "\t\t\t<faultstring>";
    private static final String SV11_FAULT_STRING_CLOSING_TAG = "</faultstring>\n";

    private static final String SV11_FAULT_ACTOR_OPENING_TAG  = "\t\t\t<faultactor>";
    private static final String SV11_FAULT_ACTOR_CLOSING_TAG  = "</faultactor>\n";

    /**
    These fault codes determine whose fault it is:
      a) Client - a problem with the info in the message not "in sync" with the server
      b) Server - a problem while processing the message at the server side
      
    These fault codes are prefaced with the soap-env namespace prefix.
    */

    private final String SV11_FAULT_CODE_CLIENT = "SOAP-ENV:Client";
    private final String SV11_FAULT_CODE_SERVER = "SOAP-ENV:Server";

    // (soap) 1.2 format constants
    private static final String SV12_OPENING_TAGS =
    "<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://www.w3.org/2003/05/soap-envelope'>\n" +
    "\t<SOAP-ENV:Body>\n" +
    "\t\t<SOAP-ENV:Fault xmlns:xml='http://www.w3.org/XML/1998/namespace'>\n";

    private static final String SV12_CLOSING_TAGS =
    "\t\t</SOAP-ENV:Fault>\n" +
    "\t</SOAP-ENV:Body>\n" +
    "</SOAP-ENV:Envelope>";

    private static final String SV12_FAULT_CODE_OPENING_TAG   = "\t\t\t<SOAP-ENV:Code>\n\t\t\t\t<SOAP-ENV:Value>";
    private static final String SV12_FAULT_CODE_CLOSING_TAG   = "</SOAP-ENV:Value>\n\t\t\t</SOAP-ENV:Code>\n";

    /**
     * The xml:lang attribute depends on the xml prefix that SV12_OPENING_TAGS declares on the
     * Fault element.
     */
    private static final String SV12_FAULT_STRING_OPENING_TAG = "\t\t\t<SOAP-ENV:Reason>\n\t\t\t\t<SOAP-ENV:Text xml:lang=\"en\">";
    private static final String SV12_FAULT_STRING_CLOSING_TAG = "</SOAP-ENV:Text>\n\t\t\t</SOAP-ENV:Reason>\n";

    private static final String SV12_FAULT_ACTOR_OPENING_TAG  = "\t\t\t<SOAP-ENV:Role>";
    private static final String SV12_FAULT_ACTOR_CLOSING_TAG  = "</SOAP-ENV:Role>\n";

    /**
     * Like the 1.1 codes, these use the SOAP-ENV prefix, which resolves to whichever envelope
     * namespace the opening tags declare. A code must therefore be used in a message of the same
     * version.
     */
    private final String SV12_FAULT_CODE_CLIENT = "SOAP-ENV:Sender";
    private final String SV12_FAULT_CODE_SERVER = "SOAP-ENV:Receiver";

    /**
     * When true, every lookup returns 1.1 without consulting the map. It is set for a null
     * association name, for a failure to create its business object, and when no usable
     * SOAPVersion entry is found.
     */
    private boolean fShortCircuit = false;
    /**
     * Maps dynamic association attribute names, unchanged, to non-blank SOAPVersion defaults.
     * Values are not checked here; determineSoapVersion replaces anything other than exactly 1.1
     * or 1.2.
     */
    private HashMap fMimeTypeSoapVersionMap = new HashMap(10);

    /**
    This constructor prepares the object for further processing.
    At the end it checks whether the object will be usable for subsequent requests.
    */
    public WSASoapFaultGenerator(String fromMimeListDynAssoc)
    {
        // Determine the soap version for each entry in the dynamic association
        if (fromMimeListDynAssoc == null)
        {
            // nothing to do
            fShortCircuit = true;
        }
        else
        {
            Object objCWBO = null;
            CWConnectorBusObj busObjMimeListDynAssoc = null;
            try
            {
                // On failure the business object stays null, so the else branch further down also
                // applies.
                busObjMimeListDynAssoc = CWConnectorUtil.createBusObj(fromMimeListDynAssoc);
            }
            catch (Exception e)
            {
                if (CWConnectorUtil.isTraceEnabled(3))
                {
                    CWConnectorUtil.generateAndTraceMsg(
                            3, 30191,
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE, fromMimeListDynAssoc);
                }
                fShortCircuit = true;
            }


            if (busObjMimeListDynAssoc != null)
            {
                // get the count of attributes
                int attrCount = busObjMimeListDynAssoc.getAttrCount();
                String strCWT_SOAPVersion = null;
                String mimeTypeForChosenAttr = null;

                // go through each attribute looking for business objects
                for (int attrPtr = 0; attrPtr < attrCount; attrPtr++)
                {
                    // now gets the attr details
                    boolean isBoType = false;
                    try
                    {
                        isBoType = busObjMimeListDynAssoc.isObjectType(attrPtr);
                    }catch (Exception e)
                    {
                        // ignore, the attribute is skipped
                    }

                    // only business object attributes can carry a soap version
                    if (isBoType)
                    {
                        // Cleared so that a business object from an earlier attribute is never
                        // reused when the lookups below fail.
                        objCWBO = null;

                        // use the busObjMimeListDynAssoc to get the real bo inside this attribute.
                        // If there is none yet, create one according to the type name of the assoc
                        // element (to retrieve the real busobj)
                        try
                        {
                            objCWBO = busObjMimeListDynAssoc.getBusObjValue(attrPtr);
                        }catch (Exception e)
                        {
                            // ignore, a new business object is created below
                        }
                        if (objCWBO == null)
                        {
                            try
                            {
                                // Only the type's default values are read below, so a fresh
                                // instance of the attribute's type is enough when the attribute
                                // holds no value.
                                objCWBO = CWConnectorUtil.createBusObj(busObjMimeListDynAssoc.getTypeName(attrPtr));
                            }catch (Exception e)
                            {
                                // ignore, the attribute is skipped
                            }
                        }

                        if (objCWBO != null)
                        {
                            CWConnectorBusObj busObjMimeType = (CWConnectorBusObj) objCWBO;
                            boolean bMimeTypeContainsSoapVersion = busObjMimeType.isAttrPresent(SOAP_VERSION);
                            if (bMimeTypeContainsSoapVersion == false)
                            {
                                if (CWConnectorUtil.isTraceEnabled(5))
                                {
                                    CWConnectorUtil.generateAndTraceMsg(
                                            5, 30193,
                                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            PAAgentUtil.objectToString(SOAP_VERSION),
                                            busObjMimeType.getName());
                                }
                                continue;
                            }

                            try
                            {
                                // now that we found the 'SOAP Version' attribute in the business obj,
                                // we fill a lookup table member with key-value pairs based on
                                // each attr key in the dyn assoc (e.g. 'text_html' or 'text.html')
                                strCWT_SOAPVersion = busObjMimeType.getDefault(SOAP_VERSION);
                                if (strCWT_SOAPVersion == null || "".equals(strCWT_SOAPVersion.trim()))
                                {
                                    continue;
                                }
                                // The key is the attribute name as it stands. determineSoapVersion
                                // converts incoming MIME types into the same form before looking
                                // them up.
                                mimeTypeForChosenAttr = busObjMimeListDynAssoc.getAttrName(attrPtr);
                                fMimeTypeSoapVersionMap.put(mimeTypeForChosenAttr, strCWT_SOAPVersion);
                            }catch (Exception e)
                            {
                                // ignore, the attribute is skipped
                            }
                        }
                    }
                } //for

                if (fMimeTypeSoapVersionMap.size() == 0)
                {
                    // no usable SOAP version attribute was found
                    fShortCircuit = true;
                }
            }
            else
            {
                // no business object for the dynamic association
                fShortCircuit = true;
            }
        }

        return;
    }

    /**
    This method does the work needed to generate a SOAP fault message.

    IMPORTANT:
    This method requires valid xml-tokens to be passed as arguments.
    No filtering of invalid characters (which might be contained in the strings)
    is being done here. If these exist they are passed to the receiving
    side unmodified.

    Function:
    a. determines the soap version associated with the given mime type
    b. generate a SOAP fault message based on the soap version and the failure context

    @param strResponseBOContentType the complete MIME type as a (java) string (e.g. "text/xml/utf-16")
    @param strFaultCode the <faultCode> or <Code><Value> to use in the
                        SOAP Fault message. It determines whether client
                        or server is at fault.
    @param strFaultString the <faultString> or <Reason><Text> to use in
                          the SOAP Fault message. It displays a reason
                          why the fault occurred.
    @param strFaultActor the <faultActor> or <Role> to use in the SOAP
                         Fault message. It displays who is at fault.
     
    @return the xml message as a (java) string
    */ 
    public String generateFaultMessage(String strResponseBOContentType,
                                       String strFaultCode,
                                       String strFaultString,
                                       String strFaultActor)
    {
        String strSoapVersion = determineSoapVersion(strResponseBOContentType);
        String strXmlMsg = "";

        /*
          now with the soap version determined we generate
          a (soap) 1.1 or 1.2 message
        */
        if (SOAP_VERSION_12.equals(strSoapVersion))
            strXmlMsg = generateSoap12FaultMsg(strFaultCode
                                              ,strFaultString
                                              ,strFaultActor);
        else // 1.1 and default
            strXmlMsg = generateSoap11FaultMsg(strFaultCode
                                              ,strFaultString
                                              ,strFaultActor);

        return strXmlMsg;
    }

    /**
     * Generate protocol specific headers based on fault message content type
     * @param strResponseBOContentType MIME type of Fault message 
     * @param iTransport Transport type
     * @return HashMap of protocol specific headers
     */
    public HashMap generateFaultMessageProtocolHeaders(String strResponseBOContentType, int iTransport)
    {
        // Headers and message must be built from the same content type so that Content-Type
        // matches the envelope version.
        String strSoapVersion = determineSoapVersion(strResponseBOContentType);
        HashMap hmHeaders = new HashMap(2);
        
        if (SOAP_VERSION_12.equals(strSoapVersion))
            hmHeaders = generateSoap12FaultHeaders(iTransport);
        else // 1.1 and default
            hmHeaders = generateSoap11FaultHeaders(iTransport);   
        
        return hmHeaders;
    }
    
    /**
    getFaultClientCode determines what fault code represents something
    on the client site based on a mime type, ie it returns 'client'
    for 1.1 messages and 'sender' for 1.2 messages
    */
    public String getFaultClientCode(String strResponseBOContentType)
    {
        String strSoapVersion = determineSoapVersion(strResponseBOContentType);
        
        if (SOAP_VERSION_12.equals(strSoapVersion))
            return SV12_FAULT_CODE_CLIENT;
        else // 1.1 and default
            return SV11_FAULT_CODE_CLIENT;   
    }

    /**
    getFaultServerCode determines what fault code represents something
    on the server site based on a mime type, ie it returns 'server'
    for 1.1 messages and 'receiver' for 1.2 messages
    */
    public String getFaultServerCode(String strResponseBOContentType)
    {
        String strSoapVersion = determineSoapVersion(strResponseBOContentType);
        
        if (SOAP_VERSION_12.equals(strSoapVersion))
            return SV12_FAULT_CODE_SERVER;
        else // 1.1 and default
            return SV11_FAULT_CODE_SERVER;   
    }
    /**
     * Always returns exactly 1.1 or 1.2. Example: "text/xml; charset=utf-8" is first looked up as
     * "text.xml__charset_utf_8", then as "text_xml__charset_utf_8". With no hit, 1.1 is returned.
     */
    private String determineSoapVersion(String strMimeType)
    {
        String strSoapVersion = "";

        if (strMimeType == null || fShortCircuit ||"".equals(strMimeType.trim()))
            strSoapVersion = SOAP_VERSION_11; // go for default
        else
        {
            /*
              The mime type is converted into the attribute key format of the
              'MIME List Dynamic Association' and looked up in the collected
              soap versions. If no entry matches, the dots of the converted
              mime type are replaced by underscores and the lookup is repeated.
              If still nothing is found, or the found value is neither 1.1 nor 1.2,
              the default SOAP_VERSION_11 is used.
            */
            boolean boolSoapVersionSpecified = false;
            String strJavaMimeType = getJavaMimeType(strMimeType);
            strSoapVersion = (String)this.fMimeTypeSoapVersionMap.get(strJavaMimeType);

            if (strSoapVersion != null && !"".equals(strSoapVersion.trim()))
            {
                // the current MIME type matches a key in the mime list.
                boolSoapVersionSpecified = true;
            }


            if (boolSoapVersionSpecified==false)
            {
                // note:
                // the attribute key may use underscores instead of dots as separators
                // -> try this syntax now.
                String strTransformedMimeType = strJavaMimeType.replace('.', '_');
                // getJavaMimeType has already turned every other non-alphanumeric character into
                // an underscore. This second key therefore differs from the first only where the
                // MIME type had slashes.
                strSoapVersion = (String)this.fMimeTypeSoapVersionMap.get(strTransformedMimeType);
                if (strSoapVersion != null && !"".equals(strSoapVersion.trim()))
                {
                    // the transformed MIME type matches a key in the mime list.
                    boolSoapVersionSpecified = true;
                }
            }

            // reset to default if no matching MIME list entry is found
            if (boolSoapVersionSpecified==false || strSoapVersion == null || "".equals(strSoapVersion.trim()))
            {
                // no mimetype was found in the current mime list that matches the given mime type
                // -> use default value instead
                strSoapVersion = SOAP_VERSION_11;
            }
            else
            {
                // The comparison is exact, so a stored value such as " 1.2 " passes the blank
                // checks above. It is then traced and replaced by 1.1.
                if( (!SOAP_VERSION_11.equals(strSoapVersion)) && (!SOAP_VERSION_12.equals(strSoapVersion)))
                {
                    // found an attr value which is other than the expected "1.1" or "1.2"
                    if (CWConnectorUtil.isTraceEnabled(3))
                    {
                        CWConnectorUtil.generateAndTraceMsg(
                                3, 30192,
                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, strSoapVersion, strMimeType);
                    }
                    strSoapVersion = SOAP_VERSION_11;
                }
            }
        } // if (strMimeType == null)

        return strSoapVersion;
    }

    /**
    Convert a mime type specified by the user into the attribute key
    representation used in the 'MimeListDynAssoc':
    a. Slashes are transformed to dots
    b. Characters other than ASCII letters and digits are transformed
       to underscores
    */

    private String getJavaMimeType(String friendlyMimeType)
    {
        // The result has the same length as the input, since each character maps to exactly one.
        // Example: "text/html" becomes "text.html" and "application/soap+xml" becomes
        // "application.soap_xml". Letters outside ASCII also become underscores. The argument must
        // not be null; determineSoapVersion checks that before calling.
        int posStart=0;
        int strLen=friendlyMimeType.length();
        char[] strBuffer = new char[strLen];

        friendlyMimeType.getChars(posStart, strLen, strBuffer, 0);

        for (int i=0; i<strLen; i++)
        {
            char ch = strBuffer[i];
            if (ch=='/')
            {
                // transform slashes to dots
                strBuffer[i] = '.';
            }
            else if (('A' <= ch && ch <= 'Z') ||
                     ('a' <= ch && ch <= 'z') ||
                     ('0' <= ch && ch <= '9') )
            {
                continue;
            }
            else
            {
                // transform forbidden characters to underscores
                strBuffer[i] = '_';
                if (posStart==0)
                {
                    // remember the position after the first forbidden character
                    posStart = i+1;
                }
            }
        }

        return (new String(strBuffer));
    }

    /**
     * A null argument leaves its element out, while an empty string produces an empty element. The
     * order is always code, string, actor.
     */
    private String generateSoap11FaultMsg(String strFaultCode,
                                          String strFaultString,
                                          String strFaultActor)
    {
        StringBuffer strbufXmlMsg = new StringBuffer();

        strbufXmlMsg.append(SV11_OPENING_TAGS);

        if (strFaultCode != null)
        {
            strbufXmlMsg.append(SV11_FAULT_CODE_OPENING_TAG + strFaultCode + SV11_FAULT_CODE_CLOSING_TAG);
        }
        if (strFaultString != null)
        {
            strbufXmlMsg.append(SV11_FAULT_STRING_OPENING_TAG + strFaultString + SV11_FAULT_STRING_CLOSING_TAG);
        }
        if (strFaultActor != null)
        {
            strbufXmlMsg.append(SV11_FAULT_ACTOR_OPENING_TAG + strFaultActor + SV11_FAULT_ACTOR_CLOSING_TAG);
        }

        strbufXmlMsg.append(SV11_CLOSING_TAGS);

        return strbufXmlMsg.toString();
    }

    /**
     * Same rules as the 1.1 builder: a null argument omits its element. The code goes inside
     * Code/Value and the string inside Reason/Text.
     */
    private String generateSoap12FaultMsg(String strFaultCode,
                                          String strFaultString,
                                          String strFaultActor)
    {
        StringBuffer strbufXmlMsg = new StringBuffer();

        strbufXmlMsg.append(SV12_OPENING_TAGS);

        if (strFaultCode != null)
        {
            strbufXmlMsg.append(SV12_FAULT_CODE_OPENING_TAG + strFaultCode + SV12_FAULT_CODE_CLOSING_TAG);
        }
        if (strFaultString != null)
        {
            strbufXmlMsg.append(SV12_FAULT_STRING_OPENING_TAG + strFaultString + SV12_FAULT_STRING_CLOSING_TAG);
        }
        if (strFaultActor != null)
        {
            strbufXmlMsg.append(SV12_FAULT_ACTOR_OPENING_TAG + strFaultActor + SV12_FAULT_ACTOR_CLOSING_TAG);
        }

        strbufXmlMsg.append(SV12_CLOSING_TAGS);

        return strbufXmlMsg.toString();
    }

    /**
     * Never returns null. Transports other than 0 and 1 get an empty map, so no Content-Type is
     * set for them.
     */
    private HashMap generateSoap11FaultHeaders(int iTransport)
    {
        HashMap hmHeaders = new HashMap();
        // prepare headers for different transport protocols
        switch (iTransport)
        {
            case 0:
            case 1:
                // transports 0 and 1 get the soap 1.1 content type header
                String strContentType = "text/xml";

                hmHeaders.put("Content-Type", strContentType);
                break;
            default:
                // other transports get no extra headers
                break;
        }
        return hmHeaders;
    }

    /**
     * application/soap+xml is the SOAP 1.2 media type, while 1.1 uses text/xml. The header must
     * match the envelope version chosen for the same MIME type.
     */
    private HashMap generateSoap12FaultHeaders(int iTransport)
    {
        HashMap hmHeaders = new HashMap();
        // prepare headers for different transport protocols
        switch (iTransport)
        {
            case 0:
            case 1:
                // transports 0 and 1 get the soap 1.2 content type header
                String strContentType = "application/soap+xml";
                hmHeaders.put("Content-Type", strContentType);
                break;
            default:
                // other transports get no extra headers
                break;
        }
        return hmHeaders;
    }
}
