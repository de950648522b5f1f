package com.ibm.adapters.protocol.util;

import com.valredor.cwconnectorapi.CWConnectorBusObj;

/**
 * Callbacks for failures on the two paths: events flowing in, and requests carried by a business
 * object. Both return the connector's result code as a string.
 */
public interface ErrorHandler {
	
	/**
		* Handles an error raised while processing an event.
		* @param eventData input data of the event that caused the error
		* @param processedEventData processed data that caused the error
		* @param eventMeta a string that describes the event
		* @param exceptionObj the exception that was raised
		* @param exceptionMeta a string that describes the error condition
		* @return a result code for the connector
	*/
	public String handleEventError( byte[] eventData, byte[] processedEventData,
	String eventMeta, Object exceptionObj, String exceptionMeta)
	;

	/**
	* Handles an error raised while processing a request.
	* @param bo the business object of the request that caused the error
	* @param boVerbName name and verb of the business object
	* @param exceptionObj the exception that was raised
	* @param exceptionMeta a string that describes the error condition
	* @return a result code for the connector
	*/
	public String handleRequestError( CWConnectorBusObj bo,
	String boVerbName, Object exceptionObj, String exceptionMeta)
	;
}
