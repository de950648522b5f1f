/*
 * Wraps one FieldDeclaration element handed out by ClassInspector.getDeclaredFields and lazily
 * reads the field's modifiers, name and type from it, caching each result. Type and modifier
 * decoding reuse ClassInspector.getNodeType and mapToModifier.
 */
package com.ibm.adapters.utils.javaparser.impl;

import com.ibm.adapters.utils.javaparser.ClassInterface;
import com.ibm.adapters.utils.javaparser.FieldInterface;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * This class represents an instances and methods that conform to the
 * FieldInterface specification.
 */
public class FieldInspector implements FieldInterface
{
  protected ClassInterface  declaringClass;
  protected Node            xmlNode;
  protected int             modifiers;
  protected String          name;
  protected String          type;


  protected FieldInspector() {}
  protected FieldInspector (ClassInterface ci, Node node)
  {
    this.setDeclaringClass (ci);
    this.setXML (node);
  }

  protected void setXML (Node xml) 
  {
    xmlNode = xml;
  }

  protected Node getXML()
  {
    return xmlNode;
  }

  public int getModifiers ()
  {
     // Zero marks unset, so a field with no modifier bits is read again on each call.
     if (modifiers == 0) {
	 LogAndTrace.traceMessage (5,
				   60023, 4, 
				   "FieldInspector.getModifiers()");
	 
	 String attrName = "@*";
	 
	 Map nameValuePairs = XMLUtils.getNameValues 
	     (xmlNode, attrName);
	 
	 modifiers = ClassInspector.mapToModifier (nameValuePairs);
     }
     return modifiers;
  }
  
  public void setDeclaringClass (ClassInterface ci)
  {
    this.declaringClass = ci;
  }

  public ClassInterface getDeclaringClass() 
  {
    return this.declaringClass;
  }
  
  public String getName () {
      if (name == null) {
	  LogAndTrace.traceMessage (5, 60023, 4, 
	  			    "FieldInspector.getName() populated.");
      
	  // Guards instances made with the no-argument constructor that never had setXML called.
	  if (xmlNode == null) {
	      throw new IllegalArgumentException 
		  (LogAndTrace.getMessage (60040, 6));
	  }
	  String nodeName = "VariableDeclarator.VariableDeclaratorId.@Identifier";
      
	  
	  String[] identifiers = 
	      XMLUtils.getValues (xmlNode, nodeName);
      
	  // There may be several identifiers; only the first is used.
	  if (identifiers == null || 
	      identifiers.length <1) {
	      // Unlike the constructor wrapper, a missing identifier throws here rather than giving an
	      // empty name.
	      throw new IllegalArgumentException 
		  (LogAndTrace.getMessage (60024, 6));
	  }
	  name = identifiers[0];
      }
      return name;
  }

  public String getType ()
  {
      if (type == null) {
	  LogAndTrace.traceMessage (5, 60023, 4,
				    "FieldInspector.getType() populated");
      
	  // Gives the named or primitive type plus one [] per array dimension, or an empty string when
	  // no type is found.
	  type = ClassInspector.getNodeType(xmlNode);
      }
      return type;
  }
}
