package com.valredor.connectors.JMS;

import AppSide_Connector.CwBiDiEngine;
import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.valredor.connectors.JMS.Exceptions.UnrecoverableProcessingException;
import com.valredor.cwconnectorapi.CWConnectorUtil;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;

/**
 * Handle's processing messages for connector to retrieve a response message
 * for a synchronous verb
 *
 */
public class ResponseHandler {
	
	/**
	 * copyright constant
	 */
    public static final String copyrights =
            	"Licensed Material - Property of IBM " +
                "IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. " +
                "(C) Copyright IBM Corp. 1997, 2002 - All Rights Reserved. " +
                "US Government Users Restricted Rights - Use, duplication or disclosure " +
                "restricted by GSA ADP Schedule Contract with IBM Corp.";
	
    /**
     * Trace callbacks identifier for this class
     */
    protected static final String traceID = "ResponseHandler";
    
	/**
	 * Static helper method to manage retrieving or waiting for a response message for a given request.
	 * It determines if the verb's application-specific information names a response selector. If there is none,
	 * it selects on a correlation id equal to the message id of the incoming message that has been pulled
	 * off the request queue
	 * @param request Incoming message that is being processed
	 * @param responseTimeout max time this operation should wait; zero or less means no receive is attempted
	 * @param gateObj Business object whose verb may hold a response_selector
	 * @param session JMS session to use for creating MessageConsumer to get response from
	 * @param cc connection manager used to create the consumer
	 * @return javax.jms.Message response message, or null if none was received
	 */
	public static Message getResponse(Message request, 
            						  long responseTimeout,
            						  BusinessObjectInterface gateObj,
            						  Session session,
            						  BaseConnectionManager cc) 
		throws UnrecoverableProcessingException {
		
		WrapperUtil.traceEnter(traceID,
			"getResponse for thread " + Thread.currentThread() + " and request message " + WrapperUtil.describe(request));		

		Thread conThread = Thread.currentThread();			
		MessageConsumer consumer = null;
		Message responseMessage = null;
		Destination outQ = null;
		try {
			//generate message selector using correlation id of originating request
			String gateQuery = null;
			String selector = null;
			
			//No selector in the verb's ASI - write a "JMSCorrelationID = '<JMSMessageID of request>'" selector
			gateQuery = getASIValOfVerb(gateObj, "response_selector");
			if(gateQuery == null) {
				// The response is expected to carry the request's JMSMessageID as its
				// JMSCorrelationID.
				selector = "JMSCorrelationID = '" + request.getJMSMessageID() + "'";				
			}
			else {
				selector = ResponseHandler.buildQueryFromBO(gateObj, gateQuery);
			}

			//create a consumer on the request's reply-to destination
			outQ = request.getJMSReplyTo();
			JavaConnectorUtil.traceWrite(5,
				"Message selector being set on the response consumer: " + selector);
			consumer = cc.createConsumer(session, outQ, selector, false);
		} catch(JMSException jex) {
			// outQ is still null if the failure came before the reply-to destination was read.
			String err = WrapperUtil.generateAndLogMsg(27015,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					new String[] {WrapperUtil.getDestinationName(outQ), jex.getMessage(), jex.getLinkedException() + ""});
			throw new UnrecoverableProcessingException(err);
		}
		
		// With a timeout of zero or less, no receive is attempted, null is returned, and the
		// consumer is still closed below.
		if(responseTimeout > 0) {
			JavaConnectorUtil.traceWrite(5,
				"ResponseHandler: " + conThread + " will wait up to " + responseTimeout + " millisecond(s) for a response message.");
			try {
				responseMessage = consumer.receive(responseTimeout);
			} catch (JMSException e) {
				try {
					consumer.close();
				} catch (JMSException ce) {
					CWConnectorUtil.printStackTrace(ce);
				}
				String s = WrapperUtil.generateAndLogMsg(21021,
						6,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,				
						new String[] {e.getMessage()});
				throw new UnrecoverableProcessingException(s);
			}
		}

		
		//close consumer
		try {
			// A failure in commit or close is only logged. It never stops the received response
			// from being returned.
			try {
				session.commit();
			} finally {
				if(consumer != null) {
					consumer.close();
				}
			}
		} catch (JMSException e) {
			CWConnectorUtil.printStackTrace(e);
			//a failure here is logged but not fatal
			WrapperUtil.generateAndLogMsg(21017,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,					
					new String[] {BaseConnectionManager.describeConnection(null), e.getMessage(), e.getLinkedException()+""});
		}

		//return a message for the response connection 
		if(responseMessage != null) {
			WrapperUtil.traceExit(traceID, 
				"Return Response for thread " + Thread.currentThread() + " and request message " + WrapperUtil.describe(request), responseMessage);				
		}
		else {
			WrapperUtil.traceExit(traceID, 
				"No Response for thread " + Thread.currentThread() + " and request message " + WrapperUtil.describe(request));				
		}
		// Null when no receive was attempted or the wait timed out.
		return responseMessage;
	}

	/**
	 * Assistant method to parse the gating ASI looking for a ASI in the form:
	 * <br><br>
	 * query:attrName1, attrName2, attrName3,...attrNameN
	 * <br><br>
	 * The above means that  substitution tokens embedded in the query of the format
	 * {x}
	 * where x is an integral value from 1 to N, should be replaced with the value 
	 * of the att name given in the x-th attribute in the list of attributes following 
	 * the query:
	 * <br>
	 * The resulting string is then used as a JMS message selector 
	 * for finding a response message on a queue.
	 * @param boi BO to pull attribute values and query from
	 * @param definedQuery query string (with embedded attribute list) from gating ASI
	 */    
	private static String buildQueryFromBO(BusinessObjectInterface boi, String definedQuery)
		throws UnrecoverableProcessingException {
		String query = null;
		String attrList = null;
		Vector attrVals = new Vector();
		String ColonStr = ":";
		String CommaStr = ",";
		StringTokenizer st = null;
		int tokens = -1;
		String tok = null;
		
		// The first colon splits the query from its attribute list, so a colon cannot appear
		// inside the query text. For example, Id = '{1}':OrderId gives query Id = '{1}' and
		// attribute list OrderId.
		int idxOfColon = definedQuery.indexOf(ColonStr);
		if(idxOfColon == -1) {
			//No attr list given, get a pure query
			query = definedQuery;
		}
		else {
			query = definedQuery.substring(0, idxOfColon);
			attrList = definedQuery.substring(idxOfColon + 1);
			//see if we have any attribute list at all.
			//since we got a colon with no attr names after it, that's an error
			if((attrList == null) || (attrList.length() == 0)) {
				String err = WrapperUtil.generateAndLogMsg(25009,
							6,
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,						
							new String[] {definedQuery, boi.getName(), boi.getVerb()});
					throw new UnrecoverableProcessingException(err);
			}
			
			//Get the attr names from the attrList
			st = new StringTokenizer(attrList, CommaStr);
			tokens = st.countTokens();
			for(int i = 0; i < tokens; i++) {
				tok = st.nextToken();
				String attrName = tok.trim();
				try {
					Object attrVal = boi.getAttribute(attrName);
					attrVals.add(attrVal);
				} catch(CxObjectNoSuchAttributeException e) {
					String err = WrapperUtil.generateAndLogMsg(25008,
						6,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						new String[]{boi.getName(), boi.getVerb(), e.getMessage()});
					throw new UnrecoverableProcessingException(err);
				}
			}
		}
		

		/** Bidi transform START - query*/
		boolean bidiInAps = false;
		// BiDi transformation runs only when BiDi.Transformation parses as true,
		// case-insensitively.
		String appBiDiFormat=null, appBiDiConfigProp=JavaConnectorUtil.getConfigProp("BiDi.Transformation");
		if( appBiDiConfigProp!=null )
		{
			bidiInAps = (Boolean.valueOf(appBiDiConfigProp)).booleanValue();
		}	
		if( bidiInAps )
		{
			appBiDiFormat = JavaConnectorUtil.getConfigProp("BiDi.Application");
			// Only the literals of the query are transformed, before substitution, so substituted
			// attribute values are never BiDi-transformed.
			query=bidiTransformLiterals(query,appBiDiFormat);
		}
		/** Bidi transform END - query*/

		//Process user query
		return substitutePlaceHolders(query, attrVals, boi.getName(), boi.getVerb());
	}/**
	 * Parsing algorithm to detect and transform quoted literals within a request's query identifier.
	 * Literals starting with a placeholder such as '{1}' are left untouched.
	 * @param query the query identifier to be processed.
	 * @param appBiDiFormat BiDi format string to apply to literals. 
	 * @return updated query identifier, or the unchanged query if a literal is not terminated.
	 */
	private static String bidiTransformLiterals( String query, String appBiDiFormat )
	{		
		StringBuffer resList=null;
		String nextLiteralSubStr=null,literalStartChar="'",literalEndChar="'";
		char leftCurlyBrace='{',rightCurlyBrace='}';
		int literalStartIdx=0,literalEndIdx=0,literalScanIdx=0,searchIdx=0;
		boolean placeHolder=false;

		while( (literalStartIdx=query.indexOf(literalStartChar.charAt(0),searchIdx))!=-1 )
		{
			literalScanIdx=literalStartIdx+1;
			// A literal starting with '{' followed by anything but '{' or '}' is a placeholder
			// such as '{1}' and is not transformed. Literals starting with '{{' or '{}' are
			// escapes and are transformed.
			if( literalStartIdx+2 < query.length() && query.charAt(literalStartIdx+1) == leftCurlyBrace && query.charAt(literalStartIdx+2) != leftCurlyBrace && query.charAt(literalStartIdx+2) != rightCurlyBrace)
			{
				//Literal holds a placeholder, do not transform
				placeHolder=true;
			}

			//Find the closing quote of the literal, skipping escaped (doubled) quotes
			while( (literalEndIdx=query.indexOf(literalEndChar.charAt(0),literalScanIdx))!=-1 )
			{
				// A doubled quote is an escaped quote inside the literal. Only a quote at the end
				// of the string, or one not followed by another quote, closes it. For example,
				// 'it''s' closes at its last quote.
				if( literalEndIdx+1 == query.length()  || query.charAt(literalEndIdx+1) != literalEndChar.charAt(0))
				{
					break;
				}
				//Must be an escaped literal end character, check next literal end character
				literalScanIdx=literalEndIdx+2;
			}

			//Is this a malformed query string
			if( literalEndIdx==-1 )
			{
				// An unterminated literal ends the scan; literals before it keep their
				// transformation.
				return query;
			}
			searchIdx=literalEndIdx+1;

			//Do processing on the literal
			if( !placeHolder )
			{
				resList = new StringBuffer(query);
				nextLiteralSubStr = CwBiDiEngine.BiDiStringTransformation( resList.substring(literalStartIdx+1,literalEndIdx), null,appBiDiFormat);
				
				query=resList.replace(literalStartIdx+1,literalEndIdx,nextLiteralSubStr).toString();
				// Resume just past the new closing quote, because the transformed literal can
				// differ in length from the original. For example, a literal opening at 5 whose
				// new text has 3 characters gives 5 + 3 + 2 = 10.
				searchIdx=literalStartIdx+nextLiteralSubStr.length()+2;
			}
			placeHolder=false;
		}	
		return query;
	}
	
	private static String substitutePlaceHolders(String query, Vector attributeValues, String boName, String boVerb)
		throws UnrecoverableProcessingException {
		
		String leftCurlyBrace = "{";
		String nextNumber = null;
		int nextLeftBraceIdx = 0;
		int nextRightBraceIdx = 0;
		int accumLeftBraceIdx = 0;
		int attrIdx = -1;
		StringBuffer resList=null;
		

		while( (nextLeftBraceIdx=query.indexOf(leftCurlyBrace.charAt(0),accumLeftBraceIdx))!=-1 )
		{
			// A '{' at the very end has no later '}' and ends substitution as well.
			if( nextLeftBraceIdx+1 == query.length() ) {
				break;
			}
			//Does another left brace follow directly. Keep only one of them
			if( query.charAt(nextLeftBraceIdx+1) == leftCurlyBrace.charAt(0) )
			{
				//Remove one of the left brace characters.
				query=(new StringBuffer(query)).deleteCharAt(nextLeftBraceIdx).toString();
				accumLeftBraceIdx=nextLeftBraceIdx+1;
				continue;
			}
			//Does the right brace follow directly. Drop the left brace if so
			else if( query.charAt(nextLeftBraceIdx+1) == '}')
			{
				//Remove the left brace character.
				query=(new StringBuffer(query)).deleteCharAt(nextLeftBraceIdx).toString();
				accumLeftBraceIdx=nextLeftBraceIdx+1;
				continue;
			}

			//Detect the right brace character
			nextRightBraceIdx = query.indexOf('}',nextLeftBraceIdx+1);
			// A '{' with no later '}' ends substitution and leaves the rest of the query as it
			// stands.
			if(nextRightBraceIdx == -1) {
				break;
			}
			resList = new StringBuffer(query);
			nextNumber = resList.substring(nextLeftBraceIdx+1,nextRightBraceIdx).trim();

			//Is it a number and then does the value exist in the list
			Object str = null;
			try {
				// Placeholders are 1-based and trimmed, so '{ 2 }' takes the second listed
				// attribute. '{0}' gives index -1 and is rejected below, as is any number past the
				// list.
				attrIdx = Integer.parseInt(nextNumber);
				// Attribute values are converted to String, with single quotes doubled.
				str = attributeValues.get(attrIdx-1).toString().replaceAll("'", "''");
			}
			catch(NumberFormatException e) {
				String err = WrapperUtil.generateAndLogMsg(25008,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,				
					new String[]{boName, boVerb, e.getMessage()});				
				throw new UnrecoverableProcessingException(err);
			}
			catch(RuntimeException e) {
				String err = WrapperUtil.generateAndLogMsg(25008,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,				
					new String[]{boName, boVerb, e.getMessage()});
				throw new UnrecoverableProcessingException(err);
			}

			//Replace the current number and keep parsing.
			query=resList.replace(nextLeftBraceIdx,nextRightBraceIdx+1,(String)str).toString();
			// Resume right after the inserted value, so braces inside an attribute value are never
			// read as placeholders.
			accumLeftBraceIdx=nextLeftBraceIdx+((String)str).length();
		}
		return query;		
	}
	
	/**
	 * Helper method to collect the value of an ASI for a verb of a given name
	 */
	private static String getASIValOfVerb(BusinessObjectInterface boi, String asiName) {
		String rc = null;
		String SemicolonStr = ";";
		String EqualSenseStr = "=";
		StringTokenizer st = null;
		int tokens = -1;
		String tok = null;
		
		String verb = boi.getVerb();
		// With no verb or no verb ASI, the caller falls back to the correlation-id selector.
		if(verb == null) {
			return null;
		}
		String appText = boi.getVerbAppText(verb);
		if(appText == null) {
			return null;
		}
		
		//tokenize the app text as separated string pairs of the format 'tag=value'
		st = new StringTokenizer(appText.trim(), SemicolonStr);
		tokens = st.countTokens();
		for(int i = 0; i < tokens; i++) {
			tok = st.nextToken().trim();
			int idx = tok.indexOf(EqualSenseStr);
			if(idx == -1) {
				continue;
			}
			String name = tok.substring(0, idx);
			if(name.equalsIgnoreCase(asiName)) {
				//found it...
				rc = tok.substring(idx + 1);
				break;
			}
		}
		
		return rc;
	}		
}
