package com.ibm.adapters.protocol.util.http;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;

import java.util.StringTokenizer;

/**
 * HTTP Content-Type header representation Object. For HTTP header, 
 * Content-Type can have maximum of 2 parameters. One is content type
 * itself and the second, optional, is charset. This object represent this 
 * header.
 */
public class PAHttpContentTypeHeaderObj {
    /**
     * Message Content Type
     */
    private String msgContentType;

    /**
     * Message charset
     */
    private String charset;
    
    /**
     * construct using String input: str. For example "text/html;charset=EUC-JP"
     * @param str Raw Content-Type header
     * @throws PAInitializationException Not a valid HTTP header.
     */
    public PAHttpContentTypeHeaderObj(String str) 
    throws PAInitializationException
    {
        // Only null and "" are rejected; a whitespace-only header passes this check.
        if (str == null || str.equals("")) {
		    String errMsg = CWConnectorUtil.generateMsg(44014,
			        4,
			        JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
		    JavaConnectorUtil.logMsg(errMsg);
		    throw new PAInitializationException(errMsg);
        }

        // The first token becomes the content type, untrimmed. For example, "text/html;
        // charset=EUC-JP" gives "text/html" and the parameter " charset=EUC-JP". Input made only
        // of separators, such as ";", yields no tokens and leaves the content type null.
        StringTokenizer st = new StringTokenizer(str, ";");

        //now we have a string like "text/html;charset=EUC-JP"
        //get the param
        if (st.hasMoreElements()) {
            String contentType = (String) st.nextToken();
            this.setContentType(contentType);
        }

        while (st.hasMoreElements()) {
            String contentTypeParam = (String) st.nextToken();

            // This is a substring match, so any parameter containing "charset" anywhere is taken.
            // A later charset parameter overwrites an earlier one.
            if (contentTypeParam.indexOf("charset") < 0) {
                continue;
            }

            int foundPos = contentTypeParam.indexOf("charset");
            // The '=' is searched from where "charset" starts. Without one, parsing stops and
            // later parameters are never read.
            int endPos = contentTypeParam.indexOf('=', foundPos);

            if (endPos < 0) {
                //target is not found. The content type header string is problematic
                break;
            }

            String paramName = contentTypeParam.substring(foundPos, endPos);
            String paramValue = contentTypeParam.substring(endPos + 1);
            
            // Whitespace just before '=' or at the end of the value is rejected. "charset =x" and
            // "charset=x " both throw, while "charset= x" passes and is trimmed below.
            if(
		            paramValue.length() == 0 ||
		            paramName.charAt(paramName.length() - 1) == ' ' ||
				    paramName.charAt(paramName.length() - 1) == '\t' ||
				    paramName.charAt(paramName.length() - 1) == '\n' ||
				    paramName.charAt(paramName.length() - 1) == '\r' ||
				    paramValue.charAt(paramValue.length() - 1) == ' '
		    		||
					paramValue.charAt(paramValue.length() - 1) == '\t'
					||
					paramValue.charAt(paramValue.length() - 1) == '\r'
					||
					paramValue.charAt(paramValue.length() - 1) == '\n'
            		
            )
		    {
			    String errMsg = CWConnectorUtil.generateMsg(44015,
					    4,
					    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,str);
			    JavaConnectorUtil.logMsg(errMsg);
			    throw new PAInitializationException(errMsg);
		    }
            
            // Quotes become spaces and the result is trimmed, so "\"EUC-JP\"" gives "EUC-JP".
            this.setCharset(paramValue.replace('\"',' ').replace('\'', ' ').trim());
        }

    }

    /** 
     * Get character set of this message
     * @return Returns the charset.
     */
    public String getCharset() {
        return charset;
    }

    /** 
     * Get message content type
     * @return Returns the contentType.
     */
    public String getContentType() {
        return msgContentType;
    }

    /** 
     * Get first part of the content type String. For example: 
     * For HTTP header "text/html;charset=EUC-JP",
     * The function will return "text"
     * @return first part of the content type String. e.g. text
     */
    public String getFirstPartOfContentType() {
        // Requires a '/' in the content type; otherwise substring(0, -1) throws
        // StringIndexOutOfBoundsException. The stored type is untrimmed, so any leading spaces are
        // returned too.
        return msgContentType.substring(0, msgContentType.indexOf('/'));
    }
    
    /**
     * Static function for retrieve first part of the Content-Type header.
     * @param str 
     * @return first part of the content type String. e.g. text
     */
    public static String getFirstPartOfContentType(String str) {
        // Same '/' precondition as the instance method.
        return str.substring(0, str.indexOf('/'));
    }
    
    /**
     * Set Character Set of the message
     * @param charset The charset to set.
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * Set message content type
     * @param contentType The contentType to set.
     */
    public void setContentType(String contentType) {
        this.msgContentType = contentType;
    }
    
    /**
     * construct a new Content-Type header using the input
     * @param contentTypeString content type String, such as text/html
     * @param charset charset string, such as euc-jp
     * @return constructed Content-Type header. For example: text/html;charset=euc-jp
     */
    public static String constructContentTypeHeader(String contentTypeString, String charset) {
        StringBuffer buf = new StringBuffer();
        buf.append(contentTypeString);
        buf.append(";");
        // The ';' is always appended, so a blank charset yields "text/html;". A non-blank charset
        // is appended untrimmed.
        buf.append(
                (charset == null || charset.trim().length() == 0) ?
                "" :
                (new StringBuffer().append("charset=").append(charset)).toString() );
        
        return buf.toString();
    }
}
