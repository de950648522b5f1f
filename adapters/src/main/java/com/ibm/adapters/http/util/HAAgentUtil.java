/*
 * Supplies the HTTP adapter's protocol IDs and fault texts, and renders a fault as an HTML error
 * page. generateFaultMessage passes the code, info and actor to generateHtmlFaultMessage. That
 * method places each non-null value in heading tags between a fixed page header and footer.
 * generateFaultMessageProtocolHeaders gives the text/html content type that matches this page for
 * HTTP and HTTPS. The getFault* methods return fixed English strings, and initProtocolIds copies
 * the ID constants into inherited fields.
 */
package com.ibm.adapters.http.util;

import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.util.HashMap;

/**
 * This class is the agent util for the HTTP adapter. It contains the protocol IDs
 * and the protocol specific fault messages.
 */
public class HAAgentUtil extends PAAgentUtil {

	/**
	 * This constant holds the copyright statement.
	 */
	public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	
	/**
	 * Simple and full IDs share one value, so whichever form a lookup asks for, it gets "http".
	 */
	public final static String PROTOCOL_HTTP_SIMPLE_ID = "http";
	public final static String PROTOCOL_HTTP_FULL_ID = "http";

	/**
	  * Constants defining the list of <code>http</code> and <code>https</code> protocol IDs.
	  */
	public final static String PROTOCOL_HTTPS_SIMPLE_ID = "https";
	public final static String PROTOCOL_HTTPS_FULL_ID = "https";


	/**
	 * Constants describing the protocol specific errors
	 */
	private final static String HFM_OPENING_TAGS = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"" +
	                                          "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">" +
	                                          "<html lang=\"en\" xml:lang=\"en\">" +
											  "<head>" +
											  "<title>Error 500</title>" +
											  "</head>" +
											  "<body>" +
                                              "<h1>Internal Server Error during request executing. </h1>" +
                                              "<hr />" +
                                              "<h3>";

	/**
	 * Appended after every fault section, so with HFM_OPENING_TAGS it frames the page even when
	 * code, info and actor are all null.
	 */
	private final static String HFM_CLOSING_TAGS = "<hr />" +
	                                          "</body>" +
									  		  "</html>";

	private final static String HFM_FAULT_CODE_OPENING_TAG = "<h3>";
	private final static String HFM_FAULT_CODE_CLOSING_TAG = "</h3>";

	private final static String HFM_FAULT_STRING_OPENING_TAG = "<h3>";
	private final static String HFM_FAULT_STRING_CLOSING_TAG = "</h3>";

	private final static String HFM_FAULT_ACTOR_OPENING_TAG = "<h3>";
	private final static String HFM_FAULT_ACTOR_CLOSING_TAG = "</h3>";

	/**
	 * Returned by getFaultClientCode and getFaultServerCode, and shown as the first heading when
	 * passed back in as faultCode.
	 */
	private final String FAULT_CODE_CLIENT = "Error Code: Client";
	private final String FAULT_CODE_SERVER = "Error Code: Server";

	private final String FAULT_STRING_ERROR_GENERATING_REQUEST_OBJECT =     "Failure in generating request object out of the request message.";
	private final String FAULT_STRING_ERROR_NO_VERB_ON_REQUEST_BO =         "Failure in generating request object - no verb could be set on the request bo: ";
	private final String FAULT_STRING_ERROR_PARSING_REQUEST =               "Cannot Parse the message";
	private final String FAULT_STRING_REQUEST_NOT_SUBSCRIBED =              "Message Not Subscribed";
	private final String FAULT_STRING_ERROR_COMPOSING_RESPONSE =            "Service executed. Processor cannot compose response message";
	private final String FAULT_STRING_CANNOT_INVOKE_SERVICE =               "Internal Error. Requested Service cannot be invoked";


	/**
	 * Hands code, info and actor to generateHtmlFaultMessage, so every fault this adapter produces
	 * is an HTML document rather than another format.
	 */
	public String generateFaultMessage(String faultCode, String faultInfo, String faultActor, String faultDetailData)
	{
		return generateHtmlFaultMessage(faultCode, faultInfo, faultActor);
	}


	/**
	 * Builds a new map on each call. For PROTOCOL_HTTP_TYPE or PROTOCOL_HTTPS_TYPE it holds
	 * Content-Type text/html. For any other protocol ID it comes back empty, never null.
	 */
	public HashMap generateFaultMessageProtocolHeaders(int protocolId, String faultContent)
	{
		HashMap headers = new HashMap();

		switch (protocolId)
		{
			// HTTP and HTTPS protocol types
			case PROTOCOL_HTTP_TYPE:
			case PROTOCOL_HTTPS_TYPE:
				headers.put("Content-Type", "text/html");
				break;
		}

		return headers;
	}

    /**
     * Returns the same constant for any adapterName, null included.
     */
    public String getFaultClientCode(String adapterName)
    {
        return FAULT_CODE_CLIENT;
    }

    public String getFaultServerCode(String adapterName)
    {
        return FAULT_CODE_SERVER;
    }

    public String getFaultErrorGeneratingRequestBo(String adapterName)
    {
        return FAULT_STRING_ERROR_GENERATING_REQUEST_OBJECT;
    }

    public String getFaultErrorNoVerbOnRequestBo(String adapterName)
    {
        return FAULT_STRING_ERROR_NO_VERB_ON_REQUEST_BO;
    }

    public String getFaultErrorParsingRequestPayload(String adapterName)
    {
        return FAULT_STRING_ERROR_PARSING_REQUEST;
    }

    public String getFaultErrorRequestBoNotSubscribed(String adapterName)
    {
        return FAULT_STRING_REQUEST_NOT_SUBSCRIBED;
    }

    public String getFaultErrorComposingResponsePayload(String adapterName)
    {
        return FAULT_STRING_ERROR_COMPOSING_RESPONSE;
    }

    public String getFaultErrorCannotInvokeService(String adapterName)
    {
        return FAULT_STRING_CANNOT_INVOKE_SERVICE;
    }

	/**
	 * Initialize the protocol IDs fields.
	 */
	protected void initProtocolIds()
	{
		// The full and simple fields receive the same value for each scheme, "http" for HTTP and
		// "https" for HTTPS.
		protocolHttpFullId     = PROTOCOL_HTTP_FULL_ID;
		protocolHttpSimpleId   = PROTOCOL_HTTP_SIMPLE_ID;
		protocolHttpsFullId    = PROTOCOL_HTTPS_FULL_ID;
		protocolHttpsSimpleId  = PROTOCOL_HTTPS_SIMPLE_ID;
	}


	/**
	 * Example: code "Error Code: Server", info null, actor "X" gives the opening tags, then
	 * <h3>Error Code: Server</h3><h3>X</h3>, then the closing tags.
	 */
	private String generateHtmlFaultMessage(String faultCode, String faultInfo, String faultActor)
	{
		StringBuffer message = new StringBuffer(HFM_OPENING_TAGS);

		// A null part is left out entirely. An empty string still adds an empty pair of heading
		// tags, and values are appended exactly as given.
		if (faultCode != null)
		{
			message.append(HFM_FAULT_CODE_OPENING_TAG);
			message.append(faultCode);
			message.append(HFM_FAULT_CODE_CLOSING_TAG);
		}

		if (faultInfo != null)
		{
			message.append(HFM_FAULT_STRING_OPENING_TAG);
			message.append(faultInfo);
			message.append(HFM_FAULT_STRING_CLOSING_TAG);
		}

		if (faultActor != null)
		{
			message.append(HFM_FAULT_ACTOR_OPENING_TAG);
			message.append(faultActor);
			message.append(HFM_FAULT_ACTOR_CLOSING_TAG);
		}

		message.append(HFM_CLOSING_TAGS);

		return message.toString();
	}
}
