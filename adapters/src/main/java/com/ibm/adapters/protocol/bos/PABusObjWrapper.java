package com.ibm.adapters.protocol.bos;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.InvalidVerbException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.WrongASIFormatException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.adapters.protocol.exceptions.PABoProcessingException;
import com.ibm.adapters.protocol.exceptions.PAProtocolConfigMOProcessingException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * Wrapper class for <b>CWConnectorBusObj</b> objects.
 * 
 * @see com.valredor.cwconnectorapi.CWConnectorBusObj
 */
public class PABusObjWrapper {

	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003.";

	/**
	 * Holds value representing a simple (non object type) attribute.
	 */
	public static final int ATTRIBUTE_TYPE_SIMPLE = 0;

	/**
	 * Holds value representing an attribute which may either be a part of the
	 * object it belongs to OR may be in a different object altogether. Such
	 * attributes are called OBJECT TYPE attributes.
	 */
	public static final int ATTRIBUTE_TYPE_OBJECT = 1;

	/**
	 * Holds value representing an attribute of any type, simple or object type.
	 */
	public static final int ATTRIBUTE_TYPE_ANY = 2;

	/**
	 * Holds value of the default delimiter to be used when parsing an ASI
	 * String
	 */
	public static final String DEFAULT_ASI_DELIMETER = ";";

	/** Holds the Key name of the (dummy) Verb ASI used to represent the default verb for a biz obj. */
	public static final String DEFAULT_VERB_ASI_KEY_NAME = "DefaultVerb";

	/** Holds the Key value of the (dummy) Verb ASI used to represent the default verb for a biz obj. */
	public static final String DEFAULT_VERB_ASI_KEY_VALUE = "true";

	/** Holds error message text indicating that a PABusObjWrapper can't be created because the type is null/empty. */
	public static final String EMPTY_BO_TYPE_ERROR = "Unable to create a bo because passed type is NULL.";

	/** Holds the prefix used to identify known connector MO types in ASIs. */
	public static final String BO_ASI_KEY_PREFIX_CW_MO = "cw_mo_";

	/**
	 * Business objects can be either TLO (top level objects) or NOn-TLO (non top level objects).
	 * A business object typically is TLO if it is a route/from object or
	 * If an Agent passes in the business object to be processed. A business object
	 * could also be a non TLO if it is the grandchild or great grandchild of a 
	 * route/from object.
	 * The field represents a TLO type business object.
	 */
	public static final int BO_TYPE_TLO 	 = 0;

	/**
	 * Business objects can be either TLO (top level objects) or NOn-TLO (non top level objects).
	 * A business object typically is TLO if it is a route/from object or
	 * If an Agent passes in the business object to be processed. A business object
	 * could also be a non TLO if it is the grandchild or great grandchild of a 
	 * route/from object.
	 * The field represents a non-TLO type business object
	 */
	public static final int BO_TYPE_NON_TLO	 = 1;

	/** Object event ID name */
	public static final String GAN_OBJECT_EVENT_ID = "ObjectEventId";

	/** Holds the CWConnectorBusObj instance that this PABusObjWrapper wraps. */
	private CWConnectorBusObj bo;
	
	/** Keep the ASI as a hash table for faster retrival. */
	private Hashtable boASIHashtable = null;


	/**
	 * Default no argument constructor.
	 */
	private PABusObjWrapper() {
		super();
		// Only reachable from within this class; leaves the wrapper without a business object.
		this.bo = null;
	}

	/**
	 * Detailed argument constructor to create a wrapper PABusObjWrapper object
	 * for a type. This method takes a String argument, which is the name of the
	 * business object type to create.
	 * 
	 * @param type The name of the business object
	 * @throws SpecNameNotFoundException If type is null or empty
	 */
	public PABusObjWrapper(String type) throws SpecNameNotFoundException {
		super();
		if ((type == null) || (type.trim().length() == 0)) {
			CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
			excpObj.setMsg(EMPTY_BO_TYPE_ERROR);
			throw new SpecNameNotFoundException(excpObj);
		}
		// The check above trims only to test for blankness. The name reaches createBusObj as
		// given, surrounding spaces included.
		this.bo = CWConnectorUtil.createBusObj(type);
	}

	/**
	 * Detailed argument constructor to create a wrapper PABusObjWrapper for an
	 * already Existing or newly created external business objects (for example,
	 * CWConnectorBusObj objects).
	 * 
	 * @param bo A CWConnectorBusObj
	 */
	public PABusObjWrapper(CWConnectorBusObj bo) {
		super();
		// Null is accepted here. getBoName, getBoClone and the business-object ASI getters cope
		// with it, but most other methods require a non-null bo.
		this.bo = bo;
	}

	
	/**
	 * Utility method to get a business objects name.<br>
	 * This method is safe to use when debugging or when building error messages
	 * as it also handles null business objects gracefully.
	 * 
	 * @return business objects name. The string <span class="constants">null/not initialized</span>
	 * is returned when there is no business objects attached to this wrapper.
	 */
	public String getBoName() {
		return (this.bo != null) ? (this.bo.getName()) : ("null/not initialized");
	}

	
	/**
	 * Convenience method to return the business objects ASI string as a hashtable.</br>
	 * <i>The default ASI delimiter used by this method is ';'</i>
	 * 
	 * @return hashtable of ASI properties in this bo.</br>
	 * Returns an empty Hashtable for invalid ASI format or NULL business objects.
	 */
	public Hashtable getBusObjASIHashtable() {
		return this.getBusObjASIHashtable(DEFAULT_ASI_DELIMETER);
	}

	
	/**
	 * Convenience method to return the business objects ASI string as a hashtable.
	 * 
	 * @param delimiter delimiter to parse the business objects ASI string
	 * @return hashtable of ASI properties in this bo.</br>
	 * Returns an empty Hashtable for invalid ASI format or NULL business objects.
	 */
	public Hashtable getBusObjASIHashtable(String delimiter) {
	    //first check whether the ASI hash table has already been prepared.
	    if (this.boASIHashtable != null) {
	        // The first table built is cached for the life of the wrapper and returned on every
	        // later call, whatever delimiter is passed. For example, after a call with ";", a
	        // later call with "|" still gets the table parsed with ";".
	        return this.boASIHashtable;
	    }
	    
	    //ASI hashtable hasn't been prepared yet, so prepare now.
	    if (this.bo == null) {
		    // For a null bo an empty table is returned without caching it here, so the next call
		    // checks again.
		    return new Hashtable();
		}
		try {
			this.boASIHashtable = this.bo.getBusObjASIHashtable(delimiter);
		} catch (WrongASIFormatException e) {
	        CWConnectorUtil.generateAndLogMsg(30000,
	                                          4,
	                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
	                                          this.bo.getName(),
	                                          delimiter,
	                                          this.bo.getAppText(),
	                                          e.getMessage());
			// A malformed ASI is logged once and cached as an empty table. Later lookups then
			// return null instead of parsing and logging again.
			this.boASIHashtable = new Hashtable();
		}
		
		//Lower the case of the keys so that we do a case insensitive lookup 
		PAAgentUtil.transformHtForTLCSearch(this.boASIHashtable);
		return this.boASIHashtable;
	}
	
	
	/**
	 * Retrieves an ASI property from this business objects ASI String.</br>
	 * <i>The default ASI delimiter used by this method is ';'</i>
	 * 
	 * @param key The key name of the property to search for
	 * @return the value of the key if  the parameter is found, else null or empty string.</br>
	 *          <i>Note: This method retrieves the raw ASI value with no processing.  
	 *          Depending on the ASI being retrieved, it may have a null, en empty string, or system value.
	 *          Please see the ASI documentation for ASI specific behavior details.</i>
	 */
	protected String getBoASIProperty(String key) {
		return this.getBoASIProperty(key, DEFAULT_ASI_DELIMETER);
	}

	
	/**
	 * Retrieves an ASI property from this business object ASI String.
	 * 
	 * @param key The key name of the property to search for
	 * @param delimiter delimiter to parse ASI string
	 * @return the value of the key if  the parameter is found, else null or empty string.</br>
	 *          <i>Note: This method retrieves the raw ASI value with no processing.  
	 *          Depending on the ASI being retrieved, it may have a null, en empty string, or system value.
	 *          Please see the ASI documentation for ASI specific behavior details.</i>
	 */
	protected String getBoASIProperty(String key, String delimiter) {
		// Writing the result back to the field also caches the empty table returned for a null bo.
		// bo is only assigned in the constructors, so replacing bo can never leave this cache
		// stale.
		this.boASIHashtable = this.getBusObjASIHashtable(delimiter);
		// Keys were lowercased when the table was built, so the search key is trimmed and
		// lowercased to match. For example, " DefaultVerb " looks up "defaultverb". A null key
		// yields null rather than an exception.
		return (this.boASIHashtable == null || 
				key == null) ? (null) : 
							((String) this.boASIHashtable.get(key.trim().toLowerCase()));
	}


	/**
	 * Checks if a given ASI is present in the object and if the passed value
	 * matches the asi value..</br>
	 * <i>The default ASI delimiter used by this method is ';'</i>
	 * 
	 * @param keyName Name of ASI
	 * @param value Value of the ASI
	 * @return <span class="booleans">true</span> if the ASI is present in the object and the passed value matches 
	 * the asi value else false.
	 */
	protected boolean doesBoASIHavePropertyAndValue(String keyName, String value) {
	    return this.doesBoASIHavePropertyAndValue(keyName, value, DEFAULT_ASI_DELIMETER);
	}
	
	
	/**
	 * Checks if a given ASI is present in the object and if the passed value
	 * matches the asi value.
	 * 
	 * @param keyName Name of ASI
	 * @param value Value of the ASI
	 * @param delimiter delimiter to parse ASI string
	 * @return <span class="booleans">true</span> if the ASI is present in the object and the passed value matches 
	 * the asi value else false.
	 */
	protected boolean doesBoASIHavePropertyAndValue(String keyName, String value, String delimiter) {

	    //check whether the ASI is set and set to the value specified by argument 'value'
	    this.boASIHashtable = this.getBusObjASIHashtable(delimiter);
		String boASIValue = this.getBoASIProperty(keyName, delimiter);
		if ((boASIValue == null) || (value == null))
			return false;
		// Both sides are trimmed and compared ignoring case, so "Yes " matches "yes". A null on
		// either side gives false.
		if (boASIValue.trim().equalsIgnoreCase(value.trim()))
			return true;
		return false;
	}

	
	/**
	 * Checks if a given ASI is present in the given attribute and if the passed value
	 * matches the asi value.
	 * 
	 * @param attrIndex Index of the attribute
	 * @param keyName Name of ASI
	 * @param value Value of the ASI
	 * @return <span class="booleans">true</span> if the ASI is present in the object and the passed value matches 
	 * the asi value else false.
	 */
	protected boolean doesAttrASIHavePropertyAndValue(int attrIndex, 
	                                                  String keyName,
	                                                  String value) {
		Hashtable attrASIHashtable = this.getAttributeASIHashtable(attrIndex);
		String boASIValue = (attrASIHashtable == null || keyName == null)
								? (null)
								: ((String) attrASIHashtable.get(keyName.trim().toLowerCase()));
		// Unlike the business-object variant, the stored value is not trimmed here. A null value
		// never matches.
		if ((boASIValue == null) || (!boASIValue.equalsIgnoreCase(value)))
			return false;
		return true;
	}

	
	/**
	 * @return reference to the business object wrapped by this wrapper.
	 */
	public CWConnectorBusObj getBoRef() {
		return this.bo;
	}

	
	/**
	 * @return a deep clone of the business object wrapped by this wrapper.
	 */
	public CWConnectorBusObj getBoClone() {
		if (this.bo == null) {
			// A wrapper around null yields null rather than a clone.
			return null;
		} else {
		    return this.bo.objectClone();
		}
	}

	
	/**
	 * Attempts to set the business objects verb to a verb that has been 'tagged'
	 * as the default verb.
	 * If no such verb can be found on this object, the method returns false. Otherwise,
	 * the method sets the business objects verb and returns true. 
	 * 
	 * @return <span class="booleans">true</span> if it is able to set the business objects verb to a verb that
	 * has been tagged as the default verb. <span class="booleans">false</span> is no such verb can be found.
	 */
	public boolean setDefaultVerb() {
	    //check all supported verbs and set the default as the business objects 
	    //verb.
	    String[] verbList = this.bo.getSupportedVerbs();
		// Requires a non-null bo. Verbs are checked in the order getSupportedVerbs returns them,
		// and the first one tagged as default wins; any later tagged verbs are ignored.
		for (int index = 0; index < verbList.length; ++index) {
			String verbASI = this.bo.getVerbAppText(verbList[index]);
			// The trace check keeps the message from being built when level 5 tracing is off. The
			// same pattern guards the other trace calls in this class.
			if (CWConnectorUtil.isTraceEnabled(5)) {
				CWConnectorUtil.generateAndTraceMsg(5, 30017,
		                                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		                                            verbASI,
		                                            verbList[index],
		                                            this.bo.getName());
		    }
			
			// A verb with no ASI text counts as untagged. The tag matches when its value equals
			// "true" after trimming and ignoring case, for example " TRUE ".
			String defaultVerbVal = (verbASI == null) 
										? (null) 
										: (PAAgentUtil.getASIValue(verbASI, 
																	DEFAULT_VERB_ASI_KEY_NAME, 
																	DEFAULT_ASI_DELIMETER));

			//if the default verb tag is found then make the verb the default verb
			if ((defaultVerbVal != null) && defaultVerbVal.trim().equalsIgnoreCase(DEFAULT_VERB_ASI_KEY_VALUE)) {
				try {
					this.bo.setVerb(verbList[index]);
					if (CWConnectorUtil.isTraceEnabled(5)) {
		                CWConnectorUtil.generateAndTraceMsg(5, 30018,
							                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							                                verbList[index],
							                                this.bo.getName());
					}
					return true;
				} catch (InvalidVerbException ivex) {
		            CWConnectorUtil.generateAndLogMsg(30019,
		                                              4,
		                                              CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		                                              verbList[index],
		                                              this.bo.getName(),
		                                              PAAgentUtil.getDetailedInfo(ivex));
					// If the tagged verb is rejected, the method gives up without trying any other
					// tagged verb.
					return false;
				}
			}
		}
		return false;
	}

	
	/**
	 * Convenience method to return an attributes ASI string as a HashTable.</br>
	 * <i>The default ASI delimiter used by this method is ';'</i>
	 * 
	 * @param attrIndex Index of the attribute
	 * @return hash table of ASI properties in this attribute.</br>
	 * Returns an empty Hashtable for invalid ASI format, null business objects or null attributes.
	 */
	public Hashtable getAttributeASIHashtable(int attrIndex) {
		return this.getAttributeASIHashtable(attrIndex, DEFAULT_ASI_DELIMETER);
	}

	/**
	 * Convenience method to return an attributes ASI string as a HashTable.
	 * 
	 * @param attrIndex Index of the attribute
	 * @param delimiter delimiter to parse
	 * @return hash table of ASI properties in this attribute.</br>
	 * Returns an empty Hashtable for invalid ASI format, null business objects or null attributes.
	 */
	public Hashtable getAttributeASIHashtable(int attrIndex, String delimiter) {
		Hashtable attrASIHashtable = null;
		try {
			// Unlike the business-object table, the attribute table is rebuilt on every call. Any
			// failure, including a bad index, is logged and turned into an empty table.
			attrASIHashtable = this.bo.getAttrASIHashtable(attrIndex, delimiter);
		} catch (Exception e) {
		    CWConnectorUtil.generateAndLogMsg(30020,
		                                      4,
		                                      CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		                                      String.valueOf(attrIndex),
		                                      delimiter,
		                                      this.getBoName(),
		                                      PAAgentUtil.getDetailedInfo(e));
			attrASIHashtable = new Hashtable();
		}
		
		//Lower the case of the keys so that we do a case insensitive lookup 
		PAAgentUtil.transformHtForTLCSearch(attrASIHashtable);
		return attrASIHashtable;
	}

	/**
	 * Returns all attributes in this object based on two search parameters, the key
	 * name from the ASI and the value the key should have in the ASI. There is also
	 * the attribute type parameter.
	 * 
	 * @param asiKeyName Name of the ASI to search
	 * @param asiKeyValue Value of the ASI to search
	 * @param attrType Supported types are ATTRIBUTE_TYPE_SIMPLE, ATTRIBUTE_TYPE_OBJECT and ATTRIBUTE_TYPE_ANY.
	 * @return a HashMap with the key to this hash map being attribute index (Integer) and the value
	 * the type name of the attribute (String). Returns an empty HashMap if no attributes match the criterion.
	 */
	protected HashMap getAttributes(String asiKeyName, String asiKeyValue, int attrType) {
		HashMap asiHashMap = new HashMap();

		int count = 0;
		for (int index = 0; index < this.bo.getAttrCount(); index++) {
			// The ASI table is built before the type filter, so every attribute is parsed even if
			// it is then skipped.
			Hashtable attrASIHashtable = this.getAttributeASIHashtable(index);

			// Filter on attribute type
			boolean objectType = false;
			String attrName=null;
			try {
				objectType = this.bo.isObjectType(index);
				// attrName holds the attribute's type name, which becomes the map value. If either
				// lookup fails, the attribute is logged and left out.
				attrName = this.bo.getTypeName(index);
			} catch (AttributeNotFoundException e) {
			    CWConnectorUtil.generateAndLogMsg(30021,
			                                      4,
			                                      CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			                                      String.valueOf(index),
			                                      this.bo.getName(),
			                                      PAAgentUtil.getDetailedInfo(e));
			    continue;
			}

			// ATTRIBUTE_TYPE_ANY accepts every attribute, ATTRIBUTE_TYPE_OBJECT only object-typed
			// ones, and ATTRIBUTE_TYPE_SIMPLE only the rest. Any other attrType matches nothing
			// and yields an empty map.
			if (!((attrType == ATTRIBUTE_TYPE_ANY)
				|| ((objectType) && (attrType == ATTRIBUTE_TYPE_OBJECT))
				|| (!(objectType) && (attrType == ATTRIBUTE_TYPE_SIMPLE)))) {
			    continue;
			}

			// An attribute with no ASI properties is skipped, since no key can match.
			if ((attrASIHashtable == null) || (attrASIHashtable.isEmpty()))
				continue;

			String value = (String) attrASIHashtable.get(asiKeyName.trim().toLowerCase());
			if (value != null && value.equalsIgnoreCase(asiKeyValue)) {
				// Map keys are boxed attribute indexes; for example, the third attribute is stored
				// under Integer 2.
				asiHashMap.put(new Integer(index), attrName);
			}
		}

		return asiHashMap;
	}

	
	/**
	 * Attempts to obtain a specified attribute as a String value.
	 * E.g.: This method attempts to retrieve the attribute value as String from the business objects
	 * field name <b>attrName</b>. If the attribute doesn't exist, then <b>null</b>
	 * is returned.
	 * 
	 * @param attrName attribute name for the field
	 * @param logAsError indicates whether an attribute not found condition should be logged
	 * as an error. Some agent implementations have an optional parameters, this flag
	 * indicates if the attribute not being present is actually an error or not.
	 * @return string attribute value.
	 */
	public String getAttributeStringValue(String attrName, 
	                                      boolean logAsError) {

	    //attempt to make sure that the attribute exists on the object.
	    //If the attribute doesn't exist, set the return value as null.
	    String retVal = null;
        // An absent attribute returns null, which callers cannot tell apart from a present
        // attribute whose value is null. logAsError only chooses between a level 5 trace and a
        // logged message.
        if (!this.bo.isAttrPresent(attrName)) {
            //if attribute presence isn't absolutely required, make a note of the fact in the log file.
            if (! logAsError) {
                if (CWConnectorUtil.isTraceEnabled(5)) {
                    CWConnectorUtil.generateAndTraceMsg(5,
                                                        30193,
                                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                        PAAgentUtil.objectToString(attrName),
                                                        this.getBoName());
                }
            } else {
                //If attribute presence is absolutely required, log the fact in the log file.
                CWConnectorUtil.generateAndLogMsg(30193,
                                                  4,
                                                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                  PAAgentUtil.objectToString(attrName),
                                                  this.getBoName());
            }
            return retVal;
        }
        
		//if the attribute exists on the object, attempt to get the value from it.
		try {
			retVal = this.bo.getStringValue(attrName);
            //log the attribute value
            if (CWConnectorUtil.isTraceEnabled(5)) {
                CWConnectorUtil.generateAndTraceMsg(5,
			                                        30095,
                                                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                    (retVal == null) ? ("null/not initialized") : (retVal),
                                                    (attrName == null) ? ("null/not initialized") : (attrName),
                                                    this.getBoRef().getName());
		    }
            return retVal;
        } catch (AttributeNotFoundException e) {
            /*This isn't supposed to happen as we check for attribute presence
             *before proceeding. Better to be safe though.*/
            if ((! logAsError) && CWConnectorUtil.isTraceEnabled(2)) {
                CWConnectorUtil.generateAndTraceMsg(2,
                                                    30022,
                                                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                    attrName,
                                                    this.bo.getName(),
                                                    PAAgentUtil.getDetailedInfo(e));
            }
            // A read failure is traced at level 2 when logAsError is false and logged otherwise.
            // Either way the method falls through and returns null.
            if (logAsError) {
                CWConnectorUtil.generateAndLogMsg(30022,
                                                  4,
                                                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                  attrName,
                                                  this.bo.getName(),
                                                  PAAgentUtil.getDetailedInfo(e));
            }
        } catch (WrongAttributeException e) {
            /*This also isn't supposed to happen as we checked for attribute
             *presence and its safe to assume that the attribute will be
             * of the intended type. Better to be safe still.*/
            if ((! logAsError) && CWConnectorUtil.isTraceEnabled(2))  {
                CWConnectorUtil.generateAndTraceMsg(2,
                                                    30022,
                                                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                    attrName,
                                                    this.bo.getName(),
                                                    PAAgentUtil.getDetailedInfo(e));
			}
            if (logAsError) {
                CWConnectorUtil.generateAndLogMsg(30022,
                                                  4,
                                                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                  attrName,
                                                  this.bo.getName(),
                                                  PAAgentUtil.getDetailedInfo(e));
            }
        }
        //since we couldn't get the value from the attribute, return null.
    	retVal = null;
		// Every read failure ends here with null.
		return retVal;
	}

	/**
	 * Attempts to obtain a specified attribute as a String value.
	 * E.g.: This method attempts to retrieve the attribute value as String from the business objects
     * field name 'attrName'. If the attribute doesn't exist, a PABoProcessingException
     * is thrown.
	 * 
	 * @param attrName attribute name for the field
	 * @return String attribute value.
	 * @throws PABoProcessingException when the attribute doesn't exist or an unexpected exception
	 * occurs while reading the attributes value.
	 */
	public String getAttributeStringValue(String attrName) throws PABoProcessingException {

		String retVal = null;
        //attempt to make sure that the attribute exists on the object.
        //If the attribute doesn't exist, throw an exception.
        if (!this.bo.isAttrPresent(attrName)) {
            // In this variant an absent attribute is an error. A present attribute whose value is
            // null is still returned as null.
            String msg = CWConnectorUtil.generateMsg(30193,
                                                     4,
                                                     CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                     PAAgentUtil.objectToString(attrName),
                                                     this.getBoName());
            throw new PABoProcessingException(msg);
        }
        
        //if the attribute exists on the object, attempt to get the value from it.
		try {
			retVal = this.bo.getStringValue(attrName);
            //log the attribute value
            if (CWConnectorUtil.isTraceEnabled(5)) {
                CWConnectorUtil.generateAndTraceMsg(5,
                                                    30095,
                                                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                    (retVal == null) ? ("null/not initialized") : (retVal),
                                                    (attrName == null) ? ("null/not initialized") : (attrName),
                                                    this.getBoRef().getName());
            }
			
		} catch (Exception e) {
		    //since we couldn't get the value from the attribute,
		    //throw an exception.
		    String msg = CWConnectorUtil.generateMsg(30022,
		                                             4,
		                                             CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		                                             PAAgentUtil.objectToString(attrName),
		                                             PAAgentUtil.objectToString(this.bo.getName()),
		                                             PAAgentUtil.getDetailedInfo(e));
			// Any read failure, not only the two exceptions the other variant catches, becomes a
			// PABoProcessingException.
			throw new PABoProcessingException(msg);
		} 

		//if we made it this far, return the attribute value.
		return retVal;
	}

	
	/**
	 * This method will attempt to load the business objects with the passed in protocol
	 * headers and/or protocol configuration properties (the method will load one or more).
	 * It is assumed that the either the passed in headers or the passed in properties
	 * is applicable to the object.
	 * A combination of applicable properties and headers also can be set in a single call.
	 * 
     * @param configName Name of MO configuration attribute. Parameter should not include
     * <i>cw_mo_</i> prepend to the config name.
     * @param headers Map of MO headers and their values to be set on the object.
     * @param properties Map of MO properties and their values to be set on the object.
	 * 
	 * @return true if data was loaded onto the MO, false if no data was loaded.
	 * Please note: If the MO is not present on the BO, this method returns false.
	 */
	public boolean setProtocolParams(String configName, 
	                                 HashMap headers, 
	                                 HashMap properties) {

		if (CWConnectorUtil.isTraceEnabled(4)) {
            CWConnectorUtil.generateAndTraceMsg(4,
		                                        32037,
                                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                (headers != null && ! headers.isEmpty()) ? (PAAgentUtil.hashtableToString(headers)) : ("null/not initialized"),
                                                (properties != null && ! properties.isEmpty()) ? (PAAgentUtil.hashtableToString(properties)) : ("null/not initialized"),
                                                (configName == null) ? ("null/not initialized") : (configName),
                                                this.getBoRef().getName());
		}

		// Get the MO object for required protocol that will be used to
		// set the headers and the properties.
		PABusObjProtocolConfigMO protocolBOConfigMOWrapper = null;

		try {
			// Passing false means a missing MO value yields a new empty MO without its attributes
			// initialized or validated; the setters below then fill it.
			protocolBOConfigMOWrapper = this.getProtocolConfigMO(configName, false);
		} catch (PAProtocolConfigMOProcessingException pmcex) {
            CWConnectorUtil.generateAndLogMsg(30141,
                                              4,
                                              CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                              this.getBoName(),
                                              PAAgentUtil.getDetailedInfo(pmcex));
			return false;
		}

		// A null here means the business object names no MO for configName, so nothing is set and
		// false is returned.
		if (protocolBOConfigMOWrapper == null) {
			// No MO on the business object: just trace the msg and return from this method
			if (CWConnectorUtil.isTraceEnabled(4)) {
                CWConnectorUtil.generateAndTraceMsg(4,
                                                    30168,
                                                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                    PAAgentUtil.objectToString(configName));
            }
			return false;
		}

		// Set the headers and properties on the MO.
		// Only one or both of headers or properties may be applicable,
		// so do not return from this method if either (or both) of the
		// methods return false.
		boolean headersSet = protocolBOConfigMOWrapper.setProtocolHeaders(headers);
		// Both setters are always called, because either may be the only one that applies. They
		// must not be folded into one short-circuit expression.
		boolean propertiesSet = protocolBOConfigMOWrapper.setProtocolProperties(properties);
		if (headersSet || propertiesSet) {
			// If either or both of the headers and properties were set,
			// set the MO back onto the main business object under the
			// attribute named by the MO's ASI on the business objects.
			// If the MO is already present, this will replace.
			String boASIValue = this.getBoASIProperty(PABusObjWrapper.BO_ASI_KEY_PREFIX_CW_MO+configName);
			try {
                // The write-back uses the attribute named by the cw_mo_ ASI and replaces any MO
                // already held there. This is also what attaches a newly created empty MO to the
                // business object.
                this.getBoRef().setBusObjValue(boASIValue, protocolBOConfigMOWrapper.getBoRef());
                // From here on, headersSet holds the outcome of the write-back rather than the
                // result of setProtocolHeaders.
                headersSet = true;
			} catch (Exception e) {
			    CWConnectorUtil.generateAndLogMsg(30013,
			                                      4,
                                                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                  protocolBOConfigMOWrapper.getBoName(),
                                                  this.getBoName(),
                                                  PAAgentUtil.objectToString(boASIValue),
                                                  PAAgentUtil.getDetailedInfo(e));
				headersSet = false;
				propertiesSet = false;
			}
		}

		return headersSet || propertiesSet;
	}

    /***
     * This method is used to return headers associated 
     * with a particular protocol configuration MO.
     * This method may return null values in the HashMap 
     * for some or all of the headers if
     * any of the headers are not set on the protocol configuration MO.
     * 
     * @param configName Name of MO configuration attribute. Parameter should not include
     * <i>cw_mo_</i> prepend to the config name.
     * @param logAsError passed on to {@link #getProtocolConfigMO(String, boolean)}; indicates
     * whether an empty MO created for a missing MO value should have its attributes initialized and validated.
     * @return HashMap that contains the Key value
     * pair of protocol header name and its value of the specified protocol.
     * For e.g. For PAJMS, Key could be ProviderURL and the
     * Value could be tcp://localhost:61616. If there is no MO,
     * an empty HashMap is returned.
     * For single MO the return value would look like [{ProviderURL,tcp://localhost:61616}].
     * For multiple MO the return value would look like
     * [{ProviderURL,tcp://localhost:61616},
     * {ConnectionFactoryName,ConnectionFactory}]
     * The method returns an empty HashMap if an exception occurs
     * while getting the values.
     */
    public HashMap getProtocolHeaders(String configName, boolean logAsError) {
        // logAsError is passed through as warnMissingMO, so it decides whether an empty MO created
        // for a null value is initialized and validated.
        try {
            // Get the MO object for the required protocol that will be used to
            // get the headers. Essentially, we'll have to call a
            // getAttributeStringValue(cw_mo_configName) on the BO and
            // then create a new PABusObjProtocolConfigMO with a wrapper
            // on the generated object to get the right MO.
            PABusObjProtocolConfigMO protocolBOConfigMOWrapper = this.getProtocolConfigMO(configName, logAsError);
            if (protocolBOConfigMOWrapper == null) {
                // If the BO is null, essentially we'll be returning an empty Map.
                if (CWConnectorUtil.isTraceEnabled(4)) {
                    CWConnectorUtil.generateAndTraceMsg(4,
                                                        30168,
                                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                        PAAgentUtil.objectToString(configName));
                }
                return new HashMap();
            }

            //get the headers from the MO object
            return protocolBOConfigMOWrapper.getProtocolHeaders();
            
        } catch (PAProtocolConfigMOProcessingException pmcex) {
            CWConnectorUtil.generateAndTraceMsg(3,
                                                30142,
                                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                this.getBoName(),
                                                PAAgentUtil.getDetailedInfo(pmcex));
            // A failure is only traced at level 3. It yields the same empty map as a missing MO,
            // so callers cannot tell the two apart.
            return new HashMap();
        }
    }

    
    /***
     * This method is used to return properties associated
     * with a particular protocol configuration MO.
     * This method may return null values in the HashMap 
     * for some or all of the properties if
     * any of the properties are not set on the protocol configuration MO.
     * 
     * @param configName Name of MO configuration attribute. Parameter should not include
     * <i>cw_mo_</i> prepend to the config name.
     * @param logAsError passed on when reading the properties from the MO.
     * @return HashMap that contains the Key value
     * pair of protocol property name and its value of the specified protocol.
     * For e.g. For PAJMS, Key could be ProviderURL and the
     * Value could be tcp://localhost:61616. If there is no MO,
     * an empty HashMap is returned.
     * For single MO the return value would look like [{ProviderURL,tcp://localhost:61616}].
     * For multiple MO the return value would look like
     * [{ProviderURL,tcp://localhost:61616},
     * {ConnectionFactoryName,ConnectionFactory}]
     * The method returns an empty HashMap if an exception occurs
     * while parsing the properties.
     */
    public HashMap getProtocolProperties(String configName, boolean logAsError) {
        // Unlike getProtocolHeaders, an MO created for a null value is never initialized here.
        // logAsError only goes to the MO's own property reading.
        try {
            // Get the MO object for the required protocol that will be used to
            // get the props. Essentially, we'll have to call a
            // getAttributeStringValue(cw_mo_configName) on the BO and
            // then create a new PABusObjProtocolConfigMO with a wrapper
            // on the generated object to get the right MO.
            PABusObjProtocolConfigMO protocolBOConfigMOWrapper = this.getProtocolConfigMO(configName, false);

            if (protocolBOConfigMOWrapper == null) {
                // If the BO is null, essentially we'll be returning an empty Map.
                if (CWConnectorUtil.isTraceEnabled(4)) {
                    CWConnectorUtil.generateAndTraceMsg(4,
                                                        30168,
                                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                        PAAgentUtil.objectToString(configName));
                }
                return new HashMap();
            }

            //finally, get the props from the MO object
            return protocolBOConfigMOWrapper.getProtocolProperties(logAsError);
        } catch (PAProtocolConfigMOProcessingException pmcex) {
	        CWConnectorUtil.generateAndTraceMsg(3,
	                                            30150,
                                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                this.getBoName(),
                                                PAAgentUtil.getDetailedInfo(pmcex));
			// As with the headers, a failure gives the same empty map as a missing MO.
			return new HashMap();
		}
	}
	

    /**
     * This method is used to get a reference to the protocol configuration MO, 
     * which is contained within the parent business object wrapped by this class. 
     * 
     * @param configName Name of MO configuration attribute. Parameter should not include
     * <i>cw_mo_</i> prepend to the config name.
     * @param warnMissingMO indicates whether an empty MO created for a missing MO value
     * should have its attributes initialized and validated.
     * @return Wrapper object that contains protocol details object, or null if the
     * MO is not named in the business objects ASI.
     * @throws PAProtocolConfigMOProcessingException if an unexpected value occurs while 
     * 		   retrieving the value or creating the MO.
     */
	public PABusObjProtocolConfigMO getProtocolConfigMO(String configName, boolean warnMissingMO) throws PAProtocolConfigMOProcessingException {
		//initialize the business objects to be returned as null.
		CWConnectorBusObj protocolConfigBO = null;
		

		//log the fact that we're attempting to get the MO object corresponding to the passed
		//in config name from this business object.
		if (CWConnectorUtil.isTraceEnabled(4)) {
            CWConnectorUtil.generateAndTraceMsg(4,
                                                30067,
		                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		                                        (this.getBoRef() == null) ? ("null/not initialized") : (PAAgentUtil.objectToString(this.getBoRef().getName())),
		                                        PAAgentUtil.objectToString(configName));
		}

		//If the BO is null, throw an exception. This should NEVER happen.
		if (this.getBoRef() == null) {
		    String msg = CWConnectorUtil.generateMsg(30119,
		                                             4,
		                                             CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			// A null bo surfaces as a NullPointerException carrying a connector message, not as
			// PAProtocolConfigMOProcessingException. Callers that catch only the checked exception
			// do not handle it.
			throw new NullPointerException(msg);
		} 

		//get the attribute name of the protocol MO as indicated by the
		//ASI on the MO
		String protocolConfigBOAttrName = this.getBoASIProperty(PABusObjWrapper.BO_ASI_KEY_PREFIX_CW_MO+configName);


		//check whether the attribute name is null or empty
		if ((protocolConfigBOAttrName == null) || (protocolConfigBOAttrName.length() == 0)) {
		    if (CWConnectorUtil.isTraceEnabled(3)) {
                CWConnectorUtil.generateAndTraceMsg(3,
			                                        30069,
                                                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                    PABusObjWrapper.BO_ASI_KEY_PREFIX_CW_MO+configName,
                                                    this.getBoRef().getName());
			}
		   // Returning null means the business object names no MO for this config at all. An
		   // exception means it names one that could not be read or created. An empty ASI value is
		   // treated the same as a missing one.
		   return null;
		}

		//So far we know that the MO was present in the objects ASI...
		//now we attempt to create the MO and extract it from the business objects

        //get the value of the attribute name from the protocol MO.
        // the name is not null, so get the BO.
        //The MO section could be empty
        if (CWConnectorUtil.isTraceEnabled(5)) {
            CWConnectorUtil.generateAndTraceMsg(5,
                                                30007,
                                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                protocolConfigBOAttrName,
                                                this.getBoRef().getName());
        }
        try {
            protocolConfigBO = PABusObjWrapper.this.getBusObjValue(protocolConfigBOAttrName, warnMissingMO);
        } catch (PABoProcessingException bex) {
        	//build a message indicating that the MO could not be obtained
            String msg = CWConnectorUtil.generateMsg(30008,
                                                     4,
                                                     CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                     protocolConfigBOAttrName,
                                                     this.getBoRef().getName(),
                                                     PAAgentUtil.getSummaryInfo(bex));
            throw new PAProtocolConfigMOProcessingException(msg, bex);
        }
        
        //log success msg
        if (CWConnectorUtil.isTraceEnabled(4)) {
            CWConnectorUtil.generateAndTraceMsg(4,
                                                30120,
		                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		                                        PAAgentUtil.objectToString(protocolConfigBO.getName()),
		                                        PAAgentUtil.objectToString(this.getBoRef().getName()),
		                                        PAAgentUtil.objectToString(protocolConfigBOAttrName));
        }

		// When the MO attribute held null, this wraps the fresh object from getBusObjValue, which
		// is not part of this business object until it is set back.
		return new PABusObjProtocolConfigMO(protocolConfigBO);

	}

	
	/**
	 * This method is used to set the protocol configuration MO onto the parent
	 * business object that this <code>PABusObjWrapper</code> wraps, under the
	 * attribute named by the <i>cw_mo_</i> ASI of the business object.
	 * 
	 * @param configName Name of MO configuration attribute. Parameter should not include
	 * 		  <i>cw_mo_</i> prepend to the config name.
	 * @param protocolConfigWrapper the protocol configuration MO to be set onto this 
	 *			business object.
	 * @return <code>true</code> if the protocol configuration MO 
	 * 			was added to the business object. otherwise the method returns 
	 *          <code>false</code> indicating a failed setting operation.
     * @see PABusObjProtocolConfigMO
	 */
	public boolean setProtocolConfigMO(String configName, PABusObjProtocolConfigMO protocolConfigWrapper) {

		// log a msg about attempting to set the protocol config MO.
		if (CWConnectorUtil.isTraceEnabled(4)) {
            CWConnectorUtil.generateAndTraceMsg(4,
                                                30121,
		                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		                                        (protocolConfigWrapper == null || protocolConfigWrapper.getBoRef() == null) ? ("null/not initialized") : (PAAgentUtil.objectToString(protocolConfigWrapper.getBoRef().getName())),
		                                        (this.getBoRef() == null) ? ("null/not initialized") : (PAAgentUtil.objectToString(this.getBoRef().getName())),
		                                        PAAgentUtil.objectToString(configName));
		}

		// if either this business objects BO or the MO reference is null, trace it
		// and return false
		if ((this.getBoRef() == null)
				|| (protocolConfigWrapper == null)
				|| (protocolConfigWrapper.getBoRef() == null)) {

			if (CWConnectorUtil.isTraceEnabled(3)) {
                CWConnectorUtil.generateAndTraceMsg(3,
                                                    30122,
		                                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			}
			// Returns false before any ASI lookup when either side has no business object.
			return false;
		}

		boolean mcoSet = false;

		//get the protocol configuration MO attribute name from ASI.
		String protocolConfigBOAttrName =
			this.getBoASIProperty(PABusObjWrapper.BO_ASI_KEY_PREFIX_CW_MO+configName);

		//If MO's attribute name is not present in the ASI, this is an error.
		if ((protocolConfigBOAttrName == null) || (protocolConfigBOAttrName.length() == 0)) {
		    if (CWConnectorUtil.isTraceEnabled(3)) {
                CWConnectorUtil.generateAndTraceMsg(3,
                                                    30064,
		                                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		                                            PABusObjWrapper.BO_ASI_KEY_PREFIX_CW_MO+configName,
		                                            this.getBoRef().getName());
			}
			// Without the cw_mo_ ASI there is no attribute to set, so nothing is written.
			return false;
		}

		//attempt to set the MO on the business objects.
		try {
			// Replaces any MO already stored under that attribute.
			this.getBoRef().setBusObjValue(protocolConfigBOAttrName, protocolConfigWrapper.getBoRef());
			mcoSet = true;
		} catch (Exception e) {
		    CWConnectorUtil.generateAndLogMsg(30013,
		                                      4,
                                              CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                              PAAgentUtil.objectToString(protocolConfigWrapper.getBoRef().getName()),
                                              PAAgentUtil.objectToString(this.getBoRef().getName()),
                                              PAAgentUtil.objectToString(protocolConfigBOAttrName),
                                              PAAgentUtil.getDetailedInfo(e));			
			return false;
		}

		//log a success method indicating that we were able to set the MO onto the business
		//objects
		if (CWConnectorUtil.isTraceEnabled(4)){
            CWConnectorUtil.generateAndTraceMsg(4,
	                                            30123,
                                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                PAAgentUtil.objectToString(protocolConfigWrapper.getBoRef().getName()),
                                                PAAgentUtil.objectToString(this.getBoRef().getName()),
                                                PAAgentUtil.objectToString(protocolConfigBOAttrName));
		}

		// mcoSet is true only on this path; every failure has already returned false.
		return mcoSet;
	}

 
    /**
     * This method attempts to obtain a CWConnectorBusObj object from a BO attribute.
     * E.g.: This method is typically used when you have to extract a MOs BO from
     *		a BO object if you dont know the name of the field of the MO.
     * 	   If you know the name of the BO attribute then you should be able to simply
     * 	   call the getBusObjValue(String) method on the BO to get the MO.
     * 
     * @param attrName attribute name
     * @param logAsError indicates whether a new empty business object, created when the
     * attribute value is null, should have its attributes initialized and validated.
     * @return CWConnectorBusObj if successful. If the attribute value is null, a new
     * business object of the attribute type is returned.
     * @throws PABoProcessingException if the attr of type attrName or value attrValue can't be found
     */
    public CWConnectorBusObj getBusObjValue(String attrName, 
                                            boolean logAsError) throws PABoProcessingException {
        
        CWConnectorBusObj retVal = null;
        
        //attempt to check whether the BO contains the attribute name as one of its fields.
        //if the attribute name isn't present on the BO field, throwing an exception
        if (!this.bo.isAttrPresent(attrName)) {
            // The presence check runs first, so a missing attribute is reported with its own
            // message instead of as a failure from getBusObjValue.
            String msg = CWConnectorUtil.generateMsg(30193,
                                                     4,
                                                     CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                     PAAgentUtil.objectToString(attrName),
                                                     this.getBoName());
            throw new PABoProcessingException(msg);
        }
        
        //get the BO attribute value
        try {
            retVal = this.getBoRef().getBusObjValue(attrName);
        } catch (Exception e) {
            String msg = CWConnectorUtil.generateMsg(30118,
                                                     4,
                                                     CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                     attrName,
                                                     this.getBoRef().getName(),
                                                     PAAgentUtil.getDetailedInfo(e));
            throw new PABoProcessingException(msg, e);
        }
        
        //log some info regarding the extracted BO in the event that attrValue isn't null
        if (retVal != null) {
            //got the MO type
            if (CWConnectorUtil.isTraceEnabled(5)) {
                CWConnectorUtil.generateAndTraceMsg(5,
                                                    30115,
                                                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                    PAAgentUtil.objectToString(this.getBoRef().getName()),
                                                    PAAgentUtil.objectToString(attrName));
            }
        } else {
            //trace that the attribute exists but has value null
            if (CWConnectorUtil.isTraceEnabled(5)) {
                CWConnectorUtil.generateAndTraceMsg(5,
                                                    30116,
                                                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                    PAAgentUtil.objectToString(this.getBoRef().getName()),
                                                    PAAgentUtil.objectToString(attrName));
            }
			
            //since the attribute value is null, log an info msg and create a new empty MO of the same type.
            String boAttrType = null;
            try {
                boAttrType = this.getBoRef().getTypeName(attrName);
                // A null attribute value is replaced by a new, empty object of the attribute's
                // declared type. This object is not set onto the parent here; a caller that
                // changes it must write it back, for example through setProtocolConfigMO.
                retVal = CWConnectorUtil.createBusObj(boAttrType);
                if (CWConnectorUtil.isTraceEnabled(5)) {
                    CWConnectorUtil.generateAndTraceMsg(5,
			                                            30183,
                                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                        PAAgentUtil.objectToString((retVal == null) ? ("null/not initialized") : (retVal.getName())));
                }
            } catch (Exception e) {
                String msg = CWConnectorUtil.generateMsg(30117,
                                                         4,
                                                         CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                         attrName,
                                                         PAAgentUtil.getDetailedInfo(e));
                throw new PABoProcessingException(msg, e);
            }
            
            if (logAsError) {
                //get the attribute types and check teh default values using the ASI
                if (CWConnectorUtil.isTraceEnabled(4)) {
                    CWConnectorUtil.generateAndTraceMsg(4,
                                                        30175,
                                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                        attrName,
                                                        PAAgentUtil.objectToString(boAttrType));
                }
                
                try {
                    // Only when logAsError is true is the new object initialized and validated. A
                    // failure there aborts the call rather than returning the unvalidated object.
                    CWConnectorUtil.initAndValidateAttributes(retVal);
                } catch (Exception e) {
                    String msg = CWConnectorUtil.generateMsg(30176,
                                                             4,
                                                             CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                             attrName,
                                                             PAAgentUtil.objectToString(boAttrType),
                                                             PAAgentUtil.getDetailedInfo(e));
                    throw new PABoProcessingException(msg, e);
                }
            }
        }
        
        //log success
        if (CWConnectorUtil.isTraceEnabled(4)){
            CWConnectorUtil.generateAndTraceMsg(4,
                                                30174,
                                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                PAAgentUtil.objectToString(retVal.getName()),
                                                PAAgentUtil.objectToString(this.getBoRef().getName()),
                                                PAAgentUtil.objectToString(attrName));
        }
        return retVal;
    }
}
