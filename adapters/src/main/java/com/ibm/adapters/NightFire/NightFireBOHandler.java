package com.ibm.adapters.NightFire;

import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.nightfire.framework.corba.CorbaException;
import com.nightfire.framework.corba.ObjectLocator;
import com.nightfire.idl.CorbaServerException;
import com.nightfire.idl.InvalidDataException;
import com.nightfire.idl.RequestHandler;
import com.nightfire.idl.RequestHandlerHelper;

import java.util.StringTokenizer;

import org.omg.CORBA.StringHolder;

/** 
	NightFire connector business object handler<p>
*/

public class NightFireBOHandler extends CWConnectorBOHandler {

	private static final String copyright =
		"(C) Copyright Example Vendor Inc. 2002, 2003.";

	private String boName;
	private ObjectLocator objLoc = null;

	/** 
		Creates an NightFireBOHandler object to handle BO operations   
		for a business object.
		@param boName  
		@param objLoc 
	*/
	public NightFireBOHandler(String boName,  ObjectLocator objLoc) {
		this.boName = boName;
		this.objLoc = objLoc;
		setName(boName);
	}

	/**
		doVerbFor() - Processes the verb of the business object. Only the
		"Create" verb is supported.
 		
		@param busObj The business object that you want to process
	*/
	public int doVerbFor(CWConnectorBusObj busObj)
		throws
			ConnectionFailureException,
			VerbProcessingFailedException		
	{

		NFUtil.trace(2, 31100, busObj.getName());

		// get verb
		String verb = busObj.getVerb();
		// A missing verb is a processing failure, not a connection failure.
		if (verb == null) {
			NFUtil.log(31000, 6, busObj.getName());
			throw new VerbProcessingFailedException(NFUtil.expobj(-1, 31000, 6, busObj.getName()));
		} 
		NFUtil.trace(4, 31110, verb);
		NFUtil.trace(5, 31120, busObj.dump());

		// The match is case-sensitive, and Create is the only verb accepted.
		if (verb.equals("Create")) {
			return doCreate(busObj);
		} else {
			// throw exception for unsupported verb
			NFUtil.log(31001, 6, busObj.getName(), verb);
			throw new VerbProcessingFailedException(NFUtil.expobj(-1, 31001, 6, busObj.getName(), verb));
		}

	} //doVerbFor

	/**
	 * 
	 *   doCreate_  INPUTS (from app-text)
	 *	  request_method    processSync, processAsync             (required)
	 * 	  request_handler   handler name                          (default is Nightfire.Router)
	 *	  response_tag      response tag                          (used by processAsync)
	 *	  response_bo       response BO name(s)                   (used by processAsync)
	 *   @param busObj
	 * @return 1 on success
	 */
	private int doCreate(CWConnectorBusObj busObj)
		throws
			ConnectionFailureException,
			VerbProcessingFailedException
	{

		int ret = -1;

		// Header XML string

		StringBuffer header = new StringBuffer();

		// Request XML string

		StringBuffer request = new StringBuffer();
		StringBuffer response = new StringBuffer();

		String request_handler = null;
		String request_method = null;

		String response_id = null;
		
		String response_tag = null;
		String response_bo = null;

		CWConnectorBusObj HeaderBO = null;
		CWConnectorBusObj RequestBO = null;
		CWConnectorBusObj ResponseBO = null;

		// get user specified request handler name and method from app-text
		// FORMAT: name=value pairs separated by ';'

		NFUtil.trace(4, 31130, busObj.getAppText());
		// Keys are matched by prefix and values are taken after the first '='. For example,
		// "request_method = processSync; response_tag=ID" gives "processSync" and "ID". A token
		// without '=' gets indexOf -1, so the whole token becomes the value. A repeated key keeps
		// the last value, and unknown tokens are ignored.
		StringTokenizer tokens = new StringTokenizer(busObj.getAppText(), ";");
		while (tokens.hasMoreTokens()) {

			// trim blanks from string

			String token = tokens.nextToken().trim();
			if (token.startsWith("request_handler")) {
				request_handler = token.substring(token.indexOf("=") + 1).trim();
				continue;
			}
			if (token.startsWith("request_method")) {
				request_method = token.substring(token.indexOf("=") + 1).trim();
				continue;
			}
			if (token.startsWith("response_tag")) {
				response_tag = token.substring(token.indexOf("=") + 1).trim();
				continue;
			}
			if (token.startsWith("response_bo")) {
				response_bo = token.substring(token.indexOf("=") + 1).trim();
				continue;
			}

		}

		NFUtil.trace(4, 31140, "request_handler", request_handler);
		NFUtil.trace(4, 31140, "request_method", request_method);
		NFUtil.trace(4, 31140, "response_tag", response_tag);
		NFUtil.trace(4, 31140, "response_bo", response_bo);

		// check for required parms

		if (request_method == null) {
			NFUtil.log(31050, 6, "request_method");
			throw new VerbProcessingFailedException(NFUtil.expobj(-1, 31050, 6, "request_method"));
		}

		// use default router if user didn't specify request handler

		if (request_handler == null) {
			request_handler = "Nightfire.Router";
		}

		// CORBA Request handler

		RequestHandler processor = null;
		try {
			// A failed lookup and a null narrowed reference are both reported as
			// ConnectionFailureException, but with different messages (31060 and 31080).
			processor = RequestHandlerHelper.narrow(objLoc.find(request_handler));
		} catch (CorbaException e1) {
			e1.printStackTrace();
			NFUtil.log(31060, 6, request_handler, e1.getMessage());
			throw new ConnectionFailureException(NFUtil.expobj(-1, 31060, 6, request_handler, e1.getMessage()));
		}

		if (processor == null) {
			NFUtil.log(31080, 6, request_handler);
			throw new ConnectionFailureException(NFUtil.expobj(-1, 31080, 6, request_handler));
		}

		try {

			// get Header and Request BOs

			HeaderBO = busObj.getBusObjValue("Header");
			RequestBO = busObj.getBusObjValue("Request");

		} catch (Exception e1) {
			NFUtil.log(31090, 6, busObj.getName(), e1.getClass().getName());
			throw new VerbProcessingFailedException(NFUtil.expobj(-1, 31090, 6, busObj.getName(), e1.getClass().getName()));
		}

		// Decide which processing method to call - asynchronous or synchronous Nightfire call

		try {

			// convert Header (if present) and Request BOs to XML strings

			NFUtil.trace(4, 31150);
			if (HeaderBO != null) {
				header.append(CWConnectorUtil.boToString(HeaderBO, "text/xml"));
			}
			request.append(CWConnectorUtil.boToString(RequestBO, "text/xml"));

			if (request_method.equals("processSync")) {

				// The response BO is built with the type declared for the "Response" attribute and
				// stored back into busObj, so the caller receives the sync reply in the same
				// object.
				String resp_bo_type = busObj.getTypeName("Response");
				NFUtil.trace(4, 31160, resp_bo_type);
				String resBO = invokeSyncProcess(processor, header.toString(), request.toString());
				ResponseBO = CWConnectorUtil.stringToBo(CWConnectorUtil.createBusObj(resp_bo_type), resBO, "text/xml");
				NFUtil.trace(4, 31180, ResponseBO.toString());

				// put response business object into the business object "Response" attribute

				busObj.setBusObjValue("Response", ResponseBO);
				NFUtil.trace(4, 31190);
				NFUtil.trace(5, 31200, busObj.dump());
				ret = 1;

			} else if (request_method.equals("processAsync")) {

				// remember the response BO names for the response ID

				String responseID = NightFireXMLParser.getResponseID(request.toString(), response_tag);
				NFUtil.trace(4, 31140, "response_id", responseID);

				invokeAsyncProcess(processor, header.toString(), request.toString());
				NightFireBONameTable.put(responseID, response_tag, response_bo);
				ret = 1;

			} else {
				NFUtil.log(31070, 6, request_method);
				// This exception is caught by the generic handler below and rethrown as message
				// 31003, after 31070 has already been logged.
				throw new VerbProcessingFailedException(NFUtil.expobj(-1, 31070, 6, request_method));
			}

		} catch (CorbaException e) {
			NFUtil.log(31003, 6, "doCreate", busObj.getName(), e.getMessage());
			throw new ConnectionFailureException(NFUtil.expobj(-1, 31003, 6, "doCreate", busObj.getName(), e.getMessage()));
		} catch (CorbaServerException e) {
			NFUtil.log(31003, 6, "doCreate", busObj.getName(), e.getMessage());
			throw new ConnectionFailureException(NFUtil.expobj(-1, 31003, 6, "doCreate", busObj.getName(), e.getMessage()));
		} catch (InvalidDataException e) {
			NFUtil.log(31003, 6, "doCreate", busObj.getName(), e.getMessage());
			throw new ConnectionFailureException(NFUtil.expobj(-1, 31003, 6, "doCreate", busObj.getName(), e.getMessage()));
		} catch (Exception e) {
			NFUtil.log(31003, 6, "doCreate", busObj.getName(), e.getMessage());
			throw new VerbProcessingFailedException(NFUtil.expobj(-1, 31003, 6, "doCreate", busObj.getName(), e.getMessage()));
		}

		// Both supported methods set 1 and any other path throws, so -1 is never returned.
		return ret;
	} // doCreate

	/**
	 * @param processor
	 * @param header
	 * @param request
	 * @return the response string
	 * @throws CorbaException
	 * @throws InvalidDataException
	 * @throws CorbaServerException
	 * @throws Exception
	 */
	private String invokeSyncProcess(RequestHandler processor, String header, String request)
		throws
			CorbaException,
			InvalidDataException,
			CorbaServerException,
			Exception {

		NFUtil.trace(4, 40000, "invokeSyncProcess");
		NFUtil.trace(5, 31210, header);
		NFUtil.trace(5, 31220, request);

		// Starts as an empty string so response.value is not null before processSync fills the out
		// parameter.
		StringHolder response = new StringHolder("");
		try {
			NFUtil.trace(4, 31230, processor.toString());
			processor.processSync(header, request, response);
			NFUtil.trace(4, 31240);
		} catch (InvalidDataException e) {
			e.printStackTrace();
			// The error is logged with its IDL errorMessage and errorType and rethrown unchanged,
			// so doCreate decides which connector exception it becomes.
			NFUtil.log(31020, 6, "processSync", e.errorMessage, String.valueOf(e.errorType.value()));
			throw e;
		} catch (CorbaServerException e) {
			e.printStackTrace();
			NFUtil.log(31030, 6, "processSync", e.errorMessage, String.valueOf(e.errorType.value()));
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			NFUtil.log(31040, 6, "processSync", e.getMessage());
			throw e;
		}

		NFUtil.trace(5, 31250, response.value);
		NFUtil.trace(4, 40010, "invokeSyncProcess()");
		return response.value;
	}

	/**
	 * @param processor
	 * @param header
	 * @param request
	 * @throws InvalidDataException
	 * @throws CorbaServerException
	 * @throws Exception
	 */
	private void invokeAsyncProcess(
		RequestHandler processor,
		String header,
		String request)
		throws InvalidDataException, CorbaServerException, Exception {

		NFUtil.trace(4, 40000, "invokeAsyncProcess");
		NFUtil.trace(5, 31210, header);
		NFUtil.trace(5, 31220, request);

		try {

			NFUtil.trace(4, 31260, processor.toString());
			// processAsync returns no data; failure is reported only through an exception.
			processor.processAsync(header, request);
			NFUtil.trace(4, 31270);

		} catch (InvalidDataException e) {
			e.printStackTrace();
			NFUtil.log(31020, 6, "processAsync", e.errorMessage, String.valueOf(e.errorType.value()));
			throw e;
		} catch (CorbaServerException e) {
			e.printStackTrace();
			NFUtil.log(31030, 6, "processAsync", e.errorMessage, String.valueOf(e.errorType.value()));
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			NFUtil.log(31040, 6, "processAsync", e.getMessage());
			throw e;
		}

		NFUtil.trace(4, 40010, "invokeAsyncProcess()");
	}

} // class
