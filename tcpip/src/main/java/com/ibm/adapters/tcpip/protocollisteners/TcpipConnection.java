/*
 * Reads one message from an accepted TCP socket and turns it into the result map a caller uses to
 * process it. handle opens the socket's streams, retrying up to the listener's retry count, and
 * hands them to the service request. readNonChunkedContent then collects bytes until some text has
 * arrived and the stream has nothing more available, or until end of stream, timeout or exhausted
 * retries. handle puts any incomplete text carried over from an earlier call in front of the new
 * text and converts the result to bytes. It wraps the text into a BIA_InputMessage business
 * object, which the SupportMultipleMessages setting either returns directly under CompleteMsgBO or
 * passes through the BIA_InputMessage_CheckComplete map. Retry counters belong to the instance and
 * are never reset here, and a null return from handle means the call failed or shutdown was
 * requested.
 */
package com.ibm.adapters.tcpip.protocollisteners;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.ProtocolAdapterConstants;
import com.ibm.adapters.protocol.util.ByteInterpreter;
import com.ibm.adapters.protocol.util.EventInformation;
import com.ibm.adapters.protocol.util.PABase64;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.tcpip.exceptions.TCPIPException;
import com.ibm.adapters.tcpip.messagehandlers.MessageProcessor;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.HashMap;

/**
 * An instance serves a single socket: it opens that socket's streams lazily in handle and releases
 * them in close, while readMsgCnt and tcpipConInstance are static and shared by all instances.
 */
public class TcpipConnection implements ProtocolAdapterConstants 
{
    public static final String copyright = "\n\nLicensed Materials - Property of Example Vendor\n" + "5724-i47\n"
                                                                                + "(C) Copyright Example Vendor 2004. All Rights Reserved.\n"
                + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
                + "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    // The actual receiving socket.
    private Socket inputSocket = null;

    /**
     * Opened on the first handle call and reused by later calls on this instance until close sets
     * it back to null; readNonChunkedContent reads from it through a BufferedInputStream wrapper.
     */
    private InputStream inputStream = null;

    /**
     * Opened alongside inputStream in handle; nothing here writes to it, it is only handed to
     * srReq.
     */
    private OutputStream outputStream = null;

    /**
     * Copied from the listener in the constructor; stays null when no listener is passed.
     */
    private String listenerName = null;

    /**
     * Supplies the retry count and retry interval as strings, the protocol listener framework, and
     * the listener properties from which EnableBase64Encoding is read on every read pass.
     */
    private  TcpipProtocolListener listener;

    // The request message as a byte array.
    private byte[] requestMessageAsByteArray = null;

    //This string stores the actual input message
    String inputMessageString = null;

    private int listenerProtocolType = -1;

    // Retry counters for opening the input and output streams.
    int currNumInStreamRetries = 0;

    /**
     * Each of the three retry counters is raised only by its retry method and compared with
     * maxAllowedRetries; nothing in this class lowers them, so one limit covers all handle calls
     * on the same instance.
     */
    int currNumOutStreamRetries = 0;

    // Read counters for the number of read retries.
    int currNumReadRetries = 0;

    // Maximum allowed number of retries for this socket.
    int maxAllowedRetries = 0;

    // Wait-interval between retries, in ms.
    int retryWaitTime = 0;

    /**
     * Timeout in milliseconds, counted from socketOpenTime rather than from the start of a read;
     * neither field is set in this class. With socketOpenTime=10000 and socketTimeout=30000, a
     * pass that finds no bytes available at time 40000 or later ends the read with readFail.
     */
    public long socketTimeout = 0;

    // Socket opening time.
    public long socketOpenTime = 0;

    /**
     * Receives both socket streams and gives access to the framework engine that handle terminates
     * before each of its null returns after the streams have been set.
     */
    TcpipServiceRequest srReq = null;
    
    //different handling needed based on this value:
    String supportMultipleDemarkedMessages = null;

    /**
     * Counts, across all instances, the reads that ended with non-empty text; raised under the
     * class lock in readNonChunkedContent.
     */
    public static int readMsgCnt = 0;

    /**
     * Counts constructor calls across all instances; nothing in this class reads it.
     */
    public static int tcpipConInstance = 0;

    /**
     * Creates the handler for the given socket. The maximum allowed number of
     * retries and the retry wait-time are read from the listener.
     */

    public TcpipConnection(Socket inputSocket, TcpipProtocolListener listener, TcpipServiceRequest srReq)
                    throws IllegalArgumentException 
    {
                this.inputSocket = inputSocket;
                this.listener = listener;
                tcpipConInstance++;

                if (listener != null) 
                {
                                listenerName = listener.getListenerName();
                }
                this.srReq = srReq;
                
               
                try
                {
                	// Only the exact strings "true" and "false" are kept; any other value, such as
                	// "TRUE", or a TCPIPException becomes "false", which makes handle return the
                	// message object directly instead of running the check-complete map.
                	supportMultipleDemarkedMessages =  PABoUtil.getAttrInfoFromServiceMO("SupportMultipleMessages");

                	if (!supportMultipleDemarkedMessages.equals("true") && !supportMultipleDemarkedMessages.equals("false")) 
                	{
                		// if it is something else, set it to the default: false
                		supportMultipleDemarkedMessages = "false";
                	}
                }
                catch(TCPIPException e)
                {
                	//	TCPIPException will be thrown while getting this attribute, hence set it to false
                	supportMultipleDemarkedMessages = "false";
                }
                
                

                // Sanity check for parsing the retry counter & interval.
                try 
                {
                                // retryWaitTime is the sleep in milliseconds passed to
                                // Thread.sleep before each retry, and maxAllowedRetries caps each
                                // of the three retry counters.
                                maxAllowedRetries = Integer.parseInt(listener.getNumOfRetries());
                                retryWaitTime = Integer.parseInt(listener.getRetryInterval());
                } 
                catch (NumberFormatException e) {

                    // A bad value in either setting resets both: retries "3" with interval "abc"
                    // first sets maxAllowedRetries to 3, then the interval parse fails and both
                    // end at 0, meaning no retries and no wait.
                    maxAllowedRetries = 0;
                    retryWaitTime = 0;
                    CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40088, 6 ,CWConnectorUtil.CONNECTOR_MESSAGE_FILE));
                }

    }


     /**
      * Reads one message and returns a map holding Read (readSuccess, readFail or readNull),
      * IncompleteMessage when no new data arrived, and CompleteMsgBO in single-message mode;
      * previousMessage is text left over from an earlier call and goes in front of the new text.
      * Returns null when a stream cannot be opened, shutdown was requested, or reading, encoding,
      * object building or mapping fails.
      */
     public HashMap handle(String previousMessage) {

                // The one result object of the call; in multi-message mode it is also passed into
                // the check-complete map, so entries may be added there.
                HashMap resultHash = new HashMap();
                BusinessObjectInterface incomingBaseMessageBO = null;
                BusinessObjectInterface baseInputMessageBO = null;
                BusinessObjectInterface incomingOutputMessageBO = null;
                
                CWConnectorUtil.generateAndTraceMsg(4 ,40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "TcpipConnection:handle" );

                // Streams are opened only on the first call for this instance; later calls reuse
                // the fields.
                if (inputStream == null) 
                {
                                if (inputSocket != null) 
                                {
                                                try {
                                                                inputStream = inputSocket.getInputStream();
                                                } catch (IOException e) {

                                                                // After a failed open, each further attempt first
                                                                // sleeps retryWaitTime ms, and an IOException or
                                                                // interrupted sleep just moves on to the next
                                                                // attempt. On a fresh instance with
                                                                // maxAllowedRetries=2 there are at most three calls
                                                                // to getInputStream in all.
                                                                boolean retryConnection = false;
                                                                while (!retryConnection 
                                                                                                && retryOnInStreamFailure() == 0) {
                                                                           
                                                                                try {
                                                                                                Thread.sleep(retryWaitTime);
                                                                                                inputStream = inputSocket
                                                                                                                                .getInputStream();
                                                                                                retryConnection = true;

                                                                                } catch (IOException e1) {

                                                                                } catch (InterruptedException e1) {

                                                                                }

                                                                }
                                                }

                                                // Still no stream after the retries: the failure is
                                                // logged and null returned without terminating the
                                                // framework engine, unlike the failures further
                                                // down.
                                                if (inputStream == null) 
                                                {
                                                                CWConnectorUtil.generateAndLogMsg(40087 , 4 , CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
                                                                CWConnectorUtil.generateAndTraceMsg(4 ,40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "TcpipConnection:handle" );
                                                                return null;
                                                }
                                }
                }
                // With a null socket no stream is opened and the method does not return early;
                // only this trace shows the null stream.
                if (inputStream != null) 
                {
                    CWConnectorUtil.traceWrite(5,"TcpipConnection Handler got ip strm" );
                    
                }
                else
                {
                	CWConnectorUtil.traceWrite(5, "TcpipConnection Handler NULL ip strm");
                }

                // Same open-and-retry scheme as for the input stream but with its own counter, so
                // input and output each get up to maxAllowedRetries retries.
                if (outputStream == null) {
                                if (inputSocket != null) {
                                                try {
                                                                outputStream = inputSocket.getOutputStream();
                                                } catch (IOException e) {

                                                                boolean retryConnection = false;
                                                                while (!retryConnection 
                                                                                                && retryOnOutStreamFailure() == 0) {
                                                                                try {
                                                                                                Thread.sleep(retryWaitTime);
                                                                                                outputStream = inputSocket
                                                                                                                                .getOutputStream();
                                                                                                retryConnection = true;
                                                                                } catch (IOException e1) {
                                                                                } catch (InterruptedException e1) {
                                                                                }
                                                                }

                                                }
                                                if (outputStream == null) 
                                                {
                                                                CWConnectorUtil.generateAndLogMsg(40086 ,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE ); 
                                                                CWConnectorUtil.generateAndTraceMsg(4 ,40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "TcpipConnection:handle" );
                                                                return null;
                                                }
                                }
                }

                if (outputStream != null) 
                {
                    CWConnectorUtil.traceWrite(5,"TcpipConnection Handler got op strm"  );
                    
                }
                else
                {
                	CWConnectorUtil.traceWrite(5,"TcpipConnection Handler NULL op strm"  );
                	
                }
                // The service request gets both streams before any data is read from the socket.
                srReq.setSocketInputStream(inputStream);
                srReq.setSocketOutputStream(outputStream);
                

                listener.getPLF();
                // did a controller command to shutdown
                if (PAProtocolListenerFramework.getShutdownFlag()) 
                {
                                // close connection, and return
                                close();

                                CWConnectorUtil.generateAndTraceMsg(4 ,40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "TcpipConnection:handle" );

                                // The engine is terminated only after close has released the
                                // streams and the socket.
                                srReq.plf.getPLFEngine().terminate();
                                return null;
                }

                // Read the request message from the socket input stream.
                HashMap obRead = readContent(inputStream);

                // readNonChunkedContent returns null only when its final encoding step fails;
                // otherwise it always holds ReadResult, so Read is set whenever this branch runs.
                if (obRead != null) 
                {
                	if(obRead.containsKey("ByteData"))
                	{
                		// ByteData is present only when some text was read; a missing key and a
                		// null value both lead to the no-data branch below.
                		inputMessageString = (String)obRead.get("ByteData");
                		
                		if (inputMessageString == null) 
                		{
                			CWConnectorUtil.traceWrite(5, "requestMessageAsByteArray is null");
                		} 
                	}
                	else
                	{
                		inputMessageString = null;
                	}
                	//put the readResult in the resultHash, so that the status of read can be 
                	//determined outside this Connection class
                	if(obRead.containsKey("ReadResult"))
                	{
                	// Read is copied so the caller can tell readSuccess from readFail; readFail
                	// can still come with text when the peer closed the connection after sending
                	// data.
                	resultHash.put("Read", obRead.get("ReadResult"));
                	CWConnectorUtil.traceWrite(5,"putting read result:" + obRead.get("ReadResult"));
                	}

                } 
                else 
                {
                                srReq.plf.getPLFEngine().terminate();
                                return null;
                }

                try {

                    // No data was read: return the read state and the incomplete
                    // message instead of a null result.
                    if (inputMessageString == null)
                    {
                                    // On readSuccess the state becomes readNull; on readFail it
                                    // stays readFail, and a non-blank previousMessage is logged
                                    // with message 40064.
                                    CWConnectorUtil.traceWrite(5,"null bytes READ"  );
                                    //keep a failed read state (instead of readNull) if the read had failed
                                    if(!resultHash.get("Read").equals("readFail"))
                                    {
                                    	//set status as null only if it not a failed read
                                    	resultHash.put("Read", "readNull");
                                    }
                                    else
                                    {
                                    	if(previousMessage != null && !previousMessage.trim().equals(""))
                                    	{
                                    		CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40064, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,previousMessage));
                                    	}
                                    	
                                    }
                                    // previousMessage goes back unchanged under IncompleteMessage,
                                    // and no business object is built on this path.
                                    resultHash.put("IncompleteMessage", previousMessage);
                                    
                                    CWConnectorUtil.generateAndTraceMsg(4 ,40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "TcpipConnection:handle" );
                                    return resultHash;
                    }
                    else
                    {
                    	CWConnectorUtil.traceWrite(5,"TcpipConnection Handler read content"  );
                    }
                  
                 // Example: previousMessage "AB" and new text "CD" give "ABCD"; a null
                 // previousMessage leaves the new text as it is, and an empty one adds nothing.
                 if (previousMessage != null)
                 {  
                  //try to build the original message using the Text data part 
                  inputMessageString = previousMessage + inputMessageString;
                 }
                 
                 //the text version of content needs to be converted into byte 
                        String characterEncoding = (String)PAAgent.cachedConnectorProperties.get("CharacterEncoding");
                  //CHECK if base64 is required
                        try 
                        {
                           // EnableBase64Encoding is read again here; any value other than a
                           // case-insensitive "true", including a missing one, means plain text.
                           // In Base64 mode the read text is the Base64 form of the received
                           // bytes, so decoding gives the raw bytes back.
                           String val = (String)listener.getPLF().getListenersProps().get("EnableBase64Encoding");
                                if (val == null)
                                {
                                                val = "false";
                                }
                                boolean useBase64 = false;
                            if (val.equalsIgnoreCase("true")) 
                            {
                                useBase64 = true;
                            }
                            if (useBase64 == false)
                            {
                                requestMessageAsByteArray = inputMessageString.getBytes(characterEncoding);
                            }
                            else
                            {
                                requestMessageAsByteArray = PABase64.decode(inputMessageString);
                            }
                        } 
                        catch (UnsupportedEncodingException e) 
                        {
                            CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40098, 6 ,
                                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE));
                            srReq.plf.getPLFEngine().terminate();
                            return null;
                        }
                        
                        CWConnectorUtil.traceWrite(5,"Bytes before sending to InputMessageBO");
                   	 		// Dumps the bytes from the step above together with the socket, before
                   	 		// the array is rebuilt below.
                   	 		ByteInterpreter.dumpBytesAsIs(requestMessageAsByteArray, inputSocket);
                           		
                        try 
                        {
                   	 		// The array is rebuilt from the text in the character encoding,
                   	 		// replacing any Base64-decoded bytes; this rebuilt array is dumped
                   	 		// next, passed to the check-complete map and returned by
                   	 		// getRequestMessageAsByteArray.
                   	 		requestMessageAsByteArray = inputMessageString.getBytes(characterEncoding);
                        } 
                        catch (UnsupportedEncodingException e) 
                        {
                            CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40098, 6,
                                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE));
                            srReq.plf.getPLFEngine().terminate();
                            return null;
                        }

                        
                        CWConnectorUtil.traceWrite(5,"Bytes before sending to InputMessageBO");
                        ByteInterpreter.dumpBytesAsIs(requestMessageAsByteArray);
                        
                        // The full text, including any carried-over part, is wrapped into a
                        // BIA_InputMessage object using the same character encoding.
                        baseInputMessageBO = PABoUtil.setInputMessageBO(inputMessageString, characterEncoding, "BIA_InputMessage");
                       
                        // In single-message mode the object is returned as the complete message
                        // with no further check.
                        if(supportMultipleDemarkedMessages.equals("false"))
                     	{
                    	   /*
                    	    * set the incoming bo in the ResultHash that is returned
                    	    * for processing the message
                    	    */
                    	   resultHash.put("CompleteMsgBO", baseInputMessageBO);
                     	}
                   
            } 
            catch (TCPIPException e) 
            {
                            	// A TCPIPException from encoding lookup or object building ends
                            	// the call with the engine terminated.
                            	CWConnectorUtil.generateAndTraceMsg(4 ,40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "TcpipConnection:handle" );
                                srReq.plf.getPLFEngine().terminate();
                                return null;
            }
           

            // In multi-message mode the check-complete map gets the message object, resultHash
            // itself and the rebuilt byte array; handle adds no CompleteMsgBO or IncompleteMessage
            // of its own on this path, so those entries appear only if the map call puts them
            // there.
            if(supportMultipleDemarkedMessages.equals("true"))
            {
                incomingBaseMessageBO = baseInputMessageBO;


                try
                {
                	incomingOutputMessageBO = JavaConnectorUtil.createBusinessObject("BIA_MO_Tcpip_MapSubscriptions_In");

                	Object objResult = MessageProcessor.map(incomingBaseMessageBO, "BIA_InputMessage_CheckComplete", incomingOutputMessageBO, resultHash, new EventInformation(null, null, null, requestMessageAsByteArray));
                           
                	// A null map result counts as a failure: it is logged with the target object
                	// name, the engine is terminated and null returned.
                	if (objResult == null) 
                	{
                		CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40066 ,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"BIA_MO_Tcpip_MapSubscriptions_In"  ));
                		srReq.plf.getPLFEngine().terminate();
                		return null;
                	} 
                } 
                catch (TCPIPException e)
                {
                	CWConnectorUtil.generateAndTraceMsg(4 ,40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "TcpipConnection:handle" );
                	srReq.plf.getPLFEngine().terminate();
                	return null;

                } 
                catch (BusObjSpecNameNotFoundException e1) 
                {
                	// Each exception below is logged with the object or map names involved, then
                	// the engine is terminated and null returned, as for a null map result.
                	CWConnectorUtil.logMsg(CWConnectorUtil
                			.generateMsg(40085 ,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"BIA_MO_Tcpip_MapSubscriptions_In"  ));
                    
                	CWConnectorUtil.generateAndTraceMsg(4 ,40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "TcpipConnection:handle" );
                	srReq.plf.getPLFEngine().terminate();
                	return null;
                } 
                catch (CxObjectNoSuchAttributeException e2) 
                {
                	CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40084 ,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                			"BIA_InputMessage_CheckComplete", "BIA_MO_Tcpip_MapSubscriptions_In"  ));
                	CWConnectorUtil.generateAndTraceMsg(4 ,40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "TcpipConnection:handle" );
                	srReq.plf.getPLFEngine().terminate();
                	return null;
                }
            }
            if(resultHash == null)
            {
            	CWConnectorUtil.traceWrite(5,"resultHash null - TcpipConnection");
            }
            else
            {
            	// Only tracing and logging follow and the map is returned as built; an incomplete
            	// message paired with readFail is logged with message 40064, as in the no-data
            	// branch.
            	String incompleteMsg = (String)resultHash.get("IncompleteMessage");
            	if (incompleteMsg != null)
            	{
            		CWConnectorUtil.traceWrite(5,"incompleteMsg:" + incompleteMsg);
            		if(resultHash.get("Read").equals("readFail"))
            		{
            			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40064, 6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,incompleteMsg ));
            		}
            	}
            	else
            	{
            		CWConnectorUtil.traceWrite(5,"incompleteMsg is null TcpipConnection");
            	}
            	BusinessObjectInterface baseInputMessageBOtemp = (BusinessObjectInterface)resultHash.get("CompleteMsgBO");
            	if (baseInputMessageBOtemp == null)
            	{
            		CWConnectorUtil.traceWrite(5,"baseInputMessageBO is null TcpipConnection");
            	}
            
            }
            CWConnectorUtil.generateAndTraceMsg(4 ,40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "TcpipConnection:handle" );
            return resultHash;
}

    /**
     * This method reads the request message from the input stream passed as a
     * parameter.
     * 
     * @param inputStream -
     *                The socket input stream
     */

     private HashMap readContent(InputStream inputStream) {
                
                // There is one reader, so every read goes through readNonChunkedContent.
                return readNonChunkedContent(inputStream);

    }

    /**
     * This method reads the available data from the input stream passed as a
     * parameter into a string (Base64 encoded if enabled) and returns it
     * together with the result of the read.
     * 
     * @param inputStream -
     *                The socket input stream
     */

    private HashMap readNonChunkedContent(InputStream inputStream) 
    {
                // singleByteRead and singleByteLen keep the result of the blocking one-byte read;
                // bytesRead holds each pass's data and then all bytes received so far.
                byte[] bytesRead = null;
                byte[] singleByteRead = null;
                int singleByteLen = 0;
                // Holds the text of all bytes read so far and is rebuilt from rawBytes on each
                // pass; whether it is empty decides between blocking for more data and ending the
                // read.
                StringBuffer buffer = new StringBuffer();
                // Collects every byte received during this call, across passes and across retries.
                ByteArrayOutputStream rawBytes = new ByteArrayOutputStream();
                String readContent = null;
               
                HashMap mapObjects =null;

                InputStream in = null;

                CWConnectorUtil.generateAndTraceMsg(4 ,40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "TcpipConnection:readNonChunkedContent" );
                mapObjects = new HashMap();
                // ReadResult starts as readSuccess and changes only on end of stream or when no
                // retry is left after an IOException.
                mapObjects.put("ReadResult", "readSuccess");
                
                in = new BufferedInputStream(inputStream);
                // The same encoding turns bytes into text here and text back into bytes in handle.
                String characterEncoding = (String)PAAgent.cachedConnectorProperties.get("CharacterEncoding");

                // Each pass reads what is available, blocks for one byte while no text is held
                // yet, or stops once text is held and nothing more is available. Example: if the
                // peer's 10 bytes have not arrived, the first pass blocks for 1 byte, a later pass
                // reads the other 9 once available, and the next pass finds none with text held
                // and breaks.
                while (true) 
                {
                                try 
                                {    
                                           
                                                int retCode;
                                                if (in.available() == 0)
                                                {
                                                    // socket timeout
                                                    long now = System.currentTimeMillis();
                                                    // Tested only when no bytes are available, and
                                                    // before the text-held check, so text read before
                                                    // the limit still comes back, but with readFail. The
                                                    // counter is set to the maximum so the catch below
                                                    // does not retry.
                                                    if (now - socketOpenTime >= socketTimeout)
                                                    {
                                                        currNumReadRetries = maxAllowedRetries;
                                                        throw new IOException("The socket has timed out");
                                                    }

                                                    // Both branches do the same blocking read of one
                                                    // byte while no text is held.
                                                    if (buffer == null)
                                                    {
                                                        bytesRead = null;
                                                        bytesRead = new byte[1];
                                                        retCode = in.read(bytesRead, 0, 1);
                                                        singleByteRead = bytesRead;
                                                        singleByteLen = retCode;
                                                    }
                                                    else if (buffer.toString().length() == 0)
                                                    {
                                                        bytesRead = null;
                                                        bytesRead = new byte[1];
                                                        retCode = in.read(bytesRead, 0, 1);
                                                        singleByteRead = bytesRead;
                                                        singleByteLen = retCode;
                                                    }
                                                    else
                                                    {
                                                        // Text is held and nothing more is available, so the
                                                        // message is taken as complete.
                                                        break;
                                                    }

                                                }
                                                else
                                                {
                                                	// All currently available bytes are requested in one
                                                	// call; retCode may be smaller than the array, and
                                                	// only retCode bytes are kept below.
                                                	bytesRead = new byte[in.available()];
                                                    retCode = in.read(bytesRead);
                                                    CWConnectorUtil.traceWrite(5,"After read retcode:" + retCode );
                                                }
                                                
                                                // The Base64 setting is looked up on every pass;
                                                // since the text is rebuilt from all raw bytes each
                                                // time, the setting read last decides the form of
                                                // the whole text.
                                                String val = (String)listener.getPLF().getListenersProps().get("EnableBase64Encoding");
                                                if (val == null)
                                                {
                                                                val = "false";
                                                }
                                                boolean useBase64 = false;
                                                if (val.equalsIgnoreCase("true")) 
                                                {
                                                    useBase64 = true;
                                                }

                                    // end of stream: the connection was closed
                                    if(retCode == -1)
                                    {
                                    // The bytes read before end of stream stay in buffer, so
                                    // handle can receive text together with readFail.
                                    mapObjects.put("ReadResult", "readFail");
                                                                break;
                                            }   
                                        // Raw bytes of all chunks are kept and the whole text is rebuilt on
                                        // each pass, so no character is split between chunks.
                                        rawBytes.write(bytesRead, 0, retCode);
                                        // Example: reads of 3 and then 2 bytes give a 5-byte array
                                        // here, and buffer is cleared so the text appended below
                                        // covers all 5 bytes.
                                        bytesRead = rawBytes.toByteArray();
                                        buffer.setLength(0);
                                        if(useBase64 == false)
                                        {
                                                if (bytesRead != null) 
                                                {
                                                    readContent = new String(bytesRead, characterEncoding);
                                                    bytesRead = null;
                                                } 
                                                else 
                                                {
                                                             
                                                                if ((singleByteRead != null) && (singleByteLen != 0)) 
                                                                {
                                                                    readContent = new String(singleByteRead, characterEncoding);
                                                                    singleByteRead = null;
                                                                    singleByteLen = 0;
                                                                }
                                            } 
                                        }
                                        else
                                        {
                                                if (bytesRead != null) 
                                                {

                                                    // With Base64 on, all bytes read so far are encoded
                                                    // together as one text. handle() decodes it.
                                                    readContent = PABase64.encode(bytesRead);
                                                    bytesRead = null;
                                                } 
                                                else 
                                                {
                                                                if ((singleByteRead != null) && (singleByteLen != 0)) 
                                                                {
                                                                            readContent = PABase64.encode(singleByteRead);
                                                                            singleByteRead = null;
                                                                            singleByteLen = 0;
                                                                }
                                            }  
                                        }
                                // After each pass buffer holds exactly the text of rawBytes in the
                                // chosen form.
                                buffer.append(readContent);

                } 
                catch (IOException e) 
                {
                    // could be a timeout; read again from the input stream
                    // if retries remain.
                    bytesRead = null;

                    // Wait for the retry interval and try the read operation again.
                    if (retryOnReadFailure() == 0) 
                    {
                                           
                                // The counter is shared with the timeout above; any other
                                // IOException, including an UnsupportedEncodingException from new
                                // String, is retried after retryWaitTime ms while retries remain.
                                try 
                                {
                                    Thread.sleep(retryWaitTime);
                                } 
                                catch (InterruptedException e1) 
                                {
                                }
                                // continue keeps rawBytes, so bytes already received are kept and
                                // a successful retry adds to them.
                                continue;
                    }

               
                    // No retries are left: ReadResult becomes readFail, but any text already in
                    // buffer is still returned as ByteData below.
                    CWConnectorUtil.traceWrite(5,"MSG IS:::"+e.getMessage() +":" + e.getClass().getName() );
                    mapObjects.put("ReadResult", "readFail");
                   break;
                }
                
                
                }

                try 
                {
                // An empty buffer leaves ByteData out, which handle treats as no data.
                if ((buffer != null) && (buffer.toString().length() != 0)) 
                 {
                	// Converting the text back applies the encoding once more; an
                	// UnsupportedEncodingException leads to the catch below, which logs and
                	// returns null.
                	byte[] message = buffer.toString().getBytes(characterEncoding);

                    // The lock is the class, as readMsgCnt is static and shared by all
                    // instances.
                    synchronized(TcpipConnection.class)
                    {
                    	readMsgCnt++;
                    }

                    // ByteData holds the text form, which is Base64 text when that encoding is on,
                    // not the raw bytes.
                    mapObjects.put("ByteData", buffer.toString());
                 } 
            } 
            catch (UnsupportedEncodingException e) 
            {
                            CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40098 ,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE ));
                            return null;
        }


         CWConnectorUtil.generateAndTraceMsg(4 ,40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "TcpipConnection:readNonChunkedContent" );
        return mapObjects;

    }

    /**
     * A retry attempt to read from the socket is allowed if the maximum number
     * of retries has not been reached yet; if it is, the socket read is
     * terminated.
     */

    public int retryOnReadFailure() 
    {
                // Returns 0 and counts one retry while the counter is below maxAllowedRetries,
                // otherwise -1. With maxAllowedRetries=2, successive calls give 0, 0, -1, -1; the
                // counter is not reset here, and the timeout branch in readNonChunkedContent sets
                // it straight to the maximum.
                int result_success = 0;
                int result_failure = -1;

                if (currNumReadRetries < maxAllowedRetries) 
                {
                                currNumReadRetries++;
                                // The read operation is retried.
                                return (result_success);
                } 
                else 
                {
                                // The read operation is failed.
                                return (result_failure);
                }
    }

    /**
     * A retry attempt to open the socket input stream is allowed if the maximum
     * number of retries has not been reached yet.
     */

    public int retryOnInStreamFailure() 
    {
                // Same 0 or -1 result with its own counter; the input-stream loop in handle stops
                // at the first -1.
                int result_success = 0;
                int result_failure = -1;

                if (currNumInStreamRetries < maxAllowedRetries) 
                {
                                currNumInStreamRetries++;
                                // Opening the input stream is retried.
                                return (result_success);
                } 
                else 
                {
                                // No retries left.
                                return (result_failure);
                }
    }

    /**
     * A retry attempt to open the socket output stream is allowed if the
     * maximum number of retries has not been reached yet.
     */

    public int retryOnOutStreamFailure() 
    {
                // Same 0 or -1 result with its own counter, used only by the output-stream loop in
                // handle.
                int result_success = 0;
                int result_failure = -1;

                if (currNumOutStreamRetries < maxAllowedRetries) 
                {
                                currNumOutStreamRetries++;
                                // Opening the output stream is retried.
                                return (result_success);
                } 
                else 
                {
                                // No retries left.
                                return (result_failure);
                }
    }

    /**
     * Holds the bytes from the last handle call that read text, that text in the character
     * encoding; it is null before any such call, and a call that reads no data leaves the previous
     * value.
     */
    public byte[] getRequestMessageAsByteArray() 
    {
                return requestMessageAsByteArray;
    }

    /**
     * This method closes the streams and the listener's input socket.
     */

    public void close() 
    {
        // Each field is set to null after closing, so a repeated close does nothing further; one
        // try covers all three, so an IOException from an earlier close skips the ones after it.
        try 
        {
                                
               CWConnectorUtil.traceWrite(5,"COMPLETE tcpip Connection CLOSURE"  );
               
               if (inputStream != null) 
               {
                   inputStream.close();
                   inputStream = null;
               }

                              
                if (outputStream != null) 
                {
                    outputStream.close();
                    outputStream = null;
                }

                    
                if (inputSocket != null) 
                {
                    inputSocket.close();
                    inputSocket = null;
                }

        } 
        catch (IOException e) 
        {
                // not much we can do now
        }

    }

    /**
     * This method returns the listener name associated with this listener.
     * 
     * @return String; The listener name.
     */
    private String getListenerName() 
    {
                return listenerName;
    }
}
