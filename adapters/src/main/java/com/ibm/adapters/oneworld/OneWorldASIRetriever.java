package com.ibm.adapters.oneworld;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.WrongASIFormatException;
import com.ibm.adapters.oneworld.exceptions.OneWorldASIRetrieverException;
import com.ibm.adapters.oneworld.utils.LogAndTrace;

import java.util.Hashtable;

 	  /**
 	   * This class is used, as a utility, to retrieve all the AppSpecInfo
 	   *        from MetaObject, parse it and store it into a hashtable, which is the
 	   *        AppSpecInfo Cache.
 	   */
 	  public class OneWorldASIRetriever {
 	  
 			/**
 			 * The copyright.
 			 */
 	  	    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
 			
 	  	    private static Hashtable ASIList = new Hashtable();
 	  	    
 	  	    // Names whose entry is being built by the thread holding this retriever's lock.
 	  	    private Hashtable inProgress = new Hashtable();
 	  
 	  	    
 	  	    /**
 	  	     * This method receives a business object name and looks up for it in the
 	  	     *          AppSpecInfo Cache. If found and complete, it will return the cached
 	  	     *          entry associated to the business object. Otherwise, it creates a
 	  	     *          business object and calls buildASI to start parsing the
 	  	     *          AppSpecInfo. The reason this method takes a String instead of a
 	  	     *          CWConnectorBusObj is for recursive call usage.
 	  	     * @param  boName	the business object name
 	  	     * @return the AppSpecInfo object filled with all the attributes properties
 	  	     * @throws OneWorldASIRetrieverException when a CWConnectorBusObj cannot be created
 	  	     *          or its AppSpecInfo cannot be parsed
 	  	     */
 	  	    public OneWorldAppSpecInfo retrieve(String boName)
 	  	    	throws OneWorldASIRetrieverException {
 	  	    	// The cache below is static and keyed by business object name, so every retriever
 	  	    	// instance shares it. An entry is cached before its children are parsed and is
 	  	    	// marked Complete only after them.
 	  	    	LogAndTrace.traceMethodEntrance();
 	  	    	// 0 means no cached entry for boName; 1 means an entry exists but is not yet
 	  	    	// Complete and must be finished in place.
 	  	    	int partialAppSpecInfo = 0;
 	  	    	CWConnectorBusObj busObj = null;
 	  	    	OneWorldAppSpecInfo appSpecInfo = null;
 	  	    	
 	  	    	// This check runs without the lock. Only Complete entries are returned from here,
 	  	    	// so readers never wait on a build in progress.
 	  	    	if (ASIList.containsKey(boName)) {
 	  	    		//We've established that the boName has some entry in the hashtable
 	  	    		String status = ((OneWorldAppSpecInfo)ASIList.get(boName)).getStatus();
 	  	    		
 	  	    		// A cached entry must carry a non-null status, because equalsIgnoreCase is
 	  	    		// called on it directly.
 	  	    		if (status.equalsIgnoreCase("Complete")) {
 	  	    			LogAndTrace.traceMethodExit();
 	  	    			return (OneWorldAppSpecInfo)ASIList.get(boName);
 	  	    		} else {
 	  	    			partialAppSpecInfo = 1;
 	  	    		} //end if
 	  	    	} //end if
 	  	    
 	  	    	//There's no complete entry of this specific business object in the ASI Cache,
 	  	        // need to create or finish an entry
 	  	    	synchronized(this) {
 	  	    		// This is checked again under the lock so that two threads that both missed
 	  	    		// the cache do not both start a new entry for the same name.
 	  	    		if (!inProgress.containsKey(boName) && (partialAppSpecInfo == 1
 	  	    			|| !ASIList.containsKey(boName))) {
 	  	    			try {
 	  	    				// A name with no business object spec is logged as 34010 and rethrown
 	  	    				// as OneWorldASIRetrieverException; nothing is cached.
 	  	    				busObj = CWConnectorUtil.createBusObj(boName);
 	  	    			} catch (com.valredor.cwconnectorapi.exceptions
 	  	    				.SpecNameNotFoundException e) {
 	  	    				//Couldn't find the Business Object Application Specific Information
 	  	    				LogAndTrace.logError(34010, boName);
 	  	    				throw new OneWorldASIRetrieverException(e.getMessage());
 	  	    			} //end try
 	  	    			
 	  	    			if (partialAppSpecInfo == 0) {
 	  	    				// A new entry is sized from the attribute count of the created object.
 	  	    				appSpecInfo = new OneWorldAppSpecInfo(busObj.getAttrCount());
 	  	    			} else {
 	  	    				// The partial entry is reused, so attributes already parsed are
 	  	    				// overwritten at their index rather than added a second time.
 	  	    				appSpecInfo = (OneWorldAppSpecInfo)ASIList.get(boName);
 	  	    			} //end if
 	  	    			
 	  	    			inProgress.put(boName, boName);
 	  	    			try {
 	  	    				buildASI(busObj, appSpecInfo);
 	  	    			} finally {
 	  	    				inProgress.remove(boName);
 	  	    			} //end try
 	  	    		} else {
 	  	    			appSpecInfo = (OneWorldAppSpecInfo)ASIList.get(boName);
 	  	    		} //end if
 	  	    	} //end synchronized
 	  	    	
 	  	        LogAndTrace.traceMethodExit();
                return appSpecInfo;
 	  	    } //end retrieve method
 	  	    
 	  	    
             /**
              * This method invokes other methods to parse the AppSpecInfo (ASI)
              * string associated with a business object. After parsing the ASI, it
              * stores the results into an OneWorldAppSpecInfo object. Then, the
              * method does a recursive call of hierarchical children along with theirs
              * attributes.
              * @param  busObj  the Business Object that we are currently investigating
              * @param  appSpecInfo  the Application Specific Info object we are
              *                        currently working on
              * @throws OneWorldASIRetrieverException  When a method called from this
              *                                          one fails for some reason
              */
 	  	    private void buildASI(CWConnectorBusObj busObj,
 	  	    	OneWorldAppSpecInfo appSpecInfo)
 	  	    	throws OneWorldASIRetrieverException {
 	  	    	LogAndTrace.traceMethodEntrance();
 	  	    	OneWorldAttributeInfo attrInfo = null;
 	  	    	
 	  	        // The object-level ASI is parsed before any attribute, and it replaces any object
 	  	        // table left from an earlier partial build.
 	  	        parseASIForObject(busObj, appSpecInfo);
 	  	        
 	  	        // Indices run from 0 to getAttrCount() - 2, so the last attribute is never parsed.
 	  	        // For example, 5 attributes gives indices 0 to 3.
 	  	        for (int i = 0; i < (busObj.getAttrCount() - 1); i++) {
 	  	        	// When completing a partial entry, the attribute info already stored at this
 	  	        	// index is refilled instead of replaced.
 	  	        	if (i < appSpecInfo.getAttrVecSize()) {
 	  	        		attrInfo = appSpecInfo.getAttributeInfo(i);
 	  	        	} else {
 	  	        		attrInfo = new OneWorldAttributeInfo();
 	  	        	} //end if
 	  	        	
 	  	        	parseASIForAttribute(i, attrInfo, busObj, appSpecInfo);
 	  	        	// The info is written back at the same index, keeping attribute positions
 	  	        	// aligned with the business object.
 	  	        	appSpecInfo.setAttributeInfo(attrInfo, i);  
 	  	        } //end for
                 
                 // put the new entry into the ASI Cache
                 if (!ASIList.containsKey(busObj.getName())) {
                     //when an entry is being completed, it is already in the hash
                     // table. So, we want to check for double entries.
                     ASIList.put(busObj.getName(), appSpecInfo);
                 } //end if
 	  	
 	  	        // Begin method to recursively retrieve the ASI of children
 	  	        doRecursiveParse(busObj);
 	  	        // The status becomes Complete only after every child is retrieved. If any step
 	  	        // above throws, the cached entry stays partial and the next retrieve for this name
 	  	        // refills it.
 	  	        LogAndTrace.traceMethodExit();
                // Indicate that the ASI retrieval is complete
                 appSpecInfo.setStatus("Complete");
 	  	    } //end method buildASI
 	  	    
 	  	    
             /**
              * This method calls the business object's methods to parse the app
              *   specific information into a hash table that is stored in the
              *   OneWorldAppSpecInfo object.
              * @param busObj  the Business Object that we are currently investigating
              * @param appSpecInfo  the Application Specific Info object that we are
              *                       currently working on
              * @throws OneWorldASIRetrieverException when a WrongASIFormat is used
              *                                         within getBusObjASIHashtable
              */
 	  	    private void parseASIForObject(CWConnectorBusObj busObj,
 	  	    	OneWorldAppSpecInfo appSpecInfo) throws OneWorldASIRetrieverException {
 	  	    	LogAndTrace.traceMethodEntrance();
 	  	    	Hashtable busObjASIHashtable = null;
 	  	    	
 	  	        try {
 	  	        	// The ASI string is split on semicolons into a name/value table. A format
 	  	        	// error is logged as 34002 with the object name, and the entry's object table
 	  	        	// is left untouched.
 	  	        	busObjASIHashtable = busObj.getBusObjASIHashtable(";");
 	  	        } catch (WrongASIFormatException e) {
 	  	        	//Couldn't parse the Business Object Application Specific Info
 	  	        	LogAndTrace.logError(34002, busObj.getName());
 	  	        	throw new OneWorldASIRetrieverException(e.getMessage());
 	  	        } //end try
 	  	        
 	  	        appSpecInfo.setBusObjASItable(busObjASIHashtable);
 	  	        LogAndTrace.traceMethodExit();
 	  	    } //end parseASIForObject method
 	  	    
 	  	    
 	  	    /**
 	  	     * This method calls the business object's methods to parse the application
 	  	     *   specific information for one attribute and store it in a hash table.
 	  	     * @param index  the current index of the attribute that we are putting its
 	  	     *                information into attrInfo
 	  	     * @param attrInfo the OneWorldAttributeInfo object
 	  	     * @param busObj the Business Object that we are currently investigating
 	  	     * @param appSpecInfo  the Application Specific Info object we are currently
 	  	     *                      working on
 	  	     * @throws OneWorldASIRetrieverException when the attribute ASI cannot be parsed
 	  	     *                      or the attribute is not found
 	  	     */
 	  	    private void parseASIForAttribute(int index,
 	  	    	OneWorldAttributeInfo attrInfo, CWConnectorBusObj busObj,
 	  	    	OneWorldAppSpecInfo appSpecInfo)
 	  	    	throws OneWorldASIRetrieverException {
 	  	    	LogAndTrace.traceMethodEntrance();
 	  	    	Hashtable attrASIHashtable = null;
 	  	    	String clauseSeq;
 	  	    	String sortOrder;
 	  	    	
 	  	    	try {
 	  	    		// The same semicolon delimiter is used for attribute ASI as for the object
 	  	    		// ASI.
 	  	    		attrASIHashtable = busObj.getAttrASIHashtable(index, ";");
 	  	    		//store the seq and sort order in the business object as well
 	  	    		clauseSeq = (String)attrASIHashtable.get("clause_seq");
 	  	    		
 	  	    		// clause_seq is recorded only when present and non-empty. Otherwise any value
 	  	    		// already stored for this index is kept.
 	  	    		if (clauseSeq != null && !(clauseSeq.equals(""))) {
 	  	    			appSpecInfo.setClauseSeq(clauseSeq, index);
 	  	    		} //end if
 	  	    		
 	  	    		sortOrder = (String)attrASIHashtable.get("sort_order");
 	  	    		
 	  	    		// sort_order follows the same rule as clause_seq: a missing or empty value
 	  	    		// leaves the stored one unchanged.
 	  	    		if (sortOrder != null && !(sortOrder.equals(""))) {
 	  	    			appSpecInfo.setSortOrder(sortOrder, index);
 	  	    		} //end if
 	  	    		
 	  	    	} catch (WrongASIFormatException e) {
 	  	    		//Couldn't parse the Attribute Application Specific Info
 	  	    		LogAndTrace.logError(34003, busObj.getName(), Integer.toString(index));
 	  	    		throw new OneWorldASIRetrieverException(e.getMessage());
 	  	    	} catch (AttributeNotFoundException e) {
 	  	    		//Cannot get attribute index , attributeName
 	  	    		LogAndTrace.logError(34004, busObj.getName(), Integer.toString(index));
 	  	    		throw new OneWorldASIRetrieverException(e.getMessage());
 	  	    	} //end try
 	  	    	
 	  	    	// The table is attached only after both keys are handled. On either exception,
 	  	    	// attrInfo keeps its previous table.
 	  	    	attrInfo.setAttrASITable(attrASIHashtable);
 	  	    	LogAndTrace.traceMethodExit();
 	  	    } //end parseASIForAttribute method
 	  	    
 	  	    /**
 	  	     * This method iterates through the given business object's attributes, and if
 	  	     *       any are objects, retrieves their ASIs and adds them to the ASI cache.
 	  	     * @param busObj  the Business Object that we are currently investigating
 	  	     * @throws OneWorldASIRetrieverException when an attribute or a child business
 	  	     *       object specification is not found
 	  	     */
 	  	    private void doRecursiveParse(CWConnectorBusObj busObj)
 	  	    	throws OneWorldASIRetrieverException {
 	  	    	LogAndTrace.traceMethodEntrance();
 	  	    	boolean isObjectType;
 	  	    	CWConnectorBusObj subObj;
 	  	    	// These bounds match the attribute loop in buildASI, so the same last attribute is
 	  	    	// skipped here too.
 	  	    	for (int i = 0; i < (busObj.getAttrCount() - 1); i++) {
 	  	    		try {
 	  	    			isObjectType = busObj.isObjectType(i);
 	  	    			
 	  	    			if (isObjectType) {
 	  	    				//trace debug message that we started ASI retrieval on the following....
 	  	    				CWConnectorUtil.generateAndTraceMsg(5, 34001, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
 	  	    					busObj.getAttrName(i), busObj.getName());
 	  	    				
 	  	    				try {
 	  	    					// A single-cardinality child is retrieved by type name. A
 	  	    					// multiple-cardinality child is first created as a business
 	  	    					// object, so a missing spec surfaces here as
 	  	    					// SpecNameNotFoundException and is logged as 34005.
 	  	    					if (!busObj.isMultipleCard(i)) {
 	  	    						// The recursive call caches the child in the shared table. Its
 	  	    						// return value is not needed.
 	  	    						retrieve(busObj.getTypeName(i));
 	  	    					} else {
 	  	    						subObj = CWConnectorUtil.
 	  	    							createBusObj(busObj.getTypeName(i));
 	  	    						retrieve(subObj.getName());
 	  	    					} //end if
 	  	    				} catch (AttributeNotFoundException e) {
 	  	    					//Cannot get attribute index, attributeName
 	  	    					LogAndTrace.logError(34004, busObj.getName(), Integer.toString(i));
 	  	    					throw new OneWorldASIRetrieverException(e.getMessage());
 	  	    				} catch (SpecNameNotFoundException e) {
 	  	    					LogAndTrace.logError(34005, busObj.getTypeName(i));
 	  	    					throw new OneWorldASIRetrieverException(e.getMessage());
 	  	    				} //end try
 	  	    			} //end if
 	  	    		} catch (AttributeNotFoundException e) {
 	  	    			// This covers isObjectType, getAttrName and isMultipleCard failing for
 	  	    			// index i, each logged as 34004 with the parent name and index.
 	  	    			LogAndTrace.logError(34004, busObj.getName(), Integer.toString(i));
 	  	    			throw new OneWorldASIRetrieverException(e.getMessage());
 	  	    		} //end try
 	  	    	} //end for
 	  	    	
 	  	        LogAndTrace.traceMethodExit();
 	  	    } //end doRecursiveParse method  
 }
