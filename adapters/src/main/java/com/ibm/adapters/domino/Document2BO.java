/*
 * Converts a Domino document into a connector business object. The document's own properties
 * become simple string, int and boolean attributes, and each of its items becomes a child object
 * that holds a list of value children. Both convert2BO entry points run setSimpleAttrValues, then
 * setUserInfoInBO, and then, unless only the ID is wanted, getItemList and addItemValues2BO; the
 * last calls checkType and addValueBOs2ItemBO for each item. One entry point checks a session
 * built from caller credentials and the other re-syncs the agent's shared session. Dates go
 * through getJavaDate and getFormattedDateValue to become locale-formatted strings, and library
 * failures are wrapped with the failing method's name constant.
 */
package com.ibm.adapters.domino;

import CxCommon.Exceptions.IllegalLocaleException;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.AttributeNullValueException;
import com.valredor.cwconnectorapi.exceptions.AttributeValueException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.NotesException;
import lotus.domino.Session;

public class Document2BO {
	
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	private final static String CLASSNAME = "Document2BO";

	/**
	 * Method-name constants like this one are passed as the first argument to the trace and
	 * exception helpers, so each logged message and wrapped exception names the method it came
	 * from.
	 */
	private final static String GET_FORMATTED_DATE =
		CLASSNAME + "::getFormattedDateValue";
	private final static String GET_JAVA_DATE =
		CLASSNAME + "::getJavaDate";
	private final static String DOC_TO_BO =
		CLASSNAME + "::Document2BO";

	private final static String ADD_ITEM_VALS =
		CLASSNAME + "::addItemValues2BO";
	private final static String ADD_VALS_TO_ITEM =
		CLASSNAME + "::addValueBOs2ItemBO";
	private final static String CHECK_TYPE =
		CLASSNAME + "::checkType";

	private final static String CONVT_TO_BO_1 =
		CLASSNAME + "::convert2BO(CWConnectorBusObj, Document, boolean String, String, int)";
	private final static String CONVT_TO_BO_2 =
		CLASSNAME + "::convert2BO(CWConnectorBusObj, Session, String, String, String, Document, boolean, String, String)";

	private final static String CRT_CHILD_BO =
		CLASSNAME + "::createChildBO";
	private final static String GET_ITEM_LIST =
		CLASSNAME + "::getItemList";

	private final static String SET_DATEVAL =
		CLASSNAME + "::setDateValueinBO";
	private final static String SET_SIMPLE_ATTR =
		CLASSNAME + "::setSimpleAttrValues";
	private final static String SET_USER_INFO =
		CLASSNAME + "::setUserInfoInBO";

	/**
	 * Placeholder item type that checkType holds before it reads the item's real type code.
	 */
	private final static int TYPEVAL = -100;
	/**
	 * Separator for "name = value" trace lines, so tracing attribute Name with value Subject
	 * prints "Name = Subject".
	 */
	private final static String EQ = " = ";

	/**
	 * Agent singleton taken once in the constructor. It supplies the shared session, the
	 * configuration (locale, server name, credentials) and the attribute names used for item and
	 * value children.
	 */
	private DominoConnectorAgent thisAgent;

	public Document2BO() {
		LogandTrace.trace(5, MessageIds.ENTER_METHOD, DOC_TO_BO);
		thisAgent = DominoConnectorAgent.instance();
		LogandTrace.trace(5, MessageIds.EXIT_METHOD, DOC_TO_BO);
	}
	
	/**
	 * Sets an attribute only when its argument is non-null and non-empty, so an empty user name
	 * leaves any UserName already in the object unchanged. A null object is logged and the method
	 * returns without throwing.
	 */
	public void setUserInfoInBO(CWConnectorBusObj bo, String serverName, String userName, String password) throws Document2BOException{
		LogandTrace.trace(5, MessageIds.ENTER_METHOD, SET_USER_INFO);
		try{
			if (bo == null) {
				LogandTrace.logMsg(
								MessageIds.NULL_BO,
								6,
								SET_USER_INFO);
				LogandTrace.logMsg(
								MessageIds.SETUSER_INFO_FAIL,
								6,
								SET_USER_INFO);
				return;
			}
			if (serverName != null && serverName.length() > 0){
				bo.setStringValue("ServerName",serverName);
				LogandTrace.trace(			    		
						5,
						"ServerName" + EQ + serverName);
			}
			if (userName != null && userName.length() > 0){
				bo.setStringValue("UserName",userName);
				LogandTrace.trace(			    		
						5,
						"UserName" + EQ + userName);
			}
			// The password is written to the object but, unlike the server and user names, it is
			// not passed to the trace.
			if (password != null && password.length() > 0){
				bo.setStringValue("Password",password);
			}
		
		} catch (AttributeNotFoundException ex) {
			// Each connector attribute failure is logged as a failed user-info update and then
			// rethrown as a Document2BOException carrying the original message and status.
			LogandTrace.logMsg(
						MessageIds.SETUSER_INFO_FAIL,
						6,
						SET_USER_INFO);
			throw new Document2BOException(LogandTrace.exceptionObject(
						MessageIds.EXCEPTION_CAUGHT, 6,
						new Object[] {SET_USER_INFO,ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (AttributeValueException ex) {
			LogandTrace.logMsg(
						MessageIds.SETUSER_INFO_FAIL,
						6,
						SET_USER_INFO);
			throw new Document2BOException(LogandTrace.exceptionObject(
						MessageIds.EXCEPTION_CAUGHT, 6,
						new Object[] {SET_USER_INFO,ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (WrongAttributeException ex) {
			LogandTrace.logMsg(
						MessageIds.SETUSER_INFO_FAIL,
						6,
						SET_USER_INFO);
			throw new Document2BOException(LogandTrace.exceptionObject(
						MessageIds.EXCEPTION_CAUGHT, 6,
						new Object[] {SET_USER_INFO,ex.getMessage(), new Integer(ex.getStatus())}));
		}
		LogandTrace.trace(5, MessageIds.EXIT_METHOD, SET_USER_INFO);
	}

	/**
	 * Rejects a null object, or a null document when a full conversion is asked for, by logging
	 * and returning normally, so the caller gets no exception and the object stays unchanged.
	 */
	public void convert2BO(CWConnectorBusObj bo, Session session, String serverName, String userName, String password, Document doc, boolean onlyID, String noteID, String dbName) 
	throws DominoException, Document2BOException {
		
		LogandTrace.trace(5, MessageIds.ENTER_METHOD, CONVT_TO_BO_2);
		if (bo == null) {
			LogandTrace.logMsg(
							MessageIds.NULL_BO,
							6,
							CONVT_TO_BO_2);
			LogandTrace.trace(
							4061,
							6);
			return;
		}
		if (doc == null && !onlyID) {
			LogandTrace.trace(
							4048,
							6,
							CONVT_TO_BO_2);
			LogandTrace.trace(
							4061,
							6);
			return;
		}
		// The caller's server, user and password are validated into a session before any document
		// property is read.
		Session lotusSession = DominoSession.validateSession(session, serverName, userName, password);
		// When onlyID is true the document may be null; only NoteID, DatabaseName and the user
		// info are filled, taken from the noteID and dbName arguments.
		if (!onlyID) { //false
			// Passing true makes setSimpleAttrValues validate the session again with the same
			// caller credentials instead of using the agent's shared session.
			setSimpleAttrValues(bo, doc, onlyID, noteID, dbName, lotusSession, serverName, userName, password, true);
			setUserInfoInBO(bo, serverName, userName, password);
			addItemValues2BO(getItemList(doc), bo,lotusSession,serverName,userName, password, true);
		} else {  //true - essentially onlyID
			setSimpleAttrValues(bo, doc, onlyID, noteID, dbName,lotusSession,serverName,userName, password,true);
			setUserInfoInBO(bo, serverName, userName, password);
		}
		// The whole populated object is dumped to the trace after both branches, so the trace
		// shows exactly what is returned.
		LogandTrace.trace(
						5,
						MessageIds.BO_DUMP,
						bo.dump());
		LogandTrace.trace(5, MessageIds.EXIT_METHOD, CONVT_TO_BO_2);
	}
	
	/**
	 * Returns 0 after a successful conversion and -1 when the object is null, or when the document
	 * is null and onlyID is false. Library failures are thrown instead of being turned into a
	 * return code.
	 */
	public int convert2BO(CWConnectorBusObj bo, Document doc, boolean onlyID, String noteID, String dbName, int opType) 
	throws DominoException, Document2BOException {
		
		LogandTrace.trace(5, MessageIds.ENTER_METHOD, CONVT_TO_BO_1);
		// The shared session is synced before the null checks, so even a call that is rejected
		// with -1 touches the session.
		thisAgent.getSession().validateSession(); //sync lotus session
		if (bo == null) {
			LogandTrace.logMsg(
							MessageIds.NULL_BO,
							6,
							CONVT_TO_BO_1, new Integer(opType));
			LogandTrace.logMsg(
							MessageIds.DOC_TO_BO_FAIL,
							6);
			return -1;
		}
		if (doc == null && !onlyID) {
			LogandTrace.logMsg(
							MessageIds.NULL_DOC,
							6,
							CONVT_TO_BO_1, new Integer(opType));
			LogandTrace.logMsg(
							MessageIds.DOC_TO_BO_FAIL,
							6);
			return -1;
		}
		if (!onlyID) { //false
			// Null session arguments together with false send every session check in the helpers
			// to the agent's shared session.
			setSimpleAttrValues(bo, doc, onlyID, noteID, dbName, null, null, null, null, false);
			// Server name and credentials come from the agent configuration, not from the caller.
			setUserInfoInBO(bo, thisAgent.getConfig().getDominoServerName(), 
					thisAgent.getConfig().getApplicationUserName(), 
					thisAgent.getConfig().getApplicationPassword());
			addItemValues2BO(getItemList(doc), bo,null,null,null,null, false);
		} else {  //true - essentially onlyID
			setSimpleAttrValues(bo, doc, onlyID, noteID, dbName, null, null, null, null, false);
			setUserInfoInBO(bo, thisAgent.getConfig().getDominoServerName(), 
					thisAgent.getConfig().getApplicationUserName(),
					thisAgent.getConfig().getApplicationPassword());
		}
		LogandTrace.trace(
						5,
						MessageIds.BO_DUMP,
						bo.dump());
		LogandTrace.trace(5, MessageIds.EXIT_METHOD, CONVT_TO_BO_1);
		return 0;
	}

	/**
	 * Returns the document's items as a Vector, or null, not an empty Vector, when the document is
	 * null. addItemValues2BO logs and returns when it is given that null.
	 */
	public Vector getItemList(Document theDoc) throws DominoException {
		
		LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_ITEM_LIST);
		Vector itemList = new Vector();
		try {
			thisAgent.getSession().validateSession(); //sync lotus session
			if (theDoc == null) {
				LogandTrace.logMsg(
								MessageIds.NULL_DOC,
								6,
								GET_ITEM_LIST);
				LogandTrace.logMsg(
								MessageIds.ITEMS_RETRIEVE_FAIL,
								6,
								GET_ITEM_LIST);
				return null;
			}
			itemList = theDoc.getItems();
			LogandTrace.trace(
							5,
							MessageIds.ITEMS_RETRIEVE_SUCCEED);
		} catch (NotesException ex) {
			LogandTrace.logMsg(
							MessageIds.ITEMS_RETRIEVE_FAIL,
							6,
							GET_ITEM_LIST);
			// Domino failures while listing items are rethrown as DominoException with the
			// library's error text.
			throw new DominoException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {GET_ITEM_LIST, ex.text}));
		}
		LogandTrace.trace(5, MessageIds.EXIT_METHOD, GET_ITEM_LIST);
		return itemList;
	}

	/**
	 * Maps an item's type code to one of the names "Double", "Date", "String" or "Other", which
	 * addValueBOs2ItemBO branches on. Every switch branch returns a literal, so the result is
	 * never null; a Domino failure is thrown instead.
	 */
	public String checkType(Item item) throws DominoException {
		
		LogandTrace.trace(5, MessageIds.ENTER_METHOD, CHECK_TYPE);
		try {
			thisAgent.getSession().validateSession(); //sync lotus session
			int itemType = TYPEVAL;
			itemType = item.getType();
			LogandTrace.trace(
							5,
							MessageIds.TRACE_ITEM_TYPE,
							new Integer(itemType));
			// Codes 1074, 1075, 1076 and 1280 all give "String". For example, code 1024 gives
			// "Date", so addValueBOs2ItemBO casts that item's values to DateTime.
			switch (itemType) {
				case 768 :
					LogandTrace.trace(5, MessageIds.EXIT_METHOD, CHECK_TYPE);
					LogandTrace.trace(
									5,
									MessageIds.ITEM_DOUBLE);
					return "Double";
				case 1024 :
					LogandTrace.trace(5, MessageIds.EXIT_METHOD, CHECK_TYPE);
					LogandTrace.trace(
									5,
									MessageIds.ITEM_DATETIME);
					return "Date";
				case 1074 :
					LogandTrace.trace(5, MessageIds.EXIT_METHOD, CHECK_TYPE);
					LogandTrace.trace(
									5,
									MessageIds.ITEM_NAMES);
					return "String";
				case 1075 :
					LogandTrace.trace(5, MessageIds.EXIT_METHOD, CHECK_TYPE);
					LogandTrace.trace(
									5,
									MessageIds.ITEM_READERS);
					return "String";
				case 1076 :
					LogandTrace.trace(5, MessageIds.EXIT_METHOD, CHECK_TYPE);
					LogandTrace.trace(
									5,
									MessageIds.ITEM_AUTHORS);
					return "String";
				case 1280 :
					LogandTrace.trace(5, MessageIds.EXIT_METHOD, CHECK_TYPE);
					LogandTrace.trace(
									5,
									MessageIds.ITEM_TEXT);
					return "String";
				// Any code not listed gives "Other", for which addValueBOs2ItemBO adds no value
				// children, so that item's object keeps only its metadata and Type.
				default :
					LogandTrace.trace(5, MessageIds.EXIT_METHOD, CHECK_TYPE);
					LogandTrace.trace(
									5,
									MessageIds.ITEM_UNKNOWN);
					return "Other";
			}
		} catch (NotesException ex) {
			throw new DominoException(LogandTrace.exceptionObject(
						MessageIds.EXCEPTION_CAUGHT,
						6,
						new Object[] { CHECK_TYPE, ex.text }));
		}
	}

	/**
	 * For each element of the item's value vector, this creates a child of the type declared for
	 * the values attribute, writes the element as a string into "Value", and stores the child at
	 * index i of "Values". Null elements are skipped, so the remaining children keep the index
	 * they had in the source vector.
	 */
	public void addValueBOs2ItemBO(CWConnectorBusObj itemBO, Item item, String type) throws DominoException, Document2BOException {
		
		LogandTrace.trace(5, MessageIds.ENTER_METHOD, ADD_VALS_TO_ITEM);
		try {
			thisAgent.getSession().validateSession(); //sync lotus session
			Vector values = item.getValues();
			// An item without a value vector is logged and left with no value children; this is
			// not an error.
			if (values == null) {
				LogandTrace.logMsg(
								MessageIds.NULL_VALUE_VECTOR,
								6,
								ADD_VALS_TO_ITEM);
				LogandTrace.trace(
								4069,
								6);
				return;
			}
			LogandTrace.trace(
							5,
							MessageIds.RETRIEVED_VAL_LIST);
			// The type string chosen by checkType is compared again for each element. The
			// element's runtime class must match it, because each branch casts to DateTime, Double
			// or String.
			for (int i = 0; i < values.size(); i++) {				
				if (type.compareTo("Date") == 0) {
					DateTime theDateVal = null;
					theDateVal = (DateTime) values.elementAt(i);
					if (theDateVal != null) {
						CWConnectorBusObj valuesBO =
							createChildBO(itemBO, thisAgent.getValuesAttrName());
						// Dates become the locale-formatted long date and time string produced by
						// setDateValueinBO, not a raw timestamp.
						setDateValueinBO(valuesBO, "Value", theDateVal);
						itemBO.setBusObjValue("Values", valuesBO, i);
						LogandTrace.trace(
										5,
										MessageIds.VAL_CONTENT,
										new Integer(i),
										theDateVal);
					}
				} else if (type.compareTo("Double") == 0) {
					String numVal = null;
					Double numObj = null;
					numObj = (Double) values.elementAt(i);
					if (numObj != null) {
						CWConnectorBusObj valuesBO =
							createChildBO(itemBO, thisAgent.getValuesAttrName());
						// format the number for the configured locale
						NumberFormat intlNumFormat = NumberFormat.getInstance(thisAgent.getConfig().getLocaleObject());			
						numVal = intlNumFormat.format(numObj);					
						valuesBO.setStringValue("Value", numVal);
						itemBO.setBusObjValue("Values", valuesBO, i);
						LogandTrace.trace(
										5,
										MessageIds.VAL_CONTENT,
										new Integer(i),
										numVal);
					}
				} else if (type.compareTo("String") == 0) {
					String stringVal = null;
					stringVal = (String) values.elementAt(i);
					if (stringVal != null) {
						CWConnectorBusObj valuesBO =
							createChildBO(itemBO, thisAgent.getValuesAttrName());
						valuesBO.setStringValue("Value", stringVal);
						itemBO.setBusObjValue("Values", valuesBO, i);
						LogandTrace.trace(
										5,
										MessageIds.VAL_CONTENT,
										new Integer(i) ,
										stringVal);
					}
				}
			}
		} catch (NotesException ex) {
			LogandTrace.logMsg(
							MessageIds.ADD_VAL_FAIL,
							6,
							ADD_VALS_TO_ITEM);
			throw new DominoException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {ADD_VALS_TO_ITEM, ex.text}));
		} catch (Document2BOException ex) {
			// A Document2BOException from createChildBO or setDateValueinBO leaves this method as
			// a DominoException carrying the inner message and status.
			LogandTrace.logMsg(
							MessageIds.ADD_VAL_FAIL,
							6,
							ADD_VALS_TO_ITEM);
			throw new DominoException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {ADD_VALS_TO_ITEM, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (AttributeNotFoundException ex) {
			LogandTrace.logMsg(
							MessageIds.ADD_VAL_FAIL,
							6,
							ADD_VALS_TO_ITEM);
			throw new DominoException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {ADD_VALS_TO_ITEM, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (AttributeNullValueException ex) {
			LogandTrace.logMsg(
							MessageIds.ADD_VAL_FAIL,
							6,
							ADD_VALS_TO_ITEM);
			throw new DominoException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {ADD_VALS_TO_ITEM, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (AttributeValueException ex) {
			LogandTrace.logMsg(
							MessageIds.ADD_VAL_FAIL,
							6,
							ADD_VALS_TO_ITEM);
			throw new DominoException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {ADD_VALS_TO_ITEM, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (SpecNameNotFoundException ex) {
			LogandTrace.logMsg(
							MessageIds.ADD_VAL_FAIL,
							6,
							ADD_VALS_TO_ITEM);
			throw new DominoException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {ADD_VALS_TO_ITEM, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (WrongAttributeException ex) {
			LogandTrace.logMsg(
							MessageIds.ADD_VAL_FAIL,
							6,
							ADD_VALS_TO_ITEM);
			throw new DominoException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {ADD_VALS_TO_ITEM, ex.getMessage(), new Integer(ex.getStatus())}));
		}
		LogandTrace.trace(5, MessageIds.EXIT_METHOD, ADD_VALS_TO_ITEM);
	}

	/**
	 * The sesValid flag chooses between validating a session from the given credentials (true) or
	 * syncing the agent's shared session (false). Each item then becomes one child object stored
	 * at the same index in the parent's item attribute.
	 */
	public void addItemValues2BO(Vector items, CWConnectorBusObj bo, Session session,
			String serverName, String userName, String password, boolean sesValid) throws DominoException, Document2BOException {
		
		LogandTrace.trace(5, MessageIds.ENTER_METHOD, ADD_ITEM_VALS);
		try {
			if (sesValid){			
				Session lotusSession = DominoSession.validateSession(session, serverName, userName, password);
			}else{
				thisAgent.getSession().validateSession();
			}
			
			// A null list, for instance what getItemList returns for a null document, is logged
			// and ends the method normally.
			if (items == null) {
				LogandTrace.logMsg(
								MessageIds.NULL_VALUE_VECTOR,
								6,
								ADD_ITEM_VALS);
				LogandTrace.trace(
								4070,
								6);
				return;
			}
			if (bo == null) {
				LogandTrace.logMsg(
								MessageIds.NULL_BO,
								6,
								ADD_ITEM_VALS);
				LogandTrace.trace(
								4070,
								6);
				return;
			}
			// Children are stored at index j of the source vector, so item order in the object
			// follows the order returned by the document.
			for (int j = 0; j < items.size(); j++) {
				CWConnectorBusObj itemBO = null;
				Item item = (Item) items.elementAt(j);
				LogandTrace.trace(
								5,
								MessageIds.ITEM_RETRIEVED,
								new Integer(j));
				// A null item skips all population, but its still-null itemBO is written at index
				// j below, which keeps the indices aligned.
				if (item != null) {
					// create the nested BO
					itemBO = createChildBO(bo, thisAgent.getItemAttrName());
					LogandTrace.trace(
									5,
									MessageIds.ITEM_BO_CREATE,
									new Integer(j));
					if (itemBO != null) {
						// populate the BO
						LogandTrace.trace(
										5,
										MessageIds.ITEM_PROPERTIES_TRACE,
										new Integer(j));
						// The item's last-modified time is stored as a formatted string. If the
						// library returns null, the attribute is left unset.
						setDateValueinBO(itemBO, "LastModified", item.getLastModified());
						LogandTrace.trace(
										5,
										"LastModified" + EQ + item.getLastModified() );
						itemBO.setStringValue("Name", item.getName());
						LogandTrace.trace(
										5,
										"Name" + EQ + item.getName() );
						itemBO.setintValue("ValueLength", item.getValueLength());
						LogandTrace.trace(
										5,
										"ValueLength" + EQ + item.getValueLength() );
						itemBO.setbooleanValue("IsAuthors", item.isAuthors());
						LogandTrace.trace(
										5,
										"IsAuthors" + EQ + item.isAuthors() );
						itemBO.setbooleanValue("IsEncrypted", item.isEncrypted());
						LogandTrace.trace(
										5,
										"IsEncrypted" + EQ + item.isEncrypted() );
						itemBO.setbooleanValue("IsNames", item.isNames());
						LogandTrace.trace(
										5,
										"IsNames" + EQ + item.isNames() );
						itemBO.setbooleanValue("IsProtected", item.isProtected());
						LogandTrace.trace(
										5,
										"IsProtected" + EQ + item.isProtected() );
						itemBO.setbooleanValue("IsReaders", item.isReaders());
						LogandTrace.trace(
										5,
										"IsReaders" + EQ + item.isReaders() );
						itemBO.setbooleanValue("IsSigned", item.isSigned());
						LogandTrace.trace(
										5,
										"IsSigned" + EQ + item.isSigned() );
						itemBO.setbooleanValue("IsSummary", item.isSummary());
						LogandTrace.trace(
										5,
										"IsSummary" + EQ + item.isSummary() );
						byte nullVals[] = null;
						LogandTrace.trace(
										5,
										MessageIds.ITEM_TYPE_VALIDATE,
										new Integer(j));
						// The Type attribute is written before the values are added, and the
						// values are built from the same type string that is stored.
						String dataType = checkType(item);
						if (dataType != null) {
							itemBO.setStringValue("Type", dataType);
							LogandTrace.trace(
											5,
											"Type" + EQ + dataType );
							addValueBOs2ItemBO(itemBO, item, dataType);
						}
					}
				}
				// The item child is attached only after it is fully populated, including its value
				// children.
				bo.setBusObjValue(thisAgent.getItemAttrName(), itemBO, j);
			}
		} catch (NotesException ex) {
			LogandTrace.logMsg(
							MessageIds.ADD_ITEM_BO_FAIL,
							6,
							ADD_ITEM_VALS);
			throw new DominoException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {ADD_ITEM_VALS, ex.text }));
		} catch (AttributeNotFoundException ex) {
			LogandTrace.logMsg(
							MessageIds.ADD_ITEM_BO_FAIL,
							6,
							ADD_ITEM_VALS);
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {ADD_ITEM_VALS, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (AttributeValueException ex) {
			LogandTrace.logMsg(
							MessageIds.ADD_ITEM_BO_FAIL,
							6,
							ADD_ITEM_VALS);
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {ADD_ITEM_VALS, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (WrongAttributeException ex) {
			LogandTrace.logMsg(
							MessageIds.ADD_ITEM_BO_FAIL,
							6,
							ADD_ITEM_VALS);
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {ADD_ITEM_VALS, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (AttributeNullValueException ex) {
			LogandTrace.logMsg(
							MessageIds.ADD_ITEM_BO_FAIL,
							6,
							ADD_ITEM_VALS);
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {ADD_ITEM_VALS, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (SpecNameNotFoundException ex) {
			LogandTrace.logMsg(
							MessageIds.ADD_ITEM_BO_FAIL,
							6,
							ADD_ITEM_VALS);
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {ADD_ITEM_VALS, ex.getMessage(), new Integer(ex.getStatus())}));
		}
		LogandTrace.trace(5, MessageIds.EXIT_METHOD, ADD_ITEM_VALS);
	}

	/**
	 * Finds the type name of childAttr in the parent's spec and creates a new empty object of that
	 * type using the configured locale name. Returns null when either argument is null.
	 */
	public CWConnectorBusObj createChildBO(CWConnectorBusObj parentBO, String childAttr) throws Document2BOException {
		
		LogandTrace.trace(5, MessageIds.ENTER_METHOD, CRT_CHILD_BO);
		CWConnectorBusObj childBO = null;
		String childTypeName = "";
		try {
			if (parentBO != null && childAttr != null) {
				childTypeName = parentBO.getTypeName(childAttr);
				childBO = CWConnectorUtil.createBusObj(childTypeName,
						thisAgent.getConfig().getLocaleName());				
			}
		} catch (SpecNameNotFoundException ex) {
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {CRT_CHILD_BO, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (AttributeNotFoundException ex) {
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {CRT_CHILD_BO, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (IllegalLocaleException ex) {
			// A locale rejected by the connector API is wrapped without a status code, because
			// only its message is passed on.
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {CRT_CHILD_BO, ex.getMessage()}));
		}
		LogandTrace.trace(5, MessageIds.EXIT_METHOD, CRT_CHILD_BO);
		return childBO;
	}

	/**
	 * Null in gives null out; a Domino failure during conversion is rethrown as DominoException.
	 */
	public static Date getJavaDate(DateTime lotusDate) throws DominoException {
		
		LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_JAVA_DATE);
		Date javaDate = null;
		try {
			if (lotusDate != null) {
				javaDate = lotusDate.toJavaDate();
			}
		} catch (NotesException ex) {
			throw new DominoException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {GET_JAVA_DATE, ex.text }));
		}
		LogandTrace.trace(
						5,
						MessageIds.EXIT_METHOD_RESULT,
						GET_JAVA_DATE, javaDate);
		return javaDate;
	}

	/**
	 * Returns null when the date or the locale is null. Otherwise it returns the LONG date text,
	 * one space, and the LONG time text, both formatted with the same locale.
	 */
	public static String getFormattedDateValue(DateTime lotusDate, Locale locale) throws DominoException {
		
		LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_FORMATTED_DATE);
		String dateResult = null;
		if (lotusDate != null && locale != null) {
			Date javaDate = getJavaDate(lotusDate);			
			DateFormat javaDateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
			DateFormat javaTimeFormat = DateFormat.getTimeInstance(DateFormat.LONG, locale);
			String dateStr = javaDateFormat.format(javaDate);
			String timeStr = javaTimeFormat.format(javaDate);
			// Both parts must be present for a result; otherwise null is returned and the caller
			// leaves the attribute unset.
			if (dateStr != null  && timeStr != null){
				dateResult = dateStr.concat(" ").concat(timeStr);
			}
		}
		LogandTrace.trace(5, MessageIds.EXIT_METHOD, GET_FORMATTED_DATE);
		return dateResult;
	}

	/**
	 * Writes the formatted date under dateName. Nothing is written when dateName or dateBO is
	 * null, or when lotusDate is null, so an existing value stays as it was.
	 */
	public void setDateValueinBO(CWConnectorBusObj dateBO, String dateName, DateTime lotusDate) throws Document2BOException 
	{
		
		LogandTrace.trace(5, MessageIds.ENTER_METHOD, SET_DATEVAL);		
		try {
			thisAgent.getSession().validateSession(); //sync lotus session
			if (dateName != null && dateBO != null) {
				String dateResult = null;
				// The locale comes from the agent configuration, so every date in the object
				// follows one format, the same one used for numbers in addValueBOs2ItemBO.
				dateResult = getFormattedDateValue(lotusDate, thisAgent.getConfig().getLocaleObject());
				if ( dateResult != null)
					dateBO.setStringValue(dateName, dateResult);
			}
		} catch (DominoException ex) {
			// A DominoException from the date conversion is turned into a Document2BOException
			// here, so callers of this method see only that exception type.
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {SET_DATEVAL, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (AttributeNotFoundException ex) {
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {SET_DATEVAL, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (AttributeValueException ex) {
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {SET_DATEVAL, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (WrongAttributeException ex) {
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {SET_DATEVAL, ex.getMessage(), new Integer(ex.getStatus())}));
		}
		LogandTrace.trace(5, MessageIds.EXIT_METHOD, SET_DATEVAL);
	}

	/**
	 * Fills the document-level attributes of the object. A null object makes it do nothing after
	 * the session check. With sesValid true, the session is validated from the given credentials;
	 * otherwise the agent's shared session is synced if an agent exists.
	 */
	public void setSimpleAttrValues(CWConnectorBusObj bo, Document doc, boolean onlyID,
			String noteID, String dbName, Session session, String serverName, String userName, String password, boolean sesValid) throws Document2BOException, DominoException {
		
		LogandTrace.trace(5, MessageIds.ENTER_METHOD, SET_SIMPLE_ATTR);
		try {
			if (sesValid){	
				Session lotusSession = DominoSession.validateSession(session, serverName, userName, password);
			}			
			else if (thisAgent != null){
					thisAgent.getSession().validateSession();
			}
			if (bo != null) {
				LogandTrace.trace(
						5,
						MessageIds.TRACE_SIMPLE_ATTR);
				// With no document, or onlyID true, only NoteID and DatabaseName are set, and both
				// come from the arguments. Either may be null and is still written.
				if (doc == null || onlyID) {
					bo.setStringValue("NoteID", noteID);
					LogandTrace.trace(
							5,
							"NoteID" + EQ + noteID);
					bo.setStringValue("DatabaseName", dbName);
					LogandTrace.trace(
							5,
							"DatabaseName" + EQ + dbName);
				} else {
					// Each Domino getter below is called twice, once for the attribute and once
					// for its trace line, so a trace value comes from a separate read.
					bo.setStringValue("NoteID", doc.getNoteID());
					LogandTrace.trace(
							5,
							"NoteID" + EQ + doc.getNoteID());
					// DatabaseName is the file name of the document's parent database, not its
					// title.
					bo.setStringValue("DatabaseName",doc.getParentDatabase().getFileName());
					LogandTrace.trace(
							5,
							"DatabaseName" + EQ + doc.getParentDatabase().getFileName());
					// populate BO with simple attribute values 
					bo.setStringValue("UNID", doc.getUniversalID());
					LogandTrace.trace(
							5,
							"UNID" + EQ + doc.getUniversalID());
					// Created and LastModified go through setDateValueinBO, so they are stored as
					// locale-formatted strings and left unset when the document returns null.
					setDateValueinBO(bo, "Created", doc.getCreated());
					LogandTrace.trace(
							5,
							"Created" + EQ + doc.getCreated());
					bo.setintValue("FTSearchScore", doc.getFTSearchScore());
					LogandTrace.trace(
							5,
							"FTSearchScore" + EQ + doc.getFTSearchScore());
					bo.setStringValue("Key", doc.getKey());
					LogandTrace.trace(
							5,
							"Key" + EQ + doc.getKey());
					setDateValueinBO(bo, "LastModified", doc.getLastModified());
					LogandTrace.trace(
							5,
							"LastModified" + EQ + doc.getLastModified());
					bo.setStringValue("NameOfProfile", doc.getNameOfProfile());
					LogandTrace.trace(
							5,
							"NameOfProfile" + EQ + doc.getNameOfProfile());
					bo.setStringValue("ParentDocumentUNID",
						doc.getParentDocumentUNID());
					LogandTrace.trace(
							5,
							"ParentDocumentUNID" + EQ + doc.getParentDocumentUNID());
					bo.setStringValue("Signer", doc.getSigner());
					LogandTrace.trace(
							5,
							"Signer" + EQ + doc.getSigner());
					bo.setintValue("Size", doc.getSize());
					LogandTrace.trace(
							5,
							"Size" + EQ + doc.getSize());
					bo.setStringValue("URL", doc.getURL());
					LogandTrace.trace(
							5,
							"URL" + EQ + doc.getURL());
					bo.setStringValue("Verifier", doc.getVerifier());
					LogandTrace.trace(
							5,
							"Verifier" + EQ + doc.getVerifier());
					bo.setbooleanValue("HasEmbedded", doc.hasEmbedded());
					LogandTrace.trace(
							5,
							"HasEmbedded" + EQ + doc.hasEmbedded());
					bo.setbooleanValue("IsDeleted", doc.isDeleted());
					LogandTrace.trace(
							5,
							"IsDeleted" + EQ + doc.isDeleted());
					bo.setbooleanValue("IsProfile", doc.isProfile());
					LogandTrace.trace(
							5,
							"IsProfile" + EQ + doc.isProfile());
					bo.setbooleanValue("IsResponse", doc.isResponse());
					LogandTrace.trace(
							5,
							"IsResponse" + EQ + doc.isResponse());
					bo.setbooleanValue("IsSentByAgent", doc.isSentByAgent());
					LogandTrace.trace(
							5,
							"IsSentByAgent" + EQ + doc.isSentByAgent());
					bo.setbooleanValue("IsSigned", doc.isSigned());
					LogandTrace.trace(
							5,
							"IsSigned" + EQ + doc.isSigned());
					bo.setbooleanValue("IsValid", doc.isValid());
					LogandTrace.trace(
							5,
							"IsValid" + EQ + doc.isValid());
				}
			}
		}catch (NotesException ex) {
			// Domino failures become DominoException and connector attribute failures become
			// Document2BOException, each carrying this method's name.
			throw new DominoException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {SET_SIMPLE_ATTR, ex.text }));
		} catch (AttributeNotFoundException ex) {
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {SET_SIMPLE_ATTR, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (AttributeValueException ex) {
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {SET_SIMPLE_ATTR, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (WrongAttributeException ex) {
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {SET_SIMPLE_ATTR, ex.getMessage(), new Integer(ex.getStatus())}));
		} catch (Document2BOException ex) {
			// A Document2BOException from setDateValueinBO is wrapped again, which adds this
			// method's name in front of the inner date message.
			throw new Document2BOException(LogandTrace.exceptionObject(
							MessageIds.EXCEPTION_CAUGHT, 6,
							new Object[] {SET_SIMPLE_ATTR, ex.getMessage(), new Integer(ex.getStatus())}));
		}
		LogandTrace.trace(5, MessageIds.EXIT_METHOD, SET_SIMPLE_ATTR);
	}
}
