package com.ibm.adapters.oneworld;

import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.AttributeNullValueException;
import com.valredor.cwconnectorapi.exceptions.AttributeValueException;
import com.valredor.cwconnectorapi.exceptions.CWException;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.PropertyNotSetException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.valredor.cwconnectorapi.exceptions.WrongASIFormatException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.adapters.oneworld.exceptions.OneWorldASIRetrieverException;
import com.ibm.adapters.oneworld.exceptions.OneWorldInvokerException;
import com.ibm.adapters.oneworld.exceptions.OneWorldSessionPoolException;
import com.ibm.adapters.oneworld.exceptions.OneWorldXMLException;
import com.ibm.adapters.oneworld.utils.Invoker;
import com.ibm.adapters.oneworld.utils.LogAndTrace;
import com.ibm.adapters.oneworld.utils.ObjectPool;
import com.ibm.adapters.oneworld.utils.VerbProcessingContext;
import com.jdedwards.system.connector.Connector;
import com.jdedwards.system.connector.FatalException;
import com.jdedwards.system.connector.OneWorldInterface;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Handles business object and its children.
 */
public class OneWorldAdapterBOHandler extends CWConnectorBOHandler
{

    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2003.";

    private OneWorldAdapterAgent agent = null;
        
    private OneWorldASIRetriever asiRetriever = null;
    private Connector connProxy = null;

    public OneWorldASIRetriever getASIRetriever() 
	{
    	return this.asiRetriever;
    }

    public Connector getConnectorProxy() 
	{
        return this.connProxy;
    }

    /**
     * @param Agent Agent object
     */
    public OneWorldAdapterBOHandler(OneWorldAdapterAgent Agent) 
	{		    	
        agent = Agent;
        // Get the reference of the cached instance of the ASIRetriever class
        asiRetriever = agent.getASIRetriever();
    }

    /**
     * Dispatches verb.
     *
     * @param obj object to perform verb on
     * @throws VerbProcessingFailedException if verb processing failed
     * @throws ConnectionFailureException if there is connection failure
     * @return 1 verb successfully processed, -1 if verb processing failed
     */
    public int doVerbFor(CWConnectorBusObj obj)
        throws VerbProcessingFailedException, ConnectionFailureException 
	{        	        	        	
        LogAndTrace.traceMethodEntrance();
        int status = -1;
        if (CWConnectorUtil.isTraceEnabled(2))
		{
            LogAndTrace.logMsg(80005, obj.getName(), obj.getVerb());
        }
        if (CWConnectorUtil.isTraceEnabled(5))
		{
            CWConnectorUtil.traceWrite(5, obj.dump());
        }
        OneWorldSessionPool.SessionInfo selectedSession = null;
        try
        {            	            	
        	OneWorldAppSpecInfo asiInfo = asiRetriever.retrieve(obj.getName());        	
        	// Runs before the type check, so an object with a required attribute flagged ignore
        	// fails whatever its type.
        	validateAttrs(obj);
        	// for ASI that represent XML List, the logic, to retrieve
        	//data, is implemented in OneWorldXMLListHandler class.
        	if (asiInfo != null && asiInfo.getObjectType() != null && (asiInfo.getObjectType().equals("XMLList") || asiInfo.getObjectType().equals("BFN")))
        	{
        		// One pool per verb. invokeMethod saves each processed object into it under its
        		// business object name, so a later object with the same name replaces an earlier
        		// one.
        		ObjectPool objects = new ObjectPool();
        		try
        		{        			                	
        			// for ASI that represent XML List, the logic, to retrieve
        			//data, is implemented in OneWorldXMLListHandler class.
        			if (asiInfo.getObjectType().equals("XMLList"))
        			{
        	            	           	
        				// Attributes are initialized and validated before the list handler reads
        				// the object.
        				CWConnectorUtil.initAndValidateAttributes(obj);
        				OneWorldXMLListHandler oneWorldXMLListHandler = new OneWorldXMLListHandler(obj, this);
        				//Calling OneWorldXMLListHandler.retrieveData() will retrieve data for
        				//selected xml list.
        			
        				oneWorldXMLListHandler.retrieveData(false);
        				// Children are filled only after the root object's own data has been
        				// retrieved.
        				this.processChildObjects(obj);
        				// XMLList objects are served entirely from the list handler and return
        				// before any session or transaction is taken.
        				return 1;
        			}// end if (asiInfo.getObjectType().equals("XMLList"))        			            			        			  			      			
        		}// end try
        		catch (Exception te)
        		{                		
        			LogAndTrace.logException(te);        			
        			CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
        			excpObj.setMsg(te.getMessage());
            		excpObj.setStatus(-1);
        			throw new VerbProcessingFailedException(excpObj);        			        	
        		}
        		// Only BFN objects reach this point.
        		OneWorldInterface oneWorldInterface = null;        		        
        		OneWorldSessionPool sessionPool = agent.getSessionPool();
        		
        		try
        		{
        			if (CWConnectorUtil.isTraceEnabled(2))
        				CWConnectorUtil.generateAndTraceMsg(2, 80005, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, obj.getName(), obj.getVerb());        		
        		
        			boolean bFound = false;
        			int indx = 0;
        			// Only the first ACCESS_LEVEL attribute is used. Its child supplies per-object
        			// credentials that select a session specific to those credentials.
        			for (int i = 0; i < obj.getAttrCount(); i++)
        			{        		
        				if (obj.getTypeName(i).equals("ACCESS_LEVEL"))
        				{
        					indx = i;
        					bFound = true;
        					break;
        				}
        			}        			
        			if (bFound)
        			{        				
        				CWConnectorBusObj internalBO = obj.getBusObjValue(indx);       				
        				if (internalBO != null)
        				{
        					String userId = internalBO.getStringValue("Username");
        					String password = internalBO.getStringValue("Password");
        					
        					// Once an ACCESS_LEVEL child is present, a missing or blank username
        					// or password fails the verb instead of falling back to the default
        					// session.
        					if (userId == null || password == null || userId.trim().equals("") || password.trim().equals(""))
        					{
        						LogAndTrace.logError(80020, "");
        						String errMesg = CWConnectorUtil.generateMsg(80020, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
        						CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
        						excpObj.setMsg(errMesg);
        						excpObj.setStatus(-1);
        						throw new VerbProcessingFailedException(excpObj);
        					}
        					selectedSession = sessionPool.getBOSpecificSession(userId, password);
        				}        				
        			}// end if (bFound)
        			// No ACCESS_LEVEL attribute, or a null ACCESS_LEVEL child, falls back to the
        			// pool's default session.
        			if (selectedSession == null)
        				selectedSession = sessionPool.getSession();            	

                 	// The proxy is stored on the handler, so getConnectorProxy and the re-login
                 	// after an application exception use the proxy from the most recent BFN verb.
                 	connProxy = sessionPool.getConnectorProxy();
 
        			int sessionId = selectedSession.getSessionId();
        			oneWorldInterface = selectedSession.getOneWorldInterface();

        			// The transaction must begin before dispatch, because every method invoked
        			// through the context runs on this session. Commit happens only after the
        			// whole object tree succeeded.
        			oneWorldInterface.BeginTransaction(connProxy, sessionId);
        			VerbProcessingContext context = new VerbProcessingContext(obj.getVerb(), this, selectedSession, objects);
        			dispatch(obj, context);
        			// Status is set before commit. If commit fails, the generic catch throws, so
        			// this value is never returned.
        			status = 1;
        			// finally commit the transaction
                 	oneWorldInterface.PrepareToCommit();
                 	oneWorldInterface.Commit();
        			sessionPool.releaseSession(selectedSession);
        			// Clearing the reference stops the finally block from releasing the same
        			// session a second time.
        			selectedSession = null;
        			
        		}// end try
        		catch (OneWorldSessionPoolException swe)
        		{
            		LogAndTrace.logException(swe);                    		
            		if (CWConnectorUtil.isTraceEnabled(2))
            		{
            			LogAndTrace.logError(80021, obj.getName(), obj.getVerb(), swe.getMessage());
            		}
            		Class excpClass = swe.getExceptionClass();            	                    		
            		CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
            		excpObj.setMsg(swe.getMessage());
            		// Only a FatalException whose message starts with one of these two prefixes
            		// maps to status -2 and a ConnectionFailureException. Every other pool error
            		// is reported as a verb failure.
            		if (excpClass != null && excpClass.getName().equals("com.jdedwards.system.connector.FatalException"))
            		{
                    	String errMesg = swe.getMessage();
                    	//If 'errMesg' starts with any of the strings listed below, then it is
                		//a connection failure exception. 
                		if (errMesg.startsWith("Connection failed") || errMesg.startsWith("Connection closed by server."))
                		{
            				status = -2;
            				excpObj.setStatus(-2);
            				LogAndTrace.logFatalError(80024, "");                    					 															                			
                		}
                    	else
                    	{
                    		excpObj.setStatus(-1);
                    		LogAndTrace.logError(80023, "");                    					 				
            			}
            		}
            		LogAndTrace.logException(swe);
            		if (status == -2)
						throw new ConnectionFailureException(excpObj);
            		else					
						throw new VerbProcessingFailedException(excpObj);
        		}//end catch (OneWorldSessionPoolException swe)
        		catch (OneWorldInvokerException we)
        		{
        			LogAndTrace.logException(we);
        			
            		try
    				{
        				// Rollback is attempted only while in manual commit, that is, after
        				// BeginTransaction. A rollback failure is logged and swallowed so the
        				// original error is the one reported.
        				if (oneWorldInterface != null && oneWorldInterface.inManualCommit())
        					oneWorldInterface.Rollback();
    				}
    				catch (Exception e)
    				{
    					// ignore
    					LogAndTrace.logException(e);
    				}
            		CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
            		excpObj.setMsg(we.getMessage());
            		
            		// After an application-level error, the connection is logged in again with the
            		// connector properties. A failed login only affects whether the caller sees a
            		// connection failure (-2) or a verb failure.
            		if (we.getApplicationException() != null)
            		{
	                	//Connection should be established again            		
	                	try
	            		{
	                		connProxy.Login((String)OneWorldAdapterAgent.connectorProperties.get("Username"), 
	                				(String)OneWorldAdapterAgent.connectorProperties.get("Password"), 
									(String)OneWorldAdapterAgent.connectorProperties.get("Environment"));
	            		}
	            		catch (Exception e) 
	            		{                		                	     
	                   		if (e instanceof FatalException)
	                		{
	                			String errMesg = e.getMessage();
	                			//If 'errMesg' starts with any of the strings listed below, then it is
	                			//a connection failure exception.                			
	                			if (errMesg.startsWith("Connection failed") || errMesg.startsWith("Connection closed by server."))
	                			{
	            					status = -2;
	            					excpObj.setStatus(-2);
	            					LogAndTrace.logFatalError(80024, "");                    					 															                			
	                			}		
	                			else
	                			{
	                				excpObj.setStatus(-1);
	                				LogAndTrace.logError(80023, "");                    					 				
	            				}
	                		}
	            		}//end catch (Exception e)            		            		
            		}
        			if (status == -2)
    					throw new ConnectionFailureException(excpObj);
        			else					
    					throw new VerbProcessingFailedException(excpObj);
        		}//end catch (OneWorldInvokerException we)
        		catch (VerbProcessingFailedException swe)
        		{
            		LogAndTrace.logException(swe);
                    
            		if (CWConnectorUtil.isTraceEnabled(2))
            		{
            			LogAndTrace.logError(80021, obj.getName(), obj.getVerb(), swe.getMessage());            			            			
            		}
        			try
    				{
        				if (oneWorldInterface != null && oneWorldInterface.inManualCommit())
        					oneWorldInterface.Rollback();
    				}
    				catch (Exception e)
    				{
    					// ignore
    					LogAndTrace.logException(e);
    				}
            		
                    if (CWConnectorUtil.isTraceEnabled(5))
                    	CWConnectorUtil.traceWrite(5, obj.dump());
                    
					// Rethrown as is, so the status and message set deeper in the call chain reach
					// the caller unchanged.
					throw swe;
        		}//end catch (VerbProcessingFailedException swe)
        		catch (Exception swe)
        		{
            		if (CWConnectorUtil.isTraceEnabled(2))
                    {
                        LogAndTrace.logError(80021, obj.getName() , obj.getVerb() , swe.getMessage());                        
                    }
            		LogAndTrace.logException(swe);
        			try
    				{
        				if (oneWorldInterface != null && oneWorldInterface.inManualCommit())
        					oneWorldInterface.Rollback();
    				}
        			catch (Exception e)
    				{
    					// ignore
    					LogAndTrace.logException(e);
    				}
            		
                    if (CWConnectorUtil.isTraceEnabled(5))
                    	CWConnectorUtil.traceWrite(5, obj.dump());
                    
					CWConnectorExceptionObject excpObj=new CWConnectorExceptionObject();
					excpObj.setMsg(swe.getMessage());
            		excpObj.setStatus(-1);
					throw new VerbProcessingFailedException(excpObj);
		
        		}//end catch (Exception swe)
        		finally 
        		{
        			// Releases the session if it is still held on any failure path. An exception
        			// from the release replaces whichever exception was already propagating.
        			try 
        			{
        				if (selectedSession != null)
        					sessionPool.releaseSession(selectedSession);
        			}
        			catch (Exception e) 
        			{
        				LogAndTrace.logException(e);
        				
        				CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
					    excpObj.setMsg(e.getMessage());
	            		excpObj.setStatus(-1);
					    throw new VerbProcessingFailedException(excpObj);                	
        			}    			
        		
        		} // End of finally
        		
        		LogAndTrace.traceMethodExit();
        		return status;
        	}//end if (asiInfo != null && asiInfo.getObjectType() != null && ...)        	
        }//end try
        
        catch (OneWorldASIRetrieverException e) 
        {
    		LogAndTrace.logException(e);
    		LogAndTrace.logError(80022, obj.getName(), e.getMessage());
    		String errMesg = CWConnectorUtil.generateMsg(80022, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
    		CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
    		excpObj.setMsg(errMesg);
			excpObj.setStatus(-1);
    		throw new VerbProcessingFailedException(excpObj);	                
        }
        
        return status;
    }

    /**
     * @see com.ibm.adapters.oneworld.utils.VerbProcessingContext#getRootVerb()
     * @param obj object
     * @param context context
     * @throws VerbProcessingFailedException if verb processing failed
     * @throws OneWorldInvokerException if method invocation failed
     */
    public void dispatch(CWConnectorBusObj obj, VerbProcessingContext context)
        throws VerbProcessingFailedException, OneWorldInvokerException
    {
    	LogAndTrace.traceMethodEntrance();
    	
    	OneWorldAppSpecInfo asiInfo = null;
    	
    	String connectorVerbName = obj.getVerb();
		String oneWorldMethod = null;		
		
    	validateAttrs(obj);
    	try
    	{
    		asiInfo = asiRetriever.retrieve(obj.getName());
    		
    	}//end try
    	catch (OneWorldASIRetrieverException e) 
    	{
			LogAndTrace.logException(e);
		
			LogAndTrace.logError(80022, obj.getName(), e.getMessage());
			String errMesg = CWConnectorUtil.generateMsg(80022, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			
			CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
			excpObj.setMsg(errMesg);
			excpObj.setStatus(-1);
			throw new VerbProcessingFailedException(excpObj);	                
		}
    	
    	try 
        {
            // A child object with an empty verb inherits the root verb held by the context, so
            // nested objects run under the verb of the top-level request.
            if (connectorVerbName == null || connectorVerbName.equals("")) {
            	obj.setVerb(context.getRootVerb());
            }
    		    		
			OneWorldSessionPool.SessionInfo selectedSession = context.getConnection();
			selectedSession.getSessionId();
			selectedSession.getOneWorldInterface();
            
			
            if (CWConnectorUtil.isTraceEnabled(3))
                CWConnectorUtil.generateAndTraceMsg(3, 80006, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, obj.getName(), obj.getVerb());
            if(CWConnectorUtil.isTraceEnabled(3))
                CWConnectorUtil.traceWrite(3, selectedSession.toString());
            
            
            // As per the logic for dispatching verb we can have only one attribute of a
            //Business Object where we define Busness method. Once we find that we are done and come out of loop.
            //after that we invoke that business method by calling dispatch.
      		
      		String funcName = asiInfo.getBusFuncName();
      		
    		// Resolution order: a business function on the object itself wins. Next comes the
    		// method list for the current verb. Last is the first populated non-ACCESS_LEVEL child
    		// attribute.
    		if (funcName != null)
    		{
    			invokeMethod(funcName, obj, context);
    			//done
    		}
    		else
    		{
    			ArrayList methodSequence;
    			methodSequence = asiInfo.getMethodListForCurrentVerb(obj);
    			if (methodSequence != null && methodSequence.size() > 0)
    				invokeMethods(methodSequence, obj, context);    					// done
    			
    			else
    			{
    				int attrCount = obj.getAttrCount();
    				int i = 0;
    				funcName = null;

    				for (i = 0; i < attrCount; i++)
    				{ 		 
    					CWConnectorBusObj childObj = obj.getBusObjValue(i);
    					if (childObj != null)
    					{	    	        	
    						String attrType = obj.getTypeName(i);
    						
    						if (!attrType.equals("ACCESS_LEVEL"))
    						{	    		    
    					
    							OneWorldAppSpecInfo childASIInfo = asiRetriever.retrieve(attrType);    			    			
    							funcName = childASIInfo.getBusFuncName();
    			    			// Only the first populated child is considered, and the loop
    			    			// always breaks after it. That child is either dispatched
    			    			// recursively or invoked with the function name from this object's ASI
    			    			// at index i.
    			    			if (funcName == null)
    			    			{
    			    				dispatch(childObj, context);
    			    				break;	
    			    			}
    			    			else
    			    			{
    			    				funcName = asiInfo.getBusFuncName(i);
    			    				invokeMethod(funcName, childObj, context);
    			    				return;
    			    			}
    						}	    			    										
    					}
    				}//end for (i = 0; i < attrCount; i++)
    					
    				if (funcName == null)
    				{
    					CWConnectorUtil.generateAndLogMsg(80007, 1, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, obj.getName());	        			
    					return;
    				}
    			}// end else of if (methodSequence != null && methodSequence.size() > 0)    				
    		}//end else of if (funcName != null)    		
            
        }// end try
    	catch (OneWorldInvokerException we)
        {
    		// Invoker exceptions pass through unwrapped, so doVerbFor can still roll back and
    		// attempt a re-login. Every other failure becomes a VerbProcessingFailedException with
    		// status -1.
    		throw we;
    	}
        catch (CWException e) 
        {
			LogAndTrace.logException(e);
			CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
			excpObj.setMsg(e.getMessage());
			excpObj.setStatus(-1);
			throw new VerbProcessingFailedException(excpObj);
		}
    	catch (Exception e)
    	{
    		System.out.println(e.getMessage());
    		LogAndTrace.logException(e);
			CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
			excpObj.setMsg(e.getMessage());
			excpObj.setStatus(-1);
			throw new VerbProcessingFailedException(excpObj);
        }
    	
    }

    /**
     * Invokes sequence of methods for list of properties. If a property has no method
     * associated with it, recurse into the property and process it.
     * @param properties properties
     * @param obj business object
     * @param context context
     * @throws CWException if business method failed
     * @throws OneWorldASIRetrieverException if retrieving the ASI info failed
     * @throws OneWorldInvokerException if method invocation failed
     */
    void invokeMethods(
    		ArrayList properties,
        CWConnectorBusObj obj,
        VerbProcessingContext context)
        throws CWException, OneWorldASIRetrieverException, OneWorldInvokerException 
    {
    	
   		LogAndTrace.traceMethodEntrance();
   	
   		OneWorldAppSpecInfo asiInfo = asiRetriever.retrieve(obj.getName());
    	
    	for (int j = 0; j < properties.size(); j++)
    	{
    		String property = (String)properties.get(j);
    		
    		CWConnectorUtil.generateAndTraceMsg(5, 80008, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, property);
    		
    		try 
    		{
    			
    			//Get the method name
    			if (property.regionMatches(0, "PARENT", 0, "PARENT".length()))
    			{
    				invokeParentMethod(obj, context, property);
						    			
    			}
    			else
    			{
					String serviceName = obj.getTypeName(property);
					
					OneWorldAppSpecInfo childASIInfo = asiRetriever.retrieve(serviceName);    			    			
	    			String funcName = childASIInfo.getBusFuncName();
					CWConnectorBusObj childObj = obj.getBusObjValue(property);
	    			
    				if (funcName != null && childObj != null)
    				{
    					// The function name comes from this object's ASI at the property's
    					// attribute index, not from the child's ASI. The child's ASI only decides
    					// whether a function exists at all.
    					invokeMethod(asiInfo.getBusFuncName(obj.getAttrIndex(property)), childObj, context);        					        					    					
    				}
    				else if (funcName == null && childObj != null)
    				{  
    					dispatch(childObj, context);
    				}
    				else
    				{
    					CWConnectorUtil.generateAndLogMsg(80009, 1, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, obj.getName());
    				}
    			}
    		}// end try
        	catch (OneWorldInvokerException we)
        	{
        		throw we;
        	}
    		catch (Exception e)
			{
    			LogAndTrace.logException(e);
    			CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
    			excpObj.setMsg(e.getMessage());
    			excpObj.setStatus(-1);
    			throw new VerbProcessingFailedException(excpObj);
    		}
    	
    	}// end for
    	LogAndTrace.traceMethodExit(); 
    }

    /**
     * calls a method by delegating to {@link Invoker#callMethod}
     *
     * @param method method name
     * @param obj business object
     * @param context context
     * @throws CWException if business method failed
     * @throws OneWorldInvokerException if method invocation failed
     */
    void invokeMethod(String method,CWConnectorBusObj obj,VerbProcessingContext context)
        throws CWException, OneWorldInvokerException 
    {
        LogAndTrace.traceMethodEntrance();
    		    		
    		validateAttrs(obj);
    	
    		Object result = null;
    	
	    	try 
			{	
	    		Invoker invoker = new Invoker(context);
	    		if (CWConnectorUtil.isTraceEnabled(5))
		    	{
		    		CWConnectorUtil.generateAndLogMsg(80010, 1, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, method);
		    	} 	    	    	
		    	result = invoker.callMethod(null, null, method, obj);
		    	
		    	ObjectPool cache = 	context.getObjectPool();
				// The object is saved only after a successful call, so the pool holds objects
				// whose method already ran.
				cache.save(obj.getName(), obj);
				if (CWConnectorUtil.isTraceEnabled(5))
		    	{
		    		CWConnectorUtil.traceWrite(5, obj.dump());
		    	}
			}//end try
	    	catch (OneWorldInvokerException we)
	    	{
	    		LogAndTrace.logException(we);	    		
	    		// The result is non-null only if callMethod returned and the failure came
	    		// afterwards. In that case 2 turns it into a verb failure, and 1 only logs before
	    		// the original exception is rethrown.
	    		if (result != null)
	    		{	    			
	    			if (((Integer)result).intValue() == 2)
	    			{
	    				LogAndTrace.logException(we);                			    					
						CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
						excpObj.setMsg(we.getMessage());
						excpObj.setStatus(-1);
	    				LogAndTrace.traceMethodExit();
	    				throw new VerbProcessingFailedException(excpObj);       	    								
	    			}
	    			else if (((Integer)result).intValue() == 1)
	    			{
	    				LogAndTrace.logException(we);
	    				LogAndTrace.traceMethodExit();	    				
	    			}
	    		}//end if (result != null)
	    		else
	    		{
	    			CWConnectorUtil.generateAndLogMsg(80011, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, method);
	    		}
	    		
	    		throw we;
	    	}//end catch (OneWorldInvokerException we)
			catch (Exception te)
			{
				LogAndTrace.logException(te);
				if (result != null)
				{	    			
					if (((Integer)result).intValue() == 2)
					{
						LogAndTrace.logException(te);                			    					
						CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
						excpObj.setMsg(te.getMessage());
						excpObj.setStatus(-1);						
						LogAndTrace.traceMethodExit();
						throw new VerbProcessingFailedException(excpObj);       	    								
					}
					else if (((Integer)result).intValue() == 1)
					{
						LogAndTrace.logException(te);
						LogAndTrace.traceMethodExit();	    				
	    			}
	    		}//end if (result != null)
	    		else
	    		{
	    			CWConnectorUtil.generateAndLogMsg(80011, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, method);
	    		}
	    		
	    		CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
				excpObj.setMsg(te.getMessage());
				excpObj.setStatus(-1);
				throw new VerbProcessingFailedException(excpObj);
			}
			LogAndTrace.traceMethodExit();
    }

    /**
     * finds parent and invokes method via {@link #findParent}
     *
     * @param obj business object
     * @param context context
     * @param method property
     * @throws CWException if business method failed
     * @throws OneWorldInvokerException if method invocation failed
     * @throws OneWorldASIRetrieverException if retrieving oneWorldAppSpecInfo failed
     */
    private void invokeParentMethod(CWConnectorBusObj obj,VerbProcessingContext context,String method)
        throws CWException, OneWorldASIRetrieverException, OneWorldInvokerException 
    {
        LogAndTrace.traceMethodEntrance();
      
    		int parentFunctionCalledCount = 0;
    		
    		parentFunctionCalledCount = getStackLevel(method);
    	
    		String parentMethod = getMethodName(method);
    		CWConnectorBusObj parentObject = findParent(obj, parentFunctionCalledCount);
    		// A missing ancestor is logged and skipped rather than treated as a failure, so the
    		// remaining properties still run.
    		if (parentObject == null)
			{
				CWConnectorUtil.generateAndLogMsg(80018, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, obj.getName());
				return;
				
			}
			
			// Get the oneWorldMethod name to invoke
			OneWorldAppSpecInfo oneWorldAppSpecInfo = asiRetriever.retrieve(parentObject.getName());
			String funcName = oneWorldAppSpecInfo.getBusFuncName(parentObject.getAttrIndex(parentMethod));
			// An attribute without a business function on the ancestor is skipped silently.
			if(funcName == null)
			{
				LogAndTrace.traceMethodExit();
				return;
			}
			
			CWConnectorBusObj populatedObj = parentObject.getBusObjValue(parentMethod);
			if (populatedObj == null)
			{
    			CWConnectorUtil.generateAndLogMsg(80019, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, obj.getName());
    			LogAndTrace.traceMethodExit();
				return;

			}
    		
    		invokeMethod(funcName, populatedObj, context);
    	LogAndTrace.traceMethodExit();
    }

    /**
     * finds parent
     *
     * @param obj object
     * @param level the level of parent to find;
     *		0 ... this;
     *		1 ... immediate parent;
     *		2 ... parent's parent..etc
     * @throws WrongASIFormatException if property failed to set
     * @throws OneWorldASIRetrieverException if retrieving oneWorldAppSpecInfo failed
     * @return parent object
     */
    private CWConnectorBusObj findParent(CWConnectorBusObj obj, int level)
        throws WrongASIFormatException, OneWorldASIRetrieverException 
    {
        LogAndTrace.traceMethodEntrance();
        CWConnectorBusObj current = obj;

        // Level 0 (or less) returns the object itself. Null is returned as soon as the parent
        // chain ends before the requested level.
        for (int i = 0; i < level; i++) {
            current = current.getParentBusinessObject();

            if (current == null) {
                return null;
            }
        }
        LogAndTrace.traceMethodExit();
        return current;
    }

    /**
     * Returns level of parent call. 1 is immediate parent,
     * 2 parent's parent, ..etc
     *
     * @param method method name
     * @return level
     */
    private int getStackLevel(String method) {
        LogAndTrace.traceMethodEntrance();
        int level = 0;

        if (method == null) {
            return 0;
        }

        StringTokenizer st = new StringTokenizer(method, ".", false);

        // The level is the number of dot-separated tokens minus one, so "PARENT.PARENT.Addr" gives
        // 3 tokens and level 2. StringTokenizer skips empty tokens, so "PARENT..Addr" gives level
        // 1, and an empty string gives -1, which findParent treats like 0.
        level = st.countTokens() - 1;
        LogAndTrace.traceMethodExit();
        return level;
    }

    /**
     * returns name of method
     *
     * @param method method name
     * @return method name
     */
    private String getMethodName(String method) {
        LogAndTrace.traceMethodEntrance();

        if (method == null) {
            return null;
        }

        StringTokenizer st = new StringTokenizer(method, ".", false);
        String methodName = null;

        while (st.hasMoreTokens()) {
            // Keeps only the last token, so "PARENT.PARENT.Addr" yields "Addr", and a bare
            // "PARENT" yields "PARENT" itself.
            methodName = st.nextToken();
        }
        LogAndTrace.traceMethodExit();
        return methodName;
    }


    /**
     * This method checks that the required attributes are not having IGNORE flag
     *
     * @param obj business object
     * @throws VerbProcessingFailedException if verb processing failed
     */
    private void validateAttrs(CWConnectorBusObj obj) throws VerbProcessingFailedException 
	{
    
    	CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
    	excpObj.setStatus(-1);
    	
    	try 
		{    	
    		for(int i=0; i < obj.getAttrCount(); i++) 
    		{
    			// Fails on the first attribute that is both required and flagged ignore. The same
    			// exception object carries either that message or the attribute lookup error.
    			if(obj.isRequiredAttr(i) && obj.isIgnore(i)) 
    			{
    				CWConnectorUtil.generateAndLogMsg(80025, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, obj.getAttrName(i), obj.getName());
    				excpObj.setMsg(CWConnectorUtil.generateMsg(80025, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, obj.getAttrName(i),
    					obj.getName()));
    				
    				throw new VerbProcessingFailedException(excpObj);
    				
    			}
    		}
	    }  	
	   	catch (AttributeNotFoundException e) 
		{
			excpObj.setMsg(e.getMessage());
			throw new VerbProcessingFailedException(excpObj);
		}
	  	
	    return;
	}
	
	 /**
     * Processes a CWConnectorBusObj object.
     * This method retrieves all the containee objects for the current BO and
     * populates the BO with all the containee data.
     * It searches for all object attributes in the business object
     * and for each of them a seperate BO is retrieved with all the data in it.
     * @param currentBO - BO to be processed
     * @exception OneWorldXMLException
     */
	public void processChildObjects(CWConnectorBusObj currentBO) throws OneWorldXMLException
	{

        int i;
        CWConnectorBusObj containeeBO = null;
        OneWorldXMLListHandler xmlHelper = null;
       
        Vector tempVector = null;        

        for (i = 0; i < currentBO.getAttrCount(); i++)
        {
        	try
        	{
        		// A single-cardinality object attribute that is not ignored is filled from its
        		// list and then processed recursively, depth first.
        		if ( (!(currentBO.isIgnore(i))) && currentBO.isObjectType(i) &&
        				!( currentBO.isMultipleCard(i) )){
        			
        			containeeBO = currentBO.getBusObjValue(i);						
        			xmlHelper = new OneWorldXMLListHandler(containeeBO,this);
        			xmlHelper.retrieveData(false);
        			processChildObjects(containeeBO);
        			
        		}			
        		// we have found a BO with multiple attribute cardinality
        		else if ( (!(currentBO.isIgnore(i))) && currentBO.isObjectType(i) &&
        				currentBO.isMultipleCard(i) ){

        			// For multiple cardinality, element 0 serves as the request template. Each
        			// returned object is written at position j, replacing or extending the array.
        			// These results are not recursed into.
        			containeeBO = currentBO.getBusObjValue(i,0);
        			xmlHelper = new OneWorldXMLListHandler(containeeBO,this);
        			tempVector = xmlHelper.retrieveData(true);

        			try
        			{
        				// copy over all the BOs from tempVector into the populatedBO.
        				for(int j=0; j < tempVector.size(); j++){
        					currentBO.setBusObjValue(i,(CWConnectorBusObj)tempVector.elementAt(j),j);						
        				}
        			}
        			catch(AttributeValueException ex)
        			{
        				LogAndTrace.logException(ex);
        				// Connector attribute errors are converted to OneWorldXMLException so
        				// callers handle a single exception type.
        				throw new OneWorldXMLException(ex.getMessage());
        			}
        			catch(AttributeNullValueException ex)
        			{
        				LogAndTrace.logException(ex);
        				throw new OneWorldXMLException(ex.getMessage());
        			}
        			catch(SpecNameNotFoundException ex)
        			{
        				LogAndTrace.logException(ex);
        				throw new OneWorldXMLException(ex.getMessage());
        			}
        		}
        	}
        	catch(AttributeNotFoundException ex)
        	{
        		LogAndTrace.logException(ex);
        		throw new OneWorldXMLException(ex.getMessage());
        	}
        	catch(WrongAttributeException ex)
        	{
        		LogAndTrace.logException(ex);
        		throw new OneWorldXMLException(ex.getMessage());
        	}
        	catch(PropertyNotSetException ex)
        	{
        		LogAndTrace.logException(ex);
        		throw new OneWorldXMLException(ex.getMessage());
        	}
        }
	
		
   } // end of processChildObjects method.
	
	
	
}
