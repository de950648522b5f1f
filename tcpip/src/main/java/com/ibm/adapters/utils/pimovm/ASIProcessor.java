/*
 * Parses text of semicolon-separated entries: process splits it with StringTokenizer and passes
 * each trimmed entry to processProperty. That method stores each key=value pair in
 * propertyDictionary and records keys and bare items, in order, in itemList. Callers run process
 * first, then read values with getProperty or positions with getItemIndex.
 */
package com.ibm.adapters.utils.pimovm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class ASIProcessor {
	protected String ASIText;
	protected HashMap propertyDictionary;
	protected int lastKeyIndex;
	protected ArrayList itemList; 
	 
	public ASIProcessor(String asiText) {
	  ASIText = asiText;
	  propertyDictionary = new HashMap();
	  itemList = new ArrayList();
	  lastKeyIndex = -1;
	}
	
	public void process() throws PIMOCompilationException {
	  StringTokenizer tokens = new StringTokenizer(ASIText,";");
	  int count = 0;
	  while(tokens.hasMoreTokens()) {
	    count++;
	    processProperty(tokens.nextToken().trim());
	  }
	}
	
	public String getProperty(String key) {
	  return (String) propertyDictionary.get(key);
	}
		  
	public int getItemIndex(String item) {
	  return itemList.indexOf(item);
	}
  
	/**
	 * Returns the items after the last key. For "a=1;x;b=2;y;z", itemList is [a,x,b,y,z] and
	 * lastKeyIndex is 2, so the result is [y,z]. With no keys, lastKeyIndex stays -1 and every
	 * item comes back.
	 */
	public ArrayList getRestOfItems() {
	  ArrayList result = new ArrayList();
	  if (lastKeyIndex == (itemList.size() - 1))
	    return result;
	  int len = itemList.size();
	  for(int i = lastKeyIndex + 1; i < len; i++){
	    result.add(itemList.get(i));
	  }
	  return result;
	}
  
	protected void processProperty(String entry) throws PIMOCompilationException {
	  int eIndex = entry.indexOf('=');
	  if (eIndex == -1) {
	    /** does not contain a "=", so it's a orphan */
	    itemList.add(entry);
	    return;
	  }
  
	  String key = entry.substring(0, eIndex).trim();
	  /** to check whether there is other "=" in the string */
	  if(key.indexOf(eIndex) > 0) {
	    throw new PIMOCompilationException("too many \"=\" in the property" + key);
	  }
  
	  String value = entry.substring(eIndex + 1).trim();
	  /** add the key to the item list */
	  itemList.add(key);
	  lastKeyIndex = itemList.size() - 1;
	  /** add the key value pair to the propertyDictionary */
	  propertyDictionary.put(key, value);    
	}
}
