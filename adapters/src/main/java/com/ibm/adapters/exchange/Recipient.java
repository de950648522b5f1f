package com.ibm.adapters.exchange;

/**
 * Instances of this class represent a recipient of an e-mail. 
 * 
 */

public class Recipient implements Comparable
{
  String name;
  String address;
  int index;
  
  /**
   * A constructor for Recipient objects.
   * @param name The name of the recipient.
   * @param address The address of the recipient.
   * @param index An index used for "organizing" the Recipient objects which will be created later.  
   */
  public Recipient(String name, String address, int index) {
    this.name = name;
    this.address = address;
    this.index = index;
  }
  
  /**
   * This method compares two Recipient objects and returns a negative number, zero, or a
   * positive number if the index of this Recipient object is less than, is equal to, or is
   * greater than (respectively) the index of the Recipient object passed in as an argument.
   * @param o The Object to be compared against. 
   * @return the difference between the index of this Recipient object and the index of
   * the Recipient object passed in as an argument.
   */
  public int compareTo(Object o) {
    ExchangeConnectorAgent.trace(4,
        "Entering Recipient.compareTo()");
    // An argument that is not a Recipient throws ClassCastException.
    Recipient r = (Recipient) o;
    // Orders by ascending index. Equal indexes compare as 0 whatever the name or address.
    return this.index - r.index;
  }
  
  /**
   * This method returns a String representation of the Recipient object in the form:
   * <i>"name"</i> <i>address</i>
   * @return A String representation of the Recipient object.
   */
  public String toString() {
    ExchangeConnectorAgent.trace(4,
        "Entering Recipient.toString()");
    StringBuffer toReturn = new StringBuffer();
    // Without a name only the address is written, with no quotes or leading space. A null address
    // appears as "null".
    if (name != null && !name.equals(""))
      toReturn.append("\"" + name + "\" ");
    toReturn.append(address);
    return toReturn.toString();
  }
}
