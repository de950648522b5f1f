package com.ibm.adapters.utils.invocation;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.CWException;
import com.ibm.adapters.utils.invocation.exception.InvokerException;
import com.ibm.adapters.utils.invocation.exception.SynchronizerException;

/**
  * <code>Synchronizer</code> is a simple class
  * containing a couple of helper methods responsible
  * for synchronization (or correlation) between
  * business objects and java objects.
  */


public class Synchronizer {
	
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

	/**
	 * No instances are made; the class only offers static helpers.
	 */
	private Synchronizer() {}

	/**
	 * <p>Initializes a specified proxy object with data from a business object.
	 * This prepares information for passing to the call.</p>
	 *
	 * <p>This method goes through all the attributes of the business
	 * object except the last one and copies their values to the corresponding
	 * fields of the JavaBean. If the business object's attribute cannot
	 * be found it will throw an AttributeNotFoundException.</p>
	 *
	 * @param busObj Business object to get attribute values from
	 * @param proxyClass JavaBean class to store attribute values in
	 * @param proxyObject JavaBean object to store attribute values in
	 * @param currentContext Processing context for this call
	 *
	 * @return Java object with correlated attributes
	 */
	public static Object writeToProxyObject(CWConnectorBusObj busObj,
											Class proxyClass,
											Object proxyObject,
											VerbProcessingContext currentContext)
			 										throws CWException, SynchronizerException {
		LogAndTrace.traceMethodEntrance();
		
		// The last attribute is never copied. With five attributes, indices 0 to 3 are written and
		// index 4 is skipped. With zero or one attribute the loop does nothing.
		int attrNo = busObj.getAttrCount() -1;		
				
		for (int i = 0; i < attrNo; i++) {		
			try {
				// initialize the proxy when simple assignment is enabled
				if (currentContext.getSimpleAssignmentFlag() == AdapterConstants.SIMPLE_ASSIGNMENT) {
					// With the flag at 1, initObject runs on every pass, just before each
					// single-attribute assignment.
					Invoker.initObject(proxyObject, busObj, currentContext);
				}
				// set the specific attributes
				Invoker.setAttributeValueInProxy(proxyObject, proxyClass, busObj, currentContext, i);

				CWConnectorUtil.generateAndTraceMsg(5, 600014, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
									busObj.getAttrName(i));

			} catch (AttributeNotFoundException e) {
				LogAndTrace.logException(e);
				// This message takes the business object name, not the attribute name. The
				// exception is then rethrown unchanged. Attributes before index i are already
				// written to the proxy and stay written.
				LogAndTrace.logError(60008, busObj.getName());
				throw e;
			} catch (InvokerException ie) {
				LogAndTrace.logError(60009, busObj.getAttrName(i));
				throw (SynchronizerException) ie;
			}
		}
		LogAndTrace.traceMethodExit();
		// Returns the same proxy instance it was given.
		return proxyObject;
	}

	/**
	 * <p>Fills a business object with values from a proxy object.
	 * This returns a response from a call. All attributes of the
	 * business object except the last one are loaded.
	 *
	 * @param proxyObject JavaBean or business object to get attribute values from
	 * @param proxyClass Class of the proxy object
	 * @param busObj Business object to put attribute values in
	 * @param currentContext Processing context for this call
	 *
	 * @return Business object with correlated attributes
	 */
	public static CWConnectorBusObj loadFromProxyObject(Object proxyObject,
														Class proxyClass,
														CWConnectorBusObj busObj,
														VerbProcessingContext currentContext)
																throws CWException, SynchronizerException {
		LogAndTrace.traceMethodEntrance();
		
		// Uses the same range as writeToProxyObject, so the last attribute of busObj keeps its
		// current value.
		int attrNo = busObj.getAttrCount()-1;
				
		for (int i = 0; i < attrNo; i++) {
			try {
				Invoker.getAttributeValueFromProxy(proxyObject, proxyClass, busObj, currentContext, i);

				CWConnectorUtil.generateAndTraceMsg(5, 600015, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
									busObj.getAttrName(i));

			} catch (InvokerException ie) {
				// A failure ends the loop here. Attributes before index i in busObj already hold
				// values from the proxy.
				LogAndTrace.logError(60010, busObj.getAttrName(i));
				throw (SynchronizerException) ie;
			}
		}

		LogAndTrace.traceMethodExit();
		return busObj;
	}
}
