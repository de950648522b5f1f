/*
 * Wraps one constructor element of the parsed XML, as handed out by
 * ClassInspector.getDeclaredConstructors, and reads its name, parameters, thrown exceptions and
 * modifiers with paths relative to that element. Each getter fills its cache field on the first
 * call and returns that field afterwards, with zero serving as the unset marker for modifiers.
 * Parameter types come from ClassInspector.getNodeType, and modifier bits come from
 * ClassInspector.mapToModifier.
 */
package com.ibm.adapters.utils.javaparser.impl;

import com.ibm.adapters.utils.javaparser.ClassInterface;
import com.ibm.adapters.utils.javaparser.ConstructorInterface;
import com.ibm.adapters.utils.javaparser.ParameterInterface;

import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents an instance of the class wrapper.
 * Specifically, it wraps a single java constructor method.
 */

public class ConstructorInspector implements ConstructorInterface 
{
  protected ClassInterface  declaringClass;
  protected Node            xmlNode;
  protected String          name;
  protected int             modifiers;
  protected ParameterInterface[] parameters;
  protected String[]             thrownExceptions;

  /**
   * Leaves xmlNode null, so getName throws until setXML is called.
   */
  protected ConstructorInspector() {}
  protected ConstructorInspector (ClassInterface ci, Node node) 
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


  /**
   * Creates one ParameterInspector per parameter identifier, then sets types by position from the
   * FormalParameter nodes. The i-th identifier and the i-th FormalParameter node must therefore
   * describe the same parameter. No identifiers yields an empty array.
   */
  public ParameterInterface[] getParameters () {
      if (parameters == null) {
	  LogAndTrace.traceMessage (5,
				    60023, 4, 
				    "ConstructorInspector.getParameters()");
	  
	  String nodeName = "FormalParameter.VariableDeclaratorId.@Identifier";
	  
	  String[] nodeResults = 
	      XMLUtils.getValues (xmlNode, nodeName);
	  
	  if (nodeResults == null || 
	      nodeResults.length < 1) {
	      parameters = new ParameterInspector[0];
	  }
	  else {
	      parameters = new ParameterInspector[nodeResults.length];
	      for (int i=0; i<nodeResults.length; i++) {
		  parameters[i] = new ParameterInspector (nodeResults[i]);
	      }
	      
	      NodeList formalParameters = XMLUtils.getNestedNodes (xmlNode, "FormalParameter");
	      // Identifiers were found but no FormalParameter nodes were, so no types can be assigned;
	      // the message carries the parameter count.
	      if (formalParameters == null) {
		  throw new IllegalArgumentException 
		      (LogAndTrace.getMessage (60001, 6, 
					       new Integer(parameters.length).toString()));
	      }
	      for (int i=0; i<formalParameters.getLength(); i++) {
		  Node formalParameter = formalParameters.item(i);
	      
		  String paramType = 
		      ClassInspector.getNodeType (formalParameter);
		  
		  // Now that we know param type, set it on parameter.
		  ((ParameterInspector)(parameters[i])).setType(paramType);
	      } // for
	  } // if
      } // if
      return parameters;
  } // getParameters()

  public String[] getExceptionTypes () {
      if (thrownExceptions == null) {
	  LogAndTrace.traceMessage (5,
				    60023, 4, 
				    "ConstructorInspector.getExceptionTypes()");

	  // Exception names are read relative to the constructor node.
	  String nodeName = "Name.@Identifier";
	  
	  String[] nodeResults = 
	      XMLUtils.getValues (xmlNode, nodeName);
	  
	  if (nodeResults == null || 
	      nodeResults.length < 1) {
	      thrownExceptions = new String[0];
	  }
	  else {
	      // The array from XMLUtils is kept and returned as is.
	      thrownExceptions = nodeResults;
	  }
      }
      return thrownExceptions;
  }
  
  public int getModifiers () {
      // Zero marks unset, so a constructor with no modifier bits is read again on each call. Every
      // attribute on the element goes through mapToModifier.
      if (modifiers == 0) {
	  LogAndTrace.traceMessage (5,
				    60023, 4, 
				    "ConstructorInspector.getModifiers()");
	  
	  String attrName = "@*";

	  Map nameValuePairs = XMLUtils.getNameValues 
	      (xmlNode, attrName);

	  modifiers = ClassInspector.mapToModifier (nameValuePairs);
      }
      return modifiers;
  }

  public void setDeclaringClass (ClassInterface declaringClass) 
  {
    this.declaringClass = declaringClass;
  }
  
  public ClassInterface getDeclaringClass()
  {
    return this.declaringClass;
  }
  
  public String getName ()  
  {
      if (name == null) {
	  LogAndTrace.traceMessage (5,60023, 4, 
	  			    "ConstructorInspector.getName()");

	  if (xmlNode == null) {
	      throw new IllegalArgumentException 
		  (LogAndTrace.getMessage (60001, 6));
	  }
	  // An empty string, not an exception, results when the element has no identifier.
	  String nodeName = "@Identifier";
      
	  String[] identifiers = 
	      XMLUtils.getValues (xmlNode, nodeName);
      
	  if (identifiers==null || 
	      identifiers.length <1) {
	      name = "";
	  }
	  else {
	      name = identifiers[0];
	  }
      }
      return name;
  }
  
  /**
   * A constructor's type is the name of its declaring class, so declaringClass must be set before
   * this is called.
   */
  public String getType () {
    return declaringClass.getName();
  }
}
