/*
 * Turns a parsed Java syntax tree into XML text written line by line to a PrintWriter, with one
 * element per grammar construct named after the node's simple class name. Each visit method prints
 * a start tag, calls accept on the child fields that matter so their elements nest inside, then
 * prints the end tag; some productions such as BlockStatement or ArgumentList print no element of
 * their own and only pass through. Tokens produce no output, so keywords, punctuation and
 * operators survive only as attributes, or as small operator elements chosen from the which index
 * of a NodeChoice. Identifiers, literal text and names are escaped into attributes through
 * processAttribute, and the visitAttr methods rebuild dotted text by joining token images. The
 * writer is the only state, so output order is exactly visit order, and a walk started at a
 * CompilationUnit yields a single top-level element.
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
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Node;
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

import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * Implements the Visitor methods with no return values: every result is written to the writer as a
 * side effect, and no per-node state is kept between calls.
 */
public class XMLPrinter implements Visitor{
	/**
	 * Destination of every tag, set once by the constructor. No method here flushes or closes it,
	 * so the caller does that after the walk has finished.
	 */
	private PrintWriter out;

	/**
	 * Writes a prebuilt markup line verbatim; used for the synthetic operator, Block and
	 * InterfaceBody elements, whose names do not come from a node class.
	 */
	private void print(String value){
		out.println(value);
	}
	
	/**
	 * Prints the start and end tag on one line with nothing between them, for leaf constructs such
	 * as EmptyStatement; both tags take their name from the same class, so they always match.
	 */
	private void printEmptyTag(Node v){
		out.println("<"+stripPrefix(v.getClass().getName())+"></"+stripPrefix(v.getClass().getName())+">");
	}	

	/**
	 * attrList must begin with a space and hold already escaped name="value" pairs, because it is
	 * pasted directly after the element name; an empty string yields a bare empty element, as
	 * AssignmentOperator produces for an unknown index.
	 */
	private void printEmptyTag(Node v, String attrList){
		out.println("<"+stripPrefix(v.getClass().getName())+attrList+"></"+stripPrefix(v.getClass().getName())+">");
	}	
	
	/**
	 * Pairs with printStartTag; the name again comes from the node's class, so each visit must
	 * pass the same node to both calls or the closing tag will not match.
	 */
	private void printEndTag(Node v){
		out.println("</"+stripPrefix(v.getClass().getName())+">");
	}

	/**
	 * The start and end tags go on separate lines, so a container with no printed children comes
	 * out as two lines with nothing between them.
	 */
	private void printStartTag(Node v){
		out.println("<"+stripPrefix(v.getClass().getName())+">");
	}

	/**
	 * Same contract for attrList as printEmptyTag: a leading space, with values already escaped by
	 * the caller.
	 */
	private void printStartTag(Node v, String attrList){
		out.println("<"+stripPrefix(v.getClass().getName())+attrList+">");
	}

	// Escapes the XML special characters of an attribute value.
	private String processAttribute(String attr){
		// Each character is replaced on its own, so an existing "&amp;" becomes "&amp;amp;". For
		// example a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. Apostrophes pass through, which holds
		// up because every attribute in this class is wrapped in double quotes. A null argument
		// throws NullPointerException from the StringBuffer constructor.
		StringBuffer in = new StringBuffer(attr);
		StringBuffer out = new StringBuffer();
		for(int i=0;i<in.length();i++){
			char ch=in.charAt(i);
			if (ch=='&')
				out.append("&amp;");
			else if (ch=='<')
				out.append("&lt;");
			else if (ch=='>')
				out.append("&gt;");
			else if (ch=='"')
				out.append("&quot;");
			else
				out.append(ch);
		}
		return out.toString();
	}
	
	/**
	 * The writer is stored as given; nothing is written until a visit method is called.
	 */
	public XMLPrinter(PrintWriter o) {
		this.out=o;
	}

   // Returns the simple class name used as the element name.
   private String stripPrefix(String className){
	   // lastIndexOf returns -1 when there is no dot, so +1 gives 0 and the whole name is kept;
	   // for a class named ...syntaxtree.IfStatement the result is IfStatement.
	   return className.substring(className.lastIndexOf(".")+1);	   
   }

   /**
    * Grammar production:
    * f0 -> MultiplicativeExpression()
    * f1 -> ( ( "+" | "-" ) MultiplicativeExpression() )*
    */
   public void visit(AdditiveExpression n) {
      // Each pair in f1 prints an AdditiveOperator element before its right operand, so a - b + c
      // gives operand a, Subtract, operand b, Add, operand c as siblings in source order. Every
      // expression level prints its own wrapper even around a single operand, so a bare literal
      // ends up nested many elements deep.
      printStartTag(n);
      n.f0.accept(this);
      if (n.f1.present()) {
         for (java.util.Enumeration e = n.f1.elements(); e.hasMoreElements();) {
            NodeSequence _ns = (NodeSequence)e.nextElement();
            // which is the index of the chosen alternative, 0 for "+" and 1 for "-"; element 1 of
            // the sequence is the MultiplicativeExpression operand.
            switch(((NodeChoice)(_ns.elementAt(0))).which) {
               case 0:
                  print("<AdditiveOperator Type=\"Add\"></AdditiveOperator>");
                  break;
               case 1:
                  print("<AdditiveOperator Type=\"Subtract\"></AdditiveOperator>");
                  break;
               default:
            }
            (_ns.elementAt(1)).accept(this);
         }
      }
      printEndTag(n);
   }

   /**
    * Only f0 is visited, so the element holds exactly what that child prints.
    */
   public void visit(AllocationExpression n) {
      printStartTag(n);
      n.f0.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> EqualityExpression()
    * f1 -> ( "&" EqualityExpression() )*
    */
   public void visit(AndExpression n) {
      // The "&" tokens in f1 print nothing, so the operands appear as plain siblings and the
      // element name implies the operator; the same holds for the exclusive-or, inclusive-or,
      // conditional-and and conditional-or levels.
      printStartTag(n);
      n.f0.accept(this);
      n.f1.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> Expression()
    * f1 -> ( "," Expression() )*
    */
   public void visit(ArgumentList n) {
      // No wrapper element: the arguments appear as consecutive Expression elements directly
      // inside the enclosing Arguments element, and the commas vanish.
      n.f0.accept(this);
      n.f1.accept(this);
   }

   /**
    * Grammar production:
    * f0 -> "("
    * f1 -> [ ArgumentList() ]
    * f2 -> ")"
    */
   public void visit(Arguments n) {
      // The parentheses in f0 and f2 are skipped; a call with no arguments gives an element with
      // no children.
      printStartTag(n);
      n.f1.accept(this);
      printEndTag(n);
   }

   public void visit(ArrayDimsAndInits n) {
      // The attribute is computed before the child is visited because it goes into the start tag.
      // For alternative 0, ArraySize is the number of entries in the list at position 1 of the
      // chosen sequence; alternative 1 gets no attribute.
      switch(n.f0.which) {
         case 0:
			printStartTag(n," ArraySize=\""+((NodeListOptional)((NodeSequence)n.f0.choice).elementAt(1)).size()+"\"");
            break;
         case 1:
			printStartTag(n);
            break;
         default:
      }
      n.f0.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "{"
    * f1 -> [ VariableInitializer() ( LOOKAHEAD(2) "," VariableInitializer() )* [ "," ] ]
    * f2 -> "}"
    */
   public void visit(ArrayInitializer n) {
      // Initializers inside f1 come out as consecutive VariableInitializer elements; commas,
      // including a trailing one, leave no trace, and {} yields an element with no children.
      printStartTag(n);
      n.f1.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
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
   public void visit(AssignmentOperator n) {
	   String attrs="";
       // The which index follows the order of the alternatives above, e.g. index 8 is ">>>=" and
       // maps to RightShiftUnsigned; an index outside 0 to 11 leaves attrs empty and prints the
       // element without a Type.
       switch(n.f0.which) {
          case 0:
			attrs = " Type=\"Simple\"";
             break;
          case 1:
   			attrs = " Type=\"Multiply\"";
             break;
          case 2:
			attrs = " Type=\"Divide\"";
             break;
          case 3:
			attrs = " Type=\"Remainder\"";
             break;
          case 4:
			attrs = " Type=\"Plus\"";
             break;
          case 5:
			attrs = " Type=\"Minus\"";
             break;
          case 6:
			attrs = " Type=\"LeftShift\"";
             break;
          case 7:
			attrs = " Type=\"RightShift\"";
             break;
          case 8:
			attrs = " Type=\"RightShiftUnsigned\"";
             break;
          case 9:
			attrs = " Type=\"AND\"";
             break;
          case 10:
			attrs = " Type=\"XOR\"";
             break;
          case 11:
			attrs = " Type=\"OR\"";
             break;
          default:
       }
       printEmptyTag(n,attrs);
   }

   /**
    * Grammar production:
    * f0 -> "{"
    * f1 -> ( BlockStatement() )*
    * f2 -> "}"
    */
   public void visit(Block n) {
      // Statements print in source order; the braces produce nothing, so an empty block is a start
      // and end tag with nothing between them.
      printStartTag(n);
      n.f1.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> LocalVariableDeclaration() ";"
    *       | Statement()
    *       | UnmodifiedClassDeclaration()
    *       | UnmodifiedInterfaceDeclaration()
    */
   public void visit(BlockStatement n) {
      // Pass-through with no element; in the declaration alternative the trailing semicolon prints
      // nothing.
      n.f0.accept(this);
   }

   /**
    * Grammar production:
    * f0 -> "true"
    *       | "false"
    */
   public void visit(BooleanLiteral n) {
      // The token child prints nothing, so visiting this node directly adds no output; the value
      // reaches the XML only through visitAttr(BooleanLiteral), which Literal calls.
      n.f0.accept(this);
   }

   /**
    * Grammar production:
    * f0 -> "break"
    * f1 -> [ <IDENTIFIER> ]
    * f2 -> ";"
    */
   public void visit(BreakStatement n) {
	   // The label, when present, is escaped into Identifier; an unlabeled break is an empty
	   // element with no attributes.
	   String attrs = "";
	   if(n.f1.present()){
		   attrs=" Identifier=\""+processAttribute(((NodeToken)n.f1.node).tokenImage)+ "\"";
	   }
       printEmptyTag(n,attrs);
      
   }

   public void visit(CastExpression n) {
      printStartTag(n);
      n.f0.accept(this);
      printEndTag(n);
   }

   /**
    * No element: whatever f0 holds is visited in place.
    */
   public void visit(CastLookahead n) {
      n.f0.accept(this);
   }

   /**
    * Grammar production:
    * f0 -> "{"
    * f1 -> ( ClassBodyDeclaration() )*
    * f2 -> "}"
    */
   public void visit(ClassBody n) {
      // Member declarations appear in source order, each through ClassBodyDeclaration, which adds
      // no element of its own.
      printStartTag(n);
      n.f1.accept(this);
      printEndTag(n);
   }

   public void visit(ClassBodyDeclaration n) {
      n.f0.accept(this);
   }

   /**
    * Grammar production:
    * f0 -> ( "abstract" | "final" | "public" )*
    * f1 -> UnmodifiedClassDeclaration()
    */
   public void visit(ClassDeclaration n) {
	  // Modifiers may repeat or come in any order; each one only sets a flag, so duplicates
	  // collapse and the attribute order is fixed. For "final public class" the start tag carries
	  // isAbstract="False" isFinal="True" isPublic="True".
	  boolean isabstract=false;
	  boolean isfinal=false;
	  boolean ispublic=false;
      if (n.f0.size() != 0) {
         for (java.util.Enumeration e = n.f0.elements(); e.hasMoreElements();) {
            NodeChoice _nc = (NodeChoice)e.nextElement();
            switch(_nc.which) {
               case 0:
                  isabstract=true;
                  break;
               case 1:
            	   isfinal=true;
                  break;
               case 2:
            	   ispublic=true;
                  break;
               default:
            }
         }
      }
      // All three attributes are always written, False included, so a consumer never has to treat
      // a missing attribute as false.
      String attrs="";
      if (isabstract)
  		attrs=" isAbstract=\"True\"";
      else
    	attrs=" isAbstract=\"False\"";
      if (isfinal)
    	attrs=attrs+" isFinal=\"True\"";
      else
      	attrs=attrs+" isFinal=\"False\"";
      if (ispublic)
  		attrs=attrs+" isPublic=\"True\"";
      else
    	attrs=attrs+" isPublic=\"False\"";
      printStartTag(n,attrs);
      n.f1.accept(this);
      printEndTag(n);      
   }

   /**
    * Grammar production:
    * f0 -> [ PackageDeclaration() ]
    * f1 -> ( ImportDeclaration() )*
    * f2 -> ( TypeDeclaration() )*
    */
   public void visit(CompilationUnit n) {
      // Root element when the walk starts here; package, imports and type declarations follow in
      // grammar order, and an absent package declaration simply leaves no PackageDeclaration
      // child.
      printStartTag(n);
      n.f0.accept(this);
      n.f1.accept(this);
      n.f2.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> InclusiveOrExpression()
    * f1 -> ( "&&" InclusiveOrExpression() )*
    */
   public void visit(ConditionalAndExpression n) {
      printStartTag(n);
      n.f0.accept(this);
      n.f1.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> ConditionalOrExpression()
    * f1 -> [ "?" Expression() ":" ConditionalExpression() ]
    */
   public void visit(ConditionalExpression n) {
      // When the ternary part is present, its "?" and ":" print nothing, so the condition, the
      // true value and the false value appear as three sibling children; without it there is one
      // child.
      printStartTag(n);
      n.f0.accept(this);
      n.f1.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> ConditionalAndExpression()
    * f1 -> ( "||" ConditionalAndExpression() )*
    */
   public void visit(ConditionalOrExpression n) {
      printStartTag(n);
      n.f0.accept(this);
      n.f1.accept(this);
      printEndTag(n);
   }

   public void visit(ConstructorDeclaration n) {
	  // f0 holds at most one access modifier, so at most one of the three flags becomes true, and
	  // all three are always written.
	  boolean ispublic=false;
	  boolean isprotected=false;
	  boolean isprivate=false;
      String arraysize="";
	  if (n.f0.present()) {
         switch(((NodeChoice)n.f0.node).which) {
            case 0:
               ispublic=true;
               break;
            case 1:
            	isprotected=true;
                break;
             case 2:
            	 isprivate=true;
                 break;
             default:
          }
      }
   	  // Escaped here and wrapped into the Identifier attribute further down, after the access
   	  // flags, so Identifier is always the last attribute.
   	  String identifier=processAttribute(n.f1.tokenImage);
	  String attrs="";
	  if (ispublic)
		attrs=" isPublic=\"True\"";
	  else
	    attrs=" isPublic=\"False\"";
	  if (isprotected)
		attrs=attrs+" isProtected=\"True\"";
	  else
	    attrs=attrs+" isProtected=\"False\"";
	  if (isprivate)
	    attrs=attrs+" isPrivate=\"True\"";
	  else
	    attrs=attrs+" isPrivate=\"False\"";
 	  identifier=" Identifier=\""+identifier+"\"";
   	  printStartTag(n,attrs+identifier);
      // Children come from f2, f3, f5 and f6 in that order; f0 and f1 contribute only attributes,
      // and f4 is not visited.
      n.f2.accept(this);
      n.f3.accept(this);
      n.f5.accept(this);
      // When f6 is present its output is grouped inside a literal Block element written with
      // print; when it is absent no Block element appears.
      if(n.f6.present()){
    	  print("<Block>");
          n.f6.accept(this);
    	  print("</Block>");
    	 
      }
      
      
      
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "continue"
    * f1 -> [ <IDENTIFIER> ]
    * f2 -> ";"
    */
   public void visit(ContinueStatement n) {
	   // Same shape as BreakStatement: an optional label in Identifier, otherwise an empty
	   // element.
	   String attrs="";
	   if(n.f1.present()){
		   attrs=" Identifier=\""+processAttribute(((NodeToken)n.f1.node).tokenImage)+ "\"";
	   }
       printEmptyTag(n,attrs);   
   }

   /**
    * Grammar production:
    * f0 -> "do"
    * f1 -> Statement()
    * f2 -> "while"
    * f3 -> "("
    * f4 -> Expression()
    * f5 -> ")"
    * f6 -> ";"
    */
   public void visit(DoStatement n) {
      // The body comes before the condition, matching source order, while WhileStatement puts the
      // condition first; a reader tells the two apart by element name.
      printStartTag(n);
      n.f1.accept(this);
      n.f4.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> ";"
    */
   public void visit(EmptyStatement n) {
	   // A lone semicolon becomes a single empty element, so its position among sibling statements
	   // is kept.
	   printEmptyTag(n);
   }

   /**
    * Grammar production:
    * f0 -> RelationalExpression()
    * f1 -> ( ( "==" | "!=" ) RelationalExpression() )*
    */
   public void visit(EqualityExpression n) {
      // Index 0 is "==" and 1 is "!="; a == b != c gives operand a, Equal, operand b, NotEqual,
      // operand c.
      printStartTag(n);
      n.f0.accept(this);
      if (n.f1.present()) {
         for (java.util.Enumeration e = n.f1.elements(); e.hasMoreElements();) {
            NodeSequence _ns = (NodeSequence)e.nextElement();
            switch(((NodeChoice)(_ns.elementAt(0))).which) {
               case 0:
                  print("<EqualityOperator Type=\"Equal\"></EqualityOperator>");
                  break;
               case 1:
                  print("<EqualityOperator Type=\"NotEqual\"></EqualityOperator>");
                  break;
               default:
            }
            (_ns.elementAt(1)).accept(this);
         }
      }
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> AndExpression()
    * f1 -> ( "^" AndExpression() )*
    */
   public void visit(ExclusiveOrExpression n) {
      printStartTag(n);
      n.f0.accept(this);
      n.f1.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "this"
    *       | "super"
    * f1 -> Arguments()
    * f2 -> ";"
    */
   public void visit(ExplicitConstructorInvocation n) {
	  String attrs="";
      // Any index other than 0 is written as super. Only f0 is visited afterwards, so the
      // Arguments in f1 produce no children here.
      if(n.f0.which==0){
    	  attrs=" Type=\"this\"";
      }
      else{
    	  attrs=" Type=\"super\"";
      }
      printStartTag(n,attrs);
      n.f0.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> ConditionalExpression()
    * f1 -> [ AssignmentOperator() Expression() ]
    */
   public void visit(Expression n) {
      // With an assignment, f1 prints an AssignmentOperator element followed by the right-hand
      // Expression, so x += 1 gives the target's ConditionalExpression, AssignmentOperator
      // Type="Plus", then a nested Expression.
      printStartTag(n);
      n.f0.accept(this);
      n.f1.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> ( "public"
    *       | "protected"
    *       | "private"
    *       | "static"
    *       | "final"
    *       | "transient"
    *       | "volatile"
    *       )*
    * f1 -> Type()
    * f2 -> VariableDeclarator()
    * f3 -> ( "," VariableDeclarator() )*
    * f4 -> ";"
    */
   public void visit(FieldDeclaration n) {
	  boolean ispublic=false;
	  boolean isprotected=false;
	  boolean isprivate=false;
	  boolean isstatic=false;
	  boolean isfinal=false;
	  boolean istransient=false;		
	  boolean isvolatile=false;
	  // Same flag technique as ClassDeclaration over seven modifiers; "static final int X" sets
	  // isStatic and isFinal, and the other five attributes are written as False.
	  if (n.f0.size() != 0) {
         for (java.util.Enumeration e = n.f0.elements(); e.hasMoreElements();) {
            NodeChoice _nc = (NodeChoice)e.nextElement();
            switch(_nc.which) {
               case 0:
            	   ispublic=true;
                  break;
               case 1:
            	  isprotected=true;
                  break;
               case 2:
            	   isprivate=true;
                  break;
               case 3:
            	   isstatic=true;
                  break;
               case 4:
            	   isfinal=true;
            	   break;
               case 5:
            	   istransient=true;
            	   break;
               case 6:
            	   isvolatile=true;
                  break;
               default:
            }
         }
      }
	  String attrs="";
	  if (ispublic)
		attrs=" isPublic=\"True\"";
	  else
	    attrs=" isPublic=\"False\"";
	  if (isprotected)
		attrs=attrs+" isProtected=\"True\"";
	  else
	    attrs=attrs+" isProtected=\"False\"";
	  if (isprivate)
	    attrs=attrs+" isPrivate=\"True\"";
	  else
	    attrs=attrs+" isPrivate=\"False\"";
	  if (isstatic)
		attrs=attrs+" isStatic=\"True\"";
	  else
	    attrs=attrs+" isStatic=\"False\"";
	 
	  if (isfinal)
		attrs=attrs+" isFinal=\"True\"";
	  else
	    attrs=attrs+" isFinal=\"False\"";
	  if (istransient)
		attrs=attrs+" isTransient=\"True\"";
	  else
	    attrs=attrs+" isTransient=\"False\"";
	  if (isvolatile)
		attrs=attrs+" isVolatile=\"True\"";
	  else
	    attrs=attrs+" isVolatile=\"False\""; 
      // The Type child comes first, then one VariableDeclarator per declared variable; "int a, b;"
      // gives Type followed by two VariableDeclarator elements.
      printStartTag(n,attrs);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> Type()
    *       | StatementExpressionList()
    */
   public void visit(ForInit n) {
      // The chosen alternative prints inside this wrapper, which keeps the init part distinct from
      // the condition and update parts of a for loop.
      printStartTag(n);
      n.f0.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> [ "final" ]
    * f1 -> Type()
    * f2 -> VariableDeclaratorId()
    */
   public void visit(FormalParameter n) {
 	  // Presence of the optional final keyword is the only modifier recorded, and isFinal is
 	  // always written.
 	  boolean isfinal=n.f0.present();
 	  String attrs="";
 	  if (isfinal)
 		attrs=" isFinal=\"True\"";
 	  else
 		attrs=" isFinal=\"False\"";
      printStartTag(n,attrs);
      n.f1.accept(this);
      n.f2.accept(this);
      printEndTag(n);

   }

   /**
    * Grammar production:
    * f0 -> "("
    * f1 -> [ FormalParameter() ( LOOKAHEAD(2) "," FormalParameter() )* ]
    * f2 -> ")"
    */
   public void visit(FormalParameters n) {
      // No element: each FormalParameter appears directly inside the enclosing MethodDeclarator,
      // and an empty list prints nothing.
      n.f1.accept(this);
   }

   /**
    * Grammar production:
    * f0 -> "for"
    * f1 -> "("
    * f2 -> [ ForInit() ]
    * f3 -> ";"
    * f4 -> [ Expression() ]
    * f5 -> ";"
    * f6 -> [ ForUpdate() ]
    * f7 -> ")"
    * f8 -> Statement()
    */
   public void visit(ForStatement n) {
      // Absent optional parts leave no trace, so for(;;) yields only the body. Init and update are
      // still recognizable by their ForInit and ForUpdate wrappers, and the condition is the only
      // direct Expression child, since no Statement alternative prints a bare Expression.
      printStartTag(n);	
      n.f2.accept(this);
      n.f4.accept(this);
      n.f6.accept(this);
      n.f8.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> StatementExpressionList()
    */
   public void visit(ForUpdate n) {
      printStartTag(n);
      n.f0.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "if"
    * f1 -> "("
    * f2 -> Expression()
    * f3 -> ")"
    * f4 -> Statement()
    * f5 -> [ LOOKAHEAD(1) "else" Statement() ]
    */
   public void visit(IfStatement n) {
      // The else branch in f5 is a sequence whose "else" token prints nothing, so an else
      // statement appears as a third child after the condition and the then-statement; a consumer
      // detects else by counting children.
      printStartTag(n);
      n.f2.accept(this);
      n.f4.accept(this);
      n.f5.accept(this);
      printEndTag(n);

   }

   /**
    * Grammar production:
    * f0 -> "import"
    * f1 -> Name()
    * f2 -> [ "." "*" ]
    * f3 -> ";"
    */
   
   
   public void visit(ImportDeclaration n) {
	   String attrs="";

	  // Single is True exactly when the optional ".*" suffix is present, e.g. import java.util.*;
	  // gives Single="True" and a Name child with Identifier="java.util".
	  if (n.f2.present()){
		   attrs=" Single="+"\"True\"";
	  }
		else{
			attrs=" Single="+"\"False\"";
		}   
      printStartTag(n,attrs);
      n.f1.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> ExclusiveOrExpression()
    * f1 -> ( "|" ExclusiveOrExpression() )*
    */
   public void visit(InclusiveOrExpression n) {
      printStartTag(n);
      n.f0.accept(this);
      n.f1.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "{"
    * f1 -> Block()
    * f2 -> "}"
    */
   public void visit(Initializer n) {
      // Only the Block in f1 is visited, so the output nests a Block element inside Initializer.
      printStartTag(n);
      n.f1.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> RelationalExpression()
    * f1 -> [ "instanceof" Type() ]
    */
   public void visit(InstanceOfExpression n) {
      // When the instanceof part is present, the keyword prints nothing and the Type element
      // follows the tested expression as a second child.
      printStartTag(n);
      n.f0.accept(this);
      n.f1.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> ( "abstract" | "public" )*
    * f1 -> UnmodifiedInterfaceDeclaration()
    */
   public void visit(InterfaceDeclaration n) {
		  // Two-flag version of the ClassDeclaration scheme; both attributes are always written.
		  boolean isabstract=false;
		  boolean ispublic=false;
	      if (n.f0.size() != 0) {
	         for (java.util.Enumeration e = n.f0.elements(); e.hasMoreElements();) {
	            NodeChoice _nc = (NodeChoice)e.nextElement();
	            switch(_nc.which) {
	               case 0:
	                  isabstract=true;
	                  break;
	               case 1:
	                  ispublic=true;
	                  break;
	               default:
	            }
	         }
	      }
	      String attrs="";
	      if (isabstract)
	  		attrs=" isAbstract=\"True\"";
	      else
	    	attrs=" isAbstract=\"False\""; 
	      if (ispublic)
	    	attrs=attrs+" isPublic=\"True\"";
	      else
	      	attrs=attrs+" isPublic=\"False\""; 
	      printStartTag(n,attrs);
	      n.f1.accept(this);
	      printEndTag(n);  
   }

   /**
    * Grammar production:
    * f0 -> ClassDeclaration()
    *       | FieldDeclaration()
    */
   public void visit(InterfaceMemberDeclaration n) {
      // Pass-through; members appear directly inside the InterfaceBody element printed by
      // UnmodifiedInterfaceDeclaration.
      n.f0.accept(this);
   }

   /**
    * Grammar production:
    * f0 -> <IDENTIFIER>
    * f1 -> ":"
    * f2 -> Statement()
    */
   public void visit(LabeledStatement n) {
	   // The label becomes the Identifier attribute and the colon is dropped, so the labeled
	   // statement is the only child.
	   String identifier=processAttribute(n.f0.tokenImage);
	   String attrs="";
	   attrs=" Identifier=\""+identifier+"\"";
       printStartTag(n,attrs);
	   n.f2.accept(this);
       printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> <INTEGER_LITERAL>
    *       | <FLOATING_POINT_LITERAL>
    *       | <CHARACTER_LITERAL>
    *       | <STRING_LITERAL>
    *       | BooleanLiteral()
    *       | NullLiteral()
    */
   public void visit(Literal n) {
	   // All literal data goes into attributes and no child is visited, so Literal is always an
	   // empty element; e.g. 0x1F gives Type="Integer" Value="0x1F".
	   String attrs="";
      switch(n.f0.which) {
         case 0:
     		// Value is the raw token text, escaped. String and character literals keep their
     		// quotes and backslash escapes, so "a" in source becomes Value="&quot;a&quot;".
     		attrs=" Type=\"Integer\" Value=\""+processAttribute(((NodeToken)n.f0.choice).tokenImage)+"\"";  
            break;
         case 1:
      		attrs=" Type=\"FloatingPoint\" Value=\""+processAttribute(((NodeToken)n.f0.choice).tokenImage)+"\"";
             break;
         case 2:
      		attrs=" Type=\"Character\" Value=\""+processAttribute(((NodeToken)n.f0.choice).tokenImage)+"\"";
             break;
         case 3:
      		attrs=" Type=\"String\" Value=\""+processAttribute(((NodeToken)n.f0.choice).tokenImage)+"\"";
             break;
         case 4:
      		// Boolean and null values come through visitAttr rather than a token cast, because
      		// these alternatives are wrapped in their own node types.
      		attrs=" Type=\"Boolean\" Value=\""+visitAttr((BooleanLiteral)n.f0.choice)+"\"";
             break;
         case 5:
      		attrs=" Type=\"Null\" Value=\""+visitAttr((NullLiteral)n.f0.choice)+"\"";
             break;
         default:
      }
      printEmptyTag(n,attrs);
   }

   /**
    * Grammar production:
    * f0 -> [ "final" ]
    * f1 -> Type()
    * f2 -> VariableDeclarator()
    * f3 -> ( "," VariableDeclarator() )*
    * f4 -> ";"
    */
   public void visit(LocalVariableDeclaration n) {
	   // Mirrors FieldDeclaration with only the final flag: Type, then one VariableDeclarator per
	   // variable.
	   boolean isfinal=n.f0.present();
	 	  String attrs="";
	 	  if (isfinal)
	 		attrs=" isFinal=\"True\"";
	 	  else
	 		attrs=" isFinal=\"False\"";      
      printStartTag(n,attrs);
      n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);      
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> ( "public"
    *       | "protected"
    *       | "private"
    *       | "static"
    *       | "abstract"
    *       | "final"
    *       | "native"
    *       | "synchronized"
    *       )*
    * f1 -> ResultType()
    * f2 -> MethodDeclarator()
    * f3 -> [ "throws" NameList() ]
    * f4 -> ( Block() | ";" )
    */
   public void visit(MethodDeclaration n) {

	  boolean ispublic=false;
	  boolean isprotected=false;
	  boolean isprivate=false;
	  boolean isstatic=false;
	  boolean isabstract=false;
	  boolean isfinal=false;
	  boolean isnative=false;		
	  boolean issynchronized=false;
	  // Eight flags, written in the fixed order public, protected, private, static, abstract,
	  // final, native, synchronized, whatever the source order.
	  if (n.f0.size() != 0) {
         for (java.util.Enumeration e = n.f0.elements(); e.hasMoreElements();) {
            NodeChoice _nc = (NodeChoice)e.nextElement();
            switch(_nc.which) {
               case 0:
            	   ispublic=true;
                  break;
               case 1:
            	   isprotected=true;
                  break;
               case 2:
            	   isprivate=true;
                  break;
               case 3:
            	   isstatic=true;
                  break;
               case 4:
            	   isabstract=true;
            	   break;
               case 5:
            	   isfinal=true;
            	   break;
               case 6:
            	   isnative=true;
            	   break;
               case 7:
            	   issynchronized=true;
            	   break;
               default:
            }
         }
      }
	  String attrs="";
	  if (ispublic)
		attrs=" isPublic=\"True\"";
	  else
	    attrs=" isPublic=\"False\"";
	  if (isprotected)
		attrs=attrs+" isProtected=\"True\"";
	  else
	    attrs=attrs+" isProtected=\"False\"";
	  if (isprivate)
	    attrs=attrs+" isPrivate=\"True\"";
	  else
	    attrs=attrs+" isPrivate=\"False\"";
	  if (isstatic)
		attrs=attrs+" isStatic=\"True\"";
	  else
	    attrs=attrs+" isStatic=\"False\"";
	  if (isabstract)
		attrs=attrs+" isAbstract=\"True\"";
	  else
	    attrs=attrs+" isAbstract=\"False\"";
	  if (isfinal)
		attrs=attrs+" isFinal=\"True\"";
	  else
	    attrs=attrs+" isFinal=\"False\"";
	  if (isnative)
		attrs=attrs+" isNative=\"True\"";
	  else
	    attrs=attrs+" isNative=\"False\"";
	  if (issynchronized)
		attrs=attrs+" isSynchronized=\"True\"";
	  else
	    attrs=attrs+" isSynchronized=\"False\""; 
      printStartTag(n,attrs);
	  // Children follow grammar order: ResultType, MethodDeclarator, any thrown names as bare Name
	  // elements, then the body. The ";" body alternative is a token and prints nothing, so a
	  // missing Block child marks a method without a body.
	  n.f1.accept(this);
      n.f2.accept(this);
      n.f3.accept(this);
      n.f4.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> <IDENTIFIER>
    * f1 -> "("
    * f2 -> FormalParameter()
    * f3 -> ( LOOKAHEAD(2) "," FormalParameter() )*
    * f4 -> ")"
    * f5 -> ( "[" "]" )*
    */
   public void visit(MethodDeclarationLookahead n) {
       // Only f1 is visited, and per the grammar that is the "(" token, so this node prints
       // nothing.
       n.f1.accept(this);
   }

   /**
    * Grammar production:
    * f0 -> <IDENTIFIER>
    * f1 -> FormalParameters()
    * f2 -> ( LOOKAHEAD(2) "[" "]" )*
    */
   public void visit(MethodDeclarator n) {
	   String emptyString="0";
       // ArraySize counts the "[" "]" pairs after the parameter list, so int m()[] gives
       // Identifier="m" ArraySize="1"; the count is turned into text through Integer, and escaping
       // digits leaves them unchanged.
       printStartTag(n,
		   		" Identifier=\""+processAttribute(n.f0.tokenImage)+"\" ArraySize=\""+processAttribute((new Integer(n.f2.size())).toString())+"\"");
       // Parameters print directly inside MethodDeclarator because FormalParameters adds no
       // element.
       n.f1.accept(this);
       printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> UnaryExpression()
    * f1 -> ( ( "*" | "/" | "%" ) UnaryExpression() )*
    */
   public void visit(MultiplicativeExpression n) {
      // Indexes 0, 1 and 2 map to "*", "/" and "%"; x * y % z gives operand x, Multiply, operand
      // y, Remainder, operand z.
      printStartTag(n);
      n.f0.accept(this);
 
      if (n.f1.present()) {
         for (java.util.Enumeration e = n.f1.elements(); e.hasMoreElements();) {
            NodeSequence _ns = (NodeSequence)e.nextElement();
            switch(((NodeChoice)(_ns.elementAt(0))).which) {
               case 0:
                  print("<MultiplicativeOperator Type=\"Multiply\"></MultiplicativeOperator>");
                  break;
               case 1:
                  print("<MultiplicativeOperator Type=\"Divide\"></MultiplicativeOperator>");
                  break;
               case 2:
                  print("<MultiplicativeOperator Type=\"Remainder\"></MultiplicativeOperator>");
                  break;
               default:
            }
            (_ns.elementAt(1)).accept(this);
         }
      }
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> <IDENTIFIER>
    * f1 -> ( "." <IDENTIFIER> )*
    */
   public void visit(Name n) {
       // The whole dotted name goes into one attribute and no child is visited, so java.util.List
       // gives a single empty Name element with Identifier="java.util.List".
       printEmptyTag(n," Identifier=\""+visitAttr(n)+"\"");
   }

   /**
    * Grammar production:
    * f0 -> Name()
    * f1 -> ( "," Name() )*
    */
   public void visit(NameList n) {
      // No wrapper: the names come out as sibling Name elements, commas dropped.
      n.f0.accept(this);
      n.f1.accept(this);
   }

   /**
    * Grammar production:
    * f0 -> ( "static" | "abstract" | "final" | "public" | "protected" | "private" )*
    * f1 -> UnmodifiedClassDeclaration()
    */
   public void visit(NestedClassDeclaration n) {
		  boolean isstatic=false;
		  boolean isabstract=false;
		  boolean isfinal=false;		
		  boolean ispublic=false;
		  boolean isprotected=false;
		  boolean isprivate=false;
		  // Six flags in the order static, abstract, final, public, protected, private, all always
		  // written.
		  if (n.f0.size() != 0) {
	         for (java.util.Enumeration e = n.f0.elements(); e.hasMoreElements();) {
	            NodeChoice _nc = (NodeChoice)e.nextElement();
	            switch(_nc.which) {
	               case 0:
	            	   isstatic=true;
	                  break;
	               case 1:
	            	   isabstract=true;
	                  break;
	               case 2:
	            	   isfinal=true;
	                  break;
	               case 3:
	            	   ispublic=true;
	                  break;
	               case 4:
	            	   isprotected=true;
	            	   break;
	               case 5:
	            	   isprivate=true;
	            	   break;
	               default:
	            }
	         }
	      }
		  String attrs="";
		  if (isstatic)
			attrs=" isStatic=\"True\"";
		  else
		    attrs=" isStatic=\"False\"";
		  if (isabstract)
			attrs=attrs+" isAbstract=\"True\"";
		  else
		    attrs=attrs+" isAbstract=\"False\"";
		  if (isfinal)
		    attrs=attrs+" isFinal=\"True\"";
		  else
		    attrs=attrs+" isFinal=\"False\"";
		  if (ispublic)
			attrs=attrs+" isPublic=\"True\"";
		  else
		    attrs=attrs+" isPublic=\"False\"";
		  if (isprotected)
			attrs=attrs+" isProtected=\"True\"";
          else
    	    attrs=attrs+" isProtected=\"False\"";
		  if (isprivate)
		    attrs=attrs+" isPrivate=\"True\""; 
		  else
			attrs=attrs+" isPrivate=\"False\"";
	      printStartTag(n,attrs);
		  n.f1.accept(this);
	      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> ( "static" | "abstract" | "final" | "public" | "protected" | "private" )*
    * f1 -> UnmodifiedInterfaceDeclaration()
    */
   public void visit(NestedInterfaceDeclaration n) {
		  // Same six flags as NestedClassDeclaration, isFinal included, since the grammar shown
		  // accepts the same modifier list here.
		  boolean isstatic=false;
		  boolean isabstract=false;
		  boolean isfinal=false;		
		  boolean ispublic=false;
		  boolean isprotected=false;
		  boolean isprivate=false;
		  if (n.f0.size() != 0) {
	         for (java.util.Enumeration e = n.f0.elements(); e.hasMoreElements();) {
	            NodeChoice _nc = (NodeChoice)e.nextElement();
	            switch(_nc.which) {
	               case 0:
	            	   isstatic=true;
	                  break;
	               case 1:
	            	   isabstract=true;
	                  break;
	               case 2:
	            	   isfinal=true;
	                  break;
	               case 3:
	            	   ispublic=true;
	                  break;
	               case 4:
	            	   isprotected=true;
	            	   break;
	               case 5:
	            	   isprivate=true;
	            	   break;
	               default:
	            }
	         }
	      }
		  String attrs="";
		  if (isstatic)
			attrs=" isStatic=\"True\"";
		  else
		    attrs=" isStatic=\"False\"";
		  if (isabstract)
			attrs=attrs+" isAbstract=\"True\"";
		  else
		    attrs=attrs+" isAbstract=\"False\"";
		  if (isfinal)
		    attrs=attrs+" isFinal=\"True\"";
		  else
		    attrs=attrs+" isFinal=\"False\"";
		  if (ispublic)
			attrs=attrs+" isPublic=\"True\"";
		  else
		    attrs=attrs+" isPublic=\"False\"";
		  if (isprotected)
			attrs=attrs+" isProtected=\"True\"";
         else
  	    attrs=attrs+" isProtected=\"False\"";
		  if (isprivate)
		    attrs=attrs+" isPrivate=\"True\""; 
		  else
			attrs=attrs+" isPrivate=\"False\"";

		  printStartTag(n,attrs);

	      n.f1.accept(this);
	      printEndTag(n);
   }

   /**
    * The four generic node visits below only recurse, in stored order, and add no element, so list
    * and sequence structure disappears from the XML and only the visited children remain.
    */
   public void visit(NodeList n) {
      for (Enumeration e = n.elements(); e.hasMoreElements();) {
         ((Node)e.nextElement()).accept(this);
      }
   }

   public void visit(NodeListOptional n) {
      // An absent optional list visits nothing.
      if (n.present()) {
         for (Enumeration e = n.elements(); e.hasMoreElements();) {
            ((Node)e.nextElement()).accept(this);
         }
      }
   }

   public void visit(NodeOptional n) {
      if (n.present())
         n.node.accept(this);
   }

   public void visit(NodeSequence n) {
      for (Enumeration e = n.elements(); e.hasMoreElements();) {
         ((Node)e.nextElement()).accept(this);
      }
   }

    /**
     * Tokens print nothing, so keywords, punctuation and identifiers reach the output only where a
     * visit method copies a tokenImage into an attribute.
     */
    public void visit(NodeToken n) { }

   /**
    * Grammar production:
    * f0 -> "null"
    */
   public void visit(NullLiteral n) {
      // Visits the "null" token, which prints nothing; Literal reads the text through
      // visitAttr(NullLiteral) instead.
      n.f0.accept(this);
   }

   /**
    * Grammar production:
    * f0 -> "package"
    * f1 -> Name()
    * f2 -> ";"
    */
   public void visit(PackageDeclaration n) {
      // The package name appears as a single Name child.
      printStartTag(n);
      n.f1.accept(this);
      printEndTag(n);
   }

   public void visit(PostfixExpression n) {
	   // The operator becomes an attribute of the wrapper rather than a sibling element: i++ gives
	   // Type="Increment", and with no suffix the type is None.
	   String attrs="";
	   if (n.f1.present()) {
		     switch(((NodeChoice)n.f1.node).which) {
               case 0:
  					attrs=" Type=\"Increment\"";
                   break;
               case 1:
  					attrs=" Type=\"Decrement\"";
                   break;
               default:
  					attrs=" Type=\"None\"";
            }
	   }
	   else{
			attrs=" Type=\"None\"";
	   }
       printStartTag(n,attrs);
       n.f0.accept(this);
       printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "--"
    * f1 -> PrimaryExpression()
    */
   public void visit(PreDecrementExpression n) {
      printStartTag(n);
      n.f1.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "++"
    * f1 -> PrimaryExpression()
    */
   public void visit(PreIncrementExpression n) {
      printStartTag(n);
      n.f1.accept(this);
      printEndTag(n);

   }

   /**
    * Grammar production:
    * f0 -> PrimaryPrefix()
    * f1 -> ( PrimarySuffix() )*
    */
   public void visit(PrimaryExpression n) {
      // The prefix comes first and each suffix follows as a sibling PrimarySuffix element, so
      // accesses and calls keep their source order.
      printStartTag(n);
      n.f0.accept(this);
      n.f1.accept(this);
      printEndTag(n);
   }

   /**
    * f0 -> Literal()
    *       | "this"
    *       | "super" "." <IDENTIFIER>
    *       | "(" Expression() ")"
    *       | AllocationExpression()
    *       | LOOKAHEAD( ( PrimitiveType() | Name() ) "." "class" ) ResultType() "." "class"
    *       | Name()
    */
   public void visit(PrimaryPrefix n) {
	   // Every branch writes both isThis and isSuper, and only the "this" and "super" branches set
	   // one of them True. Those two branches have no child to visit, so their elements are empty;
	   // for super.x the Identifier comes from the token at position 2 of the sequence, after
	   // "super" and ".".
	   String attrs="";
	   boolean isthis=false;
	   boolean issuper=false;
       switch(n.f0.which) {
          // Branches 0 and 3 to 6 differ only in which child prints; in the parenthesized branch
          // the parentheses print nothing, so only the inner Expression appears.
          case 0:
			isthis=false;
			issuper=false;
      		attrs=" isThis=\""+(isthis?"True":"False")+"\" isSuper=\""+(issuper?"True":"False")+"\"";
            printStartTag(n,attrs);
            n.f0.accept(this);
      		printEndTag(n);
            break;
          case 1:
			isthis=true;
			issuper=false;
	  		attrs=" isThis=\""+(isthis?"True":"False")+"\" isSuper=\""+(issuper?"True":"False")+"\"";
	  		printStartTag(n,attrs);
	  		printEndTag(n);
  			break;
          case 2:
			isthis=false;
			issuper=true;
			attrs=" isThis=\""+(isthis?"True":"False")+"\" isSuper=\""+(issuper?"True":"False")+"\" Identifier=\""+
			processAttribute(((NodeToken)((NodeSequence)n.f0.choice).elementAt(2)).tokenImage)+"\"";
	  		printStartTag(n,attrs);
	  		printEndTag(n);
             break;
          case 3:
			isthis=false;
			issuper=false;
      		attrs=" isThis=\""+(isthis?"True":"False")+"\" isSuper=\""+(issuper?"True":"False")+"\"";
            printStartTag(n,attrs);
            n.f0.accept(this);
      		printEndTag(n);
             break;
          case 4:
			isthis=false;
			issuper=false;
      		attrs=" isThis=\""+(isthis?"True":"False")+"\" isSuper=\""+(issuper?"True":"False")+"\"";
            printStartTag(n,attrs);
            n.f0.accept(this);
      		printEndTag(n);
             break;
          case 5:
			isthis=false;
			issuper=false;
      		attrs=" isThis=\""+(isthis?"True":"False")+"\" isSuper=\""+(issuper?"True":"False")+"\"";
            printStartTag(n,attrs);
            n.f0.accept(this);
      		printEndTag(n);
            break;
          case 6:
			 isthis=false;
			 issuper=false;
       		 attrs=" isThis=\""+(isthis?"True":"False")+"\" isSuper=\""+(issuper?"True":"False")+"\"";
             printStartTag(n,attrs);
             n.f0.accept(this);
       		 printEndTag(n);
            break;
          default:
       }
   }

   public void visit(PrimarySuffix n) {
	   String attrs="";
	   boolean isthis=false;
       // Only the first alternative sets isThis True, and it has no children. The alternative at
       // index 3 takes an Identifier from position 1 of its sequence and also has no children; the
       // others print their chosen child inside the suffix element.
       switch(n.f0.which) {
          case 0:
			isthis=true;
	  		attrs=" isThis=\""+(isthis?"True":"False")+"\"";
	  		printStartTag(n,attrs);
	  		printEndTag(n);
  			break;
          case 1:
			isthis=false;
      		attrs=" isThis=\""+(isthis?"True":"False")+"\"";
            printStartTag(n,attrs);
            n.f0.accept(this);
      		printEndTag(n);
             break;
          case 2:
			isthis=false;
      		attrs=" isThis=\""+(isthis?"True":"False")+"\"";
            printStartTag(n,attrs);
            n.f0.accept(this);
      		printEndTag(n);
             break;
          case 3:
			isthis=false;
			attrs=" isThis=\""+(isthis?"True":"False")+"\" Identifier=\""+
			processAttribute(((NodeToken)((NodeSequence)n.f0.choice).elementAt(1)).tokenImage)+"\"";
	  		printStartTag(n,attrs);
	  		printEndTag(n);
             break;
          case 4:
			isthis=false;
      		attrs=" isThis=\""+(isthis?"True":"False")+"\"";
            printStartTag(n,attrs);
            n.f0.accept(this);
      		printEndTag(n);
            break;
          default:
       }
   }

   /**
    * Grammar production:
    * f0 -> "boolean"
    *       | "char"
    *       | "byte"
    *       | "short"
    *       | "int"
    *       | "long"
    *       | "float"
    *       | "double"
    */
   public void visit(PrimitiveType n) {
	   String attrs="";
       // The keyword is rebuilt from the which index, e.g. index 4 gives Type="int"; an unexpected
       // index gives an element with no Type.
       switch(n.f0.which) {
          case 0:
			attrs=" Type=\"boolean\"";
             break;
          case 1:
   			attrs=" Type=\"char\"";
             break;
          case 2:
			attrs=" Type=\"byte\"";
             break;
          case 3:
			attrs=" Type=\"short\"";
             break;
          case 4:
			attrs=" Type=\"int\"";
             break;
          case 5:
			attrs=" Type=\"long\"";
             break;
          case 6:
			attrs=" Type=\"float\"";
             break;
          case 7:
			attrs=" Type=\"double\"";
             break;
          default:
       }
       printEmptyTag(n,attrs);
   }

   /**
    * Grammar production:
    * f0 -> ShiftExpression()
    * f1 -> ( ( "<" | ">" | "<=" | ">=" ) ShiftExpression() )*
    */
   public void visit(RelationalExpression n) {
      // Indexes 0 to 3 map to "<", ">", "<=" and ">="; a <= b gives operand a, LessOrEqual,
      // operand b.
      printStartTag(n);
      n.f0.accept(this);
      if (n.f1.present()) {
         for (java.util.Enumeration e = n.f1.elements(); e.hasMoreElements();) {
            NodeSequence _ns = (NodeSequence)e.nextElement();
            switch(((NodeChoice)(_ns.elementAt(0))).which) {
               case 0:
                  print("<RelationalOperator Type=\"Less\"></RelationalOperator>");
                  break;
               case 1:
                  print("<RelationalOperator Type=\"Greater\"></RelationalOperator>");
                  break;
               case 2:
                  print("<RelationalOperator Type=\"LessOrEqual\"></RelationalOperator>");
                  break;
               case 3:
                  print("<RelationalOperator Type=\"GreaterOrEqual\"></RelationalOperator>");
                  break;
               default:
            }
            (_ns.elementAt(1)).accept(this);
         }
      }
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "void"
    *       | Type()
    */
   public void visit(ResultType n) {
      // For void the only child is a token, so the element has no children; an empty ResultType
      // therefore means void, while any other return type appears as a Type child.
      printStartTag(n);
      n.f0.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "return"
    * f1 -> [ Expression() ]
    * f2 -> ";"
    */
   public void visit(ReturnStatement n) {
      // A bare return gives an element with no children.
      printStartTag(n);
      n.f1.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> AdditiveExpression()
    * f1 -> ( ( "<<" | ">>" | ">>>" ) AdditiveExpression() )*
    */
   public void visit(ShiftExpression n) {
      // Indexes 0 to 2 map to "<<", ">>" and ">>>", printed as Left, Right and RightUnsigned.
      printStartTag(n);
      n.f0.accept(this);
      if (n.f1.present()) {
         for (java.util.Enumeration e = n.f1.elements(); e.hasMoreElements();) {
            NodeSequence _ns = (NodeSequence)e.nextElement();
            switch(((NodeChoice)(_ns.elementAt(0))).which) {
               case 0:
                  print("<ShiftOperator Type=\"Left\"></ShiftOperator>");
                  break;
               case 1:
                  print("<ShiftOperator Type=\"Right\"></ShiftOperator>");
                  break;
               case 2:
                  print("<ShiftOperator Type=\"RightUnsigned\"></ShiftOperator>");
                  break;
               default:
            }
            (_ns.elementAt(1)).accept(this);
         }
      }
      printEndTag(n);
   }

   /**
    * Grammar production:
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
   public void visit(Statement n) {
      // Pass-through: the concrete statement's element stands directly in the parent, and in the
      // expression-statement alternative the semicolon prints nothing.
      n.f0.accept(this);
   }

   /**
    * Grammar production:
    * f0 -> PreIncrementExpression()
    *       | PreDecrementExpression()
    *       | Name()
    *         ( "++"
    *         | "--"
    *         | Arguments()
    *         | "." ( AllocationExpression() | Identifier() Arguments() )
    *         )?
    */
   public void visit(StatementExpression n) {
	   // A Type attribute appears only for the Name alternative with a suffix: suffix index 0
	   // gives Increment, 1 Decrement and 2, an argument list, None, while the "." suffix at index
	   // 3 gets no attribute. Pre-increment and pre-decrement statements carry no attribute
	   // either; their child element names the operator.
	   String attrs="";
	   if (n.f0.which==2&&(((NodeOptional)((NodeSequence) n.f0.choice).elementAt(1)).present())){
	      switch(((NodeChoice)(((NodeOptional)((NodeSequence) n.f0.choice).elementAt(1)).node)).which) {
          	case 0:
           		attrs=" Type=\"Increment\"";
               	break;
          	case 1:
      			attrs=" Type=\"Decrement\"";
               	break;
          	case 2:
      			attrs=" Type=\"None\"";
               	break;
          	default:
       }
	   }
      printStartTag(n,attrs);
      n.f0.accept(this);
      printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> StatementExpression()
    * f1 -> ( "," StatementExpression() )*
    */
   public void visit(StatementExpressionList n) {
      // No wrapper: each expression becomes a sibling StatementExpression inside the parent, e.g.
      // inside ForUpdate.
      n.f0.accept(this);
      n.f1.accept(this);
   }

   public void visit(SwitchLabel n) {
	   String attrs="";
       // Index 0 gives Type="case" and 1 Type="default"; the chosen alternative is then visited
       // inside, so anything it holds other than tokens becomes the label's children.
       switch(n.f0.which) {
          case 0:
      		attrs=" Type=\"case\"";
             break;
          case 1:
      		attrs=" Type=\"default\"";
             break;
          default:
       }
       printStartTag(n,attrs);
       n.f0.accept(this);
       printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "switch"
    * f1 -> "("
    * f2 -> Expression()
    * f3 -> ")"
    * f4 -> "{"
    * f5 -> ( SwitchLabel() ( BlockStatement() )* )*
    */
   public void visit(SwitchStatement n) {
	   // Labels and their statements are flattened into one sibling list in source order; the
	   // statements belonging to a label are the siblings after it, up to the next SwitchLabel.
	   printStartTag(n);
	   n.f2.accept(this);
 	   n.f5.accept(this);
	   printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "synchronized"
    * f1 -> "("
    * f2 -> Expression()
    * f3 -> ")"
    * f4 -> Block()
    */
   public void visit(SynchronizedStatement n) {
	   // The lock expression comes first, then the guarded Block.
	   printStartTag(n);
	   n.f2.accept(this);
	   n.f4.accept(this);
	   printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "throw"
    * f1 -> Expression()
    * f2 -> ";"
    */
   public void visit(ThrowStatement n) {
	   printStartTag(n);
	   // The thrown Expression is the only child.
	   n.f1.accept(this);
	   printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "try"
    * f1 -> Block()
    * f2 -> ( "catch" "(" FormalParameter() ")" Block() )*
    * f3 -> [ "finally" Block() ]
    */
   public void visit(TryStatement n) {
	   // Each catch clause adds a FormalParameter followed by a Block, with no wrapper, and a
	   // finally clause adds one more Block at the end. With HasFinally="True" the last Block is
	   // the finally block; try, one catch and finally yield Block, FormalParameter, Block, Block.
	   boolean hasfinally=n.f3.present();
	   String attrs="";
	   if(hasfinally){
		   attrs=" HasFinally=\"True\"";
	   }
	   else{
		   attrs=" HasFinally=\"False\"";
	   }
	   printStartTag(n,attrs);
	   n.f1.accept(this);
	   n.f2.accept(this);
	   n.f3.accept(this);
	   printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> ( PrimitiveType() | Name() )
    * f1 -> ( "[" "]" )*
    */
   public void visit(Type n) {
       // ArraySize counts the "[" "]" pairs, e.g. String[][] gives ArraySize="2"; with none, the
       // initial "0" is used, so the attribute is always present.
       String arraysize="0";
	   if (n.f1.size()>0){
		   arraysize=n.f1.size()+"";
		   arraysize=" ArraySize=\""+arraysize+"\"";
	   }
       else{
		   arraysize=" ArraySize=\""+arraysize+"\"";
		}
	   printStartTag(n,arraysize);
	   n.f0.accept(this);
	   printEndTag(n);
   }

   public void visit(TypeDeclaration n) {
	   printStartTag(n);
	   n.f0.accept(this);
	   printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> ( "+" | "-" ) PrefixExpression()
    *       | PostfixExpression()
    *       | UnaryExpressionNotPlusMinus()
    */
   public void visit(UnaryExpression n) {
	   // The start tag is printed before the switch because both branches close the same element.
	   // For the signed alternative a UnaryOperator element comes first, then the whole sequence
	   // is visited with its sign token printing nothing, so -x gives UnaryOperator Type="Minus"
	   // followed by the operand.
	   printStartTag(n);
	   switch (n.f0.which){
	   	case 0:
	   		switch(((NodeChoice)(((NodeSequence)(n.f0.choice)).elementAt(0))).which){
	   			case 0:
	   				print("<UnaryOperator Type=\"Plus\"></UnaryOperator>");
	   				break;
	   			case 1:
	   				print("<UnaryOperator Type=\"Minus\"></UnaryOperator>");
	   				break;
	   			default:
	   		}
	   		n.f0.accept(this);
	   		printEndTag(n);
	   		break;
	   	default:
	   		n.f0.accept(this);
	   		printEndTag(n);
	   }
   }

   public void visit(UnaryExpressionNotPlusMinus n) {
	   // Same layout as UnaryExpression: in the first alternative, inner index 0 prints
	   // BitwiseComplement and 1 prints LogicalComplement before the operand; other alternatives
	   // are visited directly inside the element.
	   printStartTag(n);
	   switch (n.f0.which){
	   	case 0:
	   		switch(((NodeChoice)(((NodeSequence)(n.f0.choice)).elementAt(0))).which){
	   			case 0:
	   				print("<UnaryOperator Type=\"BitwiseComplement\"></UnaryOperator>");
	   				break;
	   			case 1:
	   				print("<UnaryOperator Type=\"LogicalComplement\"></UnaryOperator>");
	   				break;
	   			default:
	   		}
	   		n.f0.accept(this);
	   		printEndTag(n);
	   		break;
	   	default:
	   		n.f0.accept(this);
	   		printEndTag(n);
	   }
   }

   /**
    * Grammar production:
    * f0 -> "class"
    * f1 -> <IDENTIFIER>
    * f2 -> [ "extends" Type() ]
    * f3 -> [ "implements" NameList() ]
    * f4 -> ClassBody()
    */
   public void visit(UnmodifiedClassDeclaration n) {
	   // Extends records whether f2 is present. The superclass is printed as a Type child, then
	   // any implemented interfaces as bare Name elements, then ClassBody, so class A extends B
	   // implements C gives Identifier="A" Extends="True" with children Type, Name, ClassBody.
	   boolean hasextends=n.f2.present();
	   String attrs="";
	   attrs=" Identifier=\""+processAttribute(n.f1.tokenImage)+"\"";
	   if(hasextends){
		   attrs=attrs+" Extends=\"True\"";
	   }
	   else{
		   attrs=attrs+" Extends=\"False\"";
	   }
	   printStartTag(n,attrs);
	   n.f2.accept(this);
	   n.f3.accept(this);
	   n.f4.accept(this);
	   printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "interface"
    * f1 -> <IDENTIFIER>
    * f2 -> [ "extends" NameList() ]
    * f3 -> "{"
    * f4 -> ( InterfaceMemberDeclaration() )*
    * f5 -> "}"
    */
   public void visit(UnmodifiedInterfaceDeclaration n) {
	   // Extended interfaces appear as Name children, followed by a literal InterfaceBody element
	   // that groups the members, since this grammar has no body node of its own.
	   String attrs="";
	   attrs=""+" Identifier=\""+processAttribute(n.f1.tokenImage)+"\"";
	   printStartTag(n,attrs);
	   n.f2.accept(this);
	   print("<InterfaceBody>");
	   n.f4.accept(this);
	   print("</InterfaceBody>");
	   printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> VariableDeclaratorId()
    * f1 -> [ "=" VariableInitializer() ]
    */
   public void visit(VariableDeclarator n) {
	   // When there is an initializer, the "=" prints nothing and the VariableInitializer element
	   // follows the VariableDeclaratorId element.
	   printStartTag(n);
	   n.f0.accept(this);
	   n.f1.accept(this);
	   printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> <IDENTIFIER>
    * f1 -> ( "[" "]" )*
    */
   public void visit(VariableDeclaratorId n) {
	   String attrs="";
	   attrs="";
	   // Brackets after the name are counted, so int a[][] gives Identifier="a" ArraySize="2";
	   // this count is separate from the ArraySize on the declaration's Type element.
	   attrs=attrs+" Identifier=\""+processAttribute(n.f0.tokenImage)+"\"";
	   if (n.f1.present()){
		   int arraysize=n.f1.size();
		   String temp_arraysize=""+arraysize;
	   	   attrs=attrs+
		   " ArraySize=\""+temp_arraysize+"\"";
	   }
	   else{
		   attrs=attrs+" ArraySize=\""+"0"+"\"";
	   }
	   printEmptyTag(n,attrs);
	   // Runs after the empty tag and visits only bracket tokens, so it adds no output.
	   n.f1.accept(this);   
   }

   /**
    * Grammar production:
    * f0 -> ArrayInitializer()
    *       | Expression()
    */
   public void visit(VariableInitializer n) {
	   // Holds either a nested ArrayInitializer or an Expression.
	   printStartTag(n);
	   n.f0.accept(this);
	   printEndTag(n);
   }

   /**
    * Grammar production:
    * f0 -> "while"
    * f1 -> "("
    * f2 -> Expression()
    * f3 -> ")"
    * f4 -> Statement()
    */
   public void visit(WhileStatement n) {
	   // The condition comes first, then the body, the reverse of DoStatement's child order.
	   printStartTag(n);
	   n.f2.accept(this);
	   n.f4.accept(this);
	   printEndTag(n);
   }
   /**
    * Maps the literal's which index to its keyword text for Literal's Value attribute; any other
    * index yields an empty string.
    */
   public String visitAttr(BooleanLiteral n) {
      switch(n.f0.which) {
         case 0:
            return "true";
         case 1:
            return "false";
         default:
            return "";
      }
   }

   /**
    * Builds the dotted text of a Name by escaping the first identifier and appending the tokens of
    * each pair in f1, e.g. a.b.c becomes "a" + ".b" + ".c".
    */
   public String visitAttr(Name n)
   { 
      return 
         (processAttribute(n.f0.tokenImage)
		+ 
         visitAttr(n.f1));
   }
   /**
    * Joins the token text of every sequence in the list; each element must be a NodeSequence of
    * tokens, or the casts throw ClassCastException.
    */
   public String visitAttr(NodeList n) {
      String temp = "";
      for (java.util.Enumeration e = n.elements(); e.hasMoreElements();) {
         temp = temp + visitAttr((NodeSequence)e.nextElement());
      }
      return temp;
   }

   /**
    * Same as the NodeList form, but an absent list yields an empty string; Name relies on this for
    * an undotted identifier.
    */
   public String visitAttr(NodeListOptional n) {
      if (n.present()) {
         String temp = "";
         for (java.util.Enumeration e = n.elements(); e.hasMoreElements();) {
            temp = temp + visitAttr((NodeSequence)e.nextElement());
         }
         return temp;
      } else
      return "";
   }

   /**
    * Returns the escaped tokens of the optional sequence, or an empty string when it is absent.
    */
   public String visitAttr(NodeOptional n) {
      if (n.present())
         return visitAttr((NodeSequence)n.node);
      else
         return "";
   }

   /**
    * Concatenates the escaped tokenImage of each element with no separator; every element must be
    * a NodeToken, so this fits only sequences made purely of tokens, such as "." <IDENTIFIER>.
    */
   public String visitAttr(NodeSequence n) {
      String temp = "";
      for (java.util.Enumeration e = n.elements(); e.hasMoreElements();) {
         Node node = (Node)e.nextElement();
         temp = 
            (temp
             + 
            (processAttribute(((NodeToken)node).tokenImage)) + "");
      }
      return temp;
   }
   /**
    * Returns the escaped image of the "null" token, which Literal writes as the Value of a null
    * literal.
    */
   public String visitAttr(NullLiteral n) {
      return (processAttribute(n.f0.tokenImage));
   }

}
