package com.ibm.adapters.utils.javaparser.impl;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A NodeList backed by a Vector: this class subclasses the
 * Vector class and implements the NodeList interface.
 */

public class XMLNodeList extends Vector implements NodeList {

	/**
 	* @see Vector#size()
 	*/
	public int getLength() {
		// Same as size(). The list is not a live view of any DOM tree.
		return super.size();
	}
	
	/**
 	* @see Vector#elementAt(int)
 	*/
	public Node item(int index) {
		// An index out of range throws ArrayIndexOutOfBoundsException from elementAt.
		return (Node) elementAt(index);
	}

}
