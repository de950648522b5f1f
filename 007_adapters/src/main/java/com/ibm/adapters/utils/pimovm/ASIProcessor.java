package com.ibm.adapters.utils.pimovm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Parses a semicolon-separated list. Entries containing "=" become key/value properties, and other
 * entries are kept as bare items. Items stay in input order.
 */
public class ASIProcessor {
	protected String ASIText;
	protected HashMap propertyDictionary;
	protected int lastKeyIndex;
	protected ArrayList itemList; 
	 
	public ASIProcessor(String A) {
	  ASIText = A;
	  propertyDictionary = new HashMap();
	  itemList = new ArrayList();
	  lastKeyIndex = -1;
	}
	
	public void process() throws PIMOCompilationException {
	  // StringTokenizer skips empty segments, so "a;;b" yields just two entries.
	  StringTokenizer tokens = new StringTokenizer(ASIText,";");
	  int count = 0;
	  while(tokens.hasMoreTokens()) {
	    count++;
	    processProperty(tokens.nextToken().trim());
	  }
	}
	
	public String getProperty(String A) {
	  return (String) propertyDictionary.get(A);
	}
		  
	public int getItemIndex(String A) {
	  return itemList.indexOf(A);
	}
  
	public ArrayList getRestOfItems() {
	  ArrayList result = new ArrayList();
	  // If the last item is a key, nothing follows it. If no key was seen, lastKeyIndex is -1 and
	  // every item is returned.
	  if (lastKeyIndex == (itemList.size() - 1))
	    return result;
	  int len = itemList.size();
	  for(int i = lastKeyIndex + 1; i < len; i++){
	    result.add(itemList.get(i));
	  }
	  return result;
	}
  
	/**
	 * Splits on the first "=" and trims both sides, so "type = simple" gives key "type" and value
	 * "simple". A repeated key overwrites its value but is appended to itemList again.
	 */
	protected void processProperty(String A) throws PIMOCompilationException {
	  int eIndex = A.indexOf('=');
	  if (eIndex == -1) {
	    /** does not contain a "=", so it's a orphan */
	    itemList.add(A);
	    return;
	  }
  
	  String key = A.substring(0, eIndex).trim();
	  /** to check whether there is other "=" in the string */
	  if(key.indexOf(eIndex) > 0) {
	    throw new PIMOCompilationException("too many \"=\" in the property" + key);
	  }
  
	  String value = A.substring(eIndex + 1).trim();
	  /** add the key to the item list */
	  itemList.add(key);
	  // getRestOfItems returns the items after this position.
	  lastKeyIndex = itemList.size() - 1;
	  /** add the key value pair to the propertyDictionary */
	  propertyDictionary.put(key, value);    
	}
}
