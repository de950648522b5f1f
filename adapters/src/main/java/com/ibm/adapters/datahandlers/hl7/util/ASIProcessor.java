/*
 * Splits semicolon-separated text into entries. Each "key=value" entry goes into a property map.
 * Every entry, by its key or its whole text, goes into an ordered item list. process() must run
 * before any getter; the getters then answer lookups by key, the position of an item, and the
 * items that follow the last key=value entry.
 */
package com.ibm.adapters.datahandlers.hl7.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class ASIProcessor {
  protected String ASIText;
  protected HashMap propertyDictionary;
  /**
   * Position in itemList of the most recent key=value entry, or -1 when there was none.
   */
  protected int lastKeyIndex;
  protected ArrayList itemList;

  public ASIProcessor(String ASIText) {
    this.ASIText = ASIText;
    propertyDictionary = new HashMap();
    itemList = new ArrayList();
    lastKeyIndex = -1;
  }

  public void process() throws Exception {
    // StringTokenizer skips empty pieces, so ";;" yields no blank items; each piece is trimmed
    // before processing.
    StringTokenizer stk = new StringTokenizer(ASIText, ";");
    String token = null;
    int cardinality = 0;
    while (stk.hasMoreTokens()) {
      cardinality++;
      token = stk.nextToken();
      token = token.trim();
      processProperty(token);
    }

  }

  public String getProperty(String prpertyName) {
    return (String) propertyDictionary.get(prpertyName);
  }

  public int getItemIndex(String item) {
    return itemList.indexOf(item);
  }

  public ArrayList getRestOfItems() {
    ArrayList retObj = new ArrayList();
    // Example: "a=1;b;c=2;d" gives items [a,b,c,d] and lastKeyIndex 2, so the result is [d]. With
    // no keys every item is returned, and an empty list hits -1 == -1 and returns empty.
    if (lastKeyIndex == itemList.size() - 1)
      return retObj;

    int totSize = itemList.size();
    for (int i = lastKeyIndex + 1; i < totSize; i++) {
      retObj.add(itemList.get(i));
    }
    return retObj;
  }

  protected void processProperty(String s) throws Exception {
    int index = s.indexOf('=');
    if (index == -1) {
      itemList.add(s);
      return;
    }

    String key = s.substring(0, index).trim();
    if (key.indexOf(index) > 0)
      throw new Exception(
        "too many \"=\" in the property" + key);
    String value = s.substring(index + 1).trim();
    // A repeated key appears twice in itemList while the map keeps the later value; getItemIndex
    // reports the first position.
    itemList.add(key);
    lastKeyIndex = itemList.size() - 1;
    propertyDictionary.put(key, value);
  }

  public static void main(String[] args) {
  }
}
