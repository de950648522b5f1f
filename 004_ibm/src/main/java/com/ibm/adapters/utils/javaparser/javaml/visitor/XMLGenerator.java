/*
 * Turns a parsed Java syntax tree into a DOM document with one XML element per grammar production,
 * as a visitor that each node's accept method calls back into. Every visit method creates its
 * element from the one shared document, visits the node's children with that element as the
 * argument so they nest inside it, and then appends it to the element it received. The walk must
 * start at a CompilationUnit, whose element becomes the document root; every other visit casts its
 * argument to Element and appends to it. Modifiers become True/False attributes, operators become
 * separate operator elements placed between their operands, and names and literal text are copied
 * from token images through the visitAttr helpers. The finished tree is read back with getXmlDoc.
 */
package com.ibm.adapters.utils.javaparser.javaml.visitor;

import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.AdditiveExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.AllocationExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.AndExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ArgumentList;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Arguments;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ArrayDimsAndInits;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ArrayInitializer;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.AssignmentOperator;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Block;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.BlockStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.BooleanLiteral;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.BreakStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.CastExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.CastLookahead;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ClassBody;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ClassBodyDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ClassDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.CompilationUnit;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ConditionalAndExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ConditionalExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ConditionalOrExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ConstructorDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ContinueStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.DoStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.EmptyStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.EqualityExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ExclusiveOrExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ExplicitConstructorInvocation;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Expression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.FieldDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ForInit;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ForStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ForUpdate;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.FormalParameter;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.FormalParameters;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.IfStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ImportDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.InclusiveOrExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Initializer;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.InstanceOfExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.InterfaceDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.InterfaceMemberDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.LabeledStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Literal;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.LocalVariableDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.MethodDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.MethodDeclarationLookahead;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.MethodDeclarator;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.MultiplicativeExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Name;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NameList;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NestedClassDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NestedInterfaceDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NodeChoice;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NodeList;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NodeListOptional;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NodeOptional;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NodeSequence;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NodeToken;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.NullLiteral;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PackageDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PostfixExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PreDecrementExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PreIncrementExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PrimaryExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PrimaryPrefix;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PrimarySuffix;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.PrimitiveType;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.RelationalExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ResultType;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ReturnStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ShiftExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Statement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.StatementExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.StatementExpressionList;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.SwitchLabel;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.SwitchStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.SynchronizedStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.ThrowStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.TryStatement;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Type;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.TypeDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.UnaryExpression;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.UnaryExpressionNotPlusMinus;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.UnmodifiedClassDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.UnmodifiedInterfaceDeclaration;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.VariableDeclarator;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.VariableDeclaratorId;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.VariableInitializer;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.WhileStatement;

import java.util.Enumeration;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.NodeImpl;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Under the DOM rules a document takes at most one element child, so one instance holds the output
 * of one CompilationUnit; the document is created in the constructor and never replaced.
 */
public class XMLGenerator implements ObjectVisitor {


  /**
   * Every element in the output is created from this document, which lets any element be appended
   * to any other without importing it; the DOM rejects appending a node owned by another document.
   */
  DocumentImpl xmlDoc;

  public XMLGenerator() {
    // The document type's qualified name matches the root element added in visit(CompilationUnit),
    // with no public id and the DTD named only by its system id.
    DocumentType dTyp = (new DOMImplementationImpl()).createDocumentType("CompilationUnit", null, "javaml.dtd");

    // Passing the document type here makes it the doctype child of the new document, so it comes
    // before the root element once that is appended.
    xmlDoc = new DocumentImpl(dTyp);    

  }

  /**
   * Skips the append when either side is null instead of letting the DOM call fail, so a caller
   * can pass an element that may not have been built.
   */
  public void appendChild(Node parent, Node child)
  {
    if ((child != null) && (parent != null)) {
      parent.appendChild(child);
    }
  }
  
  public void appendChild(com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Node parent, com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Node child)
  {

  }

  public Element createElement(String tagName)
  {
    return null;
  }

  /**
   * Returns the live document, not a copy; until a CompilationUnit has been visited it holds only
   * the doctype, and later visits keep changing what the caller sees.
   */
  public DocumentImpl getXmlDoc()
  {
    return xmlDoc;
  }

  /**
   * f0 -> UnaryExpression()
   * f1 -> ( ( "+" | "-" ) UnaryExpression() )*
   */
  public Object visit(AdditiveExpression n, Object argu) {
    Node _ret;
    Element newElement;
    NodeChoice nc;
    NodeSequence ns;
    // The element is created first so that both the operands and the operator elements can be
    // appended into it in source order.
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("AdditiveExpression");

    // The first operand is always present and goes in before any operator, so the element's first
    // child is always an operand.
    n.f0.accept(this, _ret);
    // Each repetition in f1 is a NodeSequence of a two-way choice and an operand, so element 0 is
    // the operator and element 1 the right operand.
    if (n.f1.present()) {
    	for ( Enumeration e = n.f1.elements(); e.hasMoreElements(); ) {
    	  ns = (NodeSequence)e.nextElement();
    	  newElement = ((CoreDocumentImpl)xmlDoc).createElement("AdditiveOperator");
	    // For "a - b + c" the children come out as UnaryExpression, AdditiveOperator Subtract,
	    // UnaryExpression, AdditiveOperator Add, UnaryExpression; the operator element goes before
	    // its right operand, so reading the children in order gives back the source expression.
	    nc = (NodeChoice)ns.elementAt(0);
	    // The index follows the order of the alternatives in the grammar: 0 is "+" and 1 is "-";
	    // changing that order in the grammar would swap the two labels.
	    switch(nc.which){
	      case 0 : newElement.setAttribute("Type", "Add");	
	      			break;
	      case 1 : newElement.setAttribute("Type", "Subtract");
	      			break;
	    }
          _ret.appendChild(newElement);
        	ns.elementAt(1).accept(this, _ret);
      }
    }

    ((Element)argu).appendChild(_ret);
    return null;
  }



  public Object visit(AllocationExpression n, Object argu) {
    Element _ret;
    // The whole f0 subtree is written inside this element; tokens in it produce no output because
    // visit(NodeToken) adds nothing, so only nested productions become children.
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("AllocationExpression");

    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> EqualityExpression()
   * f1 -> ( "&" EqualityExpression() )*
   */
  public Object visit(AndExpression n, Object argu) {
    Element _ret;

    // Unlike additive expressions, no operator element is written: f1 is visited through the
    // generic list and sequence visitors, the "&" tokens add nothing, and the operator is known
    // only from this element's name.
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("AndExpression");
    n.f0.accept(this, _ret);
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> Expression()
   * f1 -> ( "," Expression() )*
   */
  public Object visit(ArgumentList n, Object argu) {
    // No wrapper element is created, so each argument's Expression element is appended straight to
    // the caller's element and the comma tokens are dropped.
    n.f0.accept(this, argu);
    n.f1.accept(this, argu);
    return null;
  }



  public Object visit(Arguments n, Object argu) {
    Element _ret;
    // Only f1 is visited, so the argument expressions become direct children of the Arguments
    // element, in call order.
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("Arguments");
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ( ( "[" Expression() "]" )+ ( "[" "]" )* | ( "[" "]" )+ ArrayInitializer() )
   */
  public Object visit(ArrayDimsAndInits n, Object argu) {
    Element _ret;

    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ArrayDimsAndInits");

    // The attribute is set before any children are visited, so it is present even while the
    // dimension expressions are still being added.
    switch (n.f0.which){
      // In the first alternative the sequence holds the bracketed size expressions at element 0
      // and the trailing empty bracket pairs at element 1, so the attribute is the number of empty
      // pairs: "new int[3][4][][]" gives 2, while the sized dimensions appear only as Expression
      // children.
      case 0:if(((NodeSequence)n.f0.choice).size() > 1)
      				_ret.setAttribute("ArraySize", String.valueOf(((NodeListOptional)((NodeSequence)n.f0.choice).elementAt(1)).size()));
    		     break;
      // Dimensions here come only from empty brackets followed by an initializer, and the
      // attribute is their count, which is element 0 of the sequence.
      case 1:_ret.setAttribute("ArraySize", String.valueOf(((NodeList)((NodeSequence)n.f0.choice).elementAt(0)).size()));
      		   break;
    }
    		      
    // The chosen alternative is then visited as a whole, so the size expressions or the
    // ArrayInitializer become children of this element in source order.
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  public Object visit(ArrayInitializer n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ArrayInitializer");
    // Only f1 is visited, so the element holds just the initializer entries and no brace tokens.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "="
   *       | "*="
   *       | "/="
   *       | "%="
   *       | "+="
   *       | "-="
   *       | "<<="
   *       | ">>="
   *       | ">>>="
   *       | "&="
   *       | "^="
   *       | "|="
   */
  public Object visit(AssignmentOperator n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("AssignmentOperator");
    // The index follows the order of the operators in the grammar comment; for example "+=" is
    // alternative 4 and becomes "Plus", ">>>=" is 8 and becomes "RightShiftUnsigned".
    switch (n.f0.which){
      case 0:	 _ret.setAttribute("Type", "Simple");
      	   		 break;
      case 1:	 _ret.setAttribute("Type", "Multiply");
      		   	 break;
      case 2:	 _ret.setAttribute("Type", "Divide");
      		   	 break;
      case 3:	 _ret.setAttribute("Type", "Remainder");
      		   	 break;
      case 4:	 _ret.setAttribute("Type", "Plus");
      		   	 break;
      case 5:	 _ret.setAttribute("Type", "Minus");
      		   	 break;
      case 6:	 _ret.setAttribute("Type", "LeftShift");
      		   	 break;
      case 7:	 _ret.setAttribute("Type", "RightShift");
      		   	 break;
      case 8:	 _ret.setAttribute("Type", "RightShiftUnsigned");
      		   	 break;
      case 9:	 _ret.setAttribute("Type", "AND");
      		   	 break;
      case 10: _ret.setAttribute("Type", "XOR");
      			 break;
      case 11: _ret.setAttribute("Type", "OR");
      	    		 break;
    }
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "{"
   * f1 -> ( BlockStatement() )*
   * f2 -> "}"
   */
  public Object visit(Block n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("Block");
    // Only the statement list is visited, so the braces leave no trace and an empty block gives an
    // empty Block element.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> LocalVariableDeclaration()
   *       | Statement()
   *       | UnmodifiedClassDeclaration()
   *       | UnmodifiedInterfaceDeclaration()
   */
  public Object visit(BlockStatement n, Object argu) {
    // The argument is passed through unchanged, so declarations and statements land directly under
    // the enclosing Block with no BlockStatement wrapper.
    n.f0.accept(this, argu);
    return null;
  }

  /**
   * f0 -> "true"
   *       | "false"
   */
  public Object visit(BooleanLiteral n, Object argu) {
    // Nothing is appended here; the true or false value reaches the output only through
    // visit(Literal), which reads it with visitAttr.
    return null;
  }
  
  /**
   * f0 -> "break"
   * f1 -> ( < IDENTIFIER > )?
   * f2 -> ";"
   */
  public Object visit(BreakStatement n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("BreakStatement");
    // When no label follows the keyword the Identifier attribute is left off entirely rather than
    // set to an empty value; when it is present, f1 holds the IDENTIFIER token and its image is
    // the label text.
    if (n.f1.present()) {
      _ret.setAttribute("Identifier", ((NodeToken)n.f1.node).tokenImage);
    }
    ((Element)argu).appendChild(_ret);
    return null;
  }


  public Object visit(CastExpression n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("CastExpression");
    // The whole f0 subtree goes inside this element, so the target type and the cast operand
    // appear as children in source order.
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * Creates no element: the lookahead fields are forwarded to the caller's element as they are.
   */
  public Object visit(CastLookahead n, Object argu) {
    n.f0.accept(this, argu);
    return null;
  }

  /**
   * f0 -> "{"
   * f1 -> ( ClassBodyDeclaration() )*
   * f2 -> "}"
   */
  public Object visit(ClassBody n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ClassBody");
    // Only the member declarations in f1 are visited, so each member's element becomes a direct
    // child of ClassBody.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  public Object visit(ClassBodyDeclaration n, Object argu) {
    // Forwards to the chosen declaration with the ClassBody element as parent, adding no wrapper
    // of its own.
    n.f0.accept(this, argu);
    return null;
  }

  /**
   * f0 -> ( "abstract"
   *       | "final"
   *       | "public" )*
   * f1 -> UnmodifiedClassDeclaration()
   */
  public Object visit(ClassDeclaration n, Object argu) {
    Element _ret;
    NodeChoice nc;
    // Each flag records only whether its modifier appeared, so a repeated modifier has the same
    // effect as a single one and the order of modifiers in the source is lost.
    int isAbstract = 0, isFinal = 0, isPublic = 0;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ClassDeclaration");
    if(n.f0.size() != 0)
    {
	for (Enumeration e=n.f0.elements(); e.hasMoreElements(); ) {
          nc=(NodeChoice)e.nextElement();
    		// The index follows the order of the alternatives in this production's own grammar: 0
    		// abstract, 1 final, 2 public. Other productions number their modifiers differently,
    		// so these indexes can't be shared between visitors.
    		if(nc.which == 0) isAbstract = 1;
    		else if(nc.which == 1) isFinal = 1;
    		else if(nc.which == 2) isPublic = 1;	
	}
    }
    
    // All three attributes are always written, so a missing modifier reads "False" rather than
    // being absent; "public final class X" gives isAbstract False, isFinal True, isPublic True.
    if(isAbstract != 0) _ret.setAttribute("isAbstract", "True");
    else _ret.setAttribute("isAbstract", "False");
    if(isFinal != 0) _ret.setAttribute("isFinal", "True");
    else _ret.setAttribute("isFinal", "False");
    if(isPublic!= 0) _ret.setAttribute("isPublic", "True");
    else _ret.setAttribute("isPublic", "False");
    
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ( PackageDeclaration() )?
   * f1 -> ( ImportDeclaration() )*
   * f2 -> TypeDeclaration()
   */
  public Object visit(CompilationUnit n, Object argu) {
    Element _ret;
    // The argument is never read in this method, so the entry call that starts the walk can pass
    // null.
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("CompilationUnit");
    // Package, imports and the type declaration are visited in source order, so the root's
    // children keep that order; an absent package adds nothing.
    n.f0.accept(this, _ret);
    n.f1.accept(this, _ret);
    n.f2.accept(this, _ret);
	((NodeImpl)xmlDoc).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> InclusiveOrExpression()
   * f1 -> ( "&&" InclusiveOrExpression() )*
   */
  public Object visit(ConditionalAndExpression n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ConditionalAndExpression");
    n.f0.accept(this, _ret);
    // As with AndExpression, the "&&" tokens add nothing; only the operand elements appear, in
    // order.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ConditionalOrExpression()
   * f1 -> ( "?" Expression() ":" Expression() )?
   */
  public Object visit(ConditionalExpression n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ConditionalExpression");
    n.f0.accept(this, _ret);
    // For a ternary, f1 supplies two Expression children after the condition, so the element has
    // three children; a plain expression gives exactly one child, and that child count is the only
    // thing marking a ternary.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }


  /**
   * f0 -> ConditionalAndExpression()
   * f1 -> ( "||" ConditionalAndExpression() )*
   */
  public Object visit(ConditionalOrExpression n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ConditionalOrExpression");
    n.f0.accept(this, _ret);
    // As with the other logical chains, only the operand elements are written; "||" leaves no
    // element.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ( "public"
   *       | "protected"
   *       | "private" )?
   * f1 -> < IDENTIFIER >
   * The body statements in f6 are wrapped in a Block element.
   */
  public Object visit(ConstructorDeclaration n, Object argu) {
    Element _ret;
    NodeChoice nc;
    // f0 is optional rather than repeated, so at most one of the three flags can be set.
    int isPublic = 0, isProtected = 0, isPrivate = 0;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ConstructorDeclaration");
    if(n.f0.present()){
      nc = (NodeChoice)n.f0.node;
      // The index follows the grammar order: 0 public, 1 protected, 2 private; when no access
      // modifier is written all three attributes are "False".
      if(nc.which == 0) isPublic = 1;
      else if(nc.which == 1) isProtected = 1; 
      else if(nc.which == 2) isPrivate = 1; 
    }
    
    if(isPublic != 0) _ret.setAttribute("isPublic", "True");
    else _ret.setAttribute("isPublic", "False");
    if(isProtected != 0) _ret.setAttribute("isProtected", "True");
    else _ret.setAttribute("isProtected", "False");
    if(isPrivate!= 0) _ret.setAttribute("isPrivate", "True");
    else _ret.setAttribute("isPrivate", "False");
    
    // The constructor's name is taken from the IDENTIFIER token's image as written.
    _ret.setAttribute("Identifier", n.f1.tokenImage);
    // Only f2, f3 and f5 are visited here; f4 is not, so nothing it holds reaches the output.
    n.f2.accept(this, _ret);
    n.f3.accept(this, _ret);
    n.f5.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    
    
    // The element is already attached to its parent, but DOM nodes are live references, so
    // appending the Block afterwards still shows up in the tree as the constructor's last child;
    // when f6 is absent no Block element is written.
    if(n.f6.present()){
    	Element blockElement = ((CoreDocumentImpl)xmlDoc).createElement("Block");
    	n.f6.accept(this, blockElement);
    	_ret.appendChild(blockElement);
    }
    
    return null;
  }

  /**
   * f0 -> "continue"
   * f1 -> ( < IDENTIFIER > )?
   * f2 -> ";"
   */
  public Object visit(ContinueStatement n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ContinueStatement");
    // Same rule as for break: the label is written only when it is present, as the image of the
    // token held in f1.
    if (n.f1.present()) {
      _ret.setAttribute("Identifier", ((NodeToken)n.f1.node).tokenImage);
    }
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "do"
   * f1 -> Statement()
   * f2 -> "while"
   * f3 -> "("
   * f4 -> Expression()
   * f5 -> ")"
   * f6 -> ";"
   */
  public Object visit(DoStatement n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("DoStatement");
    // The body is visited before the condition, matching source order; child position is the only
    // thing telling the body from the loop condition.
    n.f1.accept(this, _ret);
    n.f4.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ";"
   */
  public Object visit(EmptyStatement n, Object argu) {
    Element _ret;
    // Empty statements still produce an element, so a lone ";" in a block stays visible in the
    // output.
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("EmptyStatement");
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> RelationalExpression()
   * f1 -> ( ( "==" | "!=" ) RelationalExpression() )*
   */
  public Object visit(EqualityExpression n, Object argu) {
    Element _ret;
    NodeSequence ns;
    NodeChoice nc;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("EqualityExpression");
    // Same interleaving as in additive expressions: "a == b != c" gives RelationalExpression,
    // EqualityOperator Equal, RelationalExpression, EqualityOperator NotEqual,
    // RelationalExpression.
    n.f0.accept(this, _ret);
    if (n.f1.present()){
	for ( Enumeration e = n.f1.elements(); e.hasMoreElements(); ) {
          ns = (NodeSequence)e.nextElement();
	       Element newElement = ((CoreDocumentImpl)xmlDoc).createElement("EqualityOperator");
	       nc = (NodeChoice)ns.elementAt(0);
	       // 0 is "==" and 1 is "!=", following the grammar order.
	       switch(nc.which){
	        case 0 : newElement.setAttribute("Type", "Equal");
	        					break;
	      	case 1 : newElement.setAttribute("Type", "NotEqual");
	      					break;
	       }
	      _ret.appendChild(newElement);
          ns.elementAt(1).accept(this, _ret);
      }
    }
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> AndExpression()
   * f1 -> ( "^" AndExpression() )*
   */
  public Object visit(ExclusiveOrExpression n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ExclusiveOrExpression");
    n.f0.accept(this, _ret);
    // The "^" tokens add nothing, so only the operand elements appear, in source order.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  public Object visit(ExplicitConstructorInvocation n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ExplicitConstructorInvocation");
    // Index 0 means the invocation starts with "this"; any other index is written as "super".
    if(n.f0.which == 0) _ret.setAttribute("Type", "this");
    else _ret.setAttribute("Type", "super");
    // The chosen alternative is then visited, so its arguments become children of this element.
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ConditionalExpression()
   * f1 -> ( AssignmentOperator() ConditionalExpression() )?
   */
  public Object visit(Expression n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("Expression");
    // For an assignment such as "x += 1" the children come out as the left ConditionalExpression,
    // an AssignmentOperator element, and the right ConditionalExpression; without an assignment
    // there is a single child.
    n.f0.accept(this, _ret);
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ( "public"
   *       | "protected"
   *       | "private"
   *       | "static"
   *       | "final"
   *       | "transient"
   *       | "volatile" )*
   * f1 -> Type()
   * f2 -> VariableDeclarator()
   * f3 -> ( "," VariableDeclarator() )*
   * f4 -> ";"
   */
  public Object visit(FieldDeclaration n, Object argu) {
    Element _ret;
    NodeChoice nc;
    // Seven independent flags, one per modifier alternative; repeated modifiers are treated as
    // one, and every attribute is always written as True or False.
    int isPublic = 0, isProtected = 0, isPrivate = 0, isStatic = 0, isFinal = 0, isTransient = 0, isVolatile = 0;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("FieldDeclaration");
    if(n.f0.size() != 0)
    {
	for (Enumeration e=n.f0.elements(); e.hasMoreElements(); ) {
          nc=(NodeChoice)e.nextElement();
    		// The index follows this production's grammar order: 0 public, 1 protected, 2 private,
    		// 3 static, 4 final, 5 transient, 6 volatile.
    		if(nc.which == 0) isPublic = 1;
    		else if(nc.which == 1) isProtected = 1;
    		else if(nc.which == 2) isPrivate = 1;	
    		else if(nc.which == 3) isStatic = 1;
    		else if(nc.which == 4) isFinal = 1;
    		else if(nc.which == 5) isTransient = 1;
    		else if(nc.which == 6) isVolatile = 1;
	}
    }
    String str = "";
    if(isPublic != 0) _ret.setAttribute("isPublic", "True");
    else _ret.setAttribute("isPublic", "False");
    if(isProtected != 0) _ret.setAttribute("isProtected", "True");
    else _ret.setAttribute("isProtected", "False");
    if(isPrivate != 0) _ret.setAttribute("isPrivate", "True");
    else _ret.setAttribute("isPrivate", "False");
    if(isStatic != 0) _ret.setAttribute("isStatic", "True");
    else _ret.setAttribute("isStatic", "False");
    if(isFinal != 0) _ret.setAttribute("isFinal", "True");
    else _ret.setAttribute("isFinal", "False");
    if(isTransient != 0) _ret.setAttribute("isTransient", "True");
    else _ret.setAttribute("isTransient", "False");
    if(isVolatile != 0) _ret.setAttribute("isVolatile", "True");
    else _ret.setAttribute("isVolatile", "False");

    // The type comes first, then the first declarator, then the rest; the comma tokens are
    // dropped, so "int a, b = 2;" gives Type, VariableDeclarator a, VariableDeclarator b.
    n.f1.accept(this, _ret);
    n.f2.accept(this, _ret);
    n.f3.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> LocalVariableDeclaration()
   *       | StatementExpressionList()
   */
  public Object visit(ForInit n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ForInit");
    // Either a local variable declaration or a list of statement expressions ends up under this
    // element, and since the list adds no wrapper its expressions are direct children.
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ( "final" )?
   * f1 -> Type()
   * f2 -> VariableDeclaratorId()
   */
  public Object visit(FormalParameter n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("FormalParameter");
    // The type and then the declared name are visited, so each parameter element holds a Type
    // child followed by a VariableDeclaratorId child.
    n.f1.accept(this, _ret);
    n.f2.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  public Object visit(FormalParameters n, Object argu) {
    // No wrapper element is created, so each FormalParameter lands directly under the caller's
    // element, for a method that is the MethodDeclarator.
    n.f1.accept(this, argu);
    return null;
  }

  
  /**
   * f0 -> "for"
   * f1 -> "("
   * f2 -> ( ForInit() )?
   * f3 -> ";"
   * f4 -> ( Expression() )?
   * f5 -> ";"
   * f6 -> ( ForUpdate() )?
   * f7 -> ")"
   * f8 -> Statement()
   */
  public Object visit(ForStatement n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ForStatement");
    // Each optional part adds a child only when present, so "for(;;) s" gives just the statement
    // child; ForInit and ForUpdate carry their own element names, while the condition is a bare
    // Expression told apart by its element type.
    n.f2.accept(this, _ret);
    n.f4.accept(this, _ret);
    n.f6.accept(this, _ret);
    n.f8.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> StatementExpressionList()
   */
  public Object visit(ForUpdate n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ForUpdate");
    // The statement expressions are direct children of ForUpdate, because the list visitor adds no
    // wrapper.
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "if"
   * f1 -> "("
   * f2 -> Expression()
   * f3 -> ")"
   * f4 -> Statement()
   * f5 -> ( LOOKAHEAD(1) "else" Statement() )?
   */
  public Object visit(IfStatement n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("IfStatement");
    // Statement itself adds no element, so the then-branch appears as its concrete statement
    // element; "if (c) a(); else b();" gives Expression, StatementExpression, StatementExpression,
    // and the else branch is only recognisable as the third child.
    n.f2.accept(this, _ret);
    n.f4.accept(this, _ret);
    n.f5.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }
  

  /**
   * f0 -> "import"
   * f1 -> Name()
   * f2 -> [ "." "*" ]
   * f3 -> ";"
   *
   */
  public Object visit(ImportDeclaration n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ImportDeclaration");
    if (n.f2.present()) _ret.setAttribute("Single","True");
    else _ret.setAttribute("Single","False");
    // Only the Name is visited, so the dotted name is written without any trailing ".*"; f2 is
    // read just for the attribute above.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ExclusiveOrExpression()
   * f1 -> ( "|" ExclusiveOrExpression() )*
   */
  public Object visit(InclusiveOrExpression n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("InclusiveOrExpression");
    n.f0.accept(this, _ret);
    // Only the operand elements are written; the "|" tokens leave nothing.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ( "static" )?
   * f1 -> Block()
   */
  public Object visit(Initializer n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("Initializer");
    // A static initializer is told apart from an instance initializer only by this attribute,
    // since both hold just a Block child.
    if( n.f0.present()) _ret.setAttribute("isStatic", "True");
    else _ret.setAttribute("isStatic", "False");
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> RelationalExpression()
   * f1 -> ( "instanceof" Type() )?
   */
  public Object visit(InstanceOfExpression n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("InstanceOfExpression");
    n.f0.accept(this, _ret);
    // When "instanceof" is present a Type element follows the relational operand; otherwise the
    // element has that single operand child.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ( "abstract"
   *       | "public" )*
   * f1 -> UnmodifiedInterfaceDeclaration()
   */
  public Object visit(InterfaceDeclaration n, Object argu) {
    Element _ret;
    NodeChoice nc;
    // Two flags only: 0 is abstract and 1 is public in this production; duplicates set the same
    // flag again.
    int isAbstract = 0, isPublic = 0;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("InterfaceDeclaration");
    if(n.f0.size() != 0){
	for (Enumeration e=n.f0.elements(); e.hasMoreElements(); ) {
          nc=(NodeChoice)e.nextElement();
	    	if(nc.which == 0) isAbstract = 1;
    		else if(nc.which == 1) isPublic = 1;	
	}
    }
    
    if(isAbstract != 0) _ret.setAttribute("isAbstract", "True");
    else _ret.setAttribute("isAbstract", "False");
    if(isPublic != 0) _ret.setAttribute("isPublic", "True");
    else _ret.setAttribute("isPublic", "False");
    
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> NestedClassDeclaration()
   *       | NestedInterfaceDeclaration()
   *       | MethodDeclaration()
   *       | FieldDeclaration()
   */
  public Object visit(InterfaceMemberDeclaration n, Object argu) {
    // Forwards to the chosen member with the caller's element as parent, adding no wrapper.
    n.f0.accept(this, argu);
    return null;
  }

  /**
   * f0 -> < IDENTIFIER >
   * f1 -> ":"
   * f2 -> Statement()
   */
  public Object visit(LabeledStatement n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("LabeledStatement");
    // The label text comes from the IDENTIFIER token, and the labelled statement is the only
    // child.
    _ret.setAttribute("Identifier", n.f0.tokenImage);
    n.f2.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> < INTEGER_LITERAL >
   *       | < FLOATING_POINT_LITERAL >
   *       | < CHARACTER_LITERAL >
   *       | < STRING_LITERAL >
   *       | BooleanLiteral()
   *       | NullLiteral()
   */
  public Object visit(Literal n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("Literal");
    // Numeric, character and string literals keep their token image exactly as written, so "0x10"
    // is stored as "0x10", not as 16. The Boolean and null alternatives are nodes rather than
    // tokens, so their text comes from visitAttr. A Literal element never has children.
    switch (n.f0.which) {
      case 0: _ret.setAttribute("Type", "Integer");
      		  _ret.setAttribute("Value", ((NodeToken)n.f0.choice).tokenImage);
      		  break;
      case 1: _ret.setAttribute("Type", "FloatingPoint");
      		  _ret.setAttribute("Value", ((NodeToken)n.f0.choice).tokenImage);
      		  break;
      case 2: _ret.setAttribute("Type", "Character");
      		  _ret.setAttribute("Value", ((NodeToken)n.f0.choice).tokenImage);
      		  break;
      case 3: _ret.setAttribute("Type", "String");
      		  _ret.setAttribute("Value", ((NodeToken)n.f0.choice).tokenImage);
      		  break;
      case 4: _ret.setAttribute("Type", "Boolean");
      		  _ret.setAttribute("Value", visitAttr((BooleanLiteral)n.f0.choice));
      		  break;
      case 5: _ret.setAttribute("Type", "Null");
      		  _ret.setAttribute("Value", visitAttr((NullLiteral)n.f0.choice));
      		  break;
    }
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ( "final" )?
   * f1 -> Type()
   * f2 -> VariableDeclarator()
   * f3 -> ( "," VariableDeclarator() )*
   */
  public Object visit(LocalVariableDeclaration n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("LocalVariableDeclaration");
    // Only the presence of "final" is recorded, as a True/False attribute.
    if(n.f0.present()){
      _ret.setAttribute("isFinal", "True");
    }else _ret.setAttribute("isFinal", "False");
      
    // Same child order as a field: Type, then each VariableDeclarator, with the separating commas
    // dropped.
    n.f1.accept(this, _ret);
    n.f2.accept(this, _ret);
    n.f3.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ( "public"
   *       | "protected"
   *       | "private"
   *       | "static"
   *       | "abstract"
   *       | "final"
   *       | "native"
   *       | "synchronized" )*
   * f1 -> ResultType()
   * f2 -> MethodDeclarator()
   * f3 -> ( "throws" NameList() )?
   * f4 -> ( Block() | ";" )
   */
  public Object visit(MethodDeclaration n, Object argu) {
    Element _ret;
    NodeChoice nc;
    // Eight flags, one per modifier alternative; each is written as True or False whether or not
    // the modifier appears.
    int isPublic = 0, isProtected = 0, isPrivate = 0, isStatic=0, isAbstract=0, isFinal=0, isNative=0, isSynchronized=0;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("MethodDeclaration");
    if(n.f0.size() != 0)
    {
	for (Enumeration e=n.f0.elements(); e.hasMoreElements(); ) {
          nc=(NodeChoice)e.nextElement();
    		// The index follows this production's grammar order: 0 public, 1 protected, 2 private,
    		// 3 static, 4 abstract, 5 final, 6 native, 7 synchronized.
    		if(nc.which == 0) isPublic = 1;
    		else if(nc.which == 1) isProtected = 1;
    		else if(nc.which == 2) isPrivate = 1;	
    		else if(nc.which == 3) isStatic = 1;
    		else if(nc.which == 4) isAbstract = 1;
    		else if(nc.which == 5) isFinal = 1;
    		else if(nc.which == 6) isNative = 1;
    		else if(nc.which == 7) isSynchronized = 1;
	}
    }

    if(isPublic != 0) _ret.setAttribute("isPublic", "True");
    else _ret.setAttribute("isPublic", "False");
    if(isProtected != 0) _ret.setAttribute("isProtected", "True");
    else _ret.setAttribute("isProtected", "False");
    if(isPrivate != 0) _ret.setAttribute("isPrivate", "True");
    else _ret.setAttribute("isPrivate", "False");
    if(isStatic != 0) _ret.setAttribute("isStatic", "True");
    else _ret.setAttribute("isStatic", "False");
    if(isAbstract != 0) _ret.setAttribute("isAbstract", "True");
    else _ret.setAttribute("isAbstract", "False");
    if(isFinal != 0) _ret.setAttribute("isFinal", "True");
    else _ret.setAttribute("isFinal", "False");
    if(isNative != 0) _ret.setAttribute("isNative", "True");
    else _ret.setAttribute("isNative", "False");
    if(isSynchronized != 0) _ret.setAttribute("isSynchronized", "True");
    else _ret.setAttribute("isSynchronized", "False");

    // Children come out as ResultType, MethodDeclarator, then any throws names as bare Name
    // elements (NameList adds no wrapper), then the body Block; a ";" body adds nothing, so a
    // method without a body has no Block child.
    n.f1.accept(this, _ret);
    n.f2.accept(this, _ret);
    n.f3.accept(this, _ret);
    n.f4.accept(this, _ret);

    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * Creates no element: all four fields are forwarded to the caller's element in order.
   */
  public Object visit(MethodDeclarationLookahead n, Object argu) {
    n.f0.accept(this, argu);
    n.f1.accept(this, argu);
    n.f2.accept(this, argu);
    n.f3.accept(this, argu);
    return null;

  }  

  /**
   * f0 -> < IDENTIFIER >
   * f1 -> FormalParameters()
   * f2 -> ( "[" "]" )*
   */
  public Object visit(MethodDeclarator n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("MethodDeclarator");
    // The method's name is stored as an attribute; the parameters become FormalParameter children
    // through the visit below.
    _ret.setAttribute("Identifier", n.f0.tokenImage);    
    n.f1.accept(this, _ret);
    // The count is the number of "[]" pairs written after the parameter list, so "int f()[]" gives
    // 1; with none the attribute is "0", so it is always present.
    if(n.f2.size() > 0)
      _ret.setAttribute("ArraySize", String.valueOf(n.f2.size()));
    else _ret.setAttribute("ArraySize", "0");
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> UnaryExpression()
   * f1 -> ( ( "*" | "/" | "%" ) UnaryExpression() )*
   */
  public Object visit(MultiplicativeExpression n, Object argu) {
    Element _ret;
    NodeChoice nc;
    NodeSequence ns;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("MultiplicativeExpression");
    // Same interleaving as in additive expressions: "a * b % c" gives UnaryExpression,
    // MultiplicativeOperator Multiply, UnaryExpression, MultiplicativeOperator Remainder,
    // UnaryExpression.
    n.f0.accept(this, _ret);
    if(n.f1.present()) {
      for (Enumeration e = n.f1.elements(); e.hasMoreElements(); ) {
      	ns = (NodeSequence)e.nextElement();
      	Element newElement = ((CoreDocumentImpl)xmlDoc).createElement("MultiplicativeOperator");
	  	nc = (NodeChoice)ns.elementAt(0);
		// 0 is "*", 1 is "/", 2 is "%", following the grammar order.
		switch(nc.which)
		{
			case 0 : newElement.setAttribute("Type", "Multiply");
						break;
        	case 1 : newElement.setAttribute("Type", "Divide");	
        				break;
        	case 2 : newElement.setAttribute("Type", "Remainder");
        				break;
		}
        _ret.appendChild(newElement);
        ns.elementAt(1).accept(this, _ret);
      }
    }
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> < IDENTIFIER >
   * f1 -> ( "." < IDENTIFIER > )*
   */
  public Object visit(Name n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("Name");
    // The whole dotted name is flattened into one attribute by concatenating token images, so
    // java.util.List becomes the single value "java.util.List" and the Name element has no
    // children.
    _ret.setAttribute("Identifier", visitAttr(n));
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> Name()
   * f1 -> ( "," Name() )*
   */
  public Object visit(NameList n, Object argu) {
    // No wrapper: each Name element goes straight under the caller's element, with the commas
    // dropped.
    n.f0.accept(this, argu);
    n.f1.accept(this, argu);
    return null;
  }

   /**
   * f0 -> ( "static"
   *       | "abstract"
   *       | "final"
   *       | "public"
   *       | "protected"
   *       | "private" )*
   * f1 -> UnmodifiedClassDeclaration()
   */
  public Object visit(NestedClassDeclaration n, Object argu) {
    Element _ret;
    NodeChoice nc;
    // Six flags; this production numbers its modifiers differently from ClassDeclaration, so index
    // 0 here means static, not abstract.
    int isStatic = 0, isAbstract = 0, isFinal = 0, isPublic = 0, isProtected = 0, isPrivate = 0;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("NestedClassDeclaration");
    if(n.f0.size() != 0){
	for (Enumeration e=n.f0.elements(); e.hasMoreElements(); ) {
          nc=(NodeChoice)e.nextElement();
    		// Order: 0 static, 1 abstract, 2 final, 3 public, 4 protected, 5 private; every
    		// attribute is then written as True or False.
    		if(nc.which == 0) isStatic = 1;
    		else if(nc.which == 1) isAbstract = 1;
    		else if(nc.which == 2) isFinal = 1;
    		else if(nc.which == 3) isPublic = 1;
    		else if(nc.which == 4) isProtected = 1;
    		else if(nc.which == 5) isPrivate = 1;
	}
    }
    
    if(isStatic != 0) _ret.setAttribute("isStatic", "True");
    else _ret.setAttribute("isStatic", "False");
    if(isAbstract != 0) _ret.setAttribute("isAbstract", "True");
    else _ret.setAttribute("isAbstract", "False");
    if(isFinal != 0) _ret.setAttribute("isFinal", "True");
    else _ret.setAttribute("isFinal", "False");
    if(isPublic != 0) _ret.setAttribute("isPublic", "True");
    else _ret.setAttribute("isPublic", "False");
	if(isProtected != 0) _ret.setAttribute("isProtected", "True");
    else _ret.setAttribute("isProtected", "False");
    if(isPrivate != 0) _ret.setAttribute("isPrivate", "True");
    else _ret.setAttribute("isPrivate", "False");
    
    
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ( "static"
   *       | "abstract"
   *       | "final"
   *       | "public"
   *       | "protected"
   *       | "private" )*
   * f1 -> UnmodifiedInterfaceDeclaration()
   */
  public Object visit(NestedInterfaceDeclaration n, Object argu) {
    Element _ret;
    NodeChoice nc;
    // The same six modifiers in the same index order as for nested classes, written the same way.
    int isStatic = 0, isAbstract = 0, isFinal = 0, isPublic = 0, isProtected = 0, isPrivate = 0;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("NestedInterfaceDeclaration");
    if(n.f0.size() != 0){
	for (Enumeration e=n.f0.elements(); e.hasMoreElements(); ) {
          nc=(NodeChoice)e.nextElement();
    		if(nc.which == 0) isStatic = 1;
    		else if(nc.which == 1) isAbstract = 1;
    		else if(nc.which == 2) isFinal = 1;
    		else if(nc.which == 3) isPublic = 1;
    		else if(nc.which == 4) isProtected = 1;
    		else if(nc.which == 5) isPrivate = 1;
	}
    }
    
    if(isStatic != 0) _ret.setAttribute("isStatic", "True");
    else _ret.setAttribute("isStatic", "False");
    if(isAbstract != 0) _ret.setAttribute("isAbstract", "True");
    else _ret.setAttribute("isAbstract", "False");
    if(isFinal != 0) _ret.setAttribute("isFinal", "True");
    else _ret.setAttribute("isFinal", "False");
    if(isPublic != 0) _ret.setAttribute("isPublic", "True");
    else _ret.setAttribute("isPublic", "False");
	if(isProtected != 0) _ret.setAttribute("isProtected", "True");
    else _ret.setAttribute("isProtected", "False");
    if(isPrivate != 0) _ret.setAttribute("isPrivate", "True");
    else _ret.setAttribute("isPrivate", "False");
    
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * The generic list visitor passes the caller's element to every child, so the children of a
   * repeated production land as siblings in that element; it always returns null.
   */
  public Object visit(NodeList n, Object argu) {
    Object _ret=null;
    int _count=0;
    for ( Enumeration e = n.elements(); e.hasMoreElements(); ) {
      ((com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Node)e.nextElement()).accept(this, argu);
      _count++;
    }
    return _ret;
  }

  public Object visit(NodeListOptional n, Object argu) {
    // An empty optional list visits nothing and so adds no elements.
    if ( n.present() ) {
      Object _ret=null;
      int _count=0;
      for ( Enumeration e = n.elements(); e.hasMoreElements(); ) {
        ((com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Node)e.nextElement()).accept(this,argu);
        _count++;
      }
      return _ret;
    } else
      return null;
  }

  public Object visit(NodeOptional n, Object argu) {
    // Returns whatever the inner node's visit returns, which is null for every visit method here,
    // and adds nothing when the node is absent.
    if ( n.present() )
      return n.node.accept(this,argu);
    else
      return null;
  }

  /**
   * Each element of the sequence is visited in order with the same parent, so tokens are dropped
   * and only nested productions add children.
   */
  public Object visit(NodeSequence n, Object argu) {
    Object _ret=null;
    int _count=0;
    for ( Enumeration e = n.elements(); e.hasMoreElements(); ) {
      ((com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Node)e.nextElement()).accept(this,argu);
      _count++;
    }
    return _ret;
  }

  /**
   * Tokens add nothing to the tree; any token text that must appear is read from tokenImage by the
   * parent's visit or by visitAttr.
   */
  public Object visit(NodeToken n, Object argu) { return null; }

  /**
   * f0 -> "null"
   */
  public Object visit(NullLiteral n, Object argu) {
    // Nothing is appended; the "null" text reaches the output only through visit(Literal).
    return null;
  }

  /**
   * f0 -> "package"
   * f1 -> Name()
   * f2 -> ";"
   */
  public Object visit(PackageDeclaration n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("PackageDeclaration");
    // Only the Name is visited, so the package element holds a single Name child carrying the
    // dotted name.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> PrimaryExpression()
   * f1 -> [ "++" | "--" ]
   */
  public Object visit(PostfixExpression n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("PostfixExpression");
    // The Type attribute is always written: Increment for "++", Decrement for "--", None when no
    // postfix operator follows, so "i++" gives Type Increment.
    if(n.f1.present()){
      switch (((NodeChoice)n.f1.node).which){
      	case 0 : _ret.setAttribute("Type", "Increment");
      			 break;
      	case 1 : _ret.setAttribute("Type", "Decrement");
      			 break;
      }
    } else _ret.setAttribute("Type", "None");
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "--"
   * f1 -> PrimaryExpression()
   */
  public Object visit(PreDecrementExpression n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("PreDecrementExpression");
    // The operator is known only from the element name; the operand PrimaryExpression is its only
    // child.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "++"
   * f1 -> PrimaryExpression()
   */
  public Object visit(PreIncrementExpression n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("PreIncrementExpression");
    // The operator is known only from the element name; the operand PrimaryExpression is its only
    // child.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> PrimaryPrefix()
   * f1 -> ( PrimarySuffix() )*
   */
  public Object visit(PrimaryExpression n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("PrimaryExpression");

    // The prefix is written first, then one PrimarySuffix element per suffix in source order, so a
    // chain of member accesses and calls reads left to right.
    n.f0.accept(this, _ret);
    n.f1.accept(this, _ret);

    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> Literal()
   *       | "this"
   *       | "super" "." Identifier()
   *       | "(" Expression() ")"
   *       | AllocationExpression()
   *       | ResultType() "." "class"
   *       | Name()
   */
  public Object visit(PrimaryPrefix n, Object argu) {
    Element _ret;
    boolean isThis = false, isSuper = false;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("PrimaryPrefix");
    // Only the this and super alternatives set anything; the other alternatives leave both flags
    // False and are described by the child elements added below.
    switch (n.f0.which) {
    case 1: isThis = true;
      break;
    case 2: isSuper = true;
      // For "super.name" the sequence holds "super", "." and the identifier, so element 2 is the
      // token whose image becomes the Identifier attribute.
      _ret.setAttribute("Identifier", ((NodeToken)((NodeSequence)n.f0.choice).elementAt(2)).tokenImage);
      break;
    }

    if(isThis) _ret.setAttribute("isThis", "True");
    else _ret.setAttribute("isThis", "False");
    if(isSuper) _ret.setAttribute("isSuper", "True");
    else _ret.setAttribute("isSuper", "False");
    // For "this" the chosen alternative is a bare token, so the element ends up with no children
    // and only the isThis attribute marks it.
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "." "this"
   *       | "." AllocationExpression()
   *       | "[" Expression() "]"
   *       | "." Identifier()
   *       | Arguments()
   */
  public Object visit(PrimarySuffix n, Object argu) {
    Element _ret;
    boolean isThis = false;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("PrimarySuffix");
    // Alternative 0 is ".this"; alternative 3 is "." followed by an identifier. Array indexing,
    // allocation and call suffixes set no attribute and are told apart by their child element:
    // Expression, AllocationExpression or Arguments.
    switch (n.f0.which) {
    case 0: isThis = true;
      break;
    case 3:
      // In the "." identifier sequence, element 1 is the identifier token.
      _ret.setAttribute("Identifier", ((NodeToken)((NodeSequence)n.f0.choice).elementAt(1)).tokenImage);
      break;
    }

    if(isThis) _ret.setAttribute("isThis", "True");
    else _ret.setAttribute("isThis", "False");
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "boolean"
   *       | "char"
   *       | "byte"
   *       | "short"
   *       | "int"
   *       | "long"
   *       | "float"
   *       | "double"
   */
  public Object visit(PrimitiveType n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("PrimitiveType");
    // The index maps to the keyword in grammar order, so "int" is alternative 4 and is written as
    // Type int.
    switch (n.f0.which) {
      case 0:_ret.setAttribute("Type", "boolean");
      			break;
      case 1:_ret.setAttribute("Type", "char");
      			break;
      case 2:_ret.setAttribute("Type", "byte");
      			break;
      case 3:_ret.setAttribute("Type", "short");
      			break;
      case 4:_ret.setAttribute("Type", "int");
      			break;
      case 5:_ret.setAttribute("Type", "long");
      			break;
      case 6:_ret.setAttribute("Type", "float");
      			break;
      case 7:_ret.setAttribute("Type", "double");
      			break;
    }
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ShiftExpression()
   * f1 -> ( ( "<" | ">" | "<=" | ">=" ) ShiftExpression() )*
   */
  public Object visit(RelationalExpression n, Object argu) {
    Element _ret;
    NodeSequence ns;
    NodeChoice nc;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("RelationalExpression");
    // Same interleaving as in equality expressions, with a RelationalOperator element before each
    // right operand.
    n.f0.accept(this, _ret);
    if(n.f1.present()) {
    	for (Enumeration e = n.f1.elements(); e.hasMoreElements(); ) {
          ns = (NodeSequence)e.nextElement();
          Element newElement = ((CoreDocumentImpl)xmlDoc).createElement("RelationalOperator");
	  	  nc = (NodeChoice)ns.elementAt(0);
	  	  // 0 "<", 1 ">", 2 "<=", 3 ">=", following the grammar order.
	  	  switch(nc.which){
	  	  	case 0 : newElement.setAttribute("Type", "Less");
	  	  					break;
	  		case 1 : newElement.setAttribute("Type", "Greater");
	  						break;
	  		case 2 : newElement.setAttribute("Type", "LessOrEqual");
	  						break;
	  		case 3 : newElement.setAttribute("Type", "GreaterOrEqual");
	  	  					break;
		  }
      	  _ret.appendChild(newElement);
          ns.elementAt(1).accept(this, _ret);
    	}
    }
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> Type()
   *       | "void"
   */
  public Object visit(ResultType n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ResultType");
    // For "void" the chosen alternative is a token, so ResultType ends up empty; otherwise it
    // holds a Type child.
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "return"
   * f1 -> ( Expression() )?
   * f2 -> ";"
   */
  public Object visit(ReturnStatement n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ReturnStatement");
    // A bare "return;" gives an empty element; otherwise the returned Expression is its only
    // child.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> AdditiveExpression()
   * f1 -> ( ( "<<" | ">>" | ">>>" ) AdditiveExpression() )*
   */
  public Object visit(ShiftExpression n, Object argu) {
    Element _ret;
    NodeSequence ns;
    NodeChoice nc;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ShiftExpression");
    // Same interleaving as in additive expressions, with a ShiftOperator element before each right
    // operand.
    n.f0.accept(this, _ret);
    if (n.f1.present()){
    	for ( Enumeration e = n.f1.elements(); e.hasMoreElements(); ) {
    	  ns = (NodeSequence)e.nextElement();
    	  Element newElement = ((CoreDocumentImpl)xmlDoc).createElement("ShiftOperator");
	    nc = (NodeChoice)ns.elementAt(0);
	    // 0 "<<", 1 ">>", 2 ">>>", following the grammar order.
	    switch(nc.which){
	      case 0 : newElement.setAttribute("Type", "Left");	
	      			break;
	      case 1 : newElement.setAttribute("Type", "Right");
	      			break;
	      case 2 : newElement.setAttribute("Type", "RightUnsigned");
	      			break;
	    }
      	    _ret.appendChild(newElement);
          	ns.elementAt(1).accept(this, _ret);
      	}
    }
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> LabeledStatement()
   *       | Block()
   *       | EmptyStatement()
   *       | StatementExpression() ";"
   *       | SwitchStatement()
   *       | IfStatement()
   *       | WhileStatement()
   *       | DoStatement()
   *       | ForStatement()
   *       | BreakStatement()
   *       | ContinueStatement()
   *       | ReturnStatement()
   *       | ThrowStatement()
   *       | SynchronizedStatement()
   *       | TryStatement()
   */
  public Object visit(Statement n, Object argu) {
    // Statement adds no wrapper, so each concrete statement element goes straight into the
    // caller's element.
    n.f0.accept(this, argu);
    return null;
  }

  /**
   * f0 -> PreIncrementExpression()
   *       | PreDecrementExpression()
   *       | PrimaryExpression() [ "++" | "--" ]
   */
  public Object visit(StatementExpression n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("StatementExpression");
    // The children are visited before the attribute is decided, so an increment written as a
    // statement appears as a PrimaryExpression child plus a Type attribute on this element.
    n.f0.accept(this,_ret);
    // Only the third alternative can carry a trailing "++" or "--"; its sequence holds the
    // PrimaryExpression at element 0 and the optional operator at element 1. When that operator is
    // absent no Type attribute is written at all, unlike PostfixExpression, which writes None;
    // "i++;" gives Type Increment.
    if(n.f0.which == 2 && ((NodeOptional)((NodeSequence)n.f0.choice).elementAt(1)).present()){
      switch (((NodeChoice)((NodeOptional)((NodeSequence)n.f0.choice).elementAt(1)).node).which){
	case 0 : _ret.setAttribute("Type", "Increment");
		break;
	case 1 : _ret.setAttribute("Type", "Decrement");
		 break;
	case 2 : _ret.setAttribute("Type", "None");
	}
    }
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> StatementExpression()
   * f1 -> ( "," StatementExpression() )*
   */
  public Object visit(StatementExpressionList n, Object argu) {
    // No wrapper: each StatementExpression goes straight into the caller's element, with the
    // commas dropped.
    n.f0.accept(this, argu);
    n.f1.accept(this, argu);
    return null;
  }
  
  /**
   * f0 -> "case"
   *       | "default"
   */
  
  public Object visit(SwitchLabel n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("SwitchLabel");
    // 0 is a case label and 1 is default; the chosen alternative is then visited, so anything it
    // holds beyond its keyword token appears as children.
    switch(n.f0.which){
      case 0 : _ret.setAttribute("Type", "case");
      			break;
      case 1 : _ret.setAttribute("Type", "default");
      			break;
    }
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "switch"
   * f1 -> "("
   * f2 -> Expression()
   * f3 -> ")"
   * f4 -> "{"
   * f5 -> ( SwitchLabel() ( BlockStatement() )* )*
   * f6 -> "}"
   */
  public Object visit(SwitchStatement n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("SwitchStatement");
    n.f2.accept(this, _ret);
    // f5 is flattened, so each label is followed by its statements as siblings: "case 1: a(); b();
    // default: c();" gives SwitchLabel, two statements, SwitchLabel, one statement. Statements
    // belong to the nearest SwitchLabel before them only by position.
    n.f5.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "synchronized"
   * f1 -> "("
   * f2 -> Expression()
   * f3 -> ")"
   * f4 -> Block()
   */
  public Object visit(SynchronizedStatement n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("SynchronizedStatement");
    // The lock expression comes first and the guarded Block second.
    n.f2.accept(this, _ret);
    n.f4.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "throw"
   * f1 -> Expression()
   * f2 -> ";"
   */
  public Object visit(ThrowStatement n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("ThrowStatement");
    // The thrown Expression is the only child.
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "try"
   * f1 -> Block()
   * f2 -> ( "catch" "(" FormalParameter() ")" Block() )*
   * f3 -> ( [ "finally" Block() ] )?
   */
  public Object visit(TryStatement n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("TryStatement");
    // The attribute is set from whether the finally part is present, before any children are
    // added.
    if(n.f3.present()) _ret.setAttribute("hasFinally", "True");
    else _ret.setAttribute("hasFinally", "False");
    // Children come out as the try Block, then a FormalParameter and a Block for each catch, then
    // the finally Block; "try {} catch (E e) {} finally {}" gives Block, FormalParameter, Block,
    // Block, and the last Block is the finally body only when hasFinally is True.
    n.f1.accept(this, _ret);
    n.f2.accept(this, _ret);
    n.f3.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> PrimitiveType()
   *       | Name()
   * f1 -> ( "[" "]" )*
   */
  public Object visit(Type n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("Type");
    // The count is the number of "[]" pairs after the type, so "String[][]" gives 2 and a plain
    // type gives "0"; a PrimitiveType or Name child then names the base type.
    if(n.f1.size() > 0)
      _ret.setAttribute("ArraySize", String.valueOf(n.f1.size()));
    else _ret.setAttribute("ArraySize", "0");
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ClassDeclaration()
   *       | InterfaceDeclaration()
   *       | ";"
   */
  public Object visit(TypeDeclaration n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("TypeDeclaration");
    // For a lone ";" the chosen alternative is a token, so the TypeDeclaration element is left
    // empty.
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> ( "+" | "-" ) UnaryExpression()
   *       | PreIncrementExpression()
   *       | PreDecrementExpression()
   *       | UnaryExpressionNotPlusMinus()
   */
  public Object visit(UnaryExpression n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("UnaryExpression");
    // Only the signed alternative writes an operator element. Its sequence holds the "+" or "-"
    // choice at element 0, and that element goes in before the operand is visited, so "-x" gives a
    // UnaryOperator Minus followed by the operand's UnaryExpression; the other alternatives just
    // wrap their child.
    switch(n.f0.which){
      case 0 : Element newElement = ((CoreDocumentImpl)xmlDoc).createElement("UnaryOperator");
      	       switch(((NodeChoice)((NodeSequence)n.f0.choice).elementAt(0)).which){
               	case 0 : newElement.setAttribute("Type", "Plus");
               			break;
               	case 1 : newElement.setAttribute("Type", "Minus");
               	        break;
               }
               _ret.appendChild(newElement);
               break;
    }
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "~" UnaryExpression()
   *       | "!" UnaryExpression()
   *       | CastExpression()
   *       | PostfixExpression()
   */
  public Object visit(UnaryExpressionNotPlusMinus n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("UnaryExpressionNotPlusMinus");
    // The first alternative is a sequence whose element 0 is a choice between "~" (0) and "!" (1);
    // the operator element is appended before the operand, so "!done" gives UnaryOperator
    // LogicalComplement and then the operand element.
    switch(n.f0.which){
      case 0 : Element newElement = ((CoreDocumentImpl)xmlDoc).createElement("UnaryOperator");
      	       switch(((NodeChoice)((NodeSequence)n.f0.choice).elementAt(0)).which){
               	case 0 : newElement.setAttribute("Type", "BitwiseComplement");
               			break;
               	case 1 : newElement.setAttribute("Type", "LogicalComplement");
					    	break;
               }
               _ret.appendChild(newElement);
               break;
    }
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "class"
   * f1 -> < IDENTIFIER >
   * f2 -> ( "extends" Type() )?
   * f3 -> ( "implements" NameList() )?
   * f4 -> ClassBody()
   */
  public Object visit(UnmodifiedClassDeclaration n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("UnmodifiedClassDeclaration");
    // The class name comes from the IDENTIFIER token; the Extends flag records whether a
    // superclass Type child follows.
    _ret.setAttribute("Identifier", n.f1.tokenImage);
    if(n.f2.present()) _ret.setAttribute("Extends", "True");
    else _ret.setAttribute("Extends", "False");
    // The superclass Type comes first, then each implemented interface as a bare Name (NameList
    // adds no wrapper), then the ClassBody; the superclass is told apart from the interfaces only
    // by being a Type rather than a Name.
    n.f2.accept(this, _ret);
    n.f3.accept(this, _ret);
    n.f4.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> "interface"
   * f1 -> < IDENTIFIER >
   * f2 -> ( "extends" NameList() )?
   * f3 -> "{"
   * f4 -> ( InterfaceMemberDeclaration() )?
   * f5 -> "}"
   */
  public Object visit(UnmodifiedInterfaceDeclaration n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("UnmodifiedInterfaceDeclaration");
    _ret.setAttribute("Identifier", n.f1.tokenImage);
    // Extended interfaces become bare Name children directly under this element.
    n.f2.accept(this, _ret);
    // The member is wrapped in an InterfaceBody element only when f4 is present; an interface with
    // an empty body gets no InterfaceBody child at all.
    if(n.f4.present()) {
    	Element bodyElement = ((CoreDocumentImpl)xmlDoc).createElement("InterfaceBody");
	    n.f4.accept(this, bodyElement);
	    _ret.appendChild(bodyElement);
    }
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> VariableDeclaratorId()
   * f1 -> ( "=" VariableInitializer() )?
   */
  public Object visit(VariableDeclarator n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("VariableDeclarator");
    // The name goes first, then a VariableInitializer child only when "=" is written; the "="
    // token itself adds nothing.
    n.f0.accept(this, _ret);
    n.f1.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> < IDENTIFIER >
   * f1 -> ( "[" "]" )*
   */
  public Object visit(VariableDeclaratorId n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("VariableDeclaratorId");
    // Counts "[]" pairs after the variable name, so "int a[]" gives 1; the full number of
    // dimensions is this count plus the ArraySize on the Type.
    _ret.setAttribute("Identifier", n.f0.tokenImage);    
    if(n.f1.size() > 0)
      _ret.setAttribute("ArraySize", String.valueOf(n.f1.size()));
    else _ret.setAttribute("ArraySize", "0");
    ((Element)argu).appendChild(_ret);
    return null;
  }

  /**
   * f0 -> Expression()
   *       | ArrayInitializer()
   */
  public Object visit(VariableInitializer n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("VariableInitializer");
    // Either an Expression or an ArrayInitializer becomes the only child.
    n.f0.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;

  }

  /**
   * f0 -> "while"
   * f1 -> "("
   * f2 -> Expression()
   * f3 -> ")"
   * f4 -> Statement()
   */
  public Object visit(WhileStatement n, Object argu) {
    Element _ret;
    _ret = ((CoreDocumentImpl)xmlDoc).createElement("WhileStatement");
    // The condition is written first and the body second; only child order tells them apart.
    n.f2.accept(this, _ret);
    n.f4.accept(this, _ret);
    ((Element)argu).appendChild(_ret);
    return null;
  }

  
  /**
   * The text is chosen from the alternative index rather than read from the token: 0 gives "true",
   * 1 gives "false".
   */
  public String visitAttr(BooleanLiteral n) {
    switch (n.f0.which) {
    case 0: return "true"; 
    case 1: return "false"; 
    }
    return "";
  }

  /**
   * Concatenates the first identifier with every "." and identifier token after it; for
   * java.util.List, f0 gives "java" and the two sequences give ".util" and ".List", so the result
   * is "java.util.List".
   */
  public String visitAttr(Name n) {
    String _ret = "";
    _ret += n.f0.tokenImage;
    _ret += visitAttr(n.f1);
    return _ret;
  }

  /**
   * Every element must be a NodeSequence made only of tokens; a nested production would fail the
   * cast in the sequence helper with a ClassCastException.
   */
  public String visitAttr(NodeList n) {
    String _ret="";
    for ( Enumeration e = n.elements(); e.hasMoreElements(); ) {
       _ret += visitAttr((NodeSequence)e.nextElement());
    }
    return _ret;
  }

  /**
   * An absent list gives an empty string, so a single-identifier name comes out as just that
   * identifier.
   */
  public String visitAttr(NodeListOptional n) {
    if ( n.present() ) {
       String _ret="";
       for ( Enumeration e = n.elements(); e.hasMoreElements(); ) {
          _ret += visitAttr((NodeSequence)e.nextElement());
       }
       return _ret;
    } else
      return "";
  }

  /**
   * The held node must be a NodeSequence of tokens; an absent node gives an empty string.
   */
  public String visitAttr(NodeOptional n) {
    if ( n.present() )
       return visitAttr((NodeSequence)n.node);
    else
      return "";
  }

  /**
   * Appends each element's token image in order with no separator, so spacing in the source is
   * lost; every element must be a NodeToken or the cast fails.
   */
  public String visitAttr(NodeSequence n) {
    String _ret="";
    for ( Enumeration e = n.elements(); e.hasMoreElements(); ) {
      _ret += ((NodeToken)e.nextElement()).tokenImage;
      _ret += "";
    }
    return _ret;
  }

  public String visitAttr(NullLiteral n) {
    // Returns the token image of the null keyword as matched, which visit(Literal) stores as the
    // Value attribute.
    return n.f0.tokenImage;
  }

}
