package com.ibm.adapters.protocol.util.http;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;

import java.util.StringTokenizer;

/**
 * Parses a Content-Type value into its media type and an optional charset parameter; all other
 * parameters are ignored.
 */
public class PAHttpContentTypeHeaderObj{
	
	/**
	 * This instance variable stores the message's content-type
	 */	
	private String msgContentType;
	/**
	 * This instance variable stores the message's character set
	 */	
	private String charset;
		
	/** PAHttpContentTypeHeader object constructor 
	 * @param content the content type string
	 * 
	 * <p>
	 * This constructor accepts a content type and parses it.
	 * </p>
	 * 
	 */
	public PAHttpContentTypeHeaderObj(String content) throws PAInitializationException {
		 
	    // Only null and the empty string are rejected, with message 44014. A whitespace-only value
	    // passes and becomes the content type.
	    if(content == null || content.equals("")) {	    						     		
    		String errMsg = CWConnectorUtil.generateMsg(44014,
					4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);		 
    		CWConnectorUtil.logMsg(errMsg);	    		
    		throw new PAInitializationException(errMsg);   		
	    } else  {

		 // StringTokenizer skips empty tokens and trims nothing, so "text/xml; charset=utf-8"
		 // yields "text/xml" and " charset=utf-8". Input of only ";" yields no tokens and leaves
		 // the content type null.
		 StringTokenizer st  = new StringTokenizer(content,";");
		 // first part is media-type
		 if(st.hasMoreElements())
			 setContentType(st.nextToken());
		 
		 while(st.hasMoreElements()) {
		 	String token = st.nextToken();
		 	int startPosition = 0;
		    // look for charset
		 	if((startPosition = token.indexOf(PAHttpConstStrings.PA_HTTP_CHARSET)) > -1) {
		 		int startIndex = token.indexOf('=', startPosition);
		 		// A charset parameter without '=' ends parsing silently, leaving charset unset and
		 		// any later parameters unread.
		 		if(startIndex < 0) return;
		 		// This is the text from "charset" up to '='. For "charset =x" it is "charset ",
		 		// whose trailing space triggers error 44015. An empty value, as in "charset=",
		 		// also triggers error 44015.
		 		String tempCharSet = token.substring(startPosition,startIndex);
		 		String tempStr = token.substring(startIndex+1);
		 		//can there be LWS between = and the value??? Will see later.
		 		if(	(tempCharSet.charAt(tempCharSet.length()-1) != ' ') && // this is ok because = follows immediately
		 			(tempCharSet.charAt(tempCharSet.length()-1) != '\t') &&
		 			(tempCharSet.charAt(tempCharSet.length()-1) != '\n') &&
					(tempCharSet.charAt(tempCharSet.length()-1) != '\r') && 
					(tempStr.length() > 0) &&
					(tempStr.charAt(tempStr.length()-1) != ' ') &&
					(tempStr.charAt(tempStr.length()-1) != '\t') &&
					(tempStr.charAt(tempStr.length()-1) != '\r') &&
					(tempStr.charAt(tempStr.length()-1) != '\n')
					) {
						// Quotes become spaces before trimming, so "\"utf-8\"" gives utf-8.
						setCharset(tempStr.replace('"',' ').replace('\'',' ').trim());
						// If several charset parameters appear, the last one wins.
						continue;
					} else {
						String errMsg = CWConnectorUtil.generateMsg(44015,4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,content);
						CWConnectorUtil.logMsg(errMsg);
				   		throw new PAInitializationException(errMsg);						
					}
				}				
		 }
	    }
	}

	/** 
	 * returns the charset value
	 * @return (String) charset value
	 */
	
	public String getCharset() {
		return charset;
	}

	/**
	 * returns the Content-Type in the obj
	 * @return (String) ContentType value
	 */

	public String getContentType() {
		return msgContentType;
	}

	/**
	 * returns the first token in the content type
	 * @return (String) part of the ContentType value
	 */
	public String getFirstPartOfContentType() {
		// Needs a content type containing '/'. "text/xml" gives "text". Without '/',
		// substring(0,-1) throws StringIndexOutOfBoundsException.
		return msgContentType.substring(0,msgContentType.indexOf('/'));
	}
	
	/** static method
	 * returns the first token in the content type
	 * @return (String) part of the ContentType value
	 */
	public static String getFirstPartOfContentType(String contentType) {
		return contentType.substring(0,contentType.indexOf('/'));
	}

	/**
	 * This method sets the character set object
	 * @param s
	 */
	
	 public void setCharset(String s) {
	 	charset = s;
	 }

	/**
	 * This method sets the content-type object
	 * @param s
	 */	
	public void setContentType(String s) {
	 	msgContentType = s;		
	}
	
	// The following routines provide utility methods for the
	// other classes.
	
	/**
	 * This method creates a content-type header with charset initialized to
	 * the supplied value. If charset is null, no charset value is set 
	 * @param s
	 * @param charsetval
	 * @return String contenttType
	 */	
	public static String constructContentTypeHeader(String s,String charsetval) {
		String suffix = ";";
		if(charsetval != null && !charsetval.trim().equals("") ) {
			suffix = suffix.concat(PAHttpConstStrings.PA_HTTP_CHARSET +'='+charsetval);
		}
		// Always appends ';'. With no charset the result is "text/xml;", and with one it is
		// "text/xml;charset=utf-8", with no space after ';'.
		return (s + suffix);
	}
	
}
