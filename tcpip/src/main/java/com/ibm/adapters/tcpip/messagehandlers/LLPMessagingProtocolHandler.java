package com.ibm.adapters.tcpip.messagehandlers;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.ProtocolAdapterConstants;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.tcpip.exceptions.TCPIPException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/** 
 * Reconstitue and validate messages at incoming side to communication channel.
 * Look for LLP messages in every incoming business object's Content Container.
 * Wrap/unwrap LLP messages on outgoing side to communication channel.
 */

public class LLPMessagingProtocolHandler implements ProtocolAdapterConstants, LLPConstants {

    public static final String copyright = "\n\nCopyright notice\n\n";

    private static BusinessObjectInterface OPort = null;

    // shared message list, reused by the parse methods
    private static ArrayList messageList = new ArrayList();
    
    
    /* Returns the trailing incomplete message text, or "FAILURE" if the
     * Content attribute is not a container.
     *  
     * side effects: if complete messages found, they are set as Content of outBo
     */
    public static String checkForCompleteInputMessage( BusinessObjectInterface inBo, BusinessObjectInterface outBo ) throws Exception {

        String returnValue = new String();
        String completePart = "";
        ArrayList completeMessages = new ArrayList();
        HashMap resultingHashMap = new HashMap();
        
        CWConnectorUtil.generateAndTraceMsg( 4, 40038,
        		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:checkForCompleteInputMessage" );
        
        CxObjectContainerInterface ctnr = null;
        
        try {
        	ctnr = (CxObjectContainerInterface) inBo.getAttribute( "Content");
        } catch ( ClassCastException e ) {
        	return "FAILURE";
        }
       
    	String messages = PABoUtil.getNCardContent ( ctnr, "Content" );
    	CWConnectorUtil.traceWrite(5,"checkForCompleteInputMessage:wrappedMsg:"+messages+":"+(messages == null ? 0 : messages.length()));

        String encoding = (String) inBo.getAttrValue("CharSet");
        CWConnectorUtil.traceWrite(5,"checkForCompleteInputMessage:encoding:"+encoding);

        // The third argument only selects the overload; its value is never read. A null Content
        // text or a null CharSet makes this return null, and then the method returns "".
        resultingHashMap = LLPMessagingProtocolHandler.parseForMessages(messages, encoding, "");
        
        completeMessages.clear();
        if( resultingHashMap != null ) {
            if( resultingHashMap.containsKey( "MessageList" ) ) {
            	completeMessages = (ArrayList)resultingHashMap.get( "MessageList" );
            }
            
            if( resultingHashMap.containsKey( "IncompleteMessage" ) ) {
            	returnValue = (String)resultingHashMap.get( "IncompleteMessage" );
            }
        }
        
        CWConnectorUtil.traceWrite(5,"checkForCompleteInputMessage:checkMessageList size:"+completeMessages.size());

        if ( completeMessages != null ) {
            for (int i = 0; i < completeMessages.size(); i++) {
                // Complete messages are joined with their SOB and EOB,CR framing intact, so outBo
                // Content stays a byte-for-byte LLP stream.
                completePart += (String)completeMessages.get(i);
            }

            CWConnectorUtil.traceWrite(5,"checkForCompleteInputMessage: completeText:"+ completePart );

            try {
            	// outBo is only written when at least one complete message was found. With none,
            	// its Content and CharSet are left as they were.
            	if ( completeMessages.size() > 0 ) {
            	    outBo.setAttrValue("Content", PABoUtil.setNCardContent(completePart, "BIA_ContentBO", "Content") );
                    outBo.setAttrValue("CharSet", encoding );
            	}
            } catch ( ClassCastException e ) {
            	return "FAILURE";
            }
		    
            CWConnectorUtil.traceWrite(5,"checkForCompleteInputMessage:incompleteContentText:"+returnValue);
        }
        
        CWConnectorUtil.generateAndTraceMsg( 4, 40039,
        		CWConnectorUtil.CONNECTOR_MESSAGE_FILE,	"LLPMessagingProtocolHandler:checkForCompleteInputMessage" );
        
        // The caller gets back the unfinished tail, including its SOB, to prepend to the next
        // chunk of input.
        return returnValue;
    }

    //-                
    // always output
    // only return "success"
    // set queue output                       
    //              		
    public static String processResponse( BusinessObjectInterface inBo, BusinessObjectInterface outBo ) throws Exception {
        CWConnectorUtil.generateAndTraceMsg( 4, 40038,
        		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:processResponse" );

        CWConnectorUtil.traceWrite(5,"InputMessage:"+inBo.dump());
                
        CxObjectContainerInterface ctnr = null;
        String messages = null;
        String report = "Hello Sam";

        // Unlike the other entry points, a non-container Content is not caught here, so the
        // ClassCastException propagates to the caller.
        ctnr = (CxObjectContainerInterface) inBo.getAttribute( "Content");

     	messages = PABoUtil.getNCardContent ( ctnr, "Content" );

    	String encoding = (String) inBo.getAttrValue("CharSet");
    	boolean status = true;
        // CharSet is copied before the try, so it is set even when Status ends up -1.
        outBo.setAttrValue( "CharSet", encoding );

    	if ( status ) {
	        try {
	        		// Only the first business object in the input container is serialized as
	        		// text_namevalue. A failure anywhere in this block sets Status to -1, but the
	        		// method still returns "success".
	        		outBo.setAttrValue( "Content",
	        		PABoUtil.setNCardContent(CWConnectorUtil.boToString( 
	        		        new CWConnectorBusObj( ctnr.getBusinessObject(0)), "text_namevalue" ), "BIA_ContentBO", "Content" ) );
	        		outBo.setAttrValue( "ResponseAttributeName", "Error" );
        		outBo.setAttrValue( "ResponseDataMimeType", "text_namevalue" );
	        		outBo.setAttrValue( "Status", Integer.toString( 1 ) );
	        } catch (Exception e) {
	            outBo.setAttrValue("Status", Integer.toString(-1));
	        }
    	} else {
    	    outBo.setAttrValue("Status", Integer.toString(-1));
    	}
    	
        CWConnectorUtil.generateAndTraceMsg( 4, 40039,
        		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:processResponse" );

        return "success";
    }

    // Unwraps every LLP message found in the Content of inBo and
    // sets them as the "LLPMessages" container of outBo.
    // Returns "" on success, "FAILURE" if a Content attribute is not a container.
    public static String parseInputMessageToLLPMessages( BusinessObjectInterface inBo, BusinessObjectInterface outBo ) throws Exception {
        CWConnectorUtil.generateAndTraceMsg( 4, 40038,
        		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:parseInputMessageToLLPMessages" );

        try {
            JavaConnectorUtil.traceWrite(5, "LLPMessagingProtocolHandler.parseInputMessageToLLPMessages()-Entering");
                
        CxObjectContainerInterface ctnr = null;
        BusinessObjectInterface messageBO;
        String messages = null;
        CxObjectContainerInterface serviceContainer = null;

        
        try {
        	ctnr = (CxObjectContainerInterface) inBo.getAttribute( "Content");
        } catch ( ClassCastException e ) {
        	return "FAILURE";
        }
        
     	messages = PABoUtil.getNCardContent ( ctnr, "Content" );

    	String encoding = (String) inBo.getAttrValue("CharSet");

    	// The two-argument overload returns each message with its SOB and EOB,CR framing already
    	// stripped.
    	ArrayList messageList = parseForMessages( messages, encoding );
    	
    	int numberOfMessages = 0;
    	
    	if( messageList != null ) {
    		numberOfMessages = messageList.size();
    	}
    	
        serviceContainer = JavaConnectorUtil.createContainer( "BIA_LLPMessage" );
        
        messageBO = null;
        
        CWConnectorUtil.traceWrite( 5,"LLP numberOfMessages:"+numberOfMessages);
        for( int m=0; m < numberOfMessages; m++ ) {
        	messageBO = LLPMinimal.unwrapLLP ( (String) messageList.get( m ));

        	// A message that unwrapLLP turns into null is silently left out of the result
        	// container.
        	if( messageBO != null ) {
            	
        		messages = null;
        		// The Content text read here is not used. The read only checks that Content is a
        		// container; if it is not, the whole batch is abandoned before outBo is touched.
        		try {
                	ctnr = (CxObjectContainerInterface) messageBO.getAttribute( "Content");
                    messages = PABoUtil.getNCardContent ( ctnr, "Content" );
                } catch ( ClassCastException e ) {
                	return "FAILURE";
                }
            	
            	
        		serviceContainer.insertBusinessObject( messageBO );
        	}
            
        }

        
        // LLPMessages is set even when no message was found. That includes a null Content text or
        // null CharSet, which both give an empty container.
        outBo.setAttrValue( "LLPMessages", serviceContainer );
				
        CWConnectorUtil.generateAndTraceMsg( 4, 40039,
        		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:parseInputMessageToLLPMessages" );
        
        return "";
        } catch ( ClassCastException cce ) {
            return "FAILURE";
        } catch ( Exception etc ) {
        	throw etc;
        }
    }

    // Wraps the Content of inBo as an LLP message and sets it as Content of outBo.
    // Returns "" on success, null for a missing inBo, "FAILURE" on a wrong attribute type.
    public static String newParseApplicationMessageToFinalMessage( BusinessObjectInterface inBo, BusinessObjectInterface outBo ) throws Exception {
        CWConnectorUtil.generateAndTraceMsg( 4, 40038,
        		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:parseApplicationMessageToInputMessage" );

        try {

            JavaConnectorUtil.traceWrite(5, "LLPMessagingProtocolHandler.parseApplicationMessageToLLPMessages()-Entering");
        
        	CxObjectContainerInterface payloadCtnr = null;
        	String messageText;

        	if ( inBo == null ) {
        		return null;
        	}
        
        	try {
        	    payloadCtnr = (CxObjectContainerInterface) inBo.getAttribute( "Content");
        	} catch ( ClassCastException cce ) {
        	    return "FAILURE";
        	}
        
        	messageText = PABoUtil.getNCardContent( payloadCtnr, "Content" );
        	String encoding = (String) inBo.getAttrValue("CharSet");
    
        	// The same encoding is used for wrapping and is copied into outBo CharSet, so the
        	// receiver decodes the framed text the same way it was encoded.
        	messageText = LLPMinimal.wrapLLP( messageText, encoding );

        	CxObjectContainerInterface ctnr = PABoUtil.setNCardContent( messageText, "BIA_ContentBO", "Content" );

        	try {
        	    outBo.setAttrValue( "Content", ctnr );
        	    outBo.setAttrValue( "CharSet", encoding );
        	} catch ( ClassCastException cce ) {
        	    return "FAILURE";
        	}
          
        	CWConnectorUtil.traceWrite(5,"InputMessage:"+outBo.dump());
        	CWConnectorUtil.generateAndTraceMsg( 4, 40039,
	        		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:parseApplicationMessageToInputMessage" );
        	return "";

        } catch ( Exception etc ) {
        	throw etc;
        }
    }

    // Wraps the Content of inBo as an LLP message and sets it as Content of outBo.
    // Returns "" on success, null for a missing inBo, "FAILURE" on a wrong attribute type.
    public static String parseApplicationMessageToInputMessage( BusinessObjectInterface inBo, BusinessObjectInterface outBo ) throws Exception {
        CWConnectorUtil.generateAndTraceMsg( 4, 40038,
        		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:parseApplicationMessageToInputMessage" );

        try {

            JavaConnectorUtil.traceWrite(5, "LLPMessagingProtocolHandler.parseApplicationMessageToLLPMessages()-Entering");
        
        CxObjectContainerInterface payloadCtnr = null;
        String messageText;

        if ( inBo == null ) {
        	return null;
        }
        
        try {
        	payloadCtnr = (CxObjectContainerInterface) inBo.getAttribute( "Content");
        } catch ( ClassCastException cce ) {
        	return "FAILURE";
        }
        
     	messageText = PABoUtil.getNCardContent( payloadCtnr, "Content" );
    	String encoding = (String) inBo.getAttrValue("CharSet");
    
    	messageText = LLPMinimal.wrapLLP( messageText, encoding );

    	CxObjectContainerInterface ctnr = 
    	        PABoUtil.setNCardContent( messageText, "BIA_ContentBO", "Content" );

    	try {
    	    outBo.setAttrValue( "Content", ctnr );
            outBo.setAttrValue( "CharSet", encoding );
        } catch ( ClassCastException cce ) {
            return "FAILURE";
        }
          
    	CWConnectorUtil.traceWrite(5,"InputMessage:"+outBo.dump());
        CWConnectorUtil.generateAndTraceMsg( 4, 40039,
        		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:parseApplicationMessageToInputMessage" );
        return "";

        } catch ( Exception etc ) {
        	throw etc;
        }
    }


    // Splits the content into LLP messages (without the SOB and EOB,CR framing).
    // A parse error is thrown to the caller.
    private static ArrayList parseForMessages( String wrappedMessages, String encoding ) throws Exception {
        CWConnectorUtil.generateAndTraceMsg( 4, 40038,
        		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:parseForMessages" );

		if ( wrappedMessages == null ) {
			return null;
		}
		if ( encoding == null ) {
			return null;
		}
	
        byte[] content;
		// An unsupported encoding throws here, before the try, so that exception does reach the
		// caller.
		content = wrappedMessages.getBytes( encoding );
			
		Vector messageVec = new Vector();
		
        Byte currentByte;
        boolean inMessage = false;
        ArrayList messageList = new ArrayList();
        int offset = 0;  // offset into content
        byte[] messageBytes;
        String messageText;
        int numBytes = content.length;
        
        try {
            messageList.clear();
        	
        	for ( int i=0; i < numBytes; i++ ) {
                currentByte = new Byte( content[i] );
                // A second SOB before any EOB discards the partial message collected so far. Bytes
                // before the first SOB are dropped the same way.
                if ( currentByte == SOB ) {  // SOB
                    inMessage = true;
                    if ( messageVec.size() > 0 ) {
                        // possibly dumping bytes that don't fit the 0x0b-0x1c, 0x0d 
                        messageVec.clear();
                    }
                    CWConnectorUtil.traceWrite(5,": added :SOB"+i+":"+Integer.toHexString(currentByte.byteValue()));
                    // A 0x1c seen outside a message is treated as ordinary data.
                    continue;
                } else if ( currentByte == EOB && inMessage ) {  // EOB
                    // if next byte is CR, then we have EOB,CR
                    // EOB,CR is the terminating tuple
                    // we have a complete message
                    // parse it and added it to the list
                    if ( i + 1 >= numBytes ) {
                        // EOB is the last byte; the CR has not arrived yet
                        messageVec.add( currentByte );
                        break;
                    }
                    // The CR is not skipped here. On the next pass it arrives with inMessage false
                    // and lands in messageVec, which the next SOB or the finally block clears, so
                    // it never reaches a message.
                    if ( content[i+1] == CR ) {
                        messageBytes = new byte[ messageVec.size() ];
                        for (int j = 0; j < messageVec.size(); j++) {
                            messageBytes[j] = ((Byte) messageVec.get(j)).byteValue();  
                        }
                        CWConnectorUtil.traceWrite(5,": added :EOB,CR"+i);
                        
                        messageText = new String( messageBytes, encoding );
                        JavaConnectorUtil.traceWrite(5,
                                "...good message is " + messageText);
                        messageList.add( messageText );
                                                
                        if ( messageVec.size() > 0 ) {
                            // possibly dumping bytes that don't fit the 0x0b-0x1c, 0x0d 
                            messageVec.clear();
                        }
                        inMessage = false;
                        offset = 0;
                        continue;
                    } else {
                        // EOB not followed by CR
                        throw new Exception( "malformed message" );
                    }
                }
                // if we get here, the byte is not SOB, not EOB,CR
                messageVec.add( currentByte );
			}
		} catch ( Exception etc ) {
            throw etc;
        } finally {
            // clean temporary user resources here
            messageVec.clear();

            CWConnectorUtil.generateAndTraceMsg( 4, 40039,
            		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:parseForMessages" );
        }
        // A "malformed message" exception thrown during the scan reaches the caller; the list is
        // only returned when the scan completes.
        return messageList;
    }

    // add value in argument 3 to signal incomplete handling
    // Messages keep their SOB and EOB,CR framing; the bytes after the last
    // complete message are returned as "IncompleteMessage".
    private static HashMap parseForMessages( String wrappedMessages, String encoding, String incompleteMessageIndicator ) throws Exception {
        CWConnectorUtil.generateAndTraceMsg( 4, 40038,
        		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:parseForMessages" );

		if ( wrappedMessages == null ) {
			return null;
		}
		if ( encoding == null ) {
			return null;
		}
	
        byte[] content;
		content = wrappedMessages.getBytes( encoding );
			
		Vector messageVec = new Vector();
		
        Byte currentByte;
        boolean inMessage = false;
        boolean completeMessagesOnly = true;
        String incompleteMessage = null;
        int offset = 0;  // offset into content
        byte[] messageBytes;
        String messageText;
        int numBytes = content.length;
        HashMap hm = new HashMap();
        ArrayList messageList = new ArrayList();
        
        try {
            messageList.clear();
        	
        	for ( int i=0; i < numBytes; i++ ) {
                currentByte = new Byte( content[i] );
                // Leading bytes and a partial message are cleared here. If no SOB ever arrives,
                // every byte is kept in messageVec and comes back as IncompleteMessage.
                if ( currentByte == SOB ) {  // SOB
                    inMessage = true;
                    if ( messageVec.size() > 0 ) {
                        // possibly dumping bytes that don't fit the 0x0b-0x1c, 0x0d 
                        messageVec.clear();
                    }
                    CWConnectorUtil.traceWrite( 5, ": added :SOB" + i + ":"+Integer.toHexString(currentByte.byteValue()) );
                    if ( completeMessagesOnly ) {
                    	messageVec.add( new Byte( SOB ) );
                    }
                    continue;
                } else if ( currentByte == EOB && inMessage ) {  // EOB
                    // if next byte is CR, then we have EOB,CR
                    // EOB,CR is the terminating tuple
                    // we have a complete message
                    // parse it and added it to the list
                    if ( i + 1 >= numBytes ) {
                        // EOB is the last byte; the CR has not arrived yet
                        messageVec.add( currentByte );
                        // The EOB stays in messageVec, so a frame split between EOB and CR comes
                        // back whole in IncompleteMessage and can be rescanned once the CR
                        // arrives.
                        break;
                    }
                    if ( content[i+1] == CR ) {
                        messageBytes = new byte[ messageVec.size() + 2 ];
                        for (int j = 0; j < messageVec.size(); j++) {
                            messageBytes[j] = ((Byte) messageVec.get(j)).byteValue();  
                        }
                        CWConnectorUtil.traceWrite( 5, ": added :EOB,CR" + i );
                        if ( completeMessagesOnly ) {
                        	// Framing is re-added so the returned text can be written back out
                        	// unchanged, and the CR at i+1 is consumed so it is not scanned again.
                        	messageBytes[ messageVec.size() ] = EOB;
                        	messageBytes[ messageVec.size() + 1 ] = CR;
                        	// skip CR
                        	i++;
                        }
                        messageText = new String( messageBytes, encoding );
                        JavaConnectorUtil.traceWrite(5, "...good message is " + messageText);
                        messageList.add( messageText );
                        JavaConnectorUtil.traceWrite(5, "messageList size:" + messageList.size() );
                                                
                        if ( messageVec.size() > 0 ) {
                            // possibly dumping bytes that don't fit the 0x0b-0x1c, 0x0d 
                            messageVec.clear();
                        }
                        inMessage = false;
                        offset = 0;
                        continue;
                    } else {
                        // EOB not followed by CR
                        throw new Exception( "malformed message" );
                    }
                }
                // if we get here, the byte is not SOB, not EOB,CR
                messageVec.add( currentByte );
			}
		} catch ( Exception etc ) {
            throw etc;
        } finally {
        	if ( completeMessagesOnly ) {
        		// completeMessagesOnly is always true, so IncompleteMessage is always set. It is
        		// "" when the input ends right after an EOB,CR.
        		messageBytes = new byte[ messageVec.size() ];
    	        for ( int j = 0; j < messageVec.size(); j++ ) {
    	            messageBytes[j] = ((Byte) messageVec.get(j)).byteValue();  
    	        }
            	incompleteMessage = new String( messageBytes, encoding );
        	}
            // clean temporary user resources here
            messageVec.clear();

            hm.put( "MessageList", messageList );
            hm.put( "IncompleteMessage", incompleteMessage );

            CWConnectorUtil.generateAndTraceMsg( 4, 40039,
            		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:parseForMessages" );

        } 
        // A "malformed message" exception thrown during the scan reaches the caller; the map is
        // only returned when the scan completes.
        return hm;
    }
        
    // Maps the request BO, rebuilds a BO from the content of its first
    // LLP message and sets it as Content of the response BO.
    private static void populateRequestBO(BusinessObjectInterface reqBO, BusinessObjectInterface resBO)
        throws TCPIPException {
        CWConnectorUtil.generateAndTraceMsg( 4, 40038,
        		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:populateRequestBO" );
        		
        CWConnectorBusObj reqBOWrap = null;
            
        try {
            // Run the request BO through the maps
            reqBOWrap = LLPMessagingProtocolHandler.buildFinalTCPData( new CWConnectorBusObj(reqBO), "Inbound");
        } catch (TCPIPException ex_asc) {
            throw ex_asc;
        }
        
        CWConnectorBusObj asfBO;
        try {
            // Only the first LLPMessages entry is used; any further messages in the mapped BO are
            // ignored.
            asfBO = reqBOWrap.getBusObjValue("LLPMessages", 0);
        } catch (AttributeNotFoundException ex_anf) {
            throw new TCPIPException(ex_anf);
        } catch (WrongAttributeException ex_wa) {
            throw new TCPIPException(ex_wa);
        }
        
        // Take the content of the first LLP message
        String msgText = "";
        String msgEncoding;
        
        BusinessObjectInterface baseBO;
        CxObjectContainerInterface ctnr;
        
        try {
        	baseBO = asfBO.getBOIForWSConn();
            ctnr = (CxObjectContainerInterface) baseBO.getAttribute( "Content" ) ;
            msgText = PABoUtil.getNCardContent ( ctnr, "Content" );
            
            // The encoding is taken from the original request BO, not from the mapped one.
            msgEncoding = (String) reqBO.getAttrValue("CharSet");
       
        } catch (CxObjectNoSuchAttributeException ex_noaa) {
        	throw new TCPIPException(ex_noaa);
        }

        // Parse the message text into a BO and set it as the
        // Content of the response BO.
        
        String dataHandlerMimeType = (String) PAAgent.cachedConnectorProperties.get( "DataHandlerMimeType" );
        asfBO = new CWConnectorBusObj(PABoUtil.stringMsgToBo( msgText, dataHandlerMimeType, null, msgEncoding, null, null ));

        try {
        	resBO.setAttrValue( "Content", 
        	        PABoUtil.setNCardContent(CWConnectorUtil.boToString( asfBO, "text_namevalue" ), "BIA_ContentBO", "Content") );
        	resBO.setAttrValue( "CharSet", msgEncoding );
        } catch ( Exception ste) {
        	throw new TCPIPException(ste);
        }
	
        CWConnectorUtil.generateAndTraceMsg( 4, 40039,
        		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "LLPMessagingProtocolHandler:populateRequestBO" );

    }

    private static CWConnectorBusObj buildFinalTCPData(CWConnectorBusObj inBO, String direction) throws TCPIPException {
        CWConnectorBusObj outBO = null;
    
        try { 

                // Map repeatedly; the only way out of the loop is a
                // TCPIPException thrown by the map.
                while (true) {
                outBO = PABoUtil.map(inBO, direction);	
                inBO = outBO;	
            }
    
        } catch (TCPIPException tcpex) {	
                // A nonzero indicator ends mapping with the last successful map output. If the
                // very first map call throws with a nonzero indicator, outBO is still null and
                // null is returned.
                if (tcpex.getShutDownIndicator() == 0) {
                // an indicator of 0 is passed on to the caller
                    throw tcpex;
                }	
                // any other indicator ends the mapping normally
        }
        return outBO;
    }

}
